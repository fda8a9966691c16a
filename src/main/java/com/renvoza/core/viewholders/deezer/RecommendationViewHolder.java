/*
 * Binds one recommendation card, which can hold a track, an album or a playlist, and routes its
 * clicks by view id and data type. Tapping the card plays a track or opens the album or playlist
 * screen. The overflow popup adds a track to the current queue, removes it, or adds it to a
 * playlist. For a track, the type label flips 180 degrees through an ObjectAnimator, and the
 * flipped field records which side shows. The add-track dialog can follow a flip, and its stop
 * callback turns that prompt off.
 */
package com.renvoza.core.viewholders.deezer;


import com.renvoza.core.R;
import android.app.Dialog;
import android.os.Bundle;
import androidx.appcompat.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerAlbum;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerPlaylist;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerTrack;
import app.mix.source.MediaLibrary;
import app.resources.AppSettings;
import com.renvoza.core.activities.library.AbstractLibraryActivity;
import com.renvoza.core.activities.library.AlbumActivity;
import com.renvoza.core.activities.library.PlaylistActivity;
import app.listeners.PlaybackListener;
import app.dranera.PlaylistAddingManager;
import app.dranera.QueueManager;
import com.renvoza.core.ui.dialog.CreatePlaylistDialog;
import com.renvoza.core.ui.dialog.TextInputDialog;
import com.renvoza.core.ui.dialog.AlertDialogFactory;
import app.util.PreferencesHelper;
import app.mix.encoding.TrackAddUtils;
import com.belberio.android.sdk.multisource.datamodels.Album;
import com.belberio.android.sdk.multisource.datamodels.Data;
import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.belberio.android.sdk.multisource.datamodels.Track;
import app.mix.model.MediaSource;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

public class RecommendationViewHolder
        implements PopupMenu.OnMenuItemClickListener, View.OnClickListener, TextInputDialog.ReorderCallback {

    public TextView title;
    public TextView artist;
    public TextView type;
    public ImageView cover;
    public Data data;
    public MediaSource musicSource;
    public RelativeLayout typeContainer;
    public ArrayAdapter adapter;
    private ImageView addMark;
    public ImageButton overflowButton;
    /**
     * True when the type container is turned to 180. animateFlip and setFlipped are the only
     * writers; the animator's end listener and onMenuItemClick read it.
     */
    private boolean flipped = false;
    private ObjectAnimator flipAnimator;
    private TrackAddUtils.TrackAddCallback flipListener;

    public RecommendationViewHolder(View itemView, ArrayAdapter adapter) {
        this.adapter = adapter;
        flipListener =
                new TrackAddUtils.TrackAddCallback() {
                    @Override
                    public void onRestricted() {
                    }

                    @Override
                    public void onAdded() {
                    }
                };

        title = (TextView) itemView.findViewById(R.id.card_recommendation_title);
        artist = (TextView) itemView.findViewById(R.id.card_recommendation_artist);
        type = (TextView) itemView.findViewById(R.id.card_recommendation_type);
        cover = (ImageView) itemView.findViewById(R.id.card_recommendation_cover);
        overflowButton = (ImageButton) itemView.findViewById(R.id.card_recommendation_overflow_button);
        addMark = (ImageView) itemView.findViewById(R.id.card_recommendation_add_mark);
        typeContainer =
                (RelativeLayout) itemView.findViewById(R.id.card_recommendation_type_container);

        overflowButton.setOnClickListener(this);
        type.setOnClickListener(this);
        itemView.setOnClickListener(this);

        // Animates the int property flipValueAnimation from 0 to 180, applied through
        // setFlipValueAnimation; reverse runs it from 180 back to 0.
        flipAnimator = ObjectAnimator.ofInt(this, "flipValueAnimation", new int[]{0, 180});
        flipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        flipAnimator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Fires at the end of both directions, so the flipped check limits the
                        // dialog to flips toward 180, and only while the AppSettings flag is still
                        // set.
                        if (flipped && AppSettings.isAddTrackDialogShown()) {
                            showAddTrackDialog();
                        }
                    }
                });

        // animateFlip sets 400 ms before every start or reverse, so this value is replaced for any
        // run started through it.
        flipAnimator.setDuration(1000L);
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMusicSource(MediaSource musicSource) {
        this.musicSource = musicSource;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.card_recommendation) {
            // Data of any other type is ignored on card taps.
            if (data instanceof DeezerTrack) {
                playTrack();
            } else if (data instanceof DeezerAlbum) {
                openAlbum();
            } else if (data instanceof DeezerPlaylist) {
                openPlaylist();
            }
        } else if (id == R.id.card_recommendation_overflow_button) {
            showPopupMenu(view);
        } else if (id == R.id.card_recommendation_type) {
            // Only track cards flip; for other data the label tap does nothing.
            if (data instanceof DeezerTrack) {
                animateFlip(!flipped);
            }
        } else {
            throw new IllegalArgumentException("Unsupported view clicked : " + view);
        }
    }

    /**
     * The queue actions cast data to Track; showPopupMenu sets them visible only for DeezerTrack
     * data.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.popup_music_add_to_current_queue) {
            // Flipping first means flipped is already true here when the card started unflipped,
            // so the dialog opens at once.
            animateFlip(!flipped);
            QueueManager.getInstance().addToQueue((Track) data);
            if (flipped) {
                showAddTrackDialog();
            }
            return true;
        } else if (itemId == R.id.popup_music_remove_from_current_queue) {
            animateFlip(!flipped);
            QueueManager.getInstance().removeTrack((Track) data);
            return true;
        } else if (itemId == R.id.popup_music_add_to_playlist) {
            PlaylistAddingManager.getInstance().addTrackToPlaylist(typeContainer.getContext(), (Track) data);
        }
        return false;
    }

    private void showPopupMenu(View anchorView) {
        PopupMenu popupMenu = new PopupMenu(anchorView.getContext(), anchorView);
        popupMenu.getMenuInflater().inflate(R.menu.popup_music_library, popupMenu.getMenu());

        // Only one of the two queue actions is made visible, chosen by whether QueueManager
        // already holds the track.
        if (data instanceof DeezerTrack) {
            if (QueueManager.getInstance().containsTrack((Track) data)) {
                MenuItem menuItem = popupMenu.getMenu().findItem(R.id.popup_music_remove_from_current_queue);
                if (menuItem != null) {
                    menuItem.setVisible(true);
                }
            } else {
                MenuItem menuItem = popupMenu.getMenu().findItem(R.id.popup_music_add_to_current_queue);
                if (menuItem != null) {
                    menuItem.setVisible(true);
                }
            }
        }
        // Playlist adding is hidden for anything that is not a Track, since onMenuItemClick casts
        // data to Track for it.
        if (!(data instanceof Track)) {
            MenuItem menuItem = popupMenu.getMenu().findItem(R.id.popup_music_add_to_playlist);
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
        }

        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    private void playTrack() {
        // The cast requires the card to be hosted in an AbstractLibraryActivity; another host
        // context throws ClassCastException.
        TrackAddUtils.addTrackWithDownloadCheck((AbstractLibraryActivity) typeContainer.getContext(), (Track) data);
    }

    private void openAlbum() {
        AlbumActivity.startForAlbum(cover.getContext(), (Album) data, musicSource);
    }

    private void openPlaylist() {
        PlaylistActivity.start(cover.getContext(), (Playlist) data, musicSource);
    }

    /**
     * The listener's onStop clears both the stored preference and the in-memory AppSettings flag,
     * so later flips no longer bring up the dialog from the animator's end listener.
     */
    private void showAddTrackDialog() {
        PlaybackListener trackDialogListener = new PlaybackListener() {
            @Override
            public void onPlay() {
            }

            @Override
            public void onStop() {
                PreferencesHelper.setAddToQueuePopupShown(typeContainer.getContext(), false);
                AppSettings.setAddTrackDialogShown(false);
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onSeek(int i) {

            }

            @Override
            public boolean handleCommand(String s) {
                return false;
            }
        };
        Dialog addTrackDialog =
                AlertDialogFactory.createTwoButtonDialog(0, -1, title.getContext().getString(R.string.dialog_add_track), android.R.string.ok, R.string.fragment_connection_never,
                        typeContainer.getContext(), trackDialogListener);
        addTrackDialog.show();
    }

    /**
     * Records the target state before animating, so the end listener sees the new value; start
     * goes from 0 to 180 and reverse from 180 to 0.
     */
    private void animateFlip(boolean flipped) {
        this.flipped = flipped;
        flipAnimator.setDuration(400L);
        if (flipped) {
            flipAnimator.start();
        } else {
            flipAnimator.reverse();
        }
    }

    // Invoked through reflection by the animator driving the "flipValueAnimation" property.
    public void setFlipValueAnimation(int rotation) {
        Log.d(getClass().getName(), "rotation value is " + rotation);

        // Alpha falls linearly with rotation: at 90 the type label is at 0.5, and at 180 it is
        // fully transparent, matching the flipped state.
        ViewHelper.setRotationY(typeContainer, rotation);
        ViewHelper.setAlpha(type, 1.0f - ((float) rotation / 180));
    }

    /**
     * Sets the end state of a flip at once, without the animator, using the same values
     * setFlipValueAnimation reaches at 0 and 180.
     */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;

        float typeAlpha;
        int rotation;
        if (flipped) {
            typeAlpha = 0f;
            rotation = 180;
        } else {
            typeAlpha = 1f;
            rotation = 0;
        }

        ViewHelper.setRotationY(typeContainer, rotation);
        ViewHelper.setAlpha(type, typeAlpha);
    }

    /**
     * Only request code 10 is acted on: the dialog tag string is passed to createPlaylist, and
     * CreatePlaylistDialog is then notified with the card's context.
     */
    @Override
    public void onInputConfirmed(int requestCode, String dialogTag, Bundle result) {
        if (requestCode == 10) {
            MediaLibrary.getInstance().getServiceConnection().createPlaylist(dialogTag);
            CreatePlaylistDialog.notifyPlaylistCreated(cover.getContext());
        }
    }

    @Override
    public void onInputCancelled(int requestCode, Bundle data) {

    }


}
