/*
 * Serves GET requests that fetch specific playlists by id. The ids query parameter is turned into
 * a list of longs by HttpResponses.parseIdList, limit and offset are optional integers, and the
 * playlists returned by getPlaylistsByIds are written as JSON. A request without an ids parameter
 * is rejected.
 */
package commands.playlist;

import android.content.Context;

import app.media.library.MediaLibrary;

import app.server.util.HttpResponses;

import java.io.UnsupportedEncodingException;
import java.util.List;

import music.http.error.HttpStatusException;
import music.http.error.client.BadRequestException;
import music.http.error.server.InternalServerErrorException;
import music.http.handler.MusicRequestHandler;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.protocol.HttpContext;

public class PlaylistsByIdCommandHandler extends MusicRequestHandler {
    public PlaylistsByIdCommandHandler(final Context context) {
        super(context, "PlaylistCommandHandler");
    }

    @Override
    public void get(HttpRequest request, HttpResponse response, HttpContext context) throws HttpStatusException {
        String requestLine = request.getRequestLine().getUri();
        List<NameValuePair> vars = HttpResponses.parseQueryParams(requestLine);
        List<Long> ids = null;
        Integer limit = null;
        Integer offset = null;
        for (NameValuePair var : vars) {
            String key = var.getName();
            if (key.equals("ids")) {
                // The whole pair is handed over, so reading its value is left to parseIdList; a
                // repeated ids key replaces the earlier list.
                ids = HttpResponses.parseIdList(var);
            } else if (key.equals("limit")) {
                try {
                    // Non-numeric or out-of-range text, for example limit=ten, makes parseInt
                    // throw and ends in BadRequestException.
                    limit = Integer.parseInt(var.getValue());
                } catch (Exception e) {
                    throw new BadRequestException();
                }
            } else if (key.equals("offset")) {
                try {
                    offset = Integer.parseInt(var.getValue());
                } catch (Exception e) {
                    throw new BadRequestException();
                }
            }
        }
        // This catches only a missing ids key; any list parseIdList returned, even an empty one,
        // goes on to the library.
        if (ids == null) {
            throw new BadRequestException();
        }
        try {
            // this.context is the inherited field, since context here is the HttpContext
            // parameter.
            HttpResponses.sendJson(response, MediaLibrary.getInstance(this.context).getPlaylistsByIds(ids, offset, limit));
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is printed and reported as InternalServerErrorException.
            e.printStackTrace();
            throw new InternalServerErrorException();
        }
    }
}
