/*
 * Converts between XML and the JAXB model classes registered in one shared context, reading from
 * files or streams and writing to strings or files. Every parse goes through one private method.
 * That method wraps the stream in a SAXSource built from a freshly configured SAX reader, closes
 * the stream, and rethrows any failure as a RuntimeException prefixed with a caller-specific
 * message. Subclasses can pass their own class list to the protected constructor.
 */
package com.ixtaren.bumblebee.client.api;

import com.ixtaren.bumblebee.model.BulkUpdateResponse;
import com.ixtaren.bumblebee.model.BumblebeeResponse;
import com.ixtaren.bumblebee.model.Project;
import com.ixtaren.bumblebee.pc.Run;
import com.ixtaren.bumblebee.pc.RunResults;
import com.ixtaren.bumblebee.pc.StartRunParameters;
import com.ixtaren.bumblebee.results.TestSetResults;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Singleton, so the JAXB context is built once and shared. Unmarshallers and marshallers are
 * created per call because they are not thread-safe. The server extends it with its own types.
 */
public class XmlUnmarshaller {
    /**
     * Shared instance whose context covers the listed model classes and the types JAXB reaches
     * from them.
     */
    public static final XmlUnmarshaller THE_INSTANCE = new XmlUnmarshaller(TestSetResults.class, BumblebeeResponse.class, BulkUpdateResponse.class, Project.class, StartRunParameters.class, TestSetResults.class, Run.class, RunResults.class);
    
    private final static String LOAD_EXTERNAL_DTD_PROPERTY = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
    private final static String VALIDATION_PROPERTY = "http://xml.org/sax/features/validation";

    private final JAXBContext jaxbContext;

    protected XmlUnmarshaller(Class<?>... classes) {
        // Create the JAXB context with this class's loader as the context class loader
        Thread t = Thread.currentThread();
        ClassLoader originalClassLoader = t.getContextClassLoader();
        t.setContextClassLoader(getClass().getClassLoader());
        // The finally block restores the caller's loader even if context creation fails, so the
        // thread is never left holding this class's loader.
        try {
            jaxbContext = JAXBContext.newInstance(classes);
        } catch (JAXBException ex) {
            throw new RuntimeException(ex);
        } finally {
            t.setContextClassLoader(originalClassLoader);
        }
    }

    public Object parse(File reportFile) {
        try {
            // The FileInputStream opened here is closed by the private parse's try-with-resources.
            return parse(new FileInputStream(reportFile), "Could not parse incoming XML file: " + reportFile.getAbsolutePath() + ". Message: ", null);
        } catch (FileNotFoundException ex) {
            throw new RuntimeException("Could not find a report file: " + reportFile.getAbsolutePath() + ". Message: " + ex.getMessage(), ex);
        }
    }

    public Object parse(InputStream in) {
        return parse(in, "Could not parse incoming stream: ", null);
    }

    public <T> T parse(InputStream in, Class<T> clazz) {
        return (T) parse(in, "Could not parse incoming stream: ", clazz);
    }

    private Object parse(InputStream in, String errorMessage, Class<?> clazz) {
        try {
            XMLReader xmlReader = getXMLReader();
            // try-with-resources closes the caller's stream whether unmarshalling succeeds or
            // fails.
            try (InputStream input = in) {
                javax.xml.transform.Source source = new SAXSource(xmlReader, new InputSource(input));
                Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
                if (clazz != null) {
                    // Binding to an explicit class returns a JAXBElement whose value is taken, so
                    // the root element need not be mapped as a root type; without a class, the
                    // root element's name picks the type from the context.
                    return jaxbUnmarshaller.unmarshal(source, clazz).getValue();
                }
                return jaxbUnmarshaller.unmarshal(source);
            }
        } catch (Exception ex) {
            throw new RuntimeException(errorMessage + ex.getMessage(), ex);
        }
    }

    public String marshall(Object object) {
        try (StringWriter entityXml = new StringWriter()) {
            jaxbContext.createMarshaller().marshal(object, entityXml);
            return entityXml.toString();
        } catch (IOException ex) {
            throw new RuntimeException("Error occurred in StringWriter: " + ex.getMessage(), ex);
        } catch (JAXBException ex) {
            throw new RuntimeException("Could not marshall an object: " + object, ex);
        }
    }

    public void marshall(File file, Object object) {
        try {
            // Marshals straight to the file, creating or overwriting it.
            jaxbContext.createMarshaller().marshal(object, file);
        } catch (JAXBException ex) {
            throw new RuntimeException("Could not marshall an object: " + object + " into file: " + file.getAbsolutePath(), ex);
        }
    }
    
    /**
     * A new factory and reader per call keep parses independent. External DTD loading, external
     * general and parameter entities and validation are switched off, and secure processing limits
     * are on. Namespace awareness lets JAXB match namespaced elements.
     */
    private XMLReader getXMLReader() throws ParserConfigurationException, SAXException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setFeature(LOAD_EXTERNAL_DTD_PROPERTY, false);
        spf.setFeature(VALIDATION_PROPERTY, false);
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        spf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        spf.setNamespaceAware(true);
        SAXParser saxParser = spf.newSAXParser();
        return saxParser.getXMLReader();
    }
}
