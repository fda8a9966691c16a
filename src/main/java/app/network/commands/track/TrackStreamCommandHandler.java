/*
 * Streams a track's audio file for a GET on /musicnetwork/v1/track/{id}/stream. The id from the
 * path is parsed, and the media library maps it to a file path. The file is sent if it exists on
 * disk; a missing file gives 404 and any failure while sending gives 500.
 */
package app.network.commands.track;

import android.content.Context;

import app.media.library.MediaLibrary;
import app.server.util.HttpResponses;
import music.http.error.HttpStatusException;
import music.http.error.client.NotFoundException;
import music.http.error.server.InternalServerErrorException;
import music.http.handler.MusicRequestHandler;

import java.io.File;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

public class TrackStreamCommandHandler extends MusicRequestHandler {

    public TrackStreamCommandHandler(final Context context) {
        super(context, "TrackStreamCommandHandler");
    }

    @Override
    public void get(final HttpRequest request, final HttpResponse response,
                       final HttpContext httpContext) throws HttpStatusException {
        final String uri = request.getRequestLine().getUri();
        HttpResponses.parseQueryParams(uri);
        final String idString = HttpResponses.extractId("/musicnetwork/v1/track/{id}/stream", uri);
        final long id = HttpResponses.parseId(idString);
        // Unlike the art handler, no content query is made here, because the library returns a
        // file path directly.
        final String trackPath = MediaLibrary.getInstance(this.context).getTrackUrl(id);
        final File trackFile = new File(trackPath);
        if (!trackFile.exists()) {
            throw new NotFoundException();
        }
        try {
            // Every exception type from sending is printed and reported to the client as a 500.
            HttpResponses.sendFile(response, trackFile);
        } catch (Exception e) {
            e.printStackTrace();
            throw new InternalServerErrorException();
        }
    }

}
