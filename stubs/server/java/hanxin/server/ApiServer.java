/*
 * Stand-in for the app's API server, which can't be had. A small HTTP server on a free
 * loopback port: POST v1/... with a form (or a multipart form when a file is sent) answers
 * {"status","info","data"} as the app parses it; GET img/... serves a plain placeholder image
 * for every image URL in its data, and the images uploaded to it; GET of a path in the data's
 * "pages" serves that HTML page (a web category's link). Its state lives in memory,
 * seeded from data.json beside it; reset() seeds it again. Requests that send user_id and
 * auth_key get HTTP 401 with status "401" when the pair does not match a signed-in user.
 * The requests of each part of the app are in the *Routes classes beside it.
 */
package hanxin.server;

import com.easemob.chat.ChatServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ApiServer {
    /** One request path's work: returns the reply, or throws Unauthorized. */
    public interface Route {
        JSONObject handle(Request request) throws Exception;
    }

    /** A request's form fields and uploaded files. */
    public static class Request {
        public final String path;
        final Map<String, String> params = new HashMap<String, String>();
        final Map<String, byte[]> files = new HashMap<String, byte[]>();

        Request(String path) {
            this.path = path;
        }

        /** The field's value, or "" when it was not sent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public boolean has(String name) {
            return params.containsKey(name);
        }

        public byte[] file(String name) {
            return files.get(name);
        }
    }

    /** A refusal answered with an HTTP error code and {"status": code, "info": message}. */
    public static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String info) {
            super(info);
            this.code = code;
        }
    }

    /** Thrown when user_id and auth_key do not name a signed-in user. */
    public static class Unauthorized extends Failure {
        Unauthorized() {
            super(401, "请重新登录");
        }
    }

    private final HttpServer http;
    private final File dataFile;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    /** Each request and what the server "sends" elsewhere (the SMS codes), newest last. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private JSONObject db;
    private int inFlight;
    private long lastActive;

    private ApiServer(File dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts a server on a free loopback port, seeded from the data file. */
    public static ApiServer start(File dataFile) throws IOException {
        return new ApiServer(dataFile);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Seeds the state again from the data file. */
    public synchronized void reset() throws IOException {
        try {
            db = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        uploads.clear();
        seedChat();
    }

    /** Registers the users and the doctors' groups with the chat service, as the real back end does. */
    private void seedChat() throws IOException {
        try {
            ChatServer.reset();
            JSONArray users = table("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                ChatServer.registerUser(user.getString("uid"), user.getString("hx_password"), user.optString("name"));
            }
            JSONArray doctors = table("doctors");
            for (int i = 0; i < doctors.length(); i++) {
                JSONObject doctor = doctors.getJSONObject(i);
                JSONObject group = doctor.getJSONObject("group");
                ChatServer.registerUser(doctor.getString("uid"), doctor.getString("hx_password"), doctor.optString("name"));
                ChatServer.createGroup(group.getString("id"), group.getString("name"), doctor.getString("uid"),
                        "1".equals(group.getString("membersonly")));
                JSONArray members = group.getJSONArray("members");
                for (int j = 0; j < members.length(); j++) {
                    ChatServer.addMember(group.getString("id"), members.getString(j));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The requests each part of the app makes. */
    private void routes() {
        UserRoutes.register(this);
        PostRoutes.register(this);
        ConsultRoutes.register(this);
        StoreRoutes.register(this);
        OrderRoutes.register(this);
        HomeRoutes.register(this);
    }

    /** True when no request is open and none came for the given time. */
    public synchronized boolean quiet(long millis) {
        return inFlight == 0 && System.currentTimeMillis() - lastActive >= millis;
    }

    void on(String path, Route route) {
        routes.put(path, route);
    }

    JSONObject db() {
        return db;
    }

    /** An array of the state, made empty when the data file has none. */
    public synchronized JSONArray table(String name) throws JSONException {
        if (!db.has(name)) {
            db.put(name, new JSONArray());
        }
        return db.getJSONArray(name);
    }

    /** The row of a table whose field has the value, or null. */
    public synchronized JSONObject find(String table, String field, String value) throws JSONException {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString(field).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The rows of a table that belong to the user. */
    synchronized JSONArray rowsOf(String table, String uid) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray all = table(table);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("user_id").equals(uid)) {
                rows.put(all.getJSONObject(i));
            }
        }
        return rows;
    }

    /** The next free numeric id of a table, as text. */
    public synchronized String nextId(String table) throws JSONException {
        JSONArray rows = table(table);
        int max = 0;
        for (int i = 0; i < rows.length(); i++) {
            max = Math.max(max, rows.getJSONObject(i).optInt("id"));
        }
        return String.valueOf(max + 1);
    }

    /** The user that user_id and auth_key name; otherwise Unauthorized. */
    JSONObject user(Request request) throws JSONException {
        JSONObject user = find("users", "uid", request.param("user_id"));
        if (user == null || request.param("auth_key").isEmpty()
                || !request.param("auth_key").equals(user.optString("auth_key"))) {
            throw new Unauthorized();
        }
        return user;
    }

    /** An image path of the data as a URL served here. */
    String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : baseUrl() + path;
    }

    /** Keeps an uploaded image and gives its URL. */
    String saveUpload(byte[] bytes, String name) {
        String path = "img/upload-" + (uploads.size() + 1) + "-" + name;
        uploads.put(path, bytes);
        return url(path);
    }

    static JSONObject reply(String status, String info, Object data) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("status", status);
        reply.put("info", info);
        reply.put("data", data == null ? JSONObject.NULL : data);
        return reply;
    }

    static JSONObject ok(String info, Object data) throws JSONException {
        return reply("200", info, data);
    }

    static JSONObject fail(String status, String info) throws JSONException {
        return reply(status, info, null);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        synchronized (this) {
            inFlight++;
            lastActive = System.currentTimeMillis();
        }
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("img/")) {
                byte[] image;
                synchronized (this) {
                    image = uploads.get(path);
                }
                send(exchange, 200, "image/png", image != null ? image : placeholder(path));
                return;
            }
            String page = null;
            synchronized (this) {
                if ("GET".equals(exchange.getRequestMethod()) && db.has("pages")) {
                    page = db.getJSONObject("pages").optString(path, null);
                }
            }
            if (page != null) {
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = parse(exchange, path);
            int code = 200;
            JSONObject reply;
            synchronized (this) {
                log.add(path + " " + request.params);
                Route route = routes.get(path);
                try {
                    if (route == null) {
                        code = 404;
                        reply = fail("404", "没有这个接口：" + path);
                    } else {
                        reply = route.handle(request);
                    }
                } catch (Failure e) {
                    code = e.code;
                    reply = fail(String.valueOf(e.code), e.getMessage());
                } catch (Exception e) {
                    code = 500;
                    reply = fail("500", String.valueOf(e));
                }
            }
            send(exchange, code, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            synchronized (this) {
                inFlight--;
                lastActive = System.currentTimeMillis();
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Request parse(HttpExchange exchange, String path) throws IOException {
        Request request = new Request(path);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(request, body, type.substring(type.indexOf("boundary=") + 9));
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    request.params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return request;
    }

    private static void parseMultipart(Request request, byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = between(headers, "name=\"", "\"");
            if (headers.contains("filename=\"")) {
                request.files.put(name, content);
            } else {
                request.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String between(String text, String open, String close) {
        int from = text.indexOf(open) + open.length();
        return text.substring(from, text.indexOf(close, from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A square of one colour, picked from the image's path. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
