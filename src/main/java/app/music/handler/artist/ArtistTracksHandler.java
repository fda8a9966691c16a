/*
 * Answers a GET for all tracks of one artist, with the artist id in the path and optional limit
 * and offset in the query. The query is parsed and the id is extracted and parsed. Each paging
 * value is then checked as an int, and a failure gives a 400. The library's track list is written
 * as JSON, and an encoding failure becomes a 500.
 */
package app.music.handler.artist;

import android.content.Context;

import app.media.library.MediaLibrary;

import app.server.util.HttpResponses;

import music.http.error.HttpStatusException;
import music.http.error.client.BadRequestException;
import music.http.error.server.InternalServerErrorException;
import music.http.handler.MusicRequestHandler;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.protocol.HttpContext;

/**
 * Allows to request all tracks from an artist
 */
public class ArtistTracksHandler extends MusicRequestHandler {

    /**
     * Constructor
     * @param context The application context
     */
	public ArtistTracksHandler(Context context) {
		super(context, "ArtistTracksCommandHandler");
	}

    @Override
    public void get(HttpRequest request, HttpResponse response, HttpContext context) throws HttpStatusException {
        String uri = request.getRequestLine().getUri();
        List<NameValuePair> queryParams = HttpResponses.parseQueryParams(uri);
		// The template's {id} slot marks the path segment holding the artist id, e.g. 9 in
		// /musicnetwork/v1/artist/9/tracks.
		String sId = HttpResponses.extractId("/musicnetwork/v1/artist/{id}/tracks", uri);
        long id = HttpResponses.parseId(sId);
		Integer limit = null;
        Integer offset = null;
        for (NameValuePair param : queryParams) {
            String key = param.getName();
            if (key.equals("limit")) {
                try {
                    limit = Integer.parseInt(param.getValue());
                } catch (Exception e) {
                    throw new BadRequestException();
                }
            } else if (key.equals("offset")) {
                try {
                    offset = Integer.parseInt(param.getValue());
                } catch (Exception e) {
                    throw new BadRequestException();
                }
            }
        }
        try {
            // A limit or offset never sent reaches the library as null, not as zero; this.context
            // is the Android context field, as the parameter named context is the HTTP context.
            HttpResponses.sendJson(response, MediaLibrary.getInstance(this.context).getArtistTracks(id, offset, limit));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new InternalServerErrorException();
        }
	}
}
