/*
 * Serves GET requests that list all playlists from MediaLibrary, optionally paged. The query
 * string is split into name/value pairs, limit and offset are read as integers, and the result of
 * getAllPlaylists is written to the response as JSON by HttpResponses.sendJson.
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

public class PlaylistListCommandHandler extends MusicRequestHandler {
    public PlaylistListCommandHandler(final Context context) {
        super(context, "PlaylistCommandHandler");
    }

    @Override
    public void get(HttpRequest request, HttpResponse response, HttpContext context) throws HttpStatusException {
        String requestLine = request.getRequestLine().getUri();
        List<NameValuePair> vars = HttpResponses.parseQueryParams(requestLine);
        // Both stay null when their key is absent and are then passed to getAllPlaylists as null.
        Integer limit = null;
        Integer offset = null;
        // Keys other than limit and offset are ignored; if a key repeats, its last value wins.
        for (NameValuePair var : vars) {
            String key = var.getName();
            if (key.equals("limit")) {
                try {
                    // parseInt rejects text such as limit=abc or limit=3000000000 (beyond int
                    // range), which becomes BadRequestException; a negative value such as -5
                    // parses and is passed on unchanged.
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
        try {
            // this.context is the inherited field, because the parameter named context is the
            // HttpContext.
            HttpResponses.sendJson(response, MediaLibrary.getInstance(this.context).getAllPlaylists(offset, limit));
        } catch (UnsupportedEncodingException e) {
            // An encoding failure while writing the JSON is printed to standard error and reported
            // as InternalServerErrorException.
            e.printStackTrace();
            throw new InternalServerErrorException();
        }
    }
}
