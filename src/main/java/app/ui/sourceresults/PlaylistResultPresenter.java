/*
 * Shows playlist search results from one media source, appending each non-empty page to its
 * adapter. Unlike the album, artist and track presenters, it registers no scroll listener, so this
 * class never changes the adapter's icon display.
 */
package app.ui.sourceresults;

import android.content.Context;
import android.widget.ListView;

import app.library.adapter.PlaylistLibraryAdapter;
import app.mix.model.MediaSource;

import com.belberio.android.sdk.multisource.datamodels.Playlist;

import java.util.List;

/**
 * {@link SingleSourceResultPresenter} for {@link Playlist} items
 */
public class PlaylistResultPresenter extends BaseResultPresenter<Playlist>{

    /**
     * Set in setupAdapter during the super constructor, so it must have no initializer, which
     * would run afterwards and replace it.
     */
    protected PlaylistLibraryAdapter adapter;

    /**
     * Constructor
     * @param context the {@link Context}
     * @param source the {@link MediaSource}
     */
    public PlaylistResultPresenter(Context context, MediaSource source) {
        super(context, source);
    }

    @Override
    protected void showItems(List<Playlist> items) {
        adapter.addPlaylists(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setupAdapter(ListView listView) {
        listView.setAdapter(adapter = new PlaylistLibraryAdapter(getContext(), source));
    }


    @Override
    public void clear() {
        // Rows are cleared first, then the base shows the loader.
        adapter.clear();
        adapter.notifyDataSetChanged();
        super.clear();
    }

}
