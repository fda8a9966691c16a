/*
 * Serves the image file of one album's artwork. The album id is taken from the request path, and
 * the library turns it into an artwork content URI. The content resolver query then yields the
 * file path from the DATA column, and that file is streamed back. Any step that finds nothing ends
 * in a 404, while a failure during sending becomes a 500.
 */
package app.music.handler.album;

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
 * Allows to request an album art
 */
public class AlbumArtHandler extends MusicRequestHandler {

    /**
     * Constructor
     *
     * @param context The application context
     */
    public AlbumArtHandler(Context context) {
        super(context, "AlbumArtCommandHandler");
    }

    @Override
    public void get(HttpRequest request, HttpResponse response, HttpContext context) throws HttpStatusException {
        String uri = request.getRequestLine().getUri();
        HttpResponses.parseQueryParams(uri);
        // The {id} slot in the template marks which path segment holds the id, e.g. 42 in
        // /musicnetwork/v1/album/42/art.
        String sId = HttpResponses.extractId("/musicnetwork/v1/album/{id}/art", uri);
        long id = HttpResponses.parseId(sId);
        Uri artworkUri = MediaLibrary.getInstance(this.context).getAlbumArtUri(id);
        Cursor cursor = this.context.getContentResolver().query(artworkUri, null, null, null, null);
        if (cursor == null) {
            throw new NotFoundException();
        }
        // getColumnIndex returns -1 when the result has no DATA column, so there is no path to
        // read.
        int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        if (column_index == -1) {
            throw new NotFoundException();
        }
        // moveToFirst is false for an empty result, meaning no artwork row exists for this album.
        if (!cursor.moveToFirst()) {
            throw new NotFoundException();
        }
        String imagePath = cursor.getString(column_index);
        cursor.close();
        File file = new File(imagePath);
        if (!file.exists()) {
            throw new NotFoundException();
        }
        try {
            HttpResponses.sendFile(response, file);
        } catch (Exception e) {
            e.printStackTrace();
            throw new InternalServerErrorException();
        }
    }
}
