/*
 * Checks server behaviour outside the admin API: housekeeper shutdown, the version, password
 * encryption, licence refusal, download handlers and bulk-parameter validation. The version,
 * password and refusal checks go through MockMvc with all filters. The download and validation
 * checks call the controller and validation beans directly, which bypasses the licence filter that
 * refuses those paths.
 */
package com.ixtaren.bumblebee.server.admin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import com.ixtaren.bumblebee.model.BumblebeeResponse;
import com.ixtaren.bumblebee.server.controller.BumblebeeController;
import com.ixtaren.bumblebee.server.dto.proxy.ProxySettingsModel;
import com.ixtaren.bumblebee.server.offline.HouseKeeper;
import com.ixtaren.bumblebee.server.proxy.ProxySettingsFile;
import com.ixtaren.bumblebee.server.util.CryptoHelper;
import com.ixtaren.bumblebee.server.util.FolderLocations;
import com.ixtaren.bumblebee.server.validation.ParametersValidationService;
import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolationException;
import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.info.BuildProperties;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.Resource;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

class ServerStartTest extends AdminTestBase {

    @Autowired
    private BuildProperties buildProperties;

    @Autowired
    private BumblebeeController controller;

    @Autowired
    private ParametersValidationService validationService;

    @Autowired
    private HouseKeeper houseKeeper;

    @Test
    @DirtiesContext
    void closingTheServerStopsTheHousekeeper(@Autowired ConfigurableApplicationContext context) {
        // destroyBean runs the bean's destruction callbacks, as closing the context would. The
        // executor is private, so it is read by reflection.
        context.getBeanFactory().destroyBean(houseKeeper);
        assertTrue(((ExecutorService) ReflectionTestUtils.getField(houseKeeper, "executorService")).isShutdown());
    }

    @Test
    void versionIsTheBuildsVersion() throws Exception {
        assertEquals(buildProperties.getVersion(), mvc.perform(get("/version")).andReturn().getResponse().getContentAsString());
    }

    @Test
    void passwordIsEncryptedSoThatTheServerDecryptsIt() throws Exception {
        // The endpoint answers in XML, so the body is unmarshalled with JAXB. Its message holds
        // the encrypted text, which CryptoHelper must turn back into the input.
        String xml = mvc.perform(get("/password").param("password", "s3cret")).andReturn().getResponse().getContentAsString();
        BumblebeeResponse response = (BumblebeeResponse) JAXBContext.newInstance(BumblebeeResponse.class)
                .createUnmarshaller().unmarshal(new StringReader(xml));
        assertEquals("s3cret", new CryptoHelper().decrypt(response.getMessage()));
    }

    @Test
    void withoutLicenceUploadsAndDownloadsAreRefused() {
        // No licence exists in the empty home folder, so both paths are refused before the
        // controller runs, and refusal returns the message beneath the servlet wrapper.
        assertEquals("License file does not exist", refusal(() -> mvc.perform(at(multipart("/bumblebee/updateqcbulk")
                .file(new MockMultipartFile("reportfile", "r.xml", "text/xml", "<testsuite/>".getBytes()))))));
        assertEquals("License file does not exist", refusal(() -> mvc.perform(get("/downloadrunner"))));
    }

    @Test
    void downloadHandlersServeTheirFiles() throws Exception {
        // Writes the runner archive into the folder the controller serves it from, creating the
        // folder first because the home folder starts empty.
        File runner = new File(FolderLocations.getTestsetRunnerFolder(), "TestSetRunner.zip");
        runner.getParentFile().mkdirs();
        Files.write(runner.toPath(), new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, read(controller.getTestSetRunnerZip().getBody()));

        // Saving default settings first makes the file exist, so the downloaded bytes can be
        // compared with it.
        ProxySettingsFile.getInstance().save(new ProxySettingsModel());
        assertArrayEquals(Files.readAllBytes(ProxySettingsFile.getInstance().getSettingsFile().toPath()),
                read(controller.downloadProxySettings().getBody()));

        // Called directly on the controller, the licence download fails because no licence file
        // exists.
        assertThrows(FileNotFoundException.class, () -> controller.getLicenseFile());
    }

    @Test
    void bulkParametersAreValidated() {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.add("url", "http://alm:8080/qc");
        params.add("domain", "D");
        params.add("project", "P");
        params.add("testset", "S");
        // In Java source "Root\\\\A" is Root followed by two backslashes, unlike the single one in
        // the test plan path.
        params.add("testlabdirectory", "Root\\\\A");
        params.add("testplandirectory", "Subject\\A");
        params.add("format", "nope");
        ConstraintViolationException ex = assertThrows(ConstraintViolationException.class,
                () -> validationService.validate(new BulkUpdateParameters(params)));
        Set<String> fields = ex.getConstraintViolations().stream().map(v -> v.getPropertyPath().toString()).collect(Collectors.toSet());
        // Exactly these three properties fail: url, the lab directory and the format "nope".
        // Domain, project, test set and the test plan path pass.
        assertEquals(Set.of("url", "testLabDirectory", "format"), fields);
    }

    /**
     * The handlers return a Resource body; any other body type fails the cast.
     */
    private static byte[] read(Object body) throws Exception {
        return ((Resource) body).getInputStream().readAllBytes();
    }
}
