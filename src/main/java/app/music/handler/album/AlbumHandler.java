/*
 * Answers a GET for specific albums chosen by an ids query value, with optional limit and offset
 * paging. Query values are parsed in one pass, ids is required, and the matching albums from the
 * media library are written as the JSON body. A missing ids, or a limit or offset that is not an
 * int, gives a 400, and an encoding failure while writing gives a 500.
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
 * Allows to request an album
 */
public class AlbumHandler extends MusicRequestHandler {

    /**
     * Constructor
     * @param context The application context
     */
	public AlbumHandler(Context context) {
		super(context, "AlbumCommandHandler");
	}

    @Override
    public void get(HttpRequest request, HttpResponse response, HttpContext context) throws HttpStatusException {
		List<Long> ids = null;
		Integer limit = null;
        Integer offset = null;
        String uri = request.getRequestLine().getUri();
        List<NameValuePair> queryParams = HttpResponses.parseQueryParams(uri);
        for (NameValuePair param : queryParams) {
            String key = param.getName();
            if (key.equals("ids")) {
                // If ids appears more than once only the last list is kept, since each match
                // overwrites the previous one.
                ids = HttpResponses.parseIdList(param);
            } else if (key.equals("limit")) {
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
        // ids stays null only when no ids key was sent at all, so the request is refused before
        // the library is touched.
        if (ids == null) {
            throw new BadRequestException();
        }
        try {
            HttpResponses.sendJson(response, MediaLibrary.getInstance(this.context).getAlbumsByIds(ids, offset, limit));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new InternalServerErrorException();
        }
	}
}
