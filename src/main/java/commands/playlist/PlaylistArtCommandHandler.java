/*
 * Handles GET requests for a playlist's art: it parses the query string and the id taken from the
 * path pattern, then always throws NotImplementedException, so no response is written here.
 */
package commands.playlist;

import android.content.Context;

import app.server.util.HttpResponses;

import music.http.error.HttpStatusException;
import music.http.error.server.NotImplementedException;
import music.http.handler.MusicRequestHandler;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

public class PlaylistArtCommandHandler extends MusicRequestHandler {
    public PlaylistArtCommandHandler(final Context context) {
        super(context, "PlaylistArtCommandHandler");
    }

    @Override
    public void get(HttpRequest request, HttpResponse response, HttpContext context) throws HttpStatusException {
        String requestLine = request.getRequestLine().getUri();
        HttpResponses.parseQueryParams(requestLine);
        String id = HttpResponses.extractId("/musicnetwork/v1/playlist/{id}/art", requestLine);
        // Any HttpStatusException raised by the query or id helpers reaches the caller ahead of
        // the not-implemented error, because they run first.
        HttpResponses.parseId(id);
        throw new NotImplementedException();
    }
}
