/*
 * Binds a track row of an album list with multi-selection, queue flipping and an overflow menu. In
 * selection mode every tap toggles selection through the inherited listener. Otherwise the row tap
 * opens the track, the overflow button opens a popup whose choices reach onMenuItemClick, and the
 * number badge flips. A flip calls playTrack or toggleQueue at once, then runs an ObjectAnimator
 * on the flipValueAnimation property; when a forward flip ends with the add-track setting on, a
 * two-button dialog appears. A long press reports the track through the listener, and
 * onInputConfirmed creates a playlist from a text input dialog.
 */
package com.renvoza.core.viewholders;


import com.renvoza.core.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.resources.AppSettings;
import app.resources.Menus;
import app.resources.StringResources;
import app.listeners.PlaybackListener;
import app.listeners.TrackListener;
import app.dranera.DraneraManager;
import app.dranera.PlaylistAddingManager;
import app.dranera.QueueManager;
import app.mix.encoding.TrackAddUtils;
import app.util.PreferencesHelper;
import app.mix.source.MediaLibrary;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.network.model.NetworkTrack;
import com.renvoza.core.activities.library.AbstractLibraryActivity;
import com.renvoza.core.ui.dialog.AlertDialogFactory;
import com.renvoza.core.ui.dialog.CreatePlaylistDialog;
import com.renvoza.core.ui.dialog.TextInputDialog;

import java.util.ArrayList;
import java.util.List;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * View holder for album library tracks.
 */
public class TrackFromAlbumLibraryViewHolder extends MultiSelectionViewHolder
    implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, TextInputDialog.ReorderCallback,
        View.OnLongClickListener {

  public ImageView selectedIcon;
  public TextView number;
  public TextView title;
  public TextView duration;
  public TextView bpm;
  public Track track;
  public View row;

  /**
   * True while the number badge shows its back. It is set before each animation and read by the
   * animation's end listener.
   */
  private boolean flipped = false;
  private ObjectAnimator flipAnimator;
  private RelativeLayout numberContainer;
  private RelativeLayout numberBackground;
  private ImageView addMarkIcon;

  /**
   * Constructor.
   *
   * @param listener Listener
   */
  public TrackFromAlbumLibraryViewHolder(View view, TrackListener listener) {
    super(listener);
    number = (TextView) view.findViewById(R.id.row_track_number_number);
    title = (TextView) view.findViewById(R.id.row_track_number_title);
    duration = (TextView) view.findViewById(R.id.row_track_number_duration);
    bpm = (TextView) view.findViewById(R.id.row_track_number_bpm);
    addMarkIcon = (ImageView) view.findViewById(R.id.row_track_number_add_mark);
    selectedIcon = (ImageView) view.findViewById(R.id.row_track_number_selected);
    numberContainer = (RelativeLayout) view.findViewById(R.id.row_track_number_number_container);
    numberBackground = (RelativeLayout) view.findViewById(R.id
        .row_track_number_number_background);
    row = view.findViewById(R.id.row_track_number);

    // In restricted mode the number badge gets no listener, so taps cannot flip it.
    if (!AppSettings.isRestrictedMode()) {
      numberContainer.setOnClickListener(this);
    }
    row.setOnClickListener(this);
    view.findViewById(R.id.row_track_number_overflow_button).setOnClickListener(this);
    title.setSelected(true);

    // The animator finds setFlipValueAnimation by this property name, so that method must stay
    // public under that name.
    flipAnimator = ObjectAnimator.ofInt(this, "flipValueAnimation", 0, 180);
    flipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    flipAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animator) {
        // The dialog follows only a forward flip, and only while AppSettings reports the add-track
        // dialog as enabled.
        if (flipped && AppSettings.isAddTrackDialogShown()) {
          showAddTrackDialog();
        }
      }
    });
    // animateFlip sets 400 before each run, and every flip goes through animateFlip, so this value
    // is not used for a flip.
    flipAnimator.setDuration(1000);

    // Without a listener no long-press handler is set, since onLongClick reports to the listener.
    if (listener != null) {
      row.setOnLongClickListener(this);
    }
  }

  /**
   * Play current track.
   */
  private void playTrack() {
    Activity activity = (Activity) row.getContext();
    // No callback is passed, unlike in the mix row.
    TrackAddUtils.addTrackWithCallback(activity, track, null);
  }

  /**
   * Show add track dialog.
   */
  private void showAddTrackDialog() {
    Context context = row.getContext();
    // The dialog needs an Activity that is not finishing; otherwise nothing is shown.
    if (context instanceof Activity) {
      final Activity activity = (Activity) context;
      if (!activity.isFinishing()) {
        PlaybackListener callback = new PlaybackListener() {
          @Override
          public void onPlay() {

          }

          @Override
          public void onPause() {

          }

          @Override
          public void onStop() {
            // Stopping passes false to the popup preference and to the AppSettings flag that gates
            // the dialog at the animation end.
            PreferencesHelper.setAddToQueuePopupShown(activity, false);
            AppSettings.setAddTrackDialogShown(false);
          }

          @Override
          public void onSeek(int seek) {

          }

          @Override
          public boolean handleCommand(String command) {
            return false;
          }
        };
        Dialog dialog = AlertDialogFactory.createTwoButtonDialog(0,
            -1,
            activity.getString(StringResources.dialog_add_track),
            android.R.string.ok,
            StringResources.fragment_connection_never,
            activity,
            callback);
        dialog.show();
      }
    }
  }

  private void toggleQueue() {
    Context context = row.getContext();
    // While dranera runs, the track goes through removeDraneraTrack; otherwise through removeTrack
    // on the plain queue.
    if (DraneraManager.getInstance(context).isDraneraStarted()) {
      QueueManager.getInstance().removeDraneraTrack(track);
    } else {
      QueueManager.getInstance().removeTrack(track);
    }
  }

  /**
  * Show the overflow menu with more actions.
  * @param v the view.
  */
  private void showOverflowMenu(View v) {
    PopupMenu popup = new PopupMenu(v.getContext(), v);
    MenuInflater inflater = popup.getMenuInflater();
    inflater.inflate(Menus.popup_music_library, popup.getMenu());

    // Network tracks cannot be added to a playlist, so that item is hidden. onMenuItemClick checks
    // for network tracks again.
    if (track instanceof NetworkTrack) {
      MenuItem menuItem = popup.getMenu().findItem(R.id.popup_music_add_to_playlist);
      if (menuItem != null) {
        menuItem.setVisible(false);
      }
    }

    // One queue item is shown, remove if the queue holds the track and add otherwise. Neither is
    // shown in restricted mode.
    if (QueueManager.getInstance().containsTrack(track)) {
      MenuItem menuItem = popup.getMenu().findItem(R.id.popup_music_remove_from_current_queue);
      if ((menuItem != null) && !AppSettings.isRestrictedMode()) {
        menuItem.setVisible(true);
      }
    } else {
      MenuItem menuItem = popup.getMenu().findItem(R.id.popup_music_add_to_current_queue);
      if ((menuItem != null) && !AppSettings.isRestrictedMode()) {
        menuItem.setVisible(true);
      }
    }

    popup.setOnMenuItemClickListener(this);
    popup.show();
  }

  /**
   * Animate the flip.
   */
  private void animateFlip(boolean forDeletion) {
    // Set before the run because the end listener reads it.
    this.flipped = forDeletion;
    flipAnimator.setDuration(400);
    if (forDeletion) {
      flipAnimator.start();
    } else {
      // reverse runs from 180 back to 0.
      flipAnimator.reverse();
    }
  }

  // Called by the flip animator through the "flipValueAnimation" property.
  public void setFlipValueAnimation(int value) {
    ViewHelper.setRotationY(numberContainer, value);
    // Example: at value 90 the badge is turned 90 degrees and the number and background are both
    // half transparent. At 180 both are hidden.
    ViewHelper.setAlpha(number, 1f - (value / 180f));
    ViewHelper.setAlpha(numberBackground, 1f - (value / 180f));
  }

  @Override
  public void onInputConfirmed(int requestCode, String playlistName, Bundle data) {
    // Only request code 10 creates a playlist; other codes are ignored.
    if (requestCode == 10) {
      MediaLibrary.getInstance().getServiceConnection().createPlaylist(playlistName);
      CreatePlaylistDialog.notifyPlaylistCreated(row.getContext());
    }
  }

  /** Sets the flip state of the number without animating it. */
  public void setFlipped(boolean flip) {
    flipped = flip;
    ViewHelper.setRotationY(numberContainer, flip ? 180 : 0);
    ViewHelper.setAlpha(number, flip ? 0 : 1);
    ViewHelper.setAlpha(numberBackground, flip ? 0 : 1);
  }

  /** Toggle the item selection. */
  protected void toggleSelection() {
    // Requires a non-null listener, since it is called here without a check.
    selected = !selected;
    listener.onTrackRemoved(track);
  }

  /** Opens the clicked track. */
  protected void openTrack() {
    Activity activity = (Activity) row.getContext();
    TrackAddUtils.addTrackWithDownloadCheck((AbstractLibraryActivity) activity, track);
  }

  /**
   * Called when a view has been clicked.
   *
   * @param view The view that was clicked.
   */
  @Override
  public void onClick(View view) {
    // Selection mode takes every tap, including on the overflow button and the badge, so no id
    // dispatch happens.
    if (selectionMode) {
      toggleSelection();
      return;
    }

    int id = view.getId();
    if (id == R.id.row_track_number) {
      openTrack();
    } else if (id == R.id.row_track_number_overflow_button) {
      showOverflowMenu(view);
    } else if (id == R.id.row_track_number_number_container) {
      // The action runs at tap time and the flip follows. An unflipped badge calls playTrack and
      // turns to its back; a flipped one calls toggleQueue and turns face up.
      if (flipped) {
        toggleQueue();
      } else {
        playTrack();
      }
      animateFlip(!flipped);
    } else {
      throw new IllegalArgumentException("View clicked not supported. Found : " + view);
    }
  }


  @Override
  public boolean onLongClick(View view) {
    listener.onTrackAdded(track);
    // Returning true consumes the long press, so no click follows it.
    return true;
  }

  @Override
  public void onInputCancelled(int reqCode, Bundle data) {

  }

  /**
     * Called when a menu item has been invoked.  This is the first code
     * that is executed; if it returns true, no other callbacks will be
     * executed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.popup_music_add_to_current_queue) {
            // Same order as a badge tap: add first, then flip.
            playTrack();
            animateFlip(!flipped);
        } else if (itemId == R.id.popup_music_remove_from_current_queue) {
            animateFlip(!flipped);
            toggleQueue();
        } else if (itemId == R.id.popup_music_add_to_playlist) {
            if (track instanceof NetworkTrack) {
                // Guard for network tracks, whose item is hidden anyway.
                return false;
            }
            // The picker takes a list, so the single track is wrapped in one.
            List<Track> tracks = new ArrayList<>();
            tracks.add(track);
            PlaylistAddingManager.getInstance().showPlaylistPicker(row.getContext(), tracks, null);
        } else {
            // Unhandled items return false.
            return false;
        }
        return true;
    }
}
