/*
 * Adapts JobIntentService to an onHandleIntent-style API: each dequeued work intent is passed
 * unchanged to the subclass's onHandleIntent, on the job's worker thread.
 */
package com.belberio.android.sdk.end;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

/**
 * A {@link JobIntentService} whose queued work is handed to {@link #onHandleIntent(Intent)}, one
 * intent at a time on a worker thread.
 */
public abstract class WakeupIntentService extends JobIntentService {

    protected abstract void onHandleIntent(Intent intent);

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        onHandleIntent(intent);
    }
}
