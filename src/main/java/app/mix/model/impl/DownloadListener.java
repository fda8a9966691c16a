/*
 * Callbacks a track download uses to report progress, errors and the resulting file.
 */
package app.mix.model.impl;

import java.io.File;

public interface DownloadListener {
    void onProgress(long length, long count);
    void onError(int id, DownloadError error);
    void onFileReady(File file);
    void onComplete(File path);

}
