package com.renvoza.core.models;

import app.mix.model.MediaSource;

/**
 * Navigation item for a music source; every instance shares the id ID_MUSIC_SOURCE, so items are
 * told apart by their source rather than by id.
 */
public class MusicSourceNavigationDrawerItem extends NavigationDrawerItem {

    protected final MediaSource mMusicSource;

    /**
     * Constructor for music source navigation item.
     *
     * @param iconResourceId the icon to display
     * @param musicSource the associate source
     * @param name the name to display
     */
    public MusicSourceNavigationDrawerItem(int iconResourceId, MediaSource musicSource, String name) {
        super(ID_MUSIC_SOURCE, iconResourceId, name);
        mMusicSource = musicSource;
    }

    public MediaSource getMusicSource() {
        return mMusicSource;
    }
}
