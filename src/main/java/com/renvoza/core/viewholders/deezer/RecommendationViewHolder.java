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
import com.renvoza.core.AppMusicSources;
import com.renvoza.core.activities.library.AbstractLibraryActivity;
import com.renvoza.core.activities.library.AlbumActivity;
import com.renvoza.core.activities.library.PlaylistActivity;
import com.renvoza.core.interfaces.TrackDialogListener;
import com.renvoza.core.managers.PlaylistManager;
import com.renvoza.core.managers.QueueManager;
import com.renvoza.core.ui.dialogs.ConfirmationDialogs;
import com.renvoza.core.ui.dialogs.DialogCallbacks;
import com.renvoza.core.ui.dialogs.DialogFactory;
import com.renvoza.core.utils.AppPreferences;
import com.renvoza.core.utils.playback.TrackPlayer;
import com.belberio.android.sdk.multisource.datamodels.Album;
import com.belberio.android.sdk.multisource.datamodels.Data;
import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.belberio.android.sdk.multisource.datamodels.Track;
import app.mix.model.MediaSource;
import com.nineoldandroids.view.ViewHelper;

/**
 * Card holder for a Deezer recommendation. A tap plays a track or opens an album or playlist, and
 * a track's type badge flips 180 degrees to mark it as added to the queue.
 */
public class RecommendationViewHolder
        implements PopupMenu.OnMenuItemClickListener, View.OnClickListener, DialogCallbacks.Listener {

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
     * Records the target side of the flip. It is updated before the animation starts, so
     * mid-animation it already holds the end state.
     */
    private boolean flipped = false;
    private com.c.a.j flipAnimator;
    private TrackPlayer.Callback flipListener;

    public RecommendationViewHolder(View itemView, ArrayAdapter adapter) {
        this.adapter = adapter;
        flipListener =
                new TrackPlayer.Callback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onEnd() {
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

        // Animates the named property from 0 to 180 through setFlipValueAnimation; renaming that
        // setter breaks the animation.
        flipAnimator = com.c.a.j.a(this, "flipValueAnimation", new int[]{0, 180});
        flipAnimator.addListener(new AccelerateDecelerateInterpolator());
        flipAnimator.addListener(
                new com.c.a.b_2() {
                    @Override
                    public void b(com.c.a.a_2 animator) {
                        // Shows the add-track prompt when the flip ends on the flipped side,
                        // unless the user has turned the prompt off.
                        if (flipped && AppMusicSources.isAddTrackPromptEnabled()) {
                            showAddTrackDialog();
                        }
                    }
                });

        // This initial duration is replaced by 400 ms on every animateFlip call.
        flipAnimator.b(1000L);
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
            // Any other data type is ignored on a card tap.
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
            // Only track cards react to the badge; tapping it on an album or playlist does
            // nothing.
            if (data instanceof DeezerTrack) {
                animateFlip(!flipped);
            }
        } else {
            throw new IllegalArgumentException("Unsupported view clicked : " + view);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.popup_music_add_to_current_queue) {
            animateFlip(!flipped);
            // The prompt opens here and may open again when the flip animation ends, if the prompt
            // is enabled.
            if (flipped) {
                showAddTrackDialog();
            }
            return true;
        } else if (itemId == R.id.popup_music_remove_from_current_queue) {
            animateFlip(!flipped);
            // Casts data to Track; this item is made visible only for DeezerTrack data whose track
            // is already queued.
            QueueManager.get().remove((Track) data);
            return true;
        } else if (itemId == R.id.popup_music_add_to_playlist) {
            // Not returned as consumed, so this item falls through to return false after the
            // action.
            PlaylistManager.get().addToPlaylist(typeContainer.getContext(), (Track) data);
        }
        return false;
    }

    private void showPopupMenu(View anchorView) {
        PopupMenu popupMenu = new PopupMenu(anchorView.getContext(), anchorView);
        popupMenu.getMenuInflater().inflate(R.menu.popup_music_library, popupMenu.getMenu());

        // The queue add and remove items are shown only for Deezer tracks, and only the one
        // matching current queue membership.
        if (data instanceof DeezerTrack) {
            if (QueueManager.get().contains((Track) data)) {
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
        TrackPlayer.play((AbstractLibraryActivity) typeContainer.getContext(), (Track) data);
    }

    private void openAlbum() {
        AlbumActivity.start(cover.getContext(), (Album) data, musicSource);
    }

    private void openPlaylist() {
        PlaylistActivity.start(cover.getContext(), (Playlist) data, musicSource);
    }

    private void showAddTrackDialog() {
        TrackDialogListener trackDialogListener = new TrackDialogListener() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onNegativeClick() {
                // Declining saves the preference and also updates the in-memory flag, so later
                // flips stop prompting right away.
                AppPreferences.setAddTrackPrompt(typeContainer.getContext(), false);
                AppMusicSources.setAddTrackPromptEnabled(false);
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onItemClick(int i) {

            }

            @Override
            public boolean onInputValidated(String s) {
                return false;
            }
        };
        Dialog addTrackDialog =
                DialogFactory.create(0, -1, title.getContext().getString(R.string.dialog_add_track), android.R.string.ok, R.string.fragment_connection_never,
                        typeContainer.getContext(), trackDialogListener);
        addTrackDialog.show();
    }

    /**
     * Plays forward to 180 when flipping and runs the reverse call otherwise, always with a 400 ms
     * duration.
     */
    private void animateFlip(boolean flipped) {
        this.flipped = flipped;
        flipAnimator.b(400L);
        if (flipped) {
            flipAnimator.addListener();
        } else {
            flipAnimator.m();
        }
    }

    // Invoked through reflection by the animator driving the "flipValueAnimation" property.
    public void setFlipValueAnimation(int rotation) {
        Log.d(getClass().getName(), "rotation value is " + rotation);

        ViewHelper.setRotationY(typeContainer, rotation);
        // Fades the type label as the rotation grows, for example alpha 0.5 at 90 degrees and 0 at
        // 180.
        ViewHelper.setAlpha(type, 1.0f - ((float) rotation / 180));
    }

    /**
     * Jumps straight to the final state with no animation, for example when a recycled card is
     * rebound.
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

    @Override
    public void onDialogResult(int requestCode, String dialogTag, Bundle result) {
        // Only request code 10 is handled; other results are ignored.
        if (requestCode == 10) {
            MultiSourceManager.getInstance().getResultHandler().handle(dialogTag);
            ConfirmationDialogs.show(cover.getContext());
        }
    }

    @Override
    public void onDialogEvent(int requestCode, Bundle data) {

    }


}
