/*
 * Stand-in for com.google.android.gms.wearable.Wearable of Google Play services
 * (play-services-wearable): the entry point to the wearable APIs. Google Play services are not on
 * this device, so the client never connects (see GoogleApiClient) and each call ends at once with
 * status API_NOT_CONNECTED: no data item is stored, no message sent and no node found, as on a
 * phone with no watch.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Wearable {

    public static final Api<Void> API = new Api<>("Wearable.API");

    public static final DataApi DataApi = new DataApi() {
        @Override
        public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
            return new PendingResult<DataItemResult>(new NotConnected(client));
        }

        @Override
        public PendingResult<DeleteDataItemsResult> deleteDataItems(GoogleApiClient client, Uri uri) {
            return new PendingResult<DeleteDataItemsResult>(new NotConnected(client));
        }
    };

    public static final MessageApi MessageApi = new MessageApi() {
        @Override
        public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
            return new PendingResult<SendMessageResult>(new NotConnected(client));
        }
    };

    public static final CapabilityApi CapabilityApi = new CapabilityApi() {
        @Override
        public PendingResult<GetCapabilityResult> getCapability(GoogleApiClient client, String capability, int nodeFilter) {
            return new PendingResult<GetCapabilityResult>(new NotConnected(client));
        }
    };

    private Wearable() {
    }

    /**
     * The result of a call made through a client that is not connected.
     */
    private static final class NotConnected implements DataApi.DataItemResult, DataApi.DeleteDataItemsResult,
            MessageApi.SendMessageResult, CapabilityApi.GetCapabilityResult {

        private final Status status;

        NotConnected(GoogleApiClient client) {
            status = new Status(Status.API_NOT_CONNECTED);
        }

        @Override
        public Status getStatus() {
            return status;
        }

        /**
         * No capability lookup ran, so there is no capability to report.
         */
        @Override
        public CapabilityInfo getCapability() {
            return null;
        }
    }
}
