/*
 * Answers a GET for the whole album list of the media library, optionally paged by limit and
 * offset query values. The query string is parsed first and each value is checked as an int. Only
 * then is the library queried and its result written as the JSON body. A bad number becomes a 400
 * and an encoding failure a 500.
 */
package app.music.handler.album;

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
 * Allows to request list of all albums
 */
public class AlbumAllHandler extends MusicRequestHandler {

    /**
     * Constructor
     * @param context The application context
     */
	public AlbumAllHandler(Context context) {
		super(context, "AlbumAllCommandHandler");
	}

    @Override
    public void get(HttpRequest request, HttpResponse response, HttpContext context) throws HttpStatusException {
		Integer limit = null;
        Integer offset = null;
        String uri = request.getRequestLine().getUri();
        List<NameValuePair> queryParams = HttpResponses.parseQueryParams(uri);
        // Unknown keys are skipped and a repeated key keeps its last value, so ?limit=5&limit=7
        // gives limit 7; an absent key leaves its value null.
        for (NameValuePair param : queryParams) {
            String key = param.getName();
            if (key.equals("limit")) {
                try {
                    // A non-numeric or out-of-int-range value such as 3000000000 makes parseInt
                    // throw, which the catch reports as a bad request.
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
            HttpResponses.sendJson(response, MediaLibrary.getInstance(this.context).getAllAlbums(offset, limit));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new InternalServerErrorException();
        }
    }
}
