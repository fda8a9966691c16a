package com.belberio.android.sdk.coverart;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belberio.android.sdk.coverart.database.CoverArtDao;
import com.belberio.android.sdk.coverart.model.CoverArt;
import com.belberio.android.sdk.multisource.datamodels.Album;
import com.belberio.android.sdk.multisource.datamodels.Artist;
import com.belberio.android.sdk.multisource.datamodels.Data;
import com.belberio.android.sdk.multisource.datamodels.Track;
import lib.coverart.web.client.search.model.result.CoverArtImage;
import lib.coverart.web.client.search.provider.CoverArtSearch;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidParameterException;
import java.util.List;

/**
 * {@link android.app.IntentService} to retrieve cover arts from Internet.
 */
public class CoverArtIntentService extends IntentService{

    /**
     * Action names are prefixed with the class name, so they cannot clash with actions sent to
     * other components.
     */
    private static final String ACTION_DOWNLOAD_ART = CoverArtIntentService.class.getName() +
            ".ACTION_DOWNLOAD_ART";
    private static final String ACTION_CLEAR_ALL_ART = CoverArtIntentService.class.getName() +
            ".ACTION_CLEAR_ALL_ART";
    private static final String ACTION_CLEAR_OLDEST_ART = CoverArtIntentService.class.getName() +
            ".ACTION_CLEAR_OLDEST_ART";

    /**
     * These extra keys are only filled by startForDownload. onHandleIntent rejects a download
     * intent that lacks the type or id.
     */
    private static final String KEY_ART_DATA_TYPE = "CoverArtIntentService.ACTION_DOWNLOAD_ART.data_type";
    private static final String KEY_ART_DATA_ID = "CoverArtIntentService.ACTION_DOWNLOAD_ART.data_id";
    private static final String KEY_ART_TRACK_NAME = "CoverArtIntentService.ACTION_DOWNLOAD_ART.track_name";
    private static final String KEY_ART_ALBUM_NAME = "CoverArtIntentService.ACTION_DOWNLOAD_ART.album_name";
    private static final String KEY_ART_ARTIST_NAME = "CoverArtIntentService.ACTION_DOWNLOAD_ART.artist_name";
    private static final String KEY_ART_CONTENT_URI = "CoverArtIntentService.ACTION_DOWNLOAD_ART.content_uri";

    public CoverArtIntentService() {
        super(CoverArtIntentService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService can deliver a null intent, for example when a sticky restart happens.
        // There is nothing to do in that case.
        if (intent == null){
            return;
        }

        // A non-null intent with no action would throw here, so every intent must be built with
        // one of the three actions.
        String action = intent.getAction();

        if (action.equals(ACTION_DOWNLOAD_ART)) {
            // -1 is the sentinel for a missing type. The accepted types are 100, 101 and 102.
            int dataType = intent.getIntExtra(KEY_ART_DATA_TYPE, -1);

            if (dataType == -1) {
                throw new IllegalArgumentException("use startForDownload method");
            }

            long dataId;
            try {
                // The id travels as a string extra. A missing extra gives null, and
                // Long.parseLong(null) throws NumberFormatException, which is reported like a
                // malformed id.
                String dataIdStr = intent.getStringExtra(KEY_ART_DATA_ID);
                dataId = Long.parseLong(dataIdStr);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("use startForDownload method");
            }

            // Any existing row, even one whose mDataUri is null after a failed search, stops
            // another search. A failed lookup is therefore not retried until that row is removed.
            if (CoverArtManager.getInstance(this.getApplicationContext())
                    .getCoverArtDao()
                    .get(dataType, String.valueOf(dataId)) != null) {
                // cover art is already stored
                return;
            }

            // The cases below fall through on purpose. A track reads track, album and artist; an
            // album reads album and artist; an artist reads only the artist. Anything not read
            // stays null.
            String trackName = null, artistName, albumName = null;
            switch (dataType) {
                case 100: // track
                    trackName = intent.getStringExtra(KEY_ART_TRACK_NAME);
                case 102: // album
                    albumName = intent.getStringExtra(KEY_ART_ALBUM_NAME);
                case 101: // artist
                    artistName = intent.getStringExtra(KEY_ART_ARTIST_NAME);
                    break;
                default:
                    throw new IllegalArgumentException("use startForDownload method");
            }

            String contentUri = intent.getStringExtra(KEY_ART_CONTENT_URI);

            // The content URI is read from the intent but storeCoverArt never uses it.
            storeCoverArt(dataType, dataId, trackName, artistName, albumName, contentUri);
        } else if (action.equals(ACTION_CLEAR_OLDEST_ART)) {
            clearOldestArt();
        } else if (action.equals(ACTION_CLEAR_ALL_ART)) {
            clearAllArt();
        }
    }

    /**
     * Download a cover art for the {@link Data} given in parameter.
     *
     * @param context Application {@link Context}
     * @param data {@link Data} to download the art for.
     */
    public static void startForDownload(Context context, Data data) {
        // The application context is used for both the intent and startService, so the caller's
        // context is not kept.
        Context applicationContext = context.getApplicationContext();

        Intent intent = new Intent(ACTION_DOWNLOAD_ART, null,
                applicationContext, CoverArtIntentService.class);
        // The cast in each case relies on the data type code matching the concrete class: 100 for
        // Track, 102 for Album, 101 for Artist.
        switch (data.getDataType()) {
            case 100: // track
                Track track = (Track) data;
                intent.putExtra(KEY_ART_TRACK_NAME, track.getTrackName());
                intent.putExtra(KEY_ART_ARTIST_NAME, track.getTrackArtist());
                intent.putExtra(KEY_ART_ALBUM_NAME, track.getTrackAlbum());
                break;
            case 102: // album
                Album album = (Album) data;
                intent.putExtra(KEY_ART_ARTIST_NAME, album.getAlbumArtist());
                intent.putExtra(KEY_ART_ALBUM_NAME, album.getAlbumName());
                break;
            case 101: // artist
                Artist artist = (Artist) data;
                intent.putExtra(KEY_ART_ARTIST_NAME, artist.getArtistName());
                break;
            default:
                throw new InvalidParameterException("data should be an instance of " +
                        "LocalTrack, LocalAlbum or LocalArtist");
        }

        String contentUri = data.getCover(500, 500);
        intent.putExtra(KEY_ART_CONTENT_URI, contentUri);

        intent.putExtra(KEY_ART_DATA_TYPE, data.getDataType());
        // getDataId's return type decides which putExtra overload is used. onHandleIntent reads
        // the id with getStringExtra, so it must be stored as a String, or parsing fails.
        intent.putExtra(KEY_ART_DATA_ID, data.getDataId());

        applicationContext.startService(intent);
    }

    /**
     * Search a cover art on the web service, download it and store it in the database.
     */
    private void storeCoverArt(int dataType, long dataId, String trackName, String artistName,
                               String albumName, String contentUri) {
        // retrieve url of cover art
        CoverArtImage coverArtImage = new CoverArtSearch.Builder()
                .build()
                .search(trackName, artistName, albumName);

        // This stays null if the search finds nothing or the download fails. A row is inserted
        // anyway, which records the miss.
        String filePathContentUri = null;
        if (coverArtImage != null) {
            // file should be stored in cover arts folders
            File coverArtsFolder = CoverArtManager.getInstance(getApplicationContext())
                    .getCoverArtFolder(dataType);

            // download image from cover art web service
            filePathContentUri = downloadImage(coverArtImage.getUrl(500, 500), coverArtsFolder.getAbsolutePath(),
                    buildDataKey(dataType, dataId));
        }


        CoverArt coverArt = new CoverArt();
        coverArt.mDataId = dataId;
        coverArt.mDataType = dataType;
        coverArt.mDataUri = filePathContentUri;
        // The last-usage time is set to the insert time.
        coverArt.mTimestampLastUsage = System.currentTimeMillis();

        //store in database
        CoverArtManager.getInstance(getApplicationContext())
                .getCoverArtDao()
                .insert(coverArt);
    }

    /**
     * Delete the oldest cover art(s) in the storage if needed.
     * <p/>
     * The idea behind the naming of the files is: {dataType}_{dataId}.
     */
    private void clearOldestArt() {
        CoverArtDao coverArtDao = CoverArtManager.getInstance(getApplicationContext()).getCoverArtDao();

        // In spite of its name, this is the number of cover arts to keep. The rest are removed.
        int maxDeleteCount = CoverArtManager.getInstance(getApplicationContext()).getMaxCoverArtCount();
        // Get the list of cover art in the database
        List<CoverArt> listCoverArts = coverArtDao.getAll();

        // Example: 120 rows with a maximum of 100 means the first 20 rows from getAll are deleted.
        // That is the oldest 20 only if getAll returns rows oldest first.
        int nbCoverArt = listCoverArts.size();

        // If there is more cover arts than required
        if (nbCoverArt > maxDeleteCount) {
            // Calculate the number of file to delete
            int fileToDelete = nbCoverArt - maxDeleteCount;

            // Deleting all files one by one
            for (int i = 0; i < fileToDelete; i++) {
                CoverArt coverArt = listCoverArts.get(i);

                // Without a stored file there is nothing to delete on disk
                if (coverArt.mDataUri == null) {
                    // Rows without a file are removed directly and still count toward the 20.
                    coverArtDao.delete(coverArt._id);
                    continue;
                }

                // Try to delete the file
                File file = new File(Uri.parse(coverArt.mDataUri).getPath());
                // A file that is already gone counts as deleted, so its row can still be removed.
                // If deletion fails, the row is kept for a later pass.
                boolean isFileDeleted = (file.exists() && file.delete()) || !file.exists();

                // If the file doesn't exist, or is deleted
                if (isFileDeleted) {
                    // Delete the line from the database
                    coverArtDao.delete(coverArt._id);
                }
            }
        }
    }

    /**
     * Delete all stored cover arts.
     * <p>
     * The idea behind the naming of the files is: {dataType}_{dataId}.
     */
    private void clearAllArt() {
        CoverArtDao coverArtDao = CoverArtManager.getInstance(getApplicationContext()).getCoverArtDao();

        List<CoverArt> listCoverArts = coverArtDao.getAll();
        for (CoverArt coverArt : listCoverArts) {
            // Rows with a null mDataUri are never removed here, so recorded misses survive a
            // clear-all.
            if (coverArt.mDataUri != null) {
                // Try to delete the file
                File file = new File(Uri.parse(coverArt.mDataUri).getPath());
                boolean isFileDeleted = (file.exists() && file.delete()) || !file.exists();

                // If the file doesn't exist, or is deleted
                if (isFileDeleted) {
                    // Delete the line from the database
                    coverArtDao.delete(coverArt._id);
                }
            }
        }
    }

    private String downloadImage(String imageUrl, String pathFolder, String fileName) {
        String fileUrl = pathFolder + File.separator + fileName;
        File file = new File(fileUrl);

        // if file already exists, skip download
        if (file.exists()) {
            // The existing file is returned so the new row records it.
            return "file://" + fileUrl;
        }

        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(imageUrl);

            // This connection is opened only to connect. The data itself is read through a second
            // request made by url.openStream().
            URLConnection connection = url.openConnection();
            connection.connect();
            // content length is queried but not used
            connection.getContentLength();

            // download the file
            input = new BufferedInputStream(url.openStream(), 8192);
            // On an IOException the streams are closed and a partly written file is removed, so
            // later calls do not skip the download.
            output = new FileOutputStream(fileUrl);

            byte data[] = new byte[1024];

            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();

        } catch (IOException e) {
            closeQuietly(output);
            file.delete();
            return null;
        } finally {
            closeQuietly(input);
        }

        return "file://" + fileUrl;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private String buildDataKey(int dataType, long dataId) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(dataType)
                .append("_")
                .append(dataId);

        return stringBuilder.toString();
    }
}
