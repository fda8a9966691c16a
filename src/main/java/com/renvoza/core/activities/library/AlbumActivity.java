package com.renvoza.core.activities.library;


import com.renvoza.core.R;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.nineoldandroids.view.ViewHelper;
import app.mix.source.MediaLibrary;
import app.resources.AppSettings;
import app.resources.Menus;
import app.resources.StringResources;
import app.library.adapter.TrackListAdapter;
import app.dranera.DraneraManager;
import app.dranera.PlaylistAddingManager;
import app.mix.encoding.TrackAddUtils;
import app.mix.encoding.TrackAddUtils.TrackAddCallback;
import app.listeners.PlaybackListener;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;
import app.library.cache.LocalMediaSource;
import app.media.source.RemoteMediaSource;
import app.util.BitmapBlur;
import app.util.TrackImporter;

import com.belberio.android.sdk.multisource.datamodels.Album;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.core.activities.library.utils.LibListActivity;
import com.renvoza.core.ui.dialog.CreatePlaylistDialog;
import com.renvoza.core.ui.dialog.ChoiceDialogs.ChoiceListener;
import com.renvoza.core.ui.dialog.SortDialogs;
import com.renvoza.core.ui.dialog.TextInputDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the album detail for a specific album, including album cover, name and artist name
 * as well as tracks for the album.
 */
public class AlbumActivity extends LibListActivity
    implements AbsListView.OnScrollListener, View.OnClickListener, TextInputDialog.ReorderCallback,
    ChoiceListener {

  // ===== Intent Extras ====== //

  /**
   * ID unique identifier for retrieving album tracks
   */
  private static final String EXTRA_ALBUM_ID =
      "AlbumActivity.Extra.EXTRA_ALBUM_ID";

  /**
   * Data type of the album
   */
  private static final String EXTRA_ALBUM_TYPE =
      "AlbumActivity.Extra.EXTRA_ALBUM_TYPE";

  /**
   * Name of the album
   */
  private static final String EXTRA_ALBUM_NAME =
      "AlbumActivity.Extra.EXTRA_ALBUM_NAME";

  /**
   * Name of the album artist
   */
  private static final String EXTRA_ARTIST_NAME =
      "AlbumActivity.Extra.EXTRA_ARTIST_NAME";

  /**
   * Location of the album cover
   */
  private static final String EXTRA_ALBUM_COVER =
      "AlbumActivity.Extra.EXTRA_ALBUM_COVER";

  /**
   * ID of the source where this Album was found
   */
  private static final String EXTRA_MUSIC_SOURCE_ID =
      "AlbumActivity.Extra.EXTRA_MUSIC_SOURCE_ID";

  // ===== Views ====== //

  /**
   * Album name text view
   */
  protected TextView albumNameView;

  /**
   * Album artist text view
   */
  protected TextView artistNameView;

  /**
   * Image view for the large background album cover
   */
  protected ImageView backgroundCover;

  /**
   * Clipping header, moved and scaled while the list view scrolls.
   * Works with {@link #clippingBottomBorder}.
   */
  protected View clippingHeader;

  /**
   * Bottom border of the {@link #clippingHeader}, shown once scrolled past the max scroll
   */
  protected View clippingBottomBorder;

  /**
   * Album cover image of the header
   */
  protected ImageView coverImage;

  // ===== Util Variables ====== //

  /**
   * Listener for track adding, refreshes the adapter
   */
  private TrackAddCallback adapterUpdateListener;

  /**
   * The music source which contained these tracks
   */
  protected MediaSource musicSource;

  /**
   * Listener for the music source
   */
  protected MediaSourceListener trackListener;

  /**
   * Album id, used to retrieve tracks, passed in explicitly via extras
   */
  protected String albumId;

  /**
   * Offset for retrieving more tracks
   */
  protected int trackOffset;

  /**
   * Denotes if there are more tracks that may be retrieved on scroll down to the bottom
   */
  protected boolean hasMoreTracks;

  /**
   * Adapter for the tracks in the album
   */
  protected TrackListAdapter adapter;

  /**
   * Toast currently shown, cancelled on pause
   */
  protected Toast toast;

  /**
   * Album tracks in their retrieved order, used to restore the track order
   */
  protected List<Track> allTracks;

  /**
   * Forces the clipping header update on the next scroll
   */
  protected boolean needsScrollUpdate;

  /**
   * Top padding of the list view, needed to do some scroll work for the clipping header
   */
  protected float listPaddingTop;

  /**
   * Max scroll limit, needed when doing the clipping header scroll
   */
  protected float maxScroll;

  // ===== Activity Methods ====== //

  @Override protected void onCreateContent() {
    // The shared-element transition is held back until the header views are laid out. It is
    // released in the pre-draw listener below, so every path that shows this screen must reach
    // that listener.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      postponeEnterTransition();
    }
    setContentView(R.layout.activity_album);
    Intent i = getIntent();
    // Validation runs before any extra is read, so a missing extra fails right away instead of
    // later as a null in the views or the source lookup.
    validateIntentExtras(i);

    // -1 is only a fallback for the extra's type. The validation above already requires the extra
    // to be present.
    int sourceId = i.getIntExtra(AlbumActivity.EXTRA_MUSIC_SOURCE_ID, -1);
    musicSource = MediaLibrary.getInstance().getSource(sourceId);

    // Set album id
    albumId = i.getStringExtra(AlbumActivity.EXTRA_ALBUM_ID);

    // Set up action bar
    setupActionBar();

    setupContent(i);
    // The listener is created here but only registered in onResume, which runs after creation.
    createTrackListener();

  }

  /**
   * Validates extras passed into the activity, will throw an {@link java.lang.IllegalArgumentException}
   * if one of the extras is missing
   *
   * @param i the intent that was used to start the activity
   */
  protected void validateIntentExtras(Intent i) {
    if (!i.hasExtra(EXTRA_ALBUM_ID) ||
        !i.hasExtra(EXTRA_ALBUM_TYPE) ||
        !i.hasExtra(EXTRA_ARTIST_NAME) ||
        !i.hasExtra(EXTRA_ALBUM_NAME) ||
        !i.hasExtra(EXTRA_ALBUM_COVER) ||
        !i.hasExtra(EXTRA_MUSIC_SOURCE_ID)) {
      throw new IllegalArgumentException("Missing Extras. Please use AlbumActivity#startForAlbum(Album)");
    }
  }

  /**
   * Initializes views
   */
  protected void initViews() {

    // Get list view reference
    listView = (ListView) findViewById(R.id.activity_album_list_view);

    // Use the clipping header unless the header is part of the list view
    if (!hasListHeader) {
      // Get clipping header references
      albumNameView = (TextView) findViewById(R.id.activity_album_clipping_header_album_name);
      artistNameView = (TextView) findViewById(R.id.activity_album_clipping_header_artist_name);
      coverImage = (ImageView) findViewById(R.id.activity_album_clipping_header_cover);
      // The cover is darkened so that the header text stays readable over it.
      coverImage.setColorFilter(ContextCompat.getColor(coverImage.getContext(), R.color.black_50));
      clippingHeader = findViewById(R.id.activity_album_clipping_header);
      clippingBottomBorder =
          findViewById(R.id.activity_album_clipping_header_bottom_border);
    } else {

      // Inflate and set header view
      View header =
          LayoutInflater.from(this).inflate(R.layout.activity_album_header, listView, false);
      // Because the header is added as a list row, adapter positions are offset by one in this
      // layout.
      listView.addHeaderView(header);

      // Get header view references
      albumNameView = (TextView) header.findViewById(R.id.activity_album_header_album_name);
      artistNameView = (TextView) header.findViewById(R.id.activity_album_header_artist_name);
      coverImage = (ImageView) header.findViewById(R.id.activity_album_header_cover);
      backgroundCover = (ImageView) findViewById(R.id.activity_album_content_background_cover);
      backgroundCover.setColorFilter(ContextCompat.getColor(coverImage.getContext(), R.color.black_40));
    }
  }

  /**
   * Set up the content view, including the scrolling of the clipping header,
   * the enter transition and the loading of the tracks.
   *
   * @param i the intent that was used to start the activity
   */
  protected void setupContent(Intent i) {

    // Init views
    initViews();

    // Get extras
    String albumNameExtra = i.getStringExtra(EXTRA_ALBUM_NAME);
    String artistNameExtra = i.getStringExtra(EXTRA_ARTIST_NAME);
    String albumCoverUrl = i.getStringExtra(EXTRA_ALBUM_COVER);

    // Create and set adapter
    adapter = new TrackListAdapter(this, new ArrayList<Track>(), this);
    listView.setAdapter(adapter);

    // Set the album and artist name text
    albumNameView.setText(albumNameExtra);
    artistNameView.setText(artistNameExtra);

    // Set up the scroll listener only for the clipping header
    if (!hasListHeader) {

      // Set the scroll listener
      listView.setOnScrollListener(this);

      maxScroll = getResources().getDimensionPixelSize(R.dimen.activity_album_clipping_header_max_scroll);
      listPaddingTop = getResources().getDimensionPixelSize(R.dimen.activity_album_list_view_padding_top);
      // Forces one header layout pass on the first scroll callback, even if the list starts away
      // from row 0.
      needsScrollUpdate = true;

    } else {

      DrawableTypeRequest backgroundRequest = Glide.with(getApplicationContext()).load(albumCoverUrl);
      backgroundRequest.placeholder(R.drawable.ic_cover_bg);
      backgroundRequest.transform(new BitmapBlur.BlurTransformation(this, albumNameExtra, 3, 5));
      backgroundRequest.into(backgroundCover);
    }

    DrawableTypeRequest coverRequest = Glide.with(getApplicationContext()).load(albumCoverUrl);
    coverRequest.dontAnimate();
    coverRequest.placeholder(R.drawable.ic_cover_bg);
    coverRequest.into(coverImage);

    // Load tracks
    hasMoreTracks = false;
    trackOffset = 0;
    // The first page is fetched synchronously with offset 0. The same path, onTracksLoaded, also
    // handles pages later pushed through the listener.
    MediaSource.MediaResults<Track> tracks = musicSource.getTracksForAlbum(albumId, 0);
    onTracksLoaded(tracks);

    // Sort mode for retrieved tracks
    applySortMode(currentSortMode);

    albumNameView.getViewTreeObserver()
        .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
          @Override public boolean onPreDraw() {
            // The listener removes itself so that the transition is prepared and started only on
            // the first draw.
            albumNameView.getViewTreeObserver().removeOnPreDrawListener(this);

            // enterTransitionStarted prevents a second start, for example after the views are
            // rebuilt.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP &&
                !enterTransitionStarted) {
              prepareEnterTransition();

              startPostponedEnterTransition();
            }
            return true;
          }
        });

    // When tracks are added, the adapter is refreshed so their state is redrawn. A restricted add
    // leaves the list unchanged.
    adapterUpdateListener = new TrackAddCallback() {
      @Override public void onAdded() {
        adapter.notifyDataSetChanged();
      }

      @Override public void onRestricted() {
        // Do nothing
      }
    };

  }

  /**
   * Called when the album specific tracks have been loaded. Adds the new tracks to the adapter
   * and tells if there are more tracks that can be retrieved.
   *
   * @param result the media results that contain the requested tracks
   */
  @SuppressLint("NewApi")
  protected void onTracksLoaded(MediaSource.MediaResults<Track> result) {

    // Only handle the results of this album
    if (result.getTotalCount() != 42 && result.getPreviousPageUrl()
        .equals(albumId)) {

      // allTracks is replaced by every result of this album. The reorder sort mode restores from
      // it.
      allTracks = result.getItems();

      // Check if we have new tracks
      if (result.getItems().size() > adapter.getCount()) {

        // Add tracks that come after those we currently have
        if (musicSource instanceof LocalMediaSource) {
          allTracks = new ArrayList<>();
          allTracks.addAll(result.getItems());
        }
        // Only the part of the result beyond what the adapter already holds is appended. This
        // assumes each result carries every track loaded so far, not just the new page.
        adapter.addTracks(result.getItems().subList(adapter.getCount(), result.getItems().size()));
        adapter.notifyDataSetChanged();
        // The next page request starts after every item received so far.
        trackOffset = result.getItems().size();

        // hasMoreTracks stays true while the reported offset differs from the number of items
        // received so far. When they match, paging stops.
        hasMoreTracks = !(result.getOffset() == result.getItems().size());
      }
    }
  }

  /**
   * When the use pauses the activity, we must unregister our
   * {@link MediaSourceListener} from the
   * {@link #musicSource}, so we don't receive diff's.
   */
  @Override protected void onPause() {
    // The listener is unregistered in onPause and registered again in onResume, so pushed results
    // only reach the adapter while the screen is in the foreground.
    cancelToast();
    musicSource.unregister(trackListener);
    super.onPause();
  }

  /**
   * When the user resumes the activity, we must register to the
   * {@link #musicSource} again so we may receive diff's.
   */
  @Override protected void onResume() {
    super.onResume();
    // Register the listener to receive diff's from different sources.
    musicSource.register(trackListener);
  }

  /**
   * Cancels toast and nulls
   */
  protected void cancelToast() {

    // Hide current toast if one exists
    if (toast != null) {
      toast.cancel();
    }
    // The reference is cleared even when there was no toast, so later checks see none.
    toast = null;
  }

  /**
   * Creates the track listener
   */
  protected void createTrackListener() {

    trackListener = new MediaSourceListener() {
      @Override public void onTracksRetrieved(MediaSource.MediaResults<Track> results) {
        AlbumActivity.this.onTracksLoaded(results);
      }
    };
  }

  // ===== Menu, Options Items, Click Handling Methods ====== //

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(Menus.menu_library_album, menu);

    //Check if available only in local media source
    if (musicSource instanceof LocalMediaSource) {

      // Get sort by action
      MenuItem item = menu.findItem(R.id.menu_sort_by);

      // If we have the action, make it visible
      if (item != null) {
        item.setVisible(true);
      }
    }

    // Remote sources never offer "add to playlist". Sort is shown for local sources only.
    if (musicSource instanceof RemoteMediaSource) {

      // Get add to playlist action
      MenuItem item = menu.findItem(R.id.menu_action_add_to_playlist);

      // If we have the action, make it invisible
      if (item != null) {
        item.setVisible(false);
      }
    }

    // Restricted mode hides "add all" and never shows the dranera action. Dranera is also offered
    // only while it is not already running.
    if (AppSettings.isRestricted()) {
      MenuItem item = menu.findItem(R.id.menu_action_add_all);

      if (item != null) {
        item.setVisible(false);
      }
    }
    if (!AppSettings.isRestricted() && !DraneraManager.getInstance(this).isDraneraStarted()) {
      MenuItem item = menu.findItem(R.id.menu_action_launch_dranera);

      if (item != null) {
        item.setVisible(true);
      }
    }
    return true;
  }

  @Override
  protected void setupExtraViews() {
    // Do nothing here
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == R.id.menu_action_add_all) {

      // Add all tracks of the album
      TrackAddUtils.addTracksWithCallback(this, adapter.getTracks(), adapterUpdateListener,
          new PlaybackListener() {
            @Override
            public void onPlay() {

            }

            @Override public void onPause() {

            }

            @Override public void onStop() {

            }

            @Override
            public void onSeek(int position) {

            }

            @Override
            public boolean handleCommand(String command) {
              return false;
            }
          });
      return true;
    }

    if (id == R.id.menu_sort_by) {
      int selected = 0;
      // Maps the stored sort mode (0, 2, 3) to the dialog's row index (0, 1, 2). Any other mode
      // preselects the first row.
      switch (currentSortMode) {
        case 0:
          selected = 0;
          break;
        case 2:
          selected = 1;
          break;
        case 3:
          selected = 2;
          break;
      }

      // The row order here must match the mapping in onChoiceSelected: BPM is row 0, reorder is
      // row 1, duration is row 2.
      String[] choices = new String[3];
      choices[0] = getString(StringResources.menu_sort_BPM);
      choices[1] = getString(StringResources.menu_sort_reorder);
      choices[2] = getString(StringResources.menu_sort_duration);
      Dialog d = SortDialogs.createSortDialog(0, choices, selected, this, this);
      d.show();

      return true;
    }

    if (id == R.id.menu_action_add_to_playlist) {
      PlaylistAddingManager.getInstance()
          .addTracks(this, adapter.getTracks());
      return true;
    }

    if (id == R.id.menu_action_launch_dranera) {
      TrackImporter.importTracks(this, adapter.getTracks());
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  public void applySortMode(int sortMode) {
    if (sortMode == 0) {
      // BPM and duration sorts work on the adapter's current tracks and then rebuild the adapter.
      // Sort mode 2 restores the retrieved order from allTracks, so it drops any adapter-only
      // ordering.
      List<Track> tracksCopy = adapter.getTracks();
      TrackAddUtils.sortByBpm(tracksCopy);
      adapter.clear();
      adapter.addTracks(tracksCopy);
      currentSortMode = 0;
      adapter.notifyDataSetChanged();
    }

    if (sortMode == 2) {
      adapter.clear();
      adapter.addTracks(allTracks);
      currentSortMode = 2;
      adapter.notifyDataSetChanged();
    }

    if (sortMode == 3) {
      List<Track> tracksCopy = adapter.getTracks();
      TrackAddUtils.sortByDuration(tracksCopy);
      adapter.clear();
      adapter.addTracks(tracksCopy);
      currentSortMode = 3;
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onInputCancelled(int dialogId, Bundle args) {
    // Do nothing
  }

  @Override
  public void onInputConfirmed(int dialogId, String tag, Bundle args) {
    // Dialog id 10 is the playlist-creation input. Any other id is ignored.
    if (dialogId == 10) {
      MediaLibrary media = MediaLibrary.getInstance();
      media.getServiceConnection().createPlaylist(tag);
      CreatePlaylistDialog.notifyPlaylistCreated(this);
    }
  }

  @Override
  public void onChoiceSelected(int requestCode, int selection) {
    //Check if sortBy choice
    if (selection == 0) {
      applySortMode(0);
    }
    else if (selection == 1) {
      applySortMode(2);
    } else {
      applySortMode(3);
    }
  }

  // ===== Scroll' esque Methods ====== //

  @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
    // Update the clipping header when forced or while the first item is visible
    if (needsScrollUpdate ||
        (listView.getFirstVisiblePosition() == 0)) {

      // Check if child exists
      if (listView.getChildAt(0) != null) {

        // Only forced once
        needsScrollUpdate = false;

        // Scrolled distance of the first item
        float y = listPaddingTop - listView.getChildAt(0).getTop();

        // Scroll ratio, capped at 1
        float alphaScroll = Math.min(y / maxScroll, 1);

        // Move the clipping header with the scroll
        ViewHelper.setTranslationY(clippingHeader, -maxScroll * alphaScroll);

        // Border visibility and scale of the clipping header
        int visibility = View.INVISIBLE;
        float scale = 1.00f;

        // Check if we scrolled over max
        if (y > maxScroll) {
          scale = 1.01f;
          visibility = View.VISIBLE;
        }

        clippingBottomBorder.setVisibility(visibility);

        // Set scale
        ViewHelper.setScaleX(clippingHeader, scale);
        ViewHelper.setScaleY(clippingHeader, scale);
      }
    }

    // Check if we need to retrieve more tracks
    if (hasMoreTracks &&
        totalItemCount >= visibleItemCount &&
        view.getLastVisiblePosition() >= totalItemCount - visibleItemCount) {

      // Get next set of tracks
      MediaSource.MediaResults<Track> result =
          musicSource.getTracksForAlbum(albumId, trackOffset);

      // Handle results
      onTracksLoaded(result);
    }

    onListScrolled(firstVisibleItem);
  }

  // ===== Clicks, Clicks, Clicks ===== //

  @Override public void onClick(View v) {
    v.getId();
    super.onClick(v);
  }

  // ===== Enter and Exit Transition Rules ===== //

  /**
   * Sets up the action bar without a title
   */
  @Override protected void setupActionBar() {
    super.setupActionBar();
    // The title is cleared because the album name is already shown in the header.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle("");
  }

  /**
   * Fades the transition views in
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @Override public void showTransitionViews() {
    super.showTransitionViews();

    for (View view : transitionViews) {
      // The fade starts 300ms after the transition begins and lasts 300ms.
      view.animate().alpha(1f).setDuration(300).setStartDelay(300);
    }
  }

  /**
   * Hides the cover view
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @Override public void hideCoverView() {
    super.hideCoverView();

    coverView.setAlpha(0f);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @Override public void prepareEnterTransition() {
    super.prepareEnterTransition();

    // The list is rebuilt on each preparation so views from an earlier run are not animated twice.
    // Views start transparent and are faded in by showTransitionViews.
    transitionViews.clear();
    transitionViews.add(albumNameView);
    transitionViews.add(artistNameView);
    transitionViews.add(coverView);

    for (View view : transitionViews) {
      view.setAlpha(0f);
    }
  }

  // ======= Start methods ========= //

  /**
   * Starts a {@link com.renvoza.core.activities.library.AlbumActivity}
   * @param context  context to start the activity from
   * @param album    album used for preset fields
   * @param musicSource source containing this album to display
   */
  public static void startForAlbum(Context context, Album album, MediaSource musicSource) {

    Intent albumIntent = new Intent(context, AlbumActivity.class);
    albumIntent.putExtra(AlbumActivity.EXTRA_ALBUM_ID, album.getDataId());
    albumIntent.putExtra(AlbumActivity.EXTRA_ALBUM_TYPE, album.getDataType());
    albumIntent.putExtra(AlbumActivity.EXTRA_ALBUM_NAME, album.getAlbumName());
    albumIntent.putExtra(AlbumActivity.EXTRA_ARTIST_NAME, album.getAlbumArtist());
    albumIntent.putExtra(AlbumActivity.EXTRA_ALBUM_COVER,
        album.getCover(
            context.getResources().getDimensionPixelSize(R.dimen.cover_big),
            context.getResources().getDimensionPixelSize(R.dimen.cover_big)));
    albumIntent.putExtra(AlbumActivity.EXTRA_MUSIC_SOURCE_ID, musicSource.getId());
    //check if we need new task
    if(!(context instanceof Activity)){
      albumIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(albumIntent);
      return;
    }
    ((Activity) context).startActivityForResult(albumIntent, 300);
  }

  /**
   * Starts a {@link com.renvoza.core.activities.library.AlbumActivity}
   * @param context  context to start the activity from
   * @param album    album used for preset fields
   * @param musicSource source containing this album to display
   * @param view the picture to transition
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public static void startForAlbumWithTransition(Context context, Album album, MediaSource musicSource, View view) {

    Intent albumIntent = new Intent(context, AlbumActivity.class);
    Bundle b = new Bundle();

    // Before Lollipop the options bundle stays empty, and the screen starts without a shared
    // element.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP &&
        context instanceof Activity) {
      // The transition name must match the one set on the cover view in the target layout for the
      // shared element to pair.
      Pair<View, String> pictureElement = Pair.create(view, context.getString(StringResources.picture_transition_name));
      ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(((Activity) context), pictureElement);
      b = activityOptions.toBundle();
    }

    albumIntent.putExtra(AlbumActivity.EXTRA_ALBUM_ID, album.getDataId());
    albumIntent.putExtra(AlbumActivity.EXTRA_ALBUM_TYPE, album.getDataType());
    albumIntent.putExtra(AlbumActivity.EXTRA_ALBUM_NAME, album.getAlbumName());
    albumIntent.putExtra(AlbumActivity.EXTRA_ARTIST_NAME, album.getAlbumArtist());
    albumIntent.putExtra(AlbumActivity.EXTRA_ALBUM_COVER,
        album.getCover(
            context.getResources().getDimensionPixelSize(R.dimen.cover_big),
            context.getResources().getDimensionPixelSize(R.dimen.cover_big)));
    albumIntent.putExtra(AlbumActivity.EXTRA_MUSIC_SOURCE_ID, musicSource.getId());

    //check if we need new task
    if(!(context instanceof Activity)){
      albumIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(albumIntent, b);
      return;
    }

    ((Activity) context).startActivityForResult(albumIntent, 300, b);
  }

}
