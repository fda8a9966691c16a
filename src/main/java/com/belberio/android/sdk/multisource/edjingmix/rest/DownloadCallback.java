/*
 * Receives a streamed download from Retrofit and saves it to a temporary MP3 file on a background
 * task, reporting the file, progress and outcome to an optional DownloadListener. success hands
 * the body length and input stream to DownloadTask, whose doInBackground creates the file, posts
 * onFileReady through the Handler, then copies the stream in 4096-byte chunks. onPostExecute
 * stores a saved file in the shared cache under fileNamePrefix before reporting completion, or
 * reports FILE_NOT_SAVED. Every error path passes code 1 with a DownloadError reason.
 */
package com.belberio.android.sdk.multisource.edjingmix.rest;

import android.os.AsyncTask;
import android.os.Handler;

import app.mix.model.impl.DownloadError;
import app.mix.model.impl.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Class to handle a file download response. Get response from server and run task {@link DownloadTask}
 * to save the file.
 */
public class DownloadCallback implements Callback<Response> {

    private String fileNamePrefix;
    private DownloadListener listener;
    private DownloadedFileLruCache cache;
    private Handler handler;

    public DownloadCallback(String fileNamePrefix, DownloadListener listener, DownloadedFileLruCache downloadedFileCache) {
        this.fileNamePrefix = fileNamePrefix;
        this.listener = listener;
        this.cache = downloadedFileCache;
        // Handler() binds to the Looper of the thread running this constructor, so the callback
        // must be created on a thread with a Looper, which then runs FileReadyRunnable.
        this.handler = new Handler();
    }

    @Override
    public void success(Response response, Response response2) {
        try {
            // Any exception while reading the body is reported as UNKNOWN and no task is started.
            long fileSize = response.getBody().length();
            InputStream input = response.getBody().in();

            DownloadTask task = new DownloadTask(fileSize);
            task.execute(input);

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(1, DownloadError.UNKNOWN);
            }
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        if (listener != null) {
            listener.onError(1, DownloadError.UNKNOWN);
        }
    }

    /**
     * Download. Not on main thread.
     */
    private class DownloadTask extends AsyncTask<InputStream, Long, File> {

        private long totalLength;

        public DownloadTask(long totalLength) {
            this.totalLength = totalLength;
        }

        @Override
        protected File doInBackground(InputStream... params) {
            InputStream input = params[0];
            File outputFile = null;
            try {
                // The "tmp" part meets the three-character prefix minimum of File.createTempFile
                // even for a short or empty fileNamePrefix.
                outputFile = File.createTempFile(("tmp" + fileNamePrefix), ".mp3");
                outputFile.deleteOnExit();
                // onFileReady is posted before any byte is written, so the listener receives the
                // file while it is still being filled.
                handler.post(new FileReadyRunnable(outputFile));

                byte[] buffer = new byte[4096];
                OutputStream output = new FileOutputStream(outputFile);

                int read = 0;
                long total = 0;
                int progressDisplayDelay = 0;
                while ((read = input.read(buffer)) != -1) {
                    if (read > 0) {
                        total += read;
                        output.write(buffer, 0, read);

                        // progressDisplayDelay cycles 0 to 9, so progress goes out every tenth
                        // loop pass: with full 4096-byte reads, after 4096, 45056, 86016 bytes and
                        // so on.
                        if (progressDisplayDelay == 0) {
                            publishProgress(total);
                        }
                    }

                    progressDisplayDelay = (progressDisplayDelay + 1) % 10;
                }
                output.close();

                return outputFile;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(File result) {
            // Stored only when the file was saved.
            if (result != null) {
                cache.put(fileNamePrefix, result);
            }
            // Runs on the main thread after doInBackground, so the file is already cached when
            // onComplete is called.
            if (listener != null) {
                if (result == null) {
                    listener.onError(1, DownloadError.FILE_NOT_SAVED);
                } else {
                    listener.onComplete(result);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Long... progress) {
            if (listener != null) {
                listener.onProgress(totalLength, progress[0].longValue());
            }
        }

        @Override
        protected void onCancelled() {
            if(listener != null) {
                // AsyncTask calls this instead of onPostExecute after a cancel, so nothing is
                // cached or reported complete.
                listener.onError(1, DownloadError.CANCELED);
            }
        }
    }


    private class FileReadyRunnable implements Runnable {

        private File file;

        public FileReadyRunnable(File outputFile) {
            file = outputFile;
        }

        @Override
        public void run() {
            if(listener != null) {
                listener.onFileReady(file);
            }
        }
    }
}
