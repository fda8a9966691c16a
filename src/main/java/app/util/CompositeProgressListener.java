/*
 * Fans one deck's download events out to a copy-on-write list of listeners, adding the deck id to
 * every call. A finished download fires onFileCompleted to all listeners and then onFileReady to
 * all. The download's own file-ready event, by contrast, fires onFileCompleted only.
 */
package app.util;

import app.mix.model.impl.DownloadError;
import app.mix.model.impl.DownloadListener;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Download listener of one deck that forwards the download events to every listener registered
 * for that deck, tagged with the deck id.
 */
public class CompositeProgressListener implements DownloadListener {

    public interface Listener {
        void onProgress(long position, long total, int deckId);

        void onFileCompleted(File file, int deckId);

        void onFileFailed(int deckId);

        void onFileReady(File file, int deckId);
    }

    private final int deckId;
    /**
     * Copy-on-write lets a listener add or remove listeners during a dispatch; each loop iterates
     * over a snapshot.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public CompositeProgressListener(int deckId) {
        this.deckId = deckId;
    }

    public void addListener(Listener listener) {
        // Null listeners and duplicates are ignored, so no listener is called twice for one event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Reports a file that is already on the device: it is complete and ready to be loaded.
     */
    public void notifyFileCompleted(File file) {
        // Every listener gets onFileCompleted before any of them gets onFileReady.
        for (Listener listener : listeners) {
            listener.onFileCompleted(file, deckId);
        }
        for (Listener listener : listeners) {
            listener.onFileReady(file, deckId);
        }
    }

    @Override
    public void onProgress(long length, long count) {
        for (Listener listener : listeners) {
            // The argument order is swapped: DownloadListener gives (length, count), while
            // listeners receive (count, length, deckId). For example, 30 of 100 bytes gives
            // onProgress(30, 100, deckId).
            listener.onProgress(count, length, deckId);
        }
    }

    @Override
    public void onError(int id, DownloadError error) {
        // The download id and error are dropped; listeners learn only which deck failed.
        for (Listener listener : listeners) {
            listener.onFileFailed(deckId);
        }
    }

    @Override
    public void onFileReady(File file) {
        for (Listener listener : listeners) {
            listener.onFileCompleted(file, deckId);
        }
    }

    @Override
    public void onComplete(File path) {
        notifyFileCompleted(path);
    }
}
