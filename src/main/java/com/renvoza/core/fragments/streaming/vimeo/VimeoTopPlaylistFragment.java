/*
 * Shows the top playlists of a media source and pages through them by offset as the user scrolls.
 * newInstance packs the source id and two paddings into the arguments; onCreate looks up the
 * source and builds a listener that appends delivered playlists and then unregisters itself.
 * onCreateView configures the list and requests the first page only for sources that are
 * app.mix.model.impl.MusicSource. fetchPlaylists registers the listener and asks a VimeoSource for
 * playlists from itemOffset. Both its return value and any later callback go through
 * appendPlaylists, which replaces the list contents with the page it receives.
 */
package com.renvoza.core.fragments.streaming.vimeo;


import com.renvoza.core.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.andraskindler.quickscroll.QuickScroll;
import com.belberio.android.sdk.vimeosource.library.VimeoSource;
import app.library.adapter.PlaylistLibraryAdapter;
import com.renvoza.core.fragments.ScrollingFragment;
import app.mix.model.MediaSource;
import app.mix.model.MediaSource.MediaResults;
import app.mix.model.MediaSourceListener;
import app.mix.source.MediaLibrary;
import com.belberio.android.sdk.multisource.datamodels.Playlist;

public class VimeoTopPlaylistFragment extends ScrollingFragment {

    /* -----------------------------------------
     Attributes
     --------------------------------------------*/
    protected MediaSource musicSource;
    protected MediaSourceListener musicSourceCallback;

    protected PlaylistLibraryAdapter playlistAdapter;

    protected boolean hasMoreItems;
    /**
     * Starts at 0 and becomes the size of the last page shown; fetchPlaylists sends it as the
     * request offset.
     */
    protected int itemOffset = 0;

    /* -----------------------------------------
         Constructors
         --------------------------------------------*/

    public static VimeoTopPlaylistFragment newInstance(int musicSourceId, int paddingTop, int paddingSide) {
        VimeoTopPlaylistFragment existingFrag = new VimeoTopPlaylistFragment();

        Bundle args = new Bundle();
        // The source id goes under this class's own key, which onCreate requires; the two paddings
        // go under keys with the ScrollingFragment prefix.
        args.putInt("VimeoTopPlaylistFragment.Args.ARG_MUSIC_SOURCE", musicSourceId);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSide);

        existingFrag.setArguments(args);
        return existingFrag;
    }

    /* -----------------------------------------
     Inherited methods, interface methods (Override + Interfaces)
     --------------------------------------------*/

    /**
     * {@inheritDoc}
     *
     * @param savedInstanceState {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // A fragment created without newInstance, or without this key, fails here in onCreate.
        if (!arguments.containsKey("VimeoTopPlaylistFragment.Args.ARG_MUSIC_SOURCE")) {
            throw new IllegalStateException("Missing arg, music source not found. Please use newInstance()");
        }

        int musicSourceId = arguments.getInt("VimeoTopPlaylistFragment.Args.ARG_MUSIC_SOURCE");

        // Get Musicsource
        this.musicSource = MediaLibrary.getInstance().getSource(musicSourceId);

        this.musicSourceCallback = new MediaSourceListener() {
            @Override
            public void onPlaylistsLoaded(MediaResults<Playlist> playlistPage) {
                appendPlaylists(playlistPage);
                // Each registration serves a single delivery; fetchPlaylists registers again
                // before each request.
                musicSource.unregister(musicSourceCallback);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Context appContext = getActivity().getApplicationContext();

        View view = inflater.inflate(R.layout.fragment_list_playlists, container, false);

        setupEmptyView(view, getString(R.string.fragment_list_playlists_empty_view));

        // The adapter is given the application context rather than the activity.
        this.playlistAdapter = new PlaylistLibraryAdapter(appContext, this.musicSource);

        View emptyView = view.findViewById(R.id.layout_empty_view);
        this.listView = (ListView) view.findViewById(R.id.list_fast_scroll_list);
        this.quickScroll = (QuickScroll) view.findViewById(R.id.list_fast_scroll_quickscroll);
        this.fastScrollLayout = view.findViewById(R.id.list_fast_scroll);

        /* Apply emptyView */
        this.listView.setEmptyView(emptyView);

        /* Configure ListView with the PlaylistLibraryAdapter */
        this.listView.setAdapter(this.playlistAdapter);
        this.listView.setVerticalScrollBarEnabled(true);
        this.listView.setOnScrollListener(this);
        this.listView.setPadding(0, this.paddingTop, 0, 0);
        this.quickScroll.setPadding(0, this.paddingTop, 0, 0);
        this.fastScrollLayout.setPadding(this.paddingSide, 0, this.paddingSide, 0);
        this.quickScroll.init(4,
                this.listView,
                this.playlistAdapter,
                1);
        this.quickScroll.setHandlebarColor(getResources().getColor(R.color.platine_general_grey),
                getResources().getColor(R.color.application_orange_color),
                getResources().getColor(R.color.transparent));

        // Any other source type gets no request, so the list stays empty and ListView shows the
        // empty view.
        if ((this.musicSource instanceof app.mix.model.impl.MusicSource)) {
            musicSource.register(musicSourceCallback);
            this.appendPlaylists(this.fetchPlaylists());
        }

        return view;
    }

    /**
     * Clears the adapter and adds the whole page, so the list shows exactly the last page received
     * rather than a growing list. Example: a page of 25 with total 100 shows 25 rows, sets
     * itemOffset to 25 and keeps hasMoreItems true. A total count of 42 leaves the list untouched,
     * and handleResultCode receives the total count either way.
     */
    protected void appendPlaylists(MediaResults<Playlist> playlistPage) {
        // 42: the result must not be used
        if (playlistPage.getTotalCount() != 42) {
            this.playlistAdapter.clear();
            this.playlistAdapter.addItems(playlistPage.getItems());
            this.playlistAdapter.notifyDataSetChanged();
            this.itemOffset = playlistPage.getItems().size();
            this.hasMoreItems = playlistPage.getTotalCount() != playlistPage.getItems().size();
        }

        handleResultCode(playlistPage.getTotalCount());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling becomes idle the adapter is switched to idle and notified, so its rows
        // are bound again.
        if (scrollState == SCROLL_STATE_IDLE) {
            this.playlistAdapter.setScrollIdle(true);
            this.playlistAdapter.notifyDataSetChanged();
        } else {
            this.playlistAdapter.setScrollIdle(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // The same near-end test as the track list: with 40 rows and 10 visible, it fires once the
        // last visible position reaches 30, and each trigger fetches from the current itemOffset.
        if (this.hasMoreItems && (totalItemCount >= visibleItemCount)
                && (view.getLastVisiblePosition() >= (totalItemCount - visibleItemCount))) {
            appendPlaylists(this.fetchPlaylists());
        }
    }

    /**
     * The cast to VimeoSource throws ClassCastException if the source is of another type.
     */
    final MediaResults<Playlist> fetchPlaylists() {
        musicSource.register(musicSourceCallback);
        return ((VimeoSource) this.musicSource).getTopPlaylists(this.itemOffset);
    }

    @Override
    protected void setupEmptyView(View view, String emptyMessage) {
        super.setupEmptyView(view, emptyMessage);

        // Retry reuses the current itemOffset, so it asks again for the page after the last one
        // shown.
        this.retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendPlaylists(fetchPlaylists());
            }
        });
    }
}
