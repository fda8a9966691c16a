/*
 * Stands for the newsletter REST service (POST /emails/, form fields email, source, medium,
 * parse_app_id, parse_device_id), which can't be had here. A small HTTP server on 127.0.0.1 that
 * keeps each subscription it is sent and answers 201 with the stored fields; a form without an
 * email is refused with 400 and nothing is kept. The app reaches it through the system property
 * renvoza.newsletter.api.url (NewsletterManager), which a run sets to url().
 */
package standin.newsletter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NewsletterServer implements AutoCloseable {

    public static final String PROPERTY_URL = "renvoza.newsletter.api.url";

    private final List<Map<String, String>> subscriptions = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public NewsletterServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/emails", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The subscriptions kept so far, each as its form fields. */
    public List<Map<String, String>> subscriptions() {
        synchronized (subscriptions) {
            return new ArrayList<>(subscriptions);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "");
            return;
        }
        Map<String, String> form = parseForm(read(exchange.getRequestBody()));
        String email = form.get("email");
        if (email == null || email.trim().isEmpty()) {
            answer(exchange, 400, "{\"error\":\"email is required\"}");
            return;
        }
        subscriptions.add(form);
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (json.length() > 1) json.append(',');
            json.append('"').append(field.getKey()).append("\":\"")
                    .append(field.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        answer(exchange, 201, json.append('}').toString());
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
