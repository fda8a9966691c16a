/*
 * Serves GET requests for the tracks of one playlist. The playlist id is cut out of the path by
 * matching the /musicnetwork/v1/playlist/{id}/tracks pattern and turned into a long, optional
 * limit and offset come from the query string, and the result of getPlaylistMemberTracks is sent
 * as JSON.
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

public class PlaylistTracksCommandHandler extends MusicRequestHandler {
    public PlaylistTracksCommandHandler(final Context context) {
        super(context, "PlaylistTracksCommandHandler");
    }

    @Override
    public void get(HttpRequest request, HttpResponse response, HttpContext context) throws HttpStatusException {
        String requestLine = request.getRequestLine().getUri();
        List<NameValuePair> vars = HttpResponses.parseQueryParams(requestLine);
        String id = HttpResponses.extractId("/musicnetwork/v1/playlist/{id}/tracks", requestLine);
        // If parseId rejects the id, that error wins over a malformed limit or offset, since it
        // runs before the query loop.
        long playlistId = HttpResponses.parseId(id);
        Integer limit = null;
        Integer offset = null;
        // Only limit and offset are read; other pairs are skipped, a repeated key keeps its last
        // value, and absent ones stay null.
        for (NameValuePair var : vars) {
            String key = var.getName();
            if (key.equals("limit")) {
                try {
                    limit = Integer.parseInt(var.getValue());
                } catch (Exception e) {
                    throw new BadRequestException();
                }
            } else if (key.equals("offset")) {
                try {
                    // For example, offset=20 gives 20, while offset=2.5 fails parseInt and is
                    // turned into BadRequestException.
                    offset = Integer.parseInt(var.getValue());
                } catch (Exception e) {
                    throw new BadRequestException();
                }
            }
        }
        try {
            // this.context names the inherited field; plain context would be the HttpContext
            // parameter.
            HttpResponses.sendJson(response, MediaLibrary.getInstance(this.context).getPlaylistMemberTracks(playlistId, offset, limit));
        } catch (UnsupportedEncodingException e) {
            // The stack trace goes to standard error and the client gets
            // InternalServerErrorException instead of a partial body.
            e.printStackTrace();
            throw new InternalServerErrorException();
        }
    }
}
