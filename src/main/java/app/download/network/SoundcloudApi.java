/*
 * Holds one OkHttp client shared by all REST adapters and builds the Retrofit services from it.
 * createServices makes the auth and explore services with plain adapters, and the wrapper service
 * with an adapter that adds the stored access token. setLogLevel rebuilds all three services,
 * while updateBaseUrl rebuilds only the wrapper. The getters return the current fields, so a
 * service fetched earlier keeps its old settings.
 */
package app.download.network;

import com.belberio.android.sdk.multisource.soundcloud.rest.v1.RenvozaService;
import com.belberio.android.sdk.multisource.soundcloud.rest.v1.SoundcloudExploreService;
import com.belberio.android.sdk.multisource.soundcloud.rest.v1.MwmWrapperSoundcloudService;
import com.belberio.android.sdk.multisource.soundcloud.rest.v1.SoundcloudService;
import com.squareup.okhttp.OkHttpClient;

import app.download.storage.CredentialStore;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.client.OkClient;

/**
 * REST clients of the SoundCloud source: the OAuth service, the SoundCloud API wrapper (whose
 * base url the explore configuration can replace) and the Renvoza explore service. Their base
 * urls come from the system properties below, so a run can point them at another server.
 */
public class SoundcloudApi {

    public static final String PROPERTY_AUTH_URL = "renvoza.soundcloud.auth.url";
    public static final String PROPERTY_API_URL = "renvoza.soundcloud.api.url";
    public static final String PROPERTY_EXPLORE_URL = "renvoza.soundcloud.explore.url";

    /**
     * Every adapter uses this client, and getOkHttpClient hands out the same instance, so all
     * requests share its connections and settings.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private String logTag = "SoundcloudApi";
    private RestAdapter.LogLevel logLevel;
    /**
     * Read from the system property at construction and changed only by updateBaseUrl; the wrapper
     * and explore services both use it.
     */
    private String apiUrl;
    /**
     * Null until setCredentialStore is called; until then, wrapper requests go out without an
     * Authorization header.
     */
    private CredentialStore credentialStore;

    private SoundcloudService soundcloudService;
    private MwmWrapperSoundcloudService mwmWrapperSoundcloudService;
    private RenvozaService renvozaService;

    public SoundcloudApi(RestAdapter.LogLevel logLevel) {
        this.logLevel = logLevel;
        // The property is read once here, so setting it later does not change this instance's API
        // url.
        this.apiUrl = System.getProperty(PROPERTY_API_URL, "https://api.soundcloud.com");
        createServices();
    }

    private RestAdapter createAdapter(String url) {
        return new RestAdapter.Builder()
                .setEndpoint(url)
                .setClient(new OkClient(okHttpClient))
                .setLog(new AndroidLog(logTag))
                .setLogLevel(logLevel)
                .build();
    }

    /**
     * The wrapper's requests act for the signed-in account: they carry its access token, kept in
     * the credential store, when there is one.
     */
    private RestAdapter createUserAdapter(String url) {
        return new RestAdapter.Builder()
                .setEndpoint(url)
                .setClient(new OkClient(okHttpClient))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // The token is read on every request, so a token saved after the adapter
                        // was built is still sent; the header value is "OAuth " followed by the
                        // token.
                        String token = credentialStore == null ? null : credentialStore.getAccessToken();
                        if (token != null) {
                            request.addHeader("Authorization", "OAuth " + token);
                        }
                    }
                })
                .setLog(new AndroidLog(logTag))
                .setLogLevel(logLevel)
                .build();
    }

    /**
     * No rebuild is needed, because the interceptor reads this field on each request.
     */
    public void setCredentialStore(CredentialStore credentialStore) {
        this.credentialStore = credentialStore;
    }

    /**
     * The auth and explore urls are read from the system properties again on each call, so
     * setLogLevel also picks up changed properties.
     */
    private void createServices() {
        soundcloudService = createAdapter(System.getProperty(PROPERTY_AUTH_URL, "https://api.soundcloud.com"))
                .create(SoundcloudService.class);
        mwmWrapperSoundcloudService = createUserAdapter(apiUrl).create(MwmWrapperSoundcloudService.class);
        renvozaService = createAdapter(System.getProperty(PROPERTY_EXPLORE_URL, "https://api.mixservice.example"))
                .create(RenvozaService.class);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public SoundcloudService getSoundcloudService() {
        return soundcloudService;
    }

    public MwmWrapperSoundcloudService getMwmWrapperSoundcloudService() {
        return mwmWrapperSoundcloudService;
    }

    public RenvozaService getRenvozaService() {
        return renvozaService;
    }

    /**
     * The explore pages' tracks per category, served at the API base url (which the explore
     * configuration can replace).
     */
    public SoundcloudExploreService getSoundcloudExploreService() {
        // Builds a new adapter on every call, so it always reflects the current apiUrl, log tag
        // and log level.
        return createAdapter(apiUrl).create(SoundcloudExploreService.class);
    }

    /**
     * Rebuilds the services so their requests are logged under the tag at the given level.
     */
    public void setLogLevel(String tag, RestAdapter.LogLevel level) {
        this.logTag = tag;
        this.logLevel = level;
        // References to the old services that callers already hold keep the previous tag and
        // level.
        createServices();
    }

    /**
     * Points the SoundCloud API wrapper at a new base url; a null url keeps the current one.
     */
    public void updateBaseUrl(String baseUrl, RestAdapter.LogLevel level) {
        if (baseUrl == null) {
            return;
        }
        this.apiUrl = baseUrl;
        this.logLevel = level;
        // Only the wrapper is rebuilt; the auth and explore services keep the level set before,
        // until setLogLevel is called.
        mwmWrapperSoundcloudService = createUserAdapter(apiUrl).create(MwmWrapperSoundcloudService.class);
    }
}
