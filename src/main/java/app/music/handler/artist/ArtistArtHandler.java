/*
 * Serves an artist's picture by reusing album artwork. The artist id comes from the request path,
 * and the library supplies one album record for that artist. That album's id is turned into an
 * artwork content URI, and the content resolver query gives the file path in the DATA column,
 * which is then streamed back. Each lookup that finds nothing ends in a 404, and a failure while
 * sending the file ends in a 500.
 */
package app.music.handler.artist;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.media.library.MediaLibrary;

import app.server.util.HttpResponses;

import com.belberio.android.sdk.multisource.datamodels.Data;

import music.http.error.HttpStatusException;
import music.http.error.client.NotFoundException;
import music.http.error.server.InternalServerErrorException;
import music.http.handler.MusicRequestHandler;

import java.io.File;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

/**
 * Allows to request the artist art
 */
public class ArtistArtHandler extends MusicRequestHandler {

    /**
     * Constructor
     * @param context The application context
     */
	public ArtistArtHandler(Context context) {
		super(context, "ArtistArtCommandHandler");
	}

    @Override
    public void get(HttpRequest request, HttpResponse response, HttpContext context) throws HttpStatusException {
		String uri = request.getRequestLine().getUri();
        HttpResponses.parseQueryParams(uri);
		String sId = HttpResponses.extractId("/musicnetwork/v1/artist/{id}/art", uri);
        long id = HttpResponses.parseId(sId);
		// A null result means the library has no album for this artist, so there is no artwork to
		// use.
		Data data = MediaLibrary.getInstance(this.context).getAlbumOfArtist(id);
		if (data == null) {
			throw new NotFoundException();
		}
		// The record's data id is a string, parsed here as the numeric album id that
		// getAlbumArtUri expects.
		long albumId = Long.parseLong(data.getDataId());
		Uri artworkUri = MediaLibrary.getInstance(this.context).getAlbumArtUri(albumId);

		Cursor cursor = this.context.getContentResolver().query(artworkUri, null, null, null, null);
		if (cursor == null) {
			throw new NotFoundException();
		}
        int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        if (column_index == -1) {
            throw new NotFoundException();
        }
        if (!cursor.moveToFirst()) {
            throw new NotFoundException();
        }
        String imagePath = cursor.getString(column_index);
        cursor.close();
        File file = new File(imagePath);
		if (!file.exists())	{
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
