/*
 * Shows recommended tracks from a DeezerSource in a quick-scroll list, loading them when the view
 * is created and again on retry. onCreate resolves the source from the argument id and builds a
 * listener that forwards a recommended-tracks result to onTracksLoaded and then unregisters
 * itself. fetchNextTracks registers it before every request and asks from loadedCount.
 * onTracksLoaded appends only the tail of the result list beyond the adapter's count, then updates
 * the error view from the total. Row clicks go to the parent fragment through the adapter.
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
import com.belberio.android.sdk.deezersource.library.DeezerSource;
import app.mix.source.MediaLibrary;
import app.library.adapter.TrackListAdapter;
import com.renvoza.core.fragments.ScrollingFragment;
import app.listeners.ItemListener;
import com.belberio.android.sdk.multisource.datamodels.Track;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;

import java.util.ArrayList;

/**
 * Lists Deezer recommended tracks; the parent fragment has to implement ItemListener.
 */
public class DeezerRecommendationTracksFragment extends ScrollingFragment implements AbsListView.OnScrollListener {

    /**
     * Looked up from the MediaLibrary singleton by the id in the arguments; fetchNextTracks casts
     * it to DeezerSource.
     */
    protected MediaSource musicSource;
    /**
     * Removes itself after one result, which is why fetchNextTracks registers it again before each
     * request.
     */
    protected MediaSourceListener sourceListener;
    /**
     * Built empty in onCreateView; its item count marks where the next result's new items begin.
     */
    protected TrackListAdapter trackAdapter;
    /**
     * Whether the last accepted result's total differed from the items it held.
     */
    protected boolean hasMoreItems;
    /**
     * Size of the last accepted result, reused as the request offset.
     */
    protected int loadedCount;

    public static DeezerRecommendationTracksFragment newInstance(int musicSource, int paddingTop, int paddingSide) {
        DeezerRecommendationTracksFragment fragment = new DeezerRecommendationTracksFragment();
        Bundle args = new Bundle();
        // onCreate looks this entry up by the same string, so the key in both places must match.
        args.putInt("TopTracksFragment.Args.ARG_MUSIC_SOURCE", musicSource);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSide);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // A bundle without the source id stops creation here with IllegalStateException.
        if (!args.containsKey("TopTracksFragment.Args.ARG_MUSIC_SOURCE")) {
            throw new IllegalStateException("Missing arg, music source or genre Id not found. "
                    + "Please use newInstance()");
        }

        // get reference on music source and listener
        int musicSourceId = args.getInt("TopTracksFragment.Args.ARG_MUSIC_SOURCE");
        musicSource = MediaLibrary.getInstance().getSource(musicSourceId);
        sourceListener = new MediaSourceListener() {

            @Override
            public void onRecommendedTracksResult(MediaSource.MediaResults<Track> result) {
                onTracksLoaded(result);
                // After one result the listener is removed, so results for requests it was not
                // registered for are ignored.
                musicSource.unregister(sourceListener);
            }

        };
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate root view and set the error label
        View rootView = inflater.inflate(R.layout.fragment_list_tracks, container, false);
        // The override wires the retry view to a fresh fetch while setting up the error view.
        setupErrorView(rootView, getString(R.string.fragment_all_tracks_empty_view));

        // instantiate the adapter
        trackAdapter =
                new TrackListAdapter(getActivity(), new ArrayList<Track>(), (ItemListener) getParentFragment());

        // get reference on views
        View emptyView = rootView.findViewById(R.id.layout_empty_view);
        listView = (ListView) rootView.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) rootView.findViewById(R.id.list_fast_scroll_quickscroll);
        fastScrollLayout = rootView.findViewById(R.id.list_fast_scroll);

        // setup ListView
        listView.setFastScrollEnabled(false);
        listView.setFastScrollAlwaysVisible(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setEmptyView(emptyView);
        listView.setAdapter(trackAdapter);
        // Scroll state changes return to this fragment and set the adapter's idle flag.
        listView.setOnScrollListener(this);
        listView.setPadding(0, paddingTop, 0, 0);

        // setup fast scroller
        quickScroll.setPadding(0, paddingTop, 0, 0);
        fastScrollLayout.setPadding(paddingSide, 0, paddingSide, 0);
        quickScroll.init(4, listView, trackAdapter, 1);
        quickScroll.setHandlebarColor(getResources().getColor(R.color.platine_general_grey),
                getResources().getColor(R.color.application_orange_color),
                getResources().getColor(R.color.transparent));

        // The adapter is new on every view creation, so both counters start over and the first
        // request uses offset 0.
        hasMoreItems = false;

        loadedCount = 0;
        // fetchNextTracks depends on a DeezerSource cast, so any other source skips loading and
        // leaves the empty view shown.
        if (musicSource instanceof DeezerSource) {
            musicSource.register(sourceListener);
            // The returned result is applied immediately; a repeat of the same list through the
            // listener is filtered by the count check.
            onTracksLoaded(fetchNextTracks());
        }

        return rootView;
    }

    /**
     * Appends only items past the adapter's count. Example: 30 tracks shown and a result of 45
     * items with a total of 60 add items 30 to 44, set loadedCount to 45 and hasMoreItems to true.
     * A result of 30 or fewer items leaves the adapter, loadedCount and hasMoreItems as they were.
     */
    protected void onTracksLoaded(MediaSource.MediaResults<Track> result) {
        // only append results that are not flagged with error code 42 and bring new items
        if (result.getTotalCount() != 42
                && result.getItems().size() > 0
                && result.getItems().size() > trackAdapter.getCount()) {

            trackAdapter.addItems(result.getItems().subList(trackAdapter.getCount(),
                    result.getItems().size()));
            trackAdapter.notifyDataSetChanged();

            loadedCount = result.getItems().size();
            hasMoreItems = result.getTotalCount() != result.getItems().size();
        }

        // Called for accepted and ignored results alike, so the error view reflects the most
        // recent total.
        updateErrorView(result.getTotalCount());
    }

    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Tell the adapter whether the user is scrolling
        if (scrollState == SCROLL_STATE_IDLE) {
            // user has stopped scrolling
            trackAdapter.setScrollIdle(true);
            // Stopping the scroll rebinds all visible rows once with the idle flag on; moving only
            // clears the flag.
            trackAdapter.notifyDataSetChanged();
        } else {
            // user is scrolling
            trackAdapter.setScrollIdle(false);
        }

        // The inherited callback receives each state change when one is set.
        if (scrollCallback != null) {
            scrollCallback.onScrollStateChanged(view, scrollState);
        }

    }

    private MediaSource.MediaResults<Track> fetchNextTracks() {
        // Registration comes first so a callback from getRecommendedTracks reaches onTracksLoaded.
        musicSource.register(sourceListener);
        return ((DeezerSource) musicSource).getRecommendedTracks(loadedCount);
    }

    @Override protected void setupErrorView(View rootView, String errorString) {
        super.setupErrorView(rootView, errorString);

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Retry reuses the fetch-and-append path, resuming from loadedCount rather than
                // from zero.
                onTracksLoaded(fetchNextTracks());
            }
        });
    }

}
