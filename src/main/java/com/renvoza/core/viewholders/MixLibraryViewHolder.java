/*
 * Binds one mix row of the library list and reacts to its taps and popup menu choices. The
 * constructor looks up the row views and points every tappable view at onClick; overflow menu
 * choices come back through onMenuItemClick. A cover tap or a queue menu item flips the cover with
 * an ObjectAnimator that drives setFlipValueAnimation by property name. The flipped flag is set
 * before the animation starts and read when it ends, which decides between playMix and
 * toggleCurrentQueue. Sharing and converting build a MixUploadTask, register non-MP3 work with
 * MixExporter under the mix data id, and show the progress container until the task reports back
 * on the adapter handler. setMix needs to run before any tap, since the handlers read mix.
 */
package com.renvoza.core.viewholders;


import com.renvoza.core.R;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import app.resources.AppSettings;
import app.resources.Menus;
import app.resources.StringResources;
import app.dranera.DraneraManager;
import app.dranera.MixExporter;
import app.dranera.QueueManager;
import app.library.adapter.MixLibraryAdapter;
import app.util.AppUtils;
import app.util.PreferencesHelper;
import app.mix.encoding.MixUploadTask;
import app.mix.encoding.TrackAddUtils;
import app.music.download.DownloadHandle;
import app.notification.NotificationHelper;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.edjingmix.model.local.RenvozaMix;
import com.renvoza.core.activities.library.AbstractLibraryActivity;
import com.renvoza.core.activities.library.share.MixActivity;
import com.renvoza.core.ui.dialog.ConfirmationDialogFragment;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

public class MixLibraryViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * True while the cover shows its back (rotated 180 degrees). It is set by setFlipped and
     * animateFlip and read by the animator's end listener.
     */
    private boolean flipped = false;
    /**
     * Animates the int property flipValueAnimation from 0 to 180. The animator finds
     * setFlipValueAnimation by that name, so the method must stay public under that exact name.
     */
    private ObjectAnimator flipAnimator;
    private FrameLayout coverContainer;
    public ImageView cover;

    public View row;
    public TextView duration;
    public TextView title;
    public View optionsContainer;

    public SeekBar progressBar;
    public View progressContainer;
    public TextView percentText;
    /**
     * Task of the current encode or upload. Each share or convert request replaces it, as does
     * setUploadTask, and the cancel button cancels it.
     */
    private MixUploadTask conversionTask;

    /**
     * Adapter position of the row, passed back to the adapter's selectPosition on row and
     * share-button taps.
     */
    public int position;
    private boolean shareEnabled = true;
    private RenvozaMix mix;
    private MixLibraryAdapter adapter;
    private TrackAddUtils.TrackAddCallback flipCallback;

    public MixLibraryViewHolder(View view, MixLibraryAdapter adapter) {
        this.adapter = adapter;
        flipCallback = new TrackAddUtils.TrackAddCallback() {
            @Override
            public void onRestricted() {

            }

            @Override
            public void onAdded() {

            }
        };
        title = (TextView) view.findViewById(R.id.row_mix_library_title);
        duration = (TextView) view.findViewById(R.id.row_mix_library_duration);
        optionsContainer = view.findViewById(R.id.row_mix_library_options_container);

        progressContainer = view.findViewById(R.id.row_mix_library_progress_container);
        percentText = (TextView) view.findViewById(R.id.row_mix_library_percent_text);
        progressBar = (SeekBar) view.findViewById(R.id.row_mix_library_progress_bar);

        row = view.findViewById(R.id.row_mix_library);
        cover = (ImageView) view.findViewById(R.id.row_mix_library_cover);
        coverContainer = (FrameLayout) view.findViewById(R.id.row_mix_library_cover_container);

        // In restricted mode the cover gets no listener, so neither the flip nor the clear-queue
        // dialog can start from a cover tap.
        if (!AppSettings.isRestrictedMode()) {
            cover.setOnClickListener(this);
        }
        // Every listener goes to onClick, which tells the views apart by id and throws for any
        // other id.
        view.setOnClickListener(this);
        view.findViewById(R.id.row_mix_library_overflow_button).setOnClickListener(this);
        view.findViewById(R.id.row_mix_library_share_button).setOnClickListener(this);
        view.findViewById(R.id.row_mix_library_open_with).setOnClickListener(this);
        view.findViewById(R.id.row_mix_library_cancel).setOnClickListener(this);
        view.findViewById(R.id.row_mix_library_share_mix).setOnClickListener(this);

        if (!shareEnabled) {
            view.findViewById(R.id.row_mix_library_share_mix).setVisibility(View.GONE);
        }

        // The end listener reads flipped as animateFlip set it before start or reverse. A forward
        // run (0 to 180) ends in playMix, and a reversed run ends in toggleCurrentQueue.
        flipAnimator = ObjectAnimator.ofInt(this, "flipValueAnimation", 0, 180);
        flipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        flipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (flipped) {
                    playMix();
                } else {
                    toggleCurrentQueue();
                }
            }
        });
        // animateFlip sets 400 before each run.
        flipAnimator.setDuration(1000);
    }

    private void playMix() {
        // The cast requires the row to live in an Activity context. flipCallback has empty
        // handlers, so nothing follows here once the add is restricted or done.
        TrackAddUtils.addTrackWithCallback((Activity) row.getContext(), mix, flipCallback);
    }

    private void showClearQueueDialog() {
        // Request code 0 and no extra data; only the negative button has an effect.
        ConfirmationDialogFragment dialog = ConfirmationDialogFragment.newInstance(
                0,
                StringResources.queue_dialog_title,
                android.R.string.ok,
                StringResources.cancel,
                null);
        dialog.setCallback(new ConfirmationDialogFragment.ConfirmationCallback() {
            @Override
            public void onPositiveClicked(int requestCode, Bundle data) {

            }

            @Override
            public void onNegativeClicked(int requestCode, Bundle data) {
                // The negative answer passes false to both the add-to-queue popup preference and
                // the add-track dialog setting.
                PreferencesHelper.setAddToQueuePopupShown(coverContainer.getContext(), false);
                AppSettings.setAddTrackDialogShown(false);
            }

            @Override
            public void onNeutralClicked(int requestCode, Bundle data) {

            }
        });
        // The cast requires the cover container to live in a FragmentActivity.
        dialog.show(((FragmentActivity) coverContainer.getContext()).getSupportFragmentManager(), "");
    }

    private void launchShare() {
        // Reached directly from the share tap when the mix already has a server URL, or after an
        // upload finishes.
        MixActivity.startActivityForSharingLink((FragmentActivity) row.getContext(), mix);
    }

    public void clearUploadTask() {
        // Undoes the setViewHolder(this) made when a task is created, for a holder that stops
        // showing this row. The conversionTask field keeps its value.
        if (conversionTask != null) {
            conversionTask.setViewHolder(null);
        }
    }

    /**
     * Step of the options panel animation, from 0 (hidden) to 1 (shown): the panel fades in while
     * sliding in from the right.
     */
    public void setOptionTranslation(float value) {
        optionsContainer.setAlpha(value);
        // Example: value 0.25 with a 400-pixel-wide panel gives alpha 0.25 and translationX 300.
        // At 1 the panel sits in place, fully opaque.
        optionsContainer.setTranslationX((1 - value) * optionsContainer.getWidth());
    }

    public void showProgress() {
        progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the flip state of the cover without animating it.
     *
     * @param flip true to show the back of the cover
     */
    public void setFlipped(boolean flip) {
        flipped = flip;
        // Alpha 0 on the back side hides the cover image, which matches the end state of a forward
        // animation.
        ViewHelper.setRotationY(coverContainer, flip ? 180 : 0);
        ViewHelper.setAlpha(cover, flip ? 0 : 1);
    }

    public void hideProgress() {
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Removes through the dranera path while dranera runs, and through the plain queue otherwise,
     * so the right queue stays consistent.
     */
    private void toggleCurrentQueue() {
        Context context = row.getContext();
        if (DraneraManager.getInstance(context).isDraneraStarted()) {
            QueueManager.getInstance().removeDraneraTrack(mix);
        } else {
            QueueManager.getInstance().removeTrack(mix);
        }
    }

    private void showOverflowMenu(View v) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(Menus.popup_mix_library, popup.getMenu());

        // Read up front because the share items depend on it.
        long duration = mix.getDuration();

        // With no data URI there is no file to convert, edit or share, so those four items are
        // hidden.
        if (mix.getDataUri() == null) {
            MenuItem menuItem = popup.getMenu().findItem(R.id.popup_mix_convert);
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
            menuItem = popup.getMenu().findItem(R.id.popup_mix_edit);
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
            menuItem = popup.getMenu().findItem(R.id.popup_mix_share_file);
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
            menuItem = popup.getMenu().findItem(R.id.popup_mix_share_link);
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
        } else if (duration < 5000L || duration > 2700000L) {
            MenuItem menuItem = popup.getMenu().findItem(R.id.popup_mix_share_file);
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
            menuItem = popup.getMenu().findItem(R.id.popup_mix_share_link);
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
        }

        // Outside restricted mode exactly one queue item is made visible: remove when the queue
        // already holds the mix, add otherwise.
        if (!AppSettings.isRestrictedMode()) {
            if (QueueManager.getInstance().containsTrack(mix)) {
                MenuItem menuItem = popup.getMenu().findItem(R.id.popup_mix_remove_from_current_queue);
                if (menuItem != null) {
                    menuItem.setVisible(true);
                }
            } else {
                MenuItem menuItem = popup.getMenu().findItem(R.id.popup_mix_add_to_current_queue);
                if (menuItem != null) {
                    menuItem.setVisible(true);
                }
            }
        } else {
            MenuItem menuItem = popup.getMenu().findItem(R.id.popup_mix_add_to_current_queue);
            menuItem.setVisible(false);
        }

        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    /**
     * Animate a flip of the cover.
     */
    private void animateFlip(boolean forDeletion) {
        // flipped is set before the animator runs because the end listener reads it to pick the
        // action.
        this.flipped = forDeletion;
        flipAnimator.setDuration(400);
        if (forDeletion) {
            flipAnimator.start();
        } else {
            // reverse plays from 180 back to 0, turning the cover face up again.
            flipAnimator.reverse();
        }
    }

    // Called by the flip animator through the "flipValueAnimation" property.
    public void setFlipValueAnimation(int value) {
        // Example: value 90 gives a 90-degree turn and cover alpha 0.5. At 180 the cover is fully
        // transparent.
        ViewHelper.setRotationY(coverContainer, value);
        ViewHelper.setAlpha(cover, 1f - (value / 180f));
    }

    protected void openTrack(Track track) {
        Activity activity = (Activity) row.getContext();
        // Both casts assume the row sits in an AbstractLibraryActivity.
        TrackAddUtils.addTrackWithDownloadCheck((AbstractLibraryActivity) activity, track);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.row_mix_library) {
            // While the options panel is showing, a row tap passes this row's position to the
            // adapter.
            if (optionsContainer.getVisibility() == View.VISIBLE) {
                adapter.selectPosition(position);
            } else if (adapter.getSelectedPosition() != -1) {
                adapter.selectPosition(adapter.getSelectedPosition());
            } else {
                openTrack(mix);
            }
        } else if (id == R.id.row_mix_library_overflow_button) {
            showOverflowMenu(view);
        } else if (id == R.id.row_mix_library_share_button) {
            adapter.selectPosition(position);
        } else if (id == R.id.row_mix_library_open_with) {
            AppUtils.openAudioWith(adapter.getContext(), mix);
        } else if (id == R.id.row_mix_library_cancel) {
            // The task is null if the row never started one. The export entry and the progress are
            // cleared either way.
            if (conversionTask != null) {
                conversionTask.cancel();
            }
            MixExporter.getInstance().removeExport(mix.getDataId());
            hideProgress();
        } else if (id == R.id.row_mix_library_share_mix) {
            // A non-empty server URL means the mix is already online, so sharing starts without an
            // upload.
            if (mix.getServerMixUrl() != null && !mix.getServerMixUrl().isEmpty()) {
                launchShare();
            } else {
                conversionTask = new MixUploadTask(adapter, 1, mix) {
                    @Override
                    public void onUploadFinished() {
                        super.onUploadFinished();
                        // Posted to the adapter handler so the view and notification work runs on
                        // that handler's thread rather than on the task's callback thread.
                        MixLibraryViewHolder.this.adapter.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                Context context = row.getContext();
                                NotificationManager mNotifyMgr =
                                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                // Build the notification, setting the standard content.
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelper.ensureChannel(context));
                                builder.setContentTitle(context.getString(StringResources.mix_source_notif_upload_over_title));
                                builder.setContentText(context.getString(StringResources.mix_source_notif_upload_over_content));
                                builder.setSmallIcon(R.drawable.login_eding);
                                builder.setColor(context.getResources().getColor(R.color.renvoza_orange));
                                builder.setOngoing(false);
                                // Uses the fixed id 0, so a later notification posted with the
                                // same id replaces this one.
                                mNotifyMgr.notify(0, builder.build());
                                launchShare();
                            }
                        });
                    }

                    @Override
                    public void onEncodingCompleted(final String s) {
                        super.onEncodingCompleted(s);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MixLibraryViewHolder.this.adapter.getContext(), MixLibraryViewHolder.this.adapter.getContext().getString(StringResources.mix_source_toast_convert_complete) + " " + s, Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onUploadFailed(DownloadHandle downloadHandle) {
                        super.onUploadFailed(downloadHandle);
                        hideProgress();
                        Toast.makeText(context, "Upload fail", Toast.LENGTH_SHORT).show();
                    }
                };
                // Links the task to this holder; clearUploadTask undoes the link.
                conversionTask.setViewHolder(this);

                // MP3 mixes upload directly. Other formats are encoded first, with the task
                // registered in MixExporter by data id so the cancel button can remove it.
                if (mix.getAudioFormat() == RenvozaMix.AUDIO_FORMAT.MP3) {
                    conversionTask.startUpload();
                } else {
                    MixExporter.getInstance().putExport(conversionTask, mix.getDataId());
                    showProgress();
                    conversionTask.startEncoding();
                }
            }
        } else if (id == R.id.row_mix_library_cover) {
            // The flip state is toggled before the check. The dialog therefore shows when the
            // cover turns to its back, while the animation is still running.
            animateFlip(!flipped);
            if (flipped) {
                showClearQueueDialog();
            }
        } else {
            throw new IllegalArgumentException("Unsupported view clicked : " + view);
        }
    }

    /**
     * Called when a menu item has been invoked.  This is the first code
     * that is executed; if it returns true, no other callbacks will be
     * executed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.popup_mix_convert) {
            // Copied to a final local so the callback updates the mix this task was built for,
            // even if setMix later gives the holder another mix.
            final RenvozaMix mix = this.mix;
            conversionTask = new MixUploadTask(true, adapter, 1, mix) {
                @Override
                public void onEncodingCompleted(final String s) {
                    super.onEncodingCompleted(s);
                    // After encoding, the mix points at the MP3 output, so later share taps take
                    // the direct-upload path.
                    mix.setDataUri(s);
                    mix.setAudioFormat(RenvozaMix.AUDIO_FORMAT.MP3);
                    MixLibraryViewHolder.this.adapter.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MixLibraryViewHolder.this.adapter.getContext(), MixLibraryViewHolder.this.adapter.getContext().getString(StringResources.mix_source_toast_convert_complete) + " " + s, Toast.LENGTH_LONG).show();
                            hideProgress();
                        }
                    });
                }
            };
            conversionTask.setViewHolder(this);
            MixExporter.getInstance().putExport(conversionTask, mix.getDataId());
            showProgress();
            conversionTask.startEncoding();
        } else if (itemId == R.id.popup_mix_add_to_current_queue) {
            // Same as a cover tap: flip, and show the dialog when turning to the back.
            animateFlip(!flipped);
            if (flipped) {
                showClearQueueDialog();
            }
        } else if (itemId == R.id.popup_mix_remove_from_current_queue) {
            animateFlip(!flipped);
            QueueManager.getInstance().removeTrack(mix);
        } else if (itemId == R.id.popup_mix_edit) {
            MixActivity.startActivityForEditing((Activity) row.getContext(), mix);
        } else if (itemId == R.id.popup_mix_share_file) {
            MixActivity.startActivityForSharingFile((Activity) row.getContext(), mix);
        } else if (itemId == R.id.popup_mix_share_link) {
            MixActivity.startActivityForSharingLink((FragmentActivity) row.getContext(), mix);
        } else {
            // Unhandled items return false so the popup can pass them on.
            return false;
        }
        return true;
    }

    public void setUploadTask(MixUploadTask mUploadTask) {
        // Replaces the task that the cancel button and clearUploadTask act on.
        conversionTask = mUploadTask;
    }

    public void setMix(RenvozaMix mix) {
        // Tap, menu and animation-end handlers all read this field, so it has to be set before the
        // row is used.
        this.mix = mix;
    }
}
