/*
 * Stand-in for the app's REST server (the mobile API that APIFactory's base URL names), which
 * can't be had here. It serves every call of the app's rest_api/ApiService: users, sessions, tasks
 * and files are kept in memory; errors are a non-2xx status with a JSON array of messages.
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=ru.dalbevel.mentalnote.server.StubServer
 *      -Dexec.classpathScope=test -Dexec.args=8080
 */
package ru.dalbevel.mentalnote.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer implements HttpHandler {

    public static final String PATH = "/mobile_api/";
    private static final String SESSION_NAME = "SESSstub";
    private static final Gson GSON = new Gson();

    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final Map<String, User> users = new LinkedHashMap<>();      // by uid
    private final Map<String, String[]> sessions = new HashMap<>();     // sessid -> {uid, token}
    private final Map<Long, Task> tasks = new LinkedHashMap<>();        // by sync_id
    private final List<StoredFile> files = new ArrayList<>();
    private long nextId = 1;

    static class User {
        String uid, mail, name, surname, language, access;
        transient String pass;
    }

    static class Task {
        String uid;
        long changed;
        JsonObject json;
    }

    static class StoredFile {
        long id, syncId, created;
        String filename;
        byte[] bytes;
    }

    static class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("mentalnote.port", "8080"));
        start(port);
        log("listening on http://127.0.0.1:" + port + PATH);
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException {
        // The server binds to the loopback address only, so it answers requests from this machine
        // alone. The app reaches it only after its base URL is pointed here.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static void log(String line) {
        System.out.println("[server] " + line);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(PATH.length());
        int status = 200;
        Object body;
        try {
            body = route(ex.getRequestMethod(), path, ex);
        } catch (Failure f) {
            status = f.status;
            body = Collections.singletonList(f.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            body = Collections.singletonList("Bad request: " + e.getMessage());
        }
        log(ex.getRequestMethod() + " " + path + " -> " + status);
        boolean raw = body instanceof byte[];
        byte[] out = raw ? (byte[]) body : GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", raw ? "application/octet-stream" : "application/json");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object route(String method, String path, HttpExchange ex) throws Failure, IOException {
        if (method.equals("POST") && path.equals("user")) return register(json(ex), ex);
        if (method.equals("POST") && path.equals("user/login")) return login(json(ex));
        if (method.equals("POST") && path.equals("user/request_new_password")) return newPassword(json(ex));
        String sessid = session(ex);
        User user = users.get(sessions.get(sessid)[0]);
        if (method.equals("POST") && path.equals("user/logout")) {
            sessions.remove(sessid);
            return new JsonObject();
        }
        if (path.startsWith("user/") && (method.equals("GET") || method.equals("PUT"))) {
            if (!path.substring(5).equals(user.uid)) throw new Failure(403, "Access denied.");
            return method.equals("GET") ? user : update(user, json(ex));
        }
        if (method.equals("POST") && path.equals("tasks/sync")) return sync(user, json(ex), ex);
        if (method.equals("POST") && path.equals("tasks/file")) return upload(user, ex);
        if (method.equals("GET") && path.startsWith("files/")) return download(user, path.substring(6));
        throw new Failure(404, "Not found: " + method + " " + path);
    }

    /** The session whose cookie and X-CSRF-Token the request carries, else 403. */
    private String session(HttpExchange ex) throws Failure {
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        String token = ex.getRequestHeaders().getFirst("X-CSRF-Token");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                String[] session = pair.length == 2 && pair[0].equals(SESSION_NAME) ? sessions.get(pair[1]) : null;
                if (session != null && session[1].equals(token)) return pair[1];
            }
        }
        throw new Failure(403, "Access denied for user anonymous.");
    }

    private Object register(JsonObject body, HttpExchange ex) throws Failure {
        String mail = str(body, "mail");
        String pass = str(body, "pass");
        if (mail.isEmpty() || pass.isEmpty()) throw new Failure(406, "E-mail and password are required.");
        if (byMail(mail) != null) throw new Failure(406, "The e-mail address " + mail + " is already taken.");
        User user = new User();
        user.uid = Long.toString(nextId++);
        user.mail = mail;
        user.pass = pass;
        user.name = str(body, "name");
        user.surname = str(body, "surname");
        user.language = str(body, "language");
        users.put(user.uid, user);
        JsonObject out = new JsonObject();
        out.addProperty("uid", user.uid);
        out.addProperty("uri", base(ex) + "user/" + user.uid);
        return out;
    }

    private Object login(JsonObject body) throws Failure {
        User user = byMail(str(body, "mail"));
        if (user == null || !user.pass.equals(str(body, "pass"))) throw new Failure(401, "Wrong e-mail or password.");
        user.access = Long.toString(now());
        String sessid = secret(16);
        String token = secret(16);
        sessions.put(sessid, new String[]{user.uid, token});
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        out.addProperty("sessid", sessid);
        out.addProperty("session_name", SESSION_NAME);
        out.add("user", GSON.toJsonTree(user));
        return out;
    }

    private Object newPassword(JsonObject body) throws Failure {
        String mail = str(body, "name");
        User user = byMail(mail);
        if (user == null) throw new Failure(406, "Sorry, " + mail + " is not recognized as a user name or an e-mail address.");
        user.pass = secret(4);
        // Nothing is mailed: the new password appears only in this log line, which is how a tester
        // gets it.
        log("new password for " + mail + ": " + user.pass);
        return new JsonObject();
    }

    /** Names always; mail and pass only with the right current_pass, an empty one keeping the old. */
    private Object update(User user, JsonObject body) throws Failure {
        if (body.has("current_pass") || body.has("mail") || body.has("pass")) {
            if (!user.pass.equals(str(body, "current_pass"))) throw new Failure(406, "The current password is wrong.");
            String mail = str(body, "mail");
            if (!mail.isEmpty() && !mail.equals(user.mail)) {
                if (byMail(mail) != null) throw new Failure(406, "The e-mail address " + mail + " is already taken.");
                user.mail = mail;
            }
            if (!str(body, "pass").isEmpty()) user.pass = str(body, "pass");
        }
        if (body.has("name")) user.name = str(body, "name");
        if (body.has("surname")) user.surname = str(body, "surname");
        if (body.has("language")) user.language = str(body, "language");
        return user;
    }

    private Object sync(User user, JsonObject body, HttpExchange ex) {
        long since = body.has("last_sync") ? Long.parseLong(str(body, "last_sync")) : 0;
        long now = now();
        JsonArray outTasks = new JsonArray();
        JsonArray outFiles = new JsonArray();
        Set<Long> sent = new HashSet<>();
        Set<Long> older = new HashSet<>();
        JsonArray in = body.has("tasks") && body.get("tasks").isJsonArray() ? body.getAsJsonArray("tasks") : new JsonArray();
        for (JsonElement element : in) {
            JsonObject sentTask = element.getAsJsonObject();
            long syncId = sentTask.has("sync_id") ? sentTask.get("sync_id").getAsLong() : 0;
            Task task = tasks.get(syncId);
            if (task != null && task.uid.equals(user.uid)
                    && sentTask.get("updated").getAsLong() < task.json.get("updated").getAsLong()) {
                older.add(syncId); // an older copy: the stored task stays and goes back
                continue;
            }
            if (task == null || !task.uid.equals(user.uid)) {
                task = new Task();
                task.uid = user.uid;
                syncId = nextId++;
                tasks.put(syncId, task);
            }
            task.json = sentTask.deepCopy();
            task.json.remove("id");
            task.json.remove("files");
            task.json.addProperty("sync_id", syncId);
            task.json.addProperty("uid", Long.parseLong(user.uid));
            task.changed = now;
            sent.add(syncId);
            JsonObject echo = task.json.deepCopy();
            echo.addProperty("id", sentTask.has("id") ? sentTask.get("id").getAsLong() : 0);
            outTasks.add(echo);
            if (sentTask.has("files") && sentTask.get("files").isJsonArray()) {
                Set<String> names = new HashSet<>();
                for (JsonElement f : sentTask.getAsJsonArray("files")) {
                    String filename = str(f.getAsJsonObject(), "filename");
                    names.add(filename);
                    if (file(syncId, filename) == null) {
                        outFiles.add(fileJson(syncId, filename, f.getAsJsonObject().get("created").getAsLong()));
                    }
                }
                // the sent files are the task's whole set: the others were removed
                long id = syncId;
                files.removeIf(file -> file.syncId == id && !names.contains(file.filename));
            }
        }
        for (Map.Entry<Long, Task> entry : tasks.entrySet()) {
            Task task = entry.getValue();
            if (!task.uid.equals(user.uid) || (task.changed < since && !older.contains(entry.getKey())) || sent.contains(entry.getKey())) continue;
            JsonObject out = task.json.deepCopy();
            out.addProperty("id", 0);
            JsonArray taskFiles = new JsonArray();
            for (StoredFile file : files) {
                if (file.syncId != entry.getKey()) continue;
                JsonObject fileOut = fileJson(file.syncId, file.filename, file.created);
                fileOut.addProperty("url", base(ex) + "files/" + file.id);
                taskFiles.add(fileOut);
            }
            out.add("files", taskFiles);
            outTasks.add(out);
        }
        JsonObject out = new JsonObject();
        out.add("tasks", outTasks);
        out.add("files", outFiles);
        out.addProperty("last_sync", Long.toString(now));
        return out;
    }

    private Object upload(User user, HttpExchange ex) throws Failure, IOException {
        Map<String, String[]> parts = multipart(ex);
        String[] syncId = parts.get("sync_id");
        String[] created = parts.get("created");
        String[] file = parts.get("file");
        if (syncId == null || created == null || file == null || file[0] == null) {
            throw new Failure(406, "sync_id, created and file are required.");
        }
        Task task = tasks.get(Long.parseLong(syncId[1].trim()));
        if (task == null || !task.uid.equals(user.uid)) throw new Failure(404, "No such task: " + syncId[1].trim());
        long id = Long.parseLong(syncId[1].trim());
        StoredFile stored = file(id, file[0]);
        if (stored == null) {
            stored = new StoredFile();
            stored.id = nextId++;
            stored.syncId = id;
            stored.filename = file[0];
            files.add(stored);
        }
        stored.created = Long.parseLong(created[1].trim());
        stored.bytes = file[1].getBytes(StandardCharsets.ISO_8859_1);
        task.changed = now();
        return new JsonObject();
    }

    private Object download(User user, String id) throws Failure {
        for (StoredFile file : files) {
            if (Long.toString(file.id).equals(id) && tasks.get(file.syncId).uid.equals(user.uid)) return file.bytes;
        }
        throw new Failure(404, "No such file: " + id);
    }

    /** Parts by name: {filename or null, content as ISO-8859-1 text, so bytes map one to one}. */
    private static Map<String, String[]> multipart(HttpExchange ex) throws Failure, IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw new Failure(406, "A multipart body is expected.");
        String boundary = "--" + type.substring(at + 9).split(";")[0].replace("\"", "");
        Map<String, String[]> parts = new HashMap<>();
        for (String part : new String(read(ex), StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || part.length() < head + 6) continue;
            String headers = part.substring(0, head);
            parts.put(attribute(headers, "name"), new String[]{attribute(headers, "filename"), part.substring(head + 4, part.length() - 2)});
        }
        return parts;
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private JsonObject fileJson(long syncId, String filename, long created) {
        JsonObject out = new JsonObject();
        out.addProperty("sync_id", syncId);
        out.addProperty("filename", filename);
        out.addProperty("created", created);
        return out;
    }

    private StoredFile file(long syncId, String filename) {
        for (StoredFile file : files) {
            if (file.syncId == syncId && file.filename.equals(filename)) return file;
        }
        return null;
    }

    private User byMail(String mail) {
        for (User user : users.values()) {
            if (user.mail.equalsIgnoreCase(mail)) return user;
        }
        return null;
    }

    private static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host") + PATH;
    }

    private static JsonObject json(HttpExchange ex) throws IOException {
        JsonElement body = new JsonParser().parse(new String(read(ex), StandardCharsets.UTF_8));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    private static byte[] read(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String secret(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
