/*
 * Android service that runs the music HTTP server on port 1616 and advertises it for discovery on
 * the local network. onCreate builds the server and starts it on its own thread. It also starts a
 * DiscoveryController and registers an HTTP service on the same port, but only if none exists yet.
 * onStartCommand moves the service to the foreground, points the media library's source at this
 * server's URL and refreshes the advertised name. onDestroy stops discovery and the server. The
 * discoverer is static, so it is shared across instances until onDestroy clears it.
 */
package app.network.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.media.library.MediaLibrary;
import app.mix.source.NetworkIcons;
import app.mix.source.ResourceIds;
import app.music.discovery.DiscoveryController;
import app.music.discovery.ServiceInfo;
import app.server.util.NetworkHelper;
import music.http.server.MusicHttpServer;

public class NetworkService extends Service {

    /**
     * Static and null-checked in onCreate, so a second onCreate before onDestroy does not start a
     * second discoverer.
     */
    private static DiscoveryController serviceDiscoverer;
    private MusicHttpServer httpServer = null;
    /**
     * The binder carries no methods, so binding gives a connection to the service but no calls on
     * it.
     */
    protected final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The port must stay the same as the one in the advertised ServiceInfo and in the server
        // URL passed to the media library.
        this.httpServer = new MusicHttpServer(this, 1616);
        final Runnable httpRunnableStart = new Runnable() {
            @Override
            public void run() {
                httpServer.start3();
            }
        };
        // Starting on a separate thread keeps onCreate from waiting on the server start.
        final Thread httpStartThread = new Thread(httpRunnableStart);
        httpStartThread.start();
        final String serviceName = NetworkHelper.getServiceName(this);
        if (serviceDiscoverer == null) {
            serviceDiscoverer = new DiscoveryController(serviceName);
            serviceDiscoverer.start();
            final ServiceInfo serviceInfo =
                    new ServiceInfo("DjitAudioNetwork", "_http._tcp.", 1616);
            serviceDiscoverer.addService(serviceInfo);
        }
    }

    @Override
    public void onDestroy() {
        // Discovery is stopped and the static cleared first, so a later onCreate starts a fresh
        // controller.
        serviceDiscoverer.stop();
        serviceDiscoverer = null;
        // Errors from stopping the server are printed and swallowed so super.onDestroy still runs.
        try {
            this.httpServer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A fixed id means repeated start commands replace the same foreground notification
        // instead of adding new ones.
        final int notificationId = 159753;
        final Notification notification = NetworkService.buildNotification(this);
        startForeground(notificationId, notification);
        MediaLibrary.getInstance(this)
                .updateSource(this, NetworkHelper.getServerUrl(this, "http", 1616));
        // This relies on onCreate having set serviceDiscoverer, which Android guarantees by
        // calling onCreate before the first onStartCommand.
        serviceDiscoverer.setServiceName(NetworkHelper.getServiceName(this));
        // START_NOT_STICKY means the system does not recreate the service after killing its
        // process until something starts it again.
        return Service.START_NOT_STICKY;
    }

    private static Notification buildNotification(final Context context) {
        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final String NOTIFICATION_CHANNEL_ID =
                "multisource_network_server_notification_channel";
        // Notification channels exist only from API 26. On older versions the builder's channel id
        // has no effect.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(
                    NOTIFICATION_CHANNEL_ID);
            // The channel is created only the first time; later calls reuse the existing one.
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                        "Share music on network", NotificationManager.IMPORTANCE_LOW);
                notificationChannel
                        .setDescription("Allow to discover and share musics with other devices.");
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        builder.setSmallIcon(
                NetworkIcons.multisourcelibrary_network_service_notification_icon);
        builder.setAutoCancel(true);
        // setLocalOnly keeps the notification from being bridged to other devices such as
        // wearables.
        builder.setLocalOnly(true);
        builder.setContentTitle(context
                .getString(ResourceIds.multisourcelibrary_network_service_notification_title));
        return builder.build();
    }

    /**
     * Binder returned by {@link NetworkService#onBind(Intent)}.
     */
    public class LocalBinder extends Binder {
    }
}
