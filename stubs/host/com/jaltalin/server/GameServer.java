/*
 * Stand-in for the game's server (not here), run by the Unity host and by the tests on localhost,
 * at the port that the manifest's order-query and statistics settings name.
 * /order builds an order from the posted form (game_id, server_id, account_id, amount, callbackInfo),
 * or answers a status other than "0" when a field is missing; /sts records a statistics event;
 * /update.apk serves a game update to download.
 */
package com.jaltalin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
    public static final int PORT = 18776;
    public static final byte[] UPDATE_APK = "update package".getBytes(StandardCharsets.UTF_8);
    /** the orderInfo of each order made, and the form of each statistics event received */
    public static final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    private static HttpServer sServer;

    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        sServer.createContext("/order", exchange -> {
            Map<String, String> form = readForm(exchange);
            String reply;
            try {
                JSONObject order = new JSONObject();
                for (String field : new String[] { "game_id", "server_id", "account_id", "amount", "callbackInfo" }) {
                    if (form.get(field) == null) {
                        throw new IllegalArgumentException("missing " + field);
                    }
                }
                order.put("callbackInfo", form.get("callbackInfo"));
                order.put("notifyUrl", "http://localhost:" + PORT + "/notify");
                order.put("amount", form.get("amount"));
                order.put("cpOrderId", form.get("game_id") + "-" + System.nanoTime());
                order.put("accountId", form.get("account_id"));
                order.put("signType", "MD5");
                order.put("sign", md5(order.getString("accountId") + order.getString("amount") + order.getString("callbackInfo")
                        + order.getString("cpOrderId") + order.getString("notifyUrl")));
                orders.add(order);
                reply = new JSONObject().put("status", "0").put("data", new JSONObject().put("orderInfo", order)).toString();
            } catch (Exception e) {
                reply = "{\"status\":\"1\",\"message\":\"" + e.getMessage() + "\",\"data\":{}}";
            }
            System.out.println("game server: order " + form + " -> " + reply);
            send(exchange, reply.getBytes(StandardCharsets.UTF_8));
        });
        sServer.createContext("/sts", exchange -> {
            Map<String, String> form = readForm(exchange);
            events.add(form);
            System.out.println("game server: statistics event " + form);
            send(exchange, "{\"status\":\"0\"}".getBytes(StandardCharsets.UTF_8));
        });
        sServer.createContext("/update.apk", exchange -> send(exchange, UPDATE_APK));
        sServer.start();
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("utf-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
