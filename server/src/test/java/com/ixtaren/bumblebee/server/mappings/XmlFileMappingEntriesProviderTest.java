/*
 * Tests XmlFileMappingEntriesProvider against an alm-mappings.xml in a JUnit temporary folder. The
 * tests check that the file is created when absent, and that mappings merge from the root down
 * through url, domain and project. They also check that credentials are looked up through
 * XmlFileCredentialsProvider and that invalid content is refused. Each test writes its file before
 * building the provider, because the constructor makes the file when it is missing.
 */
package com.ixtaren.bumblebee.server.mappings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of alm-mappings.xml: the file is made from the default on first use, each level adds
 * to or overrides the levels above it, credentials come from the nearest level, and content that
 * breaks the schema is refused.
 */
class XmlFileMappingEntriesProviderTest {

    /**
     * The root maps TS_USER_01 and RN_USER_01. The url level has its own credentials and overrides
     * TS_USER_01 with a lower-case name and default dev. Domain D adds TC_USER_01, and project P
     * has its own credentials and relabels RN_USER_01 as release.
     */
    private static final String MAPPINGS = "<mappings>"
            + "<mapping alm_field='TS_USER_01' label='owner' default='qa'/><mapping alm_field='RN_USER_01' label='build'/>"
            + "<url url='http://alm'><credentials username='url-user' password='x'/>"
            + "<mapping alm_field='ts_user_01' label='owner' default='dev'/>"
            + "<domain name='D'><mapping alm_field='TC_USER_01' label='env'/>"
            + "<project name='P'><credentials username='p-user' client_id='c' secret='s'/><mapping alm_field='RN_USER_01' label='release'/></project>"
            + "</domain></url></mappings>";

    @TempDir
    Path dir;

    @Test
    void createsTheFileFromTheDefault() throws Exception {
        File file = dir.resolve("alm-mappings.xml").toFile();
        XmlFileMappingEntriesProvider provider = new XmlFileMappingEntriesProvider(file);
        assertTrue(file.isFile());
        // The generated default file holds no mappings for any url, domain or project.
        assertTrue(provider.getMappings("http://alm", "D", "P", AlmMappingType.values()).isEmpty());
    }

    @Test
    void mergesLevelsAndPicksCredentials() throws Exception {
        File file = dir.resolve("alm-mappings.xml").toFile();
        Files.write(file.toPath(), MAPPINGS.getBytes());
        XmlFileMappingEntriesProvider provider = new XmlFileMappingEntriesProvider(file);

        // An unknown url gets only the root mappings, and a missing default prints as the text
        // null.
        assertEquals(List.of("TS_USER_01=owner:qa", "RN_USER_01=build:null"), entries(provider, "http://other", "D", "P"));
        assertEquals(List.of("ts_user_01=owner:dev", "RN_USER_01=build:null", "TC_USER_01=env:null"),
                entries(provider, "HTTP://ALM", "D", "other"));
        assertEquals(List.of("ts_user_01=owner:dev", "RN_USER_01=release:null", "TC_USER_01=env:null"),
                entries(provider, "http://alm", "D", "P"));
        // Asking for RUN alone leaves only the RN_USER_01 entry, with its project-level label.
        assertEquals(List.of("RN_USER_01=release:null"),
                provider.getMappings("http://alm", "D", "P", AlmMappingType.RUN).stream()
                        .map(e -> e.getAlmField() + "=" + e.getLabel() + ":" + e.getDefaultValue()).collect(Collectors.toList()));

        XmlFileCredentialsProvider credentials = new XmlFileCredentialsProvider(provider);
        // Project P's credentials win over the url's, including the client ID.
        assertEquals("p-user", credentials.getCredentials("http://alm", "D", "P").getUsername());
        assertEquals("c", credentials.getCredentials("http://alm", "D", "P").getClientId());
        // A project with no match falls back to the url-level credentials.
        assertEquals("url-user", credentials.getCredentials("http://alm", "D", "other").getUsername());
        // No level on the path has credentials, since the root has none, so the result is null.
        assertNull(credentials.getCredentials("http://other", "D", "P"));
    }

    @Test
    void refusesContentThatBreaksTheSchema() throws Exception {
        File file = dir.resolve("alm-mappings.xml").toFile();
        Files.write(file.toPath(), MAPPINGS.getBytes());
        XmlFileMappingEntriesProvider provider = new XmlFileMappingEntriesProvider(file);
        // The mapping lacks alm_field, so validation fails.
        assertThrows(Exception.class, () -> provider.setMappingsFileContent("<mappings><mapping label='no field'/></mappings>"));
        // A refused write leaves the stored content exactly as it was.
        assertEquals(MAPPINGS, provider.getMappingFileContent());

        // A valid write replaces the whole file, so the url, domain and project levels are gone.
        provider.setMappingsFileContent("<mappings><mapping alm_field='DS_USER_01' label='x'/></mappings>");
        assertEquals(List.of("DS_USER_01=x:null"), entries(provider, "http://alm", "D", "P"));
    }

    private static List<String> entries(XmlFileMappingEntriesProvider provider, String url, String domain, String project) {
        return provider.getMappings(url, domain, project, AlmMappingType.values()).stream()
                .map(e -> e.getAlmField() + "=" + e.getLabel() + ":" + e.getDefaultValue()).collect(Collectors.toList());
    }
}
