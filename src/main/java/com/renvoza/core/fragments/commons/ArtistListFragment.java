/*
 * Shows a paged list of artists from one media source selected by an integer argument, either the
 * full list or the matches for a search term. onCreate resolves the source and builds a listener
 * suited to the mode. onCreateView builds the list, adapter, optional banner and fast-scroll bar,
 * registers the listener and loads the first page. Results reach showArtists both from
 * fetchArtists' return value and from listener callbacks, and showArtists appends only items past
 * the adapter's current count. Scrolling near the end requests more while hasMoreItems holds, and
 * onDestroyView removes the listener before the view goes.
 */
package com.renvoza.core.fragments.commons;


import com.renvoza.core.R;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import app.core.main.device.DeviceUtils;

import com.andraskindler.quickscroll.QuickScroll;
import com.belberio.android.sdk.multisource.datamodels.Artist;
import com.renvoza.core.fragments.ScrollingFragment;

import app.library.adapter.ArtistLibraryAdapter;
import app.library.cache.LocalMediaSource;
import app.listeners.RefreshListener;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;
import app.mix.source.MediaLibrary;
import app.resources.AppSettings;
import app.resources.StringResources;
import app.util.PopupNavigator;

public class ArtistListFragment extends ScrollingFragment implements AbsListView.OnScrollListener, View.OnClickListener {
    protected ArtistLibraryAdapter adapter;
    protected MediaSource dataSource;
    protected String searchParameter;
    protected MediaSourceListener dataSourceListener;

    /**
     * hasMoreItems decides whether onScroll requests another page; loadedCount is the start offset
     * for that request, set from the size of the last appended results.
     */
    protected boolean hasMoreItems;
    protected int loadedCount;

    /**
     * A null search term is still written under its key, which keeps the containsKey check in
     * onCreate passing and makes the fragment browse all artists.
     */
    public static ArtistListFragment newInstance(int musicSource, String searchParameter, int paddingTop, int paddingSide) {
        ArtistListFragment newFragment = new ArtistListFragment();
        Bundle args = new Bundle();
        args.putInt("ArtistListFragment.Args.ARG_MUSIC_SOURCE", musicSource);
        args.putString("ArtistListFragment.Args.ARG_SEARCH_PARAMETER", searchParameter);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSide);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    protected void setupEmptyView(View emptyView, String emptyText) {
        super.setupEmptyView(emptyView, emptyText);
        // The reload button fetches from the current loadedCount and shows the result the same way
        // as the initial load.
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showArtists(fetchArtists());
            }
        });
    }

    /**
     * Calls updateFooter(1) and then requests the page at loadedCount from the full list or from
     * the search, depending on the mode.
     */
    protected MediaSource.MediaResults<Artist> fetchArtists() {
        updateFooter(1);
        if (searchParameter == null) {
            return dataSource.getAllArtists(loadedCount);
        } else {
            return dataSource.searchArtists(searchParameter, loadedCount);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // One handler serves both banners: the limited one opens the store page, the full-pack one
        // triggers onRefresh on the host activity and throws if the host is not a RefreshListener.
        if (id == R.id.header_limited) {
            PopupNavigator.openStorePage(getActivity(), "libraryBanner");
        } else if (id == R.id.header_fullpack) {
            if (!(getActivity() instanceof RefreshListener)) {
                throw(new IllegalStateException("Parent activity should implement LibraryOpenStoreActivity"));
            }
            ((RefreshListener) getActivity()).onRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Both keys come from newInstance; without them the source cannot be resolved, so creation
        // fails here.
        if (!args.containsKey("ArtistListFragment.Args.ARG_MUSIC_SOURCE")
                || !args.containsKey("ArtistListFragment.Args.ARG_SEARCH_PARAMETER")) {
            throw(new IllegalStateException("Missing args. Please use newInstance()"));
        }
        int dataSourceValue = args.getInt("ArtistListFragment.Args.ARG_MUSIC_SOURCE");
        dataSource = MediaLibrary.getInstance().getSource(dataSourceValue);
        searchParameter = args.getString("ArtistListFragment.Args.ARG_SEARCH_PARAMETER");
        // Browse mode takes full-list loads; search mode only the results of its own search.
        if (searchParameter == null) {
            // Search results are also filtered by comparing getPreviousPageUrl with this
            // fragment's term, so only matching deliveries are shown.
            dataSourceListener = new MediaSourceListener() {
                @Override
                public void onAllArtistsLoaded(MediaSource.MediaResults<Artist> artistResults) {
                    showArtists(artistResults);
                }
            };
        } else {
            dataSourceListener = new MediaSourceListener() {
                @Override
                public void onArtistsSearched(MediaSource.MediaResults<Artist> artistResults) {
                    if (artistResults.getPreviousPageUrl().equals(searchParameter)) {
                        showArtists(artistResults);
                    }
                }
            };
        }
    }

    private void addLimitedHeader(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.header_limited_version, null, false);
        v.findViewById(R.id.header_limited).setOnClickListener(this);

        listView.addHeaderView(v);
        listView.setFastScrollEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
    }

    private void addFullpackHeader(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.header_lib_fullpack, null, false);
        v.findViewById(R.id.header_fullpack).setOnClickListener(this);

        ImageView bg = (ImageView) v.findViewById(R.id.header_fullpack_bg);
        if (DeviceUtils.isLowEndDevice()) {
            bg.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.low_device_loading_background));
        } else {
            bg.setBackgroundResource(R.drawable.bg_store_ban);
        }

        listView.addHeaderView(v);
        listView.setFastScrollEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_artists, container, false);
        setupEmptyView(v, getString(StringResources.fragment_all_artists_empty_view));

        adapter = new ArtistLibraryAdapter(getActivity(), dataSource);

        View emptyView = v.findViewById(R.id.layout_empty_view);

        listView = (ListView) v.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) v.findViewById(R.id.list_fast_scroll_quickscroll);
        listHeaderView = v.findViewById(R.id.list_fast_scroll);

        // Banners appear only for a LocalMediaSource, with the limited-version banner taking
        // precedence; the full-pack banner additionally requires a RefreshListener host. Both are
        // added before any adapter is attached, as older ListView versions require.
        if (AppSettings.isLimitedVersion() && dataSource instanceof LocalMediaSource) {
            addLimitedHeader(inflater);
        } else if (AppSettings.showsFullpackBanner() && (getActivity() instanceof RefreshListener)
                && dataSource instanceof LocalMediaSource) {
            addFullpackHeader(inflater);
        }
        listView.setEmptyView(emptyView);
        // A LocalMediaSource gets its adapter through a track-store loader that receives the list
        // and adapter; other sources have the adapter set directly.
        if (dataSource instanceof LocalMediaSource) {
            pendingLoader = AppSettings.getTrackStore().createTertiary(getActivity(), listView, adapter);
        } else {
            listView.setAdapter(adapter);
        }
        listView.setOnScrollListener(this);

        Resources r = getResources();
        listView.setPadding(0, paddingTop, 0, 0);
        quickScroll.setPadding(0, paddingTop, 0, 0);
        listHeaderView.setPadding(paddingSide, 0, paddingSide, 0);
        quickScroll.init(3, listView, adapter, 1);
        quickScroll.setHandlebarColor(r.getColor(R.color.platine_general_grey), r.getColor(R.color.application_orange_color), r.getColor(R.color.transparent));
        quickScroll.setIndicatorColor(r.getColor(R.color.fast_scroll_indicator_bg), r.getColor(R.color.fast_scroll_indicator_bg), r.getColor(R.color.fast_scroll_indicator_text));

        // A new view starts with an empty adapter, so the offset and paging flag restart at zero.
        // Registration precedes the first fetch so that callbacks from that request are received.
        loadedCount = 0;
        hasMoreItems = false;
        updateFooter(0);

        dataSource.register(dataSourceListener);
        showArtists(fetchArtists());

        return v;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before calling the superclass, undoing the registration made in
        // onCreateView.
        dataSource.unregister(dataSourceListener);
        super.onDestroyView();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // Loads more once the last visible position is within one screen of the end. For example,
        // with 30 rows and 8 visible, positions 22 and above trigger a fetch; header rows count
        // toward totalItemCount.
        if (hasMoreItems && (totalItemCount >= visibleItemCount) && (view.getLastVisiblePosition() >= (totalItemCount - visibleItemCount))) {
            showArtists(fetchArtists());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Icons stay off during scrolling and come back with a full refresh only when the list
        // settles on idle.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            adapter.setShowIcons(true);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setShowIcons(false);
        }
    }

    protected void showArtists(MediaSource.MediaResults<Artist> artistResults) {
        // A total count of 42 bypasses the append, while the empty state is updated from the total
        // in every case.
        if (artistResults.getTotalCount() != 42) {
            // Append only the items the adapter does not hold yet
            if (artistResults.getItems().size() > adapter.getCount()) {
                // Worked case: with 25 items in the results and 20 already in the adapter, items
                // 20 to 24 are appended and loadedCount becomes 25. Repeated delivery of the same
                // results changes nothing.
                adapter.addArtists(artistResults.getItems().subList(adapter.getCount(), artistResults.getItems().size()));
                adapter.notifyDataSetChanged();
                loadedCount = artistResults.getItems().size();
                // hasMoreItems turns false once the offset reported by the results equals the item
                // count now held.
                hasMoreItems = (artistResults.getOffset() != artistResults.getItems().size());
            }
        }
        updateEmptyState(artistResults.getTotalCount());
    }
}
