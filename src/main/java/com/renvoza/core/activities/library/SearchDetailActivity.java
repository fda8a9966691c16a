/*
 * Lists every result that one source gives for one query and one kind of item. The starter puts
 * the query, the source id and a data type into an intent. initActivity maps the data type to one
 * of four kinds, builds the matching presenter and titles the screen. loadContent then runs the
 * shared static search, which SearchActivity also uses for its pages. That search returns a
 * listener registered on the source, which onDestroy unregisters.
 */
package com.renvoza.core.activities.library;


import com.renvoza.core.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;

import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;
import app.mix.source.MediaLibrary;
import app.resources.StringResources;
import app.search.results.SearchResultsPresenter;
import app.ui.sourceresults.AlbumResultPresenter;
import app.ui.sourceresults.ArtistResultPresenter;
import app.ui.sourceresults.PlaylistResultPresenter;
import app.ui.sourceresults.TrackResultPresenter;

import com.belberio.android.sdk.multisource.datamodels.Album;
import com.belberio.android.sdk.multisource.datamodels.Artist;
import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.belberio.android.sdk.multisource.datamodels.Track;

/**
 * Every result of a search in one source, for one kind of item, opened from the "more" button of a
 * search result group: the result presenter of that kind, given the results of the query.
 */
public class SearchDetailActivity extends AbstractLibraryActivity {

    private static final String EXTRA_QUERY = "SearchDetailActivity.Extra.EXTRA_QUERY";
    private static final String EXTRA_MUSIC_SOURCE_ID = "SearchDetailActivity.Extra.EXTRA_MUSIC_SOURCE_ID";
    private static final String EXTRA_DATA_TYPE = "SearchDetailActivity.Extra.EXTRA_DATA_TYPE";

    protected String query;
    protected int sourceId;
    /**
     * The raw data type from the intent; kind is derived from it and is the value the search uses.
     */
    protected int dataType;

    /**
     * Starts the screen for the results of query in the source, of the kind of dataType (the
     * getDataType() of the items found).
     */
    public static void startForSearch2(Context context, String query, int sourceId, int dataType) {
        Intent intent = new Intent(context, SearchDetailActivity.class);
        intent.putExtra(EXTRA_QUERY, query);
        intent.putExtra(EXTRA_MUSIC_SOURCE_ID, sourceId);
        intent.putExtra(EXTRA_DATA_TYPE, dataType);
        if (!(context instanceof Activity)) {
            // A context that is not an Activity cannot start an activity inside an existing task,
            // so the flag is needed, and no result can come back.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        // Started for a result, so a track loaded from here closes the library too.
        ((Activity) context).startActivityForResult(intent, 400);
    }

    /**
     * Kind of the items listed (100 tracks, 101 artists, 102 albums, 103 playlists), their list, and
     * the listener that hands the source's later results to it.
     */
    protected int kind;
    /**
     * Set by createResultsPresenter; kind has to be set before the title is chosen below and
     * before loadContent searches.
     */
    protected SearchResultsPresenter<?> presenter;
    /**
     * Null when the source has no search for this kind; onDestroy then has nothing to unregister.
     */
    protected MediaSourceListener listener;

    @Override
    protected void initActivity() {
        Intent intent = getIntent();
        if (!intent.hasExtra(EXTRA_QUERY) || !intent.hasExtra(EXTRA_MUSIC_SOURCE_ID)
                || !intent.hasExtra(EXTRA_DATA_TYPE)) {
            // All three extras are required; the -1 defaults below are never used once this check
            // has passed.
            throw new IllegalArgumentException("Missing Extras. Please use SearchDetailActivity#startForSearch2()");
        }
        query = intent.getStringExtra(EXTRA_QUERY);
        sourceId = intent.getIntExtra(EXTRA_MUSIC_SOURCE_ID, -1);
        dataType = intent.getIntExtra(EXTRA_DATA_TYPE, -1);

        setContentView(R.layout.activity_search_detail);
        // The presenter is built before the title is chosen, because building it is what sets
        // kind.
        presenter = createResultsPresenter(MediaLibrary.getInstance().getSource(sourceId));
        ((ViewGroup) findViewById(R.id.activity_search_detail_container)).addView(presenter.getView());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The query is the format argument of each title; any kind other than 100, 101 or 102
            // gets the playlist title.
            actionBar.setTitle(getString(kind == 100 ? StringResources.activity_search_detail_title_track
                    : kind == 101 ? StringResources.activity_search_detail_title_artist
                    : kind == 102 ? StringResources.activity_search_detail_title_album
                    : StringResources.activity_search_detail_title_playlist, query));
        }
    }

    @Override
    protected void loadContent() {
        // The source is looked up again by id, so it is the same object onDestroy unregisters
        // from.
        listener = search(MediaLibrary.getInstance().getSource(sourceId), kind, query, presenter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            MediaLibrary.getInstance().getSource(sourceId).unregister(listener);
        }
    }

    /**
     * The presenter for the kind of item: data types are 100-103 for local tracks, artists, albums and
     * playlists, 500-503 for the network ones, 400/401 for SoundCloud tracks/playlists, 700 for
     * mixes, 1100 and 0 for the playlist service's tracks and playlists.
     */
    protected SearchResultsPresenter<?> createResultsPresenter(MediaSource source) {
        // Several data types share one kind. Example: 502 sets kind 102 and gives an
        // AlbumResultPresenter. Any type not listed throws, so the screen cannot open.
        switch (dataType) {
            case 100:
            case 400:
            case 500:
            case 700:
            case 1100:
                kind = 100;
                return new TrackResultPresenter(this, source);
            case 101:
            case 501:
                kind = 101;
                return new ArtistResultPresenter(this, source);
            case 102:
            case 502:
                kind = 102;
                return new AlbumResultPresenter(this, source);
            case 0:
            case 103:
            case 401:
            case 503:
                kind = 103;
                return new PlaylistResultPresenter(this, source);
            default:
                throw new IllegalArgumentException("Unsupported data type : " + dataType);
        }
    }

    /**
     * Searches the source for one kind of item (100 tracks, 101 artists, 102 albums, 103 playlists)
     * and hands the results of the query to the presenter: those the source returns at once, then
     * those it sends its listeners. Returns the listener registered on the source, or null when the
     * source has no search for that kind.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static MediaSourceListener search(final MediaSource source, final int kind, final String query,
                                             final SearchResultsPresenter presenter) {
        MediaSource.MediaResults results;
        try {
            if (kind == 100) {
                // Every search asks for the first page, at 0; any kind other than 100, 101 or 102
                // searches playlists.
                results = source.searchTracks(query, 0);
            } else if (kind == 101) {
                results = source.searchArtists(query, 0);
            } else if (kind == 102) {
                results = source.searchAlbums(query, 0);
            } else {
                results = source.searchPlaylists(query, 0);
            }
        } catch (UnsupportedOperationException e) {
            // The source has no search for this kind of item
            return null;
        }
        MediaSourceListener listener = new MediaSourceListener() {
            @Override
            public void onTracksSearched(MediaSource.MediaResults<Track> results) {
                show(100, results);
            }

            @Override
            public void onArtistsSearched(MediaSource.MediaResults<Artist> results) {
                show(101, results);
            }

            @Override
            public void onAlbumsSearched(MediaSource.MediaResults<Album> results) {
                show(102, results);
            }

            @Override
            public void onPlaylistsSearched(MediaSource.MediaResults<Playlist> results) {
                show(103, results);
            }

            // A source calls every registered listener for every kind, including those for other
            // searches on it. Example: a kind-101 listener for "abba" drops onTracksSearched (100
            // != 101). It also drops any results whose previous page url does not equal its query.
            private void show(int resultKind, MediaSource.MediaResults results) {
                if (resultKind == kind && query.equals(results.getPreviousPageUrl())) {
                    presenter.setResults(source.getId(), results);
                }
            }
        };
        // The listener is registered before the first results reach the presenter. The results
        // carry the source's id, so the presenter can tell them apart from other sources' results.
        source.register(listener);
        presenter.setResults(source.getId(), results);
        return listener;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
