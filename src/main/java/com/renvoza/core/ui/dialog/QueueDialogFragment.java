/*
 * Confirmation dialog that empties the shared queue only when the user presses OK. Cancel or back
 * leave the queue untouched.
 */
package com.renvoza.core.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import app.resources.StringResources;
import app.dranera.QueueManager;

/**
 * Asks for confirmation before emptying the dranera queue.
 */
public class QueueDialogFragment extends DialogFragment
{
    public static QueueDialogFragment newInstance()
    {
        return new QueueDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
    	Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(StringResources.queue_dialog_title);
        builder.setCancelable(true);
        // Clears through the QueueManager singleton, so every holder of that instance sees the
        // change. AlertDialog's default button behaviour then dismisses the dialog.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
        	@Override
        	public void onClick(DialogInterface dialog, int which)
        	{
        		QueueManager.getInstance().clearQueue();
        	}
        });
        // With no listener, Cancel just closes the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
