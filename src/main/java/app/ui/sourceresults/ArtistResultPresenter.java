/*
 * Shows artist search results from one media source, adding each non-empty page to an adapter that
 * grows with every page. The base constructor inflates the layout and calls setupAdapter, so the
 * adapter exists before any results arrive. clear empties the adapter and hands back to the base,
 * which shows the loader, and scrolling switches row icons off until the list settles.
 */
package app.ui.sourceresults;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import app.library.adapter.ArtistLibraryAdapter;
import app.mix.model.MediaSource;

import com.belberio.android.sdk.multisource.datamodels.Artist;

import java.util.List;

/**
 * {@link SingleSourceResultPresenter} for {@link Artist} items
 */
public class ArtistResultPresenter extends BaseResultPresenter<Artist> implements AbsListView.OnScrollListener {

    /**
     * Set inside setupAdapter during the super constructor; giving it an initializer would
     * overwrite the adapter once the base constructor returns.
     */
    protected ArtistLibraryAdapter adapter;

    /**
     * Constructor
     * @param context the {@link Context}
     * @param source the {@link MediaSource}
     */
    public ArtistResultPresenter(Context context, MediaSource source) {
        super(context, source);
    }

    @Override
    protected void showItems(List<Artist> items) {
        // New artists are appended, not swapped in, so earlier pages stay until clear runs.
        adapter.addArtists(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setupAdapter(ListView listView) {
        listView.setAdapter(adapter = new ArtistLibraryAdapter(getContext(), source));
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
        // Only the idle state triggers a refresh, which redraws rows with icons; any other state
        // just stops new rows from binding icons.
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
