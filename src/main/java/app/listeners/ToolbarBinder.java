package app.listeners;

import androidx.appcompat.widget.Toolbar;

/**
 * A class implementing this interface knows how to set up a toolbar
 */
public interface ToolbarBinder {
    /**
     * Called with the toolbar that the implementer should configure.
     */
    void setupToolbar(Toolbar toolbar);
}
