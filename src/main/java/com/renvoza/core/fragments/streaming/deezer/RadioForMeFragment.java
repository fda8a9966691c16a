/*
 * Lists radios picked for the user from a DeezerSource in a quick-scroll list, loading them when
 * the view is created and again from the retry view. onCreate casts the looked-up source to
 * DeezerSource and builds a listener that passes a radios-for-me result to onRadiosLoaded and then
 * unregisters itself. fetchNextRadios sets the loading state to 1, registers the listener and asks
 * getRadiosForMe from loadedCount. onRadiosLoaded appends only the result items beyond the
 * adapter's count and updates the error view.
 */
package com.renvoza.core.fragments.streaming.deezer;


import com.renvoza.core.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.andraskindler.quickscroll.QuickScroll;
import com.belberio.android.sdk.deezersource.library.DeezerSource;
import app.mix.source.MediaLibrary;
import com.renvoza.core.adapters.RadioAdapter;
import com.renvoza.core.fragments.ScrollingFragment;
import com.belberio.android.sdk.multisource.datamodels.Radio;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;

public class RadioForMeFragment extends ScrollingFragment {

    /**
     * Typed as DeezerSource and cast once in onCreate, so no later method needs a cast.
     */
    protected DeezerSource radioSource;
    /**
     * Unregisters itself after one result, so fetchNextRadios registers it before every request.
     */
    protected MediaSourceListener sourceListener;

    protected RadioAdapter radioAdapter;

    /**
     * True while the last accepted total differed from the number of items received.
     */
    protected boolean hasMoreItems;
    /**
     * Size of the last accepted result and the offset of the next request.
     */
    protected int loadedCount;

    public static RadioForMeFragment newInstance(int musicSource, int paddingTop, int paddingSide) {
        RadioForMeFragment fragment = new RadioForMeFragment();
        Bundle args = new Bundle();
        // onCreate reads the source id back under this exact key.
        args.putInt("RadioForMeFragment.Args.ARG_MUSIC_SOURCE", musicSource);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSide);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Stops creation with IllegalStateException if the bundle holds no source id.
        if (!args.containsKey("RadioForMeFragment.Args.ARG_MUSIC_SOURCE")) {
            throw new IllegalStateException("Missing arg, music source not found. "
                    + "Please use newInstance()");
        }

        // get reference on music source and listener
        int musicSourceId = args.getInt("RadioForMeFragment.Args.ARG_MUSIC_SOURCE");
        // The cast makes a source of any other type fail here with ClassCastException.
        radioSource = (DeezerSource) MediaLibrary.getInstance().getSource(musicSourceId);

        sourceListener = new MediaSourceListener() {

            @Override
            public void onRadiosForMeResult(MediaSource.MediaResults<Radio> result) {
                onRadiosLoaded(result);
                // Unregistering after each result keeps the listener one-shot per fetch.
                radioSource.unregister(sourceListener);
            }

        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inflate root view and set error placement
        View rootView = inflater.inflate(R.layout.fragment_radios_for_me, container, false);
        // The override also attaches the retry handler to the error view.
        setupErrorView(rootView, getString(R.string.fragment_all_radios_empty_view));

        radioAdapter = new RadioAdapter(getActivity().getApplicationContext(), radioSource);

        // get reference on views
        View emptyView = rootView.findViewById(R.id.layout_empty_view);
        listView = (ListView) rootView.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) rootView.findViewById(R.id.list_fast_scroll_quickscroll);
        fastScrollLayout = rootView.findViewById(R.id.list_fast_scroll);

        // setup ListView
        listView.setEmptyView(emptyView);
        listView.setAdapter(radioAdapter);
        // Scroll events are delivered to this fragment.
        listView.setOnScrollListener(this);
        listView.setPadding(0, paddingTop, 0, 0);

        // setup fast scroller
        quickScroll.setPadding(0, paddingTop, 0, 0);
        fastScrollLayout.setPadding(paddingSide, 0, paddingSide, 0);
        quickScroll.init(4, listView, radioAdapter, 1);
        quickScroll.setHandlebarColor(getResources().getColor(R.color.platine_general_grey),
                getResources().getColor(R.color.application_orange_color),
                getResources().getColor(R.color.transparent));

        // The adapter is new with each view, so the counters restart and the first request uses
        // offset 0.
        hasMoreItems = false;

        loadedCount = 0;
        // Set to 0 before the first fetch; fetchNextRadios sets 1 as it starts.
        setLoadingState(0);
        // radioSource is declared as DeezerSource, so this test only rules out null.
        if (radioSource instanceof DeezerSource) {
            // No registration here; fetchNextRadios registers the listener itself before
            // requesting.
            onRadiosLoaded(fetchNextRadios());
        }

        return rootView;
    }

    /**
     * Appends the result items past the adapter's count. Example: 12 radios shown and a result of
     * 20 with a total of 20 add items 12 to 19, set loadedCount to 20 and hasMoreItems to false. A
     * result of 12 or fewer items appends nothing, including an empty one.
     */
    protected void onRadiosLoaded(MediaSource.MediaResults<Radio> result) {
        // only append results that are not flagged with error code 42 and bring new items
        if (result.getTotalCount() != 42
                && result.getItems().size() > radioAdapter.getCount()) {

            radioAdapter.addItems(result.getItems().subList(
                    radioAdapter.getCount(), result.getItems().size()));
            radioAdapter.notifyDataSetChanged();

            loadedCount = result.getItems().size();
            hasMoreItems = result.getTotalCount() != result.getItems().size();
        }

        // Runs for every result so the error view follows the latest total.
        updateErrorView(result.getTotalCount());
    }

    protected MediaSource.MediaResults<Radio> fetchNextRadios() {
        setLoadingState(1);
        radioSource.register(sourceListener);
        // Requests from loadedCount, so a repeat call continues after the last accepted list.
        return radioSource.getRadiosForMe(loadedCount);
    }

    @Override
    protected void setupErrorView(View rootView, String errorString) {
        super.setupErrorView(rootView, errorString);

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses the same fetch-and-append path as the first load.
                onRadiosLoaded(fetchNextRadios());
            }
        });
    }
}
