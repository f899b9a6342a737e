/*
 * Drives GetTestResultsControllerExtension the way the TeamCity edit page does: fillModel opens
 * the form, the test edits the bean, and updateState saves it. A local HTTP server plays
 * Bumblebee's password endpoint, and GlobalSettings finds it through the system property. Because
 * every request shares one MockHttpSession, state the extension keeps between fillModel,
 * updateState and validate carries across these calls.
 */
package com.ixtaren.bumblebee.teamcity.server.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixtaren.bumblebee.teamcity.server.GlobalSettings;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;

import jetbrains.buildServer.controllers.BasePropertiesBean;
import jetbrains.buildServer.controllers.admin.projects.BuildTypeForm;
import jetbrains.buildServer.controllers.admin.projects.EditRunTypeControllerExtension;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * Saving the get-results step form: the password goes to Bumblebee's /password (a small HTTP
 * server inside the test answers it) and the encrypted value is stored in the step.
 */
public class GetTestResultsControllerExtensionTest {

    /**
     * Property key of the password field in the get-results step.
     */
    private static final String PASSWORD = "com.ixtaren.bumblebee.gettestresults.pc_alm_password";

    private final HashMap<String, Object> registered = new HashMap<>();
    /**
     * The anonymous server records each registration under "SimpleName/id", so the test can check
     * that the constructor registered the extension.
     */
    private final GetTestResultsControllerExtension extension = new GetTestResultsControllerExtension(
            new jetbrains.buildServer.serverSide.SBuildServer() {
                public <T extends jetbrains.buildServer.serverSide.ServerExtension> void registerExtension(Class<T> cls, String id, T ext) {
                    registered.put(cls.getSimpleName() + "/" + id, ext);
                }
            }, new GlobalSettings());
    private final MockHttpSession session = new MockHttpSession();
    private HttpServer server;

    @After
    public void tearDown() {
        // Cleared so that no other test's GlobalSettings sees this test's Bumblebee URL.
        System.clearProperty("com.ixtaren.bumblebee.bumblebee_url");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void storesPasswordEncryptedByBumblebeeOnlyWhenChanged() throws Exception {
        // Port 0 lets the OS pick a free port, which is then read back for the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bumblebee/password", exchange -> {
            // The fake encryption prefixes the query's password with "enc-" and returns it as the
            // message text, so submitting "new" should store "enc-new".
            String password = exchange.getRequestURI().getQuery().replace("password=", "");
            byte[] body = ("<Response><message>enc-" + password + "</message></Response>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // GlobalSettings reads this property, so the extension's request to /bumblebee/password
        // reaches the handler above.
        System.setProperty("com.ixtaren.bumblebee.bumblebee_url", "http://127.0.0.1:" + server.getAddress().getPort());
        assertSame(extension, registered.get(EditRunTypeControllerExtension.class.getSimpleName() + "/ixtaren-bumblebee-gettestresults-runner"));

        // The stored value is "enc-old" and "new" is submitted; because they differ, the password
        // is encrypted and "enc-new" is stored.
        BasePropertiesBean bean = save(new BasePropertiesBean(Collections.singletonMap(PASSWORD, "enc-old")), "new");
        assertEquals("enc-new", bean.getProperties().get(PASSWORD));
        // A successful encryption leaves nothing for validate to report.
        assertFalse(extension.validate(request("store"), null).hasErrors());

        // Resubmitting the stored encrypted value unchanged must not encrypt it again; if it did,
        // the result would be "enc-enc-new".
        bean = save(new BasePropertiesBean(Collections.singletonMap(PASSWORD, "enc-new")), "enc-new");
        assertEquals("enc-new", bean.getProperties().get(PASSWORD));
    }

    @Test
    public void reportsEncryptionFailureThroughValidate() {
        // The extension is pointed at a loopback address where the request is expected to fail.
        System.setProperty("com.ixtaren.bumblebee.bumblebee_url", "http://127.0.0.1:1");
        // updateState does not throw on the failure; the test only sees it through validate on the
        // next line.
        save(new BasePropertiesBean(Collections.<String, String>emptyMap()), "new");
        assertTrue(extension.validate(request("store"), null).getErrors().get(PASSWORD)
                .startsWith("Could not encrypt password with Bumblebee Server"));
    }

    /** Opens the form on the stored values, then submits it with the given password. */
    private BasePropertiesBean save(BasePropertiesBean stored, String submitted) {
        // A form whose properties bean is the stored bean, so fillModel sees the stored values and
        // updateState sees the edit made between the two calls.
        BuildTypeForm form = () -> () -> stored;
        // A null submit type stands for opening the form rather than saving it.
        extension.fillModel(request(null), form, new HashMap<>());
        stored.setProperty(PASSWORD, submitted);
        extension.updateState(request("store"), form);
        return stored;
    }

    private MockHttpServletRequest request(String submitType) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setSession(session);
        // "store" marks a save; the helper also sets the shared session on every request.
        request.setParameter("submitBuildType", submitType);
        return request;
    }
}
