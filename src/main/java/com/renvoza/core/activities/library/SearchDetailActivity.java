package com.renvoza.core.activities.library;


import com.renvoza.core.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.renvoza.core.fragments.commons.AlbumListFragment;
import com.renvoza.core.fragments.commons.ArtistListFragment;
import com.renvoza.core.fragments.commons.PlaylistListFragment;
import com.renvoza.core.fragments.commons.TrackListFragment;

/**
 * Every result of a search in one source, for one kind of item, opened from the "more" button of a
 * search result group. The list is the library list of that kind, given the search query.
 */
public class SearchDetailActivity extends AbstractLibraryActivity {

    private static final String EXTRA_QUERY = "SearchDetailActivity.Extra.EXTRA_QUERY";
    private static final String EXTRA_MUSIC_SOURCE_ID = "SearchDetailActivity.Extra.EXTRA_MUSIC_SOURCE_ID";
    private static final String EXTRA_DATA_TYPE = "SearchDetailActivity.Extra.EXTRA_DATA_TYPE";

    protected String query;
    protected int sourceId;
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
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        // Started for a result, so a track loaded from here closes the library too.
        ((Activity) context).startActivityForResult(intent, 400);
    }

    @Override
    protected void initActivity() {
        Intent intent = getIntent();
        if (!intent.hasExtra(EXTRA_QUERY) || !intent.hasExtra(EXTRA_MUSIC_SOURCE_ID)
                || !intent.hasExtra(EXTRA_DATA_TYPE)) {
            throw new IllegalArgumentException("Missing Extras. Please use SearchDetailActivity#startForSearch2()");
        }
        query = intent.getStringExtra(EXTRA_QUERY);
        sourceId = intent.getIntExtra(EXTRA_MUSIC_SOURCE_ID, -1);
        dataType = intent.getIntExtra(EXTRA_DATA_TYPE, -1);

        setContentView(R.layout.activity_search_detail);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(query);
        }
    }

    @Override
    protected void loadContent() {
        if (getSupportFragmentManager().findFragmentById(R.id.activity_search_detail_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_search_detail_container, createResultsFragment())
                    .commit();
        }
    }

    /**
     * The list for the kind of item: data types are 100-103 for local tracks, artists, albums and
     * playlists, 500-503 for the network ones, 400/401 for SoundCloud tracks/playlists, 700 for
     * mixes, 1100 and 0 for the playlist service's tracks and playlists.
     */
    protected Fragment createResultsFragment() {
        int paddingSide = getResources().getDimensionPixelSize(R.dimen.lib_padding_side);
        switch (dataType) {
            case 100:
            case 400:
            case 500:
            case 700:
            case 1100:
                return TrackListFragment.newInstance(sourceId, query, 0, paddingSide);
            case 101:
            case 501:
                return ArtistListFragment.newInstance(sourceId, query, 0, paddingSide);
            case 102:
            case 502:
                return AlbumListFragment.newInstance(sourceId, query, 0, paddingSide);
            case 0:
            case 103:
            case 401:
            case 503:
                return PlaylistListFragment.newInstance(sourceId, query, 0, paddingSide);
            default:
                throw new IllegalArgumentException("Unsupported data type : " + dataType);
        }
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
