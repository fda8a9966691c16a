/*
 * Stands for the SoundCloud servers the SoundCloud source (app.soundcloud) talks to, which can't be
 * had here: the sign-in service's token route (POST /oauth2/token, the refresh of a sign-in made
 * earlier), the SoundCloud API wrapper (the features of the account whose token a request carries, tracks by id, search and
 * uploads, a track's media and its audio stream) and the Renvoza explore configuration. It answers
 * from the tracks it is given (a title, an artist and an audio file each) and the accounts signed in
 * with signIn; while refuse(true) holds, it refuses every request (403). Bound to 127.0.0.1 on a
 * free port; a run points the system properties renvoza.soundcloud.{auth,api,explore}.url at url().
 */
package standin.soundcloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import standin.StandInServer;

public final class SoundcloudServer extends StandInServer {

    private static final Pattern TRACK = Pattern.compile("/tracks/(soundcloud:tracks:\\d+)");
    private static final Pattern PLAY = Pattern.compile("/tracks/(soundcloud:tracks:\\d+)/play");
    private static final Pattern STREAM = Pattern.compile("/stream/(\\d+)");
    private static final Pattern UPLOADS = Pattern.compile("/users/(soundcloud:users:\\d+)/tracks/uploads");

    /** A track as given: its audio file is its stream. */
    private static final class Track {
        final long id;
        final String title;
        final Account user;
        final File audio;

        Track(long id, String title, Account user, File audio) {
            this.id = id;
            this.title = title;
            this.user = user;
            this.audio = audio;
        }
    }

    /** A SoundCloud account, signed in or the author of tracks. */
    private static final class Account {
        final long id;
        final String username;
        boolean go;

        Account(long id, String username) {
            this.id = id;
            this.username = username;
        }
    }

    private final Map<Long, Track> tracks = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** The tokens issued by the sign-in service, each with its account. */
    private final Map<String, Account> refreshTokens = new HashMap<>();
    private final Map<String, Account> accessTokens = new HashMap<>();
    private long lastId;
    private boolean refusing;

    public SoundcloudServer() throws IOException {
        listen("/");
    }

    /** Publishes a track by the artist (an account of that name) whose stream is the audio file; returns its urn. */
    public synchronized String addTrack(String title, String artist, File audio) {
        Track track = new Track(++lastId, title, account(artist), audio);
        tracks.put(track.id, track);
        return "soundcloud:tracks:" + track.id;
    }

    /**
     * The user signs in on the sign-in page with the account of that name, holding SoundCloud Go or
     * not; returns the refresh token the sign-in hands to the app.
     */
    public synchronized String signIn(String username, boolean go) {
        Account account = account(username);
        account.go = go;
        String token = UUID.randomUUID().toString();
        refreshTokens.put(token, account);
        return token;
    }

    /** While true, every request is refused. */
    public synchronized void refuse(boolean refuse) {
        refusing = refuse;
    }

    private Account account(String username) {
        Account account = accounts.get(username);
        if (account == null) {
            account = new Account(++lastId, username);
            accounts.put(username, account);
        }
        return account;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        boolean get = "GET".equals(exchange.getRequestMethod());
        byte[] body = body(exchange);
        Matcher m;
        synchronized (this) {
            if (refusing) {
                send(exchange, 403, null, null);
            } else if (path.equals("/oauth2/token") && !get) {
                token(exchange, form(new String(body, StandardCharsets.UTF_8)));
            } else if (path.equals("/me/features") && get) {
                features(exchange, accessTokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replaceFirst("^OAuth ", "")));
            } else if (path.equals("/v1/music/source/soundcloud/explore/") && get) {
                JsonObject explore = new JsonObject();
                explore.addProperty("base_url", url());
                explore.add("categories", new JsonArray());
                sendJson(exchange, 200, explore);
            } else if (path.equals("/tracks") && get) {
                String words = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
                List<Track> found = new ArrayList<>();
                for (Track track : tracks.values()) {
                    if ((track.title + " " + track.user.username).toLowerCase(Locale.ROOT).contains(words)) found.add(track);
                }
                sendJson(exchange, 200, collection(found, query));
            } else if ((m = TRACK.matcher(path)).matches() && get) {
                Track track = track(m.group(1));
                if (track == null) send(exchange, 404, null, null);
                else sendJson(exchange, 200, json(track));
            } else if ((m = PLAY.matcher(path)).matches() && get) {
                Track track = track(m.group(1));
                if (track == null) {
                    send(exchange, 404, null, null);
                } else {
                    JsonObject media = new JsonObject();
                    media.addProperty("http_url", url() + "/stream/" + track.id);
                    JsonObject answer = new JsonObject();
                    answer.add("media", media);
                    sendJson(exchange, 200, answer);
                }
            } else if ((m = STREAM.matcher(path)).matches() && get) {
                Track track = tracks.get(Long.parseLong(m.group(1)));
                if (track == null) send(exchange, 404, null, null);
                else send(exchange, 200, "audio/wav", Files.readAllBytes(track.audio.toPath()));
            } else if ((m = UPLOADS.matcher(path)).matches() && get) {
                List<Track> found = new ArrayList<>();
                for (Track track : tracks.values()) {
                    if (m.group(1).equals("soundcloud:users:" + track.user.id)) found.add(track);
                }
                sendJson(exchange, 200, collection(found, query));
            } else {
                send(exchange, 404, null, null);
            }
        }
    }

    /** Refreshes a sign-in: a refresh token this service issued gives new tokens (the old one is spent). */
    private void token(HttpExchange exchange, Map<String, String> fields) throws IOException {
        // An unknown, spent or missing refresh token is answered with 401 here, whereas the OAuth
        // 2.0 standard answers invalid_grant with 400.
        Account account = "refresh_token".equals(fields.get("grant_type")) ? refreshTokens.remove(fields.get("refresh_token")) : null;
        if (account == null) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "invalid_grant");
            sendJson(exchange, 401, error);
            return;
        }
        String refreshToken = UUID.randomUUID().toString();
        String accessToken = UUID.randomUUID().toString();
        refreshTokens.put(refreshToken, account);
        accessTokens.put(accessToken, account);
        // The answer holds only the two tokens, without the token_type that the OAuth 2.0 standard
        // requires in a token response.
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", accessToken);
        answer.addProperty("refresh_token", refreshToken);
        sendJson(exchange, 200, answer);
    }

    /** The features of the account whose access token the request carries ("Authorization: OAuth <token>"). */
    private void features(HttpExchange exchange, Account me) throws IOException {
        if (me == null) {
            send(exchange, 401, null, null);
            return;
        }
        JsonObject features = new JsonObject();
        features.addProperty("soundcloud_go", me.go);
        JsonObject answer = new JsonObject();
        answer.addProperty("me_urn", "soundcloud:users:" + me.id);
        answer.add("features", features);
        sendJson(exchange, 200, answer);
    }

    private Track track(String urn) {
        return tracks.get(Long.parseLong(urn.substring("soundcloud:tracks:".length())));
    }

    private JsonObject collection(List<Track> found, Map<String, String> query) throws IOException {
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) list.add(json(found.get(i)));
        JsonObject answer = new JsonObject();
        answer.add("collection", list);
        return answer;
    }

    private JsonObject json(Track track) throws IOException {
        JsonObject user = new JsonObject();
        user.addProperty("id", track.user.id);
        user.addProperty("urn", "soundcloud:users:" + track.user.id);
        user.addProperty("username", track.user.username);
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(track.id));
        json.addProperty("urn", "soundcloud:tracks:" + track.id);
        json.add("user", user);
        json.addProperty("title", track.title);
        json.addProperty("duration", durationMillis(track.audio));
        json.addProperty("media_href", url() + "/tracks/soundcloud:tracks:" + track.id + "/play");
        return json;
    }

    private static long durationMillis(File audio) throws IOException {
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(audio);
            return (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
        } catch (javax.sound.sampled.UnsupportedAudioFileException e) {
            throw new IOException(e);
        }
    }
}
