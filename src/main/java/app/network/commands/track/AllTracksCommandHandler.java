/*
 * Serves a GET for the whole track list as JSON, optionally paged. The query string is parsed into
 * name/value pairs, and "limit" and "offset" are read as integers and handed to the media library,
 * which builds the list. A malformed number gives 400, and an encoding failure while writing the
 * JSON gives 500.
 */
package app.network.commands.track;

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

public class AllTracksCommandHandler extends MusicRequestHandler {

    public AllTracksCommandHandler(final Context context) {
        super(context, "TrackAllCommandHandler");
    }

    @Override
    public void get(final HttpRequest request, final HttpResponse response,
                       final HttpContext httpContext) throws HttpStatusException {
        final String uri = request.getRequestLine().getUri();
        final List<NameValuePair> queryParams = HttpResponses.parseQueryParams(uri);

        // Both stay null when the parameter is absent, so the library receives null rather than a
        // default number for an unset limit or offset.
        Integer offsetParam = null;
        Integer limitParam = null;
        // Unknown parameter names are ignored. If a name repeats, the last value wins, so
        // "?limit=5&limit=10" gives 10.
        for (final NameValuePair queryParam : queryParams) {
            String paramName = queryParam.getName();
            if (paramName.equals("limit")) {
                // Any parse failure, whether a non-numeric value like "abc" or one outside int
                // range like "99999999999", becomes a 400 Bad Request.
                try {
                    limitParam = Integer.parseInt(queryParam.getValue());
                } catch (Exception e) {
                    throw new BadRequestException();
                }
            } else if (paramName.equals("offset")) {
                try {
                    offsetParam = Integer.parseInt(queryParam.getValue());
                } catch (Exception e) {
                    throw new BadRequestException();
                }
            }
        }

        try {
            HttpResponses.sendJson(response, MediaLibrary.getInstance(this.context)
                    .getAllTracks(offsetParam, limitParam));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new InternalServerErrorException();
        }
    }
}
