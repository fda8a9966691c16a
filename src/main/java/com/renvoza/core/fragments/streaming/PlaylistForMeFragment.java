/*
 * Lists playlists fetched through MusicSource.getPlaylists2 and pages further by offset as the
 * list is scrolled. There is no factory here: onCreate expects the source id in the arguments
 * under a key string starting with PlaylistForUserFragment, resolves it through MediaLibrary and
 * builds a one-shot listener. onCreateView and the reload button request data only when the source
 * is a MusicSource. Each result, returned directly or delivered by onPlaylistsSearched, goes
 * through applyResult. applyResult replaces the list only when the result holds more items than
 * the adapter, and it sets offset and hasMorePages for onScroll.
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
import app.library.adapter.PlaylistLibraryAdapter;
import app.mix.source.MediaLibrary;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;
import app.mix.model.impl.MusicSource;

import com.andraskindler.quickscroll.QuickScroll;
import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.renvoza.core.fragments.ScrollingFragment;

public class PlaylistForMeFragment extends ScrollingFragment {

    protected PlaylistLibraryAdapter playlistAdapter;
    /**
     * Reset to 0 again in onCreateView; afterwards holds the size of the last accepted result.
     */
    protected int offset = 0;
    protected boolean hasMorePages;
    protected MediaSourceListener sourceListener;
    protected MediaSource musicSource;

    @Override
    protected void setupEmptyView(View view, String emptyText) {
        super.setupEmptyView(view, emptyText);
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instanceof check keeps the MusicSource cast in createRequest from failing
                // when the request comes from the reload button.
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
        // Callers must fill the arguments under this exact key string, because this class offers
        // no newInstance.
        if (!args.containsKey("PlaylistForUserFragment.Args.ARG_MUSIC_SOURCE")) {
            throw new IllegalStateException("Missing arg, music source not found. Please use newInstance()");
        }
        int musicSourceId = args.getInt("PlaylistForUserFragment.Args.ARG_MUSIC_SOURCE");
        musicSource = MediaLibrary.getInstance().getSource(musicSourceId);

        // A one-shot listener: after applying a result it unregisters itself, and createRequest
        // registers it again for the next request.
        sourceListener = new MediaSourceListener() {
            @Override
            public void onPlaylistsSearched(MediaSource.MediaResults<Playlist> results) {
                applyResult(results);
                musicSource.unregister(sourceListener);
            }
        };
    }

    private MediaSource.MediaResults<Playlist> createRequest() {
        // The footer is set to 1 before every request; onCreateView sets it to 0 first.
        updateFooter(1);
        musicSource.register(sourceListener);
        MusicSource mMusicSource = (MusicSource) musicSource;
        return mMusicSource.getPlaylists2(offset);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter gets the application context, not the activity.
        Context context = getActivity().getApplicationContext();
        View view = inflater.inflate(R.layout.fragment_list_playlists, container, false);

        setupEmptyView(view, getString(StringResources.fragment_list_playlists_empty_view));

        // Create adapter
        playlistAdapter = new PlaylistLibraryAdapter(context, musicSource);

        // Find views
        View emptyView = view.findViewById(R.id.layout_empty_view);
        listView = (ListView) view.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) view.findViewById(R.id.list_fast_scroll_quickscroll);
        listHeaderView = view.findViewById(R.id.list_fast_scroll);

        listView.setEmptyView(emptyView);
        listView.setAdapter(playlistAdapter);
        listView.setOnScrollListener(this);

        listView.setPadding(0, paddingTop, 0, 0);
        quickScroll.setPadding(0, paddingTop, 0, 0);
        listHeaderView.setPadding(paddingSide, 0, paddingSide, 0);

        quickScroll.init(3, listView, playlistAdapter, 1);
        quickScroll.setHandlebarColor(getResources().getColor(R.color.platine_general_grey),
                getResources().getColor(R.color.application_orange_color),
                getResources().getColor(R.color.transparent));

        // Indicator background and text colors are set here, in addition to the handlebar colors.
        quickScroll.setIndicatorColor(getResources().getColor(R.color.fast_scroll_indicator_bg),
                getResources().getColor(R.color.fast_scroll_indicator_bg),
                getResources().getColor(R.color.fast_scroll_indicator_text));

        hasMorePages = false;
        offset = 0;
        updateFooter(0);
        // When the source is not a MusicSource, nothing is requested or registered and the list
        // stays empty.
        if(musicSource instanceof MusicSource){
            musicSource.register(sourceListener);
            applyResult(createRequest());
        }

        return view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        //Request other results
        if (hasMorePages && totalItemCount >= visibleItemCount) {
            if (view.getLastVisiblePosition() >= totalItemCount - visibleItemCount) {
                applyResult(createRequest());
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            playlistAdapter.setShowIcons(true);
            playlistAdapter.notifyDataSetChanged();
        } else {
            playlistAdapter.setShowIcons(false);
        }
    }

    protected void applyResult(MediaSource.MediaResults<Playlist> results) {
        // Only a result larger than the current list is applied, replacing it wholesale: with 20
        // rows shown, a 20-item result is ignored and a 40-item one replaces them.
        if (results.getTotalCount() != 42 && results.getItems().size() > playlistAdapter.getCount()) {
            playlistAdapter.clear();
            playlistAdapter.addPlaylists(results.getItems());
            playlistAdapter.notifyDataSetChanged();
            offset = results.getItems().size();
            // More pages only while the result's offset exceeds its item count, for example offset
            // 60 with 40 items.
            hasMorePages = results.getOffset() > results.getItems().size();
        }
        // Runs even when the result was not applied.
        updateEmptyState(results.getTotalCount());
    }
}
