/*
 * Session exposing a music network service client and the network user tied to it.
 */
package app.music.network.session;

import com.belberio.android.sdk.multisource.network.client.v1.MusicNetworkService;
import com.belberio.android.sdk.multisource.network.model.NetworkUser;

public abstract class NetworkConnection {
    public abstract MusicNetworkService getService();
    public abstract NetworkUser getUser();
}
