/*
 * Drives a numbered track row in an artist library list. It handles taps on the row, the overflow
 * button and the number container, and runs queue and playlist actions through TrackAddUtils,
 * QueueManager and PlaylistAddingManager. After a tap on the number adds or removes the track, the
 * number flips through a 0 to 180 degree ObjectAnimator that calls setFlipValueAnimation each
 * frame. The flipped field records which side is showing, and it picks the next action on a tap.
 * The TextInputDialog callback creates a playlist when request code 10 is confirmed.
 */
package com.renvoza.core.viewholders;


import com.renvoza.core.R;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.resources.AppSettings;
import app.resources.Menus;
import app.resources.StringResources;
import app.dranera.DraneraManager;
import app.dranera.PlaylistAddingManager;
import app.dranera.QueueManager;
import app.listeners.PlaybackListener;
import app.util.PreferencesHelper;
import app.mix.encoding.TrackAddUtils;
import app.local.model.LocalTrack;
import app.mix.source.MediaLibrary;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.network.model.NetworkTrack;
import com.renvoza.core.activities.library.AbstractLibraryActivity;
import com.renvoza.core.ui.dialog.AlertDialogFactory;
import com.renvoza.core.ui.dialog.CreatePlaylistDialog;
import com.renvoza.core.ui.dialog.TextInputDialog;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.animation.ObjectAnimator;

public class TrackFromArtistLibraryViewHolder
        implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, TextInputDialog.ReorderCallback {

    private RelativeLayout backLayout;
    private RelativeLayout frontLayout;
    public Track track;
    public View itemView;
    public TextView trackNumberText, titleText;
    /** Is the cover flipped - add track button showing as the back image **/
    boolean flipped;
    /**
     * Created on the first flip and reused afterwards; the property name flipValueAnimation makes
     * the animator call setFlipValueAnimation with values from 0 to 180.
     */
    private ObjectAnimator flipAnimator;

    /**
     * Callback while playing track : ignore all.
     */
    private TrackAddUtils.TrackAddCallback dialogListener = new EmptyTrackAddCallback();

    /**
     * Binds the views of a row_track_number row: the number container is the front that the flip
     * rotates, and the number background the back that fades with the number.
     */
    public TrackFromArtistLibraryViewHolder(View itemView) {
        // No click listeners are registered here, so onClick only runs on views that the caller
        // registers this holder on.
        this.itemView = itemView;
        trackNumberText = (TextView) itemView.findViewById(R.id.row_track_number_number);
        titleText = (TextView) itemView.findViewById(R.id.row_track_number_title);
        frontLayout = (RelativeLayout) itemView.findViewById(R.id.row_track_number_number_container);
        backLayout = (RelativeLayout) itemView.findViewById(R.id.row_track_number_number_background);
    }

    private void playTrack() {
        // Uses the empty callback, so add results are ignored; the cast throws ClassCastException
        // unless the row's context is an Activity.
        TrackAddUtils.addTrackWithCallback((Activity) itemView.getContext(), track, dialogListener);
    }

    /**
     * Package-private so that FlipAnimationListener can call it when a flip to the added side
     * ends. The dialog gets a PlaybackListener whose onStop clears the flag both in preferences
     * and in AppSettings, so later flips stop showing the dialog; the other callbacks do nothing
     * and handleCommand reports every command as unhandled.
     */
    final void showAddTrackDialog() {
        PlaybackListener playbackListener = new PlaybackListener() {
            @Override
            public void onStop() {
                PreferencesHelper.setAddToQueuePopupShown(itemView.getContext(), false);
                AppSettings.setAddTrackDialogShown(false);
            }

            @Override
            public void onPlay() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onSeek(int time) {
            }

            @Override
            public boolean handleCommand(String command) {
                return false;
            }
        };
        final String message = titleText.getContext().getString(StringResources.dialog_add_track);
        AlertDialogFactory
                .createTwoButtonDialog(0, -1, message, android.R.string.ok, StringResources.fragment_connection_never,
                        itemView.getContext(), playbackListener)
                .show();
    }

    /**
     * Removing from the queue needs the dranera removal while dranera runs, and the plain queue
     * removal otherwise.
     */
    private void toggleQueue() {
        // Only ever removes; adding goes through playTrack.
        if (DraneraManager.getInstance(itemView.getContext()).isDraneraStarted()) {
            QueueManager.getInstance().removeDraneraTrack(track);
        } else {
            QueueManager.getInstance().removeTrack(track);
        }
    }

    /**
     * Starts from the popup_music_library resource and only turns single items visible or hidden,
     * skipping any id the menu lacks.
     */
    private void showPopupMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
        popupMenu.getMenuInflater().inflate(Menus.popup_music_library, popupMenu.getMenu());

        if (track instanceof LocalTrack) {
            MenuItem addToPlaylist = popupMenu.getMenu().findItem(R.id.popup_music_add_to_playlist);
            if (addToPlaylist != null) {
                addToPlaylist.setVisible(true);
            }
        }

        // Exactly one queue item is shown: remove when the queue already holds the track, add
        // otherwise.
        if (QueueManager.getInstance().containsTrack(track)) {
            MenuItem addToCurrentQueue = popupMenu.getMenu().findItem(R.id.popup_music_remove_from_current_queue);
            if (addToCurrentQueue != null) {
                addToCurrentQueue.setVisible(true);
            }
        } else {
            MenuItem addToCurrentQueue = popupMenu.getMenu().findItem(R.id.popup_music_add_to_current_queue);
            if (addToCurrentQueue != null) {
                addToCurrentQueue.setVisible(true);
            }
        }

        // Runs after the LocalTrack check, so a track of both types ends up with the playlist item
        // hidden.
        if (track instanceof NetworkTrack) {
            MenuItem addToPlaylist = popupMenu.getMenu().findItem(R.id.popup_music_add_to_playlist);
            if (addToPlaylist != null) {
                addToPlaylist.setVisible(false);
            }
        }

        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    private void animateFlip(boolean add) {
        // Set before animating, so a click during the animation already sees the new side.
        flipped = add;
        if (flipAnimator == null) {
            flipAnimator = ObjectAnimator.ofInt(this, "flipValueAnimation", 0, 180);
        }
        // 400 ms both ways; start plays 0 to 180, while reverse plays back to 0 from wherever the
        // animator stands.
        flipAnimator.setDuration(400L);
        if (add) {
            flipAnimator.start();
        } else {
            flipAnimator.reverse();
        }
    }

    @Override
    public void onInputConfirmed(int requestCode, String params, Bundle args) {
        // The confirmed text becomes the new playlist's name and listeners are then told a
        // playlist exists; other request codes are ignored.
        if (requestCode == 10) {
            MediaLibrary.getInstance().getServiceConnection().createPlaylist(params);

            CreatePlaylistDialog.notifyPlaylistCreated(itemView.getContext());
        }
    }

    @Override
    public void onInputCancelled(int requestCode, Bundle args) {
        //do nothing
    }

    protected void openTrack() {
        TrackAddUtils.addTrackWithDownloadCheck((AbstractLibraryActivity) itemView.getContext(), track);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; any other view throws IllegalArgumentException, so the holder
        // may only be registered on the row, the overflow button and the number container.
        int id = v.getId();
        if (id == R.id.row_track_number) {
            openTrack();
        } else if (id == R.id.row_track_number_overflow_button) {
            showPopupMenu(v);
        } else if (id == R.id.row_track_number_number_container) {
            // A flipped number means the track was added, so the tap removes it, otherwise it adds
            // it; then the flip toggles, e.g. false leads to an add and then flipped true.
            if (flipped) {
                toggleQueue();
            } else {
                playTrack();
            }

            animateFlip(!flipped);
        } else {
            throw new IllegalArgumentException("View clicked not supported. Found : " + v);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        if (menuItem.getItemId() == R.id.popup_music_add_to_current_queue) {
            this.playTrack();

            animateFlip(true);
        } else if (menuItem.getItemId() == R.id.popup_music_remove_from_current_queue) {
            // Flips back before removing, the reverse of the add branch above, which adds first
            // and then flips.
            animateFlip(false);

            // This uses the same removal as the cell tap, which checks dranera first.
            toggleQueue();
        }
        else if (menuItem.getItemId() == R.id.popup_music_add_to_playlist) {
            PlaylistAddingManager.getInstance().addTrackToPlaylist(itemView.getContext(), track);

        } else {
            return false;
        }
        return true;
    }

    /**
     * Called by flipAnimator once per frame. It rotates the front around Y and fades the number
     * and the back together with alpha 1 - value/180: 0 gives 1, 90 gives 0.5, 180 gives 0. Every
     * call also writes a debug log line.
     */
    public void setFlipValueAnimation(int value) {
        Log.d(TrackFromArtistLibraryViewHolder.class.getName(), "rotation value is " + value);

        ViewHelper.setRotationY(frontLayout, value);

        ViewHelper.setAlpha(trackNumberText, 1 - (float) value / 180);
        ViewHelper.setAlpha(backLayout, 1 - (float) value / 180);
    }
}
