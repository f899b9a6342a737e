/*
 * Loads the settings from one XML file whose root element is bumblebee. Every value is read
 * eagerly in the constructor, so the getters only return stored fields. The file is first checked,
 * then parsed into a DomHelper, and each setting is then taken by an absolute XPath. The
 * remoteTestTool block goes to RemoteTestToolConfigurationFactory, and repeated property and
 * mapping elements are gathered into a map and a list. Parsing or validation failures all surface
 * as unchecked exceptions from the constructor.
 */
package com.ixtaren.bumblebee.annotations.config;

import com.ixtaren.bumblebee.annotations.util.DomHelper;
import com.ixtaren.bumblebee.model.Mapping;
import com.ixtaren.bumblebee.model.MappingType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BumblebeeXmlConfiguration implements BumblebeeConfiguration {

    /**
     * Every path below is absolute, so each one selects only direct children of the root bumblebee
     * element.
     */
    private static final String ROOT_ELEMENT_XPATH = "/bumblebee";
    private static final String BUMBLEBEE_URL_XPATH = ROOT_ELEMENT_XPATH + "/bumblebee_url";
    private static final String ALM_URL_XPATH = ROOT_ELEMENT_XPATH + "/alm_url";
    private static final String ALM_USER_XPATH = ROOT_ELEMENT_XPATH + "/alm_user";
    private static final String ALM_ENCRYPTED_PASSWORD_XPATH = ROOT_ELEMENT_XPATH + "/alm_encrypted_pass";
    private static final String ALM_DOMAIN_XPATH = ROOT_ELEMENT_XPATH + "/alm_domain";
    private static final String ALM_PROJECT_XPATH = ROOT_ELEMENT_XPATH + "/alm_project";
    private static final String ASYNC_UPDATE_XPATH = ROOT_ELEMENT_XPATH + "/async_update";
    private static final String TAKE_SCREENSHOT_ON_FAILURE_XPATH = ROOT_ELEMENT_XPATH + "/screenshotOnFailure";
    private static final String ENABLED_XPATH = ROOT_ELEMENT_XPATH + "/enabled";
    private static final String PROPERTY_XPATH = ROOT_ELEMENT_XPATH + "/property";
    private static final String UPDATE_TESTPLAN_XPATH = ROOT_ELEMENT_XPATH + "/update_testplan";
    private static final String MAPPING_XPATH = ROOT_ELEMENT_XPATH + "/mapping";

    private final DomHelper xmlDoc;
    private final File configFile;

    private final String almUrl;
    private final String almUser;
    private final String almEncryptedPassword;
    private final String bumblebeeUrl;
    private final String almDomain;
    private final String almProject;
    private final boolean asyncUpdate;
    private final boolean takeScreenshotOnFailure;
    private final boolean enabled;
    private final RemoteTestToolConfiguration testToolConfig;
    private final boolean updateTestPlan;

    private final Map<String, String> properties = new HashMap<String, String>();
    private final List<Mapping> mappings;


    public BumblebeeXmlConfiguration(File configFile) {
        this.configFile = configFile;
        // configFile is stored first, but the check runs before any parsing. A null, missing or
        // non-file path therefore fails with IllegalArgumentException before DomHelper is built.
        assertFileParameter(configFile);
        try {
            // Any exception from parsing is wrapped in a RuntimeException that keeps the message
            // and cause, so the constructor declares no checked exceptions.
            this.xmlDoc = new DomHelper(configFile);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }

        this.bumblebeeUrl = getValueByXPath(BUMBLEBEE_URL_XPATH);
        this.almUrl = getValueByXPath(ALM_URL_XPATH);
        this.almUser = getValueByXPath(ALM_USER_XPATH);
        this.almEncryptedPassword = getValueByXPath(ALM_ENCRYPTED_PASSWORD_XPATH);
        this.almDomain = getValueByXPath(ALM_DOMAIN_XPATH);
        this.almProject = getValueByXPath(ALM_PROJECT_XPATH);
        // Boolean.parseBoolean is true only for "true" in any case, and null gives false. Async
        // update and screenshot-on-failure are therefore off unless set to exactly that.
        this.asyncUpdate = Boolean.parseBoolean(getValueByXPath(ASYNC_UPDATE_XPATH));
        this.takeScreenshotOnFailure = Boolean.parseBoolean(getValueByXPath(TAKE_SCREENSHOT_ON_FAILURE_XPATH));
        String enabledAsString = getValueByXPath(ENABLED_XPATH);
        // Unlike the two switches above, enabled and update_testplan default to true when the text
        // is null; only an explicit value other than "true" turns them off.
        this.enabled = enabledAsString == null ? true : Boolean.parseBoolean(enabledAsString);
        String updateTestPlanString = getValueByXPath(UPDATE_TESTPLAN_XPATH);
        this.updateTestPlan = updateTestPlanString == null ? true : Boolean.parseBoolean(updateTestPlanString);

        // Gives null when remoteTestTool has no child element. An unknown tool tag makes the
        // factory throw, which fails this constructor.
        this.testToolConfig = RemoteTestToolConfigurationFactory.THE_INSTANCE.create(xmlDoc);

        // Needs xmlDoc already assigned. It fills the properties map created at field
        // initialisation, while the mappings list is built fresh and returned.
        collectProperties(this.xmlDoc);
        this.mappings = collectMappings(this.xmlDoc);
    }

    @Override
    public String getBumblebeeUrl() {
        return bumblebeeUrl;
    }

    @Override
    public String getAlmUrl() {
        return almUrl;
    }

    @Override
    public String getAlmUser() {
        return almUser;
    }

    @Override
    public String getAlmEncryptedPassword() {
        return almEncryptedPassword;
    }

    @Override
    public String getAlmDomain() {
        return almDomain;
    }

    @Override
    public String getAlmProject() {
        return almProject;
    }

    @Override
    public boolean isAsyncUpdate() {
        return asyncUpdate;
    }

    /**
     * The checks run in order: null, then existence, then regular file. A directory path therefore
     * reports "is not a file" rather than "does not exist".
     */
    private void assertFileParameter(File file) {
        if (file == null) {
            throw new IllegalArgumentException("Config file cannot be null");
        }
        String absolutePath = file.getAbsolutePath();
        if (!file.exists()) {
            throw new IllegalArgumentException("File does not exist: " + absolutePath);
        }
        if (!file.isFile()) {
            throw new IllegalArgumentException(file.getAbsolutePath() + " is not a file");
        }
    }

    private String getValueByXPath(String xPath) {
        return xmlDoc.selectText(xPath);
    }

    @Override
    public boolean isTakeScreenshotOnFail() {
        return takeScreenshotOnFailure;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isUpdateTestPlan() {
        return updateTestPlan;
    }

    @Override
    public RemoteTestToolConfiguration getRemoteTestToolConfiguration() {
        return testToolConfig;
    }

    @Override
    public Map<String, String> getProperties() {
        // Hands out a read-only view of the live map, so writes through it throw
        // UnsupportedOperationException.
        return Collections.unmodifiableMap(properties);
    }

    @Override
    public List<Mapping> getMappings() {
        // The list itself is returned, not a read-only view as with getProperties.
        return mappings;
    }

    private void collectProperties(DomHelper domHelper) {
        // Each property element adds its name attribute as the key and its full text content as
        // the value. When a name repeats, the later element in document order wins.
        NodeList nodeList = domHelper.selectNodeList(PROPERTY_XPATH);
        for (int i = 0; i < nodeList.getLength(); i++) {
            Element propertyElement = (Element) nodeList.item(i);
            properties.put(propertyElement.getAttribute("name"), propertyElement.getTextContent());
        }
    }

    /**
     * Builds one Mapping per mapping element in document order, with the list presized to the node
     * count. field_type goes through MappingType.fromString, and the other three attributes are
     * passed as read.
     */
    private List<Mapping> collectMappings(DomHelper domHelper) {
        NodeList nodeList = domHelper.selectNodeList(MAPPING_XPATH);
        List<Mapping> mappingList = new ArrayList<>(nodeList.getLength());
        for (int i = 0; i < nodeList.getLength(); i++) {
            Element mappingElement = (Element) nodeList.item(i);
            Mapping mapping = new Mapping(MappingType.fromString(mappingElement.getAttribute("field_type")),
                    mappingElement.getAttribute("field_label"), mappingElement.getAttribute("bumblebee_label"),
                    mappingElement.getAttribute("default_value"));
            mappingList.add(mapping);
            // The check runs after the add, but a failure throws out of the constructor, so no
            // list with a bad entry is kept. DOM getAttribute returns "" for an absent attribute,
            // so a missing field_label or bumblebee_label is rejected.
            assertMapping(mapping);
        }
        return mappingList;
    }

    private void assertMapping(Mapping mapping) {
        assertNotEmpty("field_label", mapping.getFieldLabel());
        assertNotEmpty("bumblebee_label", mapping.getBumblebeeLabel());
    }

    /**
     * StringUtils.isEmpty rejects both null and "", while whitespace-only text passes. The message
     * says "is null" in either case.
     */
    private void assertNotEmpty(String label, String value) {
        if (StringUtils.isEmpty(value)) {
            throw new IllegalArgumentException(label + " is null");
        }
    }

    @Override
    public String toString() {
        return "BumblebeeXmlConfiguration [configFile=" + configFile + ", almUrl=" + almUrl + ", almUser=" + almUser 
                + ", bumblebeeUrl=" + bumblebeeUrl + ", almDomain=" + almDomain + ", almProject=" + almProject 
                + ", asyncUpdate=" + asyncUpdate + ", takeScreenshotOnFailure=" + takeScreenshotOnFailure 
                + ", enabled=" + enabled + ", updateTestPlan=" + updateTestPlan + ", testToolConfig=" + testToolConfig + ", properties=" + properties 
                + ", mappings=" + mappings + "]";
    }
}
