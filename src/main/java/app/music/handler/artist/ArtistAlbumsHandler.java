/*
 * Answers a GET for the albums of one artist, taking the artist id from the path and optional
 * limit and offset from the query. Query values are parsed once and the id is extracted and
 * parsed. Each paging value must be an int or the request fails with a 400. The library's album
 * list is written as the JSON body, with an encoding failure turned into a 500.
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
 * Allows to request all albums from an artist
 */
public class ArtistAlbumsHandler extends MusicRequestHandler {

    /**
     * Constructor
     * @param context The application context
     */
	public ArtistAlbumsHandler(Context context) {
		super(context, "ArtistAlbumsCommandHandler");
	}

    @Override
    public void get(HttpRequest request, HttpResponse response, HttpContext context) throws HttpStatusException {
		String uri = request.getRequestLine().getUri();
        List<NameValuePair> queryParams = HttpResponses.parseQueryParams(uri);
		String sId = HttpResponses.extractId("/musicnetwork/v1/artist/{id}/albums", uri);
        long id = HttpResponses.parseId(sId);
		Integer limit = null;
        Integer offset = null;
        // Other query keys are ignored, and a repeated limit or offset keeps its last value; an
        // absent one stays null.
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
            // this.context is the Android context field, since the context parameter here is the
            // HTTP context.
            HttpResponses.sendJson(response, MediaLibrary.getInstance(this.context).getAlbumsOfArtist(id, offset, limit));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new InternalServerErrorException();
        }
	}
}
