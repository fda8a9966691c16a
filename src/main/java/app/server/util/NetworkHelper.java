/*
 * Answers two questions with stateless static helpers. One is whether a local, non-mobile network
 * is up. The other is which host this device's server is reached on. That host is resolved on
 * every call in this order: a system property override, the Wi-Fi address, the first IPv4 address
 * of an active interface, and finally loopback. The URL helpers just add the scheme and port
 * around that host.
 */
package app.server.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.music.network.user.UserNameStore;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Local network state and the address under which this device's music server is reached.
 */
public class NetworkHelper {

    /**
     * System property naming the host to advertise instead of the one found on the interfaces.
     */
    public static final String PROPERTY_SERVER_HOST = "renvoza.network.host";

    /**
     * True when a Wi-Fi or Ethernet network is connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service the device is treated as offline.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only Wi-Fi and Ethernet count, so a device on mobile data alone reads as not connected.
        return networkInfo != null && networkInfo.isConnected()
                && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET);
    }

    /**
     * "scheme://host:port", without a trailing slash.
     */
    public static String getServerUrl(Context context, String scheme, int port) {
        return scheme + "://" + getHost(context) + ":" + port;
    }

    /**
     * Same string as {@link #getServerUrl(Context, String, int)}.
     */
    public static String getServerAddress(Context context, String scheme, int port) {
        return getServerUrl(context, scheme, port);
    }

    /**
     * The name this device shows to the other devices.
     */
    public static String getServiceName(Context context) {
        // A new UserNameStore is made on each call; the name is read through it every time.
        return new UserNameStore().getUsername(context);
    }

    /**
     * The host set by the property, else the Wi-Fi IPv4 address, else the first IPv4 address of an
     * interface that is up, else the loopback address.
     */
    private static String getHost(Context context) {
        // A non-empty property wins over every detected address.
        String host = System.getProperty(PROPERTY_SERVER_HOST);
        if (host != null && !host.isEmpty()) {
            return host;
        }
        WifiManager wifiManager =
                (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // A missing WifiInfo is treated like the address 0, meaning Wi-Fi has no address.
            int ip = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
            if (ip != 0) {
                // the int holds the address in little-endian order
                return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
            }
        }
        try {
            // A null enumeration of interfaces goes straight to loopback, because Collections.list
            // cannot take null.
            if (NetworkInterface.getNetworkInterfaces() == null) {
                return InetAddress.getLoopbackAddress().getHostAddress();
            }
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Down and loopback interfaces are skipped so that a reachable address is
                // preferred.
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are passed over; the first IPv4 address in enumeration order
                    // is returned.
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A socket error drops through to the loopback fallback below.
            e.printStackTrace();
        }
        return InetAddress.getLoopbackAddress().getHostAddress();
    }
}
