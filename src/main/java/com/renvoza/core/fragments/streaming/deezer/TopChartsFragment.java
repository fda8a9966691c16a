/*
 * Shows the genre list of a music source, chosen by id, in a GenreAdapter, and can open
 * RecommendationActivity from a clicked view. onCreate reads the source and makes a listener that
 * passes one onGenresLoaded delivery to appendResults and then unregisters. loadNextPage registers
 * the listener again and requests genres from the current offset. onCreateView builds the list and
 * loads the first page when the source is a DeezerSource, and the retry button repeats
 * loadNextPage. Both the returned results and the listener's delivery go through appendResults,
 * which skips items the adapter already has.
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
import com.renvoza.core.activities.library.deezer.RecommendationActivity;
import com.renvoza.core.adapters.genres.GenreAdapter;
import com.renvoza.core.fragments.ScrollingFragment;
import com.belberio.android.sdk.multisource.datamodels.Genre;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;

public class TopChartsFragment extends ScrollingFragment implements View.OnClickListener {
    protected MediaSource musicSource;
    protected MediaSourceListener sourceListener;
    protected GenreAdapter genreAdapter;

    protected int offset;
    protected boolean hasMore;

    /**
     * Unlike the genre-specific fragments, only the source id and paddings are stored; onCreate
     * throws IllegalStateException if the source key is missing.
     */
    public static TopChartsFragment newInstance(int musicSourceId, int paddingTop,
            int paddingSides) {
        TopChartsFragment instance = new TopChartsFragment();
        Bundle args = new Bundle();
        args.putInt("TopChartsFragment.Args.ARG_MUSIC_SOURCE", musicSourceId);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSides);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (!args.containsKey("TopChartsFragment.Args.ARG_MUSIC_SOURCE")) {
            throw new IllegalStateException(
                    "Missing arg, music source not found. Please use newInstance()");
        }

        int musicSourceId = args.getInt("TopChartsFragment.Args.ARG_MUSIC_SOURCE");
        musicSource = MediaLibrary.getInstance().getSource(musicSourceId);
        // Unregisters after appending, so only one delivery is taken per call to loadNextPage.
        sourceListener = new MediaSourceListener() {
            @Override
            public void onGenresLoaded(MediaSource.MediaResults<Genre> result) {
                appendResults(result);
                musicSource.unregister(sourceListener);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_top_charts, container, false);

        setupEmptyView(rootView,
                getString(R.string.fragment_all_tracks_empty_view));

        genreAdapter = new GenreAdapter(getActivity().getApplicationContext(), musicSource, 1);

        View emptyView = rootView.findViewById(R.id.layout_empty_view);
        listView = (ListView) rootView.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) rootView.findViewById(R.id.list_fast_scroll_quickscroll);
        fastScrollLayout = rootView.findViewById(R.id.list_fast_scroll);

        // The list keeps its platform scroll settings here; top padding goes to the list and
        // QuickScroll, side padding to the wrapper layout.
        listView.setEmptyView(emptyView);
        listView.setAdapter(genreAdapter);
        listView.setOnScrollListener(this);
        listView.setPadding(0, paddingTop, 0, 0);

        quickScroll.setPadding(0, paddingTop, 0, 0);
        fastScrollLayout.setPadding(paddingSide, 0, paddingSide, 0);

        quickScroll.init(4, listView, genreAdapter, 1);

        quickScroll.setHandlebarColor(getResources().getColor(R.color.platine_general_grey),
                getResources().getColor(R.color.application_orange_color),
                getResources().getColor(R.color.transparent)
        );

        // Paging starts over with each new view to match the new, empty adapter.
        hasMore = false;
        offset = 0;

        // Loading state 0 is set before the first request, and loadNextPage then switches it with
        // setLoadingState(1).
        setLoadingState(0);
        if (musicSource instanceof DeezerSource) {
            appendResults(loadNextPage());
        }

        return rootView;
    }

    /**
     * Registers the listener on every call because it drops itself after one delivery, then asks
     * for genres starting at offset.
     */
    private MediaSource.MediaResults<Genre> loadNextPage() {
        setLoadingState(1);
        musicSource.register(sourceListener);
        return ((DeezerSource) musicSource).getGenres(offset);
    }

    /**
     * Items past the adapter's count are added; since the count is never negative, a list larger
     * than it is also non-empty. Example: 0 shown, 25 returned, total 25: all 25 added, offset 25,
     * hasMore false. A total of 42 adds nothing, and the total is passed to handleResultCode in
     * every case.
     */
    protected void appendResults(MediaSource.MediaResults<Genre> result) {
        if (result.getTotalCount() != 42 && result.getItems().size() > genreAdapter.getCount()
                && genreAdapter.getCount() < result.getItems().size()) {
            genreAdapter.addItems(result.getItems().subList(genreAdapter.getCount(), result.getItems().size()));
            genreAdapter.notifyDataSetChanged();

            offset = result.getItems().size();
            hasMore = result.getTotalCount() != result.getItems().size();
        }
        handleResultCode(result.getTotalCount());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.deezer_recommandation) {
            RecommendationActivity.launch(getActivity(), musicSource);
        } else {
            throw new IllegalArgumentException("View clicked not supported. Found : " + v);
        }
    }

    @Override
    protected void setupEmptyView(View rootView, String message) {
        super.setupEmptyView(rootView, message);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendResults(loadNextPage());
            }
        });
    }
}
