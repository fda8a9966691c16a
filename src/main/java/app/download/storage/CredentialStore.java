/*
 * Stores the access and refresh tokens as UTF-8 text files in a soundcloud folder under the app's
 * files directory, and reads them back. saveTokens writes both through store, where null content
 * removes a file. read returns null for a missing or unreadable file, so null means "no token" for
 * every caller, including the request interceptor.
 */
package app.download.storage;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the SoundCloud OAuth tokens in private files of the application.
 */
public class CredentialStore {

    private static final String TAG = "CredentialStore";
    private static final String ACCESS_TOKEN_FILE = "access_token";
    private static final String REFRESH_TOKEN_FILE = "refresh_token";

    private final File root;

    public CredentialStore(Context context) {
        // The folder is not created here; store creates it on the first non-null write.
        root = new File(context.getFilesDir(), "soundcloud");
    }

    public String getRootPath() {
        return root.getAbsolutePath();
    }

    /**
     * Writes content to the file at filePath under the root; null content deletes the file.
     */
    public void store(Context context, String filePath, String content) {
        // filePath is resolved relative to the root folder.
        File file = new File(root, filePath);
        if (content == null) {
            // Deleting a file that is not there is harmless; the result is not checked.
            file.delete();
            return;
        }
        if (!root.exists() && !root.mkdirs()) {
            Log.e(TAG, "The credential folder couldn't be created.");
            return;
        }
        // An existing file is overwritten. A failed write is only logged, and the caller is not
        // told.
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "Saving " + filePath + " failed", e);
        }
    }

    /**
     * Null tokens remove the stored ones.
     */
    public void saveTokens(Context context, String accessToken, String refreshToken) {
        store(context, ACCESS_TOKEN_FILE, accessToken);
        store(context, REFRESH_TOKEN_FILE, refreshToken);
    }

    public String getAccessToken() {
        return read(ACCESS_TOKEN_FILE);
    }

    public String getRefreshToken() {
        return read(REFRESH_TOKEN_FILE);
    }

    private String read(String filePath) {
        File file = new File(root, filePath);
        if (!file.isFile()) {
            return null;
        }
        // The buffer is sized to the whole file, with its length cast to int.
        byte[] content = new byte[(int) file.length()];
        try (FileInputStream input = new FileInputStream(file)) {
            int read = 0;
            while (read < content.length) {
                int count = input.read(content, read, content.length - read);
                // A negative count means the file ended early; the bytes read so far are still
                // returned.
                if (count < 0) {
                    break;
                }
                read += count;
            }
            // Only the bytes actually read are decoded.
            return new String(content, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "Reading " + filePath + " failed", e);
            return null;
        }
    }
}
