/*
 * Both listeners pass every path to one handler, so the sign-in paths answer over plain HTTP as
 * well as HTTPS, where the hosted sign-in service answers over HTTPS only.
 */
package com.norvatra.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend server (the REST API under /v1/, the log upload and, through
 * {@link SignInService}, the hosted sign-in service). It listens on 127.0.0.1 over HTTP (the API)
 * and HTTPS (the same paths plus sign-in, which the sign-in SDK reaches over HTTPS only), loads a
 * small data folder at start and keeps everything it is sent.
 *
 * Its rules: every API call but authenticate, field versions and downloads needs a valid session
 * token; department calls need the user to belong to the department; form, job, collection, capture,
 * calibration and event calls need a licence seat, which no user holds until {@link #grantSeat} gives
 * one; a unit disabled by {@link #disableDevice} is refused. Start it with {@code main(port, httpsPort, dataFolder)}.
 */
public class StubServer {
    public static final String DEFAULT_DATA = "stubs/server-data";
    private static final String TLS_STORE = "stub-tls.p12";
    private static final char[] TLS_PASSWORD = "stubpass".toCharArray();
    private static final String DEPARTMENT_HEADER = "x-ike-department-id";
    private static final String LICENSE_MESSAGE = "You do no have a valid license to perform this action";

    private final File dataFolder;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final AtomicInteger nextId = new AtomicInteger(1000);
    private HttpServer http;
    private HttpsServer https;
    private SignInService signIn;

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> departments = new LinkedHashMap<>();
    private final Map<String, JsonObject> forms = new LinkedHashMap<>();
    private final Map<String, JsonObject> jobs = new LinkedHashMap<>();
    private final Map<String, JsonObject> collections = new LinkedHashMap<>();
    private final Map<String, JsonObject> captures = new LinkedHashMap<>();
    private final Map<String, byte[]> captureImages = new LinkedHashMap<>();
    private final Map<String, JsonObject> calibrations = new LinkedHashMap<>();
    private final Map<String, JsonObject> versions = new LinkedHashMap<>();
    private final Map<String, byte[]> downloads = new LinkedHashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final List<JsonObject> logLines = new ArrayList<>();
    private final Map<String, String> sessionTokens = new LinkedHashMap<>();
    private final Set<String> seats = new HashSet<>();
    private final Set<String> disabledDevices = new HashSet<>();

    public StubServer(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 8443;
        File data = new File(args.length > 2 ? args[2] : DEFAULT_DATA);
        StubServer server = new StubServer(data);
        server.start(port, httpsPort);
        System.out.println("Stand-in server: API " + server.getServerUrl() + ", log host and sign-in domain "
                + server.getSignInDomain() + ", data " + data.getAbsolutePath());
    }

    /**
     * Loads the data folder and starts listening on 127.0.0.1; a port of 0 takes a free one.
     */
    public synchronized void start(int port, int httpsPort) throws Exception {
        load();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverTls()));
        signIn = new SignInService(this, getSignInDomain());
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::handle);
            server.start();
        }
    }

    /** Not synchronized: stopping waits for a request in progress, which may be waiting for this lock. */
    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
    }

    /** The API base URL, as the app's server setting takes it. */
    public String getServerUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/v1/";
    }

    /** host:port of the HTTPS side: the sign-in domain and the log host settings. */
    public String getSignInDomain() {
        return "127.0.0.1:" + https.getAddress().getPort();
    }

    public SignInService getSignIn() {
        return signIn;
    }

    /**
     * Makes this JVM trust the stand-in's certificate (the default trust store becomes the data
     * folder's key store, whose trusted entry is that certificate).
     */
    public void trustInThisJvm() {
        System.setProperty("javax.net.ssl.trustStore", new File(dataFolder, TLS_STORE).getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(TLS_PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    // ---- what a test may do on the server's side -------------------------------------------

    /** Gives the user (id or username) a licence seat. */
    public synchronized void grantSeat(String user) {
        seats.add(findUser(user).get("id").getAsString());
    }

    /** Disables the unit with this serial number: its calls answer "Device disabled". */
    public synchronized void disableDevice(String serialNumber) {
        disabledDevices.add(serialNumber);
    }

    public synchronized void revokeSeat(String user) {
        seats.remove(findUser(user).get("id").getAsString());
    }

    /** Publishes a release of the given type ("field" or "gps") with its package bytes. */
    public synchronized void publishVersion(String type, int version, String name, byte[] apk) {
        String file = type + "-" + version + ".apk";
        JsonObject v = new JsonObject();
        v.addProperty("id", "v-" + type + "-" + version);
        v.addProperty("type", type);
        v.addProperty("version", version);
        v.addProperty("name", name);
        v.addProperty("createdAt", now());
        v.addProperty("file", file);
        v.addProperty("hash", sha256Hex(apk));
        versions.put(type, v);
        downloads.put(file, apk);
    }

    public synchronized List<JsonObject> getCollections() {
        return new ArrayList<>(collections.values());
    }

    public synchronized List<JsonObject> getCaptures() {
        return new ArrayList<>(captures.values());
    }

    public synchronized byte[] getCaptureImage(String captureId) {
        return captureImages.get(captureId);
    }

    public synchronized List<JsonObject> getCalibrations() {
        return new ArrayList<>(calibrations.values());
    }

    public synchronized List<JsonObject> getJobs() {
        return new ArrayList<>(jobs.values());
    }

    public synchronized List<JsonObject> getEvents() {
        return new ArrayList<>(events);
    }

    /** The log lines uploaded so far, one JSON object each. */
    public synchronized List<JsonObject> getLogLines() {
        return new ArrayList<>(logLines);
    }

    // ---- data ------------------------------------------------------------------------------

    private void load() throws IOException {
        for (JsonElement e : readArray("users.json")) put(users, e.getAsJsonObject());
        for (JsonElement e : readArray("departments.json")) put(departments, e.getAsJsonObject());
        for (JsonElement e : readArray("jobs.json")) put(jobs, e.getAsJsonObject());
        for (JsonElement e : readArray("collections.json")) put(collections, e.getAsJsonObject());
        File formFolder = new File(dataFolder, "forms");
        File[] formFiles = formFolder.listFiles((dir, name) -> name.endsWith(".json"));
        if (formFiles != null) {
            java.util.Arrays.sort(formFiles);
            for (File f : formFiles) put(forms, JsonParser.parseString(read(f)).getAsJsonObject());
        }
        for (JsonElement e : readArray("versions.json")) {
            JsonObject v = e.getAsJsonObject();
            // A release's package is the version file itself, built here from its own record.
            byte[] apk = ("package " + v.get("type").getAsString() + " " + v.get("version").getAsInt())
                    .getBytes(StandardCharsets.UTF_8);
            publishVersion(v.get("type").getAsString(), v.get("version").getAsInt(), v.get("name").getAsString(), apk);
            versions.get(v.get("type").getAsString()).add("createdAt", v.get("createdAt"));
        }
    }

    private JsonArray readArray(String name) throws IOException {
        File f = new File(dataFolder, name);
        return f.exists() ? JsonParser.parseString(read(f)).getAsJsonArray() : new JsonArray();
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static void put(Map<String, JsonObject> map, JsonObject o) {
        map.put(o.get("id").getAsString(), o);
    }

    private SSLContext serverTls() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dataFolder, TLS_STORE))) {
            store.load(in, TLS_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, TLS_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    synchronized JsonObject findUser(String idOrName) {
        for (JsonObject u : users.values()) {
            if (idOrName.equals(u.get("id").getAsString()) || idOrName.equalsIgnoreCase(u.get("username").getAsString()))
                return u;
        }
        throw new IllegalArgumentException("No such user " + idOrName);
    }

    /** The user whose name and password match, or null. */
    synchronized JsonObject checkPassword(String username, String password) {
        for (JsonObject u : users.values()) {
            if (u.get("username").getAsString().equalsIgnoreCase(username)
                    && u.get("password").getAsString().equals(password)) return u;
        }
        return null;
    }

    // ---- HTTP ------------------------------------------------------------------------------

    /** An answer other than success: its status and error body. */
    static class Failure extends RuntimeException {
        final int status;
        final JsonObject body;

        Failure(int status, String message, String field, String code, String itemMessage) {
            super(message);
            this.status = status;
            body = new JsonObject();
            body.addProperty("message", message);
            if (field != null) {
                JsonObject error = new JsonObject();
                error.addProperty("field", field);
                error.addProperty("codes", code);
                if (itemMessage != null) error.addProperty("message", itemMessage);
                JsonArray errors = new JsonArray();
                errors.add(error);
                body.add("errors", errors);
            }
        }

        Failure(int status, String message) {
            this(status, message, null, null, null);
        }
    }

    /** One request as the handlers see it. */
    static class Call {
        final HttpExchange exchange;
        final String method;
        final String path;
        final Map<String, String> query;
        final byte[] body;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = parseForm(exchange.getRequestURI().getRawQuery());
            byte[] raw = readAll(exchange.getRequestBody());
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                raw = readAll(new GZIPInputStream(new ByteArrayInputStream(raw)));
            }
            body = raw;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonObject json() {
            try {
                return JsonParser.parseString(text()).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Failure(400, "Body is not a JSON object");
            }
        }

        /** Parameters from a JSON or form-encoded body. */
        Map<String, String> params() {
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/json")) {
                Map<String, String> map = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> e : json().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) map.put(e.getKey(), e.getValue().getAsString());
                }
                return map;
            }
            return parseForm(text());
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            Object answer;
            try {
                synchronized (this) {
                    answer = call.path.startsWith("/v1/") ? api(call, call.path.substring("/v1/".length()))
                            : signIn.handle(call);
                }
                if (answer == null) return; // the handler has answered itself
                if (answer instanceof byte[]) {
                    send(exchange, 200, "application/octet-stream", (byte[]) answer);
                } else {
                    send(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
                }
            } catch (Failure f) {
                send(exchange, f.status, "application/json", gson.toJson(f.body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", ("{\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("x-request-id", "rq" + UUID.randomUUID());
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ---- the API ---------------------------------------------------------------------------

    private Object api(Call call, String route) throws IOException {
        String method = call.method;
        if (method.equals("POST") && route.equals("authenticate")) return authenticate(call);
        if (method.equals("POST") && route.equals("log.ndjson")) return uploadLog(call);
        if (method.equals("GET") && route.startsWith("files/")) return download(route.substring("files/".length()));
        if (method.equals("GET") && route.equals("version.json") && "field".equals(call.query.get("type"))
                && call.header("Authorization") == null) {
            return version("field");
        }

        if (disabledDevices.contains(call.header("x-ike-device-serial"))) throw new Failure(403, "Device disabled");
        JsonObject user = sessionUser(call);
        String userId = user.get("id").getAsString();
        if (method.equals("POST") && route.equals("logout")) return logout(call, userId);
        if (method.equals("GET") && route.equals("me.json")) return profile(user);
        if (method.equals("GET") && route.equals("department.json")) return userDepartments(userId);
        if (method.equals("GET") && route.equals("version.json")) return version(call.query.get("type"));

        String department = department(call, userId);
        if (method.equals("GET") && route.equals("my-role.json")) return role(userId, department);

        if (!seats.contains(userId))
            throw new Failure(403, "License required", "undefined", "license_required", LICENSE_MESSAGE);

        if (method.equals("GET") && route.equals("form.json")) return listForms(department, call.query.get("revision"));
        if (method.equals("POST") && route.equals("ike/action/form-summary")) return formSummaries(department);
        if (method.equals("GET") && route.matches("form/[^/]+\\.json")) return form(department, idOf(route));
        if (method.equals("GET") && route.equals("job.json")) return listJobs(department, call.query.get("assignedTo"));
        if (method.equals("POST") && route.equals("job.json")) return createJob(department, call.json());
        if (method.equals("GET") && route.equals("collection.json")) return listCollections(department, call.query);
        if (method.equals("POST") && route.equals("collection.json")) return saveCollection(department, null, call.json());
        if (method.equals("POST") && route.matches("collection/[^/]+\\.json"))
            return saveCollection(department, idOf(route), call.json());
        if (method.equals("GET") && route.equals("capture.json")) return findCaptures(department, call.query);
        if (method.equals("POST") && route.equals("capture.jpeg")) return uploadCapture(department, call);
        if (method.equals("GET") && route.matches("capture/[^/]+\\.jpeg")) return captureImage(department, idOf(route));
        if (method.equals("POST") && route.equals("calibration.json")) return saveCalibration(department, call.json());
        if (method.equals("GET") && route.matches("calibration/[^/]+\\.json")) return calibration(department, idOf(route));
        if (method.equals("POST") && route.equals("event.json")) return saveEvents(department, userId, call.json());
        throw new Failure(404, "Not found");
    }

    private static String idOf(String route) {
        String last = route.substring(route.lastIndexOf('/') + 1);
        return last.substring(0, last.lastIndexOf('.'));
    }

    /**
     * The user of the call's session: "Bearer" with an access token from the sign-in service, or
     * "token" with a session token this server issued.
     */
    private JsonObject sessionUser(Call call) {
        String authorization = call.header("Authorization");
        if (authorization == null) throw new Failure(401, "Unauthorized", "token", "missing", null);
        String userId;
        if (authorization.startsWith("Bearer ")) {
            userId = signIn.userOfAccessToken(authorization.substring("Bearer ".length()));
        } else if (authorization.startsWith("token ")) {
            userId = sessionTokens.get(authorization.substring("token ".length()));
            if (userId == null) throw new Failure(401, "Unauthorized", "token", "invalid", null);
        } else {
            throw new Failure(401, "Unauthorized", "token", "invalid", null);
        }
        return findUser(userId);
    }

    private String department(Call call, String userId) {
        String department = call.header(DEPARTMENT_HEADER);
        if (department == null || !departments.containsKey(department) || !roleOf(userId, department).isPresent()) {
            throw new Failure(422, "Invalid department", "departmentId", "invalid", null);
        }
        return department;
    }

    private java.util.Optional<String> roleOf(String userId, String department) {
        JsonObject roles = users.get(userId).getAsJsonObject("roles");
        return roles != null && roles.has(department) ? java.util.Optional.of(roles.get(department).getAsString())
                : java.util.Optional.empty();
    }

    private Object authenticate(Call call) {
        String authorization = call.header("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer "))
            throw new Failure(401, "Unauthorized", "token", "missing", null);
        String accessToken = authorization.substring("Bearer ".length());
        String userId = signIn.userOfAccessToken(accessToken);
        JsonObject credentials = call.json();
        // The credentials name the signed-in user (by the sign-in service's user id or by the login
        // name) and carry the same access token as the header.
        String ssoId = string(credentials, "sso_id");
        if (!(signIn.subjectOf(userId).equals(ssoId) || users.get(userId).get("username").getAsString().equalsIgnoreCase(ssoId))
                || !accessToken.equals(string(credentials, "token"))) {
            throw new Failure(422, "Invalid credentials", "username", "invalid", null);
        }
        JsonObject user = users.get(userId);
        String sessionToken = "s" + UUID.randomUUID().toString().replace("-", "");
        sessionTokens.put(sessionToken, userId);
        JsonObject answer = profile(user);
        answer.addProperty("sessionToken", sessionToken);
        JsonObject settings = new JsonObject();
        settings.addProperty("units", "metric");
        answer.add("settings", settings);
        return answer;
    }

    private Object logout(Call call, String userId) {
        String authorization = call.header("Authorization");
        if (authorization.startsWith("Bearer ")) signIn.revoke(authorization.substring("Bearer ".length()));
        else sessionTokens.remove(authorization.substring("token ".length()));
        JsonObject answer = new JsonObject();
        answer.addProperty("id", userId);
        return answer;
    }

    private JsonObject profile(JsonObject user) {
        JsonObject p = new JsonObject();
        for (String key : new String[]{"id", "username", "firstName", "lastName"}) p.add(key, user.get(key));
        return p;
    }

    private JsonArray userDepartments(String userId) {
        JsonArray list = new JsonArray();
        for (JsonObject d : departments.values()) {
            if (roleOf(userId, d.get("id").getAsString()).isPresent()) list.add(d.deepCopy());
        }
        return list;
    }

    private JsonObject role(String userId, String department) {
        JsonObject r = new JsonObject();
        r.addProperty("userId", userId);
        r.addProperty("departmentId", department);
        r.addProperty("role", roleOf(userId, department).get());
        return r;
    }

    private JsonObject version(String type) {
        JsonObject v = versions.get(type);
        if (v == null) throw new Failure(404, "No version of type " + type);
        JsonObject answer = v.deepCopy();
        // The file is a download URL on this server.
        answer.addProperty("file", getServerUrl() + "files/" + v.get("file").getAsString());
        return answer;
    }

    private byte[] download(String name) {
        byte[] bytes = downloads.get(name);
        if (bytes == null) throw new Failure(404, "Not found");
        return bytes;
    }

    private Object uploadLog(Call call) {
        // Each line of the (gunzipped) body is one JSON log entry; an unreadable line is refused.
        List<JsonObject> lines = new ArrayList<>();
        for (String line : call.text().split("\n")) {
            if (line.trim().isEmpty()) continue;
            try {
                lines.add(JsonParser.parseString(line).getAsJsonObject());
            } catch (RuntimeException e) {
                throw new Failure(422, "Invalid log line");
            }
        }
        logLines.addAll(lines);
        JsonObject answer = new JsonObject();
        answer.addProperty("count", lines.size());
        return answer;
    }

    private boolean inDepartment(JsonObject o, String department) {
        return o.has("department") && department.equals(o.get("department").getAsString());
    }

    private JsonArray listForms(String department, String revision) {
        JsonArray list = new JsonArray();
        for (JsonObject f : forms.values()) {
            if (!inDepartment(f, department)) continue;
            if (revision != null && !revision.equals(f.getAsJsonObject("revision").get("id").getAsString())) continue;
            list.add(f.deepCopy());
        }
        return list;
    }

    private JsonObject formSummaries(String department) {
        JsonArray results = new JsonArray();
        for (JsonObject f : forms.values()) {
            if (!inDepartment(f, department)) continue;
            JsonObject s = new JsonObject();
            s.add("objectId", f.get("id"));
            s.add("displayname", f.get("displayname"));
            s.add("name", f.get("name"));
            s.add("uuid", f.getAsJsonObject("revision").get("id"));
            s.add("revision", f.getAsJsonObject("revision").get("id"));
            results.add(s);
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        return answer;
    }

    private JsonObject form(String department, String id) {
        JsonObject f = forms.get(id);
        if (f == null || !inDepartment(f, department)) throw new Failure(404, "Form not found");
        return f.deepCopy();
    }

    private JsonArray listJobs(String department, String assignedTo) {
        JsonArray list = new JsonArray();
        for (JsonObject j : jobs.values()) {
            if (!inDepartment(j, department)) continue;
            if (assignedTo != null && !contains(j.getAsJsonArray("assignedTo"), assignedTo)) continue;
            list.add(j.deepCopy());
        }
        return list;
    }

    private JsonObject createJob(String department, JsonObject body) {
        String name = string(body, "name");
        if (name == null || name.trim().isEmpty()) throw new Failure(422, "Validation failed", "name", "missing", null);
        // Job names are unique in a department: creating a job under a taken name answers that job.
        for (JsonObject j : jobs.values()) {
            if (inDepartment(j, department) && name.equals(j.get("name").getAsString())) return j.deepCopy();
        }
        JsonObject job = new JsonObject();
        job.addProperty("id", newId("j"));
        job.addProperty("name", name);
        job.addProperty("department", department);
        job.add("assignedTo", new JsonArray());
        put(jobs, job);
        return job.deepCopy();
    }

    /**
     * Collections of the department, filtered by job, assignee and (hasCapture=true|false) whether
     * they hold captures.
     */
    private JsonArray listCollections(String department, Map<String, String> query) {
        String jobId = query.get("jobId");
        String assignedTo = query.get("assignedTo");
        String hasCapture = query.get("hasCapture");
        JsonArray list = new JsonArray();
        for (JsonObject c : collections.values()) {
            if (!inDepartment(c, department)) continue;
            if (jobId != null && !jobId.equals(string(c, "job"))) continue;
            if (assignedTo != null && !assignedTo.equals(string(c, "assigned"))) continue;
            JsonObject answer = collectionAnswer(c);
            if (hasCapture != null && Boolean.parseBoolean(hasCapture) == answer.getAsJsonArray("captures").isEmpty()) continue;
            list.add(answer);
        }
        return list;
    }

    private JsonObject saveCollection(String department, String id, JsonObject body) {
        JsonObject existing = id == null ? null : collections.get(id);
        if (id != null && (existing == null || !inDepartment(existing, department)))
            throw new Failure(404, "Collection not found");
        String jobId = string(body, "job");
        JsonObject job = jobId == null ? null : jobs.get(jobId);
        if (job == null || !inDepartment(job, department)) throw new Failure(422, "Validation failed", "job", "invalid", null);
        String formId = string(body, "form");
        JsonObject form = formId == null ? null : forms.get(formId);
        if (form == null || !inDepartment(form, department)) throw new Failure(422, "Validation failed", "form", "invalid", null);
        for (String captureId : captureIdsIn(body.get("fields"))) {
            if (!inDepartment(captures.get(captureId), department))
                throw new Failure(422, "Validation failed", "captures", "invalid", null);
        }
        JsonObject stored = body.deepCopy();
        stored.remove("captures");
        stored.addProperty("id", id == null ? newId("c") : id);
        stored.addProperty("department", department);
        // A collection is recorded against the revision of its form that the app named, else the
        // form's current one.
        if (string(stored, "revision") == null)
            stored.add("revision", form.getAsJsonObject("revision").get("id"));
        stored.addProperty("updatedAt", now());
        put(collections, stored);
        return collectionAnswer(stored);
    }

    /** A stored collection as the API shows it: references as {id} objects, captures in full. */
    private JsonObject collectionAnswer(JsonObject stored) {
        JsonObject c = stored.deepCopy();
        c.remove("department");
        for (String ref : new String[]{"job", "form", "revision", "assigned"}) {
            String value = string(c, ref);
            if (value != null) {
                JsonObject o = new JsonObject();
                o.addProperty("id", value);
                c.add(ref, o);
            }
        }
        JsonArray list = new JsonArray();
        for (String captureId : captureIdsIn(c.get("fields"))) list.add(captureAnswer(captures.get(captureId)));
        c.add("captures", list);
        return c;
    }

    /** The ids of stored captures named anywhere in a collection's field values. */
    private List<String> captureIdsIn(JsonElement element) {
        List<String> ids = new ArrayList<>();
        collectCaptureIds(element, ids);
        return ids;
    }

    private void collectCaptureIds(JsonElement element, List<String> ids) {
        if (element == null || element.isJsonNull()) return;
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) collectCaptureIds(e, ids);
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) collectCaptureIds(e.getValue(), ids);
        } else if (element.getAsJsonPrimitive().isString()) {
            String s = element.getAsString();
            if (captures.containsKey(s) && !ids.contains(s)) ids.add(s);
        }
    }

    private JsonArray findCaptures(String department, Map<String, String> query) {
        JsonArray list = new JsonArray();
        for (JsonObject c : captures.values()) {
            if (!inDepartment(c, department)) continue;
            if (query.containsKey("uuid") && !query.get("uuid").equals(string(c, "uuid"))) continue;
            if (query.containsKey("integrity") && !query.get("integrity").equals(string(c, "integrity"))) continue;
            list.add(captureAnswer(c));
        }
        return list;
    }

    /**
     * Keeps the JPEG and its record. The integrity must be the Base64 SHA-256 of the bytes sent; a
     * true-size capture's metadata (Base64 JSON) is kept with it.
     */
    private JsonObject uploadCapture(String department, Call call) {
        Map<String, String> q = call.query;
        byte[] image = call.body;
        if (image.length < 3 || (image[0] & 0xff) != 0xFF || (image[1] & 0xff) != 0xD8)
            throw new Failure(422, "Validation failed", "image", "invalid", null);
        if (q.get("uuid") == null || q.get("type") == null) throw new Failure(422, "Validation failed", "uuid", "missing", null);
        if (!sha256Base64(image).equals(q.get("integrity"))) throw new Failure(422, "Validation failed", "integrity", "invalid", null);
        JsonObject c = new JsonObject();
        if (q.get("metadata") != null) {
            String json = new String(Base64.getDecoder().decode(q.get("metadata")), StandardCharsets.UTF_8);
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet())
                c.add(e.getKey(), e.getValue());
        }
        String calibration = string(c, "calibration");
        if (calibration != null && !calibrations.containsKey(calibration))
            throw new Failure(422, "Validation failed", "calibration", "invalid", null);
        String id = newId("p");
        c.addProperty("id", id);
        c.addProperty("uuid", q.get("uuid"));
        c.addProperty("type", q.get("type"));
        c.addProperty("zoom", Float.parseFloat(q.getOrDefault("zoom", "1")));
        c.addProperty("collectedAt", q.get("collectedAt"));
        c.addProperty("integrity", q.get("integrity"));
        c.addProperty("department", department);
        captures.put(id, c);
        captureImages.put(id, image);
        return captureAnswer(c);
    }

    /** A stored capture as the API shows it: its calibration as an {id} object, and its image URL. */
    private JsonObject captureAnswer(JsonObject stored) {
        JsonObject c = stored.deepCopy();
        c.remove("department");
        String calibration = string(c, "calibration");
        if (calibration != null) {
            JsonObject o = new JsonObject();
            o.addProperty("id", calibration);
            c.add("calibration", o);
        }
        c.addProperty("mediumUrl", getServerUrl() + "capture/" + stored.get("id").getAsString() + ".jpeg");
        return c;
    }

    private byte[] captureImage(String department, String id) {
        JsonObject c = captures.get(id);
        if (c == null || !inDepartment(c, department)) throw new Failure(404, "Capture not found");
        return captureImages.get(id);
    }

    private JsonObject saveCalibration(String department, JsonObject body) {
        for (String key : new String[]{"focal", "center", "distortion"}) {
            if (!body.has(key) || body.get(key).isJsonNull()) throw new Failure(422, "Validation failed", key, "missing", null);
        }
        JsonObject c = body.deepCopy();
        c.addProperty("id", newId("k"));
        c.addProperty("department", department);
        put(calibrations, c);
        JsonObject answer = c.deepCopy();
        answer.remove("department");
        return answer;
    }

    private JsonObject calibration(String department, String id) {
        JsonObject c = calibrations.get(id);
        if (c == null || !inDepartment(c, department)) throw new Failure(404, "Calibration not found");
        JsonObject answer = c.deepCopy();
        answer.remove("department");
        return answer;
    }

    private JsonObject saveEvents(String department, String userId, JsonObject body) {
        JsonArray list = body.has("events") && body.get("events").isJsonArray() ? body.getAsJsonArray("events") : new JsonArray();
        for (JsonElement e : list) {
            JsonObject event = e.getAsJsonObject().deepCopy();
            event.addProperty("department", department);
            event.addProperty("user", userId);
            events.add(event);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", list.size());
        return answer;
    }

    // ---- helpers ---------------------------------------------------------------------------

    private String newId(String prefix) {
        return prefix + "-" + nextId.incrementAndGet();
    }

    static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static boolean contains(JsonArray array, String value) {
        if (array == null) return false;
        for (JsonElement e : array) if (value.equals(e.getAsString())) return true;
        return false;
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    static String sha256Base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(sha256(bytes));
    }

    private static String sha256Hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : sha256(bytes)) s.append(String.format("%02x", b));
        return s.toString();
    }

    static byte[] sha256(byte[] bytes) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(bytes);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
