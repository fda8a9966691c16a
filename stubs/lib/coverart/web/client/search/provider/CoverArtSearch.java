/*
 * Stands for the search client of the cover art web search library (lib.coverart.web.client),
 * which is not published. It asks a cover art search service, whose base url is the system
 * property "coverart.search.url" (unset: no service, nothing is found):
 * GET <url>?track=&artist=&album= answers {"url": "<image url>"}, or 404 when nothing matches.
 */
package lib.coverart.web.client.search.provider;

import lib.coverart.web.client.search.model.result.CoverArtImage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class CoverArtSearch {

    private final String mBaseUrl;

    private CoverArtSearch(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    /**
     * Blocking: must run off the main thread.
     *
     * @return the image found for these names, null when nothing matches or the search fails.
     */
    public CoverArtImage search(String trackName, String artistName, String albumName) {
        if (mBaseUrl == null || mBaseUrl.isEmpty()
                || (isEmpty(trackName) && isEmpty(artistName) && isEmpty(albumName))) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(mBaseUrl + (mBaseUrl.contains("?") ? "&" : "?")
                    + "track=" + encode(trackName)
                    + "&artist=" + encode(artistName)
                    + "&album=" + encode(albumName));
            connection = (HttpURLConnection) url.openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            input.close();
            String imageUrl = new JSONObject(output.toString("UTF-8")).optString("url", null);
            return isEmpty(imageUrl) ? null : new CoverArtImage(imageUrl);
        } catch (IOException | JSONException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    public static class Builder {

        public CoverArtSearch build() {
            return new CoverArtSearch(System.getProperty("coverart.search.url"));
        }
    }
}
