/*
 * Serves GET artist searches. The required q parameter supplies the search text, limit and offset
 * may page the results, and the list from MediaLibrary.searchArtists is written as JSON. A
 * malformed number or a missing q ends in BadRequestException before any library call.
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

public class SearchArtistCommandHandler extends MusicRequestHandler {
    public SearchArtistCommandHandler(final Context context) {
        super(context, "SearchArtistCommandHandler");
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
                // Taken without trimming or checks; a repeated q keeps the last value seen.
                query = var.getValue();
            } else if (key.equals("limit")) {
                try {
                    // For example, limit=25 gives 25, while limit=abc or limit=3000000000 makes
                    // parseInt throw and ends in BadRequestException.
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
        // Only a missing q is rejected here, so an empty string still goes to searchArtists.
        if (query == null) {
            throw new BadRequestException();
        }
        try {
            // this.context is the inherited field; the parameter named context is the HttpContext.
            HttpResponses.sendJson(response, MediaLibrary.getInstance(this.context).searchArtists(query, offset, limit));
        } catch (UnsupportedEncodingException e) {
            // Encoding failures are printed and reported as InternalServerErrorException.
            e.printStackTrace();
            throw new InternalServerErrorException();
        }
    }
}
