/*
 * Builds a 2x2 collage JPEG from the cover art of a track queue and caches its path by key in a
 * static map. createPatchWork answers from the cache when it can; otherwise it collects cover URLs
 * and, given at least four, starts a worker thread running PatchWorkTask. The task downloads
 * covers synchronously with Glide, draws four of them into a 200x200 bitmap, writes a temp file,
 * then posts to the main looper. The posted callback stores the path in the cache and calls the
 * listener.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class PatchWorkCoverCreator {

    public interface PatchWorkListener {
        void onPatchWorkCreated(String coverPathCached);
        void onPatchWorkFailed();
    }

    /**
     * Maps a cache key to the absolute path of a finished collage; entries are added only on the
     * main thread and stay for the life of the process.
     */
    private final static HashMap<String, String> coverCache = new HashMap<>();

    /**
     * Returns the live map, so callers share and can change the same entries.
     */
    public static HashMap<String, String> getCoverCache() {
        return coverCache;
    }

    public static void createPatchWork(Context context,
                                          List<Track> queue,
                                          PatchWorkListener listener,
                                          String cacheKey) {
        // A cached path is delivered synchronously on the caller's thread, with no download.
        String coverPathCached = coverCache.get(cacheKey);
        if (listener == null) {
            throw new IllegalArgumentException("PatchWorkCreatorListener should not be null");
        } else if (coverPathCached != null) {
            listener.onPatchWorkCreated(coverPathCached);
        } else {
            List<String> urls = new ArrayList<>();
            for (Track track : queue) {
                // Tracks without a 100x100 cover URL are skipped.
                String cover = track.getCover(100, 100);
                if (cover != null) {
                    urls.add(cover);
                }
            }

            // Fewer than four URLs fail at once, on the caller's thread, because the grid needs
            // four images.
            if (urls.size() > 3) {

                // The Handler is bound to the main looper, so the worker's result is delivered on
                // the main thread.
                Thread runnable = new Thread(new PatchWorkTask(
                        context, urls, listener, cacheKey, new Handler(Looper.getMainLooper())));
                runnable.start();

            } else {
                listener.onPatchWorkFailed();
            }
        }
    }

    private static class PatchWorkTask implements Runnable {

        private Handler handler;
        private String cacheKey;
        private Context context;
        private List<String> coverUrls;
        private String coverPath = null;
        private WeakReference<PatchWorkListener> listenerRef;

        public PatchWorkTask(Context context,
                             List<String> coverUrls,
                             PatchWorkListener listener,
                             String cacheKey,
                             Handler handler) {

            // The application context keeps the task from holding an Activity; the listener is
            // held weakly, and a collected listener simply gets no callback.
            this.context = context.getApplicationContext();
            this.coverUrls = coverUrls;
            this.cacheKey = cacheKey;
            this.listenerRef = new WeakReference<>(listener);
            this.handler = handler;
        }

        @Override
        public void run() {
            List<Bitmap> bitmaps = new ArrayList<>();
            try {
                for (String coverUrl : coverUrls) {
                    // Stops once four images have loaded; a URL that fails with ExecutionException
                    // is skipped, so a later URL can take its place.
                    if(bitmaps.size() >= 4) break;

                    try {
                        // get() blocks this worker thread until Glide returns a 100x100 bitmap.
                        Bitmap remote = (Bitmap) Glide.with(context)
                                .load(coverUrl)
                                .asBitmap()
                                .into(100, 100)
                                .get();
                        if (remote != null) {
                            bitmaps.add(remote);
                        }
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }

                // With fewer than four bitmaps, coverPath stays null and the failure callback
                // runs.
                if (bitmaps.size() >= 4) {
                    File outFile = File.createTempFile(cacheKey + System.currentTimeMillis(), "jpg");
                    Bitmap cacheBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                    Canvas cacheCanvas = new Canvas(cacheBitmap);
                    Rect source = new Rect();
                    Rect dest = new Rect();
                    for (int i = 0; i < bitmaps.size(); i++) {
                        Bitmap bitmap = bitmaps.get(i);
                        source.left = 0;
                        source.top = 0;
                        source.right = bitmap.getWidth();
                        source.bottom = bitmap.getHeight();

                        // Index 0 fills the top-left cell, 1 top-right, 2 bottom-left and 3
                        // bottom-right, and each bitmap is scaled from its full size into a
                        // 100x100 cell. Example: i = 2 gives dest (0, 100, 100, 200).
                        dest.left = i % 2 == 0 ? 0 : 100;
                        dest.top = i < 2 ? 0 : 100;
                        dest.right = i % 2 == 0 ? 100 : 200;
                        dest.bottom = i < 2 ? 100 : 200;
                        cacheCanvas.drawBitmap(bitmap, source, dest, null);
                    }
                    // Encoded as JPEG at quality 80; only after that is coverPath set, so a failed
                    // write leaves it null.
                    cacheBitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(outFile));
                    coverPath = outFile.getAbsolutePath();
                }
            } catch (InterruptedException
                    | IOException e) {
                e.printStackTrace();
            }

            // Both outcomes are posted to the main thread, and the cache entry is written before
            // the listener is told.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (coverPath != null) {
                        coverCache.put(cacheKey, coverPath);
                        if(listenerRef.get()!=null){
                            listenerRef.get().onPatchWorkCreated(coverPath);
                        }
                    } else {
                        if (listenerRef.get() != null) {
                            listenerRef.get().onPatchWorkFailed();
                        }
                    }
                }
            });
        }
    }
}
