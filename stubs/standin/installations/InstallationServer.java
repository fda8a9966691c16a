/*
 * Stands for the installation endpoint of the end (install telemetry) server, which can't be had
 * here: POST /installations/ with the JSON body {"data": "<installation record as a JSON string>"}.
 * A small HTTP server on 127.0.0.1 that keeps each record it is sent and answers 201 with
 * {"id": <the installation's id>, "send_events": false}: one id per installation, given on its
 * first record (keyed by app_identifier and device_id_v1) and answered again for its later ones;
 * no event collection is offered. A body without a record is refused with 400 and nothing is kept.
 * The app reaches it through the system property renvoza.end.api.url (EndManager), which a run
 * sets to url().
 */
package standin.installations;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.StandInServer;

public final class InstallationServer extends StandInServer {

    public static final String PROPERTY_URL = "renvoza.end.api.url";

    private final List<JsonObject> records = new ArrayList<>();
    private final Map<String, String> ids = new HashMap<>();

    public InstallationServer() throws IOException {
        listen("/installations/");
    }

    /** The installation records kept so far, oldest first. */
    public synchronized List<JsonObject> records() {
        return new ArrayList<>(records);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, JSON_UTF8, null);
            return;
        }
        JsonObject body = JsonParser.parseString(new String(body(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!body.has("data") || !body.get("data").isJsonPrimitive()) {
            send(exchange, 400, JSON_UTF8, "{\"error\":\"data is required\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject record = JsonParser.parseString(body.get("data").getAsString()).getAsJsonObject();
        String id;
        synchronized (this) {
            records.add(record);
            id = ids.computeIfAbsent(field(record, "app_identifier") + "/" + field(record, "device_id_v1"),
                    key -> UUID.randomUUID().toString());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        answer.addProperty("send_events", false);
        send(exchange, 201, JSON_UTF8, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String field(JsonObject record, String name) {
        return record.has(name) && !record.get(name).isJsonNull() ? record.get(name).getAsString() : "";
    }
}
