// Stand-in for the app's HTTP back end (not reachable here): an HTTPS server on this machine's loopback (port 443) that serves the games and
// tasks JSON and the pictures they name (img/) from data files beside this class, keeps "tasksCompleted" as a Firebase-REST style JSON tree, and carries
// the survey SDK's server stand-in (SurveyApi). The app keeps its URLs: stubs/hosts (-Djdk.net.hosts.file) points
// their host names at this machine; the certificate is made by keytool during the build (-Dbackend.keystore).
package com.sytenia.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    /** Set once the server listens: the JVM-wide mark, as each Robolectric sandbox loads its own copy of this class. */
    private static final String RUNNING = "backend.server.running";

    private static HttpsServer server;
    /** The Firebase-REST database root (the app uses tasksCompleted/...). */
    private static final JsonObject database = new JsonObject();

    private BackendServer() {
    }

    /** Starts the server once per JVM; later calls return at once. */
    public static synchronized void start() {
        if (server != null || Boolean.getBoolean(RUNNING)) {
            return;
        }
        try {
            allowPatch();
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            // the first provider's TLS: under Robolectric that is Conscrypt (the JDK's own then fails to set up its EC groups)
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            // where the hosts file (jdk.net.hosts.file) puts the back end's names: a loopback address
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("game-host.example"), 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-server");
                t.setDaemon(true);
                return t;
            }));
            https.createContext("/", BackendServer::handle);
            // started from a daemon thread, so that its dispatcher thread is a daemon too and the JVM can end
            Thread starter = new Thread(https::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = https;
            System.setProperty(RUNNING, "true");
        } catch (Exception e) {
            throw new IllegalStateException("back-end server did not start", e);
        }
    }

    /**
     * Android's HttpURLConnection sends PATCH (Volley's Request.Method.PATCH, which the app's Firebase-REST writes use);
     * the JDK's, which serves the app under Robolectric, refuses it: let it through in place of TRACE, which nothing
     * sends. Needs --add-opens java.base/java.net=ALL-UNNAMED.
     */
    private static void allowPatch() throws ReflectiveOperationException {
        Field field = HttpURLConnection.class.getDeclaredField("methods");
        field.setAccessible(true);
        List<String> methods = Arrays.asList((String[]) field.get(null));
        if (!methods.contains("PATCH")) {
            methods.set(methods.indexOf("TRACE"), "PATCH");
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            switch (host) {
                case "game-host.example":
                case "games-host.example":
                    if (path.equals("/allgamesv2.html")) {
                        send(exchange, 200, "application/json; charset=utf-8", resource("allgamesv2.json"));
                        return;
                    }
                    if (path.matches("/img/[a-z0-9-]+\\.png")) {
                        try (InputStream in = BackendServer.class.getResourceAsStream(path.substring(1))) {
                            if (in != null) {
                                send(exchange, 200, "image/png", in.readAllBytes());
                                return;
                            }
                        }
                    }
                    if (host.equals("games-host.example") && path.equals("/tasks.html")) {
                        send(exchange, 200, "application/json; charset=utf-8", resource("tasks.json"));
                        return;
                    }
                    break;
                case "tasks.example":
                    if (path.equals("/tasks.html")) {
                        send(exchange, 200, "application/json; charset=utf-8", resource("tasks.json"));
                        return;
                    }
                    break;
                case "tasks-db.example":
                case "tasks-database.example":
                    if (path.endsWith(".json")) {
                        database(exchange, path);
                        return;
                    }
                    break;
                case "survey-api.example":
                    SurveyApi.handle(exchange);
                    return;
                default:
                    break;
            }
            send(exchange, 404, "text/plain; charset=utf-8", "Not found");
        } finally {
            exchange.close();
        }
    }

    /** Firebase REST: GET returns the node or null, PUT replaces it, PATCH merges the given children; a null value deletes. */
    private static void database(HttpExchange exchange, String path) throws IOException {
        List<String> keys = new ArrayList<>();
        for (String key : path.substring(0, path.length() - ".json".length()).split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        String method = exchange.getRequestMethod();
        JsonElement answer;
        synchronized (database) {
            if (method.equals("GET")) {
                answer = get(keys);
            } else if (method.equals("PUT") || method.equals("PATCH")) {
                JsonElement body;
                try {
                    body = JsonParser.parseString(readBody(exchange));
                } catch (RuntimeException e) {
                    send(exchange, 400, "application/json; charset=utf-8", "{\"error\":\"Invalid data; couldn't parse JSON object.\"}");
                    return;
                }
                if (method.equals("PUT")) {
                    set(keys, body);
                } else {
                    if (!body.isJsonObject()) {
                        send(exchange, 400, "application/json; charset=utf-8", "{\"error\":\"Invalid data; couldn't parse JSON object.\"}");
                        return;
                    }
                    for (Map.Entry<String, JsonElement> child : body.getAsJsonObject().entrySet()) {
                        List<String> childKeys = new ArrayList<>(keys);
                        childKeys.add(child.getKey());
                        set(childKeys, child.getValue());
                    }
                }
                answer = body;
            } else {
                send(exchange, 405, "application/json; charset=utf-8", "{\"error\":\"Method not allowed\"}");
                return;
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }

    private static JsonElement get(List<String> keys) {
        JsonElement node = database;
        for (String key : keys) {
            if (!node.isJsonObject() || !node.getAsJsonObject().has(key)) {
                return JsonNull.INSTANCE;
            }
            node = node.getAsJsonObject().get(key);
        }
        return node.deepCopy();
    }

    private static void set(List<String> keys, JsonElement value) {
        if (keys.isEmpty()) {
            for (String key : new ArrayList<>(database.keySet())) {
                database.remove(key);
            }
            if (value.isJsonObject()) {
                for (Map.Entry<String, JsonElement> child : value.getAsJsonObject().entrySet()) {
                    database.add(child.getKey(), child.getValue().deepCopy());
                }
            }
            return;
        }
        JsonObject parent = database;
        for (String key : keys.subList(0, keys.size() - 1)) {
            JsonElement child = parent.get(key);
            if (child == null || !child.isJsonObject()) {
                if (value.isJsonNull()) {
                    return;
                }
                child = new JsonObject();
                parent.add(key, child);
            }
            parent = child.getAsJsonObject();
        }
        String last = keys.get(keys.size() - 1);
        if (value.isJsonNull()) {
            parent.remove(last);
        } else {
            parent.add(last, value.deepCopy());
        }
    }

    static String resource(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
