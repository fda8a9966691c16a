/*
 * Wraps a CustomTabConnection for callers. bind and unbind start and stop the service connection,
 * and mayLaunch asks it to preload links. launch builds a styled Custom Tabs intent, using the
 * connection's session only after bind, and falls back to a plain browser intent when no Custom
 * Tabs package exists.
 */
package com.renvoza.edjingscratch.chromecustomtab;

import androidx.browser.customtabs.CustomTabsIntent;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import app.util.NullChecks;

import com.belberio.apps.renvoza.scratch.R;

import java.util.ArrayList;
import java.util.List;

public class CustomTabsLauncher {
    private boolean connected;
    private CustomTabConnection connection;

    public CustomTabsLauncher(){
        connection = new CustomTabConnection();
    }

    public void bind(Activity activity){
        connection.connect(activity);
        // Set whether or not connect actually bound; launch still gets a null session until the
        // service callback has delivered a client.
        connected = true;
    }

    /**
     *
     * @param requiredLink main link
     * @param extraLinks secondary links
     * @return true if the session accepted the links to preload
     */
    public boolean mayLaunch(String requiredLink, String... extraLinks) {
        NullChecks.requireNotNull(requiredLink);

        // Each extra link becomes its own Bundle under the other-URLs key, so mayLaunch("a", "b",
        // "c") builds two bundles; an empty list is sent as null.
        List<Bundle> bundles = new ArrayList<>();

        if(extraLinks != null){
            for(String url: extraLinks){
                Bundle bundle = new Bundle();
                bundle.putParcelable("android.support.customtabs.otherurls.URL", Uri.parse(url));
                bundles.add(bundle);
            }
        }

        // Returns false while no client is connected yet.
        return connection.mayLaunchUrl(Uri.parse(requiredLink), null, bundles.size() > 0 ? bundles : null);
    }

    public void openInBrowser(Uri url, final Activity activity){
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, url));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, R.string.no_internet_navigator, Toast.LENGTH_LONG).show();
        }
    }

    public void launch(final Activity activity, final int toolbarColor, final Bitmap icon, final String url) {
        NullChecks.requireNotNull(url);
        NullChecks.requireNotNull(activity);

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(connected ? connection.getSession() : null);
        builder.setToolbarColor(toolbarColor);
        builder.setShowTitle(true);
        builder.setStartAnimations(activity.getApplicationContext(), R.anim.slide_in_right, R.anim.slide_out_left);
        builder.setExitAnimations(activity.getApplicationContext(), R.anim.slide_in_left, R.anim.slide_out_right);
        builder.addDefaultShareMenuItem();

        // Without an icon, the builder keeps its default close button.
        if(icon != null){
            builder.setCloseButtonIcon(icon);
        }

        CustomTabsIntent customTabsIntent = builder.build();
        CustomTabsHelper.addKeepAliveExtra(activity, customTabsIntent.intent);
        // If CustomTabConnection finds no Custom Tabs package, this fallback opens the URL through
        // openInBrowser.
        CustomTabConnection.launch(activity, customTabsIntent, Uri.parse(url), new CustomTabConnection.FallbackLauncher() {
            @Override
            public void onFallback(Activity activity, Uri uri) {
                openInBrowser(uri, activity);
            }
        });
    }

    public void unbind(Activity activity) {

        connection.disconnect(activity);
        connected = false;
    }

}
