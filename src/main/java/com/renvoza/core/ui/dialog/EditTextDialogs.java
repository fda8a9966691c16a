/*
 * Builds a text input dialog whose OK button validates before closing. Empty input, or input that
 * the listener's handleCommand rejects, plays a shake animation on the field and keeps the dialog
 * open. Accepted input dismisses it. The OK click handler is attached only once the dialog is
 * shown, because AlertDialog creates its buttons then. Cancel notifies the listener through
 * onStop.
 */
package com.renvoza.core.ui.dialog;


import com.renvoza.core.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import app.resources.StringResources;
import app.listeners.PlaybackListener;
import app.util.ShakeAnimations;
import app.ui.anim.ShakeAnimator;

public class EditTextDialogs
{
	public static Dialog createEditTextDialog(Context context, int titleResId, String initText, PlaybackListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
		builder.setTitle(titleResId);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_text, null, false);
		EditText editText = contentView.findViewById(R.id.dialog_edit_text_edit_text);
		builder.setView(contentView);
		// Null or empty initial text leaves the field blank, showing only the hint.
		if(initText != null && !initText.isEmpty())
		{
			editText.setText(initText);
		}
		editText.setHint(StringResources.dialog_create_new_playlist_hint);
		ShakeAnimator shakeAnimator = ShakeAnimations.createShakeAnimator(editText, editText.getPaddingLeft());
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				listener.onStop();
			}
		});
		// Registered with a null listener here and replaced in onShow, so the default
		// close-on-click behaviour is bypassed.
		builder.setPositiveButton(android.R.string.ok, null);
		AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new EditTextShowListener(dialog, editText, shakeAnimator, listener));
		return dialog;
	}

	/**
	 * Holds the dialog, field, animator and listener so the OK handler created on each show can
	 * reach them.
	 */
	static class EditTextShowListener implements DialogInterface.OnShowListener
	{
		final AlertDialog dialog;
		final EditText editText;
		final ShakeAnimator shakeAnimator;
		final PlaybackListener listener;

		EditTextShowListener(AlertDialog dialog, EditText editText, ShakeAnimator shakeAnimator, PlaybackListener listener)
		{
			this.dialog = dialog;
			this.editText = editText;
			this.shakeAnimator = shakeAnimator;
			this.listener = listener;
		}

		@Override
		public void onShow(DialogInterface dialogInterface)
		{
			// -1 is DialogInterface.BUTTON_POSITIVE. The replacement listener decides for itself
			// whether to dismiss.
			dialog.getButton(-1).setOnClickListener(new OkClickListener(this, dialogInterface));
		}

		class OkClickListener implements View.OnClickListener
		{
			final EditTextShowListener showListener;
			final DialogInterface dialog;

			OkClickListener(EditTextShowListener showListener, DialogInterface dialog)
			{
				this.showListener = showListener;
				this.dialog = dialog;
			}

			@Override
			public void onClick(View view)
			{
				String text = showListener.editText.getText().toString();
				if(text == null || text.isEmpty())
				{
					/* empty text: play the shake animation */
					showListener.shakeAnimator.start();
					return;
				}
				// Reads the field again instead of reusing text. True from handleCommand closes
				// the dialog; false shakes the field and leaves it open for editing.
				if(showListener.listener.handleCommand(showListener.editText.getText().toString()))
				{
					dialog.dismiss();
				}
				else
				{
					/* text rejected by the listener: play the shake animation */
					showListener.shakeAnimator.start();
				}
			}
		}
	}
}
