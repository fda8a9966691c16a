package app.music.download;

/**
 * Lifecycle callbacks for one mix upload; onUploadFailed hands over a handle that tells the kind
 * of failure.
 */
public interface DownloadCallbacks {
    void onUploadFinished();
    void onUploadStarted();
    void onProgress(long received, long total);
    void onUploadFailed(DownloadHandle handle);
}
