/*
 * Stand-in for the SDK's game server, on this machine: answers the install report, login, role
 * report and purchase verification with JSON computed from the posted fields ("result" 1 = ok,
 * else 0 with "msg"), and serves a plain user-center page. The app never starts it; the start and
 * the tests do.
 */
package com.sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKServer {

    private final HttpServer mServer;
    private final Map<String, List<Map<String, String>>> mRequests = Collections.synchronizedMap(new LinkedHashMap<String, List<Map<String, String>>>());

    private SDKServer(URI address) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        post("/install", "gameCode", "ptCode", "productId");
        post("/login", "gameCode", "ptCode", "device");
        post("/role", "gameCode", "ptCode", "userId", "serverCode", "roleId", "roleName");
        post("/verify", "productId", "orderId", "purchaseToken", "signature");
        mServer.createContext("/usercenter", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
                record("/usercenter", query);
                send(exchange, "text/html", "<html><body><p>User " + query.get("userId")
                        + "</p><button onclick=\"sdk.logout()\">Logout</button></body></html>");
            }
        });
    }

    /**
     * Starts the server on the host and port of baseUrl.
     */
    public static SDKServer start(String baseUrl) throws IOException {
        SDKServer server = new SDKServer(URI.create(baseUrl));
        server.mServer.start();
        return server;
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * The fields of each request the path got, oldest first.
     */
    public List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = mRequests.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    private void post(final String path, final String... required) {
        mServer.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> fields = parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                record(path, fields);
                JSONObject answer = new JSONObject();
                try {
                    String missing = null;
                    for (String name : required) {
                        String value = fields.get(name);
                        if (value == null || value.isEmpty()) {
                            missing = name;
                            break;
                        }
                    }
                    if (missing != null) {
                        answer.put("result", 0).put("msg", "missing " + missing);
                    } else {
                        answer.put("result", 1).put("msg", "ok");
                        if (path.equals("/login")) {
                            login(fields.get("device"), answer);
                        }
                    }
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                send(exchange, "application/json", answer.toString());
            }
        });
    }

    /**
     * A device always gets the same user id; the sign covers the user id and the time stamp.
     */
    private static void login(String device, JSONObject answer) throws JSONException {
        String userId = String.valueOf(Math.abs((long) device.hashCode()) % 100000000L);
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        answer.put("userId", userId)
                .put("timeStamp", timeStamp)
                .put("sign", md5(userId + timeStamp))
                .put("SID", UUID.randomUUID().toString());
    }

    private void record(String path, Map<String, String> fields) {
        List<Map<String, String>> list = mRequests.get(path);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<Map<String, String>>());
            mRequests.put(path, list);
        }
        list.add(fields);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
