/*
 * Stands for the tutorials server (the storage the app downloads scratch_tutorial_list.json from),
 * which can't be had here. A small HTTP server on 127.0.0.1: it serves on GET the files it was given
 * with publish(path, body), and answers 404 for a path it was given nothing for. The app reaches it
 * through the system property renvoza.tutorials.api.url (TutorialClient), which a run sets to url().
 */
package standin.tutorials;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer;

public final class TutorialListServer extends StandInServer {

    public static final String PROPERTY_URL = "renvoza.tutorials.api.url";

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public TutorialListServer() throws IOException {
        listen("/");
    }

    /** Stores a file: GET on this path (e.g. "/scratch_tutorial_list.json") serves it from now on. */
    public void publish(String path, String body) {
        files.put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        byte[] body = files.get(exchange.getRequestURI().getPath().replaceAll("/+", "/"));
        boolean get = "GET".equals(exchange.getRequestMethod());
        if (!get || body == null) send(exchange, get ? 404 : 405, null, null);
        else send(exchange, 200, JSON_UTF8, body);
    }
}
