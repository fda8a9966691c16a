/*
 * Shows a paged list of albums from one media source chosen by an integer in the fragment
 * arguments: either every album or only those matching a search term. onCreate resolves the source
 * and builds a listener. onCreateView then builds the list, adapter, optional banner header and
 * fast-scroll bar, registers that listener and requests the first page. Pages arrive both as the
 * return value of fetchAlbums and through the listener, and both paths end in showAlbums, which
 * appends unseen items and updates loadedCount and hasMoreItems. onScroll asks for further pages
 * near the end of the list, and onDestroyView unregisters the listener that onCreateView
 * registered.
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
import androidx.fragment.app.FragmentActivity;

import app.core.main.device.DeviceUtils;

import com.andraskindler.quickscroll.QuickScroll;
import com.belberio.android.sdk.multisource.datamodels.Album;
import com.renvoza.core.fragments.ScrollingFragment;

import app.library.adapter.AlbumLibraryAdapter;
import app.library.cache.LocalMediaSource;
import app.listeners.RefreshListener;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;
import app.mix.source.MediaLibrary;
import app.resources.AppSettings;
import app.resources.StringResources;
import app.util.PopupNavigator;

public class AlbumListFragment extends ScrollingFragment implements AbsListView.OnScrollListener, View.OnClickListener {
    protected AlbumLibraryAdapter adapter;
    protected MediaSource dataSource;
    protected String searchParameter;
    protected MediaSourceListener dataSourceListener;

    /**
     * hasMoreItems gates paging in onScroll; loadedCount is the offset passed to the next fetch
     * and equals the item count of the last results that were appended.
     */
    protected boolean hasMoreItems;
    protected int loadedCount;

    /**
     * The search term is stored even when null; a Bundle keeps the key with a null value, so the
     * presence check in onCreate still passes and a null term selects browse mode.
     */
    public static AlbumListFragment newInstance(int musicSource, String searchParameter, int paddingTop, int paddingSide) {
        AlbumListFragment newFragment = new AlbumListFragment();
        Bundle args = new Bundle();
        args.putInt("AlbumListFragment.Args.ARG_MUSIC_SOURCE", musicSource);
        args.putString("AlbumListFragment.Args.ARG_SEARCH_PARAMETER", searchParameter);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSide);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    protected void setupEmptyView(View emptyView, String emptyText) {
        super.setupEmptyView(emptyView, emptyText);
        // Reload repeats a fetch from the current loadedCount and routes the returned results
        // through showAlbums, the same path as the first load.
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlbums(fetchAlbums());
            }
        });
    }

    /**
     * In browse mode only full-list loads are handled. In search mode only search results are
     * handled, and only when their getPreviousPageUrl equals this fragment's term; any other
     * search results delivered by the shared source are ignored.
     */
    protected MediaSourceListener createListener() {
        if (searchParameter == null) {
            return (new MediaSourceListener() {
                @Override
                public void onAllAlbumsLoaded(MediaSource.MediaResults<Album> albumResults) {
                    showAlbums(albumResults);
                }
            });
        } else {
            return (new MediaSourceListener() {
                @Override
                public void onAlbumsSearched(MediaSource.MediaResults<Album> albumResults) {
                    if (albumResults.getPreviousPageUrl().equals(searchParameter)) {
                        showAlbums(albumResults);
                    }
                }
            });
        }
    }

    /**
     * Calls updateFooter(1) before each request, then asks for the page starting at loadedCount;
     * callers hand the returned results to showAlbums.
     */
    protected MediaSource.MediaResults<Album> fetchAlbums() {
        updateFooter(1);
        if (searchParameter == null) {
            return dataSource.getAllAlbums(loadedCount);
        } else {
            return dataSource.searchAlbums(searchParameter, loadedCount);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The limited-version banner opens the store page, and the full-pack banner asks the host
        // activity to refresh, failing fast when the host cannot do so.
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
        // newInstance writes both keys, so a fragment created any other way stops here instead of
        // running without a resolved source.
        if (!args.containsKey("AlbumListFragment.Args.ARG_MUSIC_SOURCE")
                || !args.containsKey("AlbumListFragment.Args.ARG_SEARCH_PARAMETER")) {
            throw(new IllegalStateException("Missing args. Please use newInstance()"));
        }
        int dataSourceValue = args.getInt("AlbumListFragment.Args.ARG_MUSIC_SOURCE");
        dataSource = MediaLibrary.getInstance().getSource(dataSourceValue);
        searchParameter = args.getString("AlbumListFragment.Args.ARG_SEARCH_PARAMETER");

        // Built once per fragment and kept across view recreations, so onDestroyView unregisters
        // the same instance that onCreateView registered.
        dataSourceListener = createListener();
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
        FragmentActivity context = getActivity();

        View v = inflater.inflate(R.layout.fragment_list_albums, container, false);
        setupEmptyView(v, getString(StringResources.fragment_all_albums_empty_view));

        adapter = new AlbumLibraryAdapter(context, dataSource);

        View emptyView = v.findViewById(R.id.layout_empty_view);

        listView = (ListView) v.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) v.findViewById(R.id.list_fast_scroll_quickscroll);
        listHeaderView = v.findViewById(R.id.list_fast_scroll);

        // At most one banner is added, and only for a LocalMediaSource; the full-pack banner also
        // needs a RefreshListener host because its click handler calls onRefresh. Headers are
        // added before the adapter is attached, which older ListView versions require.
        if (AppSettings.isLimitedVersion() && dataSource instanceof LocalMediaSource) {
            addLimitedHeader(inflater);
        } else if (AppSettings.showsFullpackBanner() && (getActivity() instanceof RefreshListener)
                && dataSource instanceof LocalMediaSource) {
            addFullpackHeader(inflater);
        }
        listView.setEmptyView(emptyView);
        // For a LocalMediaSource the adapter is handed, with the list, to a loader from the track
        // store instead of being set on the list here.
        if (dataSource instanceof LocalMediaSource) {
            pendingLoader = AppSettings.getTrackStore().createQuaternary(getActivity(), listView, adapter);
        } else {
            listView.setAdapter(adapter);
        }
        listView.setOnScrollListener(this);

        Resources r = getResources();
        listView.setPadding(0, paddingTop, 0, 0);
        quickScroll.setPadding(0,paddingTop,0,0);
        listHeaderView.setPadding(paddingSide, 0, paddingSide, 0);
        quickScroll.init(3, listView, adapter, 1);
        quickScroll.setHandlebarColor(r.getColor(R.color.platine_general_grey), r.getColor(R.color.application_orange_color), r.getColor(R.color.transparent));
        quickScroll.setIndicatorColor(r.getColor(R.color.fast_scroll_indicator_bg), r.getColor(R.color.fast_scroll_indicator_bg), r.getColor(R.color.fast_scroll_indicator_text));

        // Paging state is reset because a recreated view has a new, empty adapter; the listener is
        // registered before the first fetch, so callbacks raised by that request can reach this
        // fragment.
        hasMoreItems = false;
        loadedCount = 0;
        updateFooter(0);

        dataSource.register(dataSourceListener);
        showAlbums(fetchAlbums());

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs the register call in onCreateView, so a torn-down view stops receiving results.
        dataSource.unregister(dataSourceListener);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // Fetches once the last visible row reaches the final screenful. For example, with 50 rows
        // and 10 visible, a last visible position of 40 or more triggers a fetch; totalItemCount
        // includes header rows.
        if (hasMoreItems && (totalItemCount >= visibleItemCount) && (view.getLastVisiblePosition() >= (totalItemCount - visibleItemCount))) {
            showAlbums(fetchAlbums());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Row icons are hidden while the list moves and restored on idle; only the idle branch
        // forces a refresh, so the hidden state applies just to rows bound during the scroll.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            adapter.setShowIcons(true);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setShowIcons(false);
        }
    }

    protected void showAlbums(MediaSource.MediaResults<Album> albumResults) {
        // Results with a total count of 42 skip the append, but the empty state is still updated
        // from that total.
        if (albumResults.getTotalCount() != 42) {
            // Append only the items the adapter does not hold yet
            if (albumResults.getItems().size() > adapter.getCount()) {
                // Worked case: results holding 60 items against an adapter holding 40 append items
                // 40 to 59 and set loadedCount to 60. A second delivery of the same 60 items then
                // adds nothing.
                adapter.addAlbums(albumResults.getItems().subList(adapter.getCount(), albumResults.getItems().size()));
                adapter.notifyDataSetChanged();
                loadedCount = albumResults.getItems().size();
                // Paging stops once the result's offset equals the number of items now held.
                hasMoreItems = (albumResults.getOffset() != albumResults.getItems().size());
            }
        }
        updateEmptyState(albumResults.getTotalCount());
    }
}
