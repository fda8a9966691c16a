package app.download.callback;

import b.e.e_2;

import java.io.File;

/**
 * A temporary storage for files created by {@link
 * TrackDownloader}.
 */
public class TrackFileStore extends e_2<String, File> {

    protected TrackFileStore() {
        super(0);
    }
}
