/*
 * Loads an XML mapping file into a Mappings tree as soon as the provider is built, first copying a
 * bundled default file into place if none exists. readMappings resolves inheritance: each URL,
 * domain and project ends up with its parent's entries plus its own, and an own entry replaces an
 * inherited one with the same ALM field, ignoring case. Lookups match URL, then domain, then
 * project by name, ignoring case, and return the list of the deepest level that matched, filtered
 * by the requested types. New content is checked against the bundled XSD before it overwrites the
 * file and the tree is rebuilt.
 */
package com.ixtaren.bumblebee.server.mappings;

import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.mappings.model.Domain;
import com.ixtaren.bumblebee.server.mappings.model.Mappings;
import com.ixtaren.bumblebee.server.mappings.model.Url;
import com.ixtaren.bumblebee.server.model.Project;
import com.ixtaren.bumblebee.server.util.FolderLocations;
import com.ixtaren.bumblebee.server.util.XmlUnmarshaller;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class XmlFileMappingEntriesProvider implements MappingEntriesProvider {
    /**
     * This name sets both the default location under the base directory and the bundled resource
     * that is copied when the file is missing.
     */
    public static final String DEFAULT_MAPPINGS_FILE_NAME = "alm-mappings.xml";

    /**
     * Together with the validation feature below, this stops the SAX parser from fetching an
     * external DTD or doing DTD validation, so only the XSD set in validateXmlString checks the
     * content.
     */
    private static final String LOAD_EXTERNAL_DTD_PROPERTY = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
    private static final String VALIDATION_PROPERTY = "http://xml.org/sax/features/validation";
    private static final Logger LOGGER = LoggerFactory.getLogger(XmlFileMappingEntriesProvider.class);
    private final File mappingsFile;
    /**
     * Holds the resolved tree, in which every level's list already includes inherited entries;
     * reload replaces it as a whole.
     */
    private Mappings mappings;
    
    XmlFileMappingEntriesProvider() {
        this(new File(FolderLocations.getBaseDirectory(), DEFAULT_MAPPINGS_FILE_NAME));
    }

    /**
     * Loading happens here, so a file that cannot be created or parsed makes construction fail
     * with a BumblebeeException.
     */
    XmlFileMappingEntriesProvider(final File mappingsFile) {
        this.mappingsFile = mappingsFile;
        loadMappings();
    }

    Mappings getModel() {
        return mappings;
    }

    @Override
    public List<MappingEntry> getMappings(final Project<?> project, AlmMappingType... referencedTypes) {
        return getMappings(project.getAlmUrl(), project.getDomainName(), project.getProjectName(), referencedTypes);
    }

    @Override
    public List<MappingEntry> getMappings(final String url, final String domain, final String project, AlmMappingType... referencedTypes) {
        // Asking for no types gives an empty list even when entries exist.
        if (referencedTypes == null || referencedTypes.length == 0) {
            return Collections.emptyList();
        }

        // Because readMappings has already merged parent entries into each level, this filter sees
        // the inherited entries as well as the level's own.
        return getAllEntries(url, domain, project).stream()
                .filter(p -> Arrays.asList(referencedTypes).contains(p.getType())).collect(Collectors.toList());
    }

    public synchronized String getMappingFileContent() throws FileNotFoundException, IOException {
        return new String(Files.readAllBytes(mappingsFile.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Validation runs before the write, so content that fails the schema never reaches the disk.
     */
    public synchronized void setMappingsFileContent(final String contentToWrite) throws Exception {
        validateXmlString(contentToWrite);

        // With only TRUNCATE_EXISTING given, the file is not created, so it must already exist,
        // which the constructor ensures; if the later reload fails to parse, the file has still
        // been overwritten.
        Files.write(mappingsFile.toPath(), contentToWrite.getBytes(StandardCharsets.UTF_8), StandardOpenOption.TRUNCATE_EXISTING);

        reload();
    }

    /**
     * Starts from the top-level list, and each level that matches replaces it. For example, a
     * matching URL with an unknown domain returns the URL's merged list. A null name matches
     * nothing, because equalsIgnoreCase(null) is false.
     */
    private List<MappingEntry> getAllEntries(final String url, final String domainName, final String projectName) {
        List<MappingEntry> allEntries = getAllEntries(mappings.getMappings());

        Url urlElement = findUrlByName(url, mappings.getUrls());
        if (urlElement == null) {
            return allEntries;
        }

        allEntries = getAllEntries(urlElement.getMappings());

        Domain domainElement = findDomainByName(domainName, urlElement.getDomains());
        if (domainElement == null) {
            return allEntries;
        }

        allEntries = getAllEntries(domainElement.getMappings());

        com.ixtaren.bumblebee.server.mappings.model.Project projectElement = findProjectByName(projectName, domainElement.getProjects());
        return projectElement == null ? allEntries : getAllEntries(projectElement.getMappings());

    }

    /**
     * Returns a new list in both branches, so callers can change the result without touching the
     * model.
     */
    private List<MappingEntry> getAllEntries(final List<MappingEntry> baseMappings) {
        List<MappingEntry> mappings = new ArrayList<>();

        if (!baseMappings.isEmpty()) {
            mappings = new ArrayList<MappingEntry>(baseMappings);
        }
        return mappings;
    }

    /**
     * The first URL whose name matches, ignoring case, wins; null means no match.
     */
    private Url findUrlByName(final String name, List<Url> urls) {
        for (Url url : urls) {
            if (url.getName().equalsIgnoreCase(name)) {
                return url;
            }
        }
        return null;
    }

    private Domain findDomainByName(final String domainName, List<Domain> domains) {
        for (Domain domain : domains) {
            if (domain.getName().equalsIgnoreCase(domainName)) {
                return domain;
            }
        }
        return null;
    }

    private com.ixtaren.bumblebee.server.mappings.model.Project findProjectByName(final String projectName,
            List<com.ixtaren.bumblebee.server.mappings.model.Project> projects) {
        for (com.ixtaren.bumblebee.server.mappings.model.Project project : projects) {
            if (project.getName().equalsIgnoreCase(projectName)) {
                return project;
            }
        }
        return null;
    }

    /**
     * Merges in place: each level's mappings are replaced by its merged list in the parsed tree.
     */
    private Mappings readMappings() {
        Mappings mappings = parseAlmMappingsFile();

        // With no URLs there is nothing to inherit into, and the top-level list is kept as parsed.
        if (mappings.getUrls().isEmpty()) {
            return mappings;
        }

        List<Url> urls = mappings.getUrls();

        List<MappingEntry> mappingEntries = new ArrayList<>();
        List<MappingEntry> commonMappings = mappings.getMappings();
        if (commonMappings != null && !commonMappings.isEmpty()) {
            mappingEntries.addAll(commonMappings);
        }

        // URLs
        for (Url url : urls) {
            // Each URL gets its own copy, so merging into one URL never changes its siblings or
            // the top-level list.
            List<MappingEntry> mappingEntriesForEachUrl = new ArrayList<>(mappingEntries);

            List<MappingEntry> commonUrlMappings = url.getMappings();

            // common URL mappings
            if (commonUrlMappings != null) {
                mergeMappingEntries(mappingEntriesForEachUrl, commonUrlMappings);
            }
            url.setMappings(mappingEntriesForEachUrl);

            // Domains
            for (Domain domain : url.getDomains()) {
                // Each domain is copied from its URL's merged list, so its result holds top-level,
                // URL and domain entries.
                List<MappingEntry> mappingEntriesForEachDomain = new ArrayList<MappingEntry>(mappingEntriesForEachUrl);

                List<MappingEntry> commonDomainMappings = domain.getMappings();

                // common domain mappings
                if (commonDomainMappings != null) {
                    mergeMappingEntries(mappingEntriesForEachDomain, commonDomainMappings);
                }
                domain.setMappings(mappingEntriesForEachDomain);


                // Projects
                for (com.ixtaren.bumblebee.server.mappings.model.Project project : domain.getProjects()) {
                    // A project starts from its domain's merged list, so the project's own entries
                    // override all three parent levels.
                    List<MappingEntry> mappingEntriesForEachProject = new ArrayList<MappingEntry>(mappingEntriesForEachDomain);

                    mergeMappingEntries(mappingEntriesForEachProject, project.getMappings());

                    project.setMappings(mappingEntriesForEachProject);
                }

            }
        }


        mappings.setUrls(urls);

        return mappings;
    }

    /**
     * Existing positions are kept and new fields go to the end. Example: inherited [Status,
     * Priority] and own [priority, Owner] give [Status, priority, Owner], where priority replaces
     * Priority at index 1. Entries are rebuilt from ALM field, label and default value only.
     */
    private void mergeMappingEntries(final List<MappingEntry> finalMappingEntries, List<MappingEntry> commonMappings) {
        for (MappingEntry mapping : commonMappings) {
            Integer index = indexOfMapping(finalMappingEntries, mapping);
            if (index == null) {
                finalMappingEntries.add(
                        new MappingEntry(
                                mapping.getAlmField(),
                                mapping.getLabel(),
                                mapping.getDefaultValue())
                );
            } else {
                finalMappingEntries.set(index,
                        new MappingEntry(
                                mapping.getAlmField(),
                                mapping.getLabel(),
                                mapping.getDefaultValue()
                        )
                );
            }
        }
    }

    /**
     * Returns the first index whose ALM field matches, ignoring case, or null when none does; the
     * boxed Integer lets null mean "absent".
     */
    private Integer indexOfMapping(List<MappingEntry> finalMappingEntries, MappingEntry mapping) {
        for (int i = 0; i < finalMappingEntries.size(); i++) {
            if (finalMappingEntries.get(i).getAlmField().equalsIgnoreCase(mapping.getAlmField())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Any parse failure is rethrown with the file's absolute path and the cause's message.
     */
    private Mappings parseAlmMappingsFile() {
        try {
            return (Mappings) XmlUnmarshaller.THE_INSTANCE.parse(mappingsFile);
        } catch (Exception ex) {
            throw new BumblebeeException(
                    "Could not parse ALM mappings XML file: " + mappingsFile.getAbsolutePath() + ". Message: " + ex.getMessage(), ex);
        }
    }

    private synchronized void loadMappings() {
        LOGGER.debug("Reading mappings from: " + mappingsFile.getAbsolutePath());

        try {
            // The file is copied only when it is missing, because Files.copy without
            // REPLACE_EXISTING fails if the target exists.
            if (!mappingsFile.exists()) {
                createNewMappingsFile();
            }

            reload();
        } catch (Exception ex) {
            throw new BumblebeeException(
                    "Could not instaniate mappings for file: " + mappingsFile.getAbsolutePath(), ex);
        }
    }

    private synchronized void createNewMappingsFile() throws IOException {
        try (InputStream defaultMappings = getClass().getResourceAsStream("/mappings/" + DEFAULT_MAPPINGS_FILE_NAME)) {
            Files.copy(defaultMappings, mappingsFile.toPath());
        }
    }

    /**
     * Parses the string with the bundled alm-mappings.xsd attached as a schema; namespace
     * awareness is needed for schema validation.
     */
    private void validateXmlString(final String content) throws IOException, SAXException, ParserConfigurationException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setFeature(LOAD_EXTERNAL_DTD_PROPERTY, false);
        factory.setFeature(VALIDATION_PROPERTY, false);
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setValidating(false);
        factory.setNamespaceAware(true);

        SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        factory.setSchema(schemaFactory.newSchema(new Source[] {new StreamSource(getClass().getResourceAsStream("/mappings/alm-mappings.xsd"))}));

        SAXParser parser = factory.newSAXParser();
        XMLReader reader = parser.getXMLReader();
        // Warnings are rethrown as well as errors, so any warning rejects the content.
        reader.setErrorHandler(new ErrorHandler() {
            @Override
            public void warning(SAXParseException e) throws SAXException {
                throw e;
            }

            @Override
            public void fatalError(SAXParseException e) throws SAXException {
                throw e;
            }

            @Override
            public void error(SAXParseException e) throws SAXException {
                throw e;
            }
        });

        // Parse and schema failures are wrapped in a SAXException whose message says that
        // validation failed.
        try (StringReader contentReader = new StringReader(content)) {
            reader.parse(new InputSource(contentReader));
        } catch (SAXException e) {
            throw new SAXException("Validation of ALM mappings XML content failed: " + e.getMessage(), e);
        }
    }

    /**
     * Builds the whole tree first and then assigns it in one step, so the field never points to a
     * half-merged tree.
     */
    private void reload() {
        mappings = readMappings();
    }
}
