/*
 * Retrofit callback that saves a downloaded track to a temporary .mp3 file. On success it hands
 * the response body's stream and length to an AsyncTask that copies the stream on a background
 * thread. The listener gets onFileReady once the first bytes are written, then periodic onProgress
 * calls, then onComplete or an error; on success the file is also cached under the track id.
 * Request failures and exceptions raised while setting up the copy report UNKNOWN with id 100.
 */
package app.music.network.download;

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

public class TrackDownloadCallback implements Callback<Response> {
    private DownloadListener listener;
    private String trackId;
    private FileCache cache;
    private Handler handler;

    public TrackDownloadCallback(String trackId, DownloadListener listener, FileCache cache) {
        this.trackId = trackId;
        this.listener = listener;
        this.cache = cache;
        // new Handler() binds to the looper of the constructing thread, so onFileReady runs on
        // that thread.
        handler = new Handler();
    }

    @Override
    public void success(Response response, Response response2) {
        try {
            // The body's length is used only as the total passed to onProgress.
            long length = response.getBody().length();

            InputStream in = response.getBody().in();
            FileWriteTask task = new FileWriteTask(length);
            task.execute(in);
        } catch(Exception ex) {
            ex.printStackTrace();
            if(listener != null) {
                listener.onError(100, DownloadError.UNKNOWN);
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if(listener != null) {
            listener.onError(100, DownloadError.UNKNOWN);
        }
    }

    /**
     * Posted through the handler so onFileReady runs on the handler's thread while the copy
     * continues.
     */
    private class FileReadyRunnable implements Runnable {
        private File file;
        public FileReadyRunnable(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            if(listener != null) {
                listener.onFileReady(file);
            }
        }
    }

    private class FileWriteTask extends AsyncTask<InputStream, Long, File> {
        private long length;
        public FileWriteTask(long length) {
            this.length = length;
        }

        @Override
        protected File doInBackground(InputStream... in) {
            File file = null;
            InputStream input = in[0];
            try {
                // The name is "tmp" plus the track id, with a random part added by createTempFile,
                // in the default temporary directory.
                file = File.createTempFile("tmp" + trackId, ".mp3");
                file.deleteOnExit();

                byte[] buffer = new byte[4096];
                int count = 0;
                // progress is published once every 10 reads
                int i = 0;

                long read = 0;
                OutputStream out = new FileOutputStream(file);
                while ((count = input.read(buffer)) != -1) {
                    if (count > 0) {
                        out.write(buffer, 0, count);
                        read += count;
                        // The listener receives the file once its first bytes are written.
                        if (read == count) {
                            handler.post(new FileReadyRunnable(file));
                        }
                        // i is 0 on reads 1, 11, 21 and so on, so the first chunk always publishes
                        // progress.
                        if (i == 0) {
                            publishProgress(read);
                        }
                    }

                    // i also advances on empty reads, so those count toward the ten.
                    i++;
                    i = i % 10;
                }

                out.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                // A null file makes onPostExecute report FILE_NOT_SAVED.
                file = null;
            }

            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            // Runs on the UI thread. The cache is updated before the listener is notified.
            if (file != null) {
                cache.put(trackId, file);
            }
            if(listener != null) {
                if(file == null) {
                    listener.onError(100, DownloadError.FILE_NOT_SAVED);
                } else {
                    listener.onComplete(file);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Long... params) {
            if(listener != null) {
                // Arguments are the total body length first, then the bytes written so far.
                listener.onProgress(length, params[0]);
            }
        }

        /**
         * Called instead of onPostExecute when the task is cancelled, so no file is cached or
         * delivered.
         */
        @Override
        protected void onCancelled() {
            if(listener != null) {
                listener.onError(100, DownloadError.CANCELED);
            }
        }
    }
}
