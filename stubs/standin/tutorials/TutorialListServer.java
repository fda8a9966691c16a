/*
 * Stands for the tutorials server (the storage the app downloads scratch_tutorial_list.json from),
 * which can't be had here. A small HTTP server on 127.0.0.1: it serves on GET the files it was given
 * with publish(path, body), and answers 404 for a path it was given nothing for. The app reaches it
 * through the system property renvoza.tutorials.api.url (TutorialClient), which a run sets to url().
 */
package standin.tutorials;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TutorialListServer implements AutoCloseable {

    public static final String PROPERTY_URL = "renvoza.tutorials.api.url";

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HttpServer server;

    public TutorialListServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stores a file: GET on this path (e.g. "/scratch_tutorial_list.json") serves it from now on. */
    public void publish(String path, String body) {
        files.put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = files.get(exchange.getRequestURI().getPath().replaceAll("/+", "/"));
        if (!"GET".equals(exchange.getRequestMethod()) || body == null) {
            exchange.sendResponseHeaders("GET".equals(exchange.getRequestMethod()) ? 404 : 405, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
