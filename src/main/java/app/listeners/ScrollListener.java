package app.listeners;

import android.widget.AbsListView;

/*
 * A class implementing this interface gets notified upon scroll events.
 */

public interface ScrollListener {

    /**
     * Adds a browsable-item count and a decoration object to the standard list scroll callback.
     */
    public abstract void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int totalBrowsableItemCount, Object decoration);

    public abstract void onScrollStateChanged(AbsListView view, int scrollState);
}
