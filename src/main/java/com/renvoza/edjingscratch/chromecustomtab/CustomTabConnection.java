package com.renvoza.edjingscratch.chromecustomtab;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

public class CustomTabConnection implements ConnectionCallback {

    private b.c.b.d_2 connection;
    private b.c.b.b_2 client;
    private boolean bound;
    private b.c.b.e_2 session;

    public interface FallbackLauncher{
        void onFallback(Activity activity, Uri uri);
    }

    /**
     * Without a custom tabs provider package, the fallback runs instead; a null fallback means the
     * link is silently not opened.
     */
    public static void launch(final Activity activity, final b.c.b.c_2 customTabsIntent, final Uri uri, final FallbackLauncher fallbackCallback) {
        String packageNameToUse = CustomTabsHelper.getPackageName(activity);

        if (packageNameToUse == null) {
            if(fallbackCallback != null){
                fallbackCallback.onFallback(activity, uri);
            }
        } else {
            // Pinning the package makes the intent open in the provider that was found, not in
            // whichever browser the chooser picks.
            customTabsIntent.a.setPackage(packageNameToUse);
            customTabsIntent.a(activity, uri);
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
    public void onConnected(b.c.b.b_2 client) {
        this.client = client;
        client.c(0L);
        bound = true;

        if(listener != null)
            listener.onSessionStarted();
    }

    /**
     * Does nothing when already bound, already holding a client or when no provider package
     * exists.
     */
    public void connect(Activity activity) {
        if(bound) return;

        if(this.client != null) return;

        String packageNameToUse = CustomTabsHelper.getPackageName(activity);

        if(packageNameToUse == null) return;

        // A weak wrapper is bound so the service connection does not keep this object reachable.
        b.c.b.b_2.a(activity, packageNameToUse, connection = new WeakServiceConnection(this));
    }

    /**
     * The session is created once per client and dropped whenever the client is gone.
     */
    public b.c.b.e_2 getSession(){
        if(this.client == null) {
            this.session = null;
            return null;
        }

        if(this.session == null){
            this.session = this.client.b(null);
        }

        return this.session;
    }

    public boolean mayLaunchUrl(Uri uri, Bundle extra, List<Bundle> otherLikelyBundles) {
        if(this.client == null) return false;

        b.c.b.e_2 session = getSession();

        if(session == null) return false;

        return session.c(uri, extra, otherLikelyBundles);
    }

    public CustomTabConnection() {
    }

    /**
     * Unbinding only happens after onConnected; a bind still waiting for its client is left as it
     * is.
     */
    public void disconnect(Activity activity) {
        if(!bound) return;

        if(connection == null) return;

        activity.unbindService(connection);
        client = null;
        session = null;
        connection = null;
        bound = false;
    }
}
