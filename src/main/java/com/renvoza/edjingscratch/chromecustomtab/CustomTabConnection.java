/*
 * Manages one binding to a Custom Tabs service for an activity. connect binds through a
 * WeakServiceConnection, whose callbacks arrive in onConnected and onDisconnected and set client
 * and bound; getSession and mayLaunchUrl work only once that client is present. The static launch
 * opens a URL in the package CustomTabsHelper picks, or hands it to a fallback. disconnect unbinds
 * and clears the same state.
 */
package com.renvoza.edjingscratch.chromecustomtab;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

public class CustomTabConnection implements ConnectionCallback {

    /**
     * Kept so that disconnect can unbind the same connection object that connect bound.
     */
    private CustomTabsServiceConnection connection;
    private CustomTabsClient client;
    private boolean bound;
    private CustomTabsSession session;

    public interface FallbackLauncher{
        void onFallback(Activity activity, Uri uri);
    }

    /**
     * With no usable package, the fallback runs if one is given and otherwise nothing opens; with
     * a package, the intent is pinned to it before launching.
     */
    public static void launch(final Activity activity, final CustomTabsIntent customTabsIntent, final Uri uri, final FallbackLauncher fallbackCallback) {
        String packageNameToUse = CustomTabsHelper.getPackageName(activity);

        if (packageNameToUse == null) {
            if(fallbackCallback != null){
                fallbackCallback.onFallback(activity, uri);
            }
        } else {
            customTabsIntent.intent.setPackage(packageNameToUse);
            customTabsIntent.launchUrl(activity, uri);
        }
    }

    public interface Listener{
        void onSessionEnded();
        void onSessionStarted();
    }

    private Listener listener;

    @Override
    public void onDisconnected() {
        this.client = null;
        this.session = null;
        bound = false;

        if(listener != null)
            listener.onSessionEnded();
    }

    @Override
    public void onConnected(CustomTabsClient client) {
        this.client = client;
        client.warmup(0L);
        // bound turns true only here, not in connect, so it follows the service callback rather
        // than the bind request.
        bound = true;

        if(listener != null)
            listener.onSessionStarted();
    }

    public void connect(Activity activity) {
        // Returns early when already bound, when a client is already held, or when no Custom Tabs
        // package exists, so no binding is attempted.
        if(bound) return;

        if(this.client != null) return;

        String packageNameToUse = CustomTabsHelper.getPackageName(activity);

        if(packageNameToUse == null) return;

        CustomTabsClient.bindCustomTabsService(activity, packageNameToUse, connection = new WeakServiceConnection(this));
    }

    public CustomTabsSession getSession(){
        // Without a client, any cached session is dropped; otherwise one session, created with no
        // callback, is reused until the client is lost.
        if(this.client == null) {
            this.session = null;
            return null;
        }

        if(this.session == null){
            this.session = this.client.newSession(null);
        }

        return this.session;
    }

    public boolean mayLaunchUrl(Uri uri, Bundle extra, List<Bundle> otherLikelyBundles) {
        if(this.client == null) return false;

        CustomTabsSession session = getSession();

        if(session == null) return false;

        return session.mayLaunchUrl(uri, extra, otherLikelyBundles);
    }

    public CustomTabConnection() {
    }

    public void disconnect(Activity activity) {
        // Skipped unless bound; afterwards all four fields are reset, so a later connect binds
        // again from scratch.
        if(!bound) return;

        if(connection == null) return;

        activity.unbindService(connection);
        client = null;
        session = null;
        connection = null;
        bound = false;
    }
}
