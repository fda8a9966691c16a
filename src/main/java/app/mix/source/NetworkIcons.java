/*
 * Exposes the app's network service notification icon id under this package; the private
 * constructor keeps the class from being instantiated.
 */
package app.mix.source;

import com.belberio.apps.renvoza.scratch.R;

/**
 * Drawable resource identifiers of the music network service.
 */
public final class NetworkIcons {

    public static final int multisourcelibrary_network_service_notification_icon =
            R.drawable.multisourcelibrary_network_service_notification_icon;

    private NetworkIcons() { }
}
