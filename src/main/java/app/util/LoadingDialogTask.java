/*
 * Creates and shows the dialog in onPreExecute and dismisses it in onPostExecute. A subclass that
 * overrides either method must call super, or the dialog never appears or never closes.
 */
package app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Background task that shows an indeterminate, non-cancelable progress dialog while it runs.
 * Subclasses do their work in doInBackground and call super in onPostExecute to close the dialog.
 */
public class LoadingDialogTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private ProgressDialog dialog;

    public LoadingDialogTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The context must be one that can show a dialog, such as an Activity.
        dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... args) {
        // The base task does no work and returns at once.
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Only a dialog that is still showing is dismissed. The field is then cleared, so a dialog
        // closed elsewhere is not dismissed again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
