/*
 * Lists artists fetched page by page from a MusicSource found by id in the arguments. It mirrors
 * the album list: onCreate resolves the source, onCreateView wires an ArtistLibraryAdapter and
 * runs the first load for a MusicSource, and onScroll loads again near the end while hasMore is
 * true. applyArtists replaces the adapter contents and updates offset and hasMore. On a failed
 * result it shows the empty view's reload button, which reruns the load.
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
import app.library.adapter.ArtistLibraryAdapter;
import app.mix.source.MediaLibrary;
import app.mix.model.MediaSource;
import app.mix.model.MediaSource.MediaResults;
import app.mix.model.MediaSourceListener;
import app.mix.model.impl.MusicSource;

import com.andraskindler.quickscroll.QuickScroll;
import com.belberio.android.sdk.multisource.datamodels.Artist;
import com.renvoza.core.fragments.ScrollingFragment;

public class ArtistForMeFragment extends ScrollingFragment {

    /**
     * Fields
     */
    protected ArtistLibraryAdapter adapter;
    /**
     * Resolved in onCreate. Loading, reloading and unregistering all happen only when this is a
     * MusicSource.
     */
    protected MediaSource dataSource;
    /**
     * Item count of the last applied result, used as the offset of the next request.
     */
    protected int offset = 0;
    /**
     * False until a successful result arrives, so scrolling cannot trigger a load before the first
     * result.
     */
    protected boolean hasMore;
    /**
     * Callback on data changes
     */
    protected MediaSourceListener listener;

    /**
     * Moves the footer to state 1 and registers the listener before fetching at the current
     * offset. The result is returned synchronously.
     */
    private MediaResults<Artist> loadArtists() {
        updateFooter(1);
        dataSource.register(listener);
        return ((MusicSource) dataSource).getArtistsForMe(offset);
    }

    @Override
    protected void setupEmptyView(View rootView, String str) {
        super.setupEmptyView(rootView, str);
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check guards the cast to MusicSource inside loadArtists.
                if (dataSource instanceof MusicSource) {
                    applyArtists(loadArtists());
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without the source id, onCreate throws, so the fragment never reaches view creation.
        if (args.containsKey("ArtistForMeFragment.Args.ARG_MUSIC_SOURCE")) {
            int sourceId = args.getInt("ArtistForMeFragment.Args.ARG_MUSIC_SOURCE");
            dataSource = MediaLibrary.getInstance().getSource(sourceId);
        } else {
            throw new IllegalStateException("Missing arg, music source not found. Please use newInstance()");
        }
        // An empty anonymous listener: it adds no callback handling of its own.
        listener = new MediaSourceListener() {};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application context, not the activity, backs the adapter.
        Context context = getActivity().getApplicationContext();

        //Inflate view
        View rootView = (View) inflater.inflate(R.layout.fragment_artists_for_me, container, false);

        setupEmptyView(rootView, getString(StringResources.fragment_all_artists_empty_view));

        //Initialize adapter
        adapter = new ArtistLibraryAdapter(context, this.dataSource);

        //Find empty view
        View emptyView = rootView.findViewById(R.id.layout_empty_view);

        //Find list view
        this.listView = (ListView) rootView.findViewById(R.id.list_fast_scroll_list);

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

        // The footer starts in state 0; the first load switches it to state 1.
        updateFooter(0);

        if (dataSource instanceof MusicSource) {
            // Registered here and once more inside loadArtists.
            dataSource.register(listener);
            applyArtists(loadArtists());
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (dataSource instanceof MusicSource) {
            // The listener is removed under the same MusicSource condition it was registered
            // under, before the base class destroys the view.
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

        // Same end-of-list test as the album list. With 50 items, 8 visible and a last visible
        // position of 45, 45 ≥ 42 requests more. Every scroll callback that passes the test makes
        // a request.
        if (hasMore && (totalItemCount >= visibleItemCount) && (list.getLastVisiblePosition() >= totalItemCount - visibleItemCount)) {
            applyArtists(loadArtists());
        }

        // The quick-scroll bar is updated after any load so it reflects the current list size.
        quickScroll.onScroll(list, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //Check if the list view is idle
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // When scrolling stops, the adapter is marked idle and notified so visible rows
            // rebind. During scrolling, only the flag changes.
            adapter.setScrollIdle(true);
            adapter.notifyDataSetChanged();
        }

        //If not, notify adapter
        else {
            adapter.setScrollIdle(false);
        }
    }


    protected void applyArtists(final MediaResults<Artist> results) {
        // 42 marks a failed request
        if (results.getTotalCount() != 42) {
            // A successful result replaces the adapter content, so only the latest result's
            // artists are listed.
            adapter.clear();
            adapter.addArtists(results.getItems());
            adapter.notifyDataSetChanged();
            // The next request starts after the returned items; 25 items give an offset of 25.
            offset = results.getItems().size();
            // hasMore becomes false only when the result's reported offset equals its item count,
            // for example an offset of 25 with 25 items.
            hasMore = !(results.getOffset() == results.getItems().size());
        } else {
            if (dataSource instanceof MusicSource) {
                // On failure the reload button is shown, but only for a MusicSource, since only
                // that source can be reloaded. Offset and hasMore keep their previous values.
                emptyReloadButton.setVisibility(View.VISIBLE);
            }
        }

        //Update empty state
        updateEmptyState(results.getTotalCount());
    }
}
