/*
 * Looks up a MIME type from a URL's file extension through Android's MimeTypeMap, returning null
 * when no extension or type is found.
 */
package app.media.upload;

import android.webkit.MimeTypeMap;

public class MimeUtils {

    public static String getMimeTypeFromUrl(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

}
