/*
 * Lets a hosted fragment report each loader's creation, finished load and reset to its host,
 * identified by the loader id and its arguments.
 */
package com.renvoza.core.ui.dialog;

import android.os.Bundle;

/**
 * Told by a hosted fragment about the loading of its content.
 */
public interface FragmentCallbacks {

    /**
     * @param id   the id of the fragment's loader
     * @param args the arguments the loader was created with
     */
    void onLoaderCreated(int id, Bundle args);

    void onLoadFinished(int id, Bundle args);

    void onLoaderReset(int id, Bundle args);
}
