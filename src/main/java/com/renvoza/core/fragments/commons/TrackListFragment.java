/*
 * Lists the tracks of one media source with quick scroll, an optional store banner header, and a
 * sort choice of BPM, name or duration. Paging works like the playlist list: requestNextPage asks
 * the source for the page at pageOffset, and onTracksLoaded appends only the items past the
 * adapter's count. Loading is driven by the first load, the empty view's reload button and
 * scrolling near the end. A local source gets its adapter attached through the track store's
 * primary loader and shows the sort menu item. The sort dialog, onChoiceSelected and onPageChanged
 * translate between dialog choices and the stored sort position savedPosition, which onPageChanged
 * applies by sorting the tracks list.
 */
package com.renvoza.core.fragments.commons;


import com.renvoza.core.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import app.resources.AppSettings;
import app.resources.StringResources;
import app.core.main.device.DeviceUtils;
import app.library.adapter.TrackLibraryAdapter;
import app.listeners.ItemListener;
import app.listeners.RefreshListener;
import app.util.PopupNavigator;
import app.mix.encoding.TrackAddUtils;
import app.library.cache.LocalMediaSource;
import app.mix.source.MediaLibrary;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;

import com.andraskindler.quickscroll.QuickScroll;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.core.fragments.ScrollingFragment;
import com.renvoza.core.ui.dialog.ChoiceDialogs;
import com.renvoza.core.ui.dialog.SortDialogs;

import java.util.ArrayList;
import java.util.List;

public class TrackListFragment extends ScrollingFragment implements View.OnClickListener, ChoiceDialogs.ChoiceListener {

    private static final String ARG_MUSIC_SOURCE = "TrackListFragment.Args.ARG_MUSIC_SOURCE";
    private static final String ARG_SEARCH_PARAMETER = "TrackListFragment.Args.ARG_SEARCH_PARAMETER";
    protected TrackLibraryAdapter adapter;
    protected MediaSource musicSource;
    protected String searchParameter;
    protected MediaSourceListener sourceListener;
    /**
     * Reset to false in each onCreateView and set by each merge; while false, scrolling never
     * requests more.
     */
    protected boolean hasMorePages;
    protected int pageOffset;
    /**
     * A new list is made in each onCreateView and handed to the adapter; onPageChanged sorts this
     * list.
     */
    protected List<Track> tracks;

    /**
     * Writes both keys that onCreate checks; the search string may be null.
     */
    public static TrackListFragment newInstance(int musicSource, String searchParameter, int paddingTop, int paddingSide) {
        TrackListFragment fragment = new TrackListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MUSIC_SOURCE, musicSource);
        args.putString(ARG_SEARCH_PARAMETER, searchParameter);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSide);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupEmptyView(View emptyView, String emptyViewText) {
        super.setupEmptyView(emptyView, emptyViewText);
        // Reload asks for the page at the current pageOffset and merges it like any other result.
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTracksLoaded(requestNextPage());
            }
        });
    }

    /**
     * The limited header opens the store page; the full-pack header needs a RefreshListener
     * activity or throws IllegalStateException.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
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
        // containsKey is true even for a stored null value, so a null search passes and selects
        // the all-tracks listener.
        if (!args.containsKey(ARG_MUSIC_SOURCE) || !args.containsKey(ARG_SEARCH_PARAMETER)) {
            throw new IllegalStateException("Missing args. Please use newInstance()");
        }
        int musicSourceType = args.getInt(ARG_MUSIC_SOURCE);
        this.musicSource = MediaLibrary.getInstance().getSource(musicSourceType);
        this.searchParameter = args.getString(ARG_SEARCH_PARAMETER);
        this.sourceListener = createSourceListener();
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        // Tracks are sorted by name unless a sort mode was already chosen
        if (this.savedPosition == -1) {
            this.savedPosition = 1;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The sort item is made visible only for a local source, and only if the menu already
        // contains it.
        if (musicSource instanceof LocalMediaSource) {
            MenuItem sortMenuItem = menu.findItem(R.id.menu_sort_by);
            if (null != sortMenuItem) {
                sortMenuItem.setVisible(true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_tracks, container, false);
        setupEmptyView(rootView, getString(StringResources.fragment_all_tracks_empty_view));

        tracks = new ArrayList<Track>();
        // The parent fragment must implement ItemListener, or this cast throws ClassCastException.
        adapter = new TrackLibraryAdapter(getActivity(), tracks, (ItemListener) getParentFragment());
        View emptyView = rootView.findViewById(R.id.layout_empty_view);
        listView = (ListView) rootView.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) rootView.findViewById(R.id.list_fast_scroll_quickscroll);
        this.listHeaderView = rootView.findViewById(R.id.list_fast_scroll);

        // Uses the same header rules as the playlist list; with a header, the adapter is also told
        // to disable its top corner.
        if (AppSettings.isLimitedVersion() && musicSource instanceof LocalMediaSource) {
            addLimitedHeader(inflater);
            adapter.setTopCornerDisabled(true);
        } else if (AppSettings.isFullPackAvailable() && (musicSource instanceof LocalMediaSource) && getActivity() instanceof RefreshListener) {
            addFullPackHeader(inflater);
            adapter.setTopCornerDisabled(true);
        }

        listView.setEmptyView(emptyView);
        // For a local source the adapter is not set here; the track store's primary loader gets
        // the list and adapter instead, and that loader is kept in pendingLoader.
        if (musicSource instanceof LocalMediaSource) {
            pendingLoader = AppSettings.getTrackStore().createPrimary(getActivity(), listView, adapter);
        } else {
            listView.setAdapter(adapter);
        }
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
        // Paging state restarts with each new view, so a recreated view loads again from offset 0.
        hasMorePages = false;
        pageOffset = 0;
        updateFooter(0);

        musicSource.register(sourceListener);
        // Registered before the first request and unregistered in onDestroyView.
        onTracksLoaded(requestNextPage());

        // Reapplies the stored sort after the first load; a fresh fragment uses position 1,
        // sorting by name.
        onPageChanged(this.savedPosition);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        musicSource.unregister(sourceListener);
        super.onDestroyView();
    }

    private void addFullPackHeader(LayoutInflater inflater) {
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

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Icons show only while the list is idle, and the notify redraws the rows with them. While
        // the list moves they are switched off without a notify.
        if (scrollState == SCROLL_STATE_IDLE) {
            adapter.setShowIcons(true);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setShowIcons(false);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);

        // Request the next page once the end of the list is visible
        if (hasMorePages && totalItemCount >= visibleItemCount) {
            // Same threshold as the playlist list: with 50 rows and 10 visible, a request goes out
            // once the last visible position reaches 40.
            if (absListView.getLastVisiblePosition() >= totalItemCount - visibleItemCount) {
                onTracksLoaded(requestNextPage());
            }
        }
    }

    protected MediaSourceListener createSourceListener() {
        // A null search listens for full track loads; otherwise it listens only for searched
        // results whose previous-page string equals the search text.
        if (searchParameter == null) {
            return new MediaSourceListener() {
                @Override
                public void onAllTracksLoaded(MediaSource.MediaResults<Track> tracks) {
                    TrackListFragment.this.onTracksLoaded(tracks);
                }
            };
        } else {
            return new MediaSourceListener() {
                @Override
                public void onTracksSearched(MediaSource.MediaResults<Track> tracks) {
                    // Only results of this fragment's own search are taken
                    if (tracks.getPreviousPageUrl().equals(searchParameter)) {
                        TrackListFragment.this.onTracksLoaded(tracks);
                    }
                }
            };
        }
    }

    protected MediaSource.MediaResults<Track> requestNextPage() {
        // The footer is updated before the request; callers pass the result to onTracksLoaded.
        updateFooter(1);
        if (searchParameter == null) {
            return musicSource.getAllTracks(pageOffset);
        } else {
            return musicSource.searchTracks(searchParameter, pageOffset);
        }
    }

    protected void onTracksLoaded(MediaSource.MediaResults<Track> results) {
        // Example: the adapter holds 30 and the results hold 60, so items 30 to 59 are appended,
        // pageOffset becomes 60, and more pages are expected unless getOffset() is 60. A total
        // count of 42, or results no longer than the adapter, merge nothing, but the empty state
        // still follows the total.
        if (results.getTotalCount() != 42
                && results.getItems().size() > adapter.getCount()) {
            List<Track> newTracks = results.getItems().subList(adapter.getCount(), results.getItems().size());
            adapter.addTracks(newTracks);
            adapter.notifyDataSetChanged();
            pageOffset = results.getItems().size();
            hasMorePages = results.getOffset() != results.getItems().size();
        }
        updateEmptyState(results.getTotalCount());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sort_by) {
            // Maps the sort position to the matching choice in the dialog
            int mode = 0;
            // Positions 0 and 1 map directly and position 3 maps to dialog choice 2; any other
            // value leaves choice 0 selected.
            switch (this.savedPosition) {
                case 0:
                    mode = 0;
                    break;
                case 1:
                    mode = 1;
                    break;
                case 3:
                    mode = 2;
                    break;
                default:
                    break;
            }
            // Dialog id 0 lists BPM, name and duration in that order; the pick comes back through
            // onChoiceSelected.
            SortDialogs.createSortDialog(0, new String[]{
                            getString(StringResources.menu_sort_BPM),
                            getString(StringResources.menu_sort_alphabetical),
                            getString(StringResources.menu_sort_duration)},
                    mode, getActivity(), TrackListFragment.this).show();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPageChanged(int position) {
        // Positions 0, 1 and 3 each sort the track list and store themselves in savedPosition and
        // in the adapter; any other position only triggers a redraw.
        if (position == 0) {
            TrackAddUtils.sortByBpm(tracks);
            this.savedPosition = 0;
            this.adapter.setSelectedPosition(0);
        }
        if (position == 1) {
            TrackAddUtils.sortByName(tracks);
            this.savedPosition = 1;
            this.adapter.setSelectedPosition(1);
        }
        if (position == 3) {
            TrackAddUtils.sortByDuration(tracks);
            this.savedPosition = 3;
            this.adapter.setSelectedPosition(3);
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onChoiceSelected(int dialogId, int choice) {
        // Reverses the dialog mapping: choice 0 is BPM, 1 is name, and any other choice, such as 2
        // for duration, becomes position 3.
        switch (choice) {
            case 0:
                onPageChanged(0);
                break;
            case 1:
                onPageChanged(1);
                break;
            default:
                onPageChanged(3);
                break;
        }
    }
}
