/*
 * Tracks whether a SoundCloud account is connected and whether it is a Go account, and isAvailable
 * reports the latter. refreshSession reads the stored refresh token, clears the stored tokens and
 * cached state, and then runs two asynchronous steps: a token refresh, whose success saves the new
 * tokens, followed by a me-features request. That request sets meUrn and goUser and tells
 * listeners onGoUser or onNonGoUser. Any failure or empty response along this chain clears the
 * credentials again and calls onDisconnected.
 */
package app.soundcloud;

import android.content.Context;
import android.util.Log;

import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.OAuthCredential;
import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.SoundcloudFeatures;
import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.SoundcloudMeFeatures;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.mix.model.impl.Availability;
import app.download.network.SoundcloudApi;
import app.download.storage.CredentialStore;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SoundcloudConnection implements Availability
{
    private Context context;

    private CredentialStore credentialStore;

    private SoundcloudApi soundcloudApi;

    /**
     * Copy-on-write, so the notify loops iterate a snapshot even if listeners are added or removed
     * while they run.
     */
    private List<AccountListener> listeners;

    private String clientId;

    private String clientSecret;

    /**
     * Set only by a complete me-features response, and null while disconnected or during a
     * refresh.
     */
    private String meUrn;

    /**
     * Backs isAvailable. It stays false until fetchMeFeatures confirms a Go account.
     */
    private boolean goUser;

    /**
     * @param clientId     SoundCloud application client id
     * @param clientSecret SoundCloud application client secret
     */
    SoundcloudConnection(Context context, CredentialStore credentialStore, SoundcloudApi soundcloudApi,
                         String clientId, String clientSecret)
    {
        // Keeping the application context stops this long-lived object from holding on to an
        // Activity.
        this.context = context.getApplicationContext();
        this.credentialStore = credentialStore;
        this.soundcloudApi = soundcloudApi;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.listeners = new CopyOnWriteArrayList<>();
    }

    private void refreshAccessToken(String refreshToken)
    {
        // An OAuth refresh_token grant using the app's client id and secret. The callback runs
        // later, so this method returns before any tokens change.
        soundcloudApi.getSoundcloudService().refreshToken(clientId, clientSecret, "refresh_token", refreshToken, new Callback<OAuthCredential>()
        {
            @Override
            public void success(OAuthCredential oAuthCredential, Response response)
            {
                // A response without an access token is treated the same as a network failure.
                if (oAuthCredential == null || oAuthCredential.getAccessToken() == null)
                {
                    // if refresh is not successful, disconnect
                    clearCredentials();
                    notifyDisconnected();
                }
                else
                {
                    // save new credential and request the me features
                    credentialStore.saveTokens(context,
                                               oAuthCredential.getAccessToken(),
                                               oAuthCredential.getRefreshToken());
                    // Tokens are saved before the feature lookup starts.
                    fetchMeFeatures();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError)
            {
                // if refresh is not successful, disconnect
                clearCredentials();
                notifyDisconnected();
            }
        });
    }

    private void fetchMeFeatures()
    {
        soundcloudApi.getMwmWrapperSoundcloudService().getMeFeatures(clientId, new Callback<SoundcloudMeFeatures>()
        {
            @Override
            public void success(SoundcloudMeFeatures roJsonResponse, Response response)
            {
                if (roJsonResponse == null)
                {
                    Log.e("SoundcloudConnection", "Error during requesting the MeFeature from AccessToken error -> json object response is null");
                    clearCredentials();
                    notifyDisconnected();
                }
                else
                {
                    String meUrn = roJsonResponse.getMeUrn();
                    SoundcloudFeatures features = roJsonResponse.getFeatures();

                    // Both the URN and the feature flags are required, and a missing one is
                    // handled like a failed login.
                    if (meUrn == null || features == null)
                    {
                        Log.e("SoundcloudConnection", "Error during requesting the MeFeature from AccessToken error -> object in json response is null" + " : meUrn -> " + meUrn + " features -> " + features);
                        clearCredentials();
                        notifyDisconnected();
                    }
                    else
                    {
                        SoundcloudConnection.this.meUrn = meUrn;

                        SoundcloudConnection.this.goUser = features.isSoundcloudGoUser();
                        if (!SoundcloudConnection.this.goUser)
                        {
                            notifyNonGoUser();
                        }
                        else
                        {
                            notifyGoUser();
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError roRetrofitError)
            {
                Log.e("SoundcloudConnection", "Error during requesting the MeFeature from AccessToken error -> " + roRetrofitError);
                clearCredentials();
                notifyDisconnected();
            }
        });
    }

    /**
     * Saves null tokens and resets the cached identity, so isAvailable is false until a later
     * me-features response succeeds.
     */
    private void clearCredentials()
    {
        credentialStore.saveTokens(context, null, null);

        this.meUrn = null;
        this.goUser = false;
    }

    private void notifyDisconnected()
    {
        for (AccountListener listener : listeners)
        {
            listener.onDisconnected();
        }
    }

    private void notifyNonGoUser()
    {
        for (AccountListener listener : listeners)
        {
            listener.onNonGoUser();
        }
    }

    private void notifyGoUser()
    {
        for (AccountListener listener : listeners)
        {
            listener.onGoUser();
        }
    }

    @Override
    public boolean isAvailable()
    {
        return this.goUser;
    }

    /**
     * Duplicates are ignored, so a listener gets each event once.
     */
    public void addListener(AccountListener roListener)
    {
        if (!listeners.contains(roListener))
        {
            listeners.add(roListener);
        }
    }

    String getClientId()
    {
        return clientId;
    }

    String getMeUrn()
    {
        return meUrn;
    }

    /**
     * Does nothing when no refresh token is stored. Otherwise the token is read into a local
     * before clearCredentials saves null tokens, and until the asynchronous refresh and feature
     * lookup finish, isAvailable is false and getMeUrn returns null.
     */
    void refreshSession()
    {
        String refreshToken = credentialStore.getRefreshToken();
        if (refreshToken != null)
        {
            clearCredentials();
            refreshAccessToken(refreshToken);
        }
    }

    public void removeListener(AccountListener roListener)
    {
        listeners.remove(roListener);
    }

    /**
     * Each listener gets exactly one of these per refreshSession chain: onGoUser or onNonGoUser on
     * success, and onDisconnected on any failure.
     */
    public interface AccountListener
    {
        void onNonGoUser();

        void onDisconnected();

        void onGoUser();
    }
}
