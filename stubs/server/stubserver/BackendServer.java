/*
 * Stand-in for the app's backend, which can't be had: a plain JDK HTTP server that answers the
 * app's paths under /lehui/mobile/... in memory, in the app's ResponseEntity envelope.
 * Tests start it in-process on a free loopback port; main() starts it alone.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One path's work: returns what goes into responseObject, or throws Fail. */
    public interface Route {
        Object handle(Request request) throws IOException;
    }

    /** A refused request: success false with the server's message. */
    public static class Fail extends RuntimeException {
        final String errorCode;

        public Fail(String errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }

        public Fail(String message) {
            this("10001", message);
        }
    }

    /** A success with its own message beside what goes into responseObject (may be null). */
    public static class Answer {
        final String message;
        final Object result;

        public Answer(String message, Object result) {
            this.message = message;
            this.result = result;
        }
    }

    /** What the app sent: form or multipart fields, uploaded files and the caller's account. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<File>> files = new LinkedHashMap<>();
        public JSONObject account;

        Request(String path) {
            this.path = path;
        }

        /** A field, "" when absent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** The first file sent under the name, or null. */
        public File file(String name) {
            List<File> list = files.get(name);
            return list == null || list.isEmpty() ? null : list.get(0);
        }

        /** The logged-in account this request's sessionId names; refused without one. */
        public JSONObject user() {
            if (account == null) {
                throw new Fail("10002", "请先登录");
            }
            return account;
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final File uploads;
    public final Store store = new Store();
    public final AccountPaths accounts;
    public final ContactPaths contacts;
    public final SelfPaths self;
    public final SchedulePaths schedules;
    public final ArrangementPaths arrangements;
    public final DetailPaths details;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        uploads = Files.createTempDirectory("stubserver").toFile();
        accounts = new AccountPaths(this);
        contacts = new ContactPaths(this);
        self = new SelfPaths(this);
        schedules = new SchedulePaths(this);
        arrangements = new ArrangementPaths(this);
        details = new DetailPaths(this);
    }

    /** Starts a server on the port (0: a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8083);
        System.out.println("stub backend on " + server.host());
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** What the login screen's server field takes. */
    public String host() {
        return "127.0.0.1:" + port();
    }

    /** Registers a path, e.g. "/mobile/login/login"; paths match case-insensitively. */
    public void route(String path, Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), route);
    }

    /** Keeps an uploaded file and gives the URL it is served back at. */
    public String keep(File file, String name) throws IOException {
        String stored = System.nanoTime() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.copy(file.toPath(), new File(uploads, stored).toPath());
        return "http://" + host() + "/lehui/upload/" + stored;
    }

    /** Serves bytes made here (e.g. a QR image) at a URL. */
    public String keep(byte[] data, String name) throws IOException {
        File tmp = File.createTempFile("stub", name, uploads);
        Files.write(tmp.toPath(), data);
        return keep(tmp, name);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            if (path.startsWith("/lehui/upload/")) {
                File f = new File(uploads, path.substring("/lehui/upload/".length()).replace("/", ""));
                send(ex, f.isFile() ? 200 : 404, f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
                return;
            }
            if (path.startsWith("/lehui")) {
                path = path.substring("/lehui".length());
            }
            Route route = routes.get(path.toLowerCase(Locale.ROOT));
            if (route == null) {
                send(ex, 404, ("no such path " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = new Request(path);
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                parseForm(query, request.params);
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type, request, uploads);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), request.params);
            }
            JSONObject envelope = new JSONObject(true);
            synchronized (store) {
                request.account = store.session(request.p("sessionId"));
                try {
                    Object result = route.handle(request);
                    String message = "操作成功.";
                    if (result instanceof Answer) {
                        message = ((Answer) result).message;
                        result = ((Answer) result).result;
                    }
                    envelope.put("success", true);
                    envelope.put("errorCode", "");
                    envelope.put("errorMessage", "");
                    envelope.put("message", message);
                    if (result != null) {
                        envelope.put("responseObject", result instanceof String ? result : JSON.toJSONString(result));
                    }
                } catch (Fail fail) {
                    envelope.put("success", false);
                    envelope.put("errorCode", fail.errorCode);
                    envelope.put("errorMessage", fail.getMessage());
                    envelope.put("message", "");
                }
            }
            send(ex, 200, envelope.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", status == 200 ? "application/json;charset=UTF-8" : "text/plain;charset=UTF-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A JSON array sent as a parameter; an empty one when nothing was sent. */
    static JSONArray array(String json) {
        return json.trim().isEmpty() ? new JSONArray() : JSON.parseArray(json);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
