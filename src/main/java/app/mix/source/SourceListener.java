package app.mix.source;

import app.mix.model.MediaSource;

/**
 * Defines a class in charge of listening source events.
 */
public interface SourceListener {

    /**
     * Called when a new source is added.
     *
     * @param source The source added.
     */
    public void onSourceAdded(MediaSource source, int sourceId);
}
