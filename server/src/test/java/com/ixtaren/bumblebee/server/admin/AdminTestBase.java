/*
 * Starts the whole application with MockMvc and all its filters, on an empty temporary base
 * folder, for the admin tests. Each request goes through the /bumblebee context path: at sets it
 * on builders whose URI already carries the prefix, and get builds both. adminToken obtains a
 * bearer token through the OAuth password grant, json parses response bodies, and refusal returns
 * the message a refused call is thrown with.
 */
package com.ixtaren.bumblebee.server.admin;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.ixtaren.bumblebee.server.BumblebeeServerApplication;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

import javax.servlet.ServletException;

import org.junit.jupiter.api.function.Executable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The whole server with all its filters (security and licence), on an empty base folder, called
 * through MockMvc under the context path /bumblebee.
 */
@SpringBootTest(classes = BumblebeeServerApplication.class)
@AutoConfigureMockMvc
abstract class AdminTestBase {

    static {
        try {
            // Runs at class load, before the Spring context is built, so the application starts on
            // a new empty folder.
            System.setProperty("bumblebee.home", Files.createTempDirectory("bumblebee-admin").toString());
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * A single shared parser is used for every response body.
     */
    protected static final ObjectMapper JSON = new ObjectMapper();

    @Autowired
    protected MockMvc mvc;

    protected static MockHttpServletRequestBuilder at(MockHttpServletRequestBuilder builder) {
        // MockMvc requires the context path to be a prefix of the request URI, so callers pass
        // paths that already begin with /bumblebee.
        return builder.contextPath("/bumblebee");
    }

    protected static MockHttpServletRequestBuilder get(String path) {
        // Adds the prefix and the context path together, so get("/version") requests
        // /bumblebee/version. In subclasses it is used in place of MockMvcRequestBuilders.get.
        return at(MockMvcRequestBuilders.get("/bumblebee" + path));
    }

    /** A token of the seeded administrator, through the password grant. */
    protected String adminToken() throws Exception {
        // The OAuth client's id and secret travel as HTTP Basic credentials, Base64-encoded as
        // that scheme requires.
        String client = Base64.getEncoder().encodeToString("bumblebee-web:bumblebee-web-secret".getBytes());
        String body = mvc.perform(at(post("/bumblebee/oauth/token")).header("Authorization", "Basic " + client)
                .param("grant_type", "password").param("username", "admin").param("password", "admin"))
                .andReturn().getResponse().getContentAsString();
        // If the grant fails and the body has no access_token, get returns null and asText throws,
        // failing the test at sign-in.
        return "Bearer " + JSON.readTree(body).get("access_token").asText();
    }

    protected static JsonNode json(String body) throws IOException {
        return JSON.readTree(body);
    }

    /** The message of the error a call is refused with (not the servlet's wrapper). */
    protected static String refusal(Executable call) {
        try {
            call.execute();
        } catch (Throwable ex) {
            // The cause chain is walked outward in, skipping servlet wrappers, and the first other
            // exception's message is returned.
            for (Throwable cause = ex; cause != null; cause = cause.getCause()) {
                if (!(cause instanceof ServletException)) {
                    return cause.getMessage();
                }
            }
        }
        // Reached when the call completes normally or every cause is a ServletException; either
        // way the test fails.
        throw new AssertionError("Not refused");
    }
}
