/*
 * Keeps a foreground notification that shows the current track and a time while either of two
 * decks is playing, and stops the service after two idle minutes. Callers send update or dismiss
 * commands through sendUpdate and sendDismiss. onStartCommand picks up the deck controllers from
 * SSInterface on demand and, for an update, schedules a debounced UPDATE message on
 * ServiceHandler. The handler calls updateNotification, which refreshes the subtitle and then
 * either keeps the service in the foreground or, when no deck is playing, demotes it and queues a
 * STOP message that calls stopSelf.
 */
package com.renvoza.edjingscratch.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.dranera.TrackManager;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.activities.LoadingActivity;
import com.renvoza.edjingscratch.receivers.NotificationReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RunningNotificationService extends Service {
    /**
     * The same id is passed to startForeground, notify and cancel, so all of them act on one
     * notification.
     */
    private static final int RUNNING_ID = 888;

    /**
     * Two minutes, that is 120000 ms, counted from the last idle update.
     */
    private static final long IDLE_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(2);

    /**
     * Set to true by an update command and to false by a dismiss command in onStartCommand.
     */
    public static boolean running = false;
    protected static String updateAction = "PlaybackService.Actions.ACTION_UPDATE_NOTIFICATION";
    protected static String dismissAction = "PlaybackService.Actions.ACTION_DISMISS_NOTIFICATION";

    /**
     * formatTime reuses this formatter and the Date below by resetting the Date's time, so both
     * are shared across calls.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private final Date date = new Date();

    private Notification notification;
    private NotificationManager notificationManager;
    private ServiceHandler handler;

    private SSDeckController[] deckControllers;
    /**
     * Set by a dismiss command so that the next idle update removes the notification instead of
     * leaving it shown. updateNotification then resets it.
     */
    private boolean dismissed;

    private Notification buildNotification(Context context) {
        // Tapping the notification broadcasts to NotificationReceiver, which opens
        // PlatineActivity. The close intent is wired to the big view's switch-off button.
        PendingIntent pendingIntentActivity = NotificationReceiver.getStartPlatineIntent(context);
        PendingIntent pendingIntentCloseApp = NotificationReceiver.getCloseIntent(context);

        Notification notification;
        // Build the base notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26+ the builder needs the channel id. onCreate creates the channel after this
            // build, which still comes before startForeground posts the notification.
            String CHANNEL_ID = context.getResources().getString(R.string.player_notif_channel_id);
            Notification.Builder notificationBuilder = new Notification.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(true)
                    .setLocalOnly(true)
                    .setContentIntent(pendingIntentActivity)
                    .setContentTitle(context.getString(R.string.app_name));

            notification = notificationBuilder.build();
        }
        else {
            NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(context);
            notificationCompatBuilder.setSmallIcon(R.drawable.ic_notification);
            notificationCompatBuilder.setAutoCancel(true);
            notificationCompatBuilder.setLocalOnly(true);
            notificationCompatBuilder.setContentIntent(pendingIntentActivity);
            notificationCompatBuilder.setContentTitle(context.getString(R.string.app_name));
            notification = notificationCompatBuilder.build();
        }

        // The time is captured only here. updateNotification rewrites just the subtitle, so the
        // time shown stays at the moment the notification was built.
        String time = formatTime(System.currentTimeMillis());
        String trackSubtitle = getTrackSubtitle();

        // Regular content view
        RemoteViews smallNotificationView = new RemoteViews(context.getPackageName(),
                R.layout.notification_running);
        smallNotificationView.setTextViewText(R.id.notification_running_time, time);
        smallNotificationView.setTextViewText(R.id.notification_running_subtitle, trackSubtitle);
        // Assigning contentView and bigContentView replaces the builder's default layouts with
        // these custom RemoteViews.
        notification.contentView = smallNotificationView;

        // Expanded view
        RemoteViews bigNotificationView = new RemoteViews(context.getPackageName(),
                R.layout.notification_running_big);
        bigNotificationView.setTextViewText(R.id.notification_running_big_time, time);
        bigNotificationView.setTextViewText(R.id.notification_running_big_subtitle, trackSubtitle);
        bigNotificationView.setOnClickPendingIntent(R.id.notification_running_big_switch_off_button,
                pendingIntentCloseApp);
        notification.bigContentView = bigNotificationView;

        return notification;
    }

    private String formatTime(long time) {
        date.setTime(time);
        return timeFormat.format(date);
    }

    private String getTrackSubtitle() {
        TrackManager trackManager = TrackManager.getInstance(getApplicationContext());
        if (trackManager == null) {
            return "";
        }

        // Deck 0's track is preferred, with deck 1 as the fallback. For example, with deck 0 empty
        // and deck 1 loaded, the subtitle comes from deck 1. With both empty, or with no
        // TrackManager, the subtitle is an empty string.
        Track track = trackManager.getTrack(0);
        if (track == null) {
            track = trackManager.getTrack(1);
            if (track == null) {
                return "";
            }
        }

        return getString(R.string.notification_subtitle, track.getTrackArtist(), track.getTrackName());
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        String CHANNEL_ID = getResources().getString(R.string.player_notif_channel_id);
        String CHANNEL_NAME = getResources().getString(R.string.player_notif_channel_name);
        String CHANNEL_DESCRIPTION = getResources().getString(R.string.player_notif_channel_description);

        // Low importance, with vibration, lights and the badge turned off.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(CHANNEL_DESCRIPTION);
        channel.enableVibration(false);
        channel.enableLights(false);
        channel.setShowBadge(false);

        notificationManager.createNotificationChannel(channel);
    }

    private boolean isDeck0Playing() {
        // This is null-safe. Before onStartCommand has filled the slot, it reports not playing.
        return deckControllers != null && deckControllers[0] != null && deckControllers[0].getIsPlaying();
    }

    private boolean isDeck1Playing() {
        return deckControllers != null && deckControllers[1] != null && deckControllers[1].getIsPlaying();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void sendDismiss(Context context) {
        Intent intent = new Intent(context, RunningNotificationService.class);
        intent.setAction(dismissAction);
        // On API 26+ the service must then call startForeground promptly. onStartCommand does that
        // as its first step.
        ContextCompat.startForegroundService(context, intent);
    }

    public static void sendUpdate(Context context) {
        Intent intent = new Intent(context, RunningNotificationService.class);
        intent.setAction(updateAction);
        ContextCompat.startForegroundService(context, intent);
    }

    private void updateNotification() {
        String trackSubtitle = getTrackSubtitle();
        notification.contentView.setTextViewText(R.id.notification_running_subtitle, trackSubtitle);
        notification.bigContentView.setTextViewText(R.id.notification_running_big_subtitle,
                trackSubtitle);

        // While either deck is playing, startForeground reposts the refreshed notification. Any
        // pending STOP was already removed by the update command that led here.
        boolean isActive = isDeck0Playing() || isDeck1Playing();
        if (isActive) {
            startForeground(RUNNING_ID, notification);
        } else {
            // A STOP is queued two minutes ahead. The next update command removes it, so the
            // service stops only after two minutes with no further update.
            handler.sendEmptyMessageDelayed(ServiceHandler.STOP_VALUE, IDLE_TIMEOUT_MILLIS);
            if (dismissed) {
                stopForeground(true);
                dismissed = false;
            } else {
                // The notification stays visible but loses its ongoing flag so it can be swiped
                // away. It is then reposted so the changed flag takes effect.
                stopForeground(false);
                notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
                notificationManager.notify(RUNNING_ID, notification);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The handler and the notification are set up before startForeground. notificationManager
        // is fetched before createNotificationChannel, which uses it.
        handler = new ServiceHandler(this);
        notification = buildNotification(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

        startForeground(RUNNING_ID, notification);
    }

    @Override
    public void onDestroy() {
        notificationManager.cancel(RUNNING_ID);
        // Queued UPDATE and STOP messages are dropped so that the handler does not call into the
        // destroyed service.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every command calls startForeground first, dismiss commands included, which then stop
        // the foreground state again right away.
        startForeground(RUNNING_ID, notification);

        // This path is taken only when flags is exactly START_FLAG_RETRY, meaning the system is
        // redelivering a start whose onStartCommand never returned. The app is relaunched through
        // LoadingActivity and the service stops.
        if (flags == START_FLAG_RETRY) {
            // wake up scratch app
            Intent startAppIntent = new Intent(getApplicationContext(), LoadingActivity.class);
            startAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startAppIntent);

            stopSelf();
            return Service.START_NOT_STICKY;
        }

        if (deckControllers == null) {
            // Each slot takes the first controller listed for deck id 0 or 1. A slot left null
            // because the list was empty is retried on the next command.
            deckControllers = new SSDefaultDeckController[2];
        }
        if (deckControllers[0] == null) {
            List<SSDefaultDeckController> controllerList = SSInterface
                    .getInstance().getDeckControllersForId(0);
            if (controllerList != null && controllerList.size() > 0) {
                deckControllers[0] = controllerList.get(0);
            }
        }
        if (deckControllers[1] == null) {
            List<SSDefaultDeckController> controllerList = SSInterface
                    .getInstance().getDeckControllersForId(1);
            if (controllerList != null && controllerList.size() > 0) {
                deckControllers[1] = controllerList.get(0);
            }
        }

        if (intent != null) {
            String action = intent.getAction();
            if (updateAction.equals(action)) {
                // This is a debounce: pending STOP and UPDATE messages are cleared and a single
                // UPDATE is scheduled 250 ms ahead. For example, three updates sent 100 ms apart
                // produce one refresh 250 ms after the last of them.
                handler.removeMessages(ServiceHandler.STOP_VALUE);
                handler.removeMessages(ServiceHandler.UPDATE_VALUE);

                long delayMillis = 250;
                handler.sendEmptyMessageDelayed(ServiceHandler.UPDATE_VALUE, delayMillis);

                running = true;
            } else if (dismissAction.equals(action)) {
                // Dismiss removes the notification right away but neither stops the service nor
                // queues a STOP. A STOP that is already pending still fires.
                dismissed = true;
                stopForeground(true);
                NotificationManager notificationManager = this.notificationManager;
                if (notificationManager != null) {
                    notificationManager.cancel(RUNNING_ID);
                }

                running = false;
            }
        }

        // If the process is killed, the system does not recreate the service.
        return START_NOT_STICKY;
    }

    /**
     * Created in onCreate, so it runs on the main looper. It holds a strong reference to the
     * service, and onDestroy clears its messages.
     */
    private static class ServiceHandler extends Handler {
        private static final int UPDATE_VALUE = 10;
        /**
         * STOP_VALUE is 20, which keeps it distinct from UPDATE_VALUE, which is 10.
         */
        private static final int STOP_VALUE = UPDATE_VALUE + 10;

        private final RunningNotificationService service;

        public ServiceHandler(RunningNotificationService service) {
            this.service = service;
        }

        private void handleUpdate() {
            service.updateNotification();
        }

        private void handleStop() {
            service.stopSelf();
        }

        @Override
        public void handleMessage(Message msg) {
            // A null message is ignored, and any unknown what value throws.
            if (msg != null) {
                switch (msg.what) {
                    case UPDATE_VALUE:
                        handleUpdate();
                        break;
                    case STOP_VALUE:
                        handleStop();
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported message. " +
                                "Found: " + msg);
                }
            }
        }
    }
}
