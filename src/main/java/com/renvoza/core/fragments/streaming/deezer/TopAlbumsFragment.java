/*
 * Shows the top albums for one genre id in an AlbumLibraryAdapter, filled from a music source
 * looked up by id. newInstance packs the source id, genre id and paddings into arguments. onCreate
 * reads them and builds a listener. onCreateView builds the list and, when the source is a
 * DeezerSource, requests the first page. Results come back both as the request's return value and
 * through the listener's onAlbumsLoaded, and both go into appendResults. appendResults adds only
 * items past those the adapter already holds.
 */
package com.renvoza.core.fragments.streaming.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.andraskindler.quickscroll.QuickScroll;
import com.belberio.android.sdk.deezersource.library.DeezerSource;
import app.mix.source.MediaLibrary;
import com.renvoza.core.R;
import app.library.adapter.AlbumLibraryAdapter;
import com.renvoza.core.fragments.ScrollingFragment;
import com.belberio.android.sdk.multisource.datamodels.Album;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;

/**
 * Display a list of albums that are associated to the specified genre id
 */
public class TopAlbumsFragment extends ScrollingFragment {
    protected MediaSource musicSource;
    protected MediaSourceListener sourceListener;
    protected AlbumLibraryAdapter albumAdapter;

    protected String genreId;

    protected int offset;
    protected boolean hasMore;

    /**
     * Arguments are how the source and genre reach onCreate; the padding values go under
     * ScrollingFragment keys rather than this class's own.
     */
    public static TopAlbumsFragment newInstance(int musicSourceId,
            String genreId, int paddingTop, int paddingSides) {
        TopAlbumsFragment instance = new TopAlbumsFragment();
        Bundle args = new Bundle();
        args.putInt("TopAlbumsFragment.Args.ARG_MUSIC_SOURCE", musicSourceId);
        args.putString("TopAlbumsFragment.ARG_GENRE_ID", genreId);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSides);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Both keys must be present or onCreate throws IllegalStateException; a genre id stored as
        // null still passes, since only key presence is checked.
        if (!args.containsKey("TopAlbumsFragment.Args.ARG_MUSIC_SOURCE") ||
                !args.containsKey("TopAlbumsFragment.ARG_GENRE_ID")) {
            throw new IllegalStateException(
                    "Missing arg, music source or genre Id not found. Please use newInstance()");
        }

        genreId = args.getString("TopAlbumsFragment.ARG_GENRE_ID");

        int musicSourceId = args.getInt("TopAlbumsFragment.Args.ARG_MUSIC_SOURCE");
        musicSource = MediaLibrary.getInstance().getSource(musicSourceId);
        // Appends whatever arrives, then unregisters itself, so it handles exactly one delivery
        // per registration.
        sourceListener = new MediaSourceListener() {
            @Override
            public void onAlbumsLoaded(MediaSource.MediaResults<Album> result) {
                appendResults(result);
                musicSource.unregister(sourceListener);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_albums, container, false);

        // The retry handler set up here uses albumAdapter, which is assigned just below; a click
        // only arrives after this method has returned the view.
        setupEmptyView(rootView,
                getString(R.string.fragment_all_albums_empty_view));

        albumAdapter = new AlbumLibraryAdapter(getActivity().getApplicationContext(), musicSource);

        View emptyView = rootView.findViewById(R.id.layout_empty_view);
        listView = (ListView) rootView.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) rootView.findViewById(R.id.list_fast_scroll_quickscroll);
        fastScrollLayout = rootView.findViewById(R.id.list_fast_scroll);

        // The platform fast scroll and scrollbar are turned off, leaving the QuickScroll view set
        // up below as the scroll handle.
        listView.setFastScrollEnabled(false);
        listView.setFastScrollAlwaysVisible(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setEmptyView(emptyView);
        listView.setAdapter(albumAdapter);
        listView.setOnScrollListener(this);
        listView.setPadding(0, paddingTop, 0, 0);
        quickScroll.setPadding(0, paddingTop, 0, 0);

        fastScrollLayout.setPadding(paddingSide, 0, paddingSide, 0);

        quickScroll.init(4, this.listView, this.albumAdapter, 1);

        quickScroll.setHandlebarColor(getResources().getColor(R.color.platine_general_grey),
                getResources().getColor(R.color.application_orange_color),
                getResources().getColor(R.color.transparent)
        );

        // Paging restarts at offset 0 each time the view is rebuilt, matching the new, empty
        // adapter that appendResults compares against.
        hasMore = false;
        offset = 0;

        // loadNextPage casts to DeezerSource, so the first page is requested only for that type;
        // for any other source the list stays on its empty view.
        if (musicSource instanceof DeezerSource) {
            musicSource.register(sourceListener);
            appendResults(loadNextPage());
        }

        return rootView;
    }

    /**
     * Treats the result's item list as the whole list so far: only items past the adapter's
     * current count are added. Example: adapter holds 20, result has 45 items and a total of 100,
     * so items 20 to 44 are added, offset becomes 45 and hasMore is true. A total count of 42, or
     * no new items, adds nothing; handleResultCode receives the total count either way.
     */
    protected void appendResults(MediaSource.MediaResults<Album> result) {
        if (result.getTotalCount() != 42 && result.getItems().size() > 0
                && result.getItems().size() > albumAdapter.getCount()) {
            albumAdapter.addItems(result.getItems().subList(albumAdapter.getCount(), result.getItems().size()));
            albumAdapter.notifyDataSetChanged();

            offset = result.getItems().size();
            hasMore = result.getTotalCount() != result.getItems().size();
        }
        handleResultCode(result.getTotalCount());
    }

    /**
     * Marks the adapter idle only while scrolling has stopped, refreshing rows at that moment,
     * then passes the event on to scrollStateListener when one is set.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            albumAdapter.setScrollIdle(true);
            albumAdapter.notifyDataSetChanged();
        } else {
            albumAdapter.setScrollIdle(false);
        }

        if (scrollStateListener != null) {
            scrollStateListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Registering before asking lets an answer through the listener reach appendResults; the
     * request starts at offset, the count of items already shown.
     */
    private MediaSource.MediaResults<Album> loadNextPage() {
        musicSource.register(sourceListener);
        return ((DeezerSource) musicSource).getTopAlbums(genreId, offset);
    }

    @Override
    protected void setupEmptyView(View rootView, String message) {
        super.setupEmptyView(rootView, message);
        // Retry asks again from the current offset, and items already in the adapter are not added
        // twice.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendResults(loadNextPage());
            }
        });
    }
}
