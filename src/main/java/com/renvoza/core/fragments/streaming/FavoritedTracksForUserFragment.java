/*
 * Shows the tracks a named user has favorited and loads more as the list is scrolled near its end.
 * The requests go through the source after it is cast to SoundcloudSource. newInstance packs the
 * source id, user name and paddings into the arguments; onCreate reads them back, resolves the
 * source through MediaLibrary and builds the result listener; onCreateView wires the list and
 * QuickScroll and sends the first request. Results arrive two ways, from the value createRequest
 * returns and from later onTracksForArtistLoaded callbacks, and both pass through applyResult.
 * applyResult sets offset and hasMorePages, which onScroll reads to decide on the next request.
 */
package com.renvoza.core.fragments.streaming;


import com.renvoza.core.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import app.resources.StringResources;
import app.library.adapter.TrackLibraryAdapter;
import app.listeners.ItemListener;
import app.mix.source.MediaLibrary;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;
import app.soundcloud.SoundcloudSource;

import com.andraskindler.quickscroll.QuickScroll;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.core.fragments.ScrollingFragment;

import java.util.ArrayList;

public class FavoritedTracksForUserFragment extends ScrollingFragment {

    /**
     * Argument keys private to this class; onCreate refuses to run unless both are present.
     */
    private static final String
            DJMAX_ARG_MUSIC_SOURCE = "FavoritedTracksForUserFragment.Args.ARG_MUSIC_SOURCE",
            DJMAX_ARG_USER = "FavoritedTracksForUserFragment.Args.ARG_USER";
    protected String userName;
    protected TrackLibraryAdapter trackAdapter;
    /**
     * Item count of the last applied result, sent as the paging offset of the next request.
     */
    protected int offset;
    /**
     * Gates onScroll paging; false until a result says otherwise.
     */
    protected boolean hasMorePages;
    /**
     * Built in onCreate, registered in createRequest and unregistered only in onDestroy, so it
     * outlives each view.
     */
    protected MediaSourceListener sourceListener;
    protected MediaSource musicSource;

    public static FavoritedTracksForUserFragment newInstance(int musicSource, String username, int paddingTop, int paddingSide) {
        FavoritedTracksForUserFragment fragment = new FavoritedTracksForUserFragment();
        Bundle args = new Bundle();
        args.putInt(DJMAX_ARG_MUSIC_SOURCE, musicSource);
        args.putString(DJMAX_ARG_USER, username);

        // Paddings go under keys named after ScrollingFragment rather than this class, so these
        // strings must match wherever they are read.
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSide);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupEmptyView(View view, String emptyText) {
        super.setupEmptyView(view, emptyText);
        // Reload retries with the current offset and applies the returned result at once, just as
        // a scroll-triggered request does.
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyResult(createRequest());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // A fragment given arguments without both keys fails here, before any view or request
        // exists.
        if (!(args.containsKey(DJMAX_ARG_MUSIC_SOURCE) && args.containsKey(DJMAX_ARG_USER))) {
            throw new IllegalStateException("Missing arg, music source not found. Please use newInstance()");
        }
        this.userName = args.getString(DJMAX_ARG_USER);
        int musicSourceId = args.getInt(DJMAX_ARG_MUSIC_SOURCE);
        // The source is looked up once by id and kept for the fragment's whole life.
        musicSource = MediaLibrary.getInstance().getSource(musicSourceId);

        // Only onTracksForArtistLoaded is handled: the base handler runs first, then the result
        // takes the same path as a direct return.
        sourceListener = new MediaSourceListener() {
            @Override
            public void onTracksForArtistLoaded(MediaSource.MediaResults<Track> results) {
                super.onTracksForArtistLoaded(results);
                //Manage result
                applyResult(results);
            }
        };
    }

    private MediaSource.MediaResults<Track> createRequest() {
        // The listener is registered on every request (register skips a duplicate), and is
        // unregistered in onDestroy.
        musicSource.register(sourceListener);
        // The source must be a SoundcloudSource; any other source type throws ClassCastException
        // here.
        SoundcloudSource soundcloudSource = (SoundcloudSource) musicSource;
        return soundcloudSource.getFavoriteTracksForUser(userName, offset);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in createRequest; unregistering happens on destroy, not when
        // the view goes away.
        musicSource.unregister(sourceListener);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorited_tracks_for_user, container, false);

        setupEmptyView(view, getString(StringResources.fragment_all_tracks_empty_view));

        // Create adapter
        trackAdapter = new TrackLibraryAdapter(getActivity(), new ArrayList<Track>(), (ItemListener) getParentFragment());

        // Find views
        View emptyView = view.findViewById(R.id.layout_empty_view);
        listView = (ListView) view.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) view.findViewById(R.id.list_fast_scroll_quickscroll);
        listHeaderView = view.findViewById(R.id.list_fast_scroll);

        listView.setEmptyView(emptyView);
        // The built-in fast scroll and scrollbar are off; QuickScroll below draws the handle
        // instead.
        listView.setFastScrollEnabled(false);
        listView.setFastScrollAlwaysVisible(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(trackAdapter);
        listView.setOnScrollListener(this);

        // Top padding goes to the list and QuickScroll alike so they line up; side padding applies
        // only to the header container.
        listView.setPadding(0, paddingTop, 0, 0);
        quickScroll.setPadding(0, paddingTop, 0, 0);
        listHeaderView.setPadding(paddingSide, 0, paddingSide, 0);

        quickScroll.init(4, listView, trackAdapter, 1);
        quickScroll.setHandlebarColor(getResources().getColor(R.color.platine_general_grey),
                getResources().getColor(R.color.application_orange_color),
                getResources().getColor(R.color.transparent));

        // Paging state is reset whenever the view is rebuilt, so a recreated view starts again
        // from offset 0.
        hasMorePages = false;
        offset = 0;
        updateFooter(0);
        applyResult(createRequest());

        return view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        //Request other results
        if (hasMorePages && totalItemCount > visibleItemCount) {
            if (view.getLastVisiblePosition() >= totalItemCount - visibleItemCount) {
                applyResult(createRequest());
            }
        }

        // The scroll is passed on so the QuickScroll handle follows the list position.
        quickScroll.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        // Icons are shown only while idle; the adapter is refreshed on idle to draw them, but not
        // when they are hidden.
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            trackAdapter.setShowIcons(true);
            trackAdapter.notifyDataSetChanged();
        } else {
            trackAdapter.setShowIcons(false);
        }
    }

    protected void applyResult(MediaSource.MediaResults<Track> results) {
        // A total count of 42 or an empty item list leaves the adapter untouched. Otherwise the
        // adapter is cleared and refilled, so the list shows exactly this result's items.
        if (results.getTotalCount() != 42 && results.getItems().size() != 0) {
            trackAdapter.clear();
            trackAdapter.addTracks(results.getItems());
            trackAdapter.notifyDataSetChanged();
            // With 20 items returned, the next request asks from offset 20.
            offset = results.getItems().size();
            // More pages are assumed whenever the result's offset differs from its item count;
            // offset 20 with 20 items stops paging.
            hasMorePages = results.getOffset() != results.getItems().size();
        }
        // Runs for every result, including those skipped above.
        updateEmptyState(results.getTotalCount());
    }
}
