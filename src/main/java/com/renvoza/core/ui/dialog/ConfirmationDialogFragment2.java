/*
 * Shows a message dialog with a positive button, plus a title and a negative button when their
 * argument keys are present, all read back from the fragment arguments. The window is created
 * non-focusable with the activity's system UI visibility copied onto it. It becomes focusable only
 * in onResume.
 */
package com.renvoza.core.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public class ConfirmationDialogFragment2 extends DialogFragment
{
	/**
	 * Fails fast when the factory was bypassed. The positive button id and the message are the
	 * only required keys.
	 */
	private void validateArgs(Bundle args)
	{
		if(args == null)
		{
			throw new IllegalArgumentException("Args can't be null.");
		}

		if(!args.containsKey("ConfirmationDialogFragment.Args.ARG_POSITIVE_BUTTON_RESOURCE_ID"))
		{
			throw new IllegalArgumentException("Missing positive button resource id. Please use SimpleDialogFragment#newInstance()");
		}

		if(!args.containsKey("ConfirmationDialogFragment.Args.ARG_MESSAGE"))
		{
			throw new IllegalArgumentException("Missing edit text hint resource id. Please use SimpleDialogFragment#newInstance()");
		}
	}

	/**
	 * Stores only the positive button and message keys. Dialogs from this factory therefore have
	 * no title and no negative button, since both lookups fall back to -1.
	 */
	public static ConfirmationDialogFragment2 newInstance18(int positiveButtonResId, String message)
	{
		ConfirmationDialogFragment2 dialogFragment = new ConfirmationDialogFragment2();

		Bundle args = new Bundle();
		args.putInt("ConfirmationDialogFragment.Args.ARG_POSITIVE_BUTTON_RESOURCE_ID", positiveButtonResId);
		args.putString("ConfirmationDialogFragment.Args.ARG_MESSAGE", message);
		dialogFragment.setArguments(args);

		return dialogFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		validateArgs(args);

		int titleResId = args.getInt("ConfirmationDialogFragment.Args.ARG_TITLE_RESOURCE_ID", -1);
		int positiveButtonResId = args.getInt("ConfirmationDialogFragment.Args.ARG_POSITIVE_BUTTON_RESOURCE_ID");
		int negativeButtonResId = args.getInt("ConfirmationDialogFragment.Args.ARG_NEGATIVE_BUTTON_RESOURCE_ID", -1);
		String message = args.getString("ConfirmationDialogFragment.Args.ARG_MESSAGE");

		FragmentActivity activity = getActivity();

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setCancelable(true);
		// With a null listener the button only dismisses the dialog and no result is reported
		// back.
		builder.setPositiveButton(positiveButtonResId, null);

		if(titleResId != -1)
		{
			builder.setTitle(titleResId);
		}

		if(negativeButtonResId != -1)
		{
			builder.setNegativeButton(negativeButtonResId, null);
		}

		Dialog dialog = builder.create();
		// Setting the flag before the dialog is shown keeps the new window from taking focus while
		// it adopts the activity's system UI visibility. onResume clears the flag again so the
		// buttons can receive input.
		dialog.getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		dialog.getWindow().getDecorView().setSystemUiVisibility(
			getActivity().getWindow().getDecorView().getSystemUiVisibility()
		);

		return dialog;
	}


	@Override
	public void onResume()
	{
		super.onResume();
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}


}
