/*
 * Sends the image file of a track's art for a GET on a path of the form
 * /musicnetwork/v1/track/{id}/art. The id is cut from the path and parsed, and the media library
 * turns it into a content URI. A content-resolver query then reads the file path from the DATA
 * column of the first row, and that file is sent back. Each missing step (no cursor, no DATA
 * column, no row, no file on disk) maps to 404, and a failure while sending maps to 500.
 */
package app.network.commands.track;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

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

/**
 * Sends the art file of a track.
 */
public class TrackArtCommandHandler extends MusicRequestHandler {

    public TrackArtCommandHandler(final Context context) {
        super(context, "TrackArtCommandHandler");
    }

    @Override
    public void get(final HttpRequest request, final HttpResponse response,
                       final HttpContext httpContext) throws HttpStatusException {
        final String uri = request.getRequestLine().getUri();
        HttpResponses.parseQueryParams(uri);
        // The template tells extractId which path segment holds the id.
        final String idString = HttpResponses.extractId("/musicnetwork/v1/track/{id}/art", uri);
        final long id = HttpResponses.parseId(idString);
        final Uri trackArtUri = MediaLibrary.getInstance(this.context).getTrackArtUri(id);
        final Cursor cursor = this.context.getContentResolver()
                .query(trackArtUri, null, null, null, null);
        if (cursor == null) {
            throw new NotFoundException();
        }
        // getColumnIndex returns -1 when the result has no such column, so this check keeps
        // getString from being called with an invalid index.
        final int pathColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (pathColumnIndex == -1) {
            throw new NotFoundException();
        }
        // moveToFirst is false for an empty result, meaning there is no art row for this id.
        if (!cursor.moveToFirst()) {
            throw new NotFoundException();
        }
        final String artPath = cursor.getString(pathColumnIndex);
        cursor.close();
        final File artFile = new File(artPath);
        // The stored path may name a file that no longer exists, so existence is checked before
        // sending.
        if (!artFile.exists()) {
            throw new NotFoundException();
        }
        try {
            HttpResponses.sendFile(response, artFile);
        } catch (Exception e) {
            e.printStackTrace();
            throw new InternalServerErrorException();
        }

    }

}
