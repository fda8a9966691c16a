/*
 * Lists the history tracks of a DeezerSource and loads further pages as the user scrolls near the
 * end. onCreate resolves the source from its own argument key and builds a listener that passes a
 * history-tracks result to onTracksLoaded and then unregisters itself. fetchNextTracks sets the
 * loading state to 1, registers the listener again and requests from loadedCount. onScroll calls
 * it whenever hasMoreItems is set and the last visible row is within one screen of the end.
 * onTracksLoaded appends only the new tail of each result and updates the error view, so
 * overlapping or repeated deliveries do not duplicate rows.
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

public class HistoryForMeFragment extends ScrollingFragment {

    /**
     * Resolved in onCreate; fetchNextTracks casts it to DeezerSource.
     */
    protected MediaSource musicSource;
    /**
     * Removed after every result it handles, so each fetch registers it before requesting.
     */
    protected MediaSourceListener sourceListener;
    /**
     * Its count is where the next result's new items start; it is recreated empty with every view.
     */
    protected TrackListAdapter trackAdapter;

    /**
     * Gates paging in onScroll: true only while the last accepted total differed from the items
     * received.
     */
    protected boolean hasMoreItems;
    /**
     * Offset for getHistoryTracks, equal to the size of the last accepted result.
     */
    protected int loadedCount;

    public static HistoryForMeFragment newInstance(int musicSource, int paddingTop, int paddingSide) {
        HistoryForMeFragment fragment = new HistoryForMeFragment();
        Bundle args = new Bundle();
        // This fragment uses its own key; onCreate checks and reads the identical string.
        args.putInt("HistoryForMeFragment.Args.ARG_MUSIC_SOURCE", musicSource);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSide);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Creation stops here with IllegalStateException when the bundle lacks the source id.
        if (!args.containsKey("HistoryForMeFragment.Args.ARG_MUSIC_SOURCE")) {
            throw new IllegalStateException("Missing arg, music source not found. "
                    + "Please use newInstance()");
        }

        // get reference on music source and listener
        int musicSourceId = args.getInt("HistoryForMeFragment.Args.ARG_MUSIC_SOURCE");
        musicSource = MediaLibrary.getInstance().getSource(musicSourceId);
        sourceListener = new MediaSourceListener() {

            @Override
            public void onHistoryTracksResult(MediaSource.MediaResults<Track> result) {
                onTracksLoaded(result);
                // One result per registration; the next fetch registers it again.
                musicSource.unregister(sourceListener);
            }

        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate root view and set the error label
        View rootView = inflater.inflate(R.layout.fragment_favorited_tracks_for_me, container, false);
        // The overridden setupErrorView also hooks the retry view to a new fetch.
        setupErrorView(rootView, getString(R.string.fragment_all_tracks_empty_view));

        // The parent fragment has to implement ItemListener, or the cast fails.
        trackAdapter = new TrackListAdapter(getActivity(), new ArrayList<Track>(), (ItemListener) getParentFragment());

        // get reference on views
        View emptyView = rootView.findViewById(R.id.layout_empty_view);
        listView = (ListView) rootView.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) rootView.findViewById(R.id.list_fast_scroll_quickscroll);
        fastScrollLayout = rootView.findViewById(R.id.list_fast_scroll);

        // setup ListView
        listView.setEmptyView(emptyView);
        listView.setAdapter(trackAdapter);
        // Scroll events come back to this fragment, where onScroll drives paging and
        // onScrollStateChanged drives the idle flag.
        listView.setOnScrollListener(this);
        listView.setPadding(0, paddingTop, 0, 0);

        // setup fast scroller
        quickScroll.setPadding(0, paddingTop, 0, 0);
        fastScrollLayout.setPadding(paddingSide, 0, paddingSide, 0);
        quickScroll.init(4, listView, trackAdapter, 1);
        quickScroll.setHandlebarColor(getResources().getColor(R.color.platine_general_grey),
                getResources().getColor(R.color.application_orange_color),
                getResources().getColor(R.color.transparent));


        // With a fresh adapter both counters restart, so the first request uses offset 0 and
        // onScroll stays idle until a result sets hasMoreItems.
        hasMoreItems = false;

        loadedCount = 0;
        // Loading state starts at 0 and stays there for a source of another type, since only the
        // branch below fetches.
        setLoadingState(0);
        if (musicSource instanceof DeezerSource) {
            musicSource.register(sourceListener);
            setLoadingState(1);
            // The synchronous result is applied now; the same list arriving again through the
            // listener appends nothing.
            onTracksLoaded(fetchNextTracks());
        }

        return rootView;
    }

    /**
     * Appends the tail of the result beyond the adapter's count. Example: 40 tracks shown and a
     * result of 60 items with a total of 100 add items 40 to 59, set loadedCount to 60 and keep
     * hasMoreItems true. An empty result with an empty adapter fails the length test (0 > 0), so
     * no separate empty check is needed.
     */
    protected void onTracksLoaded(MediaSource.MediaResults<Track> result) {
        // only append results that are not flagged with error code 42 and bring new items
        if (result.getTotalCount() != 42
                && result.getItems().size() > trackAdapter.getCount()) {

            trackAdapter.addItems(result.getItems().subList(
                    trackAdapter.getCount(), result.getItems().size()));
            trackAdapter.notifyDataSetChanged();

            loadedCount = result.getItems().size();
            hasMoreItems = result.getTotalCount() != result.getItems().size();
        }

        // Runs for every result so the error view always tracks the latest total.
        updateErrorView(result.getTotalCount());
    }

    protected MediaSource.MediaResults<Track> fetchNextTracks() {
        // Every request, from first load, paging or retry, sets loading state 1 first.
        setLoadingState(1);
        musicSource.register(sourceListener);
        // The cast throws ClassCastException if the source is not a DeezerSource.
        return ((DeezerSource) musicSource).getHistoryTracks(loadedCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        /**
         * Tell the adapter whether the user is scrolling
         */
        if (scrollState == SCROLL_STATE_IDLE) {
            // user has stopped scrolling
            trackAdapter.setScrollIdle(true);
            // Reaching idle rebinds the rows once with the flag set; any other state only clears
            // it.
            trackAdapter.notifyDataSetChanged();
        } else {
            // user is scrolling
            trackAdapter.setScrollIdle(false);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The inherited scroll handling runs first.
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // detect the need for loadMore end of list
        if (hasMoreItems && totalItemCount >= visibleItemCount &&
                view.getLastVisiblePosition() >= totalItemCount - visibleItemCount) {
            // Example: 60 rows, 8 visible and last visible position 52 gives 52 >= 60 - 8, so the
            // next page is requested; onTracksLoaded ignores results that bring nothing new, which
            // absorbs repeated triggers.
            onTracksLoaded(fetchNextTracks());
        }
    }

    @Override
    protected void setupErrorView(View rootView, String errorString) {
        super.setupErrorView(rootView, errorString);

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry follows the same path as paging, continuing from loadedCount.
                onTracksLoaded(fetchNextTracks());
            }
        });
    }
}
