/*
 * A single callback carrying the id of the source whose sign-in was declined.
 */
package com.renvoza.core.listeners;

/**
 * Host of a source's sign-in screen, told when the user turns the sign-in down ("later" or
 * "never") so it can leave that source.
 */
public interface LibraryInteractionListener {

    void onConnectionDeclined(int sourceId);
}
