/*
 * Stands for the mix service, which can't be had here: the mix server the app's RenvozaMixServiceClient
 * (ApiService, FileService) talks to, and its scratch API (edjingmixsource ApiService: leaderboard,
 * like, unlike). It keeps what it is sent - the mixes each device creates, the files and covers
 * uploaded for them, the likes of each user - and answers from that. The leaderboard ranks the
 * uploaded mixes of every device by their number of likes. Bound to 127.0.0.1 on a free port; a
 * run points the system properties renvoza.mix.api.url / renvoza.scratch.api.url at url().
 */
package standin.mixapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

public final class MixApiServer extends StandInServer {

    private static final Pattern DEVICE_MIXES = Pattern.compile("/devices/([^/]+)/mixes/");
    private static final Pattern UPLOAD = Pattern.compile("/uploads/(\\d+)\\.(mp3|jpg)");
    private static final Pattern FILE = Pattern.compile("/files/(\\d+)\\.(mp3|jpg)");
    private static final Pattern LEADERBOARD = Pattern.compile("/scratches/leaderboard/user/([^/]+)");
    private static final Pattern LIKE = Pattern.compile("/scratches/(\\d+)/(like|unlike)");

    /** One mix as sent by a device, with what was uploaded for it and who likes it. */
    private static final class Mix {
        final String id;
        final String device;
        final JsonObject sent;
        final long created = System.currentTimeMillis();
        final Set<String> likers = new LinkedHashSet<>();
        byte[] audio;
        byte[] cover;

        Mix(String id, String device, JsonObject sent) {
            this.id = id;
            this.device = device;
            this.sent = sent;
        }
    }

    private final Map<String, Mix> mixes = new LinkedHashMap<>();
    private int lastId;

    private MixApiServer() throws IOException {
        listen("/");
    }

    public static MixApiServer start() throws IOException {
        return new MixApiServer();
    }

    /** The base URL of the API, e.g. http://127.0.0.1:40123/v1/ */
    @Override
    public String url() {
        return super.url() + "/v1/";
    }

    public void stop() {
        close();
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/v1(?=/)", "").replaceAll("/{2,}", "/");
        String method = exchange.getRequestMethod();
        byte[] body = body(exchange);
        Matcher m;
        synchronized (this) {
            if ((m = DEVICE_MIXES.matcher(path)).matches() && method.equals("GET")) {
                listMixes(exchange, m.group(1));
            } else if (m.matches() && method.equals("POST")) {
                createMix(exchange, m.group(1), body);
            } else if ((m = UPLOAD.matcher(path)).matches() && method.equals("POST")) {
                upload(exchange, mixes.get(m.group(1)), m.group(2), body);
            } else if ((m = FILE.matcher(path)).matches() && method.equals("GET")) {
                download(exchange, mixes.get(m.group(1)), m.group(2));
            } else if ((m = LEADERBOARD.matcher(path)).matches() && method.equals("GET")) {
                leaderboard(exchange, m.group(1));
            } else if ((m = LIKE.matcher(path)).matches() && method.equals("POST")) {
                like(exchange, mixes.get(m.group(1)), m.group(2).equals("like"), body);
            } else {
                send(exchange, 404, null, null);
            }
        }
    }

    private void listMixes(HttpExchange exchange, String device) throws IOException {
        JsonArray list = new JsonArray();
        for (Mix mix : mixes.values()) {
            if (mix.device.equals(device)) list.add(mixJson(mix));
        }
        if (list.size() == 0) {
            send(exchange, 404, null, null);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("mixes", list);
        sendJson(exchange, 200, answer);
    }

    private void createMix(HttpExchange exchange, String device, byte[] body) throws IOException {
        JsonObject sent = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (text(sent, "name") == null || text(sent, "user_name") == null) {
            send(exchange, 400, null, null);
            return;
        }
        Mix mix = new Mix(String.valueOf(++lastId), device, sent);
        mixes.put(mix.id, mix);
        JsonObject answer = new JsonObject();
        answer.addProperty("mix_id", mix.id);
        answer.addProperty("mix_upload_url", url() + "uploads/" + mix.id + ".mp3");
        answer.addProperty("cover_upload_url", url() + "uploads/" + mix.id + ".jpg");
        answer.addProperty("share_url", shareUrl(mix));
        sendJson(exchange, 201, answer);
    }

    private void upload(HttpExchange exchange, Mix mix, String kind, byte[] body) throws IOException {
        byte[] file = mix == null ? null : filePart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        if (file == null) {
            send(exchange, mix == null ? 404 : 400, null, null);
            return;
        }
        if (kind.equals("mp3")) mix.audio = file;
        else mix.cover = file;
        send(exchange, 201, null, null);
    }

    private void download(HttpExchange exchange, Mix mix, String kind) throws IOException {
        byte[] file = mix == null ? null : kind.equals("mp3") ? mix.audio : mix.cover;
        if (file == null) send(exchange, 404, null, null);
        else send(exchange, 200, kind.equals("mp3") ? "audio/mpeg" : "image/jpeg", file);
    }

    private void leaderboard(HttpExchange exchange, String user) throws IOException {
        List<Mix> ranked = new ArrayList<>();
        for (Mix mix : mixes.values()) {
            if (mix.audio != null) ranked.add(mix);
        }
        // Most liked first; equal counts keep the order the mixes were created in.
        ranked.sort((a, b) -> Integer.compare(b.likers.size(), a.likers.size()));
        JsonArray list = new JsonArray();
        for (Mix mix : ranked) {
            JsonObject scratch = new JsonObject();
            scratch.addProperty("scratch_id", mix.id);
            scratch.addProperty("user_name", text(mix.sent, "user_name"));
            scratch.addProperty("name", text(mix.sent, "name"));
            scratch.addProperty("kind", "scratch");
            scratch.addProperty("device", mix.device);
            scratch.addProperty("created", String.valueOf(mix.created));
            scratch.addProperty("updated", String.valueOf(mix.created));
            scratch.add("duration", mix.sent.get("duration"));
            scratch.addProperty("size", mix.audio.length);
            scratch.addProperty("media_type", "audio/mpeg");
            scratch.addProperty("scratch_url", url() + "files/" + mix.id + ".mp3");
            scratch.addProperty("share_url", shareUrl(mix));
            scratch.addProperty("cover_url", mix.cover == null ? null : url() + "files/" + mix.id + ".jpg");
            scratch.add("tags", orEmpty(mix.sent.get("tags")));
            scratch.add("musics", orEmpty(mix.sent.get("musics")));
            scratch.addProperty("status", "online");
            scratch.addProperty("liked", mix.likers.contains(user));
            list.add(scratch);
        }
        JsonObject answer = new JsonObject();
        answer.add("scratches", list);
        sendJson(exchange, 200, answer);
    }

    private void like(HttpExchange exchange, Mix mix, boolean like, byte[] body) throws IOException {
        String user = text(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject(), "user_id");
        if (mix == null || user == null) {
            send(exchange, mix == null ? 404 : 400, null, null);
            return;
        }
        if (like) mix.likers.add(user);
        else mix.likers.remove(user);
        send(exchange, 204, null, null);
    }

    private JsonObject mixJson(Mix mix) {
        JsonObject json = new JsonObject();
        json.addProperty("mix_id", mix.id);
        json.addProperty("mix_url", mix.audio == null ? null : url() + "files/" + mix.id + ".mp3");
        json.addProperty("cover_url", mix.cover == null ? null : url() + "files/" + mix.id + ".jpg");
        json.addProperty("name", text(mix.sent, "name"));
        json.addProperty("user_name", text(mix.sent, "user_name"));
        json.add("duration", mix.sent.get("duration"));
        json.addProperty("size", mix.audio == null ? 0 : mix.audio.length);
        json.addProperty("views", 0);
        json.addProperty("share_url", shareUrl(mix));
        json.add("tags", orEmpty(mix.sent.get("tags")));
        json.add("musics", orEmpty(mix.sent.get("musics")));
        json.addProperty("expires_at", 0);
        return json;
    }

    private String shareUrl(Mix mix) {
        return super.url() + "/m/" + mix.id;
    }

    private static JsonElement orEmpty(JsonElement element) {
        return element == null || element.isJsonNull() ? new JsonArray() : element;
    }

    private static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? null : value.getAsString();
    }

    /** The content of the multipart part named "file", or null. */
    static byte[] filePart(String contentType, byte[] body) {
        Matcher boundary = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (boundary == null || !boundary.find()) return null;
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) return null;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            if (headers.matches("(?is).*content-disposition:[^\r\n]*name=\"file\".*")) {
                return Arrays.copyOfRange(body, headersEnd + headerEnd.length, next - 2);
            }
            at = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
