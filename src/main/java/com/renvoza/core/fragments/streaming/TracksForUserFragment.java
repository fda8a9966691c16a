/*
 * Shows the tracks found for a named user through MusicSource.searchTracks2 and appends more as
 * the list is scrolled near its end. newInstance stores the source id, user name and paddings;
 * onCreate reads them back, resolves the source through MediaLibrary and builds a listener for
 * onTrackSearched. createRequest registers that listener before each search, and onDestroyView
 * unregisters it. Both the returned result and the callback go through applyResult, which appends
 * only unseen items and updates offset and hasMorePages for onScroll.
 */
package com.renvoza.core.fragments.streaming;


import com.renvoza.core.R;
import android.content.Context;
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
import app.mix.model.impl.MusicSource;

import com.andraskindler.quickscroll.QuickScroll;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.core.fragments.ScrollingFragment;

import java.util.ArrayList;

public class TracksForUserFragment extends ScrollingFragment {

    /**
     * Argument keys private to this class; onCreate rejects arguments missing either one.
     */
    private static final String DJMAX_ARG_MUSIC_SOURCE = "TracksForUserFragment.Args.ARG_MUSIC_SOURCE", DJMAX_ARG_USER = "TracksForUserFragment.Args.ARG_USER";
    protected String userName;
    protected TrackLibraryAdapter trackAdapter;
    /**
     * Size of the last applied result, sent as the search offset of the next page.
     */
    protected int offset;
    /**
     * Cleared on each new view; only applyResult sets it true.
     */
    protected boolean hasMorePages;
    protected MediaSourceListener sourceListener;
    protected MediaSource musicSource;

    public static TracksForUserFragment newInstance(int musicSource, String username, int paddingTop, int paddingSide) {
        TracksForUserFragment fragment = new TracksForUserFragment();
        Bundle args = new Bundle();
        args.putInt(DJMAX_ARG_MUSIC_SOURCE, musicSource);
        args.putString(DJMAX_ARG_USER, username);

        // Paddings use keys named after ScrollingFragment, so these strings must match wherever
        // they are read.
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSide);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupEmptyView(View view, String emptyText) {
        super.setupEmptyView(view, emptyText);
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload sends the search again at the current offset and applies the result
                // directly.
                applyResult(createRequest());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Both keys must be present, or this throws with no view or request yet.
        if (!(args.containsKey(DJMAX_ARG_MUSIC_SOURCE) && args.containsKey(DJMAX_ARG_USER))) {
            throw new IllegalStateException("Missing arg, music source not found. Please use newInstance()");
        }
        this.userName = args.getString(DJMAX_ARG_USER);
        int musicSourceId = args.getInt(DJMAX_ARG_MUSIC_SOURCE);
        musicSource = MediaLibrary.getInstance().getSource(musicSourceId);

        // The base onTrackSearched runs before the result is applied; the listener stays
        // registered until the view is destroyed.
        sourceListener = new MediaSourceListener() {
            @Override
            public void onTrackSearched(MediaSource.MediaResults<Track> results) {
                super.onTrackSearched(results);
                //Manage result
                applyResult(results);
            }
        };
    }

    private MediaSource.MediaResults<Track> createRequest() {
        updateFooter(1);
        musicSource.register(sourceListener);
        // The source must be a MusicSource; any other type throws ClassCastException here.
        MusicSource mMusicSource = (MusicSource) musicSource;
        return mMusicSource.searchTracks2(userName, offset);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tracks_for_user, container, false);

        setupEmptyView(view, getString(StringResources.fragment_all_tracks_empty_view));

        // Create adapter
        trackAdapter = new TrackLibraryAdapter(getActivity(), new ArrayList<Track>(), (ItemListener) getParentFragment());

        // Find views
        View emptyView = view.findViewById(R.id.layout_empty_view);
        listView = (ListView) view.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) view.findViewById(R.id.list_fast_scroll_quickscroll);
        listHeaderView = view.findViewById(R.id.list_fast_scroll);

        listView.setEmptyView(emptyView);
        // The built-in fast scroll and scrollbar are off; QuickScroll draws the handle.
        listView.setFastScrollEnabled(false);
        listView.setFastScrollAlwaysVisible(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(trackAdapter);
        listView.setOnScrollListener(this);

        listView.setPadding(0, paddingTop, 0, 0);
        quickScroll.setPadding(0, paddingTop, 0, 0);
        listHeaderView.setPadding(paddingSide, 0, paddingSide, 0);

        quickScroll.init(4, listView, trackAdapter, 1);
        // Colors are resolved through ContextCompat using QuickScroll's context.
        Context context = quickScroll.getContext();
        quickScroll.setHandlebarColor(androidx.core.content.ContextCompat.getColor(context, R.color.platine_general_grey),
                androidx.core.content.ContextCompat.getColor(context, R.color.application_orange_color),
                androidx.core.content.ContextCompat.getColor(context, R.color.transparent));

        // Paging resets whenever the view is rebuilt, so the first search starts at offset 0.
        hasMorePages = false;
        offset = 0;
        updateFooter(0);
        applyResult(createRequest());

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here ties the listener to the view; onCreateView registers it again
        // through createRequest.
        musicSource.unregister(sourceListener);
        super.onDestroyView();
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
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            trackAdapter.setShowIcons(true);
            trackAdapter.notifyDataSetChanged();
        } else {
            trackAdapter.setShowIcons(false);
        }
        // The scroll state is also passed on to the inherited listener.
        listener.onScrollStateChanged(view, state);
    }

    protected void applyResult(MediaSource.MediaResults<Track> results) {
        // Applied only when the total count is not 42 and the result holds more items than the
        // adapter.
        if (results.getTotalCount() != 42 && results.getItems().size() != 0 && results.getItems().size() > trackAdapter.getCount()) {
            // Appends just the unseen tail: 15 rows shown and 30 returned adds items 15 through
            // 29.
            trackAdapter.addTracks(results.getItems().subList(trackAdapter.getCount(), results.getItems().size()));
            trackAdapter.notifyDataSetChanged();
            offset = results.getItems().size();
            // Paging ends when the result's offset equals its item count.
            hasMorePages = results.getOffset() != results.getItems().size();
        }
        // Updated for every result, including ignored ones.
        updateEmptyState(results.getTotalCount());
    }
}
