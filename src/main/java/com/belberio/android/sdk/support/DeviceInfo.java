/*
 * Builds a plain-text report on the running app and device: app label and version, locale country
 * and language, a serial and an id, and several OS and build values. getDeviceInfo reads each
 * value and joins them as "key: value" lines, and it calls getAppVersion for the version line.
 * SupportEmail's builder puts this report inside the extra-information block that SupportActivity
 * appends to the user's message.
 */
package com.belberio.android.sdk.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;
import java.util.UUID;

/**
 * Create the string containing device information.
 */
public final class DeviceInfo {

    /**
     * Looks up this app's own package with no extra flags and returns its versionName; if the
     * package lookup fails, it returns a fixed fallback text instead of throwing.
     */
    private static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "unknown version name";
        }
    }

    /**
     * Get information about the current device.
     *
     * @param context context.
     * @return the string containing device information
     */
    public static String getDeviceInfo(Context context) {
        // Despite its name, this variable holds the language code, and the report prints it under
        // "language". It is lowercased with the default locale and cut to at most two characters,
        // so a three-letter code such as "haw" becomes "ha".
        String countryCode = Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault());
        if (countryCode.length() > 2) {
            countryCode = countryCode.substring(0, 2);
        }

        // Holds the region of the default locale and is printed under "country". It is empty when
        // the locale has no region, and it is cut to two characters the same way, so "US" becomes
        // "us" and a numeric region "419" becomes "41".
        String isoCountryCode = Locale.getDefault().getCountry().toLowerCase(Locale.getDefault());
        if (isoCountryCode.length() > 2) {
            isoCountryCode = isoCountryCode.substring(0, 2);
        }

        Object uuid = Build.SERIAL;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure
                .ANDROID_ID);
        // When no ANDROID_ID is available, a new random UUID is used instead, so in that case
        // "deviceid" differs on every call.
        if (androidId == null) {
            androidId = UUID.randomUUID().toString();
        }

        // Each field line ends in "\n", and the blank line added below separates the app and
        // locale block from the device block.
        String info = "";
        // The application label must be a string resource: a labelRes of 0 makes getString throw
        // Resources.NotFoundException.
        info += "app name: " + context.getString(context.getApplicationInfo().labelRes) + "\n";
        info += "app version: " + getAppVersion(context) + "\n";
        info += "country: " + isoCountryCode + "\n";
        info += "language: " + countryCode + "\n";
        info += "\n";
        info += "uuid: " + uuid + "\n";
        info += "deviceid: " + androidId + "\n";
        info += "os: Android\n";
        info += "osVersion: " + Build.VERSION.RELEASE + "\n";
        info += "sdk: " + Build.VERSION.SDK_INT + "\n";
        info += "os name: " + Build.DISPLAY + "\n";
        info += "device name: " + Build.DEVICE + "\n";
        info += "device version: " + Build.VERSION.INCREMENTAL + "\n";
        info += "device model: " + Build.MODEL + "\n";
        info += "device brand: " + Build.BRAND + "\n";
        info += "device fingerPrint: " + Build.FINGERPRINT + "\n";

        return info;
    }
}
