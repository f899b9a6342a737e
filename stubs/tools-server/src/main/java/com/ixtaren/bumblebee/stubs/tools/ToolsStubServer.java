/*
 * Stand-in for the Sauce Labs and BrowserStack REST APIs that the annotations library calls: job
 * stop, job update and job assets (Sauce Labs), session JSON and session update (BrowserStack).
 * Jobs and sessions are kept in memory, created on first use; each keeps the fields it is sent and
 * answers from them. Any Basic credentials are accepted.
 */
package com.ixtaren.bumblebee.stubs.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToolsStubServer implements AutoCloseable {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern SAUCE_JOB = Pattern.compile("/rest/v1/([^/]+)/jobs/([^/]+)(/stop|/assets)?");
    private static final Pattern BROWSERSTACK_SESSION = Pattern.compile("/automate/sessions/([^/]+)\\.json");

    private final HttpServer server;
    private final Map<String, JsonObject> sauceJobs = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> browserStackSessions = new ConcurrentHashMap<>();

    /**
     * Listens on 127.0.0.1:port (0 picks a free port).
     */
    public ToolsStubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("tools.stub.port", 4445);
        ToolsStubServer stub = new ToolsStubServer(port);
        System.out.println("Sauce Labs / BrowserStack stand-in listening on " + stub.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The Sauce Labs job with this id, or null if nothing was sent for it.
     */
    public JsonObject getSauceJob(String id) {
        return sauceJobs.get(id);
    }

    /**
     * The BrowserStack session with this id, or null if nothing was sent for it.
     */
    public JsonObject getBrowserStackSession(String id) {
        return browserStackSessions.get(id);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Basic ")) {
                send(exchange, 401, error("Not authorized"));
                return;
            }
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Matcher sauce = SAUCE_JOB.matcher(path);
            Matcher browserStack = BROWSERSTACK_SESSION.matcher(path);
            if (sauce.matches()) {
                handleSauceJob(exchange, method, sauce.group(1), sauce.group(2), sauce.group(3));
            } else if (browserStack.matches()) {
                handleBrowserStackSession(exchange, method, browserStack.group(1));
            } else {
                send(exchange, 404, error("Not found: " + path));
            }
        } catch (RuntimeException ex) {
            send(exchange, 400, error(ex.getMessage()));
        } finally {
            exchange.close();
        }
    }

    private void handleSauceJob(HttpExchange exchange, String method, String user, String id, String action) throws IOException {
        JsonObject job = sauceJobs.computeIfAbsent(id, key -> {
            JsonObject created = new JsonObject();
            created.addProperty("id", key);
            created.addProperty("owner", user);
            created.addProperty("status", "in progress");
            return created;
        });
        if ("/stop".equals(action) && "PUT".equals(method)) {
            job.addProperty("status", "complete");
            send(exchange, 200, job);
        } else if ("/assets".equals(action) && "GET".equals(method)) {
            if (!"complete".equals(job.get("status").getAsString())) {
                send(exchange, 400, error("Job hasn't finished running"));
                return;
            }
            JsonObject assets = new JsonObject();
            assets.addProperty("sauce-log", "log.json");
            assets.addProperty("selenium-log", "selenium-server.log");
            assets.addProperty("video", "video.mp4");
            assets.add("screenshots", new com.google.gson.JsonArray());
            send(exchange, 200, assets);
        } else if (action == null && "PUT".equals(method)) {
            readBody(exchange).entrySet().forEach(e -> job.add(e.getKey(), e.getValue()));
            send(exchange, 200, job);
        } else if (action == null && "GET".equals(method)) {
            send(exchange, 200, job);
        } else {
            send(exchange, 405, error("Method not allowed"));
        }
    }

    private void handleBrowserStackSession(HttpExchange exchange, String method, String id) throws IOException {
        JsonObject session = browserStackSessions.computeIfAbsent(id, key -> {
            // These links point back at this stub's own address, whereas the session JSON that
            // BrowserStack returns links to its own hosts.
            String sessionUrl = getUrl() + "/automate/sessions/" + key;
            JsonObject created = new JsonObject();
            created.addProperty("hashed_id", key);
            created.addProperty("status", "running");
            created.addProperty("public_url", sessionUrl);
            created.addProperty("video_url", sessionUrl + "/video");
            created.addProperty("logs", sessionUrl + "/logs");
            return created;
        });
        if ("PUT".equals(method)) {
            readBody(exchange).entrySet().forEach(e -> session.add(e.getKey(), e.getValue()));
        } else if (!"GET".equals(method)) {
            send(exchange, 405, error("Method not allowed"));
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("automation_session", session);
        send(exchange, 200, answer);
    }

    private JsonObject readBody(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject json = GSON.fromJson(body, JsonObject.class);
        if (json == null) {
            throw new IllegalArgumentException("A JSON object is required");
        }
        return json;
    }

    private JsonObject error(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("error", message);
        return json;
    }

    private void send(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
