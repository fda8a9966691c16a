/*
 * Drives a track row in the library list, with cover, title, artist, duration and BPM views. Taps
 * open the track, show the overflow popup or, on the cover, add the track to the queue or remove
 * it and then flip the cover. When a TrackListener is given, long-press and selection mode report
 * tracks to it instead. One animator, built in the constructor, turns the cover container from 0
 * to 180 degrees and fades the cover image. It shows the add-track dialog at the end of a forward
 * flip while that setting is on. setFlipped sets the same state without animating.
 */
package com.renvoza.core.viewholders;


import com.renvoza.core.R;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.resources.AppSettings;
import app.resources.Menus;
import app.resources.StringResources;
import app.dranera.DraneraManager;
import app.dranera.PlaylistAddingManager;
import app.dranera.QueueManager;
import app.listeners.PlaybackListener;
import app.listeners.TrackListener;
import app.util.PreferencesHelper;
import app.mix.encoding.TrackAddUtils;
import app.mix.source.MediaLibrary;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.core.activities.library.AbstractLibraryActivity;
import com.renvoza.core.ui.dialog.AlertDialogFactory;
import com.renvoza.core.ui.dialog.CreatePlaylistDialog;
import com.renvoza.core.ui.dialog.TextInputDialog;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * View Holder regarding App tracks.
 */
public class TrackLibraryViewHolder extends MultiSelectionViewHolder

        implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, TextInputDialog.ReorderCallback,
        View.OnLongClickListener {

    /**
     * Must be set before any click or menu action, since each one passes it on unchecked.
     */
    public Track track;
    /**
     * Is the cover flipped - add track button showing as the back image *
     */
    private boolean flipped = false;

    public ImageView coverImage, selectedImage;
    private ImageView addMarkImage;
    public TextView titleText, artistText, durationText, bpmText;
    public View itemView;
    /**
     * Overflow button
     */
    public View overflowButton;
    /**
     * Rotated by the flip, while coverImage fades separately.
     */
    private FrameLayout coverContainer;

    /**
     * Flip animator
     */
    private ObjectAnimator flipAnimator;

    /**
     * Callback while playing track : ignore all.
     */
    private TrackAddUtils.TrackAddCallback dialogListener = new TrackAddUtils.TrackAddCallback() {
        @Override
        public void onRestricted() {

        }

        @Override
        public void onAdded() {

        }
    };

    public TrackLibraryViewHolder(View view) {
        // Same as passing a null TrackListener, which leaves long-press unregistered.
        this(view, null);
    }

    public TrackLibraryViewHolder(View view, final TrackListener listener) {
        super(listener);
        // itemView is the row_track_library child found inside view, but the click listener goes
        // on view itself, so onClick receives the passed view.
        itemView = view.findViewById(R.id.row_track_library);
        coverImage = view.findViewById(R.id.row_track_library_cover);

        titleText = view.findViewById(R.id.row_track_library_title);
        // A TextView only scrolls a marquee while selected, so this starts it if the layout uses
        // marquee.
        titleText.setSelected(true);
        artistText = view.findViewById(R.id.row_track_library_artist);
        durationText = view.findViewById(R.id.row_track_library_duration);

        bpmText = view.findViewById(R.id.row_track_library_bpm);
        addMarkImage = view.findViewById(R.id.row_track_library_add_mark);
        selectedImage = view.findViewById(R.id.row_track_selected);

        coverContainer = view.findViewById(R.id.row_track_library_cover_container);
        view.setOnClickListener(this);
        overflowButton = view.findViewById(R.id.row_track_library_overflow_button);
        view.findViewById(R.id.row_track_library_overflow_button).setOnClickListener(this);

        // In simple mode the cover gets no listener, so a tap on it neither flips it nor changes
        // the queue.
        if (!AppSettings.isSimpleMode()) {
            coverImage.setOnClickListener(this);
        }

        // Built once here with an ease-in-out curve. The 1000 ms duration set below is replaced by
        // 400 ms in animateFlip before each run.
        flipAnimator = ObjectAnimator.ofInt(this, "flipValueAnimation", 0, 180);
        flipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        flipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // flipped is already false during a reverse, so only a forward flip can show the
                // dialog.
                if (flipped && AppSettings.isAddTrackDialogShown()) {
                    showAddTrackDialog();
                }
            }
        });
        flipAnimator.setDuration(1000L);

        // this.listener comes from the superclass constructor; long-press is only wired when there
        // is a listener to call.
        if (this.listener != null) {
            itemView.setOnLongClickListener(this);
        }
    }

    private void playTrack() {
        TrackAddUtils.addTrackWithCallback((Activity) itemView.getContext(), track, dialogListener);
    }

    /**
     * Can run at the end of an animation while the screen is closing, so it returns early for a
     * finishing or non-Activity context.
     */
    private void showAddTrackDialog() {
        Context context = itemView.getContext();

        if (isContextFinishing(context)) {
            return;
        }
        // Its onStop clears the preference and the AppSettings flag, so the end listener stops
        // showing the dialog; the other callbacks ignore their events.
        PlaybackListener playbackListener = new PlaybackListener() {
            @Override
            public void onStop() {
                PreferencesHelper.setAddToQueuePopupShown(coverContainer.getContext(), false);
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
        final String message = context.getString(StringResources.dialog_add_track);
        AlertDialogFactory
                .createTwoButtonDialog(0, -1, message, android.R.string.ok, StringResources.fragment_connection_never,
                        context, playbackListener)
                .show();
    }

    /**
     * A context that is not an Activity counts as finishing, so the dialog is only shown for a
     * live Activity.
     */
    private boolean isContextFinishing(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return true;
    }

    private void openTrack() {
        // Needs an AbstractLibraryActivity context; used by row taps and by the play menu item.
        TrackAddUtils.addTrackWithDownloadCheck((AbstractLibraryActivity) itemView.getContext(), track);
    }

    /**
     * Only removes: through the dranera path while dranera runs, through the plain queue
     * otherwise.
     */
    private void toggleQueue() {
        if (DraneraManager.getInstance(itemView.getContext()).isDraneraStarted()) {
            QueueManager.getInstance().removeDraneraTrack(track);
        } else {
            QueueManager.getInstance().removeTrack(track);
        }
    }

    /**
     * The play item appears when playback is allowed, and queue items only outside simple mode:
     * remove if the track is queued, add if not. Items left untouched keep their visibility from
     * the resource.
     */
    private void showPopupMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
        popupMenu.getMenuInflater().inflate(Menus.popup_music_library, popupMenu.getMenu());

        if (AppSettings.isPlayTrackAllowed()) {
            MenuItem playTrack = popupMenu.getMenu().findItem(R.id.popup_music_play_track);
            if (playTrack != null) {
                playTrack.setVisible(true);
            }
        }

        if (QueueManager.getInstance().containsTrack(track)) {
            MenuItem addToCurrentQueue = popupMenu.getMenu().findItem(R.id.popup_music_remove_from_current_queue);
            if (addToCurrentQueue != null && !AppSettings.isSimpleMode()) {
                addToCurrentQueue.setVisible(true);
            }
        } else {
            MenuItem addToCurrentQueue = popupMenu.getMenu().findItem(R.id.popup_music_add_to_current_queue);
            if (addToCurrentQueue != null && !AppSettings.isSimpleMode()) {
                addToCurrentQueue.setVisible(true);
            }
        }

        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    private void animateFlip(boolean add) {
        // Set before animating, so the end listener and any further click see the target side.
        flipped = add;
        flipAnimator.setDuration(400L);
        if (add) {
            flipAnimator.start();
        } else {
            flipAnimator.reverse();
        }
    }

    /**
     * Property setter for flipAnimator: value 0 to 180 rotates the container, and the cover's
     * alpha is 1 - value/180, e.g. 45 gives 0.75.
     */
    public void setFlipValueAnimation(int value) {
        ViewHelper.setRotationY(coverContainer, value);
        ViewHelper.setAlpha(coverImage, 1 - (float) value / 180);
    }

    @Override
    public void onInputConfirmed(int requestCode, String params, Bundle args) {
        // Only code 10 acts: the text names the new playlist, then listeners are told it was
        // created.
        if (requestCode == 10) {
            MediaLibrary.getInstance().getServiceConnection().createPlaylist(params);

            CreatePlaylistDialog.notifyPlaylistCreated(coverImage.getContext());
        }
    }

    @Override
    public void onInputCancelled(int requestCode, Bundle args) {
        //do nothing
    }

    /**
     * Jumps straight to the end pose, with no animation and no dialog: true gives rotation 180 and
     * alpha 0, false gives rotation 0 and alpha 1.
     */
    public void setFlipped(boolean overlay) {
        this.flipped = overlay;

        int value = 0;
        float coherence = 1;

        if (flipped) {
            value = 180;
            coherence = 0;
        }

        ViewHelper.setRotationY(coverContainer, value);
        ViewHelper.setAlpha(coverImage, coherence);
    }

    protected void toggleSelection() {
        // Needs a non-null listener.
        listener.onTrackRemoved(track);
    }

    @Override
    public void onClick(View v) {
        // In selection mode every click, on any view, toggles selection and skips the normal
        // actions.
        if (selectionMode) {
            toggleSelection();
            return;
        }

        int id = v.getId();
        if (id == R.id.row_track_library) {
            openTrack();
        } else if (id == R.id.row_track_library_overflow_button) {
            showPopupMenu(v);
        } else if (id == R.id.row_track_library_cover) {
            if (flipped) {
                toggleQueue();
            } else {
                this.playTrack();
            }
            animateFlip(!flipped);
        } else {
            throw new IllegalArgumentException("Unsupported view clicked : " + v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the press, so no click follows it.
        listener.onTrackAdded(track);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returns true for the four handled items and false for any other.
        int itemId = menuItem.getItemId();
        if (itemId == R.id.popup_music_play_track) {
            this.openTrack();
        } else if (itemId == R.id.popup_music_add_to_current_queue) {
            this.playTrack();
            animateFlip(true);
        } else if (itemId == R.id.popup_music_remove_from_current_queue) {
            animateFlip(false);
            toggleQueue();
        } else if (itemId == R.id.popup_music_add_to_playlist) {
            PlaylistAddingManager.getInstance().addTrackToPlaylist(itemView.getContext(), track);
        } else {
            return false;
        }
        return true;
    }
}
