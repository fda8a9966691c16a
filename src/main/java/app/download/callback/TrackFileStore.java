/*
 * Keeps the four most recently downloaded track files by name; older entries leave the map while
 * their files stay on disk.
 */
package app.download.callback;

import androidx.collection.LruCache;

import java.io.File;

/**
 * A temporary storage for files created by {@link
 * TrackDownloader}.
 */
public class TrackFileStore extends LruCache<String, File> {

    public TrackFileStore() {
        super(4);
    }
}
