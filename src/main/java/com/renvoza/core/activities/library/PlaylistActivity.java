package com.renvoza.core.activities.library;


import com.renvoza.core.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import app.dranera.DraneraManager;
import app.dranera.PlaylistAddingManager;
import app.library.adapter.TrackPlaylistAdapter;
import app.media.source.RemoteMediaSource;
import app.mix.encoding.TrackAddUtils;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;
import app.mix.source.MediaLibrary;
import app.music.playlist.PlaylistApi;
import app.resources.AppSettings;
import app.util.TrackImporter;

import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.core.activities.library.utils.LibListActivity;
import com.renvoza.core.ui.dialog.DeletePlaylistDialog;
import com.renvoza.core.ui.dialog.EditPlaylistNameDialog;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.TouchViewDraggableManager;

/**
 * Shows a playlist: its cover and name above its tracks. Tracks of a local or playlist-service
 * playlist can be removed from it through their row menu; the menu adds all tracks to the queue,
 * to another playlist or to the automix; such a playlist can be renamed or deleted from the menu.
 */
public class PlaylistActivity extends LibListActivity implements AbsListView.OnScrollListener {

    private static final String EXTRA_PLAYLIST_ID = "PlaylistActivity.Extra.EXTRA_PLAYLIST_ID";
    private static final String EXTRA_PLAYLIST_NAME = "PlaylistActivity.Extra.EXTRA_PLAYLIST_NAME";
    private static final String EXTRA_PLAYLIST_COVER = "PlaylistActivity.Extra.EXTRA_PLAYLIST_COVER";
    private static final String EXTRA_MUSIC_SOURCE_ID = "PlaylistActivity.Extra.EXTRA_MUSIC_SOURCE_ID";

    protected TextView playlistNameView;
    protected TextView trackCountView;
    protected ImageView coverImage;

    protected MediaSource musicSource;
    protected MediaSourceListener trackListener;
    protected String playlistId;
    protected TrackPlaylistAdapter adapter;
    protected int trackOffset;
    protected boolean hasMoreTracks;

    /**
     * Refreshes the rows once tracks were added to the queue.
     */
    private final TrackAddUtils.TrackAddCallback adapterUpdateListener = new TrackAddUtils.TrackAddCallback() {
        @Override
        public void onAdded() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onRestricted() {
            // Nothing was added
        }
    };

    // ======= Start methods ========= //

    public static void startForPlaylist(Context context, Playlist playlist, MediaSource musicSource) {
        startForResult(context, createIntent(context, playlist, musicSource), null);
    }

    /**
     * Same as {@link #startForPlaylist}, the cover view of the row flying to the cover of the
     * screen.
     */
    public static void startForPlaylistWithTransition(Context context, Playlist playlist, MediaSource musicSource, View view) {
        startForResult(context, createIntent(context, playlist, musicSource), view);
    }

    public static void start(Context context, Playlist playlist, MediaSource musicSource) {
        startForPlaylist(context, playlist, musicSource);
    }

    private static Intent createIntent(Context context, Playlist playlist, MediaSource musicSource) {
        Intent intent = new Intent(context, PlaylistActivity.class);
        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.getDataId());
        intent.putExtra(EXTRA_PLAYLIST_NAME, playlist.getPlaylistName());
        int coverSize = context.getResources().getDimensionPixelSize(R.dimen.cover_big);
        intent.putExtra(EXTRA_PLAYLIST_COVER, playlist.getCover(coverSize, coverSize));
        intent.putExtra(EXTRA_MUSIC_SOURCE_ID, musicSource.getId());
        return intent;
    }

    // ===== Activity Methods ====== //

    @Override
    protected void onCreateContent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();
        }
        setContentView(R.layout.activity_playlist);
        Intent intent = getIntent();
        if (!intent.hasExtra(EXTRA_PLAYLIST_ID) || !intent.hasExtra(EXTRA_MUSIC_SOURCE_ID)) {
            throw new IllegalArgumentException("Missing Extras. Please use PlaylistActivity#startForPlaylist()");
        }
        playlistId = intent.getStringExtra(EXTRA_PLAYLIST_ID);
        int sourceId = intent.getIntExtra(EXTRA_MUSIC_SOURCE_ID, -1);
        musicSource = MediaLibrary.getInstance().getSource(sourceId);

        setupActionBar();

        listView = (ListView) findViewById(R.id.activity_playlist_list_view);
        playlistNameView = (TextView) findViewById(R.id.activity_playlist_name);
        trackCountView = (TextView) findViewById(R.id.activity_playlist_number_of_tracks);
        coverImage = (ImageView) findViewById(R.id.activity_playlist_cover);

        playlistNameView.setText(intent.getStringExtra(EXTRA_PLAYLIST_NAME));
        DrawableTypeRequest coverRequest = Glide.with(getApplicationContext()).load(intent.getStringExtra(EXTRA_PLAYLIST_COVER));
        coverRequest.dontAnimate();
        coverRequest.placeholder(R.drawable.ic_cover_bg);
        coverRequest.into(coverImage);

        // Only a numeric id names a playlist the sources can edit; others are read only.
        long editableId;
        try {
            editableId = Long.parseLong(playlistId);
        } catch (NumberFormatException e) {
            editableId = -1;
        }
        adapter = new TrackPlaylistAdapter(this, editableId, sourceId, this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        // The rows of a playlist the source can edit are reordered by dragging their grip.
        if (editableId != -1 && musicSource instanceof PlaylistApi) {
            DynamicListView dynamicListView = (DynamicListView) listView;
            dynamicListView.enableDragAndDrop();
            dynamicListView.setDraggableManager(new TouchViewDraggableManager(R.id.row_editable_playlist_drag_button));
            dynamicListView.setOnItemMovedListener(new OnItemMovedListener() {
                @Override
                public void onItemMoved(int originalPosition, int newPosition) {
                    ((PlaylistApi) musicSource).movePlaylistMember(playlistId, originalPosition, newPosition);
                }
            });
        }

        trackListener = new MediaSourceListener() {
            @Override
            public void onTracksLoadedFromPlaylist(MediaSource.MediaResults<Track> results) {
                PlaylistActivity.this.onTracksLoaded(results);
            }
        };

        hasMoreTracks = false;
        trackOffset = 0;
        onTracksLoaded(musicSource.getTracksForPlaylist(playlistId, 0));

        playlistNameView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                playlistNameView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !enterTransitionStarted) {
                    prepareEnterTransition();
                    startPostponedEnterTransition();
                }
                return true;
            }
        });
    }

    /**
     * Results hold every track loaded so far; only those beyond the rows shown are added.
     */
    protected void onTracksLoaded(MediaSource.MediaResults<Track> result) {
        if (result.getTotalCount() != 42 && playlistId.equals(result.getPreviousPageUrl())
                && result.getItems().size() > adapter.getCount()) {
            adapter.addTracks(result.getItems().subList(adapter.getCount(), result.getItems().size()));
            adapter.notifyDataSetChanged();
            trackOffset = result.getItems().size();
            hasMoreTracks = result.getOffset() != result.getItems().size();
        }
        updateTrackCount();
    }

    protected void updateTrackCount() {
        int count = adapter.getCount();
        trackCountView.setText(getResources().getQuantityString(R.plurals.row_playlist_library_number_of_tracks, count, count));
    }

    @Override
    protected void onResume() {
        super.onResume();
        musicSource.register(trackListener);
    }

    @Override
    protected void onPause() {
        musicSource.unregister(trackListener);
        super.onPause();
    }

    // ===== Menu ====== //

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_library_playlist, menu);

        if (musicSource instanceof RemoteMediaSource) {
            MenuItem item = menu.findItem(R.id.menu_action_add_to_playlist);
            if (item != null) {
                item.setVisible(false);
            }
        }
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
        // Renaming and deleting are offered for the playlists of a source that edits them.
        menu.findItem(R.id.menu_playlist_edit).setVisible(musicSource instanceof PlaylistApi);
        menu.findItem(R.id.menu_playlist_delete).setVisible(musicSource instanceof PlaylistApi);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_action_add_all) {
            TrackAddUtils.addTracksWithCallback(this, adapter.getTracks(), adapterUpdateListener, null);
            return true;
        }
        if (id == R.id.menu_action_add_to_playlist) {
            PlaylistAddingManager.getInstance().addTracks(this, adapter.getTracks());
            return true;
        }
        if (id == R.id.menu_action_launch_dranera) {
            TrackImporter.importTracks(this, adapter.getTracks());
            return true;
        }
        if (id == R.id.menu_playlist_edit) {
            EditPlaylistNameDialog.show(this, (PlaylistApi) musicSource, playlistId, playlistNameView);
            return true;
        }
        if (id == R.id.menu_playlist_delete) {
            DeletePlaylistDialog.show(this, (PlaylistApi) musicSource, playlistId);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        if (getSupportActionBar() != null) {
            // The name is shown in the header
            getSupportActionBar().setTitle("");
        }
    }

    // ===== Scroll ====== //

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        adapter.setCoverEnabled(scrollState == SCROLL_STATE_IDLE);
        if (scrollState == SCROLL_STATE_IDLE) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (hasMoreTracks && totalItemCount >= visibleItemCount
                && view.getLastVisiblePosition() >= totalItemCount - visibleItemCount) {
            onTracksLoaded(musicSource.getTracksForPlaylist(playlistId, trackOffset));
        }
        onListScrolled(firstVisibleItem);
    }

    // ===== Enter transition ===== //

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void prepareEnterTransition() {
        super.prepareEnterTransition();
        transitionViews.clear();
        transitionViews.add(playlistNameView);
        transitionViews.add(trackCountView);
        for (View view : transitionViews) {
            view.setAlpha(0f);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void showTransitionViews() {
        super.showTransitionViews();
        for (View view : transitionViews) {
            view.animate().alpha(1f).setDuration(300).setStartDelay(300);
        }
    }
}
