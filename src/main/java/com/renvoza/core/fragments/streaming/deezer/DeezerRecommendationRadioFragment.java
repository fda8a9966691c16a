/*
 * Shows recommended radios from a DeezerSource in a quick-scroll list, loading them when the view
 * is created and again from the retry view. onCreate resolves the source by the id in the
 * arguments and builds a listener that hands a recommended-radios result to onRadiosLoaded and
 * then unregisters itself. fetchNextRadios registers that listener again before each request and
 * passes loadedCount as the offset. onRadiosLoaded appends only the items beyond the adapter's
 * current count and refreshes the error view from the total of every result. The adapter's count,
 * loadedCount and hasMoreItems are the state these methods share.
 */
package com.renvoza.core.fragments.streaming.deezer;


import com.renvoza.core.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.andraskindler.quickscroll.QuickScroll;
import com.belberio.android.sdk.deezersource.library.DeezerSource;
import app.mix.source.MediaLibrary;
import com.renvoza.core.adapters.RadioAdapter;
import com.renvoza.core.fragments.ScrollingFragment;
import com.belberio.android.sdk.multisource.datamodels.Radio;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;

public class DeezerRecommendationRadioFragment extends ScrollingFragment implements AbsListView.OnScrollListener {

    /**
     * Looked up in onCreate; the adapter constructor and fetchNextRadios both cast it to
     * DeezerSource.
     */
    protected MediaSource musicSource;
    /**
     * One-shot per registration: it removes itself after delivering a result, so each fetch
     * registers it first.
     */
    protected MediaSourceListener sourceListener;

    protected RadioAdapter radioAdapter;

    /**
     * True while the last accepted result reported a total different from the number of items it
     * carried.
     */
    protected boolean hasMoreItems;
    /**
     * Number of items in the last accepted result, sent as the offset of the next request.
     */
    protected int loadedCount;

    public static DeezerRecommendationRadioFragment newInstance(int musicSource, int paddingTop, int paddingSide) {
        DeezerRecommendationRadioFragment fragment = new DeezerRecommendationRadioFragment();
        Bundle args = new Bundle();
        // onCreate reads this entry back under the identical string, so renaming one side breaks
        // the lookup.
        args.putInt("TopTracksFragment.Args.ARG_MUSIC_SOURCE", musicSource);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSide);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Throws before the lookup when the bundle lacks the source id.
        if (!args.containsKey("TopTracksFragment.Args.ARG_MUSIC_SOURCE")) {
            throw new IllegalStateException("Missing arg, music source or genre Id not found. "
                    + "Please use newInstance()");
        }


        // get reference on music source and listener
        int musicSourceId = args.getInt("TopTracksFragment.Args.ARG_MUSIC_SOURCE");
        musicSource = MediaLibrary.getInstance().getSource(musicSourceId);
        sourceListener = new MediaSourceListener() {

            @Override
            public void onRecommendedRadiosResult(MediaSource.MediaResults<Radio> result) {
                onRadiosLoaded(result);
                // Unregistering after the handler keeps this listener from reacting to later radio
                // results until the next fetch registers it.
                musicSource.unregister(sourceListener);
            }

        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate root view and set the error label
        View rootView = inflater.inflate(R.layout.fragment_list_albums, container, false);
        // The overridden setupErrorView below attaches the retry click handler as part of this
        // call.
        setupErrorView(rootView, getString(R.string.fragment_all_radios_empty_view));

        // instantiate the adapter
        radioAdapter = new RadioAdapter(getActivity().getApplicationContext(),
                (DeezerSource) musicSource);

        // get reference on views
        View emptyView = rootView.findViewById(R.id.layout_empty_view);
        listView = (ListView) rootView.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) rootView.findViewById(R.id.list_fast_scroll_quickscroll);
        fastScrollLayout = rootView.findViewById(R.id.list_fast_scroll);

        listView.setEmptyView(emptyView);

        // setup ListView
        listView.setFastScrollEnabled(false);
        listView.setFastScrollAlwaysVisible(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(radioAdapter);
        // Scroll states come back to onScrollStateChanged on this fragment, which drives the
        // adapter's idle flag.
        listView.setOnScrollListener(this);
        listView.setPadding(0, paddingTop, 0, 0);

        // setup fast scroller
        quickScroll.setPadding(0, paddingTop, 0, 0);
        fastScrollLayout.setPadding(paddingSide, 0, paddingSide, 0);
        quickScroll.init(4, listView, radioAdapter, 1);
        quickScroll.setHandlebarColor(getResources().getColor(R.color.platine_general_grey),
                getResources().getColor(R.color.application_orange_color),
                getResources().getColor(R.color.transparent));

        // The adapter was just created empty, so the counters are reset to match and the first
        // request starts at offset 0.
        hasMoreItems = false;

        loadedCount = 0;
        // Loading is skipped for any other source type, leaving the empty view visible.
        if (musicSource instanceof DeezerSource) {
            musicSource.register(sourceListener);
            // The synchronous result is applied now; a later listener delivery of the same list
            // adds nothing because it is not longer than the adapter's contents.
            onRadiosLoaded(fetchNextRadios());
        }


        return rootView;
    }

    /**
     * Appends the part of the result list the adapter does not hold yet. Example: 10 radios shown
     * and a result of 25 with a total of 25 add items 10 to 24, set loadedCount to 25 and
     * hasMoreItems to false. A result of 10 or fewer items appends nothing.
     */
    protected void onRadiosLoaded(MediaSource.MediaResults<Radio> result) {
        // only append results that are not flagged with error code 42 and bring new items
        if (result.getTotalCount() != 42
                && result.getItems().size() > 0
                && result.getItems().size() > radioAdapter.getCount()) {

            radioAdapter.addItems(result.getItems().subList(
                    radioAdapter.getCount(), result.getItems().size()));
            radioAdapter.notifyDataSetChanged();

            loadedCount = result.getItems().size();
            hasMoreItems = result.getTotalCount() != result.getItems().size();
        }

        // Runs for every result, accepted or not, so the error view always follows the latest
        // reported total.
        updateErrorView(result.getTotalCount());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        /**
         * Tell the adapter whether the user is scrolling
         */
        if (scrollState == SCROLL_STATE_IDLE) {
            // user has stopped scrolling
            radioAdapter.setScrollIdle(true);
            // Rows are rebound once when scrolling stops so the adapter can draw them with the
            // idle flag set.
            radioAdapter.notifyDataSetChanged();
        } else {
            // user is scrolling
            radioAdapter.setScrollIdle(false);
        }

        // Forwarded to the inherited callback only when one has been set.
        if (scrollCallback != null) {
            scrollCallback.onScrollStateChanged(view, scrollState);
        }

    }

    private MediaSource.MediaResults<Radio> fetchNextRadios() {
        // The listener goes in before the request so a callback it triggers is delivered to
        // onRadiosLoaded.
        musicSource.register(sourceListener);
        // Offset is loadedCount, so repeated calls ask for the page after the last accepted
        // result.
        return ((DeezerSource) musicSource).getRecommendedRadios(loadedCount);
    }

    @Override
    protected void setupErrorView(View rootView, String errorString) {
        super.setupErrorView(rootView, errorString);

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes through the same fetch-and-append path as the first load, continuing
                // from loadedCount.
                onRadiosLoaded(fetchNextRadios());
            }
        });
    }

}
