/*
 * Shows recommended playlists from a DeezerSource in a list with a quick-scroll handle, loading
 * them when the view is created and again on each retry tap. onCreate resolves the source from the
 * id in the arguments and builds a listener that passes a recommended-playlists result to
 * onPlaylistsLoaded and then unregisters itself, so fetchNextPlaylists registers it again before
 * each request. A result can reach onPlaylistsLoaded both as the request's return value and
 * through that listener. The method appends only the items past the adapter's current count, so a
 * list seen twice adds nothing the second time. The adapter's count, loadedCount and hasMoreItems
 * are the state this load path shares.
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
import app.library.adapter.PlaylistLibraryAdapter;
import com.renvoza.core.fragments.ScrollingFragment;
import com.belberio.android.sdk.multisource.datamodels.Playlist;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;

public class DeezerRecommendationPlaylistsFragment extends ScrollingFragment implements AbsListView.OnScrollListener {

    /**
     * Resolved from the MediaLibrary singleton in onCreate; onCreateView starts a load only when
     * it is a DeezerSource.
     */
    protected MediaSource musicSource;

    /**
     * Created once in onCreate and registered before each request; it unregisters itself after its
     * first result, so each new request has to register it again.
     */
    protected MediaSourceListener sourceListener;

    protected PlaylistLibraryAdapter playlistAdapter;

    /**
     * Set in onPlaylistsLoaded to whether the reported total differs from the number of items
     * received; false until the first accepted result.
     */
    protected boolean hasMoreItems;

    /**
     * Size of the last accepted result list, used as the offset for the next
     * getRecommendedPlaylists call; reset to 0 each time the view is created.
     */
    protected int loadedCount;

    public static DeezerRecommendationPlaylistsFragment newInstance(int musicSource, int paddingTop, int paddingSide) {
        DeezerRecommendationPlaylistsFragment fragment = new DeezerRecommendationPlaylistsFragment();
        Bundle args = new Bundle();
        // onCreate looks this entry up by the same string, so the two must stay identical.
        args.putInt("TopTracksFragment.Args.ARG_MUSIC_SOURCE", musicSource);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSide);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Rejects arguments that lack the source id before any lookup is attempted.
        if (!args.containsKey("TopTracksFragment.Args.ARG_MUSIC_SOURCE")) {
            throw new IllegalStateException("Missing arg, music source or genre Id not found. "
                    + "Please use newInstance()");
        }

        // get reference on music source and listener
        int musicSourceId = args.getInt("TopTracksFragment.Args.ARG_MUSIC_SOURCE");
        musicSource = MediaLibrary.getInstance().getSource(musicSourceId);
        sourceListener = new MediaSourceListener() {
            @Override
            public void onRecommendedPlaylistsResult(MediaSource.MediaResults<Playlist> result) {
                onPlaylistsLoaded(result);
                // Unregistering right after handling makes the listener fire once per request.
                musicSource.unregister(sourceListener);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate root view and set the error label
        View rootView = inflater.inflate(R.layout.fragment_list_playlists, container, false);
        // The override below also wires the retry view, so the retry handler is in place as soon
        // as this returns.
        setupErrorView(rootView, getString(R.string.fragment_list_playlists_empty_view));

        // instantiate the adapter
        playlistAdapter = new PlaylistLibraryAdapter(getActivity().getApplicationContext(), musicSource);

        // get reference on views
        View emptyView = rootView.findViewById(R.id.layout_empty_view);
        listView = (ListView) rootView.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) rootView.findViewById(R.id.list_fast_scroll_quickscroll);
        fastScrollLayout = rootView.findViewById(R.id.list_fast_scroll);

        listView.setEmptyView(emptyView);

        // setup ListView
        listView.setFastScrollEnabled(false);
        listView.setFastScrollAlwaysVisible(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(playlistAdapter);
        // The fragment receives scroll events itself, which toggle the adapter's idle flag in
        // onScrollStateChanged.
        listView.setOnScrollListener(this);
        listView.setPadding(0, paddingTop, 0, 0);

        // setup fast scroller
        quickScroll.setPadding(0, paddingTop, 0, 0);
        fastScrollLayout.setPadding(paddingSide, 0, paddingSide, 0);
        quickScroll.init(4, listView, playlistAdapter, 1);
        quickScroll.setHandlebarColor(getResources().getColor(R.color.platine_general_grey),
                getResources().getColor(R.color.application_orange_color),
                getResources().getColor(R.color.transparent));

        // The adapter is new on every view creation, so both counters restart with it and the
        // first request uses offset 0.
        hasMoreItems = false;

        loadedCount = 0;
        // fetchNextPlaylists casts the source, so loading is gated on the type here; for any other
        // source the list stays empty and the empty view shows.
        if (musicSource instanceof DeezerSource) {
            musicSource.register(sourceListener);
            // The returned result is handled at once; if the listener later delivers the same
            // list, the count check in onPlaylistsLoaded makes that second delivery change
            // nothing.
            onPlaylistsLoaded(fetchNextPlaylists());
        }

        return rootView;
    }

    /**
     * Treats the result list as starting at the adapter's first item and appends only its new
     * tail. Example: the adapter holds 20 and the result has 50 items with a total of 80, so items
     * 20 to 49 are added, loadedCount becomes 50 and hasMoreItems is true. With a total of 50
     * instead, hasMoreItems becomes false. A result no longer than what the adapter holds changes
     * nothing, and the error view is not touched here.
     */
    protected void onPlaylistsLoaded(MediaSource.MediaResults<Playlist> result) {
        // only append results that are not flagged with error code 42 and bring new items
        if (result.getTotalCount() != 42
                && result.getItems().size() > 0
                && result.getItems().size() > playlistAdapter.getCount()) {

            playlistAdapter.addItems(result.getItems().subList(
                    playlistAdapter.getCount(), result.getItems().size()));
            playlistAdapter.notifyDataSetChanged();

            loadedCount = result.getItems().size();
            hasMoreItems = result.getTotalCount() != result.getItems().size();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Tell the adapter whether the user is scrolling
        if (scrollState == SCROLL_STATE_IDLE) {
            // user has stopped scrolling
            playlistAdapter.setScrollIdle(true);
            // Only the switch to idle rebinds the rows, now with the idle flag set; while
            // scrolling, the flag is simply cleared.
            playlistAdapter.notifyDataSetChanged();
        } else {
            // user is scrolling
            playlistAdapter.setScrollIdle(false);
        }

        // The inherited callback, when set, receives every state change after the adapter has been
        // updated.
        if (scrollCallback != null) {
            scrollCallback.onScrollStateChanged(view, scrollState);
        }

    }

    private MediaSource.MediaResults<Playlist> fetchNextPlaylists() {
        // Registering before the request means a callback from getRecommendedPlaylists can still
        // reach onPlaylistsLoaded.
        musicSource.register(sourceListener);
        // The cast throws ClassCastException if the source is not a DeezerSource; the offset is
        // loadedCount from the last accepted result.
        return ((DeezerSource) musicSource).getRecommendedPlaylists(loadedCount);
    }

    @Override
    protected void setupErrorView(View rootView, String errorString) {
        super.setupErrorView(rootView, errorString);

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry asks from the current loadedCount, so after a partial load it requests the
                // next page rather than starting over.
                onPlaylistsLoaded(fetchNextPlaylists());
            }
        });
    }
}
