/*
 * A DialogFragment that asks for one line of text. newInstance stores the request code, title,
 * initial text and extras as arguments, so they survive recreation, and onCreateDialog rebuilds
 * the dialog from them. Buttons report back to whichever ReorderCallback host getCallback finds at
 * click time. The request code lets one host tell several of these dialogs apart.
 */
package com.renvoza.core.ui.dialog;

import com.renvoza.core.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks for a text, e.g. the name of a new playlist (request code 10). The text goes, with the
 * request code and extras, to the parent fragment or the host activity implementing
 * {@link ReorderCallback}; an empty text keeps the dialog open.
 */
public class TextInputDialog extends DialogFragment {

    private static final String ARG_REQUEST_CODE = "TextInputDialog.Args.ARG_REQUEST_CODE";
    private static final String ARG_TITLE = "TextInputDialog.Args.ARG_TITLE";
    private static final String ARG_TEXT = "TextInputDialog.Args.ARG_TEXT";
    private static final String ARG_EXTRAS = "TextInputDialog.Args.ARG_EXTRAS";

    public interface ReorderCallback {
        void onInputConfirmed(int requestCode, String text, Bundle extras);

        void onInputCancelled(int requestCode, Bundle extras);
    }

    /**
     * extras may be null and is handed back unchanged. Instances must be made here, because
     * onCreateDialog reads the arguments without a null check.
     */
    public static TextInputDialog newInstance(int requestCode, int titleResId, String initialText, Bundle extras) {
        TextInputDialog dialog = new TextInputDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putInt(ARG_TITLE, titleResId);
        args.putString(ARG_TEXT, initialText);
        args.putBundle(ARG_EXTRAS, extras);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The host is looked up on each click rather than kept, so a host recreated after a
     * configuration change is still reached. The parent fragment takes precedence over the
     * activity, and if neither implements the interface the result is dropped.
     */
    private ReorderCallback getCallback() {
        if (getParentFragment() instanceof ReorderCallback) {
            return (ReorderCallback) getParentFragment();
        }
        if (getActivity() instanceof ReorderCallback) {
            return (ReorderCallback) getActivity();
        }
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int requestCode = getArguments().getInt(ARG_REQUEST_CODE);
        final Bundle extras = getArguments().getBundle(ARG_EXTRAS);

        // No parent is given because the AlertDialog hosts the view.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit_text, null, false);
        final EditText editText = (EditText) contentView.findViewById(R.id.dialog_edit_text_edit_text);
        editText.setText(getArguments().getString(ARG_TEXT));

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt(ARG_TITLE))
                .setView(contentView)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        ReorderCallback callback = getCallback();
                        if (callback != null) {
                            // Only this button reports a cancel; closing the dialog with the back
                            // key or an outside touch calls no callback here.
                            callback.onInputCancelled(requestCode, extras);
                        }
                    }
                })
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // The positive button was given a null listener and gets its own one here, once the dialog
        // is shown. Builder button listeners always dismiss the dialog, and this one must stay
        // open on empty input.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is trimmed, so text made only of spaces counts as empty; for
                        // example, "  Mix " is sent as "Mix".
                        String text = editText.getText().toString().trim();
                        if (text.isEmpty()) {
                            return;
                        }
                        ReorderCallback callback = getCallback();
                        if (callback != null) {
                            callback.onInputConfirmed(requestCode, text, extras);
                        }
                        // The dialog is dismissed by hand, because the replaced listener no longer
                        // closes it.
                        dialog.dismiss();
                    }
                });
            }
        });
        return dialog;
    }
}
