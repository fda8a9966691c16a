/*
 * Shows the playlists of one media source in a list with a quick-scroll bar and an optional store
 * banner header. The source type and an optional search string come from the arguments that
 * newInstance builds. onCreate resolves the source and builds a source listener. onCreateView
 * builds the adapter and list and registers that listener and three dialog receivers, and the
 * destroy callbacks unregister them. A local source is rebuilt in one pass by fillPlaylists, with
 * a multisource section and a local section; other sources are paged, and onPlaylistsLoaded merges
 * each result by appending only the items past the adapter's current count. pageOffset and
 * hasMorePages carry paging state between scroll events.
 */
package com.renvoza.core.fragments.commons;


import com.renvoza.core.R;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.resources.AppSettings;
import app.resources.StringResources;
import app.core.main.device.DeviceUtils;
import app.library.adapter.PlaylistLibraryAdapter;
import app.listeners.RefreshListener;
import app.util.PopupNavigator;
import app.library.cache.LocalMediaSource;
import app.mix.source.MediaLibrary;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;

import com.andraskindler.quickscroll.QuickScroll;
import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.belberio.android.sdk.multisource.playlistmultisource.DjitPlaylistMultisource;
import com.renvoza.core.fragments.ScrollingFragment;
import com.renvoza.core.receivers.LibraryReceiver;
import com.renvoza.core.ui.dialog.CreatePlaylistDialog;
import com.renvoza.core.ui.dialog.DeletePlaylistDialog;
import com.renvoza.core.ui.dialog.EditPlaylistNameDialog;

import java.util.List;

public class PlaylistListFragment extends ScrollingFragment implements View.OnClickListener {

    /**
     * Both argument keys must be present for onCreate to succeed; newInstance always writes both,
     * even when the search string is null.
     */
    private static final String ARG_MUSIC_SOURCE = "PlaylistListFragment.Args.ARG_MUSIC_SOURCE";
    private static final String ARG_SEARCH_PARAMETER = "PlaylistListFragment.Args.ARG_SEARCH_PARAMETER";
    protected PlaylistLibraryAdapter adapter;
    protected MediaSource musicSource;
    protected String searchParameter;
    protected MediaSourceListener sourceListener;
    /**
     * Set from each merged result; while false, scrolling never asks for another page. It is
     * forced to false for a local source.
     */
    protected boolean hasMorePages;
    /**
     * Offset passed to the next page request; after a merge it equals the size of the cumulative
     * item list, e.g. 50 after a result holding 50 items.
     */
    protected int pageOffset;
    /**
     * Only created when the source type argument is 0; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    private LibraryReceiver newPlaylistReceiver;
    /**
     * The three dialog receivers are created and registered in each onCreateView and unregistered
     * in onDestroyView, and each one clears the adapter and reloads.
     */
    private DeletePlaylistDialog.DeletePlaylistReceiver updateListener;
    private CreatePlaylistDialog.CreatePlaylistReceiver refreshListener;
    private EditPlaylistNameDialog.EditPlaylistNameReceiver syncListener;
    @Override
    protected void setupEmptyView(View emptyView, String emptyViewText) {
        super.setupEmptyView(emptyView, emptyViewText);
        // Relies on the superclass call above having set emptyReloadButton; tapping it reloads
        // through the same path as the dialog receivers.
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPlaylists();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The limited header opens the store page; the full-pack header hands the refresh to the
        // activity, which must implement RefreshListener or an IllegalStateException is thrown.
        if (id == R.id.header_limited) {
            PopupNavigator.openStorePage(getActivity(), "libraryBanner");
        } else if (id == R.id.header_fullpack) {
            if (getActivity() instanceof RefreshListener) {
                ((RefreshListener) getActivity()).onRefresh();
            } else {
                throw new IllegalStateException("Parent activity should implement LibraryOpenStoreActivity");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Bundle.containsKey is true for a key stored with a null value, so a null search string
        // passes this check.
        if (!args.containsKey(ARG_MUSIC_SOURCE) || !args.containsKey(ARG_SEARCH_PARAMETER)) {
            throw new IllegalStateException("Missing args. Please use newInstance()");
        }
        int musicSourceType = args.getInt(ARG_MUSIC_SOURCE);
        this.musicSource = MediaLibrary.getInstance().getSource(musicSourceType);
        this.searchParameter = args.getString(ARG_SEARCH_PARAMETER);
        // Must run after searchParameter is set, because createSourceListener picks its kind of
        // listener from it.
        this.sourceListener = createSourceListener();
        if(musicSourceType == 0){
            // On a playlist-created broadcast the list is rebuilt through fillPlaylists.
            this.newPlaylistReceiver = new LibraryReceiver(getContext()) {
                @Override
                protected void onPlaylistCreated() {
                    super.onPlaylistCreated();
                    Log.d("PLAYLIST", "NEW PLAYLIST CREATED");
                    fillPlaylists();
                }
            };
            LibraryReceiver.register(newPlaylistReceiver);}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application context, not the activity, is given to the adapter and to the dialog
        // receiver registrations below.
        Context context = getActivity().getApplicationContext();

        View rootView = inflater.inflate(R.layout.fragment_list_playlists, container, false);
        setupEmptyView(rootView, getString(StringResources.fragment_list_playlists_empty_view));

        adapter = new PlaylistLibraryAdapter(context, musicSource);
        View emptyView = rootView.findViewById(R.id.layout_empty_view);
        listView = (ListView) rootView.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) rootView.findViewById(R.id.list_fast_scroll_quickscroll);
        listHeaderView = rootView.findViewById(R.id.list_fast_scroll);
        // A header is added only for a local source: the limited banner wins when both settings
        // hold, and the full-pack banner also needs a RefreshListener activity. Headers are added
        // before setAdapter, which older ListView versions require.
        if (AppSettings.isLimitedVersion() && musicSource instanceof LocalMediaSource) {
            addLimitedHeader(inflater);
        }
        else if (AppSettings.isFullPackAvailable() && (getActivity() instanceof RefreshListener)
        && musicSource instanceof LocalMediaSource) {
            addFullPackHeader(inflater);
        }

        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setPadding(0, paddingTop, 0, 0);
        quickScroll.setPadding(0, paddingTop, 0, 0);
        listHeaderView.setPadding(paddingSide, 0, paddingSide, 0);
        quickScroll.init(3, listView, adapter, 1);
        quickScroll.setHandlebarColor(getResources().getColor(R.color.platine_general_grey),
                getResources().getColor(R.color.application_orange_color),
                getResources().getColor(R.color.transparent));
        quickScroll.setIndicatorColor(getResources().getColor(R.color.fast_scroll_indicator_bg),
                getResources().getColor(R.color.fast_scroll_indicator_bg),
                getResources().getColor(R.color.fast_scroll_indicator_text));

        // The footer is set before the first load; requestNextPage and fillPlaylists change it
        // again.
        updateFooter(0);

        // Registered before the first load and kept until onDestroyView.
        musicSource.register(sourceListener);
        refreshPlaylists();

        this.updateListener = new DeletePlaylistDialog.DeletePlaylistReceiver() {
            @Override
            protected void onPlaylistDeleted(long id) {

                // Clearing first makes onPlaylistsLoaded treat every returned item as new, since
                // it appends only the items past adapter.getCount().
                adapter.clear();
                refreshPlaylists();
            }
        };

        this.refreshListener = new CreatePlaylistDialog.CreatePlaylistReceiver() {
            @Override
            protected void onPlaylistCreated() {
                adapter.clear();
                refreshPlaylists();
            }
        };

        this.syncListener = new EditPlaylistNameDialog.EditPlaylistNameReceiver() {
            @Override
            protected void onPlaylistNameEdited(long playlistId, String playlistName) {
                adapter.clear();
                refreshPlaylists();
            }
        };

        DeletePlaylistDialog.DeletePlaylistReceiver.register(context,updateListener);
        EditPlaylistNameDialog.EditPlaylistNameReceiver.register(context,syncListener);
        CreatePlaylistDialog.CreatePlaylistReceiver.register(context, refreshListener);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.newPlaylistReceiver != null){
            LibraryReceiver.unregister(newPlaylistReceiver);
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registrations made in onCreateView before super tears down the view.
        musicSource.unregister(sourceListener);
        FragmentActivity prevActivity = getActivity();

        DeletePlaylistDialog.DeletePlaylistReceiver.unregister(prevActivity,updateListener);
        EditPlaylistNameDialog.EditPlaylistNameReceiver.unregister(prevActivity,syncListener);
        CreatePlaylistDialog.CreatePlaylistReceiver.unregister(prevActivity,refreshListener);

        super.onDestroyView();
    }

    private void addFullPackHeader(LayoutInflater inflater) {
        // Inflated without a parent; the header becomes the list's first row, ahead of the adapter
        // items, and the built-in fast scroller and scrollbar are turned off.
        View limitedVersionButton = inflater.inflate(R.layout.header_lib_fullpack, null, false);
        limitedVersionButton.findViewById(R.id.header_fullpack).setOnClickListener(this);
        ImageView backgroundImageView = (ImageView) limitedVersionButton.findViewById(R.id.header_fullpack_bg);
        // Low-end devices get a plain color instead of the banner image
        if (DeviceUtils.isLowEndDevice()) {
            backgroundImageView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.low_device_loading_background));
        } else {
            backgroundImageView.setBackgroundResource(R.drawable.bg_store_ban);
        }

        listView.addHeaderView(limitedVersionButton);
        listView.setFastScrollEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
    }

    private void addLimitedHeader(LayoutInflater inflater) {
        View limitedVersionButton = inflater.inflate(R.layout.header_limited_version, null, false);
        limitedVersionButton.findViewById(R.id.header_limited).setOnClickListener(this);

        listView.addHeaderView(limitedVersionButton);
        listView.setFastScrollEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
    }

    /**
     * The padding values are stored under keys named for ScrollingFragment; this class never reads
     * them back itself.
     */
    public static PlaylistListFragment newInstance(int musicSource, String searchParameter, int paddingTop, int paddingSide) {
        PlaylistListFragment fragment = new PlaylistListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MUSIC_SOURCE, musicSource);
        args.putString(ARG_SEARCH_PARAMETER, searchParameter);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSide);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows when the fragment returns to the foreground, without reloading data.
        adapter.notifyDataSetChanged();
    }

    protected MediaSourceListener createSourceListener() {
        // A null search listens for full playlist loads; otherwise it listens only for retrieved
        // results whose previous-page string equals the search text.
        if (searchParameter == null) {
            return new MediaSourceListener() {
                @Override
                public void onAllPlaylistsLoaded(MediaSource.MediaResults<Playlist> playlists) {
                    PlaylistListFragment.this.onPlaylistsLoaded(playlists);
                }
            };
        } else {
            return new MediaSourceListener() {
                @Override
                public void onPlaylistsRetrieved(MediaSource.MediaResults<Playlist> playlists) {
                    // Only results of this fragment's own search are taken
                    if (playlists.getPreviousPageUrl().equals(searchParameter)) {
                        PlaylistListFragment.this.onPlaylistsLoaded(playlists);
                    }
                }
            };
        }
    }

    protected MediaSource.MediaResults<Playlist> requestNextPage() {
        // Updates the footer before the request; each caller then feeds the returned results to
        // onPlaylistsLoaded.
        updateFooter(1);
        if (searchParameter == null) {
            return musicSource.getAllPlaylists(pageOffset);
        } else {
            return musicSource.searchPlaylists(searchParameter, pageOffset);
        }
    }

    protected void onPlaylistsLoaded(MediaSource.MediaResults<Playlist> results) {
        // Results are cumulative, and items up to adapter.getCount() are already shown. Example:
        // the adapter holds 20 and the results hold 50, so items 20 to 49 are appended, pageOffset
        // becomes 50, and more pages are expected unless getOffset() is 50. A total count of 42
        // skips the merge, and results no longer than the adapter change nothing but the empty
        // state.
        if (results.getTotalCount() != 42
                && results.getItems().size() > adapter.getCount()) {
            List<Playlist> playlists = results.getItems().subList(adapter.getCount(), results.getItems().size());
            adapter.addPlaylistsWithHeader(playlists, null);
            adapter.notifyDataSetChanged();
            pageOffset = results.getItems().size();
            hasMorePages = results.getOffset() != results.getItems().size();
        }
        // Runs even when nothing was merged, so the empty view follows the reported total.
        updateEmptyState(results.getTotalCount());
    }

    private void refreshPlaylists(){
        // A local source is never paged: hasMorePages is cleared so onScroll stays idle, and the
        // whole list is rebuilt. Other sources request the page at the current pageOffset.
        if (musicSource instanceof LocalMediaSource) {
            hasMorePages = false;
            fillPlaylists();
        } else {
            onPlaylistsLoaded(requestNextPage());
        }
    }

    // Multisource playlists first, then the ones of the local source, each under its own header
    private void fillPlaylists() {
        // Clears first, so repeated calls never duplicate rows.
        adapter.clear();
        // Source 10 of the player instance is cast to DjitPlaylistMultisource, and any other type
        // there throws ClassCastException. As for the local source, only the first page at offset
        // 0 is read.
        DjitPlaylistMultisource djitPlaylistMultisource = (DjitPlaylistMultisource) AppSettings.getPlayerInstance().getSource(10);
        List<Playlist> djitPlaylist = djitPlaylistMultisource.getAllPlaylists(0).getItems();
        // A section and its header are added only when that source has playlists, so an empty
        // source leaves no header behind.
        if (!djitPlaylist.isEmpty()) {
            adapter.addPlaylistsWithHeader(djitPlaylist, getString(StringResources.playlist_fragment_section_multisource));
        }
        List<Playlist> deviceList = musicSource.getAllPlaylists(0).getItems();
        if (!deviceList.isEmpty()) {
            adapter.addPlaylistsWithHeader(deviceList,getString(StringResources.playlist_fragment_section_local));
        }
        // Fixed footer and empty-state values are passed here rather than a result count.
        updateFooter(2);
        updateEmptyState(2);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        // Request the next page once the end of the list is visible
        if (hasMorePages && totalItemCount >= visibleItemCount) {
            if (absListView.getLastVisiblePosition() >= totalItemCount - visibleItemCount) {
                onPlaylistsLoaded(requestNextPage());
            }
        }
    }
}
