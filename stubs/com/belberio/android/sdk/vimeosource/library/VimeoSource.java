/*
 * Stands for the Vimeo source of the multisource SDK (source id 9): top playlists of Vimeo videos,
 * behind the Vimeo sign-in. Vimeo can't be reached here and this version registers no Vimeo
 * source, so only the members the screens call are declared, and a request fails with the tree's
 * error code 42.
 */
package com.belberio.android.sdk.vimeosource.library;

import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.sdk.android.djit.source.connection.MusicSourceConnection;
import com.sdk.android.djit.source.connection.SignInSession;

import app.mix.model.impl.MusicSource;

public abstract class VimeoSource extends MusicSource implements MusicSourceConnection {

    private final VimeoConnection connection = new VimeoConnection();

    public VimeoSource(int id) {
        super(id);
    }

    public VimeoConnection getConnection() {
        return connection;
    }

    @Override
    public Session getSession() {
        return connection;
    }

    /**
     * Vimeo can't be reached, so the page fails whatever the sign-in state.
     */
    public MediaResults<Playlist> getTopPlaylists(int offset) {
        MediaResults<Playlist> results = new MediaResults<>();
        results.setOffset(offset);
        results.setTotalCount(SignInSession.ERROR_CODE);
        return results;
    }
}
