/*
 * Opens the support screen from the deck screen's settings and checks two sends. A 10-character
 * message is refused with a toast and starts nothing. A longer message starts a SENDTO mail
 * intent, whose address, subject and body are taken apart and checked.
 */
package com.belberio.android.sdk.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.FreshInstallRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(FreshInstallRunner.class)
public class SupportActivityTest {

    // J33: from the settings, the support screen refuses a 10-character message with the
    // too-short toast and sends a 60-character one as a mail to support, in the category picked,
    // with the device block after the message.
    @Test
    public void shortMessageIsRefusedAndLongOneIsMailedWithTheDeviceBlock() {
        AppHost host = new AppHost();
        host.openDeckScreen();
        host.tap(R.id.deck_selection_button_overflow);
        host.follow();
        host.tapPreference("Contact support");
        Activity support = host.follow();
        EditText message = support.findViewById(R.id.activity_support_edit_text);
        // Counts the intents started so far; later checks look only at what the send button adds
        // after this index.
        int sent = host.external.size();

        message.setText("Too short!");
        host.tap(R.id.activity_support_btn_send);
        assertEquals(support.getString(R.string.activity_support_error_message_too_short), ShadowToast.getTextOfLatestToast());
        host.follow();
        // An unchanged count after following shows that the refused message started no intent.
        assertEquals(sent, host.external.size());

        String text = "The crossfader doesn't cut the sound on the left deck at all";
        message.setText(text);
        host.tap(R.id.activity_support_btn_send);
        host.follow();
        Intent mail = host.external.get(sent);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The split is at the first question mark only, leaving the address and the whole query.
        String[] address = mail.getDataString().split("\\?", 2);
        assertEquals("mailto:support@renvoza.example", Uri.decode(address[0]));
        // An opaque mailto URI can't be asked for query parameters, so the query is put on a
        // hierarchical http URI to let Uri decode the subject and the body.
        Uri uri = Uri.parse("http://mail/?" + address[1]);
        assertEquals("Question", uri.getQueryParameter("subject"));
        String body = uri.getQueryParameter("body");
        // The body must open with the message, a blank line and the scissors line, and close with
        // the scissors line.
        assertTrue(body, body.startsWith(text + "\n\n----------8<----------\n"));
        assertTrue(body, body.contains("app name: ") && body.endsWith("----------8<----------\n"));
        assertTrue(body, body.contains("app version: 1.0\n"));
    }
}
