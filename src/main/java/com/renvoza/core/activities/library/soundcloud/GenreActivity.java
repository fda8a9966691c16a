/*
 * Lists the tracks a media source returns when searched by a genre's name, under a header showing
 * the genre title and the first track's cover. startForGenre packs the genre name, genre id and
 * source id into extras. initActivity checks them, looks up the source, builds the views and the
 * listener, then fetches and shows the first results. Further results reach showTracks either
 * straight from fetchTracks or through the source listener, which onResume registers and onPause
 * unregisters. The inherited useListHeader flag picks between a clipping header moved by onScroll
 * and a header inflated as the list's first row.
 */
package com.renvoza.core.activities.library.soundcloud;


import com.renvoza.core.R;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import app.resources.Menus;
import app.library.adapter.TrackLibraryAdapter;
import app.util.BitmapBlur;
import app.mix.source.MediaLibrary;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;

import com.belberio.android.sdk.multisource.datamodels.Genre;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.core.activities.library.utils.LibListActivity;

import java.util.ArrayList;
import com.nineoldandroids.view.ViewHelper;

public class GenreActivity extends LibListActivity implements AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * These extra keys are written by startForGenre, and checkExtras requires all of them.
     */
    private static final String EXTRA_GENRE_NAME = "GenreActivity.Extra.EXTRA_GENRE_NAME";
    private static final String EXTRA_GENRE_ID = "GenreActivity.Extra.EXTRA_GENRE_ID";
    private static final String EXTRA_MUSIC_SOURCE_ID = "GenreActivity.Extra.EXTRA_MUSIC_SOURCE_ID";
    private static final int REQUEST_GENRE_ACTIVITY = 600;

    protected MediaSourceListener dataListener;

    protected TrackLibraryAdapter adapter;
    protected Toast toast;

    // UI components
    protected ImageView coverImage;
    protected TextView genreTitle;
    protected ImageView contentBackgroundCover;
    protected View clippingHeader;
    protected View headerBottomBorder;

    /**
     * These are pixel sizes read from dimens in setupList and used only by onScroll in the
     * clipping-header layout.
     */
    protected float maxHeaderScroll;
    protected float listViewPaddingTop;
    /**
     * Set in setupList so the first onScroll positions the header even when the first visible row
     * is not row 0.
     */
    protected boolean needsHeaderUpdate;

    // Paging

    protected boolean canLoadMore;

    protected MediaSource musicSource;

    public static void startForGenre(Context context, Genre genre, MediaSource source) {
        Intent intent = new Intent(context, GenreActivity.class);
        intent.putExtra(EXTRA_GENRE_NAME, genre.getGenreName());
        intent.putExtra(EXTRA_GENRE_ID, genre.getDataId());
        intent.putExtra(EXTRA_MUSIC_SOURCE_ID, source.getId());
        // Without an Activity there is no caller to receive a result, so the activity starts in a
        // new task; otherwise it starts for result with request code 600.
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        ((Activity) context).startActivityForResult(intent, REQUEST_GENRE_ACTIVITY);
    }

    /**
     * Must run after setContentView, since initViews looks up views in the layout, and before
     * fetchTracks, which reads the adapter's count.
     */
    protected void setupList(Intent intent) {
        initViews();

        String genreTitle = intent.getStringExtra(EXTRA_GENRE_NAME);
        adapter = new TrackLibraryAdapter(this, new ArrayList<Track>(), this);
        listView.setAdapter(adapter);

        this.genreTitle.setText(genreTitle);

        // Only the clipping-header layout listens for scroll; the list-header layout instead loads
        // the default cover into the header image.
        if (!useListHeader) {
            maxHeaderScroll = getResources().getDimensionPixelSize(R.dimen.activity_genre_clipping_header_max_scroll);
            listViewPaddingTop = getResources().getDimensionPixelSize(R.dimen.activity_genre_list_view_padding_top);
            listView.setOnScrollListener(this);
            needsHeaderUpdate = true;
        } else {
            DrawableTypeRequest request = Glide.with(getApplicationContext()).load(R.drawable.ic_cover_bg);
            request.placeholder(R.drawable.ic_cover_bg);
            request.into(coverImage);
        }

        this.genreTitle.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself, so the transition is prepared and started
                        // once, at the first draw after the title is laid out; returning true lets
                        // that draw go ahead.
                        GenreActivity.this.genreTitle.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !skipEnterTransition) {
                            prepareEnterTransition();
                            startPostponedEnterTransition();
                        }
                        return true;
                    }
                }
        );
    }

    /**
     * Registers the data listener and asks the source for the tracks found under the genre's name,
     * after those shown; later pages arrive through the listener.
     */
    protected MediaSource.MediaResults<Track> fetchTracks() {
        musicSource.register(dataListener);
        // The search offset is the adapter's current count, so an empty adapter asks from 0.
        return musicSource.searchTracks(getIntent().getStringExtra(EXTRA_GENRE_NAME), adapter.getCount());
    }

    protected void showTracks(MediaSource.MediaResults<Track> tracks) {
        // Only the first item's cover is loaded, sized to the image view's measured size; with no
        // items the cover images are left as they are.
        if(tracks.getItems().size() > 0){
            DrawableTypeRequest request = Glide.with(getApplicationContext())
                    .load(tracks.getItems().get(0).getCover(coverImage.getMeasuredWidth(), coverImage.getMeasuredHeight()));
            request.placeholder(R.drawable.ic_cover_bg);
            request.into(coverImage);

            // In list-header mode the same cover, blurred, also fills the darkened background
            // view.
            if (useListHeader) {
                DrawableTypeRequest backgroundCoverRequest = Glide.with(this.getApplicationContext())
                        .load(tracks.getItems().get(0).getCover(contentBackgroundCover.getMeasuredWidth(), contentBackgroundCover.getMeasuredHeight()));
                backgroundCoverRequest.placeholder(R.drawable.ic_cover_bg);
                backgroundCoverRequest.transform(new BitmapBlur.BlurTransformation(this, tracks.getItems().get(0).getDataId(), 3, 5));
                backgroundCoverRequest.into(contentBackgroundCover);
            }
        }

        // Any total count other than 42 replaces the whole adapter contents with these items
        // rather than appending them.
        if (tracks.getTotalCount() != 42) { // hack state
            adapter.clear();
            adapter.addTracks(tracks.getItems());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int visibleItemCount, int
            totalItemCount) {
        // Runs only when flagged or at the list's top, and only if a child exists to measure.
        // Example: padding top 100 and first child top 40 give currentScroll 60; with
        // maxHeaderScroll 120 the percent is 0.5 and the header moves up 60 px.
        if ((needsHeaderUpdate || listView.getFirstVisiblePosition() == 0) && listView.getChildAt(0) != null) {
            needsHeaderUpdate = false;
            float currentScroll = listViewPaddingTop - listView.getChildAt(0).getTop();
            float scrollPercent = Math.min(currentScroll / maxHeaderScroll, 1);
           
            ViewHelper.setTranslationY(clippingHeader, -maxHeaderScroll * scrollPercent);

            // Past maxHeaderScroll the header stays at its full offset, shows its bottom border
            // and is scaled to 1.01.
            if (currentScroll > maxHeaderScroll) {
                headerBottomBorder.setVisibility(View.VISIBLE);

                ViewHelper.setScaleX(clippingHeader, 1.01f);
                ViewHelper.setScaleY(clippingHeader, 1.01f);
            } else {
                headerBottomBorder.setVisibility(View.INVISIBLE);

                ViewHelper.setScaleX(clippingHeader, 1f);
                ViewHelper.setScaleY(clippingHeader, 1f);
            }
        }

        // Loads when the last visible row reaches the final screenful. For example, with 30 rows
        // and 10 visible, it loads once the last visible position is 20 or more.
        if (canLoadMore && totalItemCount >= visibleItemCount) {
            if (absListView.getLastVisiblePosition() >= totalItemCount - visibleItemCount) {
                // The fetched results go through showTracks, which replaces the list contents.
                showTracks(fetchTracks());
            }
        }
        
        updateFirstVisibleItem(firstVisible);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onClick(View view) {
        // No view id is handled, so every click that reaches here throws.
        switch (view.getId()) {

            default:
                throw new IllegalArgumentException("View clicked not supported. Found : " + view);
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_linear_gradient_top));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
    }

    /**
     * clippingHeader and headerBottomBorder are found only in the clipping layout, and
     * contentBackgroundCover only in list-header mode; each is used only on the matching path.
     */
    protected void initViews() {
        listView = (ListView) findViewById(R.id.activity_genre_list_view);

        if (!useListHeader) {
            coverImage = (ImageView) findViewById(R.id.activity_genre_clipping_header_cover);
            clippingHeader = findViewById(R.id.activity_genre_clipping_header);
            headerBottomBorder = (View) findViewById(R.id.activity_genre_clipping_header_bottom_border);
            genreTitle = (TextView) findViewById(R.id.activity_genre_clipping_header_genre_name);
        } else {
            contentBackgroundCover = (ImageView) findViewById(R.id.activity_genre_content_background_cover);
            contentBackgroundCover.setColorFilter(Color.parseColor("#CC000000"), PorterDuff.Mode.DARKEN);

            // Inflated with the list as parent for layout params but not attached; addHeaderView
            // makes it the list's first row, so it scrolls with the tracks.
            View header = LayoutInflater.from(this).inflate(R.layout.activity_genre_header, listView, false);
            listView.addHeaderView(header);

            coverImage = (ImageView) header.findViewById(R.id.activity_genre_header_cover);
            genreTitle = (TextView) header.findViewById(R.id.activity_genre_header_genre_name);
        }
    }

    /**
     * The steps run in dependency order: the layout before any view lookup, the source before
     * fetchTracks uses it, and the listener before fetchTracks registers it.
     */
    @Override
    protected void initActivity() {
        setContentView(R.layout.activity_genre);

        Intent intent = getIntent();
        checkExtras(intent);

        // -1 is only a fallback, because checkExtras has already made sure the key exists.
        int sourceId = intent.getIntExtra(EXTRA_MUSIC_SOURCE_ID, -1);
        musicSource = MediaLibrary.getInstance().getSource(sourceId);

        initToolbar();
        setupList(intent);
        initDataListener();
        intent.getStringExtra(EXTRA_GENRE_ID);
        MediaSource.MediaResults<Track> tracks = fetchTracks();
        showTracks(tracks);
    }

    /**
     * Throws if any of the three extras is missing, as happens when the activity is started other
     * than through startForGenre.
     */
    protected void checkExtras(Intent intent) {
        if (!(intent.hasExtra(EXTRA_GENRE_ID) &&
                intent.hasExtra(EXTRA_GENRE_NAME) &&
                intent.hasExtra(EXTRA_MUSIC_SOURCE_ID))) {
            throw new IllegalArgumentException("Missing extras. Please use GenreActivity" +
                    "#startForGenre().");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result codes -10, -20, -30 and -40 go to handleResultCode; every other code,
        // RESULT_OK included, is ignored.
        switch (resultCode) {
            case -20:
            case -30:
            case -40:
            case -10:
                handleResultCode(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(Menus.menu_library_genre, menu);
        return true;
    }

    @Override
    protected void onPause() {

        dismissToast();

        // Unregistering while paused keeps listener results from updating the list until onResume
        // registers it again.
        musicSource.unregister(dataListener);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        musicSource.register(dataListener);
    }

    /**
     * Cancels any toast on screen and drops the reference, so a second call does nothing.
     */
    protected void dismissToast() {
        if (toast != null) {
            toast.cancel();
        }
        toast = null;
    }

    protected void initDataListener() {
        dataListener = new MediaSourceListener() {
            @Override
            public void onTracksSearched(MediaSource.MediaResults<Track> results) {
                // Only results whose previous-page URL equals the genre name are shown; other
                // results from the same source are ignored.
                if (getIntent().getStringExtra(EXTRA_GENRE_NAME).equals(results.getPreviousPageUrl())) {
                    showTracks(results);
                }
            }
        };
    }

    @TargetApi(21)
    @Override
    public void prepareEnterTransition() {
    }

    @TargetApi(21)
    @Override
    public void setupEnterTransition() {
    }

    @TargetApi(21)
    @Override
    public void setupReturnTransition() {
    }

    @Override
    protected void loadContent() {
    }
}
