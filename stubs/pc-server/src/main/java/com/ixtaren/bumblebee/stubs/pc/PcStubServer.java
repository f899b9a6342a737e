/*
 * Stand-in for the Performance Center server: a small HTTP server that serves the LoadTest REST
 * calls the Bumblebee server makes (authenticate, logout, start run, run status, results list,
 * result data, collate, analyze), in PC's XML namespace. Runs are kept in memory and move through
 * PC's run states on successive status polls.
 */
package com.ixtaren.bumblebee.stubs.pc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class PcStubServer implements AutoCloseable {

    public static final String NAMESPACE = "http://www.hp.com/PC/REST/API";
    static final String DO_NOT_COLLATE = "Do Not Collate";
    static final String COLLATE_AND_ANALYZE = "Collate And Analyze";
    static final List<String> POST_RUN_ACTIONS = Arrays.asList(DO_NOT_COLLATE, "Collate Results", COLLATE_AND_ANALYZE);
    static final String INITIALIZING = "Initializing";
    static final String RUNNING = "Running";
    static final String BEFORE_COLLATING = "Before Collating Results";
    static final String COLLATING = "Collating Results";
    static final String FAILED_COLLATING = "Failed Collating Results";
    static final String BEFORE_ANALYSIS = "Before Creating Analysis Data";
    static final String ANALYZING = "Creating Analysis Data";
    static final String FAILED_ANALYSIS = "Failed Creating Analysis Data";
    static final String FINISHED = "Finished";

    private static final String API_PATH = "/LoadTest/rest/";
    private static final String SESSION_COOKIE = "LWSSO_COOKIE_KEY";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final Map<Integer, PcRun> runs = new ConcurrentHashMap<>();
    private final AtomicInteger nextRunId = new AtomicInteger(1);
    private final AtomicInteger collateFailures;
    private final AtomicInteger analyzeFailures;

    /**
     * Listens on 127.0.0.1:port (0 picks a free port). The first collateFailures collations and
     * the first analyzeFailures analyses end in PC's failed states.
     */
    public PcStubServer(int port, int collateFailures, int analyzeFailures) throws IOException {
        this.collateFailures = new AtomicInteger(collateFailures);
        this.analyzeFailures = new AtomicInteger(analyzeFailures);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(API_PATH, this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        PcStubServer stub = new PcStubServer(Integer.getInteger("pc.stub.port", 8090), Integer.getInteger("pc.stub.collateFailures", 0),
            Integer.getInteger("pc.stub.analyzeFailures", 0));
        System.out.println("Performance Center stand-in listening on " + stub.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().substring(API_PATH.length()).split("/");
            boolean get = "GET".equals(exchange.getRequestMethod());
            if (path.length == 2 && "authentication-point".equals(path[0])) {
                if ("authenticate".equals(path[1])) {
                    authenticate(exchange);
                } else {
                    // Any name under authentication-point other than authenticate is treated as a
                    // logout here, not only logout, and it answers 200 even without a session.
                    String session = sessionOf(exchange);
                    if (session != null) {
                        sessions.remove(session);
                    }
                    send(exchange, 200, null, null);
                }
            } else if (sessionOf(exchange) == null && user(exchange) == null) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"LoadTest\"");
                sendError(exchange, 401, "Authentication required");
            } else if (path.length >= 5 && "domains".equals(path[0]) && "projects".equals(path[2]) && "runs".equalsIgnoreCase(path[4])) {
                String project = path[1] + '/' + path[3];
                if (path.length == 5 && !get) {
                    startRun(exchange, project);
                    return;
                }
                PcRun run = runs.get(Integer.valueOf(path[5]));
                if (run == null || !run.project.equals(project)) {
                    sendError(exchange, 404, "Run with ID " + path[5] + " does not exist");
                    return;
                }
                synchronized (run) {
                    handleRun(exchange, run, Arrays.copyOfRange(path, 6, path.length), get);
                }
            } else {
                sendError(exchange, 404, "Unknown resource");
            }
        } catch (IllegalArgumentException | IllegalStateException ex) {
            sendError(exchange, 400, ex.getMessage());
        } catch (Exception ex) {
            sendError(exchange, 500, String.valueOf(ex));
        } finally {
            exchange.close();
        }
    }

    private void handleRun(HttpExchange exchange, PcRun run, String[] rest, boolean get) throws IOException {
        if (rest.length == 0 && get) {
            run.poll();
            send(exchange, 200, "application/xml", run.toXml());
        } else if (rest.length == 1 && "results".equalsIgnoreCase(rest[0]) && get) {
            StringBuilder xml = new StringBuilder("<RunResults xmlns=\"" + NAMESPACE + "\">");
            for (String[] result : run.results()) {
                xml.append("<RunResult><ID>").append(result[0]).append("</ID><Name>").append(result[1]).append("</Name><Type>")
                    .append(result[2]).append("</Type><RunID>").append(run.id).append("</RunID></RunResult>");
            }
            send(exchange, 200, "application/xml", xml.append("</RunResults>").toString());
        } else if (rest.length == 3 && "results".equalsIgnoreCase(rest[0]) && "data".equals(rest[2]) && get) {
            String data = run.data(rest[1]);
            if (data == null) {
                sendError(exchange, 404, "Result with ID " + rest[1] + " does not exist for run " + run.id);
            } else {
                send(exchange, 200, "application/octet-stream", data);
            }
        } else if (rest.length == 1 && "collate".equals(rest[0]) && !get) {
            run.lateAction(COLLATING, BEFORE_COLLATING, FAILED_COLLATING);
            send(exchange, 200, null, null);
        } else if (rest.length == 1 && "analyze".equals(rest[0]) && !get) {
            run.lateAction(ANALYZING, BEFORE_ANALYSIS, FAILED_ANALYSIS);
            send(exchange, 200, null, null);
        } else {
            sendError(exchange, 404, "Unknown resource");
        }
    }

    private void authenticate(HttpExchange exchange) throws IOException {
        if (user(exchange) == null) {
            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"LoadTest\"");
            sendError(exchange, 401, "Authentication failed");
            return;
        }
        String session = UUID.randomUUID().toString();
        sessions.add(session);
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
        send(exchange, 200, null, null);
    }

    private void startRun(HttpExchange exchange, String project) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document body = factory.newDocumentBuilder().parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
        String action = text(body, "PostRunAction");
        if (!POST_RUN_ACTIONS.contains(action)) {
            throw new IllegalArgumentException("Unknown PostRunAction: " + action);
        }
        String hours = text(body, "Hours");
        String minutes = text(body, "Minutes");
        // The timeslot length is only stored and reported: no timeslot is reserved and nothing
        // ends the run when it runs out, as Performance Center does when a timeslot ends.
        int timeslot = (hours == null ? 0 : Integer.parseInt(hours)) * 60 + (minutes == null ? 0 : Integer.parseInt(minutes));
        PcRun run = new PcRun(nextRunId.getAndIncrement(), project, Integer.parseInt(String.valueOf(text(body, "TestID"))),
            Integer.parseInt(String.valueOf(text(body, "TestInstanceID"))), action, timeslot, Boolean.parseBoolean(text(body, "VudsMode")));
        runs.put(run.id, run);
        send(exchange, 201, "application/xml", run.toXml());
    }

    /**
     * Reads the request body by local names, in PC's namespace or in none.
     */
    private static String text(Document document, String localName) {
        NodeList nodes = document.getElementsByTagNameNS("*", localName);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    private String sessionOf(HttpExchange exchange) {
        for (String cookies : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && SESSION_COOKIE.equals(pair[0]) && sessions.contains(pair[1])) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private static String user(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        // Any non-empty user name passes and the password is never compared, unlike Performance
        // Center, which checks the credentials against its users.
        String user = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2)[0];
        return user.isEmpty() ? null : user;
    }

    private static void sendError(HttpExchange exchange, int status, String message) throws IOException {
        send(exchange, status, "application/xml",
            "<Exception xmlns=\"" + NAMESPACE + "\"><ExceptionMessage>" + escape(message) + "</ExceptionMessage></Exception>");
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * One run. Each status poll moves it one state on: Initializing, Running, then by the post-run
     * action to Before Collating Results, or through Collating Results to Before Creating Analysis
     * Data, or on through Creating Analysis Data to Finished. Late collate and analyze move a
     * run that waits (or failed) there on again; the next poll shows the state they set.
     */
    private final class PcRun {

        private final int id;
        private final String project;
        private final int testId;
        private final int testInstanceId;
        private final String postRunAction;
        private final int timeslotMinutes;
        private final boolean vudsMode;
        private final long started = System.currentTimeMillis();
        private final List<String> history = new ArrayList<>();
        private String state;
        private boolean late;
        private boolean held;

        PcRun(int id, String project, int testId, int testInstanceId, String postRunAction, int timeslotMinutes, boolean vudsMode) {
            this.id = id;
            this.project = project;
            this.testId = testId;
            this.testInstanceId = testInstanceId;
            this.postRunAction = postRunAction;
            this.timeslotMinutes = timeslotMinutes;
            this.vudsMode = vudsMode;
            moveTo(INITIALIZING);
        }

        /**
         * States change only when the run is polled, one step per poll, not with elapsed time or
         * load, so a run that is never polled stays where it is, while a real run goes on by
         * itself.
         */
        void poll() {
            if (held) {
                held = false;
            } else if (INITIALIZING.equals(state)) {
                moveTo(RUNNING);
            } else if (RUNNING.equals(state)) {
                moveTo(DO_NOT_COLLATE.equals(postRunAction) ? BEFORE_COLLATING : COLLATING);
            } else if (COLLATING.equals(state)) {
                moveTo(fails(collateFailures) ? FAILED_COLLATING : COLLATE_AND_ANALYZE.equals(postRunAction) && !late ? ANALYZING : BEFORE_ANALYSIS);
            } else if (ANALYZING.equals(state)) {
                moveTo(fails(analyzeFailures) ? FAILED_ANALYSIS : FINISHED);
            }
        }

        void lateAction(String next, String waiting, String failed) {
            if (!waiting.equals(state) && !failed.equals(state)) {
                throw new IllegalStateException("Run " + id + " is in state " + state + ", expected " + waiting + " or " + failed);
            }
            late = true;
            held = true;
            moveTo(next);
        }

        private boolean fails(AtomicInteger failures) {
            return failures.getAndUpdate(count -> Math.max(0, count - 1)) > 0;
        }

        private void moveTo(String newState) {
            state = newState;
            history.add(Instant.now() + " " + newState);
        }

        /**
         * ID, name and type of each result file: the output log always, the raw results once
         * collated, the HTML report once analyzed.
         */
        List<String[]> results() {
            List<String[]> results = new ArrayList<>();
            results.add(new String[] {"1", "output_" + id + ".txt", "Output Log"});
            if (history.stream().anyMatch(line -> line.endsWith(ANALYZING))) {
                results.add(new String[] {"2", "RawResults_" + id + ".txt", "RAW RESULTS"});
            }
            if (FINISHED.equals(state)) {
                results.add(new String[] {"3", "Reports_" + id + ".html", "HTML REPORT"});
            }
            return results;
        }

        String data(String resultId) {
            if (results().stream().noneMatch(result -> result[0].equals(resultId))) {
                return null;
            }
            // The data are short texts built from the run's own fields and history, not files that
            // a load test produced, as Performance Center serves.
            switch (resultId) {
                case "1":
                    return String.join(System.lineSeparator(), history) + System.lineSeparator();
                case "2":
                    return "TestID=" + testId + "\nTestInstanceID=" + testInstanceId + "\nPostRunAction=" + postRunAction + "\nTimeslot=" + timeslotMinutes
                        + "\nVudsMode=" + vudsMode + "\n";
                default:
                    return "<html><body><h1>Run " + id + "</h1><p>State: " + state + ", duration: " + duration() + " minute(s)</p></body></html>";
            }
        }

        private long duration() {
            return (System.currentTimeMillis() - started) / 60000;
        }

        String toXml() {
            // TimeslotID repeats the run ID here rather than naming a timeslot reserved for the
            // run.
            return "<Run xmlns=\"" + NAMESPACE + "\"><ID>" + id + "</ID><TestID>" + testId + "</TestID><TestInstanceID>" + testInstanceId
                + "</TestInstanceID><PostRunAction>" + postRunAction + "</PostRunAction><TimeslotID>" + id + "</TimeslotID><RunState>" + state + "</RunState><Duration>" + duration() + "</Duration></Run>";
        }
    }
}
