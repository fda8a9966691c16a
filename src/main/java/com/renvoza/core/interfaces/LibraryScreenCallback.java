/*
 * Two notifications, one for each kind of screen a source can attach to its host.
 */
package com.renvoza.core.interfaces;

/**
 * Host of the library screens of the music sources, told which kind of screen a source shows: its
 * library, or the sign-in screen of a source that needs an account.
 */
public interface LibraryScreenCallback {

    void onLibraryScreenAttached();

    void onConnectionScreenAttached();
}
