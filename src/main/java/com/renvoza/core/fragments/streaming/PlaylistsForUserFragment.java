/*
 * Shows the playlists found for a named user through MusicSource.searchPlaylists2 and appends more
 * as the list nears its end. newInstance stores the source id, user name and paddings; onCreate
 * reads them back, resolves the source through MediaLibrary and builds the listener. The listener
 * is registered on each request and unregistered in onDestroyView. Results, returned directly or
 * delivered by onPlaylistsLoaded, go through applyResult. applyResult appends only the items
 * beyond those already shown, then updates offset and hasMorePages for onScroll.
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

public class PlaylistsForUserFragment extends ScrollingFragment {

    /**
     * Argument keys private to this class; onCreate requires both.
     */
    private static final String DJMAX_ARG_MUSIC_SOURCE = "PlaylistsForUserFragment.Args.ARG_MUSIC_SOURCE", DJMAX_ARG_USER = "PlaylistsForUserFragment.Args.ARG_USER";
    protected PlaylistLibraryAdapter playlistAdapter;
    protected String userName;
    /**
     * Size of the last applied result, passed to searchPlaylists2 as the next offset.
     */
    protected int offset;
    protected boolean hasMorePages;
    protected MediaSourceListener sourceListener;
    protected MediaSource musicSource;

    public static PlaylistsForUserFragment newInstance(int musicSource, String username, int paddingTop, int paddingSide) {
        PlaylistsForUserFragment fragment = new PlaylistsForUserFragment();
        Bundle args = new Bundle();
        args.putInt(DJMAX_ARG_MUSIC_SOURCE, musicSource);
        args.putString(DJMAX_ARG_USER, username);

        // Paddings are stored under keys named after ScrollingFragment, so these strings must
        // match wherever they are read.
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
                // Reload repeats the current-offset request and applies whatever comes back at
                // once.
                applyResult(createRequest());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The arguments must hold both keys, or this throws before anything else is set up.
        if (!(args.containsKey(DJMAX_ARG_MUSIC_SOURCE) && args.containsKey(DJMAX_ARG_USER))) {
            throw new IllegalStateException("Missing arg, music source not found. Please use newInstance()");
        }
        this.userName = args.getString(DJMAX_ARG_USER);
        int musicSourceId = args.getInt(DJMAX_ARG_MUSIC_SOURCE);
        musicSource = MediaLibrary.getInstance().getSource(musicSourceId);

        // Only onPlaylistsLoaded is handled; the listener stays registered across requests until
        // the view is destroyed.
        sourceListener = new MediaSourceListener() {
            @Override
            public void onPlaylistsLoaded(MediaSource.MediaResults<Playlist> results) {
                //Manage result
                applyResult(results);
            }
        };
    }

    private MediaSource.MediaResults<Playlist> createRequest() {
        updateFooter(1);
        musicSource.register(sourceListener);
        // The source must be a MusicSource; there is no type check before this cast.
        MusicSource mMusicSource = (MusicSource) musicSource;
        return mMusicSource.searchPlaylists2(userName, offset);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlists_for_user, container, false);

        setupEmptyView(view, getString(StringResources.fragment_all_playlists_empty_view));

        // Create adapter
        playlistAdapter = new PlaylistLibraryAdapter(getActivity().getApplicationContext(), musicSource);

        // Find views
        View emptyView = view.findViewById(R.id.layout_empty_view);
        listView = (ListView) view.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) view.findViewById(R.id.list_fast_scroll_quickscroll);
        listHeaderView = view.findViewById(R.id.list_fast_scroll);

        listView.setEmptyView(emptyView);
        // The built-in fast scroll and scrollbar are disabled; QuickScroll provides the handle.
        listView.setFastScrollEnabled(false);
        listView.setFastScrollAlwaysVisible(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(playlistAdapter);
        listView.setOnScrollListener(this);

        listView.setPadding(0, paddingTop, 0, 0);
        quickScroll.setPadding(0, paddingTop, 0, 0);
        listHeaderView.setPadding(paddingSide, 0, paddingSide, 0);

        quickScroll.init(4, listView, playlistAdapter, 1);
        // Colors are resolved through ContextCompat with QuickScroll's own context.
        Context context = quickScroll.getContext();
        quickScroll.setHandlebarColor(androidx.core.content.ContextCompat.getColor(context, R.color.platine_general_grey),
                androidx.core.content.ContextCompat.getColor(context, R.color.application_orange_color),
                androidx.core.content.ContextCompat.getColor(context, R.color.transparent));

        // The paging state resets on each new view, so the first request always starts from offset
        // 0.
        hasMorePages = false;
        offset = 0;
        updateFooter(0);
        applyResult(createRequest());

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here ties the listener to the view's lifetime; the next onCreateView
        // registers it again through createRequest.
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
            playlistAdapter.setShowIcons(true);
            playlistAdapter.notifyDataSetChanged();
        } else {
            playlistAdapter.setShowIcons(false);
        }
        // After the icons are adjusted, the state is passed on to the inherited listener.
        listener.onScrollStateChanged(view, state);
    }

    protected void applyResult(MediaSource.MediaResults<Playlist> results) {
        // A result is applied only when the total count is not 42 and it has more items than the
        // adapter already shows.
        if (results.getTotalCount() != 42 && results.getItems().size() != 0 && results.getItems().size() > playlistAdapter.getCount()) {
            // Only the new tail is appended: with 20 rows shown and a 35-item result, items 20
            // through 34 are added.
            playlistAdapter.addPlaylists(results.getItems().subList(playlistAdapter.getCount(), results.getItems().size()));
            playlistAdapter.notifyDataSetChanged();
            offset = results.getItems().size();
            // Paging stops once the result's offset equals its item count.
            hasMorePages = results.getOffset() != results.getItems().size();
        }
        // The empty state is refreshed for every result, applied or not.
        updateEmptyState(results.getTotalCount());
    }
}
