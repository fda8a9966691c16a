/*
 * Builds single-choice list dialogs that report the picked item to a listener together with a
 * caller-supplied request id, so one listener can tell several dialogs apart.
 */
package com.renvoza.core.ui.dialog;


import com.renvoza.core.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

public class ChoiceDialogs
{
	public static Dialog createChoiceDialog(final int requestId, final int titleId, ArrayList<String> lines, final int currentChoiceIndex, Context context, final ChoiceListener listener)
	{
		AlertDialog.Builder json = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
		json.setTitle(titleId);
		// The given index is shown checked when the dialog opens. Each tap reports the tapped
		// index and dismisses the dialog, so no OK button is needed.
		json.setSingleChoiceItems(lines.toArray(new CharSequence[lines.size()]), currentChoiceIndex, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int choiceId)
			{
				listener.onChoiceSelected(requestId, choiceId);
				dialogInterface.dismiss();
			}
		});
		return json.create();
	}

	public interface ChoiceListener
	{
		void onChoiceSelected(int requestId, int choiceId);
	}
}
