/*
 * Starts or stops the network service in response to Wi-Fi state, device unlock and two
 * app-defined actions that set availability and visibility. Each broadcast reads
 * NetworkPreferences from the context. The server is started only when the preference is active
 * and the relevant connection check passes, and in most other cases it is stopped.
 * sendAvailabilityChange is the sending side of the availability action.
 */
package app.network.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import app.media.source.NetworkPreferences;
import app.server.util.NetworkHelper;
import app.server.util.ServiceController;

public class ServerStateReceiver extends BroadcastReceiver {

    public static void sendAvailabilityChange(final Context context, final boolean isAvailable) {
        // An explicit intent naming this class, so the broadcast is delivered only to this
        // receiver.
        final Intent intent = new Intent(context, ServerStateReceiver.class);
        intent.setAction(
                "com.belberio.android.sdk.multisource.network.service.ServerStateBroadcastReceiver.CHANGE_AVAILABILITY");
        // onReceive acts on the availability action only when this extra is present.
        intent.putExtra("isAvailable", isAvailable);
        context.sendBroadcast(intent);
    }

    /**
     * A shared rule for unlock, availability and visibility: start when NetworkHelper reports a
     * connection, otherwise stop.
     */
    private void updateServerState(final Context context) {
        final boolean connected = NetworkHelper.isConnected(context);
        if (connected) {
            ServiceController.startService(context);
        } else {
            ServiceController.stopService(context);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final NetworkPreferences.Builder networkInfoReceiverBuilder =
                new NetworkPreferences.Builder();
        networkInfoReceiverBuilder.setContext(context);
        // The preferences are built on every broadcast rather than kept in a field.
        final NetworkPreferences networkInfoReceiver = networkInfoReceiverBuilder.build();
        final String intentAction = intent.getAction();
        // For Wi-Fi changes, the connected flag comes from the NetworkInfo extra in the broadcast,
        // not from NetworkHelper. When the preference is inactive nothing happens, so a running
        // server is left as it is.
        if (intentAction.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            if (networkInfoReceiver.isActive()) {
                final NetworkInfo networkInfo =
                        intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                final boolean isConnected = networkInfo.isConnected();
                if (isConnected)
                    ServiceController.startService(context);
                else
                    ServiceController.stopService(context);
            }
        } else if (intentAction.equals(Intent.ACTION_USER_PRESENT)) {
            // On unlock with an inactive preference nothing is done either; no stop is issued.
            if (networkInfoReceiver.isActive()) {
                this.updateServerState(context);
            }
        } else if (intentAction.equals(
                "com.belberio.android.sdk.multisource.network.service.ServerStateBroadcastReceiver.CHANGE_AVAILABILITY")) {
            // A broadcast without the extra is ignored. Otherwise a false extra or an inactive
            // preference stops the service; for example, isAvailable=true with an inactive
            // preference still stops it.
            if (intent.hasExtra("isAvailable")) {
                final boolean isAvailable = intent.getBooleanExtra("isAvailable", false);
                if (isAvailable && networkInfoReceiver.isActive()) {
                    this.updateServerState(context);
                } else {
                    ServiceController.stopService(context);
                }
            }
        } else if (intentAction.equals(
                "com.belberio.android.sdk.multisource.network.service.ServerStateBroadcastReceiver.CHANGE_VISIBILITY")) {
            // Visibility follows the same rule as availability, keyed on "isVisible" instead.
            if (intent.hasExtra("isVisible")) {
                final boolean isVisible = intent.getBooleanExtra("isVisible", false);
                if (isVisible && networkInfoReceiver.isActive()) {
                    this.updateServerState(context);
                } else {
                    ServiceController.stopService(context);
                }
            }
        }
    }
}
