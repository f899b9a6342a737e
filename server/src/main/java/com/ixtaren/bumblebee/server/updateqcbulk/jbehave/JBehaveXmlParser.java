package com.ixtaren.bumblebee.server.updateqcbulk.jbehave;

import com.ixtaren.bumblebee.server.exception.BumblebeeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * JBehave XML report parser enum.
 * There should be the only instance of this parser, so it is implemented as the enum.
 */
public enum JBehaveXmlParser {
    THE_INSTANCE;

    /**
     * Parses given JBehave XML report
     * @param reportFile  the JBehave report to parse
     * @return a parsed JBehave report
     */
    public JBehaveReport parse(File reportFile) {
        // getAttribute yields an empty string, not null, when the report root has no "path" or
        // "title" attribute.
        Element root = getRootXmlElement(reportFile);
        JBehaveReport report = new JBehaveReport();
        report.setPath(root.getAttribute("path"));
        report.setTitle(root.getAttribute("title"));
        List<Element> scenarioElements = getChildElements(root, "scenario");
        // Only direct <scenario> children of the root are read, and they keep document order.
        report.setScenarios(scenarioElements.stream().map(e -> createScenario(e)).collect(Collectors.toList()));
        return report;
    }

    private Scenario createScenario(Element scenarioElement) {
        Scenario scenario = new Scenario();
        scenario.setTitle(scenarioElement.getAttribute("title"));
        scenario.setSteps(getChildElements(scenarioElement, "step")
                .stream()
                .map(s -> createStep(s))
                .collect(Collectors.toList()));
        List<Element> examplesList = getChildElements(scenarioElement, "examples");
        if (examplesList.isEmpty()) {
            return scenario;
        }
        // Only the first <examples> element is used; any further <examples> siblings in the same
        // scenario are ignored.
        Element examplesEl = examplesList.get(0);
        NodeList childNodes = examplesEl.getChildNodes();
        if ((childNodes == null) || childNodes.getLength() == 0) {
            // There is no child elements inside the <examples> element
            return scenario;
        }

        Examples examplesObject = new Examples();
        scenario.setExamples(examplesObject);
        List<Example> examples = new ArrayList<>();
        examplesObject.setExamples(examples);
        // Stays null until the first <example> is seen, so <step> elements that come before any
        // <example> are dropped.
        List<Step> steps = null;
        /*
         * All child nodes of the <examples> are iterated because example descriptions like this one:
         * <examples title="Simple example 1">
         *   <example status="passed">
         *     <variables><![CDATA[<field1>=TEST1, <field2>=TEST2]]></variables>
         *   </example>
         *   <example status="passed">
         *     <variables><![CDATA[<field1>=TEST3, <field2>=TEST4]]></variables>
         *   </example>
         * </examples>
         * do not contain any steps inside, while others are followed by <step> elements
         * which belong to the preceding <example>.
         */
        for (int i=0; i<childNodes.getLength(); i++) {
            Node node = childNodes.item(i);
            if (node instanceof Element) { // Here may be some non-element nodes, like text nodes, comments etc.
                Element currentEl = (Element) node;
                String elementName = currentEl.getNodeName();
                if ("example".equals(elementName)) {
                    Example currentExample = new Example();
                    examples.add(currentExample);
                    // Each <example> gets a fresh list, so the <step> siblings that follow it, up
                    // to the next <example>, attach to it alone.
                    steps = new ArrayList<>();
                    currentExample.setSteps(steps);
                } else if ("step".equals(elementName) && (steps != null)) {
                    steps.add(createStep(currentEl));
                }
            }
        }

        return scenario;
    }

    /**
     * The step value joins the text of every child node except <failure>, including text nodes and
     * other elements. If there are several <failure> children, the last one wins.
     */
    private Step createStep(Element stepElement) {
        Step step = new Step();
        step.setOutcome(stepElement.getAttribute("outcome"));
        NodeList nodes = stepElement.getChildNodes();
        StringBuilder valueBuilder = new StringBuilder();
        for (int i=0; i<nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if ((node instanceof Element) && "failure".equals(node.getNodeName())) {
                // Some steps contain <failure> element inside!
                step.setFailure(node.getTextContent());
            } else {
                valueBuilder.append(node.getTextContent());
            }
        }
        step.setValue(valueBuilder.toString());
        return step;
    }

    private Element getRootXmlElement(File reportFile) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Set on the factory before newDocumentBuilder, so the builder created below picks it
            // up.
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // The stream is closed whether or not parsing succeeds.
            try (InputStream input = new FileInputStream(reportFile)) {
                Document document = builder.parse(input);
                return document.getDocumentElement();
            }
        } catch (Exception ex) {
            // Every failure, including a missing or unreadable file, is rethrown with the file's
            // absolute path.
            throw new BumblebeeException("Could not parse incoming JBehave file: " + reportFile.getAbsolutePath() + ". Error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Only direct children are matched, by exact node name, so a prefixed name such as "x:step"
     * does not match "step". The result is always a new list, empty when there are no matches.
     */
    private List<Element> getChildElements(Element parent, String elementName) {
        NodeList nodes = parent.getChildNodes();
        if ((nodes ==  null) || nodes.getLength() == 0) {
            return new ArrayList<>(0);
        }

        List<Element> elements = new ArrayList<>();
        for (int i=0; i<nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if ((node instanceof Element) && elementName.equals(node.getNodeName())) {
                elements.add((Element) node);
            }
        }
        return elements;
    }
}
