package app.music.network.download;

import b.e.e_2;

import java.io.File;

/**
 * Maps track ids to downloaded files.
 */
public class FileCache extends e_2<String, File> {
    protected FileCache() {
        super(0);
    }
}
