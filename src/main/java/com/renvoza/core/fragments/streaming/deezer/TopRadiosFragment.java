/*
 * Shows top radios from a music source chosen by id, filling a RadioAdapter. onCreate casts the
 * source to DeezerSource and builds a listener that passes one onRadiosLoaded delivery to
 * appendResults and then unregisters. loadNextPage sets the loading state, registers the listener
 * and requests radios from the current offset. onCreateView calls it for the first page, and the
 * retry button calls it again. appendResults adds only radios past the adapter's count, so a page
 * arriving both as a return value and through the listener is added once.
 */
package com.renvoza.core.fragments.streaming.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.andraskindler.quickscroll.QuickScroll;
import com.belberio.android.sdk.deezersource.library.DeezerSource;
import app.mix.source.MediaLibrary;
import com.renvoza.core.R;
import com.renvoza.core.adapters.RadioAdapter;
import com.renvoza.core.fragments.ScrollingFragment;
import com.belberio.android.sdk.multisource.datamodels.Radio;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;

public class TopRadiosFragment extends ScrollingFragment {
    /**
     * Typed as DeezerSource because loadNextPage calls getTopRadios on it directly.
     */
    protected DeezerSource radioSource;

    protected MediaSourceListener sourceListener;
    protected RadioAdapter radioAdapter;

    protected int offset;
    protected boolean hasMore;

    public static TopRadiosFragment newInstance(int musicSourceId, int paddingTop,
            int paddingSides) {
        TopRadiosFragment instance = new TopRadiosFragment();
        Bundle args = new Bundle();
        args.putInt("TopRadiosFragment.Args.ARG_MUSIC_SOURCE", musicSourceId);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSides);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (!args.containsKey("TopRadiosFragment.Args.ARG_MUSIC_SOURCE")) {
            throw new IllegalStateException(
                    "Missing arg, music source not found. Please use newInstance()");
        }

        int musicSourceId = args.getInt("TopRadiosFragment.Args.ARG_MUSIC_SOURCE");
        // The cast throws ClassCastException for any other kind of source; a null source passes
        // the cast.
        radioSource = (DeezerSource) MediaLibrary.getInstance().getSource(musicSourceId);
        // Each registration yields at most one appended delivery, since the listener unregisters
        // right after appending.
        sourceListener = new MediaSourceListener() {
            @Override
            public void onRadiosLoaded(MediaSource.MediaResults<Radio> result) {
                appendResults(result);
                radioSource.unregister(sourceListener);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_radios_for_me, container, false);

        setupEmptyView(rootView,
                getString(R.string.fragment_all_radios_empty_view));

        radioAdapter = new RadioAdapter(getActivity().getApplicationContext(), radioSource);

        View emptyView = rootView.findViewById(R.id.layout_empty_view);
        listView = (ListView) rootView.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) rootView.findViewById(R.id.list_fast_scroll_quickscroll);
        fastScrollLayout = rootView.findViewById(R.id.list_fast_scroll);

        listView.setEmptyView(emptyView);
        listView.setAdapter(radioAdapter);
        listView.setOnScrollListener(this);
        listView.setPadding(0, paddingTop, 0, 0);

        quickScroll.setPadding(0, paddingTop, 0, 0);
        fastScrollLayout.setPadding(paddingSide, 0, paddingSide, 0);

        quickScroll.init(4, listView, radioAdapter, 1);

        quickScroll.setHandlebarColor(getResources().getColor(R.color.platine_general_grey),
                getResources().getColor(R.color.application_orange_color),
                getResources().getColor(R.color.transparent)
        );

        // Loading state 0 is set before the first request, and loadNextPage then sets 1.
        setLoadingState(0);
        hasMore = false;
        offset = 0;

        // As radioSource is already a DeezerSource, this check is false only when it is null.
        if (radioSource instanceof DeezerSource) {
            radioSource.register(sourceListener);
            appendResults(loadNextPage());
        }

        return rootView;
    }

    /**
     * Unlike the other lists there is no explicit empty check, but a size above the adapter count
     * implies at least one item. Example: 0 shown, 20 returned, total 80: all 20 added, offset 20,
     * hasMore true. A total of 42 appends nothing; handleResultCode gets the total either way.
     */
    protected void appendResults(MediaSource.MediaResults<Radio> result) {
        if (result.getTotalCount() != 42 && result.getItems().size() > radioAdapter.getCount()) {
            radioAdapter.addItems(result.getItems().subList(radioAdapter.getCount(), result.getItems().size()));
            radioAdapter.notifyDataSetChanged();

            offset = result.getItems().size();
            hasMore = result.getTotalCount() != result.getItems().size();
        }
        handleResultCode(result.getTotalCount());
    }

    /**
     * Requests from offset, the count of radios already shown, with a fixed string first argument
     * of "0".
     */
    protected MediaSource.MediaResults<Radio> loadNextPage() {
        setLoadingState(1);
        radioSource.register(sourceListener);
        return radioSource.getTopRadios("0", offset);
    }

    @Override
    protected void setupEmptyView(View rootView, String message) {
        super.setupEmptyView(rootView, message);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry requests from the current offset; loadNextPage registers the listener
                // again, so an answer through it is appended too.
                appendResults(loadNextPage());
            }
        });
    }
}
