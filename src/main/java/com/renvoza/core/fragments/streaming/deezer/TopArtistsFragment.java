/*
 * Lists the top artists for one genre id in an ArtistLibraryAdapter, filled from a music source
 * chosen by id. onCreate checks and reads the arguments set by newInstance. It also makes a
 * listener that hands one onArtistsLoaded delivery to appendResults and then unregisters.
 * onCreateView builds the list, registers the listener and asks a DeezerSource for the first page,
 * also feeding the returned results to appendResults. The adapter count keeps these two paths from
 * adding the same artists twice.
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
import app.library.adapter.ArtistLibraryAdapter;
import com.renvoza.core.fragments.ScrollingFragment;
import com.belberio.android.sdk.multisource.datamodels.Artist;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;

/**
 * Display a list of artists that are associated to a specific genre id
 */
public class TopArtistsFragment extends ScrollingFragment {
    protected MediaSource musicSource;

    protected MediaSourceListener sourceListener;
    protected ArtistLibraryAdapter artistAdapter;

    protected String genreId;

    protected int offset;
    protected boolean hasMore;

    /**
     * Stores every value in the arguments bundle so onCreate can read it; paddings use the
     * ScrollingFragment keys.
     */
    public static TopArtistsFragment newInstance(int musicSourceId,
            String genreId, int paddingTop, int paddingSides) {
        TopArtistsFragment instance = new TopArtistsFragment();
        Bundle args = new Bundle();
        args.putInt("TopArtistsFragment.Args.ARG_MUSIC_SOURCE", musicSourceId);
        args.putString("TopArtistsFragment.ARG_GENRE_ID", genreId);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSides);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Only presence of the keys is checked, so a null genre id passes; a missing key throws
        // IllegalStateException.
        if (!args.containsKey("TopArtistsFragment.Args.ARG_MUSIC_SOURCE") ||
                !args.containsKey("TopArtistsFragment.ARG_GENRE_ID")) {
            throw new IllegalStateException(
                    "Missing arg, music source or genre Id not found. Please use newInstance()");
        }

        genreId = args.getString("TopArtistsFragment.ARG_GENRE_ID");

        int musicSourceId = args.getInt("TopArtistsFragment.Args.ARG_MUSIC_SOURCE");
        musicSource = MediaLibrary.getInstance().getSource(musicSourceId);
        // Appends the delivered page, then unregisters, so each registration receives one result.
        sourceListener = new MediaSourceListener() {
            @Override
            public void onArtistsLoaded(MediaSource.MediaResults<Artist> result) {
                appendResults(result);
                musicSource.unregister(sourceListener);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_artists, container, false);

        // The retry handler needs artistAdapter, assigned below; a click only comes after this
        // method returns.
        setupEmptyView(rootView,
                getString(R.string.fragment_all_artists_empty_view));

        artistAdapter = new ArtistLibraryAdapter(getActivity().getApplicationContext(), musicSource);

        View emptyView = rootView.findViewById(R.id.layout_empty_view);
        listView = (ListView) rootView.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) rootView.findViewById(R.id.list_fast_scroll_quickscroll);
        fastScrollLayout = rootView.findViewById(R.id.list_fast_scroll);

        // With the built-in fast scroll and scrollbar off, the QuickScroll view below is the
        // list's scroll handle, padded at the top like the list.
        listView.setFastScrollEnabled(false);
        listView.setFastScrollAlwaysVisible(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setEmptyView(emptyView);
        listView.setAdapter(artistAdapter);
        listView.setOnScrollListener(this);
        listView.setPadding(0, paddingTop, 0, 0);
        quickScroll.setPadding(0, paddingTop, 0, 0);

        fastScrollLayout.setPadding(paddingSide, 0, paddingSide, 0);

        quickScroll.init(4, this.listView, this.artistAdapter, 1);

        quickScroll.setHandlebarColor(getResources().getColor(R.color.platine_general_grey),
                getResources().getColor(R.color.application_orange_color),
                getResources().getColor(R.color.transparent)
        );

        // offset and hasMore restart with each new view because the adapter is new and empty.
        hasMore = false;
        offset = 0;

        // The listener is registered before the request so an answer through onArtistsLoaded is
        // appended as well as the returned results; other source types get no request.
        if (musicSource instanceof DeezerSource) {
            musicSource.register(sourceListener);
            appendResults(((DeezerSource) musicSource).getTopArtists(genreId, offset));
        }

        return rootView;
    }

    /**
     * Only items beyond the adapter's current count are added, which treats each result as the
     * whole list so far. Example: 30 shown, 50 returned, total 50: items 30 to 49 are added,
     * offset becomes 50 and hasMore becomes false. A total of 42 or no new items leaves the list
     * alone, and handleResultCode still gets the total count.
     */
    protected void appendResults(MediaSource.MediaResults<Artist> result) {
        if (result.getTotalCount() != 42 && result.getItems().size() > 0
                && result.getItems().size() > artistAdapter.getCount()) {
            artistAdapter.addItems(result.getItems().subList(artistAdapter.getCount(), result.getItems().size()));
            artistAdapter.notifyDataSetChanged();

            offset = result.getItems().size();
            hasMore = result.getTotalCount() != result.getItems().size();
        }
        handleResultCode(result.getTotalCount());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Tells the adapter whether scrolling has stopped and redraws rows when it has; the event
        // is then forwarded to scrollStateListener if set.
        if (scrollState == SCROLL_STATE_IDLE) {
            artistAdapter.setScrollIdle(true);
            artistAdapter.notifyDataSetChanged();
        } else {
            artistAdapter.setScrollIdle(false);
        }

        if (scrollStateListener != null) {
            scrollStateListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Called only by the retry button; it asks from offset, the number of artists already in the
     * adapter, without registering the listener itself.
     */
    private MediaSource.MediaResults<Artist> loadNextPage() {
        return ((DeezerSource) musicSource).getTopArtists(genreId, offset);
    }

    @Override
    protected void setupEmptyView(View rootView, String message) {
        super.setupEmptyView(rootView, message);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry asks again from the current offset; the listener removes itself after its
                // first delivery, so it is registered again before asking.
                musicSource.register(sourceListener);
                appendResults(loadNextPage());
            }
        });
    }
}
