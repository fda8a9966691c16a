/*
 * Shows a long toast with the generic error string, using the context and resources of the
 * RecordSaveTask that posts it through runOnUiThread when no mix was saved.
 */
package com.renvoza.edjingscratch.activities;

import android.widget.Toast;

import com.belberio.apps.renvoza.scratch.R;

class ShowErrorToastRunnable implements Runnable
{
    final RecordSaveTask recordSaveTask;

    ShowErrorToastRunnable(RecordSaveTask recordSaveTask)
    {
        this.recordSaveTask = recordSaveTask;
    }

    @Override
    public void run() {
        Toast.makeText(this.recordSaveTask.context, this.recordSaveTask.resources.getString(R.string.error_occur_try_again), Toast.LENGTH_LONG).show();
    }
}
