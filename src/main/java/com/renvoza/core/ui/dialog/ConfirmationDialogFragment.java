/*
 * Every factory goes through create, which stores all settings as arguments, using -1 for a
 * resource that is absent. The callback is not stored, so after recreation the answer goes to the
 * parent fragment or the activity through getCallback. onCreateDialog reads the arguments back and
 * adds only the buttons whose resource is set. Back or a tap outside closes the dialog without
 * calling any callback.
 */
package com.renvoza.core.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.resources.StringResources;

/**
 * A message with up to three buttons. The answer goes, with the request code and the extras given
 * at creation, to the callback set with {@link #setCallback}, else to the host activity or the
 * parent fragment when they implement {@link ConfirmationCallback}. Uses the argument keys of
 * {@link ConfirmationDialogFragment2}.
 */
public class ConfirmationDialogFragment extends DialogFragment {

    /**
     * ARG_MESSAGE holds text and ARG_MESSAGE_RESOURCE_ID a resource; when both are set, the text
     * wins.
     */
    private static final String ARG_REQUEST_CODE = "ConfirmationDialogFragment.Args.ARG_REQUEST_CODE";
    private static final String ARG_TITLE = "ConfirmationDialogFragment.Args.ARG_TITLE_RESOURCE_ID";
    private static final String ARG_MESSAGE_RESOURCE_ID = "ConfirmationDialogFragment.Args.ARG_MESSAGE_RESOURCE_ID";
    private static final String ARG_POSITIVE = "ConfirmationDialogFragment.Args.ARG_POSITIVE_BUTTON_RESOURCE_ID";
    private static final String ARG_NEGATIVE = "ConfirmationDialogFragment.Args.ARG_NEGATIVE_BUTTON_RESOURCE_ID";
    private static final String ARG_NEUTRAL = "ConfirmationDialogFragment.Args.ARG_NEUTRAL_BUTTON_RESOURCE_ID";
    private static final String ARG_MESSAGE = "ConfirmationDialogFragment.Args.ARG_MESSAGE";
    private static final String ARG_EXTRAS = "ConfirmationDialogFragment.Args.ARG_EXTRAS";

    /**
     * Answer of the dialog, with the request code and extras it was created with.
     */
    public interface ConfirmationCallback {
        void onPositiveClicked(int requestCode, Bundle extras);

        void onNegativeClicked(int requestCode, Bundle extras);

        void onNeutralClicked(int requestCode, Bundle extras);
    }

    /**
     * An explicitly set callback takes priority over the host, but it is lost when the fragment is
     * recreated.
     */
    private ConfirmationCallback callback;

    /**
     * extras may be null and is handed back unchanged with every answer.
     */
    private static ConfirmationDialogFragment create(int requestCode, int titleResId, int messageResId,
                                                     int positiveResId, int negativeResId, int neutralResId,
                                                     String message, Bundle extras, boolean cancelable) {
        ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putInt(ARG_TITLE, titleResId);
        args.putInt(ARG_MESSAGE_RESOURCE_ID, messageResId);
        args.putInt(ARG_POSITIVE, positiveResId);
        args.putInt(ARG_NEGATIVE, negativeResId);
        args.putInt(ARG_NEUTRAL, neutralResId);
        args.putString(ARG_MESSAGE, message);
        args.putBundle(ARG_EXTRAS, extras);
        fragment.setArguments(args);
        fragment.setCancelable(cancelable);
        return fragment;
    }

    /**
     * With a message, the resource is the title; without one (null), the resource is the message.
     */
    public static ConfirmationDialogFragment newInstance(int requestCode, int titleOrMessageResId,
                                                         int positiveResId, int negativeResId, String message) {
        // For example, newInstance(7, R.string.x, ok, cancel, null) uses x as the message with no
        // title, while a message "Hi" makes x the title and "Hi" the message. Neither form has a
        // neutral button.
        if (message == null) {
            return create(requestCode, -1, titleOrMessageResId, positiveResId, negativeResId, -1, null, null, true);
        }
        return create(requestCode, titleOrMessageResId, -1, positiveResId, negativeResId, -1, message, null, true);
    }

    /**
     * One button; cancelable tells whether a tap outside or back closes it.
     */
    public static ConfirmationDialogFragment newInstance(int requestCode, int titleResId, int positiveResId,
                                                         String message, boolean cancelable) {
        // Negative and neutral are both -1, so the dialog has only the positive button.
        return create(requestCode, titleResId, -1, positiveResId, -1, -1, message, null, cancelable);
    }

    /**
     * Always cancelable, with no extras.
     */
    public static ConfirmationDialogFragment newSingleButtonInstance(int requestCode, int titleResId,
                                                                     int positiveResId, String message) {
        return create(requestCode, titleResId, -1, positiveResId, -1, -1, message, null, true);
    }

    public static ConfirmationDialogFragment newInformationInstance(int requestCode, int titleResId,
                                                                    int positiveResId, String message) {
        // Builds the same dialog as newSingleButtonInstance.
        return newSingleButtonInstance(requestCode, titleResId, positiveResId, message);
    }

    public static ConfirmationDialogFragment newInstance14(int requestCode, int titleResId,
                                                           int positiveResId, String message) {
        // Builds the same dialog as newSingleButtonInstance.
        return newSingleButtonInstance(requestCode, titleResId, positiveResId, message);
    }

    public static ConfirmationDialogFragment newInstanceWithNeutral(int requestCode, int titleResId,
                                                                    int positiveResId, int negativeResId,
                                                                    int neutralResId, String message,
                                                                    Bundle extras) {
        return create(requestCode, titleResId, -1, positiveResId, negativeResId, neutralResId, message, extras, true);
    }

    /**
     * With the option, a third button ("always") answers through onNeutralClicked.
     */
    public static ConfirmationDialogFragment newInstanceWithOption(int requestCode, int titleResId,
                                                                   int positiveResId, int negativeResId,
                                                                   String message, Bundle extras,
                                                                   boolean withOption) {
        // When withOption is false the neutral resource is -1, so the dialog has two buttons only.
        return create(requestCode, titleResId, -1, positiveResId, negativeResId,
                withOption ? StringResources.dialog_download_streaming_wifi_always : -1, message, extras, true);
    }

    public void setCallback(ConfirmationCallback callback) {
        this.callback = callback;
    }

    /**
     * The callback is looked up at click time, in this order: the explicit callback, then the
     * parent fragment, then the activity. A null result drops the answer.
     */
    private ConfirmationCallback getCallback() {
        if (callback != null) {
            return callback;
        }
        if (getParentFragment() instanceof ConfirmationCallback) {
            return (ConfirmationCallback) getParentFragment();
        }
        if (getActivity() instanceof ConfirmationCallback) {
            return (ConfirmationCallback) getActivity();
        }
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // Every factory stores the positive key, so its absence means the fragment was not built
        // through them.
        if (args == null || !args.containsKey(ARG_POSITIVE)) {
            throw new IllegalArgumentException("Missing args. Please use ConfirmationDialogFragment#newInstance()");
        }
        // Read once here and captured by every click handler, so all answers carry the same code
        // and extras.
        final int requestCode = args.getInt(ARG_REQUEST_CODE);
        final Bundle extras = args.getBundle(ARG_EXTRAS);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // getInt with -1 as the default treats a missing key and a stored -1 the same way: no
        // title.
        if (args.getInt(ARG_TITLE, -1) != -1) {
            builder.setTitle(args.getInt(ARG_TITLE));
        }
        if (args.getString(ARG_MESSAGE) != null) {
            builder.setMessage(args.getString(ARG_MESSAGE));
        } else if (args.getInt(ARG_MESSAGE_RESOURCE_ID, -1) != -1) {
            builder.setMessage(args.getInt(ARG_MESSAGE_RESOURCE_ID));
        }
        // The positive button is always added, using whatever resource the factory received.
        builder.setPositiveButton(args.getInt(ARG_POSITIVE), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConfirmationCallback target = getCallback();
                if (target != null) {
                    target.onPositiveClicked(requestCode, extras);
                }
            }
        });
        // The negative button is added only when its resource is set; the neutral button below
        // follows the same rule.
        if (args.getInt(ARG_NEGATIVE, -1) != -1) {
            builder.setNegativeButton(args.getInt(ARG_NEGATIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ConfirmationCallback target = getCallback();
                    if (target != null) {
                        target.onNegativeClicked(requestCode, extras);
                    }
                }
            });
        }
        if (args.getInt(ARG_NEUTRAL, -1) != -1) {
            builder.setNeutralButton(args.getInt(ARG_NEUTRAL), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ConfirmationCallback target = getCallback();
                    if (target != null) {
                        target.onNeutralClicked(requestCode, extras);
                    }
                }
            });
        }
        return builder.create();
    }
}
