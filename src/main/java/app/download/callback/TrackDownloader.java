/*
 * Copies the body of a successful track download into a temporary .mp3 file in the cache folder,
 * passing it through an AES stream when the cipher provider gives a key. onResponse checks the
 * HTTP status and hands the body stream to a DownloadTask. That task is an AsyncTask:
 * doInBackground does the copy, and onProgressUpdate, onPostExecute and onCancelled report to the
 * optional listener. A finished file is registered in the TrackFileStore under the file prefix
 * before onComplete is called, and any failure ends in onError with code 3.
 */
package app.download.callback;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import app.download.crypt.ApiCache;
import app.download.crypt.cipher.CipherMode;
import app.download.crypt.cipher.CipherOperation;
import app.download.crypt.cipher.CipherPadding;
import app.download.crypt.cipher.CipherStreamFactory;
import app.mix.model.impl.DownloadError;
import app.mix.model.impl.DownloadListener;
import app.mix.source.Preconditions;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class TrackDownloader implements Callback {
    /**
     * Log tag shared by the downloader and its nested task.
     */
    private static final String TAG = "DownloadCallback";
    private final String filePrefix;
    private final File cacheDir;
    private final DownloadListener listener;
    private final Handler handler;
    /**
     * Despite its name, this is the TrackFileStore that receives each finished file, keyed by the
     * file prefix.
     */
    private final TrackFileStore cipherMode;
    /**
     * Supplies the key and the cipher stream factory that the task uses to encrypt the file as it
     * is written.
     */
    private final ApiCache cipherProvider;


    /**
     * The listener may be null; every callback in both classes checks it before use. The other
     * four arguments must be non-null.
     */
    public TrackDownloader(
            String filePrefix,
            File cacheDir,
            DownloadListener progressListener,
            TrackFileStore cipherMode,
            ApiCache cipherProvider
    ) {
        Preconditions.checkNotNull(filePrefix);
        Preconditions.checkNotNull(cacheDir);
        Preconditions.checkNotNull(cipherMode);
        Preconditions.checkNotNull(cipherProvider);

        this.filePrefix = filePrefix;
        this.cacheDir = cacheDir;
        this.listener = progressListener;
        this.cipherMode = cipherMode;
        this.cipherProvider = cipherProvider;
        // new Handler() binds to the Looper of the constructing thread, so the downloader must be
        // built on a thread that has one; FileReadyNotifier later runs on that thread.
        this.handler = new Handler();
    }

    @Override
    public void onFailure(Request request, IOException e) {
        // A transport failure is reported exactly like a non-2xx status: error code 3 with
        // UNKNOWN.
        Log.e(TAG, "SoundcloudDownload Failed to parse the response!" + e.getLocalizedMessage());
        if (listener != null)
            listener.onError(3, DownloadError.UNKNOWN);
    }

    @Override
    public void onResponse(Response response) {
        // isSuccessful is true only for 2xx codes; any other status is logged with its code and
        // ends the download here.
        if (!response.isSuccessful()) {
            Log.e(TAG, "SoundcloudDownload Failed request, http status code : " + response.code());
            if (listener != null)
                listener.onError(3, DownloadError.UNKNOWN);
            return;
        }
        try {
            ResponseBody body = response.body();
            // OkHttp gives -1 when the length is unknown; the value is passed unchanged to
            // onProgress as the total.
            long contentLength = body.contentLength();

            // The body stream stays open after this method returns; the task reads it on a
            // background thread, so the download outlives this callback.
            InputStream input = body.byteStream();
            new DownloadTask(
                    filePrefix, contentLength, cacheDir, handler, listener, cipherMode, cipherProvider
            ).execute(input);
        } catch (IOException ex) {
            Log.e(TAG, "SoundcloudDownload Failed to parse the response!", ex);
            if (listener != null)
                listener.onError(3, DownloadError.UNKNOWN);
        }
    }

    /**
     * Input is the body stream, progress is the running byte count, and the result is the written
     * file, or null on any failure. As a static class it holds no reference to the outer
     * downloader, so every value is passed in.
     */
    private static class DownloadTask extends AsyncTask<InputStream, Long, File> {
        private final String name;
        private final long contentLength;
        private final File cacheDir;
        private final Handler handler;
        private final DownloadListener listener;
        private final TrackFileStore cipherMode;
        private final ApiCache cipherProvider;

        DownloadTask(String name,
                     long contentLength,
                     File cacheDir,
                     Handler handler,
                     DownloadListener listener,
                     TrackFileStore cipherMode,
                     ApiCache cipherProvider
        ) {
            Preconditions.checkNotNull(name);
            Preconditions.checkNotNull(cacheDir);
            Preconditions.checkNotNull(handler);
            Preconditions.checkNotNull(cipherMode);
            Preconditions.checkNotNull(cipherProvider);

            this.name = name;
            this.contentLength = contentLength;
            this.cacheDir = cacheDir;
            this.handler = handler;
            this.listener = listener;
            this.cipherMode = cipherMode;
            this.cipherProvider = cipherProvider;
        }

        @Override
        protected File doInBackground(InputStream... params) {

            // Stays null when there is no key, and then the bytes are written to the file
            // unchanged.
            CipherStreamFactory cipherFactory = null;

            byte[] key;
            // With the ApiCache shown, getKey returns the stored key or makes and stores a new
            // one.
            if ((key = cipherProvider.getKey()) != null) {
                try {
                    // Encrypt, ECB, no padding: the factory wraps with BlockCipherOutputStream, so
                    // the file keeps the download's length. For example, 100 bytes become 96
                    // encrypted bytes plus 4 raw ones.
                    cipherFactory = cipherProvider.createCipherStreamFactory(
                            CipherOperation.CRYPT, CipherMode.ECB, CipherPadding.NO, key
                    );
                } catch (NoSuchPaddingException e) {
                    // Any failure to prepare the cipher aborts before a file is created; the null
                    // result makes onPostExecute report FILE_NOT_SAVED.
                    Log.e(TAG, "Prepare AES crypter failed", e);
                    return null;
                } catch (NoSuchAlgorithmException e) {
                    Log.e(TAG, "Prepare AES crypter failed", e);
                    return null;
                } catch (InvalidKeyException e) {
                    Log.e(TAG, "Prepare AES crypter failed", e);
                    return null;
                }
            }

            // Only the first stream passed to execute is read.
            InputStream input = params[0];
            FileOutputStream stream = null;
            OutputStream output = null;

            File tempCreated;

            // The folder is created on demand; if that fails, the null result is reported as
            // FILE_NOT_SAVED.
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                Log.e(TAG, "The cache folder couldn't be created.");
                return null;
            } else {
                try {
                    // createTempFile inserts a unique part between prefix and suffix, so repeated
                    // downloads of the same name get separate files, e.g. tmp-<name>-<unique>.mp3.
                    File outputFile = File.createTempFile("tmp-" + name + "-",
                            ".mp3",
                            cacheDir
                    );

                    tempCreated = outputFile;

                    // The runtime removes the file only at a normal exit; until then the path
                    // stays valid for the listener and the store.
                    outputFile.deleteOnExit();
                    if (listener != null) {
                        // The listener learns the path before any byte is written, and the
                        // notification runs on the handler's thread, not this one.
                        handler.post(new FileReadyNotifier(outputFile, listener));
                    }
                    byte[] buffer = new byte[4096];

                    stream = new FileOutputStream(outputFile);

                    if (cipherFactory == null) {
                        output = stream;
                    } else {
                        // The cipher stream writes into stream; both references are closed in
                        // finally.
                        output = cipherFactory.wrap(stream);
                    }

                    int read;
                    // Counts bytes read from the body, which also equals the bytes handed to the
                    // output stream.
                    long progress = 0;

                    int count = 0;
                    // publish progress once every 10 reads
                    while ((read = input.read(buffer)) != -1) {
                        // A read of 0 writes nothing but still advances the counter.
                        if (read > 0) {
                            output.write(buffer, 0, read);
                            progress += read;
                            // count cycles 0 to 9, so progress is published on the 1st, 11th, 21st
                            // read and so on. With full 4096-byte reads the updates come at 4096,
                            // 45056 and 86016 bytes.
                            if (count == 0) {
                                publishProgress(progress);
                            }
                        }
                        count++;
                        count = count % 10;
                    }

                    // no cancellation support
                } catch (IOException ex) {
                    Log.e(TAG, "Download of crypt failed", ex);
                    return null;
                } finally {
                    // The cipher stream is closed first: it writes its last bytes into the file.
                    if (output != null)
                        try {
                            output.close();
                        } catch (IOException ex) {
                            // ignore close failure
                        }
                    // When there is no cipher, output and stream are the same FileOutputStream,
                    // and closing it a second time has no effect.
                    if (stream != null)
                        try {
                            stream.close();
                        } catch (IOException ex) {
                            // ignore close failure
                        }
                }
            }
            // Reached only when the try block finished, because every failing path returned null;
            // so tempCreated is always assigned here.
            return tempCreated;
        }

        @Override
        protected void onPostExecute(File file) {
            if (file == null) {
                if (listener != null)
                    listener.onError(3, DownloadError.FILE_NOT_SAVED);
            } else {
                // The store keeps four entries. An older entry pushed out of the map leaves its
                // file on disk, because TrackFileStore does not override entryRemoved.
                cipherMode.put(name, file);
                if (listener != null)
                    listener.onComplete(file);
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            if (listener != null) {
                // Arguments are the total length (possibly -1) and the bytes so far;
                // publishProgress always sends exactly one value.
                listener.onProgress(contentLength, values[0]);
            }
        }

        @Override
        protected void onCancelled() {
            if (listener != null)
                listener.onError(3, DownloadError.CANCELED);
        }

        /**
         * Posted to the handler so that onFileReady runs on the handler's thread; both file and
         * listener are checked non-null.
         */
        private static class FileReadyNotifier implements Runnable {

            private File file;
            private DownloadListener listener;

            FileReadyNotifier(File file, DownloadListener listener) {
                Preconditions.checkNotNull(file);
                Preconditions.checkNotNull(listener);
                this.file = file;
                this.listener = listener;
            }

            @Override
            public void run() {
                listener.onFileReady(file);
            }
        }
    }
}
