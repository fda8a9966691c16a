/*
 * Answers a GET for every artist in the media library, optionally paged. limit and offset are read
 * from the query string, and each must parse as an int or the request is refused with a 400. The
 * library's artist list is then written as the JSON body, with an encoding failure reported as a
 * 500.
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
 * Allows to request all artists
 */
public class ArtistAllHandler extends MusicRequestHandler {

    /**
     * Constructor
     * @param context The application context
     */
	public ArtistAllHandler(Context context) {
		// Passes the Android context up to the base class, from which get reads it as this.context
		// to reach the shared MediaLibrary instance.
		super(context, "ArtistAllCommandHandler");
	}

    @Override
    public void get(HttpRequest request, HttpResponse response, HttpContext context) throws HttpStatusException {
		Integer limit = null;
        Integer offset = null;
        String uri = request.getRequestLine().getUri();
        List<NameValuePair> queryParams = HttpResponses.parseQueryParams(uri);
        for (NameValuePair param : queryParams) {
            String key = param.getName();
            if (key.equals("limit")) {
                try {
                    // For ?limit=20&offset=40 the loop ends with limit 20 and offset 40; a value
                    // like abc or 3000000000 throws and becomes a bad request.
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
            HttpResponses.sendJson(response, MediaLibrary.getInstance(this.context).getAllArtists(offset, limit));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new InternalServerErrorException();
        }
	}
}
