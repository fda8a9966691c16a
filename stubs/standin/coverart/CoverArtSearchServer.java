/*
 * Stands for the cover art web search service, which can't be had here. A small HTTP server on
 * 127.0.0.1 holding the cover images it is given (addCover: an image and the track, artist and
 * album it is the cover of):
 * GET /search?track=&artist=&album= finds the cover whose names equal the ones asked (ignoring
 * case; a name the cover lacks matches anything, and at least one name must match) and answers
 * {"url": "<url of its image>"}, or 404 when no cover matches;
 * GET /covers/<n> answers the n-th image's bytes, or 404.
 * Each search it is asked is kept. The search client stand-in (lib.coverart...CoverArtSearch)
 * reaches it through the system property coverart.search.url, which a run sets to searchUrl().
 */
package standin.coverart;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

public final class CoverArtSearchServer extends StandInServer {

    public static final String PROPERTY_URL = "coverart.search.url";

    private final List<String[]> names = new ArrayList<>();
    private final List<byte[]> images = new ArrayList<>();
    private final List<Map<String, String>> searches = new ArrayList<>();

    public CoverArtSearchServer() throws IOException {
        listen("/");
    }

    public String searchUrl() {
        return url() + "/search";
    }

    /** Gives the service the cover image of a track, an artist or an album (a null name: not named). */
    public synchronized void addCover(String track, String artist, String album, byte[] image) {
        names.add(new String[] {track, artist, album});
        images.add(image.clone());
    }

    /** The searches asked so far, each as its query fields, oldest first. */
    public synchronized List<Map<String, String>> searches() {
        return new ArrayList<>(searches);
    }

    @Override
    protected synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, null, null);
        } else if (path.equals("/search")) {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            searches.add(query);
            String[] asked = {query.get("track"), query.get("artist"), query.get("album")};
            for (int i = 0; i < names.size(); i++) {
                if (matches(names.get(i), asked)) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("url", url() + "/covers/" + i);
                    sendJson(exchange, 200, answer);
                    return;
                }
            }
            send(exchange, 404, null, null);
        } else if (path.matches("/covers/\\d+") && Integer.parseInt(path.substring(8)) < images.size()) {
            send(exchange, 200, "image/png", images.get(Integer.parseInt(path.substring(8))));
        } else {
            send(exchange, 404, null, null);
        }
    }

    private static boolean matches(String[] cover, String[] asked) {
        boolean matched = false;
        for (int i = 0; i < cover.length; i++) {
            if (cover[i] == null) continue;
            if (asked[i] == null || !cover[i].equalsIgnoreCase(asked[i])) return false;
            matched = true;
        }
        return matched;
    }
}
