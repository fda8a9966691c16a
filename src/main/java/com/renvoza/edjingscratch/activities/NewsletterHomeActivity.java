/*
 * Shows a newsletter sign-up screen and sends each attempt through a NewsletterManager built from
 * the launching intent's source extra. Three panels swap visibility: the request view at start,
 * the loader while a subscription runs, and the congratulation view once it succeeds. A result
 * with REQUEST_CODE carries an email address that goes to the manager; any other result is offered
 * to the manager first. The manager answers through onSubscribed, which records the provider in
 * NewsletterPreferences, or through onSubscribeError, which shows a dialog. The manager is set up
 * in onCreate and unregistered and released in onDestroy.
 */
package com.renvoza.edjingscratch.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.belberio.android.sdk.newletters.library.NewsletterCallbacks;
import com.belberio.android.sdk.newletters.library.NewsletterManager;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.core.ui.dialog.ConfirmationDialogFragment;
import com.renvoza.core.ui.dialog.FragmentCallbacks;
import com.renvoza.core.utils.preferences.NewsletterPreferences;

import javax.inject.Inject;

/**
 * <b>Description :</b> home screen of newsletter.
 *
 */
public class NewsletterHomeActivity extends androidx.appcompat.app.AppCompatActivity implements NewsletterCallbacks,
	FragmentCallbacks {

	/**
	 * Replaced in onCreate by a manager built from the source extra; all later calls use that
	 * instance.
	 */
	@Inject
	NewsletterManager newsletterManager;

	/**
	 * onActivityResult treats this code as the email form's result and sends every other code to
	 * the manager.
	 */
	static final int REQUEST_CODE = 4242;

	protected Toolbar toolbar;
	protected View requestView;
	protected View congratulationView;
	protected View loaderView;

	private String splashId;
	private String pushId;
	private String source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// inflate layout
		setContentView(R.layout.activity_newsletter_home);

		// retrieve extras
		Intent intent = getIntent();

		// The extras are read under fully qualified keys. Only the source is checked, so the push
		// and splash ids may be null.
		pushId = intent.getStringExtra("com.renvoza.edjingscratch.activities.NewsletterHomeActivity.PUSH_ID");
		splashId = intent.getStringExtra("com.renvoza.edjingscratch.activities.NewsletterHomeActivity.SPLASH_ID");
		source = intent.getStringExtra("com.renvoza.edjingscratch.activities.NewsletterHomeActivity.SOURCE");

		// A missing source aborts creation here, before a manager is built from it.
		if (source == null) {
			throw new IllegalArgumentException("you must use startActivity(Context, String, String, Sources) method");
		}
		newsletterManager = new NewsletterManager(source);

		newsletterManager.init();
		newsletterManager.registerCallback(this);

		initViews();

		// setup toolbar
		setupToolbar();

		// setup buttons
		setupButtons();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * find views by id
	 */
	protected void initViews() {
		requestView = findViewById(R.id.activity_newsletter_home_request);

		congratulationView = findViewById(R.id.activity_newsletter_home_congratulation);

		loaderView = findViewById(R.id.activity_newsletter_home_loader);
		loaderView.setOnClickListener(new LoaderClickListener(this));

		// The screen starts in the request state with only requestView visible.
		congratulationView.setVisibility(View.GONE);
		loaderView.setVisibility(View.GONE);
		requestView.setVisibility(View.VISIBLE);
	}

	/**
	 * setup the toolbar view
	 */
	protected void setupToolbar() {

		toolbar = (Toolbar) findViewById(R.id.activity_newsletter_home_tool_bar);

		setSupportActionBar(toolbar);

		// getSupportActionBar can return null, so the up arrow and the empty title are set only
		// when a bar exists.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle("");
		}
	}

	/**
	 * setup the social login buttons
	 */
	protected void setupButtons() {

		Button emailButton = (Button) findViewById(R.id.activity_newsletter_home_button_email);
		Button facebookButton = (Button) findViewById(R.id.activity_newsletter_home_button_facebook);
		Button googlePlusButton = (Button) findViewById(R.id.activity_newsletter_home_button_googleplus);

		emailButton.setOnClickListener(new EmailClickListener(this));
		facebookButton.setOnClickListener(new FacebookClickListener(this));
		googlePlusButton.setOnClickListener(new GooglePlusClickListener(this));

		// Congratulation footer
		findViewById(R.id.activity_newsletter_home_congratulation_footerband).setOnClickListener(
			new FooterClickListener(this));
	}

	/**
	 * Only if the manager returns false for a result does the superclass see it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_CODE) {
			// Result of an intent on the email subscribe button

			if (resultCode == RESULT_OK) {
				String email = data.getStringExtra("NewsletterFormActivity.email");
				// The loader stays up until onSubscribed or onSubscribeError hides it.
				showLoader();
				newsletterManager.subscribeWithEmail(email);
			} else if (resultCode != RESULT_CANCELED) {
				// A result code other than OK or CANCELED is reported under the "unreliable"
				// provider, which showError maps to the default message.
				showError("unreliable", resultCode);
			} else {
				loaderView.setVisibility(View.GONE);
			}
		} else if (!newsletterManager.handleActivityResult(requestCode, resultCode, data)) {
			// this result has not been handled by manager, give it to super
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;

		if (item.getItemId() == android.R.id.home) {
			finish();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		newsletterManager.unregisterCallback(this);
		newsletterManager.release();
	}

	/**
	 * The general subscribed flag is always set. A per-provider flag is set only for "unreliable"
	 * (stored as email), "facebook" or "google", so any other name records the general flag alone.
	 */
	@Override
	public void onSubscribed(String provider) {
		showCongratulation();
		NewsletterPreferences.setSubscribed(getApplicationContext(), true);

		if ("unreliable".equals(provider)) {
			NewsletterPreferences.setSubscribedByEmail(getApplicationContext(), true);
		} else if ("facebook".equals(provider)) {
			NewsletterPreferences.setSubscribedByFacebook(getApplicationContext(), true);
		} else if ("google".equals(provider)) {
			NewsletterPreferences.setSubscribedByGoogle(getApplicationContext(), true);
		}
	}

	@Override
	public void onSubscribeError(String provider, int errorCode) {
		showError(provider, errorCode);
	}

	/**
	 * Show the error dialog
	 *
	 * @param provider the provider's name on which the error happens
	 * @param errorCode the error code
	 */
	private void showError(String provider, int errorCode) {

		// Starts from the default text. Only facebook or google with errorCode 1 get their own
		// message, so ("facebook", 2) still shows the default. The loader is hidden and the
		// request view stays.
		int messageResId = R.string.newsletter_error_default;

		loaderView.setVisibility(View.GONE);

		if ("unreliable".equals(provider)) {
			messageResId = R.string.newsletter_error_default;
		} else if ("facebook".equals(provider)) {
			if (1 == errorCode) {
				messageResId = R.string.newsletter_login_facebook_error;
			}
		} else if ("google".equals(provider)) {
			if (1 == errorCode) {
				messageResId = R.string.newsletter_login_google_error;
			}
		}

		ConfirmationDialogFragment.newInstance(888, R.string.newsletter_error_title, android.R.string.ok, android.R.string.cancel
			, getString(messageResId)).show(getSupportFragmentManager(), null);
	}

	@Override
	public void onLoaderCreated(int id, Bundle args) {
	}

	@Override
	public void onLoadFinished(int id, Bundle args) {
	}

	@Override
	public void onLoaderReset(int id, Bundle args) {
	}

	/**
	 * Shows the loader over the request view without hiding it.
	 */
	final void showLoader() {
		loaderView.setVisibility(View.VISIBLE);
	}

	private void showCongratulation() {
		requestView.setVisibility(View.GONE);
		loaderView.setVisibility(View.GONE);
		congratulationView.setVisibility(View.VISIBLE);
	}
}
