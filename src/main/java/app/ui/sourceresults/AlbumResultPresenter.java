/*
 * Shows album search results from one media source as a list, appending each non-empty page of
 * results to an adapter that keeps what earlier pages added. The base class inflates the views and
 * calls setupAdapter while it is being constructed. Here clear empties the adapter before the base
 * shows the loader again, and the scroll state decides whether rows draw their icons.
 */
package app.ui.sourceresults;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import app.library.adapter.AlbumLibraryAdapter;
import app.mix.model.MediaSource;

import com.belberio.android.sdk.multisource.datamodels.Album;

import java.util.List;

/**
 * {@link SingleSourceResultPresenter} for {@link Album} items
 */
public class AlbumResultPresenter extends BaseResultPresenter<Album> implements AbsListView.OnScrollListener {

    /**
     * Assigned in setupAdapter, which runs inside the super constructor; it must keep no
     * initializer, because field initializers run after super returns and would replace the
     * adapter with that value.
     */
    protected AlbumLibraryAdapter adapter;

    /**
     * Constructor
     *
     * @param context the {@link Context}
     * @param source  the {@link MediaSource}
     */
    public AlbumResultPresenter(Context context, MediaSource source) {
        super(context, source);
    }

    @Override
    protected void showItems(List<Album> items) {
        adapter.addAlbums(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setupAdapter(ListView listView) {
        listView.setAdapter(adapter = new AlbumLibraryAdapter(getContext(), source));
        // Registering this presenter lets icon display follow the list's scroll state.
        listView.setOnScrollListener(this);
    }


    @Override
    public void clear() {
        adapter.clear();
        // The adapter is emptied and refreshed before super.clear switches to the loader view.
        adapter.notifyDataSetChanged();
        super.clear();
    }

	/* -------------------------------------------------------------------------------------------
     * -- OnScrollListener
	 * -------------------------------------------------------------------------------------------
	 */

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Icons come back only when the list is idle, and the refresh rebinds visible rows so they
        // appear; while scrolling the flag is only cleared, without a refresh.
        if (scrollState == SCROLL_STATE_IDLE) {
            adapter.setShowIcons(true);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setShowIcons(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Nothing to do
    }

}
