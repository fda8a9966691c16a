/*
 * Shows the genres of a media source, whose id comes from the fragment arguments, in a list with a
 * fast-scroll handle. onCreate looks up the source and builds one listener. onCreateView builds
 * the adapter and list, then calls fetchGenres, which registers that listener and asks the source,
 * cast to SoundcloudSource, for genres. The page returned by that call goes to appendGenres at
 * once. A page delivered later through the listener goes through the same appendGenres, after
 * which the listener unregisters itself. The retry view repeats the fetch-and-append, and
 * onDestroyView unregisters the listener.
 */
package com.renvoza.core.fragments.streaming.soundcloud;


import com.renvoza.core.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.andraskindler.quickscroll.QuickScroll;
import app.soundcloud.SoundcloudSource;
import com.renvoza.core.adapters.genres.GenreAdapter;
import com.renvoza.core.fragments.ScrollingFragment;
import app.mix.model.MediaSource;
import app.mix.model.MediaSource.MediaResults;
import app.mix.model.MediaSourceListener;
import app.mix.source.MediaLibrary;
import com.belberio.android.sdk.multisource.datamodels.Genre;

public class CategoriesGenreFragment extends ScrollingFragment {

    /* -----------------------------------------
     Attributes
     --------------------------------------------*/
    protected MediaSource musicSource;
    protected MediaSourceListener musicSourceCallback;

    protected GenreAdapter genreAdapter;

    /**
     * True while the last appended page's total count differs from the number of items it holds;
     * set back to false each time a view is created.
     */
    protected boolean hasMoreItems;
    /**
     * Item count of the last page that was appended.
     */
    protected int itemOffset;

    /* -----------------------------------------
     Inherited methods, interface methods (Override + Interfaces)
     --------------------------------------------*/

    /**
     * {@inheritDoc}
     *
     * @param savedInstanceState {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The source id must be stored under this exact key, so a fragment built without it fails
        // here in onCreate.
        if (!arguments.containsKey("CategoriesGenreFragment.Args.ARG_MUSIC_SOURCE")) {
            throw new IllegalStateException("Missing arg, music source not found. Please use newInstance()");
        }

        int musicSourceId = arguments.getInt("CategoriesGenreFragment.Args.ARG_MUSIC_SOURCE");

        // Get Musicsource
        this.musicSource = MediaLibrary.getInstance().getSource(musicSourceId);

        // One listener object is kept for the fragment's lifetime so that every register and
        // unregister call refers to the same instance.
        this.musicSourceCallback = new MediaSourceListener() {
            @Override
            public void onGenresLoaded(MediaResults<Genre> genrePage) {
                appendGenres(genrePage);
                // Unregistering after the first delivery means each registration serves one page;
                // fetchGenres registers again before the next request.
                musicSource.unregister(musicSourceCallback);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_categories_genre, container, false);
        setupEmptyView(view, getString(R.string.fragment_genre_empty_view));
        // The adapter is given the application context rather than the activity.
        this.genreAdapter = new GenreAdapter(getActivity().getApplicationContext(), this.musicSource, 0);

        View emptyView = view.findViewById(R.id.layout_empty_view);
        this.listView = (ListView) view.findViewById(R.id.list_fast_scroll_list);
        this.quickScroll = (QuickScroll) view.findViewById(R.id.list_fast_scroll_quickscroll);
        this.fastScrollLayout = view.findViewById(R.id.list_fast_scroll);


        /* Apply emptyView */
        this.listView.setEmptyView(emptyView);

        /* Configure ListView */

        this.listView.setAdapter(this.genreAdapter);
        this.listView.setOnScrollListener(this);

        this.listView.setPadding(0, this.paddingTop, 0, 0);
        this.quickScroll.setPadding(0, this.paddingTop, 0, 0);
        this.fastScrollLayout.setPadding(this.paddingSide, 0, this.paddingSide, 0);

        this.quickScroll.init(4,
                this.listView,
                this.genreAdapter,
                1);
        this.quickScroll.setHandlebarColor(getResources().getColor(R.color.platine_general_grey),
                getResources().getColor(R.color.application_orange_color),
                getResources().getColor(R.color.transparent));

        // Paging state is reset before the first fetch because a recreated view gets a new adapter
        // while these fields keep their old values.
        this.hasMoreItems = false;
        this.itemOffset = 0;
        // The page returned by the call is appended now; if the same page also arrives through the
        // listener, appendGenres adds nothing for items the adapter already holds.
        this.appendGenres(fetchGenres());

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops a late genre callback from touching an adapter whose view is
        // gone.
        musicSource.unregister(musicSourceCallback);
        super.onDestroyView();
    }

    /**
     * Treats each page as the whole list so far and adds only the tail beyond what the adapter
     * holds: with 20 genres shown and a page of 35, items 20 to 34 are added, and a page of 20 or
     * fewer adds nothing. A total count of 42 skips the append, but handleResultCode receives the
     * total count in every case.
     */
    protected void appendGenres(MediaResults<Genre> genrePage) {

        // 42: the result must not be used
        if (genrePage.getTotalCount() != 42) {
            if (genrePage.getItems().size() > this.genreAdapter.getCount()) {
                this.genreAdapter.addItems(genrePage.getItems().subList(this.genreAdapter.getCount(),
                        genrePage.getItems().size()));
                this.genreAdapter.notifyDataSetChanged();
                this.itemOffset = genrePage.getItems().size();
                // Example: total 50 with 35 items gives true, and total 35 with 35 items gives
                // false.
                this.hasMoreItems = genrePage.getTotalCount() != genrePage.getItems().size();
            }
        }

        handleResultCode(genrePage.getTotalCount());
    }

    /**
     * The listener is registered before the request so that it is in place for any result the
     * source delivers asynchronously; the cast throws ClassCastException for any source that is
     * not a SoundcloudSource.
     */
    final MediaResults<Genre> fetchGenres() {
        musicSource.register(musicSourceCallback);
        return ((SoundcloudSource) musicSource).getGenres();
    }

    @Override
    protected void setupEmptyView(View view, String emptyMessage) {
        super.setupEmptyView(view, emptyMessage);

        // Retry reruns the same fetch-and-append as the first load, so a retry after a partial
        // load only adds the missing tail.
        this.retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendGenres(fetchGenres());
            }
        });
    }
}
