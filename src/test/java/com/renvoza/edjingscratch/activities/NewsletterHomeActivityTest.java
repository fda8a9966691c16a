package com.renvoza.edjingscratch.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.FreshInstallRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;

import standin.newsletter.NewsletterServer;

import static org.junit.Assert.assertEquals;

@RunWith(FreshInstallRunner.class)
public class NewsletterHomeActivityTest {

    private final NewsletterServer server = new NewsletterServer();

    public NewsletterHomeActivityTest() throws java.io.IOException {
        // Set in the constructor rather than in the test, so the URL is already in place when the
        // host starts the first activity.
        System.setProperty(NewsletterServer.PROPERTY_URL, server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty(NewsletterServer.PROPERTY_URL);
        server.close();
    }

    // J35: the newsletter screen, started by the host with its source, refuses an empty address on
    // the form (nothing is sent) and subscribes a typed one at the newsletter service, then thanks.
    @Test
    public void emptyAddressIsRefusedAndTypedOneIsSubscribed() {
        AppHost host = new AppHost();
        Activity home = host.start(new Intent(host.app(), NewsletterHomeActivity.class)
                .putExtra("com.renvoza.edjingscratch.activities.NewsletterHomeActivity.SOURCE", "settings"));
        host.tap(R.id.activity_newsletter_home_button_email);
        Activity form = host.follow();
        host.tap(R.id.activity_newsletter_form_button_subscribe);
        EditText email = form.findViewById(R.id.activity_newsletter_form_email);
        assertEquals(form.getString(R.string.newsletter_form_error_email), String.valueOf(email.getError()));
        // follow() still returns the form: the refused tap started nothing, so the form stays on
        // top.
        assertEquals(form, host.follow());

        email.setText("dj@renvoza.example");
        host.tap(R.id.activity_newsletter_form_button_subscribe);
        assertEquals(home, host.follow());
        View thanks = home.findViewById(R.id.activity_newsletter_home_congratulation);
        // Polls in 50 ms idle steps for at most 10 s; the loop can end with the view still hidden,
        // which the next assertion then reports.
        for (long end = System.currentTimeMillis() + 10000; thanks.getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end; ) {
            host.idle(50);
        }
        assertEquals(View.VISIBLE, thanks.getVisibility());
        assertEquals(1, server.subscriptions().size());
        Map<String, String> subscription = server.subscriptions().get(0);
        // The three fields are joined with spaces so that one assertion shows all of them on
        // failure; the source is the SOURCE extra the screen was started with.
        assertEquals("dj@renvoza.example settings unreliable", subscription.get("email") + " "
                + subscription.get("source") + " " + subscription.get("medium"));
    }
}
