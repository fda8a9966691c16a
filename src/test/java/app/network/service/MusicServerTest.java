package app.network.service;

import android.os.Build;

import com.renvoza.edjingscratch.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicServerTest {

    /** The server advertises this machine's loopback address in the urls it builds. */
    @BeforeClass
    public static void loopback() {
        // Set in @BeforeClass, before any server in the class starts.
        System.setProperty("renvoza.network.host", "127.0.0.1");
    }

    /**
     * Three WAV files and the album folder's cover, always the same ones in the same folder: the
     * server's library is built once per process, as on a device.
     */
    public static File music() throws Exception {
        // A fixed folder under java.io.tmpdir, so every test in the process sees the same paths;
        // each call writes the same files again with the same arguments.
        File dir = new File(System.getProperty("java.io.tmpdir"), "lan-music");
        AppHost.wav(dir, "a.wav", "Blue Monday", "New Order", "Power", 11);
        AppHost.wav(dir, "b.wav", "Da Funk", "Daft Punk", "Homework", 11);
        AppHost.wav(dir, "c.wav", "Around the World", "Daft Punk", "Homework", 11);
        // An 8×8 RGB image written as JPEG through ImageIO on the test JVM; it is the folder's
        // cover served as track art.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "jpg", new File(dir, "cover.jpg"));
        return dir;
    }

    // J26: the app started on Wi-Fi serves this device's library on port 1616 and answers discovery on 8888
    @Test
    public void servesTheLibraryAndAnswersDiscovery() throws Exception {
        File dir = music();
        AppHost.wifi();
        AppHost host = new AppHost();
        host.music(dir.getPath());
        ServiceController<NetworkService> server = host.followService(NetworkService.class);
        try {
            // A foreground notification shows the service was started in the foreground.
            assertNotNull(shadowOf(server.get()).getLastForegroundNotification());
            assertEquals(Build.MODEL, json("user/").getString("device"));
            JSONObject tracks = json("track/tracks");
            assertEquals(3, tracks.getInt("total"));
            // The total is 3, and the names come back ordered by title.
            assertEquals(Arrays.asList("Around the World", "Blue Monday", "Da Funk"), names(tracks));
            JSONObject found = json("search/track?q=mon");
            assertEquals(Arrays.asList("Blue Monday"), names(found));
            // All three tracks match "Da", and the expected list pins the order the server returns
            // them in.
            assertEquals(Arrays.asList("Da Funk", "Blue Monday", "Around the World"), names(json("search/track?q=Da")));
            assertEquals(Arrays.asList("Homework", "Power"), names(json("album/albums")));
            assertEquals(Arrays.asList("Daft Punk", "New Order"), names(json("artist/artists")));
            // The id comes from the "mon" search, whose only hit is the track stored in a.wav.
            long id = found.getJSONArray("data").getJSONObject(0).getLong("id");
            assertArrayEquals(Files.readAllBytes(new File(dir, "a.wav").toPath()), get("track/" + id + "/stream", 200));
            assertArrayEquals(Files.readAllBytes(new File(dir, "cover.jpg").toPath()), get("track/" + id + "/art", 200));
            // An unknown track id answers 404 with a JSON body whose error.code repeats the
            // status.
            assertEquals(404, new JSONObject(new String(get("track/99/stream", 404))).getJSONObject("error").getInt("code"));
            assertEquals(400, new JSONObject(new String(get("nothing/here", 400))).getJSONObject("error").getInt("code"));
            // Compared as the exact string, so field order and spacing are part of what is
            // checked.
            assertEquals("[{\"name\":\"DjitAudioNetwork\",\"type\":\"_http._tcp.\",\"port\":1616}]", discover());
        } finally {
            server.destroy();
        }
    }

    private static List<String> names(JSONObject collection) throws Exception {
        List<String> names = new ArrayList<>();
        JSONArray data = collection.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) names.add(data.getJSONObject(i).getString("name"));
        return names;
    }

    /**
     * Only for routes expected to answer 200; the body is decoded as UTF-8.
     */
    private static JSONObject json(String route) throws Exception {
        return new JSONObject(new String(get(route, 200), "UTF-8"));
    }

    /** The body of a GET on 127.0.0.1:1616, once the server's thread listens (up to 5 s). */
    static byte[] get(String route, int status) throws Exception {
        // Up to 51 attempts 100 ms apart, about 5 s in all; only ConnectException is retried. A
        // wrong status fails the assertion with the route as its message.
        for (int attempt = 0; ; attempt++) {
            HttpURLConnection connection = (HttpURLConnection)
                    new URL("http://127.0.0.1:1616/musicnetwork/v1/" + route).openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(5000);
            try {
                assertEquals(route, status, connection.getResponseCode());
            } catch (ConnectException e) {
                if (attempt == 50) throw e;
                Thread.sleep(100);
                continue;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // HttpURLConnection throws from getInputStream for statuses of 400 and above, so error
            // bodies are read from getErrorStream; the expected status already equals the actual
            // one here.
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns no more bytes.
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            return body.toByteArray();
        }
    }

    /** Sends a datagram to 127.0.0.1:8888 until the answer comes (up to 5 s). */
    private static String discover() throws Exception {
        // An unbound socket on an ephemeral port; the 250 ms timeout times 21 attempts gives the 5
        // s limit.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(250);
            DatagramPacket answer = new DatagramPacket(new byte[2048], 2048);
            for (int attempt = 0; ; attempt++) {
                // A one-byte datagram is sent again on every attempt, so a request lost while the
                // service starts is simply repeated.
                socket.send(new DatagramPacket(new byte[]{1}, 1, InetAddress.getLoopbackAddress(), 8888));
                try {
                    socket.receive(answer);
                    // Only the received length is decoded, not the whole 2048-byte buffer.
                    return new String(answer.getData(), 0, answer.getLength(), "UTF-8");
                } catch (SocketTimeoutException e) {
                    if (attempt == 20) throw e;
                }
            }
        }
    }
}
