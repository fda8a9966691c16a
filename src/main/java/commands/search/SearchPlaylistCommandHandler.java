/*
 * Serves GET playlist searches. The search text comes from the required q parameter, limit and
 * offset optionally page the results, and the output of MediaLibrary.searchPlaylists is written as
 * JSON. A bad limit or offset, or a missing q, ends in BadRequestException before the library is
 * called.
 */
package commands.search;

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

public class SearchPlaylistCommandHandler extends MusicRequestHandler {
    public SearchPlaylistCommandHandler(final Context context) {
        super(context, "SearchPlaylistCommandHandler");
    }

    @Override
    public void get(HttpRequest request, HttpResponse response, HttpContext context) throws HttpStatusException {
        String requestLine = request.getRequestLine().getUri();
        List<NameValuePair> vars = HttpResponses.parseQueryParams(requestLine);
        String query = null;
        Integer limit = null;
        Integer offset = null;
        for (NameValuePair var : vars) {
            String key = var.getName();
            if (key.equals("q")) {
                // Used as given; when q appears more than once, the last value wins.
                query = var.getValue();
            } else if (key.equals("limit")) {
                try {
                    // parseInt fails on text such as limit=x or numbers beyond int range, and that
                    // becomes BadRequestException; a negative number is accepted.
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
        // Only an absent q is refused; an empty string is still searched.
        if (query == null) {
            throw new BadRequestException();
        }
        try {
            // this.context is the inherited field, not the HttpContext parameter of the same name.
            HttpResponses.sendJson(response, MediaLibrary.getInstance(this.context).searchPlaylists(query, offset, limit));
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is printed to standard error and reported as
            // InternalServerErrorException.
            e.printStackTrace();
            throw new InternalServerErrorException();
        }
    }
}
