/*
 * Lists the apps that can receive a mix share and shares a mix with the one the user picks,
 * encoding or uploading it first when needed. Instances come only from ShareUtilsBuilder, which
 * requires a context and copies package priorities; shares and dialogs happen only while an
 * activity is attached through attachActivity. getShareTargets must run before shareMix, because
 * it stores the share type that shareMix switches on, and it sorts targets by priority and then by
 * label. Encoding and upload run in a MixUploadTask whose callbacks drive a progress dialog,
 * launch the share and notify the listener.
 */
package app.share;


import com.belberio.apps.renvoza.scratch.R;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.logging.LogDispatcher;
import app.mix.encoding.MixUploadTask;
import app.notification.NotificationHelper;
import app.resources.StringResources;

import com.belberio.android.sdk.multisource.edjingmix.model.local.RenvozaMix;
import com.renvoza.core.ui.dialog.ShareMixDialogFragment;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An utility class for social actions. It provides an aggregator to all share targets installed
 * on phone and provides a clear method per social action
 * (e.g. {@link #shareMix(ResolveInfo, String, String, RenvozaMix)})
 */
public class ShareUtils {

    private static final String TAG = "c.c.a.d0.x.b";
    /**
     * Maps a package name to a priority; a higher value sorts earlier in getShareTargets. It is
     * filled only by ShareUtilsBuilder.build, which skips negative values and empty names.
     */
    private Map<String, Integer> packagePriorities = new HashMap<>();
    /**
     * Application context set by the builder and used for package queries, encoding tasks and
     * notifications, so it outlives any attached activity.
     */
    private Context context;
    /**
     * The current activity, or null. Share launches and progress dialogs are skipped while it is
     * null, so a task finishing after detachActivity completes without sharing.
     */
    private Activity activity;
    private PackageManager packageManager;
    private ShareListener listener;
    /**
     * Used by both share paths; each new encoding task replaces it with a fresh dialog.
     */
    private ShareMixDialogFragment progressDialog;
    /**
     * The running encode or upload task, or null. Starting a new one cancels the previous task
     * first.
     */
    private MixUploadTask mixEncoder;
    /**
     * Placeholder bundle built in the constructor and used only to query share targets in
     * getShareTargets.
     */
    private ShareBundle bundle;
    /**
     * Holds 1 or 2 once getShareTargets has run; until then it is 0, and shareMix returns false.
     */
    private int shareType;

    /**
     * Rejects anything but 1 or 2 before storing, so a failed call leaves the previous share type
     * in place.
     */
    private void setShareType(int shareType) {
        // 1: share the url, 2: share the file
        if (shareType != 1 && shareType != 2) {
            throw new IllegalArgumentException(
                    "shareType should be ShareUtils.SHARE_URL or ShareUtils.SHARE_FILE");
        }

        this.shareType = shareType;
    }

    public List<ResolveInfo> getShareTargets(int shareType, Context context) {
        setShareType(shareType);

        // Targets are resolved from the placeholder bundle before any real mix is known. Type 1
        // finds apps that accept text/plain, and type 2 finds apps that accept an audio/mp3
        // stream. MATCH_DEFAULT_ONLY keeps only activities that can handle implicit intents.
        List<ResolveInfo> resolveInfoList = this.context.getPackageManager()
                .queryIntentActivities(
                        ShareIntents.createIntent(this.shareType, bundle, context),
                        PackageManager.MATCH_DEFAULT_ONLY);
        // Sorts the list in place: prioritized packages come first, and the rest follow by label.
        Collections.sort(resolveInfoList, new ResolveInfoComparator(packageManager));
        return resolveInfoList;
    }

    public boolean shareMix(@NonNull final ResolveInfo resolveInfo, @Nullable String title,
                            @Nullable String message,
                            @NonNull final RenvozaMix mix) {
        // The builder is final so the task callbacks below can capture it and rebuild the bundle
        // later. build throws IllegalArgumentException if the title is null or empty, or if the
        // mix gives neither a url nor a file uri with a known type.
        final ShareBundle.ShareBundleBuilder builder = new ShareBundle.ShareBundleBuilder();
        builder.setMix(mix);
        builder.setTitle(title);
        builder.setMessage(message);

        switch (shareType) {
            case 2:
                // Only WAV mixes are encoded before a file share; any other format is shared from
                // its existing data uri at once.
                if (mix.getAudioFormat() == RenvozaMix.AUDIO_FORMAT.WAV) {
                    // Dialog fragment
                    if (activity != null) {
                        progressDialog = new ShareMixDialogFragment();
                        progressDialog.show(activity.getFragmentManager(), "");
                    }

                    // Cancel the previous encoding task
                    if (mixEncoder != null) {
                        // Cancelling first stops two tasks from both launching shares and updating
                        // the same dialog.
                        mixEncoder.cancel();
                    }

                    // start encoding mix
                    mixEncoder =
                            new MixUploadTask(
                                    context, true, 1, mix) {

                                @Override
                                public void onEncodingCompleted(String encodingPath) {
                                    super.onEncodingCompleted(encodingPath);
                                    Log.d(TAG,
                                            "ShareUtils.SHARE_FILE : onEncodingCompleted : "
                                                    + encodingPath);
                                    // Dismisses only while the dialog is added and resumed,
                                    // because dismissing a fragment after its state is saved
                                    // throws IllegalStateException.
                                    if (progressDialog != null && progressDialog.isAdded() &&
                                            progressDialog.isResumed()) {
                                        progressDialog.dismiss();
                                    }
                                    // Reads the mix's data uri, format and server url again, so
                                    // the values the mix reports after encoding replace those read
                                    // when the share started.
                                    builder.setMix(mix);
                                    if (activity != null) {
                                        String packageName = ShareIntents
                                                .launchShare(activity,
                                                        ShareIntents.createIntent(shareType,
                                                                builder.build(), activity),
                                                        resolveInfo);
                                        if (listener != null) {
                                            listener.onShared(packageName);
                                        }
                                    }
                                    // Cleared so the next shareMix does not cancel a task that has
                                    // already finished.
                                    mixEncoder = null;

                                    LogDispatcher.logError("mp3");
                                }

                                @Override
                                public void onEncodingProgressChanged(float progress) {
                                    super.onEncodingProgressChanged(progress);
                                    if (progressDialog != null) {
                                        progressDialog.setProgress(progress);
                                    }
                                }
                            };
                    // shareMix returns right after this, and the share itself is launched later
                    // from onEncodingCompleted.
                    mixEncoder.startEncoding();
                } else {
                    if (activity != null) {
                        String packageName = ShareIntents.launchShare(activity,
                                ShareIntents.createIntent(shareType, builder
                                        .build(), activity), resolveInfo);
                        if (listener != null) {
                            listener.onShared(packageName);
                        }
                        LogDispatcher.logError("mp3");
                    }
                }
                break;
            case 1:
                // Without a server url the mix must be encoded and uploaded first. The share is
                // launched from onUploadFinished of the upload task.
                if (mix.getServerShareUrl() == null || mix.getServerShareUrl().isEmpty()) {
                    if (activity != null) {
                        progressDialog = new ShareMixDialogFragment();
                        progressDialog.show(activity.getFragmentManager(), "");
                    }

                    // Cancel the previous encoding task
                    if (mixEncoder != null) {
                        mixEncoder.cancel();
                    }

                    // start encoding and uploading the mix
                    mixEncoder = new MixUploadTask(context, false,
                            1, mix) {

                        @Override
                        public void onUploadFinished() {
                            super.onUploadFinished();
                            // Get the notification manager instance
                            NotificationManager notificationManager = (NotificationManager) context
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                            // Notification
                            NotificationCompat.Builder notificationBuilder = new NotificationCompat
                                    .Builder(context, NotificationHelper.ensureChannel(context));
                            notificationBuilder.setContentTitle(
                                    context.getString(
                                            StringResources.mix_source_notif_upload_over_title));
                            notificationBuilder.setContentText(
                                    context.getString(
                                            StringResources.mix_source_notif_upload_over_content));
                            notificationBuilder.setSmallIcon(R.drawable.login_eding);
                            notificationBuilder.setColor(
                                    ContextCompat.getColor(context,
                                            R.color.renvoza_orange));
                            // Not ongoing, so the user can dismiss the notification.
                            notificationBuilder.setOngoing(false);

                            Notification notification = notificationBuilder.build();

                            // Publish the notification
                            int idNotif = 0;
                            // A fixed id of 0 means each finished upload replaces the previous
                            // notification instead of adding another.
                            notificationManager.notify(idNotif, notification);

                            if (progressDialog != null && progressDialog.isAdded() &&
                                    progressDialog.isResumed()) {
                                progressDialog.dismiss();
                            }

                            // Picks up the server share url once the upload has finished, so
                            // createTextIntent can append it to the message.
                            builder.setMix(mix);
                            if (activity != null) {
                                String packageName = ShareIntents
                                        .launchShare(activity,
                                                ShareIntents.createIntent(shareType,
                                                        builder.build(), activity),
                                                resolveInfo);
                                if (listener != null) {
                                    listener.onShared(packageName);
                                }
                                mixEncoder = null;
                            }

                            LogDispatcher.logError("url");
                        }

                        @Override
                        public void onProgress(long total, long uploadedBytes) {
                            super.onProgress(total, uploadedBytes);
                            if (progressDialog != null) {
                                // Upload progress as a fraction: 512 of 2048 bytes gives 0.25. The
                                // float cast keeps long division from truncating the result to 0.
                                progressDialog.setProgress(((float) uploadedBytes) / total);
                            }
                        }

                        @Override public void onUploadStarted() {
                            super.onUploadStarted();
                            if (progressDialog != null) {
                                // Retitles the same dialog when the upload begins, since encoding
                                // progress and upload progress both go through it.
                                progressDialog.setTitle(context.getString(
                                        StringResources.mix_source_dialog_share_uploading));
                            }
                        }

                        @Override
                        public void onEncodingCompleted(String encodingPath) {
                            super.onEncodingCompleted(encodingPath);
                        }

                        @Override
                        public void onEncodingProgressChanged(float progress) {
                            super.onEncodingProgressChanged(progress);
                            // Encoding progress fills the dialog first, then onProgress continues
                            // on the same dialog during the upload.
                            if (progressDialog != null) {
                                progressDialog.setProgress(progress);
                            }
                        }
                    };
                    mixEncoder.startEncoding();
                } else {
                    // The mix already has a server url, so the text share is launched at once,
                    // with no dialog or task.
                    if (activity != null) {
                        String packageName = ShareIntents
                                .launchShare(activity, ShareIntents.createIntent(shareType, builder
                                        .build(), activity), resolveInfo);
                        if (listener != null) {
                            listener.onShared(packageName);
                        }
                    }
                }
                break;
            default:
                // Reached while shareType is still 0 because getShareTargets has not run, so
                // nothing is shared.
                return false;
        }
        // Returns true for types 1 and 2, whether the share launched now, will launch from a task
        // callback, or was skipped because no activity was attached.
        return true;
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public void detachActivity(Activity activity) {
        // Clears the field only if it holds the passed activity, so a late detach from an old
        // activity cannot drop a newer one attached in between.
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    /**
     * Receives the package name of the target app after the share intent has been started.
     */
    public interface ShareListener {
        void onShared(String packageName);
    }

    /**
     * Private so instances come only from ShareUtilsBuilder. The placeholder bundle built here
     * passes ShareBundle's checks, because it has a title, a url and a complete file pair.
     */
    private ShareUtils() {
        ShareBundle.ShareBundleBuilder shareBundleBuilder = new ShareBundle.ShareBundleBuilder();
        shareBundleBuilder.setUrl("http://www.mixshare.example");
        shareBundleBuilder.setTitle("message");
        shareBundleBuilder.setFileUri("content:///file");
        shareBundleBuilder.setFileType(ShareIntents.getMimeType(RenvozaMix.AUDIO_FORMAT.MP3));

        bundle = shareBundleBuilder.build();
    }

    private class ResolveInfoComparator implements Comparator<ResolveInfo> {

        private final Collator collator;
        private PackageManager packageManager;

        public ResolveInfoComparator(PackageManager packageManager) {
            // Uses the default locale's collation. PRIMARY strength ignores case and accents, so
            // "apple" and "Apple" compare equal.
            collator = Collator.getInstance();
            collator.setStrength(Collator.PRIMARY);
            this.packageManager = packageManager;
        }

        @Override
        public int compare(ResolveInfo resolveInfo1, ResolveInfo resolveInfo2) {
            String packageName1 = resolveInfo1.activityInfo.packageName;
            String packageName2 = resolveInfo2.activityInfo.packageName;

            Integer priority1 = packagePriorities.get(packageName1);
            Integer priority2 = packagePriorities.get(packageName2);

            // With both packages prioritized, the negated compare puts the higher value first:
            // priorities 5 and 2 give -1. Equal priorities return 0 and are not then ordered by
            // label.
            if (priority1 != null && priority2 != null) {
                return -priority1.compareTo(priority2);
            }
            // A prioritized package always precedes an unprioritized one.
            if (priority1 != null && priority2 == null) {
                return -1;
            }
            if (priority1 == null && priority2 != null) {
                return 1;
            }

            // Falls back to the activity class name when no label is available.
            CharSequence label1 = resolveInfo1.loadLabel(packageManager);
            if (label1 == null) {
                label1 = resolveInfo1.activityInfo.name;
            }
            CharSequence label2 = resolveInfo2.loadLabel(packageManager);
            if (label2 == null) {
                label2 = resolveInfo2.activityInfo.name;
            }

            return collator.compare(label1.toString(), label2.toString());
        }
    }

    /**
     * Help build a valid {@link ShareUtils}.
     */
    public static class ShareUtilsBuilder {

        /**
         * The ShareUtils is created along with the builder, so setListener writes to it directly.
         * Priorities and the context are held here and applied in build.
         */
        private ShareUtils shareUtils = new ShareUtils();
        private Map<String, Integer> packagePriorities = new HashMap<>();
        private Context context;

        public ShareUtils.ShareUtilsBuilder addPackagePriority(@NonNull String packageName,
                                                               int priority) {
            // A later call for the same package overwrites its earlier value; validation waits
            // until build.
            packagePriorities.put(packageName, priority);
            return this;
        }

        /**
         * Same as {@link #addPackagePriority}.
         */
        public ShareUtils.ShareUtilsBuilder addPriority(@NonNull String packageName, int priority) {
            return addPackagePriority(packageName, priority);
        }

        public ShareUtils build() {
            // The context is the only required setting and must be given with setContext before
            // build.
            if (context == null) {
                throw new IllegalArgumentException("use with(Context)");
            }

            // Keeps the application context, so ShareUtils does not hold on to an activity through
            // this field.
            shareUtils.context = context.getApplicationContext();
            shareUtils.packageManager = shareUtils.context.getPackageManager();

            for (Map.Entry<String, Integer> entry : packagePriorities.entrySet()) {
                // Only non-empty names with values of zero or more are copied, so ("x", -1) is
                // dropped without error.
                if (entry.getKey() != null && !entry.getKey().isEmpty() && entry.getValue() != null
                        && entry.getValue() >= 0) {

                    shareUtils.packagePriorities.put(entry.getKey(), entry.getValue());
                }
            }

            // Each call returns the same instance, so calling build again merges entries into the
            // same map.
            return shareUtils;
        }

        public ShareUtilsBuilder setListener(@NonNull ShareListener listener) {
            // Applies immediately to the instance that build will return.
            shareUtils.listener = listener;
            return this;
        }

        public ShareUtilsBuilder setContext(Context context) {
            // Held until build, which stores only its application context.
            this.context = context;
            return this;
        }
    }
}
