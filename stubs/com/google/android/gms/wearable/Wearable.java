/*
 * Stand-in for com.google.android.gms.wearable.Wearable of Google Play services
 * (play-services-wearable): the entry point to the wearable APIs, here on a phone with no watch
 * paired (see GoogleApiClient). The phone's own node keeps the data items put through a connected
 * (or connecting) client, as Play services do until a watch syncs them; a capability lookup
 * answers the nodes of the wearable network that declare it, none here; a message to a node that
 * is not there fails (TARGET_NODE_NOT_CONNECTED). Calls through a disconnected client end with
 * API_NOT_CONNECTED and change nothing. dataItems() and capabilityLookups() tell what the phone
 * holds and what was looked for.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Wearable {

    /**
     * Typed Api<Void> here, where Play services types it with Wearable.WearableOptions.
     */
    public static final Api<Void> API = new Api<>("Wearable.API");

    /**
     * WearableStatusCodes.TARGET_NODE_NOT_CONNECTED.
     */
    private static final int TARGET_NODE_NOT_CONNECTED = 4000;

    /**
     * The nodes of the wearable network besides this phone: no watch is paired.
     */
    private static final Set<Node> NODES = Collections.emptySet();

    /**
     * Held only in memory for the life of the process and shared by every client, whereas Play
     * services keeps data items stored across restarts.
     */
    private static final Map<String, DataMap> items = new LinkedHashMap<>();
    private static final List<String> lookups = new ArrayList<>();

    public static final DataApi DataApi = new DataApi() {
        @Override
        public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
            if (!usable(client)) {
                return new PendingResult<DataItemResult>(new Answer(Status.API_NOT_CONNECTED, null));
            }
            synchronized (items) {
                items.put(request.getPath(), request.getDataMap());
            }
            return new PendingResult<DataItemResult>(new Answer(Status.SUCCESS, null));
        }

        @Override
        public PendingResult<DeleteDataItemsResult> deleteDataItems(GoogleApiClient client, Uri uri) {
            if (!usable(client)) {
                return new PendingResult<DeleteDataItemsResult>(new Answer(Status.API_NOT_CONNECTED, null));
            }
            synchronized (items) {
                // Only the path is used, so the host (node) part of the uri is ignored; Play
                // services deletes only the items of the node the uri names.
                items.remove(uri.getPath());
            }
            return new PendingResult<DeleteDataItemsResult>(new Answer(Status.SUCCESS, null));
        }
    };

    public static final MessageApi MessageApi = new MessageApi() {
        @Override
        public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
            return new PendingResult<SendMessageResult>(
                    new Answer(usable(client) ? TARGET_NODE_NOT_CONNECTED : Status.API_NOT_CONNECTED, null));
        }
    };

    public static final CapabilityApi CapabilityApi = new CapabilityApi() {
        @Override
        public PendingResult<GetCapabilityResult> getCapability(GoogleApiClient client, final String capability, int nodeFilter) {
            if (!usable(client)) {
                return new PendingResult<GetCapabilityResult>(new Answer(Status.API_NOT_CONNECTED, null));
            }
            synchronized (lookups) {
                lookups.add(capability);
            }
            return new PendingResult<GetCapabilityResult>(new Answer(Status.SUCCESS, new CapabilityInfo() {
                @Override
                public String getName() {
                    return capability;
                }

                @Override
                public Set<Node> getNodes() {
                    return NODES;
                }
            }));
        }
    };

    private Wearable() {
    }

    /**
     * The data items this phone's node holds, by path.
     */
    public static Map<String, DataMap> dataItems() {
        // Play services has no such view; this and capabilityLookups exist only here.
        synchronized (items) {
            return new LinkedHashMap<>(items);
        }
    }

    /**
     * The capabilities looked for so far, oldest first.
     */
    public static List<String> capabilityLookups() {
        synchronized (lookups) {
            return new ArrayList<>(lookups);
        }
    }

    private static boolean usable(GoogleApiClient client) {
        return client.isConnected() || client.isConnecting();
    }

    /**
     * The result of a call: its status, and for a capability lookup the capability found.
     */
    private static final class Answer implements DataApi.DataItemResult, DataApi.DeleteDataItemsResult,
            MessageApi.SendMessageResult, CapabilityApi.GetCapabilityResult {

        private final Status status;
        private final CapabilityInfo capability;

        Answer(int statusCode, CapabilityInfo capability) {
            this.status = new Status(statusCode);
            this.capability = capability;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public CapabilityInfo getCapability() {
            return capability;
        }
    }
}
