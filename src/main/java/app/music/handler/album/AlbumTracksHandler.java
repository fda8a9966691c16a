/*
 * Answers a GET for the tracks of one album, with the album id in the path and optional limit and
 * offset in the query. The id is read from the path before the query values are checked. The
 * library's track list is then written as JSON, with non-int paging values giving a 400 and an
 * encoding failure a 500.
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
 * Allows to request all tracks from one album
 */
public class AlbumTracksHandler extends MusicRequestHandler {

    /**
     * Constructor
     * @param context The application context
     */
	public AlbumTracksHandler(Context context) {
		super(context, "AlbumTracksCommandHandler");
	}

    @Override
    public void get(HttpRequest request, HttpResponse response, HttpContext context) throws HttpStatusException {
        String uri = request.getRequestLine().getUri();
        List<NameValuePair> queryParams = HttpResponses.parseQueryParams(uri);
		// The template's {id} slot marks the path segment holding the album id, e.g. 7 in
		// /musicnetwork/v1/album/7/tracks.
		String sId = HttpResponses.extractId("/musicnetwork/v1/album/{id}/tracks", uri);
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
            // this.context names the Android context field, because the method's own context
            // parameter is the HTTP context; a limit or offset never sent is passed on as null.
            HttpResponses.sendJson(response, MediaLibrary.getInstance(this.context).getAlbumTracks(id, offset, limit));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new InternalServerErrorException();
        }
	}
}
