/*
 * Builds one Retrofit REST client for a device's music network API when constructed, and wraps it
 * in an inner connection that the session holder hands out. Availability rests on the user field
 * alone. refresh sends a user request with a callback: a success stores the answer, while an error
 * or clear drops it. The connection reads that same field, so the user it reports always follows
 * the latest answer.
 */
package app.media.source;

import android.content.Context;
import android.util.Log;

import app.music.network.session.NetworkConnection;
import app.music.network.session.SessionHolder;
import app.server.util.NetworkHelper;

import com.belberio.android.sdk.multisource.network.client.v1.ErrorHandlingCallback;
import com.belberio.android.sdk.multisource.network.client.v1.MusicNetworkService;
import com.belberio.android.sdk.multisource.network.model.NetworkUser;

import music.http.error.HttpStatusException;

import retrofit.RestAdapter;
import retrofit.client.Response;

/**
 * Session with one device of the local music network, reached over HTTP at the address set by
 * the {@link #PROPERTY_PEER_URL} system property (this device's own server when it is not set).
 * The session is available once the device answered who it is.
 */
public class PeerSession extends SessionHolder {

    /**
     * System property holding the base url of the device to browse ("http://host:1616").
     */
    public static final String PROPERTY_PEER_URL = "renvoza.network.peer.url";

    private static final String TAG = "PeerSession";

    private final Connection connection;

    private NetworkUser user;

    public PeerSession(Context context, RestAdapter.LogLevel logLevel) {
        // An unset or empty property falls back to this device's own server on port 1616, so the
        // property is only needed to browse another device.
        String url = System.getProperty(PROPERTY_PEER_URL);
        if (url == null || url.isEmpty()) {
            url = NetworkHelper.getServerUrl(context, "http", 1616);
        }
        // The endpoint is fixed here, so a later change to the property does not affect this
        // session.
        MusicNetworkService service = new RestAdapter.Builder()
                .setEndpoint(url)
                .setLogLevel(logLevel)
                .build()
                .create(MusicNetworkService.class);
        connection = new Connection(service);
    }

    @Override
    public NetworkConnection getSession() {
        return connection;
    }

    /**
     * Asks the device for its user; the answer makes the session available.
     */
    @Override
    public void refresh() {
        // Nothing here waits for the answer. isAvailable stays false until the callback stores a
        // user, and on later refreshes the previous user is kept until the new answer arrives.
        connection.getService().getUser(new ErrorHandlingCallback<NetworkUser>() {
            @Override
            public void success(NetworkUser networkUser, Response response) {
                user = networkUser;
            }

            @Override
            public void handleError(HttpStatusException exception) {
                Log.w(TAG, "the device did not answer: " + exception.getMessage());
                // A failed answer makes the session unavailable even if an earlier refresh had
                // succeeded.
                user = null;
            }
        });
    }

    @Override
    public void clear() {
        user = null;
    }

    @Override
    public boolean isAvailable() {
        return user != null;
    }

    /**
     * As an inner class it reads the outer user field on every call, so getUser gives null before
     * a successful refresh and after clear.
     */
    private class Connection extends NetworkConnection {

        private final MusicNetworkService service;

        Connection(MusicNetworkService service) {
            this.service = service;
        }

        @Override
        public MusicNetworkService getService() {
            return service;
        }

        @Override
        public NetworkUser getUser() {
            return user;
        }
    }
}
