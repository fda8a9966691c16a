/*
 * Shows a support form where the user picks a category and writes a message, then hands both to a
 * mailto send. start packs the recipient, the categories and an extra-information text into the
 * Intent. onCreate unpacks them, finds the views, and wires both the keyboard Done action and the
 * send button to sendRequest. sendRequest relies on the fields that onCreate sets, so it must not
 * run before onCreate has finished. The message must pass a minimum-length check before
 * SupportEmail.sendEmail is called with the extra text appended.
 */
package com.belberio.android.sdk.support;


import com.belberio.apps.renvoza.scratch.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.mix.source.Preconditions;
import com.belberio.android.sdk.support.util.ViewUtils;

/**
 * Activity to submit a request.
 */
public class SupportActivity extends AppCompatActivity {

    /**
     * These views are found in onCreate and are null until then; sendRequest checks two of them
     * for null.
     */
    protected Spinner categorySpinner;
    protected EditText messageInput;
    protected Button sendButton;

    protected ArrayAdapter<String> categoriesAdapter;

    /**
     * Both values are copied from the Intent extras in onCreate and then used on every send.
     */
    protected String email;
    protected String extraInformation;

    /**
     * Starts the SupportActivity.
     *
     * @param context          The context to start activity from.
     * @param email            The email the user is sending to.
     * @param categories       The categories of the spinner.
     * @param extraInformation the extra information to add to the email body.
     */
    public static void start(Context context, String email, String[] categories,
                             String extraInformation) {

        // These extra keys must match the keys that onCreate checks and reads, character for
        // character; otherwise onCreate throws.
        Intent intent = new Intent(context, SupportActivity.class);
        intent.putExtra("SupportActivity.Extras.EXTRA_CATEGORIES", categories);
        intent.putExtra("SupportActivity.Extras.EXTRA_EMAIL", email);
        intent.putExtra("SupportActivity.Extras.EXTRA_BODY_EXTRA_INFORMATION", extraInformation);

        // Starting an activity from a context that is not an Activity, such as an application
        // context, requires FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    protected void sendRequest() {
        Preconditions.checkNotNull(categorySpinner);
        Preconditions.checkNotNull(messageInput);

        String message = messageInput.getText().toString();

        // The length counts UTF-16 characters, spaces included: a 44-character message shows the
        // toast and stops here, while a 45-character one goes on to be sent.
        if (TextUtils.isEmpty(message) || message.length() < 45) {
            Toast.makeText(SupportActivity.this, SupportStrings.activity_support_error_message_too_short,
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // The adapter holds only Strings, so the cast holds; the item is null when the categories
        // array was empty and nothing is selected.
        String category = (String) categorySpinner.getSelectedItem();
        // The extra information is joined straight after the message with no separator here; the
        // builder's text supplies its own leading blank lines.
        SupportEmail.sendEmail(SupportActivity.this, email, category, message+extraInformation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the view lookups below, or they find nothing.
        setContentView(R.layout.support_lib_activity_support);
        Intent intent = getIntent();
        // The check only tests that the keys exist, so a key put with a null value still passes.
        // Missing any one of the three keys ends the activity creation with an exception.
        if (!intent.hasExtra("SupportActivity.Extras.EXTRA_CATEGORIES")
                || !intent.hasExtra("SupportActivity.Extras.EXTRA_EMAIL")
                || !intent.hasExtra("SupportActivity.Extras.EXTRA_BODY_EXTRA_INFORMATION")) {
            throw new IllegalArgumentException(
                    "No categories were found. Please use SupportActivity#start(Context, String, String[], String)");
        }
        String[] categories = intent.getStringArrayExtra("SupportActivity.Extras.EXTRA_CATEGORIES");
        email = intent.getStringExtra("SupportActivity.Extras.EXTRA_EMAIL");
        extraInformation = intent.getStringExtra("SupportActivity.Extras.EXTRA_BODY_EXTRA_INFORMATION");

        categorySpinner = ViewUtils.findView(SupportActivity.this, SupportIds.activity_support_spinner);
        messageInput = ViewUtils.findView(SupportActivity.this, SupportIds.activity_support_edit_text);
        sendButton = ViewUtils.findView(SupportActivity.this, SupportIds.activity_support_btn_send);

        ViewUtils.setEditorActionListener(messageInput, new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean hasBeenHandled = false;
                // Only the Done action sends and is consumed; other actions return false, so the
                // default editor handling still applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendRequest();
                    hasBeenHandled = true;
                }
                return hasBeenHandled;
            }
        });

        ViewUtils.setClickListener(sendButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });

        // The closed spinner uses the simple item layout, and the open list uses the dropdown
        // layout set just below.
        categoriesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                categories);
        categoriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ViewUtils.setAdapter(categorySpinner, categoriesAdapter);
    }
}
