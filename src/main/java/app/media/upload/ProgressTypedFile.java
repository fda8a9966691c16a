/*
 * Retrofit file body that copies the file to the request stream in 4096-byte chunks and reports
 * bytes written against the total file length to a callback.
 */
package app.media.upload;

import app.music.download.DownloadCallbacks;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedFile;

public class ProgressTypedFile extends TypedFile {

    private DownloadCallbacks listener;

    public ProgressTypedFile(String mimeType, File file, DownloadCallbacks listener) {
        super(mimeType, file);

        this.listener = listener;
    }

    @Override public void writeTo(OutputStream out) throws IOException {
        long total = file().length();

        byte[] buffer = new byte[4096];
        FileInputStream in = new FileInputStream(super.file());
        long count = 0;
        int p = 0;
        try {
            for (int read; (read = in.read(buffer)) != -1;) {
                count += read;
                out.write(buffer, 0, read);

                // p cycles from 0 to 9, so progress is reported after chunks 1, 11, 21 and so on,
                // roughly every 40 KB. The last chunk is reported only if it falls on such a step,
                // and the listener must not be null.
                if(p ==0){
                    listener.onProgress(total, count);
                }
                p++;
                p = p %10;
            }
        } finally {
            in.close();
        }
    }

}
