/*
 * Shows one Deezer radio: its cover and name, and a list of its tracks that grows as the user
 * scrolls. The static starters put the radio's id, name and cover address and the library's id
 * into an intent. onCreateContent looks the library up again by that id and loads the first page
 * at offset 0. onTracksLoaded appends only the tracks not yet shown and updates trackOffset and
 * hasMoreTracks. onScroll asks for the next page from trackOffset while hasMoreTracks holds and
 * the last rows are on screen.
 */
package com.renvoza.core.activities.library;


import com.renvoza.core.R;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import app.library.adapter.TrackListAdapter;
import app.mix.model.MediaSource;
import app.mix.source.MediaLibrary;

import com.belberio.android.sdk.deezersource.library.DeezerLibrary;
import com.belberio.android.sdk.multisource.datamodels.Radio;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.core.activities.library.utils.LibListActivity;

import java.util.ArrayList;

/**
 * Shows a Deezer radio: its cover and name above the tracks the radio plays, loaded page by page
 * from the Deezer catalogue.
 */
public class RadioActivity extends LibListActivity implements AbsListView.OnScrollListener {

    private static final String EXTRA_RADIO_ID = "RadioActivity.Extra.EXTRA_RADIO_ID";
    private static final String EXTRA_RADIO_NAME = "RadioActivity.Extra.EXTRA_RADIO_NAME";
    private static final String EXTRA_RADIO_COVER = "RadioActivity.Extra.EXTRA_RADIO_COVER";
    /**
     * Only the library's id travels in the intent; onCreateContent turns it back into the
     * DeezerLibrary through MediaLibrary.
     */
    private static final String EXTRA_MUSIC_SOURCE_ID = "RadioActivity.Extra.EXTRA_MUSIC_SOURCE_ID";

    protected DeezerLibrary deezerLibrary;
    protected String radioId;
    protected TrackListAdapter adapter;
    /**
     * Number of tracks shown so far, which is also the offset of the next page to request.
     */
    protected int trackOffset;
    /**
     * Stays false until a page reports a total count larger than the tracks loaded, so scrolling
     * never loads before the first page has arrived.
     */
    protected boolean hasMoreTracks;

    public static void startForRadio(Context context, Radio radio, DeezerLibrary deezerLibrary) {
        startForResult(context, createIntent(context, radio, deezerLibrary), null);
    }

    /**
     * Same as {@link #startForRadio}, the cover view of the row flying to the cover of the screen.
     */
    public static void startForRadioWithTransition(Context context, Radio radio, DeezerLibrary deezerLibrary, View view) {
        startForResult(context, createIntent(context, radio, deezerLibrary), view);
    }

    private static Intent createIntent(Context context, Radio radio, DeezerLibrary deezerLibrary) {
        Intent intent = new Intent(context, RadioActivity.class);
        intent.putExtra(EXTRA_RADIO_ID, radio.getDataId());
        intent.putExtra(EXTRA_RADIO_NAME, radio.getRadioName());
        // The cover is requested at the cover_big size in both dimensions, so the address put in
        // the intent is for a square image.
        int coverSize = context.getResources().getDimensionPixelSize(R.dimen.cover_big);
        intent.putExtra(EXTRA_RADIO_COVER, radio.getCover(coverSize, coverSize));
        intent.putExtra(EXTRA_MUSIC_SOURCE_ID, deezerLibrary.getId());
        return intent;
    }

    @Override
    protected void onCreateContent() {
        setContentView(R.layout.activity_radio);
        Intent intent = getIntent();
        // The name and cover extras are not checked; only the id and the source id are needed to
        // load tracks.
        if (!intent.hasExtra(EXTRA_RADIO_ID) || !intent.hasExtra(EXTRA_MUSIC_SOURCE_ID)) {
            throw new IllegalArgumentException("Missing Extras. Please use RadioActivity#startForRadio()");
        }
        radioId = intent.getStringExtra(EXTRA_RADIO_ID);
        MediaSource source = MediaLibrary.getInstance().getSource(intent.getIntExtra(EXTRA_MUSIC_SOURCE_ID, -1));
        // The instanceof test also rejects a null source, e.g. an id that MediaLibrary no longer
        // holds or the -1 default.
        if (!(source instanceof DeezerLibrary)) {
            throw new IllegalStateException("Radios need the Deezer source. Found: " + source);
        }
        deezerLibrary = (DeezerLibrary) source;

        setupActionBar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(intent.getStringExtra(EXTRA_RADIO_NAME));
        }

        listView = (ListView) findViewById(R.id.activity_radio_list_view);
        ((TextView) findViewById(R.id.activity_radio_name)).setText(intent.getStringExtra(EXTRA_RADIO_NAME));
        // The cover is loaded from the address in the intent, with ic_cover_bg shown until it
        // arrives; the request is built first and only then given its placeholder and target view.
        DrawableTypeRequest coverRequest = Glide.with(getApplicationContext()).load(intent.getStringExtra(EXTRA_RADIO_COVER));
        coverRequest.placeholder(R.drawable.ic_cover_bg);
        coverRequest.into((ImageView) findViewById(R.id.activity_radio_cover));

        // The list starts empty, so adapter.getCount() is 0 and the first page is appended whole.
        adapter = new TrackListAdapter(this, new ArrayList<Track>(), this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        hasMoreTracks = false;
        trackOffset = 0;
        // getRadioTracks returns its results directly, so the first page is added before
        // onCreateContent returns.
        onTracksLoaded(deezerLibrary.getRadioTracks(radioId, trackOffset));
    }

    /**
     * Results hold every track loaded so far; only those beyond the rows shown are added. A failed
     * page (42) adds nothing.
     */
    protected void onTracksLoaded(MediaSource.MediaResults<Track> result) {
        if (result.getTotalCount() != 42 && result.getItems().size() > adapter.getCount()) {
            // Example: 25 rows shown and 50 items returned appends items 25 to 49 and sets
            // trackOffset to 50. With a total count of 120, more remain; with a total of 50,
            // hasMoreTracks turns false.
            adapter.addTracks(result.getItems().subList(adapter.getCount(), result.getItems().size()));
            adapter.notifyDataSetChanged();
            trackOffset = result.getItems().size();
            // When a page adds no items, neither trackOffset nor hasMoreTracks changes.
            hasMoreTracks = result.getTotalCount() != result.getItems().size();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The adapter is told whether scrolling has stopped, and on stopping every visible row is
        // bound again in idle mode.
        adapter.setScrollIdle(scrollState == SCROLL_STATE_IDLE);
        if (scrollState == SCROLL_STATE_IDLE) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: 25 rows, 10 visible and the last visible at position 15 gives 15 >= 25 - 10, so
        // the next page is requested from trackOffset.
        if (hasMoreTracks && totalItemCount >= visibleItemCount
                && view.getLastVisiblePosition() >= totalItemCount - visibleItemCount) {
            onTracksLoaded(deezerLibrary.getRadioTracks(radioId, trackOffset));
        }
        // The first visible position goes to the base class on every scroll event, whether or not
        // a page was loaded.
        onListScrolled(firstVisibleItem);
    }
}
