/*
 * Posts notifications on one shared channel. ensureChannel makes sure the channel exists on
 * Android 8.0 and later and returns its id. Both show methods then build a notification with the
 * given title, text and small icon plus an orange accent colour. showNotification posts one the
 * user can swipe away, while showOngoingNotification posts one that stays, with an indeterminate
 * progress bar. Posting again with the same number replaces the earlier notification that has that
 * number.
 */
package app.notification;


import com.belberio.apps.renvoza.scratch.R;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;


public final class NotificationHelper {

    private static final String CHANNEL_ID = "general";

    public static String ensureChannel(Context context) {
        // Channels exist only from API 26; on older versions the id is still returned, and the
        // compat builder ignores it there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists adds no second channel, so this can run
            // before every notification.
            manager.createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, "General", NotificationManager.IMPORTANCE_DEFAULT));
        }
        return CHANNEL_ID;
    }

    public static void showNotification(Context context,
                                        String title,
                                        String msg,
                                        int smallIcon,
                                        int uniqueNumOfNotif) {

        // Checked first because the channel, the colour and the manager lookups all need the
        // context.
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, ensureChannel(context));
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(msg);
        notificationBuilder.setSmallIcon(smallIcon);
        notificationBuilder.setColor(context.getResources().getColor(R.color.renvoza_orange));
        notificationBuilder.setOngoing(false);

        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        Notification notif = notificationBuilder.build();
        mNotifyMgr.notify(uniqueNumOfNotif, notif);
    }

    public static void showOngoingNotification(Context context,
                                               String title,
                                               String msg,
                                               int smallIcon,
                                               int uniqueNumOfNotif) {

        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, ensureChannel(context));
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(msg);
        notificationBuilder.setSmallIcon(smallIcon);
        notificationBuilder.setColor(context.getResources().getColor(R.color.renvoza_orange));
        notificationBuilder.setOngoing(true);
        // Max 0 and progress 0 with indeterminate set to true show a moving bar with no
        // percentage.
        notificationBuilder.setProgress(0, 0, true);

        // Get an instance of the NotificationManager service
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Build the notification and issues it.
        Notification notification = notificationBuilder.build();
        notificationManager.notify(uniqueNumOfNotif, notification);
    }
}
