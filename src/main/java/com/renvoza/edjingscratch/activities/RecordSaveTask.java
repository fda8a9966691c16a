/*
 * Moves a finished recording to a time-stamped mix_ .wav record file on a background thread, asks
 * the media scanner to index it and creates a mix from it through the activity's track manager.
 * Back on the main thread, the ongoing notification under RECORD_NOTIFICATION_ID is replaced by a
 * finished one on success, or cancelled with an error toast on failure. The record UI is then
 * restored and any saved mix opens for editing.
 */
package com.renvoza.edjingscratch.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import app.notification.NotificationHelper;
import app.util.AppUtils;

import com.belberio.android.sdk.multisource.edjingmix.model.local.RenvozaMix;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.library.MixActivityImpl;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the activity strongly for its fields and broadcasts, and weakly only for posting the error
 * toast.
 */
class RecordSaveTask extends AsyncTask<Void, Void, Void>
{
    final PlatineActivity platineActivity;

    final Context context;
    final Resources resources;

    final String path;
    final WeakReference activityRef;

    /**
     * Set in the background only when the new file exists; null tells onPostExecute that the save
     * failed.
     */
    private RenvozaMix savedMix;

    RecordSaveTask(PlatineActivity platineActivity, Context context, Resources resources, String path, WeakReference activityRef)
    {
        this.platineActivity = platineActivity;
        this.context = context;
        this.resources = resources;
        this.path = path;
        this.activityRef = activityRef;
    }

    private void showErrorOnUiThread()
    {
        Activity activity = (Activity)this.activityRef.get();
        if (activity == null) return;

        activity.runOnUiThread(new ShowErrorToastRunnable(this));
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        // The ongoing notification shows while the copy runs.
        NotificationHelper.showOngoingNotification(this.context, this.resources.getString(R.string.title_record_notif), this.resources.getString(R.string.content_record_notif), R.mipmap.ic_launcher, PlatineActivity.RECORD_NOTIFICATION_ID);

        Locale locale = this.resources.getConfiguration().locale;
        // The save time, to the second and formatted in the resources' locale, becomes the mix
        // file name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", locale);
        String fileName = sdf.format(new Date());

        File musicFile = AppUtils.getRecordFile("mix_" + fileName, "wav");
        File oldMusicFile = new File(this.path);

        try
        {
            //Move the file
            AppUtils.copyFile(oldMusicFile, musicFile);

            //Update in system
            Uri contentUri = Uri.fromFile(musicFile);
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", contentUri);
            this.platineActivity.sendBroadcast(mediaScanIntent);
        }
        catch (Exception e)
        {
            // A failed copy is logged and its partial target removed; the mix is created only if
            // the target file exists.
            Log.e("PlatineActivity", e.getMessage());
            if (musicFile != null) musicFile.delete();
        }

        if ((musicFile != null) && (musicFile.exists()))
        {
            // The original is deleted only once the copy exists, so a failed copy leaves the
            // recording in place.
            if (oldMusicFile.exists()) {
                oldMusicFile.delete();
            }

            // The mix is created from the new file through the activity's track manager.
            this.savedMix = this.platineActivity.multisourceManager.createMixFromFile(musicFile);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);

        if (this.savedMix != null) {
            NotificationHelper.showNotification(this.context, this.resources.getString(R.string.title_ended_record_notif), this.resources.getString(R.string.content_ended_record_notif), R.drawable.ic_notification, PlatineActivity.RECORD_NOTIFICATION_ID);
        } else {
            showErrorOnUiThread();
            NotificationManager notificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(PlatineActivity.RECORD_NOTIFICATION_ID);
        }

        // The record UI is restored however the save ended; on phones the record click listener is
        // set again.
        this.platineActivity.recordView.show();
        this.platineActivity.saveProgressBar.setVisibility(View.GONE);
        if (!this.platineActivity.isTablet) this.platineActivity.recordContainer.setOnClickListener(this.platineActivity);

        if (this.savedMix != null) {
            // A saved mix opens straight into editing.
            MixActivityImpl.startActivityForEditing3(this.platineActivity, this.savedMix);
        }
    }
}
