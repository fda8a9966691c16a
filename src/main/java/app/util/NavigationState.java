/*
 * Keeps one process-wide instance holding three plain values, a mode, a saved Parcelable and a
 * position, which callers write when leaving the library pager and read back on return. Nothing
 * here persists them, so they are lost when the process dies.
 */
package app.util;

import android.os.Parcelable;

/**
 * Remembers where the user was in the library pager (page, list state and position) while the
 * app runs, so coming back to the library shows the same place.
 */
public class NavigationState {

    private static NavigationState instance;

    private int mode;
    /**
     * Null until a caller stores a state, so readers must handle null.
     */
    private Parcelable savedState;
    private int position;

    private NavigationState() {
    }

    public static NavigationState getInstance() {
        if (instance == null) {
            instance = new NavigationState();
        }
        return instance;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Parcelable getSavedState() {
        return savedState;
    }

    public void setSavedState(Parcelable savedState) {
        this.savedState = savedState;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
