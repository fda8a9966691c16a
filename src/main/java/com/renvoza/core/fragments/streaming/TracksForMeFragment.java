/*
 * Lists the top tracks from MusicSource.getTopTracks, keeping earlier rows and appending only new
 * ones. onCreate takes the source id from the arguments under a fixed key string and builds a
 * listener that unregisters itself after each delivery. onCreateView and reload call createRequest
 * only for a MusicSource, and each result, returned or delivered by onTracksLoadedFromPlaylist,
 * goes through applyResult. This class has no scroll-triggered paging: its offset is updated by
 * applyResult and read only when the next request is built.
 */
package com.renvoza.core.fragments.streaming;


import com.renvoza.core.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class TracksForMeFragment extends ScrollingFragment {

    protected TrackLibraryAdapter trackAdapter;
    protected MediaSourceListener sourceListener;
    protected MediaSource musicSource;
    /**
     * Size of the last applied result; createRequest passes it to getTopTracks.
     */
    protected int offset;

    @Override
    protected void setupEmptyView(View view, String emptyText) {
        super.setupEmptyView(view, emptyText);
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload runs only for a MusicSource, so the cast in createRequest is not reached
                // for other source types.
                if (musicSource instanceof MusicSource) {
                    applyResult(createRequest());
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // There is no factory here, so callers must set this exact key in the arguments.
        if (!args.containsKey("TracksForMeFragment.Args.ARG_MUSIC_SOURCE")) {
            throw new IllegalStateException("Missing arg, music source not found. Please use newInstance()");
        }
        int musicSourceId = args.getInt("TracksForMeFragment.Args.ARG_MUSIC_SOURCE");
        musicSource = MediaLibrary.getInstance().getSource(musicSourceId);

        // A one-shot listener: it applies the result and then unregisters, so each request
        // re-registers it in createRequest.
        sourceListener = new MediaSourceListener() {
            @Override
            public void onTracksLoadedFromPlaylist(MediaSource.MediaResults<Track> results) {
                applyResult(results);
                musicSource.unregister(sourceListener);
            }
        };
    }

    private MediaSource.MediaResults<Track> createRequest() {
        // The footer goes to 1 ahead of every request; onCreateView resets it to 0 first.
        updateFooter(1);
        musicSource.register(sourceListener);
        MusicSource mMusicSource = (MusicSource) musicSource;
        return mMusicSource.getTopTracks(offset);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tracks_for_me, container, false);

        setupEmptyView(view, getString(StringResources.fragment_all_tracks_empty_view));

        // Create adapter
        trackAdapter = new TrackLibraryAdapter(getActivity(), new ArrayList<Track>(), (ItemListener) getParentFragment());

        // Find views
        View emptyView = view.findViewById(R.id.layout_empty_view);
        listView = (ListView) view.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) view.findViewById(R.id.list_fast_scroll_quickscroll);
        listHeaderView = view.findViewById(R.id.list_fast_scroll);

        listView.setEmptyView(emptyView);
        listView.setAdapter(trackAdapter);
        listView.setOnScrollListener(this);

        listView.setPadding(0, paddingTop, 0, 0);
        quickScroll.setPadding(0, paddingTop, 0, 0);
        listHeaderView.setPadding(paddingSide, 0, paddingSide, 0);

        quickScroll.init(4, listView, trackAdapter, 1);
        quickScroll.setHandlebarColor(getResources().getColor(R.color.platine_general_grey), getResources().getColor(R.color.application_orange_color), getResources().getColor(R.color.transparent));

        // Offset restarts at 0 with each new view.
        offset = 0;
        updateFooter(0);
        // For any other source type, no request is made and the list stays empty.
        if (musicSource instanceof MusicSource) {
            musicSource.register(sourceListener);
            applyResult(createRequest());
        }

        return view;
    }

    protected void applyResult(MediaSource.MediaResults<Track> results) {
        // Results with a total count of 42, or with no more items than are already shown, are
        // ignored.
        if (results.getTotalCount() != 42 && results.getItems().size() > trackAdapter.getCount()) {
            // Only rows past the current count are appended: with 10 shown and 25 returned, items
            // 10 through 24 are added.
            trackAdapter.addTracks(results.getItems().subList(trackAdapter.getCount(), results.getItems().size()));
            trackAdapter.notifyDataSetChanged();
            // The next getTopTracks call starts after the items applied so far.
            offset = results.getItems().size();
            results.getOffset();
            results.getItems().size();
        }
        // Runs for every result, whether or not rows were added.
        updateEmptyState(results.getTotalCount());
    }
}
