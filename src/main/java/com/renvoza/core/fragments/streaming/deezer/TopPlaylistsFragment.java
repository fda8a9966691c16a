/*
 * Lists the top playlists for one genre id in a PlaylistLibraryAdapter, filled from a music source
 * chosen by id. newInstance stores the source id, genre id and paddings, and onCreate validates
 * and reads them. onCreate also builds a listener that passes one onPlaylistsLoaded delivery to
 * appendResults before unregistering. onCreateView builds the list, registers the listener and
 * requests the first page from a DeezerSource, appending the returned results as well.
 * appendResults adds only playlists beyond those already shown and advances offset for later
 * requests.
 */
package com.renvoza.core.fragments.streaming.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.andraskindler.quickscroll.QuickScroll;
import com.belberio.android.sdk.deezersource.library.DeezerSource;
import app.mix.source.MediaLibrary;
import com.renvoza.core.R;
import app.library.adapter.PlaylistLibraryAdapter;
import com.renvoza.core.fragments.ScrollingFragment;
import com.belberio.android.sdk.multisource.datamodels.Playlist;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;

/**
 * Display a list of playlists associated to the specified genre id
 */
public class TopPlaylistsFragment extends ScrollingFragment {
    protected MediaSource musicSource;
    protected MediaSourceListener sourceListener;
    protected PlaylistLibraryAdapter playlistAdapter;

    protected String genreId;

    protected int offset;
    protected boolean hasMore;

    /**
     * The padding values travel under ScrollingFragment keys; the source and genre keys are the
     * ones onCreate requires.
     */
    public static TopPlaylistsFragment newInstance(int musicSourceId,
            String genreId, int paddingTop, int paddingSides) {
        TopPlaylistsFragment instance = new TopPlaylistsFragment();
        Bundle args = new Bundle();
        args.putInt("TopPlaylistsFragment.Args.ARG_MUSIC_SOURCE", musicSourceId);
        args.putString("TopPlaylistsFragment.ARG_GENRE_ID", genreId);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSides);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Throws IllegalStateException when either key is absent; a key stored with a null genre
        // id still counts as present.
        if (!args.containsKey("TopPlaylistsFragment.Args.ARG_MUSIC_SOURCE") ||
                !args.containsKey("TopPlaylistsFragment.ARG_GENRE_ID")) {
            throw new IllegalStateException(
                    "Missing arg, music source or genre Id not found. Please use newInstance()");
        }

        genreId = args.getString("TopPlaylistsFragment.ARG_GENRE_ID");

        int musicSourceId = args.getInt("TopPlaylistsFragment.Args.ARG_MUSIC_SOURCE");
        musicSource = MediaLibrary.getInstance().getSource(musicSourceId);
        // Removes itself after the first delivery, so another answer through it needs a new
        // registration.
        sourceListener = new MediaSourceListener() {
            @Override
            public void onPlaylistsLoaded(MediaSource.MediaResults<Playlist> result) {
                appendResults(result);
                musicSource.unregister(sourceListener);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_playlists, container, false);

        playlistAdapter = new PlaylistLibraryAdapter(getActivity().getApplicationContext(), musicSource);

        View emptyView = rootView.findViewById(R.id.layout_empty_view);
        listView = (ListView) rootView.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) rootView.findViewById(R.id.list_fast_scroll_quickscroll);
        fastScrollLayout = rootView.findViewById(R.id.list_fast_scroll);

        // Fast scroll and the scrollbar are disabled on the list, and QuickScroll below gets the
        // same top padding as the list.
        listView.setFastScrollEnabled(false);
        listView.setFastScrollAlwaysVisible(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setEmptyView(emptyView);
        listView.setAdapter(playlistAdapter);
        listView.setOnScrollListener(this);
        listView.setPadding(0, paddingTop, 0, 0);
        quickScroll.setPadding(0, paddingTop, 0, 0);

        fastScrollLayout.setPadding(paddingSide, 0, paddingSide, 0);

        quickScroll.init(4, this.listView, this.playlistAdapter, 1);

        quickScroll.setHandlebarColor(getResources().getColor(R.color.platine_general_grey),
                getResources().getColor(R.color.application_orange_color),
                getResources().getColor(R.color.transparent)
        );

        // Each new view starts paging at 0, matching the fresh adapter built above.
        hasMore = false;
        offset = 0;

        // loadNextPage casts to DeezerSource, hence the type check; registering first lets an
        // answer via onPlaylistsLoaded reach appendResults.
        if (musicSource instanceof DeezerSource) {
            musicSource.register(sourceListener);
            appendResults(loadNextPage());
        }

        return rootView;
    }

    /**
     * Adds the slice of the result from the adapter's current count to its end, so a result
     * repeating earlier playlists adds only the new ones. Example: 10 shown, 40 returned, total
     * 60: playlists 10 to 39 are added, offset becomes 40, hasMore stays true. Results with a
     * total of 42 or no new items change nothing.
     */
    protected void appendResults(MediaSource.MediaResults<Playlist> result) {
        if (result.getTotalCount() != 42 && result.getItems().size() > 0
                && result.getItems().size() > playlistAdapter.getCount()) {
            playlistAdapter.addItems(result.getItems().subList(playlistAdapter.getCount(), result.getItems().size()));
            playlistAdapter.notifyDataSetChanged();

            offset = result.getItems().size();
            hasMore = result.getTotalCount() != result.getItems().size();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Sets the adapter's idle flag from the scroll state, redrawing on idle, and forwards the
        // event to scrollStateListener when present.
        if (scrollState == SCROLL_STATE_IDLE) {
            playlistAdapter.setScrollIdle(true);
            playlistAdapter.notifyDataSetChanged();
        } else {
            playlistAdapter.setScrollIdle(false);
        }

        if (scrollStateListener != null) {
            scrollStateListener.onScrollStateChanged(view, scrollState);
        }
    }

    private MediaSource.MediaResults<Playlist> loadNextPage() {
        // Requests from offset, the number of playlists already appended.
        return ((DeezerSource) musicSource).getTopPlaylists(genreId, offset);
    }

    @Override
    protected void setupEmptyView(View rootView, String message) {
        super.setupEmptyView(rootView, message);
        // The retry click requests again from the current offset and appends what returns.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendResults(loadNextPage());
            }
        });
    }
}
