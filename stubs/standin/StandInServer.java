// Stand-in for the two servers that the app talks to and that cannot be had here: a subscribers API
// in the shape of Campaign Monitor's (POST /api/v3.1/subscribers/{listId}.json) and the host of the
// suggested applications list. It runs on this machine's loopback, keeps its subscribers in memory,
// and serves the list and its icons from the www folder beside this file.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    /** The server's own configuration; the app's string settings point here. */
    public static final int PORT = 18089;
    public static final String API_KEY = "local-api-key";
    public static final String LIST_ID = "search-by-phone";
    public static final Path WWW = Paths.get("stubs", "standin", "www");

    private static final Pattern SUBSCRIBERS_PATH = Pattern.compile("/api/v3\\.1/subscribers/([^/]+)\\.json");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final HttpServer server;
    private final Set<String> subscribers = new LinkedHashSet<>();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/api/v3.1/subscribers/", this::subscribe);
        server.createContext("/", this::serveFile);
        server.start();
    }

    public static StandInServer start() throws IOException {
        return new StandInServer();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Set<String> getSubscribers() {
        return new LinkedHashSet<>(subscribers);
    }

    private void subscribe(HttpExchange exchange) throws IOException {
        Matcher path = SUBSCRIBERS_PATH.matcher(exchange.getRequestURI().getPath());
        String expectedAuth = "Basic " + Base64.getEncoder()
                .encodeToString((API_KEY + ":x").getBytes(StandardCharsets.UTF_8));
        // Only the password x is accepted with the key; the real API takes the key as user name
        // with any password.
        if (!expectedAuth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            reply(exchange, 401, "{\"Message\":\"Invalid API key\"}", "application/json");
        } else if (!path.matches() || !LIST_ID.equals(path.group(1))) {
            reply(exchange, 404, "{\"Message\":\"Invalid list id\"}", "application/json");
        } else {
            Map<?, ?> body = new Gson().fromJson(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class);
            // The address is read from a field named query; the real API reads it from
            // EmailAddress.
            Object email = body == null ? null : body.get("query");
            if (!(email instanceof String) || !EMAIL.matcher((String) email).matches()) {
                // The real API's error bodies carry a numeric Code as well as the Message.
                reply(exchange, 400, "{\"Message\":\"Invalid email address\"}", "application/json");
            } else {
                synchronized (this) {
                    subscribers.add((String) email);
                }
                reply(exchange, 201, new Gson().toJson(email), "application/json");
            }
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        Path file = WWW.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!"GET".equals(exchange.getRequestMethod()) || !Files.isRegularFile(file)) {
            reply(exchange, 404, "Not found", "text/plain");
        } else {
            reply(exchange, 200, Files.readAllBytes(file),
                    file.toString().endsWith(".png") ? "image/png" : "application/json");
        }
    }

    private static void reply(HttpExchange exchange, int status, String body, String type) throws IOException {
        reply(exchange, status, body.getBytes(StandardCharsets.UTF_8), type);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
