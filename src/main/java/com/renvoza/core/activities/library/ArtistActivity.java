/*
 * Shows one artist's albums and their tracks in an expandable list, with a cover header that
 * either clips and slides up as the list scrolls or sits inside the list as a row over a blurred
 * background. The static start methods pack the artist id, type, name, cover and source id into
 * the intent. initContent checks those extras, resolves the MediaSource by id, builds the views
 * and listener, and loads the first album page. Later album and track pages arrive through the
 * listener, which is registered only between onResume and onPause. Menu actions hand every track
 * in the adapter to the adding, playlist or import helpers.
 */
package com.renvoza.core.activities.library;


import com.renvoza.core.R;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import app.mix.source.MediaLibrary;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;
import app.media.source.RemoteMediaSource;
import app.resources.AppSettings;
import app.resources.Menus;
import app.resources.StringResources;
import app.util.BitmapBlur;
import app.util.TrackImporter;
import app.mix.encoding.TrackAddUtils;
import app.listeners.PlaybackListener;
import app.dranera.DraneraManager;
import app.dranera.PlaylistAddingManager;
import app.library.adapter.ExpandableAlbumAdapter;

import com.belberio.android.sdk.multisource.datamodels.Album;
import com.belberio.android.sdk.multisource.datamodels.Artist;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.core.activities.library.utils.LibListActivity;
import com.renvoza.core.ui.dialog.CreatePlaylistDialog;
import com.renvoza.core.ui.dialog.TextInputDialog;
import com.nineoldandroids.view.ViewHelper;

public class ArtistActivity extends LibListActivity implements
        AbsListView.OnScrollListener,
        View.OnClickListener,
        TextInputDialog.ReorderCallback {

    /**
     * Intent extra keys written by both start methods and required by checkExtras; each key is
     * prefixed with the activity name to keep it distinct from other keys in the intent.
     */
    private static class Extra {
        private static final String EXTRA_ARTIST_ID = "ArtistActivity.Extra.EXTRA_ARTIST_ID";
        private static final String EXTRA_ARTIST_TYPE = "ArtistActivity.Extra.EXTRA_ARTIST_TYPE";
        private static final String EXTRA_ARTIST_NAME = "ArtistActivity.Extra.EXTRA_ARTIST_NAME";
        private static final String EXTRA_ARTIST_COVER = "ArtistActivity.Extra.EXTRA_ARTIST_COVER";
        private static final String EXTRA_MUSIC_SOURCE_ID =
                "ArtistActivity.Extra.EXTRA_MUSIC_SOURCE_ID";
    }

    /**
     * Request code used by both start methods when this screen is started for a result.
     */
    private static final int REQUEST_CODE = 200;


    /**
     * Top padding of the list in pixels, read only for the clipping header layout; onScroll
     * subtracts the first child's top from it to measure how far the list has scrolled.
     */
    protected float listPaddingTop;
    protected ExpandableAlbumAdapter adapter;
    protected MediaSourceListener sourceListener;
    protected MediaSource source;
    protected Toast toast;

    protected ImageView contentBackgroundCover;

    /**
     * Largest distance in pixels the clipping header moves up, and the divisor that turns scroll
     * distance into a 0 to 1 rate in onScroll.
     */
    protected float maxHeaderScroll;
    protected View clippingHeader;
    protected View clippingHeaderBottomBorder;
    protected ImageView headerCover;
    protected TextView artistNameView;

    private TrackAddUtils.TrackAddCallback trackAddCallback;

    /**
     * Set in setupViews so the first onScroll call positions the header even when the first
     * visible position is not 0; cleared once a first child exists to measure.
     */
    protected boolean pendingScrollInit;

    /**
     * Start Artist Activity for a special artist.
     *
     * @param context the current context
     * @param artist the artist to show
     * @param source the source
     */
    public static void startForArtist(Context context, Artist artist, MediaSource source) {
        // The cover is requested at the cover_big size for both width and height and passed as an
        // extra that setupViews reads back as a string.
        Intent intent = new Intent(context, ArtistActivity.class);

        intent.putExtra(Extra.EXTRA_ARTIST_ID, artist.getDataId());
        intent.putExtra(Extra.EXTRA_ARTIST_TYPE, artist.getDataType());
        intent.putExtra(Extra.EXTRA_ARTIST_NAME, artist.getArtistName());
        intent.putExtra(Extra.EXTRA_ARTIST_COVER, artist.getCover(
                context.getResources().getDimensionPixelSize(R.dimen.cover_big),
                context.getResources().getDimensionPixelSize(R.dimen.cover_big)));
        intent.putExtra(Extra.EXTRA_MUSIC_SOURCE_ID, source.getId());

        // A context that is not an activity has no task to join, so the new screen needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Start Artist Activity for a special artist with a shared element transition between the
     * current and the detail activity.
     *
     * @param context the current context
     * @param artist the artist to show
     * @param source the source
     * @param coverView the cover view
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void startForArtistWithTransition(Context context,
            Artist artist,
            MediaSource source,
            View coverView) {
        Intent intent = new Intent(context, ArtistActivity.class);

        // An empty bundle is the fallback options when no scene transition can be built, either
        // before Lollipop or from a context that is not an activity.
        Bundle options = new Bundle();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context instanceof Activity) {
            // The cover view is paired with the shared transition name, so the framework animates
            // it into the view with the same name on the new screen.
            Pair<View, String> pair = Pair.create(coverView,
                    context.getString(StringResources.picture_transition_name));
            options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                    pair).toBundle();
        }

        intent.putExtra(Extra.EXTRA_ARTIST_ID, artist.getDataId());
        intent.putExtra(Extra.EXTRA_ARTIST_TYPE, artist.getDataType());
        intent.putExtra(Extra.EXTRA_ARTIST_NAME, artist.getArtistName());
        intent.putExtra(Extra.EXTRA_ARTIST_COVER, artist.getCover(
                context.getResources().getDimensionPixelSize(R.dimen.cover_big),
                context.getResources().getDimensionPixelSize(R.dimen.cover_big)));
        intent.putExtra(Extra.EXTRA_MUSIC_SOURCE_ID, source.getId());

        // A context that is not an activity cannot receive results, so it starts with
        // startActivity and returns before the result-based call.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent, options);
            return;
        }

        ((Activity) context).startActivityForResult(intent, REQUEST_CODE, options);
    }

    /**
     * Check the extras of the intent and throws an exception if they are missing.
     *
     * @param intent the current intent
     */
    protected void checkExtras(Intent intent) {
        // All five extras must be present, and initContent calls this before reading any of them.
        // A launch that skipped the start methods therefore fails at once instead of later on null
        // values.
        if (!intent.hasExtra(Extra.EXTRA_ARTIST_TYPE)
                || !intent.hasExtra(Extra.EXTRA_ARTIST_ID)
                || !intent.hasExtra(Extra.EXTRA_ARTIST_NAME)
                || !intent.hasExtra(Extra.EXTRA_ARTIST_COVER)
                || !intent.hasExtra(Extra.EXTRA_MUSIC_SOURCE_ID)) {
            throw new IllegalArgumentException(
                    "Missing extras. Please use ArtistActivity#startForArtist().");
        }
    }

    /**
     * Init all views of the artist screen (list and header).
     */
    protected void initViews() {
        // isListHeaderLayout picks the layout: either a separate clipping header above the list,
        // or a header row inflated into the list.
        listView = (ListView) findViewById(R.id.activity_artist_list_view);

        if (!isListHeaderLayout) {
            headerCover = (ImageView) findViewById(R.id.activity_artist_clipping_header_cover);
            // Tints the header cover with the black_50 color so the artist name drawn over it
            // stays readable.
            headerCover.setColorFilter(
                    ContextCompat.getColor(headerCover.getContext(), R.color.black_50));

            clippingHeaderBottomBorder = findViewById(
                    R.id.activity_artist_clipping_header_bottom_border);
            clippingHeader = findViewById(R.id.activity_artist_clipping_header);
            artistNameView = (TextView) findViewById(
                    R.id.activity_artist_clipping_header_artist_name);
        } else {
            // The header is inflated against the list without being attached (false), so the
            // list's layout params apply; addHeaderView then makes it the first row.
            View headerView = LayoutInflater.from(this).inflate(
                    R.layout.activity_artist_header, listView, false);
            listView.addHeaderView(headerView);

            headerCover = (ImageView) headerView.findViewById(
                    R.id.activity_artist_header_cover);
            artistNameView = (TextView) headerView.findViewById(
                    R.id.activity_artist_header_artist_name);

            // In this layout a tinted, blurred copy of the cover is drawn behind the list.
            contentBackgroundCover = (ImageView) findViewById(
                    R.id.activity_artist_content_background_cover);
            contentBackgroundCover.setColorFilter(
                    ContextCompat.getColor(headerCover.getContext(), R.color.black_40));
        }
    }

    /**
     * Cancels any toast still showing and drops the reference; onPause calls this so no message
     * from this screen outlives it.
     */
    protected void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
        toast = null;
    }

    protected void initListener() {
        // The callbacks reach this listener only while it is registered, that is between onResume
        // and onPause.
        sourceListener = new MediaSourceListener() {

            @Override
            public void onTracksRetrieved(MediaSource.MediaResults<Track> trackResults) {
                adapter.updateAlbumTracks(trackResults);
                adapter.notifyDataSetChanged();

                // Another page is requested only while fewer tracks have been received than the
                // reported total, which the results carry as their offset (the total count holds
                // the load state). Without this check the listener would keep re-requesting after
                // the last page.
                if (trackResults.getOffset() > trackResults.getItems().size()) {
                    // The next page is requested with the results' previous-page URL and, as the
                    // offset, the number of items received so far.
                    source.getTracksForAlbum(
                            trackResults.getPreviousPageUrl(),
                            trackResults.getItems().size());
                }
            }

            @Override
            public void onAlbumForArtistLoaded(
                    MediaSource.MediaResults<Album> albumMediaResults) {
                // Album results that arrive later go through the same path as the first page,
                // which initContent loads.
                loadAlbums(albumMediaResults);
            }
        };
    }

    /**
     * Load all albums of the current artist.
     *
     * @param albumResults the album result to load
     */
    protected void loadAlbums(MediaSource.MediaResults<Album> albumResults) {
        // Results flagged with status 42 are ignored.
        if (albumResults.getTotalCount() != 42) {
            // The adapter is cleared before it is refilled, so each accepted album result replaces
            // the list instead of appending to it.
            adapter.clear();
        } else {
            return;
        }

        for (Album album : albumResults.getItems()) {
            // Tracks for each album are fetched at offset 0. An album whose track result carries
            // the ignored status is skipped; every other album is added with whatever tracks came
            // back.
            MediaSource.MediaResults<Track> trackResults = source.getTracksForAlbum(album.getDataId(), 0);

            if (trackResults.getTotalCount() != 42) {
                ExpandableAlbumAdapter.AlbumWithTracks albumWithTracks =
                        new ExpandableAlbumAdapter.AlbumWithTracks(album, trackResults.getItems());
                adapter.addAlbum(albumWithTracks);
            }
        }

        // A single notify after the loop refreshes the list once for all the added albums.
        adapter.notifyDataSetChanged();
    }

    protected void setupViews(Intent intent) {
        initViews();

        String artistName = intent.getStringExtra(Extra.EXTRA_ARTIST_NAME);
        String artistCover = intent.getStringExtra(Extra.EXTRA_ARTIST_COVER);
        // source must already be resolved, because the adapter is built with it; initContent sets
        // it before calling this method.
        adapter = new ExpandableAlbumAdapter(this, source, this);
        listView.setAdapter(adapter);
        artistNameView.setText(artistName);

        if (!isListHeaderLayout) {
            // Only the clipping layout needs these dimensions and the scroll listener.
            // pendingScrollInit makes the first onScroll lay the header out.
            maxHeaderScroll = getResources().getDimensionPixelSize(
                    R.dimen.activity_artist_clipping_header_max_scroll);
            listPaddingTop = getResources().getDimensionPixelSize(
                    R.dimen.activity_artist_list_view_padding_top);

            listView.setOnScrollListener(this);
            pendingScrollInit = true;
        } else {
            // The blurred background loads the same cover URL through BlurTransformation and shows
            // the ic_cover_bg placeholder until the image arrives.
            DrawableTypeRequest requestBuilder =
                    Glide
                    .with(getApplicationContext())
                    .load(artistCover);
            requestBuilder.placeholder(R.drawable.ic_cover_bg);
            requestBuilder.transform(new BitmapBlur.BlurTransformation(
                    this, artistName, 3, 5));
            requestBuilder.into(contentBackgroundCover);
        }

        DrawableTypeRequest requestBuilder = Glide
                .with(getApplicationContext())
                .load(artistCover);
        // dontAnimate sets the header cover without Glide's crossfade.
        requestBuilder.dontAnimate();
        requestBuilder.placeholder(R.drawable.ic_cover_bg);
        requestBuilder.into(headerCover);

        // The enter transition was postponed in initContent. This one-shot pre-draw listener
        // resumes it once the views are laid out, after preparing the faded views. It removes
        // itself first so it runs only once, and returns true so the frame is drawn.
        artistNameView.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        artistNameView.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                && !enterAnimationSkipped) {
                            prepareLollipopEnterAnimation();
                            startPostponedEnterTransition();
                        }
                        return true;
                    }
                });


        // After the add-all action completes, the list is refreshed so added tracks can show; a
        // restricted result changes nothing.
        trackAddCallback = new TrackAddUtils.TrackAddCallback() {
            @Override
            public void onAdded() {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRestricted() {

            }
        };
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is left empty because the artist name is shown in the header view.
        getSupportActionBar().setTitle("");
    }

    @Override
    protected void initContent() {
        // The transition is postponed before the content is set and resumed by the pre-draw
        // listener added in setupViews.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();
        }

        super.setContentView(R.layout.activity_artist);

        Intent intent = getIntent();
        // Extras are checked before any of them is read; a missing one throws
        // IllegalArgumentException and the screen is never built.
        checkExtras(intent);

        // -1 is only the default for a missing id, which checkExtras has already ruled out.
        int sourceId = intent.getIntExtra(Extra.EXTRA_MUSIC_SOURCE_ID, -1);
        source = MediaLibrary.getInstance().getSource(sourceId);

        // Order matters: source must be set before setupViews builds the adapter, and the adapter
        // must exist before loadAlbums fills it.
        initActionBar();
        setupViews(intent);
        initListener();

        String artistId = intent.getStringExtra(Extra.EXTRA_ARTIST_ID);

        // The first album page, at offset 0, is loaded directly. Later pages come through
        // onAlbumForArtistLoaded once the listener is registered in onResume.
        MediaSource.MediaResults<Album> albumResults = source.getAlbumForArtist(artistId, 0);
        loadAlbums(albumResults);
    }

    @Override
    protected void onPause() {
        cancelToast();
        // Unregistering here and registering in onResume keeps source callbacks from reaching the
        // adapter while the screen is paused.
        source.unregister(sourceListener);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        source.register(sourceListener);
    }

    /**
     * Get the activity to the initial state before animation.
     */
    @Override
    public void resetEnterAnimationState() {
        super.resetEnterAnimationState();

        // fadingView starts fully transparent, and the enter animation later fades it in along
        // with the artist name.
        fadingView.setAlpha(0);
    }

    /**
     * Launch views animation.
     */
    @Override
    public void launchLollipopEnterAnimation() {
        super.launchLollipopEnterAnimation();

        Log.d(ArtistActivity.class.getName(), "launchLollipopEnterAnimation()");

        // Each view prepared for the enter animation fades to full opacity over 300 ms after a 300
        // ms delay.
        for (View view : enterAnimatedViews) {
            view.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .setStartDelay(300);
        }
    }

    @Override
    public void prepareLollipopEnterAnimation() {
        super.prepareLollipopEnterAnimation();

        // The artist name and fadingView join the inherited list. Then every view in it, including
        // any the superclass added, is made transparent until launchLollipopEnterAnimation runs.
        enterAnimatedViews.add(artistNameView);
        enterAnimatedViews.add(fadingView);

        for (View view : enterAnimatedViews) {
            view.setAlpha(0);
        }
    }

    @Override
    protected void initExtraViews() {

    }

    /**
     * @param v the view clicked
     */
    @Override
    public void onClick(View v) {
        v.getId();

        // Click handling is left to the superclass.
        super.onClick(v);
    }

    @Override
    public void onScroll(AbsListView view,
            int firstVisibleItem,
            int visibleItemCount,
            int totalItemCount) {
        // The header is updated while the list is at its top, or on the first call after setup,
        // and only once a first child exists to measure.
        if ((pendingScrollInit || listView.getFirstVisiblePosition() == 0)
                && listView.getChildAt(0) != null) {
            pendingScrollInit = false;

            // Example: a padding of 200 px and a first child top at 80 give totalScroll 120. With
            // maxHeaderScroll 160 the rate is 0.75, so the header moves up 120 px. Past 160 the
            // rate caps at 1 and the header stays at -160.
            float totalScroll = listPaddingTop - listView.getChildAt(0).getTop();
            float rate = Math.min(totalScroll / maxHeaderScroll, 1);
            ViewHelper.setTranslationY(clippingHeader, -maxHeaderScroll * rate);

            // Past the maximum, the header is pinned: the bottom border shows and the header
            // scales to 1.01. Otherwise the border is hidden and the scale is reset to 1.
            if (totalScroll > maxHeaderScroll) {
                clippingHeaderBottomBorder.setVisibility(View.VISIBLE);
                ViewHelper.setScaleX(clippingHeader, 1.01f);
                ViewHelper.setScaleY(clippingHeader, 1.01f);
            } else {
                clippingHeaderBottomBorder.setVisibility(View.INVISIBLE);
                ViewHelper.setScaleX(clippingHeader, 1f);
                ViewHelper.setScaleY(clippingHeader, 1f);
            }
        }

        // Every scroll event is passed on to onListScrolled, whether or not the header moved.
        onListScrolled(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Nothing to do.
    }

    /**
     * Initialize menu options.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(Menus.menu_library_artist, menu);

        // The add-to-playlist action is hidden for remote sources.
        if (source instanceof RemoteMediaSource) {
            MenuItem item = menu.findItem(R.id.menu_action_add_to_playlist);
            if (item != null) {
                item.setVisible(false);
            }
        }

        // The limited version hides "add all" and never makes the dranera action visible.
        if (AppSettings.isLimitedVersion()) {
            MenuItem item = menu.findItem(R.id.menu_action_add_all);
            if (item != null) {
                item.setVisible(false);
            }
        }

        if (!AppSettings.isLimitedVersion()) {
            // The dranera action is only shown while dranera is not already running.
            if (!DraneraManager.getInstance(this).isDraneraStarted()) {
                MenuItem item = menu.findItem(R.id.menu_action_launch_dranera);
                if (item != null) {
                    item.setVisible(true);
                }
            }
        }

        // Returning true makes the inflated menu show.
        return true;
    }

    /**
     * The menu option has been selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.menu_action_add_all) {
            // All tracks currently in the adapter are added. The playback listener passed here
            // ignores every event and handles no command, and completion is reported through
            // trackAddCallback.
            TrackAddUtils.addTracksWithCallback(this,
                    adapter.getAllTracks(),
                    trackAddCallback,
                    new PlaybackListener() {
                        @Override
                        public void onPlay() {
                            //Empty implementation
                        }

                        @Override
                        public void onPause() {
                            //Empty implementation
                        }

                        @Override
                        public void onStop() {
                            //Empty implementation
                        }

                        @Override
                        public void onSeek(int pos) {
                            //Empty implementation
                        }

                        @Override
                        public boolean handleCommand(String command) {
                            return false;
                        }
                    });
            return true;
        }

        if (id == R.id.menu_action_add_to_playlist) {
            // Hands every track in the adapter to the playlist adding manager.
            PlaylistAddingManager.getInstance().addTracks(this, adapter.getAllTracks());
            return true;
        }

        if (id == R.id.menu_action_launch_dranera) {
            // The import action receives the same full track list as the other menu actions.
            TrackImporter.importTracks(this, adapter.getAllTracks());
            return true;
        }

        // Other items, such as home-as-up, go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onInputConfirmed(int requestCode, String actionFromSelector, Bundle extras) {
        // Only request code 10 acts here: it creates a playlist named by the confirmed input text,
        // then notifies through CreatePlaylistDialog.
        if (requestCode == 10) {
            MediaLibrary.getInstance().getServiceConnection().createPlaylist(actionFromSelector);
            CreatePlaylistDialog.notifyPlaylistCreated(this);
        }
    }

    @Override
    public void onInputCancelled(int requestCode, Bundle extras) {

    }
}
