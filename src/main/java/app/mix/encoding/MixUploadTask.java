/*
 * Tracks one mix from encoding to MP3 through to upload. It merges the encoder callbacks and the
 * upload callbacks into one integer state, and that state drives the label on an optional list
 * view holder and a progress notification. startEncoding either exports the mix through
 * MixExporter or, if the mix is already MP3, goes straight to onEncodingCompleted. Completion
 * saves the mix as MP3 and, when autoUpload is false, posts startUpload. Most callbacks post their
 * work to the Handler made in the constructor. cancel sets state 7, which most callbacks then
 * leave untouched.
 */
package app.mix.encoding;


import com.belberio.apps.renvoza.scratch.R;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import app.music.download.DownloadCallbacks;
import app.music.download.DownloadHandle;
import app.notification.NotificationHelper;
import app.util.MediaScanner;
import app.resources.StringResources;
import app.share.ShareIntents;
import app.dranera.MixExporter;
import app.cache.RenvozaMixSource;
import app.mix.source.MediaLibrary;
import app.library.adapter.MixLibraryAdapter;

import com.belberio.android.sdk.multisource.edjingmix.model.local.RenvozaMix;
import com.belberio.android.sdk.soundsystem.library.event.SSEncodingListener;
import com.belberio.android.sdk.soundsystem.library.utils.LameEncodingError;
import com.renvoza.core.viewholders.MixLibraryViewHolder;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;

/**
 * Helper class to handle mix uploads
 * state machine to merge different callbacks and status
 */
public class MixUploadTask implements SSEncodingListener, DownloadCallbacks {

    /**
     * When false, a finished encoding leads on to startUpload; when true, the export entry is
     * removed instead, and setViewHolder hides progress once encoding is done.
     */
    private boolean autoUpload = false;
    protected Context context;
    protected RenvozaMix mix;
    protected int quality;
    private MixLibraryViewHolder viewHolder;
    private MixLibraryAdapter adapter;

    /**
     * Both flags let setViewHolder decide whether a newly attached view holder should still show
     * progress; encodingFinished is set even after a cancel.
     */
    private boolean encodingFinished = false;
    private boolean uploadFinished = false;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the task.
     */
    protected Handler handler;

    /**
     * Resolved once in each constructor and used as the prefix of the percentage labels.
     */
    protected String convertingLabel;
    protected String uploadingLabel;

    /**
     * Stays null until onUploadStarted, so onProgress and onUploadFinished skip all notification
     * work before an upload has begun.
     */
    protected NotificationCompat.Builder notificationBuilder;

    // 1 encoding, 2 encoded, 3 encoding failed, 4 uploading, 5 uploaded, 6 upload failed, 7 canceled
    private int state = 0;

    public MixUploadTask(Context context, boolean autoUpload, int quality, RenvozaMix mix) {
        this.autoUpload = autoUpload;
        this.quality = quality;
        this.mix = mix;
        // Keeps the application context rather than the one passed in, so the task holds no
        // reference to a shorter-lived context.
        this.context = context.getApplicationContext();
        convertingLabel = this.context.getString(StringResources.mix_source_convert);
        uploadingLabel = this.context.getString(StringResources.mix_source_upload);
        handler = new Handler();
    }

    /**
     * The text is chosen from state when the posted runnable runs, not when this is called, and
     * progress (0 to 1) is truncated to a whole percent: 0.456 gives "45%".
     */
    private void updateProgressLabel(final float progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (viewHolder != null) {
                    switch (state) {
                        case 1:
                            viewHolder.percentText.setText(convertingLabel + " " + (int) (progress * 100) + "%");
                            break;
                        case 2:
                            viewHolder.percentText.setText(convertingLabel + " 100%");
                            break;
                        case 3:
                            viewHolder.percentText.setText(context.getString(StringResources.mix_source_convert_failed));
                            break;
                        case 4:
                            viewHolder.percentText.setText(uploadingLabel + " " + (int) (progress * 100) + "%");
                            break;
                        case 5:
                            viewHolder.percentText.setText(uploadingLabel + " 100%");
                            break;
                        case 6:
                            viewHolder.percentText.setText(context.getString(StringResources.mix_source_upload_failed));
                            break;
                        case 7:
                            viewHolder.percentText.setText(context.getString(StringResources.mix_source_canceled));
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onProgress(final long downloadBytes, final long totalBytes) {
        // Nothing is shown until onUploadStarted has created the builder.
        if (notificationBuilder != null) {
            NotificationManager notifManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder.setProgress((int) downloadBytes, (int) totalBytes, false);
            // Id 42 is the ongoing progress notification; onUploadFinished cancels it and posts the
            // final one under id 0.
            notifManager.notify(42, notificationBuilder.build());
        }
    }

    @Override
    public void onUploadFailed(final DownloadHandle handle) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A canceled task keeps state 7 and its view untouched, but the failure toast
                // below is shown either way.
                if (state != 7) {
                    if (viewHolder != null) {
                        viewHolder.progressBar.setProgress(0);
                    }
                    state = 6;
                    // This posts again, so the label changes on a later handler turn, when it
                    // reads state 6.
                    updateProgressLabel(0);
                    handle.toString();
                    if (viewHolder != null) {
                        viewHolder.hideProgress();
                    }
                }
                Toast.makeText(context, "Upload failed", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onUploadFinished() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // After cancel, uploadFinished stays false, so setViewHolder keeps showing
                // progress for this mix.
                if (state != 7) {
                    uploadFinished = true;
                    state = 5;
                }

                if (viewHolder != null && state != 7) {
                    viewHolder.progressBar.setMax(100);
                    viewHolder.progressBar.setProgress(100);
                    updateProgressLabel(1.0f);
                    viewHolder.hideProgress();
                    // The export entry is dropped here only when a view holder is attached and the
                    // task was not canceled.
                    MixExporter.getInstance().removeExport(mix.getDataId());
                }
                // The ongoing notification under id 42 is replaced by a non-ongoing one built from
                // the same builder.
                if (notificationBuilder != null) {
                    NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notifManager.cancel(42);
                    notificationBuilder.setContentTitle(context.getString(StringResources.mix_source_notif_upload_over_title));
                    notificationBuilder.setContentText(context.getString(StringResources.mix_source_notif_upload_over_content));
                    notificationBuilder.setSmallIcon(R.drawable.login_eding);
                    notificationBuilder.setColor(context.getResources().getColor(R.color.renvoza_orange));
                    notificationBuilder.setOngoing(false);
                    notifManager.notify(0, notificationBuilder.build());
                }
            }
        });
    }

    @Override
    public void onUploadStarted() {
        NotificationManager notifManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder is created on the channel id returned by NotificationHelper.ensureChannel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelper.ensureChannel(context));
        builder.setContentTitle(context.getString(StringResources.mix_source_notif_upload_ongoing_title));
        builder.setSmallIcon(R.drawable.login_eding);
        builder.setColor(context.getResources().getColor(R.color.renvoza_orange));
        // Starts at 0 of 100; onProgress later replaces the maximum with the byte total.
        builder.setProgress(100, 0, false);
        builder.setOngoing(true);

        // Kept so that onProgress and onUploadFinished update this same notification.
        notificationBuilder = builder;
        notifManager.notify(42, notificationBuilder.build());
    }


    /**
     * Runs at once, not posted, and does not call MixExporter; later callbacks see state 7 and
     * skip most of their updates.
     */
    public void cancel() {
        state = 7;
        if (viewHolder != null) {
            viewHolder.hideProgress();
        }
    }

    /**
     * Called when a list row is bound to this task; the view holder may be null to detach it.
     */
    public void setViewHolder(MixLibraryViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        if (this.viewHolder != null) {
            // hide the progress if the work is already done
            if (uploadFinished || encodingFinished && autoUpload) {
                this.viewHolder.hideProgress();
            }
        }
    }

    public void startEncoding() {
        // Only non-MP3 mixes go through the exporter; an MP3 mix reports completion at once with
        // its current data URI.
        if (mix.getAudioFormat() != RenvozaMix.AUDIO_FORMAT.MP3) {
            // encode
            MixExporter.getInstance().exportMix(mix, this);

        } else {
            // already encoded
            onEncodingCompleted(mix.getDataUri());
        }
    }

    public void startUpload() {
        // Passes the DJ name from ShareIntents, this task as the callback and the chosen quality.
        MixExporter.getInstance().shareMix(mix, ShareIntents.getDjName(context), this, quality);
    }

    @Override
    public void onEncodingCompleted(String filePath) {
        // The mix is switched to MP3 only if the output path names an existing regular file: it is
        // media-scanned, its data URI becomes a file URI, and it is saved into the mix source at
        // index 1.
        if (state != 7 && filePath != null) {
            File outFile = new File(filePath);
            if (outFile.exists() && outFile.isFile()) {
                new MediaScanner(this.context, filePath, ".mp3").start();
                mix.setDataUri(Uri.fromFile(outFile).toString());
                mix.setAudioFormat(RenvozaMix.AUDIO_FORMAT.MP3);
                final RenvozaMixSource mixSource = (RenvozaMixSource) MediaLibrary.getInstance().getSource(1);
                mixSource.saveMix(mix);
                mixSource.getTopTracks(0);
            }
        }
        // State 2 is set unless canceled, but encodingFinished is set regardless.
        if (state != 7) {
            state = 2;
        }
        encodingFinished = true;
        // With autoUpload false and state 2, the upload is posted; if autoUpload is true, or the
        // state is 7, 4 or 5, the export entry is removed instead.
        if ((!autoUpload) && state != 7 && state != 4 && state != 5) {
            // Posted rather than called directly, so the upload starts on the handler's thread
            // after this callback returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MixUploadTask.this.startUpload();
                }
            });
        } else {
            MixExporter.getInstance().removeExport(mix.getDataId());
        }
    }

    @Override
    public void onEncodingFailed(LameEncodingError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the other callbacks, this sets state 3 even after a cancel.
                state = 3;
                if (viewHolder != null) {
                    viewHolder.progressBar.setSecondaryProgress(0);
                    updateProgressLabel(0);
                }
            }
        });
    }

    @Override
    public void onEncodingProgressChanged(final float progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A progress of 0.5 sets the secondary progress to 50 of 100 and the label to the
                // converting text plus "50%".
                if (state != 7) {
                    if (viewHolder != null) {
                        viewHolder.progressBar.setMax(100);
                        viewHolder.progressBar.setSecondaryProgress((int) (progress * 100));
                    }
                    state = 1;
                    updateProgressLabel(progress);
                }
            }
        });
    }

    /**
     * Here autoUpload is fixed to false, so a finished encoding always posts startUpload unless
     * the task is canceled or already uploading.
     */
    public MixUploadTask(MixLibraryAdapter adapter, int quality, RenvozaMix mix) {
        this.autoUpload = false;
        this.adapter = adapter;
        this.context = adapter.getContext().getApplicationContext();
        this.quality = quality;
        this.mix = mix;
        convertingLabel = this.context.getString(StringResources.mix_source_convert);
        uploadingLabel = this.context.getString(StringResources.mix_source_upload);
        handler = new Handler();
    }

    /**
     * Takes its context and labels from the adapter's context.
     */
    public MixUploadTask(boolean autoUpload, MixLibraryAdapter adapter, int quality, RenvozaMix mix) {
        this.autoUpload = autoUpload;
        this.adapter = adapter;
        this.context = adapter.getContext().getApplicationContext();
        this.quality = quality;
        this.mix = mix;
        ObjectAnimator progressFakeAnimation = ObjectAnimator.ofFloat(this, "progress", 0f, 1);
        progressFakeAnimation.setDuration(30000);
        convertingLabel = adapter.getContext().getString(StringResources.mix_source_convert);
        uploadingLabel = adapter.getContext().getString(StringResources.mix_source_upload);
        handler = new Handler();
    }
}
