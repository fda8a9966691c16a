/*
 * Shows track search results in a list, appending each non-empty page of tracks to an adapter. The
 * base constructor inflates the views and calls setupAdapter, and clear empties the adapter before
 * the base shows the loader. Scrolling turns row icons off, and they are turned back on with a
 * refresh once the list is idle.
 */
package app.ui.sourceresults;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import app.library.adapter.TrackLibraryAdapter;
import app.mix.model.MediaSource;

import com.belberio.android.sdk.multisource.datamodels.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link SingleSourceResultPresenter} for {@link Track} items
 */
public class TrackResultPresenter extends BaseResultPresenter<Track> implements AbsListView.OnScrollListener {

    /**
     * Assigned in setupAdapter while the super constructor runs; an initializer here would run
     * later and discard it.
     */
    protected TrackLibraryAdapter adapter;

    /**
     * Constructor
     * @param context the {@link Context}
     * @param source the {@link MediaSource}
     */
    public TrackResultPresenter(Context context, MediaSource source) {
        super(context, source);
    }

    @Override
    protected void showItems(List<Track> items) {
        adapter.addTracks(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setupAdapter(ListView listView) {
        // Unlike the other presenters, the adapter starts from an empty list instead of the
        // source, so its rows come only from showItems.
        listView.setAdapter(adapter = new TrackLibraryAdapter(getContext(), new ArrayList<Track>()));
        listView.setOnScrollListener(this);
    }

    @Override
    public void clear() {
        adapter.clear();
        adapter.notifyDataSetChanged();
        super.clear();
    }

	/* -------------------------------------------------------------------------------------------
     * -- OnScrollListener
	 * -------------------------------------------------------------------------------------------
	 */

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Returning to idle turns icons on and refreshes the visible rows; during a scroll icons
        // are only turned off, with no refresh.
        if(scrollState == SCROLL_STATE_IDLE) {
            adapter.setShowIcons(true);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setShowIcons(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing to do
    }
}
