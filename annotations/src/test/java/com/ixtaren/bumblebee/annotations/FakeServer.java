/*
 * Runs an HTTP server on the loopback address at a free port, and url() gives its base address.
 * The alm handler splits a multipart upload into named parts, parses the "report.xml" part as a
 * Project and echoes it back as XML. The webDriver handler hands out session ids wd1, wd2 and so
 * on, and records which sessions were deleted. Tests read projects, parts and quitSessions
 * directly after a run.
 */
package com.ixtaren.bumblebee.annotations;

import com.ixtaren.bumblebee.client.api.XmlUnmarshaller;
import com.ixtaren.bumblebee.model.Project;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test server on 127.0.0.1: receives POST /bumblebee/alm (answers with the project it got) and
 * plays a minimal W3C WebDriver endpoint under /wd/hub (new session, screenshot, quit).
 */
class FakeServer implements AutoCloseable {

    /**
     * Captures the name attribute of a part, and its content from the first blank line up to the
     * final CRLF. For "...name=\"report.xml\"\r\n\r\n<p/>\r\n" it gives "report.xml" and "<p/>".
     * Chunks without a name, such as the closing "--\r\n", do not match.
     */
    private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"[\\s\\S]*?\r\n\r\n([\\s\\S]*)\r\n$");

    /**
     * parts is keyed by form field name, so a later part with the same name replaces an earlier
     * one.
     */
    final List<Project> projects = new ArrayList<>();
    final Map<String, String> parts = new LinkedHashMap<>();
    final List<String> quitSessions = new ArrayList<>();
    private final HttpServer server;
    /**
     * Numbers the sessions in the order they are created, so the first one is wd1.
     */
    private int sessions;

    FakeServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/bumblebee/alm", this::alm);
        server.createContext("/wd/hub/session", this::webDriver);
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The handlers are synchronized because they change lists and counters that the test thread
     * reads.
     */
    private synchronized void alm(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // Assumes a multipart Content-Type. The boundary is everything after "boundary=".
        String boundary = type.substring(type.indexOf("boundary=") + 9);
        // ISO-8859-1 maps each byte to one char and back, so binary attachment bytes survive the
        // string round trip.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        // The boundary is quoted because it may contain regex characters.
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            Matcher matcher = PART.matcher(part);
            if (matcher.find()) {
                parts.put(matcher.group(1), matcher.group(2));
            }
        }
        // A request without a "report.xml" part fails here.
        Project project = XmlUnmarshaller.THE_INSTANCE.parse(
                new ByteArrayInputStream(parts.get("report.xml").getBytes(StandardCharsets.ISO_8859_1)), Project.class);
        projects.add(project);
        send(exchange, "application/xml", XmlUnmarshaller.THE_INSTANCE.marshall(project));
    }

    private synchronized void webDriver(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // The request body is drained before the reply is sent.
        exchange.getRequestBody().readAllBytes();
        if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/session")) {
            send(exchange, "application/json", "{\"value\":{\"sessionId\":\"wd" + (++sessions) + "\",\"capabilities\":{\"browserName\":\"fake\"}}}");
        } else if (path.endsWith("/screenshot")) {
            send(exchange, "application/json", "{\"value\":\"iVBORw0KGgo=\"}");
        } else {
            // A DELETE on /session/{id} records the id as quit. Every other command gets a null
            // value.
            if ("DELETE".equals(exchange.getRequestMethod())) {
                quitSessions.add(path.substring(path.lastIndexOf('/') + 1));
            }
            send(exchange, "application/json", "{\"value\":null}");
        }
    }

    private void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        // The exact byte length is given, so the response is sent with a fixed length.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
