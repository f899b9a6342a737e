/*
 * Checks how the configuration is built from the XML file named by bumblebee.config, overlaid by
 * bumblebee.config.* system properties. It also covers what happens when that file is missing, and
 * how DefaultValuesExpander resolves placeholders. Each test sets system properties, and the
 * @After method removes them.
 */
package com.ixtaren.bumblebee.annotations;

import static com.ixtaren.bumblebee.annotations.JUnitExportTest.resource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtaren.bumblebee.annotations.config.BumblebeeConfiguration;
import com.ixtaren.bumblebee.annotations.config.BumblebeeeConfigurationFactory;
import com.ixtaren.bumblebee.annotations.config.EmptyBumblebeeConfiguration;
import com.ixtaren.bumblebee.annotations.config.TestToolType;
import com.ixtaren.bumblebee.model.MappingType;

import org.junit.After;
import org.junit.Test;

public class ConfigurationTest {

    /**
     * Clears every property a test may set, so that a value from one test cannot reach the next.
     */
    @After
    public void clearProperties() {
        System.clearProperty("bumblebee.config");
        System.clearProperty("bumblebee.config.alm_url");
        System.clearProperty("bumblebee.config.enabled");
    }

    @Test
    public void fileIsReadThenSystemPropertiesOverride() throws Exception {
        System.setProperty("bumblebee.config", resource("junit-config.xml"));
        BumblebeeConfiguration config = BumblebeeeConfigurationFactory.getConfiguration();
        assertEquals("http://alm.example/qcbin", config.getAlmUrl());
        assertEquals("encrypted", config.getAlmEncryptedPassword());
        assertTrue(config.isEnabled());
        assertFalse(config.isAsyncUpdate());
        assertEquals("Nightly", config.getProperties().get("set"));
        assertEquals(MappingType.TEST, config.getMappings().get(0).getFieldType());
        assertEquals("user_01", config.getMappings().get(0).getBumblebeeLabel());
        assertEquals(TestToolType.SAUCELABS, config.getRemoteTestToolConfiguration().getType());
        assertEquals("sauce", config.getRemoteTestToolConfiguration().getUserName());
        assertTrue(config.getRemoteTestToolConfiguration().isUpdateStatus());

        // These are set after the configuration object was created and still change its answers,
        // so the getters read system properties on each call.
        System.setProperty("bumblebee.config.alm_url", "http://other/qcbin");
        System.setProperty("bumblebee.config.enabled", "false");
        assertEquals("http://other/qcbin", config.getAlmUrl());
        assertFalse(config.isEnabled());
    }

    @Test
    public void missingFileLeavesOnlyPropertiesAndRequiredValuesFail() {
        // A missing file does not throw. There is then no remote tool configuration, and enabled
        // defaults to true.
        System.setProperty("bumblebee.config", "no-such-file.xml");
        BumblebeeConfiguration config = BumblebeeeConfigurationFactory.getConfiguration();
        assertNull(config.getRemoteTestToolConfiguration());
        assertTrue(config.isEnabled());
        // A required value that is missing fails only when it is read, with this exact message.
        try {
            config.getAlmUrl();
            throw new AssertionError("ALM URL should be required");
        } catch (RuntimeException ex) {
            assertEquals("ALM URL is not set, please check your Bumblebee configuration", ex.getMessage());
        }
        System.setProperty("bumblebee.config.alm_url", "http://other/qcbin");
        assertEquals("http://other/qcbin", config.getAlmUrl());
    }

    @Test
    public void expanderUsesConfigPropertiesThenSystemPropertiesAndKeepsUnknownKeys() throws Exception {
        System.setProperty("bumblebee.config", resource("junit-config.xml"));
        ValuesExpander expander = new DefaultValuesExpander(BumblebeeeConfigurationFactory.getConfiguration());
        String javaVersion = System.getProperty("java.version");
        // "${set}" comes from the file's properties, "${java.version}" falls back to the system
        // property, and "${nope}" matches neither, so it is kept as written.
        assertEquals("Nightly " + javaVersion + " ${nope}", expander.expand("${set} ${java.version} ${nope}"));
        assertNull(expander.expand(null));
        // With an empty configuration, system properties are still consulted.
        assertEquals(javaVersion, new DefaultValuesExpander(EmptyBumblebeeConfiguration.THE_INSTANCE).expand("${java.version}"));
    }
}
