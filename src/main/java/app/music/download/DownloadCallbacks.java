package app.music.download;

/**
 * Lifecycle callbacks for one download; onComplete hands over its handle.
 */
public interface DownloadCallbacks {
    void onStart();
    void onFailed();
    void onProgress(long received, long total);
    void onComplete(DownloadHandle handle);
}
