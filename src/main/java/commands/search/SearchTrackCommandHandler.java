/*
 * Serves GET track searches. The required q parameter gives the search text, limit and offset
 * optionally page the results, and the result of MediaLibrary.searchTracks is written as JSON. A
 * malformed number or a missing q ends in BadRequestException before the library is called.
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

public class SearchTrackCommandHandler extends MusicRequestHandler {
    public SearchTrackCommandHandler(final Context context) {
        super(context, "SearchTrackCommandHandler");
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
                // Kept as given; a repeated q keeps its last value.
                query = var.getValue();
            } else if (key.equals("limit")) {
                try {
                    // Example: limit=10 gives 10, while limit=1e3 fails parseInt and is turned
                    // into BadRequestException.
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
        // This rejects only a missing q; any non-null text, even an empty string, is passed to
        // searchTracks.
        if (query == null) {
            throw new BadRequestException();
        }
        try {
            // this.context is the inherited field, because context in this method is the
            // HttpContext.
            HttpResponses.sendJson(response, MediaLibrary.getInstance(this.context).searchTracks(query, offset, limit));
        } catch (UnsupportedEncodingException e) {
            // Encoding failures are printed and reported as InternalServerErrorException.
            e.printStackTrace();
            throw new InternalServerErrorException();
        }
    }
}
