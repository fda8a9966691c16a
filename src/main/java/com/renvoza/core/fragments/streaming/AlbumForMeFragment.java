/*
 * Lists albums fetched page by page from a MusicSource. onCreate resolves the source through
 * MediaLibrary from the id in the arguments. onCreateView builds the list around an
 * AlbumLibraryAdapter and runs the first load only when the source is a MusicSource. loadAlbums
 * fetches synchronously at the current offset, and applyAlbums replaces the adapter contents and
 * updates offset and hasMore. onScroll uses offset and hasMore to request the next batch near the
 * end of the list. The listener is registered before loads and removed in onDestroyView.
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
import app.library.adapter.AlbumLibraryAdapter;
import app.mix.source.MediaLibrary;
import app.mix.model.MediaSource;
import app.mix.model.MediaSource.MediaResults;
import app.mix.model.MediaSourceListener;
import app.mix.model.impl.MusicSource;

import com.andraskindler.quickscroll.QuickScroll;
import com.belberio.android.sdk.multisource.datamodels.Album;
import com.renvoza.core.fragments.ScrollingFragment;

public class AlbumForMeFragment extends ScrollingFragment implements AbsListView.OnScrollListener {

    /**
     * Fields
     */
    protected AlbumLibraryAdapter adapter;
    /**
     * Resolved in onCreate. If it is not a MusicSource, no load is ever started and the list stays
     * empty.
     */
    protected MediaSource dataSource;
    /**
     * Item count of the last successful result, passed as the offset of the next request.
     */
    protected int offset = 0;
    /**
     * Stays false until a successful result arrives, so onScroll never loads before the first
     * result has been applied.
     */
    protected boolean hasMore;
    /**
     * Callback on data changes
     */
    protected MediaSourceListener listener;

    /**
     * Puts the footer in state 1, registers the listener, and returns the source's result directly
     * rather than through a callback.
     */
    private MediaResults<Album> loadAlbums() {
        updateFooter(1);
        dataSource.register(listener);
        // The cast is checked before the first load and the reload; onScroll calls this only
        // once an earlier load has set hasMore.
        return ((MusicSource) dataSource).getAlbumsForMe(offset);
    }

    @Override
    protected void setupEmptyView(View rootView, String str) {
        super.setupEmptyView(rootView, str);
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button only loads for a MusicSource, since loadAlbums casts the
                // source to that type.
                if (dataSource instanceof MusicSource) {
                    applyAlbums(loadAlbums());
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // A missing source id throws here, in onCreate, before any view is built.
        if (args.containsKey("AlbumForMeFragment.Args.ARG_MUSIC_SOURCE")) {
            int sourceId = args.getInt("AlbumForMeFragment.Args.ARG_MUSIC_SOURCE");
            dataSource = MediaLibrary.getInstance().getSource(sourceId);
        } else {
            throw new IllegalStateException("Missing arg, music source not found. Please use newInstance()");
        }
        // The listener overrides no callbacks, so it has only MediaSourceListener's own behaviour.
        listener = new MediaSourceListener() {};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter gets the application context, not the activity.
        Context context = getActivity().getApplicationContext();
        //Inflate view
        View rootView = (View) inflater.inflate(R.layout.fragment_list_albums, container, false);

        setupEmptyView(rootView, getString(StringResources.fragment_all_albums_empty_view));

        //Initialize adapter
        adapter = new AlbumLibraryAdapter(context, this.dataSource);

        //Find empty view
        View emptyView = (View) rootView.findViewById(R.id.layout_empty_view);

        //Find list view
        listView = (ListView) rootView.findViewById(R.id.list_fast_scroll_list);

        //Find fast scroll view
        quickScroll = (QuickScroll) rootView.findViewById(R.id.list_fast_scroll_quickscroll);

        //Find list header view
        listHeaderView = (View) rootView.findViewById(R.id.list_fast_scroll);

        //Set empty view to list
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);

        //Configure list view
        listView.setVerticalScrollBarEnabled(true);

        //Set scroll listener
        listView.setOnScrollListener(this);

        //Set padding
        listView.setPadding(0, paddingTop, 0, 0);
        quickScroll.setPadding(0, paddingTop, 0, 0);
        listHeaderView.setPadding(paddingSide, 0, paddingSide, 0);

        //Initialize quick scroll
        quickScroll.init(4, listView, adapter, 1);

        //Configure fast scroll handle
        quickScroll.setHandlebarColor(
                getResources().getColor(R.color.platine_general_grey),
                getResources().getColor(R.color.application_orange_color),
                getResources().getColor(R.color.transparent));

        // The footer starts in state 0; loadAlbums switches it to state 1 on the first load.
        updateFooter(0);

        if (dataSource instanceof MusicSource) {
            // The listener is registered here and again inside loadAlbums.
            dataSource.register(listener);
            applyAlbums(loadAlbums());
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Only a MusicSource had the listener registered, so only then is it removed, before the
        // base class tears the view down.
        if (dataSource instanceof MusicSource) {
            dataSource.unregister(listener);
        }
        super.onDestroyView();
    }

    /* (non-Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
     */
    @Override
    public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(list, firstVisibleItem, visibleItemCount, totalItemCount);

        // Loads when more items exist and the last visible row is within one screen of the end.
        // With 30 items, 10 visible and a last visible position of 22, 22 ≥ 20 triggers a load. A
        // list shorter than one screen never triggers. The test runs on every scroll callback.
        if (hasMore && (totalItemCount >= visibleItemCount) && (list.getLastVisiblePosition() >= totalItemCount - visibleItemCount)) {
            applyAlbums(loadAlbums());
        }

        // The scroll position is forwarded to the quick-scroll bar on every callback, after any
        // load.
        quickScroll.onScroll(list, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /* (non-Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //Check if the list view is idle
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The idle flag and redraw work as in the other list fragments: a refresh is forced
            // only when scrolling stops.
            adapter.setScrollIdle(true);
            adapter.notifyDataSetChanged();
        }

        //If not, notify adapter
        else {
            adapter.setScrollIdle(false);
        }
    }


    /**
     * A result carrying the failure count leaves the adapter, offset and hasMore unchanged. The
     * empty state is updated with the total count in both cases.
     */
    protected void applyAlbums(final MediaResults<Album> results) {
        // 42 marks a failed request
        if (results.getTotalCount() != 42) {
            // A successful result replaces the whole adapter content, so the list holds only the
            // items of the latest result.
            adapter.clear();
            adapter.addAlbums(results.getItems());
            adapter.notifyDataSetChanged();
            // With 20 items returned, the next request starts at offset 20.
            offset = results.getItems().size();
            // hasMore is false only when the result's reported offset equals its item count. An
            // offset of 20 with 20 items gives false; an offset of 0 with 20 items gives true.
            hasMore = !(results.getOffset() == results.getItems().size());
        }

        //Update empty state
        updateEmptyState(results.getTotalCount());
    }
}
