/*
 * Collects one email address: the subscribe button runs submit, which trims the text and checks it
 * against the platform email pattern. It then either marks the field with an error or returns the
 * address to the caller and closes.
 */
package com.renvoza.edjingscratch.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.belberio.apps.renvoza.scratch.R;

/**
 * Email form of the newsletter. A valid address is returned with RESULT_OK under
 * {@link #EXTRA_EMAIL}; an empty or malformed one is refused on the field. Back cancels.
 */
public class NewsletterFormActivity extends AppCompatActivity {

    /**
     * Key of the result extra; the caller reads the address back from the returned Intent under
     * this string.
     */
    public static final String EXTRA_EMAIL = "NewsletterFormActivity.email";

    private EditText emailEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsletter_form);

        emailEditText = (EditText) findViewById(R.id.activity_newsletter_form_email);
        findViewById(R.id.activity_newsletter_form_button_subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimming first lets an address typed with surrounding spaces pass the pattern; an
        // all-blank field trims to nothing and fails the match.
        String email = emailEditText.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailEditText.setError(getString(R.string.newsletter_form_error_email));
            // Returning keeps the screen open with no result set, so the user can correct the
            // field and submit again.
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_EMAIL, email);
        setResult(RESULT_OK, data);
        finish();
    }
}
