/*
 * LRU map from track id to downloaded file, holding at most four entries.
 */
package app.music.network.download;

import androidx.collection.LruCache;

import java.io.File;

public class FileCache extends LruCache<String, File> {
    public FileCache() {
        super(4);
    }
}
