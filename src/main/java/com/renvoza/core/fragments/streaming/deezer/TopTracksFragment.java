/*
 * Shows a genre's top tracks from a media source in a fast-scrolling list. The fragment is built
 * through newInstance, and onCreate reads its argument bundle back to find the source and genre
 * and to build a listener. onCreateView wires up the list and resets paging state. For a
 * DeezerLibrary source only, it then requests a page. Results reach appendTracks both as the
 * direct return of fetchTracks and through the listener, which removes itself after one delivery.
 * appendTracks adds only items beyond those the adapter already holds and records the offset for
 * the next request.
 */
package com.renvoza.core.fragments.streaming.deezer;


import com.renvoza.core.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.andraskindler.quickscroll.QuickScroll;
import com.belberio.android.sdk.deezersource.library.DeezerLibrary;
import app.mix.source.MediaLibrary;
import app.library.adapter.TrackListAdapter;
import com.renvoza.core.fragments.ScrollingFragment;
import app.listeners.ItemListener;
import com.belberio.android.sdk.multisource.datamodels.Track;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;

import java.util.ArrayList;
import java.util.List;

public class TopTracksFragment extends ScrollingFragment implements AbsListView.OnScrollListener {

    protected MediaSourceListener tracksListener;

    protected TrackListAdapter trackAdapter;
    protected MediaSource musicSource;
    protected int offset;
    protected boolean hasMoreTracks;
    protected String genreId;

    /**
     * The keys written here must match the ones onCreate reads; the genre key is read back under
     * the same TopPlaylistsFragment prefix.
     */
    public static TopTracksFragment newInstance(
            int musicSourceId, String genreId, int paddingTop, int paddingSide) {
        TopTracksFragment fragment = new TopTracksFragment();

        Bundle args = new Bundle();
        args.putInt("TopTracksFragment.Args.ARG_MUSIC_SOURCE", musicSourceId);
        args.putString("TopPlaylistsFragment.ARG_GENRE_ID", genreId);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSide);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Both keys are required, so a fragment created without newInstance fails here rather than
        // later with a null source or genre.
        if (!args.containsKey("TopTracksFragment.Args.ARG_MUSIC_SOURCE")
                || !args.containsKey("TopPlaylistsFragment.ARG_GENRE_ID")) {
            throw new IllegalStateException("Missing arg, music source or genre Id not found. " +
                    "Please use newInstance()");
        }

        genreId = args.getString("TopPlaylistsFragment.ARG_GENRE_ID");

        int musicSourceId = args.getInt("TopTracksFragment.Args.ARG_MUSIC_SOURCE");
        musicSource =
                MediaLibrary.getInstance().getSource(musicSourceId);

        // The listener handles one asynchronous page and then unregisters itself; fetchTracks
        // registers it again before each request.
        tracksListener =
                new MediaSourceListener() {
                    @Override
                    public void onTracksLoaded(MediaSource.MediaResults<Track> page) {
                        appendTracks(page);
                        musicSource.unregister(tracksListener);
                    }
                };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_list_tracks, container, false);

        setupEmptyView(rootView, getString(R.string.fragment_all_tracks_empty_view));

        trackAdapter =
                new TrackListAdapter(
                        getActivity(), new ArrayList<Track>(), (ItemListener) getActivity());

        View emptyView = rootView.findViewById(R.id.layout_empty_view);

        listView = (ListView) rootView.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) rootView.findViewById(R.id.list_fast_scroll_quickscroll);
        fastScrollView = rootView.findViewById(R.id.list_fast_scroll);

        listView.setEmptyView(emptyView);
        listView.setAdapter(trackAdapter);
        listView.setOnScrollListener(this);

        listView.setPadding(0, paddingTop, 0, 0);
        quickScroll.setPadding(0, paddingTop, 0, 0);
        fastScrollView.setPadding(paddingSide, 0, paddingSide, 0);

        quickScroll.init(4, listView, trackAdapter, 1);
        quickScroll.setHandlebarColor(getResources().getColor(R.color.platine_general_grey),
                getResources().getColor(R.color.application_orange_color),
                getResources().getColor(R.color.transparent));

        // Paging restarts on every view creation, so a recreated view asks again from offset 0
        // rather than from the old offset.
        hasMoreTracks = false;
        offset = 0;

        // Other source types get no request, which leaves the list empty with the empty view
        // showing; fetchTracks casts the source to DeezerLibrary, so this check must stay in front
        // of it.
        if (musicSource instanceof DeezerLibrary) {
            musicSource.register(tracksListener);
            appendTracks(fetchTracks());
        }

        return rootView;
    }

    /**
     * Treats each page as cumulative: items before trackAdapter.getCount() are skipped. For
     * example, a page of 30 items with 20 already shown adds items 20 to 29 and sets offset to 30.
     * hasMoreTracks stays true unless the total count is also 30. A page no longer than the
     * adapter's content adds nothing.
     */
    protected void appendTracks(MediaSource.MediaResults<Track> trackPage) {

        // Pages whose total count is 42 skip appending entirely, but handleResultStatus below
        // still receives the count.
        if (trackPage.getTotalCount() != 42) {

            if (trackPage.getItems().size() > 0
                    && trackPage.getItems().size() > trackAdapter.getCount()) {
                List<Track> newTracks =
                        trackPage.getItems().subList(trackAdapter.getCount(), trackPage.getItems().size());
                trackAdapter.addTracks(newTracks);
                trackAdapter.notifyDataSetChanged();
                offset = trackPage.getItems().size();
                hasMoreTracks = (trackPage.getTotalCount() != trackPage.getItems().size());
            }
        }

        // Runs for every page, including ones that added nothing, so the status display follows
        // the latest total count.
        handleResultStatus(trackPage.getTotalCount());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The adapter is refreshed only when scrolling stops; while scrolling it is just flagged
        // as not idle.
        if (scrollState == SCROLL_STATE_IDLE) {
            trackAdapter.setIdle(true);
            trackAdapter.notifyDataSetChanged();
        } else {
            trackAdapter.setIdle(false);
        }

        // Forwarded so a listener set on ScrollingFragment still sees scroll state changes.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Registers the listener before asking for the page so an asynchronous delivery is not missed;
     * the caller also handles the returned results directly.
     */
    private MediaSource.MediaResults<Track> fetchTracks() {
        musicSource.register(tracksListener);
        return ((DeezerLibrary) musicSource).getTopTracks(genreId, offset);
    }

    @Override
    protected void setupEmptyView(View emptyView, String message) {
        super.setupEmptyView(emptyView, message);

        // Retry fetches from the current offset; fetchTracks registers tracksListener again, so
        // an asynchronous result is appended too.
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendTracks(fetchTracks());
            }
        });
    }
}
