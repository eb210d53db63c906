// Stand-in for the SDK's server (accounts, payment vendors and posts, reports), written from the
// requests RequestFactory makes and the replies its callers parse. It keeps everything in memory and
// listens on the loopback address only. Vendors and in-app items come from catalog.json beside this
// file (read from the class path). Start it with start() in a test, or run main and point the app's
// server setting (system property garvitia.server) at the url it prints.
package com.garvitia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class SdkServer {

    private static class Account {
        String id, username, password, email = "";
    }

    private final HttpServer server;
    private final String url;
    private final JsonObject catalog;
    private final Map<String, Account> accountsById = new HashMap<>();
    private final Map<String, Account> accountsByName = new HashMap<>();
    private final Map<String, Account> accountsByDevice = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>(); // token -> user id
    private final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private final List<Map<String, String>> payments = new ArrayList<>();
    private int nextId = 1000;

    private SdkServer(int port) throws IOException {
        InputStream in = SdkServer.class.getResourceAsStream("catalog.json");
        if (in == null)
            throw new IOException("com/garvitia/server/catalog.json is not on the class path");
        catalog = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        in.close();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                SdkServer.this.handle(exchange);
            }
        });
        server.start();
        String host = server.getAddress().getAddress().getHostAddress();
        if (host.contains(":"))
            host = "[" + host + "]";
        url = "http://" + host + ":" + server.getAddress().getPort() + "/";
    }

    /** Starts a server on a free loopback port. */
    public static SdkServer start() {
        return start(0);
    }

    public static SdkServer start(int port) {
        try {
            return new SdkServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Base URL, with a trailing "/". */
    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addAccount(String username, String password) {
        newAccount(username, password);
    }

    /** Every form received on this path (e.g. "payment/post"), in order; an icon GET adds an empty one. */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = requests.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    /** The payment posts the server accepted, in order. */
    public synchronized List<Map<String, String>> payments() {
        return new ArrayList<>(payments);
    }

    public static void main(String[] args) throws Exception {
        SdkServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
        Thread.currentThread().join();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.startsWith("icon/") && path.endsWith(".png")) {
            if (!requests.containsKey(path))
                requests.put(path, new ArrayList<Map<String, String>>());
            requests.get(path).add(new LinkedHashMap<String, String>());
            reply(exchange, 200, "image/png", png(path.hashCode()));
            return;
        }
        Map<String, String> form = parseForm(exchange);
        JsonElement answer = answer(path, form);
        if (answer == null) {
            reply(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        List<Map<String, String>> list = requests.get(path);
        if (list == null) {
            list = new ArrayList<>();
            requests.put(path, list);
        }
        list.add(form);
        reply(exchange, 200, "application/json", answer.toString().getBytes("UTF-8"));
    }

    private JsonElement answer(String path, Map<String, String> form) {
        Account account;
        switch (path) {
            case "account/device":
                if (empty(form.get("device_id")))
                    return refuse(400, "Missing device id");
                account = accountsByDevice.get(form.get("device_id"));
                if (account == null) {
                    account = newAccount("guest" + (nextId + 1), UUID.randomUUID().toString().substring(0, 8));
                    accountsByDevice.put(form.get("device_id"), account);
                }
                return ok(login(account, newToken(account)));
            case "account/session":
                account = session(form);
                if (account == null)
                    return refuse(401, "Session expired, please log in again");
                return ok(login(account, form.get("token")));
            case "account/login":
                account = accountsByName.get(form.get("username"));
                if (account == null || !account.password.equals(form.get("password")))
                    return refuse(403, "Wrong user name or password");
                return ok(login(account, newToken(account)));
            case "account/userdata":
                account = session(form);
                if (account == null)
                    return refuse(401, "Session expired, please log in again");
                return ok(user(account));
            case "account/password":
                account = session(form);
                if (account == null)
                    return refuse(401, "Session expired, please log in again");
                if (!account.password.equals(form.get("old_password")))
                    return refuse(403, "Wrong old password");
                if (empty(form.get("new_password")))
                    return refuse(400, "New password is empty");
                account.password = form.get("new_password");
                return ok(new JsonObject());
            case "account/logout":
                tokens.remove(form.get("token"));
                return ok(new JsonObject());
            case "payment/vendor":
                JsonElement vendors = catalog.getAsJsonObject("vendors").get(form.get("goods_id") == null ? "" : form.get("goods_id"));
                if (vendors == null)
                    return refuse(404, "Goods not found");
                JsonObject answer = ok(withIconUrls(vendors.getAsJsonArray()));
                answer.addProperty("reference", "REF" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
                return answer;
            case "payment/inapp":
                return ok(withIconUrls(catalog.getAsJsonArray("inapp")));
            case "payment/post":
                if (empty(form.get("user_id")) || empty(form.get("purchase_token")))
                    return refuse(400, "Payment refused: user id or purchase token is missing");
                payments.add(form);
                return ok(new JsonObject());
            case "report/userdetail":
            case "report/newrole":
            case "report/error":
                return ok(new JsonObject());
            default:
                return null;
        }
    }

    private Account newAccount(String username, String password) {
        Account account = new Account();
        account.id = String.valueOf(++nextId);
        account.username = username;
        account.password = password;
        accountsById.put(account.id, account);
        accountsByName.put(username, account);
        return account;
    }

    private String newToken(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.id);
        return token;
    }

    /** The account whose token this is, or null. */
    private Account session(Map<String, String> form) {
        String userId = tokens.get(form.get("token"));
        if (userId == null || !userId.equals(form.get("user_id")))
            return null;
        return accountsById.get(userId);
    }

    private static JsonObject user(Account account) {
        JsonObject o = new JsonObject();
        o.addProperty("id", account.id);
        o.addProperty("username", account.username);
        o.addProperty("email", account.email);
        return o;
    }

    private static JsonObject login(Account account, String token) {
        JsonObject o = user(account);
        o.addProperty("token", token);
        o.addProperty("security_token", UUID.randomUUID().toString());
        return o;
    }

    /** Copies of the catalog entries with "icon" turned into an absolute icon_url on this server. */
    private JsonArray withIconUrls(JsonArray entries) {
        JsonArray out = new JsonArray();
        for (JsonElement e : entries) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("icon_url", url + "icon/" + o.remove("icon").getAsString() + ".png");
            out.add(o);
        }
        return out;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.add("data", data);
        return o;
    }

    private static JsonObject refuse(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.add("error_data", error);
        return o;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        for (String pair : body.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A 48x48 PNG filled with one colour, built by hand (RGB, 8 bits, no filter). */
    private static byte[] png(int rgb) throws IOException {
        int size = 48;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
        for (int y = 0; y < size; y++) {
            deflater.write(0);
            for (int x = 0; x < size; x++) {
                deflater.write(rgb >> 16);
                deflater.write(rgb >> 8);
                deflater.write(rgb);
            }
        }
        deflater.close();
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
