/*
 * Stands for the newsletter REST service (POST /emails/, form fields email, source, medium,
 * parse_app_id, parse_device_id), which can't be had here. A small HTTP server on 127.0.0.1 that
 * keeps each subscription it is sent and answers 201 with the stored fields; a form without an
 * email is refused with 400 and nothing is kept. The app reaches it through the system property
 * renvoza.newsletter.api.url (NewsletterManager), which a run sets to url().
 */
package standin.newsletter;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

public final class NewsletterServer extends StandInServer {

    public static final String PROPERTY_URL = "renvoza.newsletter.api.url";

    private final List<Map<String, String>> subscriptions = Collections.synchronizedList(new ArrayList<>());

    public NewsletterServer() throws IOException {
        listen("/emails");
    }

    /** The subscriptions kept so far, each as its form fields. */
    public List<Map<String, String>> subscriptions() {
        synchronized (subscriptions) {
            return new ArrayList<>(subscriptions);
        }
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, JSON_UTF8, null);
            return;
        }
        Map<String, String> form = form(new String(body(exchange), StandardCharsets.UTF_8));
        String email = form.get("email");
        if (email == null || email.trim().isEmpty()) {
            send(exchange, 400, JSON_UTF8, "{\"error\":\"email is required\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        subscriptions.add(form);
        JsonObject json = new JsonObject();
        for (Map.Entry<String, String> field : form.entrySet()) json.addProperty(field.getKey(), field.getValue());
        send(exchange, 201, JSON_UTF8, json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
