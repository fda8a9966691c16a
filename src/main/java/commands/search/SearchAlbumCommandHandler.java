/*
 * Serves GET album searches. The q parameter holds the required search text, limit and offset
 * optionally page the results, and the result of MediaLibrary.searchAlbums is written as JSON. A
 * bad number or a missing q ends in BadRequestException before the library is called.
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

public class SearchAlbumCommandHandler extends MusicRequestHandler {
    public SearchAlbumCommandHandler(final Context context) {
        super(context, "SearchAlbumCommandHandler");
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
                // The text is used as given; if q repeats, the last value wins.
                query = var.getValue();
            } else if (key.equals("limit")) {
                try {
                    // Text that parseInt rejects, such as limit=abc or a value beyond int range,
                    // becomes BadRequestException; negative numbers pass through.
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
        // Only an absent q is refused; any non-null text, including an empty string, is searched.
        if (query == null) {
            throw new BadRequestException();
        }
        try {
            // this.context is the inherited field, as context here is the HttpContext parameter.
            HttpResponses.sendJson(response, MediaLibrary.getInstance(this.context).searchAlbums(query, offset, limit));
        } catch (UnsupportedEncodingException e) {
            // Encoding failures are printed to standard error and reported as
            // InternalServerErrorException.
            e.printStackTrace();
            throw new InternalServerErrorException();
        }
    }
}
