/*
 * Decides once per fragment whether its header scrolls: the flag is false only when both the
 * tablet and the landscape resource booleans are true.
 */
package com.renvoza.core.fragments;

import android.os.Bundle;

import app.resources.BoolResources;

/**
 * Base of the library pages whose header sits over the top of their list. The header scrolls away
 * with the list, except on a tablet in landscape where it stays fixed (as ScrollingFragment reports
 * no scrolls there).
 */
public abstract class AbstractLibraryFragment extends AbstractContentFragment {

    /**
     * Whether the header scrolls with the list; set in onCreate.
     */
    protected boolean scrollingHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate, so subclasses can read the flag in their own onCreate
        // once they have called super.
        scrollingHeader = !(getResources().getBoolean(BoolResources.isTablet)
                && getResources().getBoolean(BoolResources.isLandscape));
    }
}
