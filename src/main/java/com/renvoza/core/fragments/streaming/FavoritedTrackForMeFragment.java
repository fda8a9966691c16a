/*
 * Lists favorited tracks from a MusicSource found by id in the arguments. onCreateView resets the
 * offset and, for a MusicSource, loads synchronously and appends the result. Results can also
 * arrive later through the listener, which applies them and then unregisters itself. applyTracks
 * only appends rows beyond those the adapter already holds, so each result is taken to start with
 * the rows already shown.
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
import app.mix.model.MediaSource.MediaResults;
import app.mix.model.MediaSourceListener;
import app.mix.model.impl.MusicSource;

import com.andraskindler.quickscroll.QuickScroll;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.core.fragments.ScrollingFragment;

import java.util.ArrayList;

public class FavoritedTrackForMeFragment extends ScrollingFragment {

    /**
     * Fields
     */
    protected TrackLibraryAdapter adapter;
    protected MediaSource dataSource;
    /**
     * Reset to 0 in each onCreateView, so a recreated view requests from the start. After that it
     * holds the size of the largest result applied.
     */
    protected int offset;
    /**
     * Callback on data changes
     */
    protected MediaSourceListener listener;

    /**
     * The listener is registered before every request because it removes itself after one
     * callback.
     */
    private MediaResults<Track> loadTracks() {
        updateFooter(1);
        dataSource.register(listener);
        return ((MusicSource) dataSource).getFavoritedTracksForMe(offset);
    }

    @Override
    protected void setupEmptyView(View rootView, String str) {
        super.setupEmptyView(rootView, str);
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading happens only for a MusicSource, which loadTracks casts to.
                if (dataSource instanceof MusicSource) {
                    applyTracks(loadTracks());
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // A missing source id throws here, before any view is created.
        if (args.containsKey("FavoritedTrackForMeFragment.Args.ARG_MUSIC_SOURCE")) {
            int sourceId = args.getInt("FavoritedTrackForMeFragment.Args.ARG_MUSIC_SOURCE");
            dataSource = MediaLibrary.getInstance().getSource(sourceId);
        } else {
            throw new IllegalStateException("Missing arg, music source not found. Please use newInstance()");
        }
        // Results delivered through this callback go through the same append logic. The listener
        // then unregisters, so each registration handles one delivery.
        listener = new MediaSourceListener() {
            @Override
            public void onTracksForAlbumLoaded(MediaResults<Track> results) {
                applyTracks(results);
                //unregister listener
                dataSource.unregister(listener);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate view
        View rootView = inflater.inflate(R.layout.fragment_favorited_tracks_for_me, container, false);

        setupEmptyView(rootView, getString(StringResources.fragment_all_tracks_empty_view));

        //Initialize adapter
        adapter = new TrackLibraryAdapter(getActivity(), new ArrayList(), (ItemListener) getParentFragment());

        //Find empty view
        View emptyView = rootView.findViewById(R.id.layout_empty_view);

        //Find list view
        this.listView = (ListView) rootView.findViewById(R.id.list_fast_scroll_list);

        //Find fast scroll view
        quickScroll = (QuickScroll) rootView.findViewById(R.id.list_fast_scroll_quickscroll);

        //Find list header view
        listHeaderView = rootView.findViewById(R.id.list_fast_scroll);

        //Set empty view to list
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);

        //Set scroll listener
        listView.setOnScrollListener(this);

        //Set padding
        listView.setPadding(0, paddingTop, 0, 0);
        quickScroll.setPadding(0, paddingTop, 0, 0);
        listHeaderView.setPadding(paddingSide, 0, paddingSide, 0);

        quickScroll.init(4, listView, adapter, 1);

        //Configure fast scroll handle
        quickScroll.setHandlebarColor(
                getResources().getColor(R.color.platine_general_grey),
                getResources().getColor(R.color.application_orange_color),
                getResources().getColor(R.color.transparent));

        // The offset is reset before the first load of this view, so the request starts at 0.
        offset = 0;

        updateFooter(0);

        if (dataSource instanceof MusicSource) {
            applyTracks(loadTracks());
        }

        return rootView;
    }

    protected void applyTracks(final MediaResults<Track> results) {

        // 42 marks a failed request
        if (results.getTotalCount() != 42) {
            // Only the tail beyond the rows already in the adapter is added. With 20 rows shown
            // and 30 items returned, items 20 to 29 are appended and offset becomes 30. A result
            // of 20 or fewer items adds nothing and leaves offset unchanged.
            if (results.getItems().size() > adapter.getCount()) {
                adapter.addTracks(results.getItems().subList(adapter.getCount(), results.getItems().size()));
                adapter.notifyDataSetChanged();
                offset = results.getItems().size();
                boolean hasMore = !(results.getOffset() == results.getItems().size());
            }
        }

        //Update empty state
        updateEmptyState(results.getTotalCount());
    }


}
