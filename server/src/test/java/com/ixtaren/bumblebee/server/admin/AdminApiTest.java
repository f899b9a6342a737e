/*
 * Exercises the administrative REST API through the full filter chain: accounts, the current
 * account, mappings, logs, proxy settings, offline records and the licence. Before each test
 * signIn fetches a fresh administrator token, and call attaches it to every request; send adds a
 * JSON body on top of call. Writes use at(...) on paths that already start with /bumblebee, while
 * reads use get from the base class, which adds the prefix itself. Refused calls that surface as
 * exceptions rather than error responses are read through refusal.
 */
package com.ixtaren.bumblebee.server.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.ixtaren.bumblebee.server.dto.proxy.ProxySettingsModel;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateBaseRecord;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateBulkRecord;
import com.ixtaren.bumblebee.server.proxy.ProxySettingsFile;
import com.ixtaren.bumblebee.server.repository.OfflineUpdateBulkRepository;
import com.ixtaren.bumblebee.server.util.CryptoHelper;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class AdminApiTest extends AdminTestBase {

    /**
     * Lets offlineRecordsAreListedAndShown store a record directly, without the API, so the
     * listing has something known to return.
     */
    @Autowired
    private OfflineUpdateBulkRepository bulkRepository;

    /**
     * Replaced before every test by signIn, so each test works with a newly issued token.
     */
    private String token;

    @BeforeEach
    void signIn() throws Exception {
        token = adminToken();
    }

    /**
     * Returns the response whatever its status, so callers check the status or body themselves;
     * only an exception thrown while handling the request escapes.
     */
    private MockHttpServletResponse call(MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request.header("Authorization", token)).andReturn().getResponse();
    }

    private MockHttpServletResponse send(MockHttpServletRequestBuilder request, String json) throws Exception {
        return call(request.contentType(MediaType.APPLICATION_JSON).content(json));
    }

    @Test
    void accountsAreCreatedReadEditedAndDeleted() throws Exception {
        // Creation answers 201, and the generated id from its body addresses the account in every
        // later step.
        MockHttpServletResponse created = send(at(post("/bumblebee/v1/api/accounts")),
                "{\"login\":\"bob\",\"email\":\"bob@x\",\"password\":\"pw\",\"active\":true}");
        assertEquals(201, created.getStatus());
        long id = json(created.getContentAsString()).get("id").asLong();
        assertTrue(call(get("/v1/api/accounts")).getContentAsString().contains("\"login\":\"bob\""));

        // The edit body omits the password, yet the update succeeds, whereas creation reports a
        // missing password (see accountRulesRefuseBadAccounts).
        String edit = "{\"id\":" + id + ",\"login\":\"bob\",\"email\":\"bob2@x\",\"active\":true}";
        assertEquals("bob2@x", json(send(at(put("/bumblebee/v1/api/accounts")), edit).getContentAsString()).get("email").asText());
        assertEquals("bob2@x", json(call(get("/v1/api/accounts/" + id)).getContentAsString()).get("email").asText());
        // Looks the account up by its login as a query parameter and expects the same id as the
        // one created.
        assertEquals(id, json(call(get("/v1/api/accounts/login").param("login", "bob")).getContentAsString()).get("id").asLong());
        JsonNode roles = json(call(get("/v1/api/accounts/" + id + "/roles")).getContentAsString());
        assertEquals(id, roles.get(0).get("accountId").asLong());

        // Delete answers with plain text rather than JSON, and a read of the same id afterwards
        // gives 404.
        assertEquals("Account deleted", call(at(delete("/bumblebee/v1/api/accounts/" + id))).getContentAsString());
        assertEquals(404, call(get("/v1/api/accounts/" + id)).getStatus());
    }

    @Test
    void currentAccountIsReadAndEdited() throws Exception {
        // The token belongs to the seeded administrator, so "current" resolves to the admin
        // account.
        JsonNode current = json(call(get("/v1/api/accounts/current")).getContentAsString());
        assertEquals("admin", current.get("login").asText());
        String edit = "{\"id\":" + current.get("id") + ",\"login\":\"admin\",\"email\":\"root@x\",\"active\":true}";
        assertEquals("root@x", json(send(at(put("/bumblebee/v1/api/accounts/current")), edit).getContentAsString()).get("email").asText());
        assertEquals("[\"ROLE_ADMIN\"]", call(get("/v1/api/accounts/current/roles")).getContentAsString());
        // the password is kept: the admin still signs in
        assertTrue(adminToken().startsWith("Bearer "));
    }

    @Test
    void apiNeedsAToken() throws Exception {
        // Without an Authorization header the security filter refuses the request with 401 before
        // it reaches any controller.
        assertEquals(401, mvc.perform(get("/v1/api/accounts/current")).andReturn().getResponse().getStatus());
    }

    @Test
    void accountRulesRefuseBadAccounts() throws Exception {
        // One request with an empty login reports errors for several fields at once: login, plus
        // the missing email, password and active.
        JsonNode empty = json(send(at(post("/bumblebee/v1/api/accounts")), "{\"login\":\"\"}").getContentAsString()).get("fieldErrors");
        assertEquals("Login must not be empty", empty.get("login").asText());
        assertTrue(empty.has("email") && empty.has("password") && empty.has("active"));

        String admin = "\"login\":\"admin\",\"email\":\"a@x\",\"active\":true";
        assertEquals("An account with this login already exists", json(send(at(post("/bumblebee/v1/api/accounts")),
                "{" + admin + ",\"password\":\"p\"}").getContentAsString()).get("fieldErrors").get("login").asText());
        // The same admin body fails in three ways: create clashes on the existing login, update
        // without an id is refused, and update with an unknown id 999 gets a field error on "id".
        assertEquals("Account id must be given", json(send(at(put("/bumblebee/v1/api/accounts")),
                "{" + admin + "}").getContentAsString()).get("fieldErrors").get("id").asText());
        assertEquals("Account not found", json(send(at(put("/bumblebee/v1/api/accounts")),
                "{\"id\":999," + admin + "}").getContentAsString()).get("fieldErrors").get("id").asText());
        // The current-account path answers an unknown id with a 404 status instead of a field
        // error.
        assertEquals(404, send(at(put("/bumblebee/v1/api/accounts/current")), "{\"id\":999," + admin + "}").getStatus());
    }

    @Test
    void mappingsAreReadAndSavedWhenValid() throws Exception {
        // The XML comes wrapped in a JSON field. Posting it back unchanged must pass validation,
        // while an unknown element is refused with an exception, read through refusal.
        String mappings = json(call(get("/v1/api/web/mappings")).getContentAsString()).get("mappings").asText();
        assertTrue(mappings.contains("<mappings"));
        assertEquals(200, call(at(post("/bumblebee/v1/api/web/mappings")).contentType(MediaType.TEXT_PLAIN).content(mappings)).getStatus());
        assertTrue(refusal(() -> call(at(post("/bumblebee/v1/api/web/mappings")).contentType(MediaType.TEXT_PLAIN)
                .content("<mappings><bad/></mappings>"))).startsWith("Validation of ALM mappings XML content failed"));
    }

    @Test
    void logsAreReadAndDownloaded() throws Exception {
        assertFalse(json(call(get("/v1/api/web/logs")).getContentAsString()).get("logLines").isEmpty());
        MockHttpServletResponse download = call(get("/v1/api/web/logs/download"));
        assertEquals(200, download.getStatus());
        assertTrue(download.getContentAsByteArray().length > 0);
    }

    @Test
    void proxySettingsAreSavedAndReadBack() throws Exception {
        String proxy = "{\"host\":\"http://proxy.local\",\"port\":3128,\"user\":\"u\",\"password\":\"p\"}";
        assertEquals(200, send(at(post("/bumblebee/v1/api/web/proxy")), proxy).getStatus());
        // The settings are read before they are reset, so the assertions below check values saved
        // by this test.
        JsonNode read = json(call(get("/v1/api/web/proxy")).getContentAsString());
        // the settings are the whole server's: other tests must not go through this proxy
        ProxySettingsFile.getInstance().save(new ProxySettingsModel());
        assertEquals("http://proxy.local", read.get("host").asText());
        assertEquals(3128, read.get("port").asInt());
        // The password comes back encrypted, and decrypting it with CryptoHelper recovers "p".
        assertEquals("p", new CryptoHelper().decrypt(read.get("password").asText()));

        // A port of 70000 is refused with status 400 and a field error on "port".
        MockHttpServletResponse invalid = send(at(post("/bumblebee/v1/api/web/proxy")), "{\"port\":70000}");
        assertEquals(400, invalid.getStatus());
        assertTrue(json(invalid.getContentAsString()).get("fieldErrors").has("port"));
    }

    @Test
    void offlineRecordsAreListedAndShown() throws Exception {
        OfflineUpdateBaseRecord base = new OfflineUpdateBaseRecord();
        base.setAlmUrl("http://alm:8080/qcbin");
        base.setAlmDomain("D");
        base.setAlmProject("P");
        base.setAlmUser("u");
        base.setTemporaryDirectory("/tmp/none");
        base.setProcessingStarted(new Date());
        OfflineUpdateBulkRecord bulk = new OfflineUpdateBulkRecord();
        bulk.setBaseRecord(base);
        bulk.setFormat("junit");
        bulk.setTestPlan("Subject\\A");
        bulk.setTestLab("Root\\A");
        bulk.setTestSet("S");
        // The listing is keyed by the base record's id, so the test relies on saving the bulk
        // record also storing its base record.
        long baseId = bulkRepository.save(bulk).getBaseRecord().getId();

        // Sorting by id in descending order puts the newest record first, which is why index 0
        // must be the record just saved.
        JsonNode page = json(call(get("/v1/api/web/offline").param("page", "0").param("size", "10")
                .param("sortField", "id").param("sortDirection", "DESC")).getContentAsString());
        assertEquals(baseId, page.get("records").get(0).get("id").asLong());
        assertEquals("Root\\A", json(call(get("/v1/api/web/offline/" + baseId)).getContentAsString()).get("testLab").asText());
    }

    @Test
    void licenceStaysInForce() throws Exception {
        // The home folder starts empty, so the status is NO_LICENSE. Both an invalid licence
        // upload and storing a key are refused, with the messages checked here.
        assertEquals("NO_LICENSE", json(call(get("/v1/api/web/license")).getContentAsString()).get("status").asText());
        assertEquals("License is invalid", refusal(() -> call(at(multipart("/bumblebee/v1/api/web/license")
                .file(new MockMultipartFile("uploadfile", "my.lic", "text/plain", "not a licence".getBytes()))))));
        assertTrue(refusal(() -> call(at(post("/bumblebee/v1/api/web/license-key")).param("key", "k")))
                .startsWith("Could not store license key 'k'"));
    }
}
