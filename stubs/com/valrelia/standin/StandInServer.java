/*
 * Stand-in for the platform's account, pay and report server (and the data-collection server):
 * a plain in-memory HTTP server on 127.0.0.1 for tests and the start example. Not the real service.
 * Each area registers its routes: AccountRoutes (login, register, config, reports), PayRoutes, DcRoutes.
 */
package com.valrelia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {

    /** One request as the server saw it: form and query parameters merged. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** Answers a request: a JSONObject, a String or a byte[] (sent as it is). */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Every request received, oldest first, so that a test can read what was sent. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    public final AccountRoutes account;
    public final PayRoutes pay;
    public final DcRoutes dc;

    public StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        account = new AccountRoutes(this);
        pay = new PayRoutes(this);
        dc = new DcRoutes(this);
        http.start();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The base URL, e.g. http://127.0.0.1:41234 */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The requests received on a path, oldest first. */
    public List<Request> requestsTo(String path) {
        List<Request> found = new CopyOnWriteArrayList<>();
        for (Request r : requests) {
            if (r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.contains("form-urlencoded")) {
            parseForm(new String(body, "UTF-8"), params);
        }
        String path = exchange.getRequestURI().getPath();
        Request request = new Request(path, params);
        requests.add(request);
        Route route = routes.get(path);
        int status = 200;
        byte[] out;
        try {
            Object answer = route == null ? null : route.handle(request);
            if (answer == null) {
                status = 404;
                out = new byte[0];
            } else if (answer instanceof byte[]) {
                out = (byte[]) answer;
            } else {
                out = answer.toString().getBytes("UTF-8");
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The envelope ValreLiaAuth parses: {"code":..,"message":..}. */
    public static JSONObject answer(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
