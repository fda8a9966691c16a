/*
 * Returns an identifier for the device: the ANDROID_ID secure setting when a context is given and
 * the setting is non-null, otherwise a freshly generated random UUID string.
 */
package app.server.util;

import android.content.Context;
import android.provider.Settings;

import java.util.Random;
import java.util.UUID;

public class DeviceIds {
    public static String getDeviceId(Context context) {
        String deviceId = null;
        if (context != null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // A UUID made here is not stored, so each call without a usable ANDROID_ID returns a
        // different value.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }

        if (deviceId == null) {
            deviceId = randomString(16);
        }

        return deviceId;
    }

    public static String randomString(int maxLength) {
        Random rand = new Random();
        StringBuilder builder = new StringBuilder();
        // nextInt needs maxLength above zero, and the length runs from 0 to maxLength-1, so
        // randomString(16) gives 0 to 15 characters and may be empty.
        int length = rand.nextInt(maxLength);

        for (int i = 0; i < length; i++) {
            // characters with codes from 32 to 127
            builder.append((char) (rand.nextInt(96) + 32));
        }
        return builder.toString();
    }
}
