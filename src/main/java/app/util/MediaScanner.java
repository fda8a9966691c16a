/*
 * Works out the MIME type from the extension once, at construction. start then hands the single
 * path and type to MediaScannerConnection.scanFile with this object as the completion listener,
 * which only logs the result.
 */
package app.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

/**
 * Asks the system media scanner to add one file to the media store, so it shows up in the
 * device's music library.
 */
public class MediaScanner implements MediaScannerConnection.OnScanCompletedListener {

    private static final String TAG = "MediaScanner";

    private final Context context;
    private final String path;
    private final String mimeType;

    /**
     * @param path      absolute path of the file to scan
     * @param extension file extension, with or without its leading dot (".mp3")
     */
    public MediaScanner(Context context, String path, String extension) {
        // The application context is kept so that the pending scan does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        this.path = path;
        // ".mp3" and "mp3" both give "mp3", the form MimeTypeMap expects.
        String ext = extension.startsWith(".") ? extension.substring(1) : extension;
        // An unknown extension gives a null MIME type, which is passed to the scanner as is.
        this.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    public void start() {
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mimeType}, this);
    }

    @Override
    public void onScanCompleted(String scannedPath, Uri uri) {
        Log.d(TAG, "scanned " + scannedPath + " : " + uri);
    }
}
