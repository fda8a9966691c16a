/*
 * Process-wide singleton that builds a description of the device and app, posts it to the end
 * server's installation endpoint, and reports the outcome to registered listeners. init stores the
 * application context and the sender id, arms the daily wakeup, and asks for a push token. The
 * token callbacks, and UpdateScheduler's push and timer wakeups, all lead to requestInit with a
 * reason code. requestInit needs the context, so init must run first. The Retrofit service is
 * built on first use, and only when the server url property is set.
 */
package com.belberio.android.sdk.end;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Sends the installation record of this device to the end server, after the push token is known,
 * and tells its listeners how the sending went.
 */
public final class EndManager {

    /**
     * System property holding the base url of the end server; without it nothing is sent.
     */
    public static final String PROPERTY_END_API_URL = "renvoza.end.api.url";

    /**
     * Sent as the end version field of every installation record.
     */
    private static final String END_VERSION = "1";

    /**
     * Reasons given to {@link #requestInit(int)} by the token callbacks.
     */
    private static final int INIT_REASON_TOKEN_RECEIVED = 1;
    private static final int INIT_REASON_TOKEN_FAILED = 2;

    /**
     * Types given to {@link EndListener#onEndInitializationFailed(int, String, String)}.
     */
    static final int FAILURE_TYPE_NO_SERVER = 1;
    static final int FAILURE_TYPE_REQUEST = 2;

    private static EndManager sInstance;

    /**
     * Copy-on-write, so a listener can be added while a Retrofit callback is going through the
     * list; each pass sees the list as it was when the pass began.
     */
    private final List<EndListener> mListeners = new CopyOnWriteArrayList<>();
    private final Gson mGson = new Gson();
    /**
     * Null until init, and requestInit checks it before doing anything.
     */
    private Context mContext;
    private String mAppId;
    private InstallationService mInstallationService;

    private EndManager() { }

    public static synchronized EndManager getInstance() {
        if (sInstance == null) {
            sInstance = new EndManager();
        }
        return sInstance;
    }

    /**
     * To call from Application#onCreate. Arms the periodic wakeup and asks for the push token of
     * the sender {@code appId}; without a sender the record is sent without token.
     */
    public void init(Context context, String appId) {
        mContext = context.getApplicationContext();
        mAppId = appId;
        // The wakeup job is armed on every init. Scheduling again with the same job id replaces
        // the earlier job, so repeated launches keep a single job.
        UpdateScheduler.getInstance().scheduleWakeupJob(mContext);
        // With a sender id, the record is sent later from a token callback. With none, requestInit
        // runs at once with the token-failed reason, so the record goes out without a token.
        if (!TextUtils.isEmpty(appId)) {
            GcmTokenIntentService.requestToken(mContext, appId);
        } else {
            requestInit(INIT_REASON_TOKEN_FAILED);
        }
    }

    /**
     * @return the application context, null before {@link #init(Context, String)}.
     */
    Context getContext() {
        return mContext;
    }

    /**
     * @return the push sender id given to {@link #init(Context, String)}.
     */
    String getAppId() {
        return mAppId;
    }

    void registerListener(EndListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * The token argument is not used here. buildInstallation reads the stored token through
     * GcmTokenIntentService.getStoredToken.
     */
    void onGcmTokenReceived(String gcmToken) {
        requestInit(INIT_REASON_TOKEN_RECEIVED);
    }

    void onGcmTokenFailed() {
        requestInit(INIT_REASON_TOKEN_FAILED);
    }

    /**
     * Sends the installation record; the answer reaches the listeners.
     *
     * @param reason why the record is sent, handed back to the listeners as the client id.
     * @return true if the request was sent.
     */
    boolean requestInit(final int reason) {
        // Before init there is no context to read the package or the settings from, so nothing is
        // sent and no listener is told.
        if (mContext == null) {
            Log.e("EndManager", "_Install requestInit called before init.");
            return false;
        }
        InstallationService service = getInstallationService();
        // Without the url property, every listener gets FAILURE_TYPE_NO_SERVER at once, on the
        // calling thread.
        if (service == null) {
            for (EndListener listener : mListeners) {
                listener.onEndInitializationFailed(FAILURE_TYPE_NO_SERVER, "No end server", null);
            }
            return false;
        }
        // Read now, and given to the listeners as the package name when the request succeeds.
        final String packageName = mContext.getPackageName();
        // The installation is built at call time, so each sending carries the current token,
        // locale, screen size and account ids.
        service.sendInstallation(new InstallationOnlineRequest(buildInstallation(), mGson),
                new Callback<InstallationOnlineResponse>() {
                    @Override
                    public void success(InstallationOnlineResponse response, Response rawResponse) {
                        // A null body still counts as success, with no account id and sendEvents
                        // false. Listeners receive sendEvents as hasAcceptedConditions and the
                        // reason as clientId.
                        String accountId = response == null ? null : response.getId();
                        boolean sendEvents = response != null && response.isSendEvents();
                        for (EndListener listener : mListeners) {
                            listener.onEndInitializationSucceeded(reason, packageName, accountId, sendEvents);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // data is the HTTP status as text, for example "500", or null when no
                        // response came back, as on a network error.
                        String data = error.getResponse() == null ? null : String.valueOf(error.getResponse().getStatus());
                        for (EndListener listener : mListeners) {
                            listener.onEndInitializationFailed(FAILURE_TYPE_REQUEST, error.getMessage(), data);
                        }
                    }
                });
        return true;
    }

    /**
     * Synchronized, so two threads reaching this at once cannot build two services.
     */
    private synchronized InstallationService getInstallationService() {
        // The property is read only while no service exists. Once built, the service keeps its
        // first url, and a missing url is checked again on every call.
        if (mInstallationService == null) {
            String baseUrl = System.getProperty(PROPERTY_END_API_URL);
            if (TextUtils.isEmpty(baseUrl)) {
                return null;
            }
            mInstallationService = new RestAdapter.Builder()
                    .setEndpoint(baseUrl)
                    .setClient(new OkClient(new OkHttpClient()))
                    .build()
                    .create(InstallationService.class);
        }
        return mInstallationService;
    }

    private Installation buildInstallation() {
        // Stays null when the package manager cannot find this package, and the record is then
        // sent without an app version.
        String appVersion = null;
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The width and height are those of the current display metrics, so two sendings can
        // report different values.
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        Locale locale = Locale.getDefault();
        return new Installation.Builder()
                .setGcm(GcmTokenIntentService.getStoredToken(mContext))
                .setAppIdentifier(mContext.getPackageName())
                .setAppName(String.valueOf(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager())))
                .setAppVersion(appVersion)
                .setDeviceType("android")
                .setEndVersion(END_VERSION)
                .setLanguage(locale.getLanguage())
                .setCountry(locale.getCountry())
                .setPlatformVersion(Build.VERSION.RELEASE)
                .setTimeZone(TimeZone.getDefault().getID())
                .setDeviceIdV1(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID))
                .setDeviceManufacturer(Build.MANUFACTURER)
                .setDeviceBrand(Build.BRAND)
                .setDeviceModel(Build.MODEL)
                .setDeviceHardware(Build.HARDWARE)
                .setDeviceScreenWidthPixel(metrics.widthPixels)
                .setDeviceScreenHeightPixel(metrics.heightPixels)
                .setDeviceScreenXdpi(metrics.xdpi)
                .setDeviceScreenYdpi(metrics.ydpi)
                .setBuildVersion(Build.DISPLAY)
                .setAccountIds(AccountIdManager.getInstance(mContext).getAccountIdsToSend())
                .build();
    }

    /**
     * Told how each sending of the installation record went.
     */
    interface EndListener {

        /**
         * @return true if the listener handled the failure.
         */
        boolean onEndInitializationFailed(int type, String message, String data);

        /**
         * @return true if the listener handled the success.
         */
        boolean onEndInitializationSucceeded(int clientId, String packageName, String accountId,
                                             boolean hasAcceptedConditions);
    }
}
