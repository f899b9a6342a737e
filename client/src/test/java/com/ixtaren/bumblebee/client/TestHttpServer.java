/*
 * The constructor binds and starts the server at once, and a handler on "/" serves every path.
 * Tests register answers with respond, call the client against url(), then look at requests or
 * last(). The request list and the answer map are shared between the server threads and the test
 * thread, which is why both are concurrent collections.
 */
package com.ixtaren.bumblebee.client;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.IOUtils;

/**
 * An HTTP server on 127.0.0.1 that records each request and answers with the body set for its
 * path (404 when none is set).
 */
public class TestHttpServer implements AutoCloseable {

    public static class Request {
        public String method;
        public String path;
        public String query;
        public String body;
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> responses = new ConcurrentHashMap<>();
    private final HttpServer server;

    public TestHttpServer() throws IOException {
        // Port 0 lets the system pick a free port; url() reads back the real one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath();
            request.query = exchange.getRequestURI().getQuery();
            // ISO_8859_1 maps every byte to one char, so binary multipart parts do not break the
            // text the tests search in.
            request.body = new String(IOUtils.toByteArray(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
            requests.add(request);
            // Answers are looked up by path only; the query string plays no part in choosing one.
            byte[] body = responses.get(request.path);
            exchange.getResponseHeaders().add("Content-Type", "application/xml");
            // Length -1 sends no body (the 404 case); a body of length 0 makes HttpServer use
            // chunked encoding, which still ends empty.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            // Closing the response stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public TestHttpServer respond(String path, String body) {
        return respond(path, body.getBytes(StandardCharsets.UTF_8));
    }

    public TestHttpServer respond(String path, byte[] body) {
        // A second call for the same path replaces the earlier answer, so a test can switch a path
        // from failing to succeeding.
        responses.put(path, body);
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Throws IndexOutOfBoundsException when no request has arrived yet.
     */
    public Request last() {
        return requests.get(requests.size() - 1);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
