package com.iot.angico.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers, which can't be had: a small working replacement that answers the
 * endpoints the Api classes call, keeps its state in memory and seeds it from stub/stub-data.json.
 * It binds the system property stub.ip (127.0.0.1) on port 80; the JVM's hosts file points the
 * Api classes' host names there. Answers are {"rs_code":1000,...} on success, else a rs_msg.
 */
public class StubServer {

    public static final int OK = 1000;
    public static final int FAIL = 1001;

    /** One endpoint: it reads the request and answers a JSON object. */
    public interface Route {
        Object handle(Request request);
    }

    /** A request's path and parameters, from the query string and a form body together. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;

        Request(String path, byte[] body) {
            this.path = path;
            this.body = body;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private static StubServer instance;

    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer server;
    /** The server's whole state, seeded from the data file; routes read and change it. */
    public JSONObject data;
    /** Files uploaded to the server, by the path that serves them. */
    public final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> answered = new HashMap<>();
    /** The one placeholder image that every other picture path (.png, .jpg) is answered with. */
    private final byte[] placeholder;

    private StubServer() {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub/placeholder.png")) {
            placeholder = readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        reset();
    }

    /** Starts the server once for this JVM and returns it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            StubServer stub = new StubServer();
            Routes.register(stub);
            try {
                String ip = System.getProperty("stub.ip", "127.0.0.1");
                int port = Integer.getInteger("stub.port", 80);
                stub.server = HttpServer.create(new InetSocketAddress(ip, port), 0);
            } catch (IOException e) {
                throw new IllegalStateException("the server stand-in can't bind its address", e);
            }
            stub.server.createContext("/", stub::serve);
            stub.server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "stub-server");
                thread.setDaemon(true);
                return thread;
            }));
            stub.server.start();
            instance = stub;
        }
        return instance;
    }

    /** Puts the state back as the data file has it. */
    public synchronized void reset() {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub/stub-data.json")) {
            data = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
            files.clear();
            answered.clear();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** How many requests of the path have been answered since the last reset. */
    public synchronized int answered(String path) {
        Integer count = answered.get(path);
        return count == null ? 0 : count;
    }

    /** Answers the path with the route, and hands back the route it answered with before. */
    public Route route(String path, Route route) {
        return routes.put(path, route);
    }

    public static JSONObject ok() {
        JSONObject json = new JSONObject();
        json.put("rs_code", OK);
        return json;
    }

    public static JSONObject ok(String key, Object value) {
        JSONObject json = ok();
        json.put(key, value);
        return json;
    }

    public static JSONObject fail(String message) {
        JSONObject json = new JSONObject();
        json.put("rs_code", FAIL);
        json.put("rs_msg", message);
        return json;
    }

    /** A new object with just the given keys of another. */
    static JSONObject pick(JSONObject from, String... keys) {
        JSONObject to = new JSONObject();
        for (String key : keys) {
            to.put(key, from.get(key));
        }
        return to;
    }

    /** The item of the list whose key holds the id, or null. */
    static JSONObject find(JSONArray list, String key, int id) {
        for (Object item : list) {
            if (((JSONObject) item).getIntValue(key) == id) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** A list of the state that the data file doesn't seed, made empty on first use. */
    static JSONArray runtime(StubServer server, String key) {
        if (!server.data.containsKey(key)) {
            server.data.put(key, new JSONArray());
        }
        return server.data.getJSONArray(key);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestURI().getPath(), readAll(exchange.getRequestBody()));
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(request.body, StandardCharsets.UTF_8), request.params);
        }
        Route route = routes.get(request.path);
        byte[] answer;
        String contentType = "application/json; charset=utf-8";
        int status = 200;
        if (route == null && isPicture(request.path)) {
            synchronized (this) {
                answer = files.containsKey(request.path) ? files.get(request.path) : placeholder;
            }
            contentType = request.path.endsWith(".png") ? "image/png" : "image/jpeg";
        } else if (route == null) {
            status = 404;
            answer = fail("no such endpoint: " + request.path).toJSONString().getBytes(StandardCharsets.UTF_8);
        } else {
            Object result;
            synchronized (this) {
                result = route.handle(request);
                answered.merge(request.path, 1, Integer::sum);
            }
            if (result instanceof byte[]) {
                answer = (byte[]) result;
                contentType = request.path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
            } else if (result instanceof String) {
                answer = ((String) result).getBytes(StandardCharsets.UTF_8);
                contentType = "text/html; charset=utf-8";
            } else {
                answer = JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8);
            }
        }
        System.out.println("stub " + request.path + " " + request.params + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static boolean isPicture(String path) {
        String name = path.toLowerCase();
        return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg");
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
