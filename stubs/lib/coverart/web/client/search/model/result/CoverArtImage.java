/*
 * Stands for the result model of the cover art web search library (lib.coverart.web.client), which
 * is not published: one image found for a track, album or artist.
 */
package lib.coverart.web.client.search.model.result;

public class CoverArtImage {

    private final String mUrl;

    public CoverArtImage(String url) {
        mUrl = url;
    }

    /**
     * The image url; the service answers one size, so the requested size is not used.
     */
    public String getUrl(int width, int height) {
        return mUrl;
    }
}
