package com.belberio.android.sdk.end;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps account ids in two persisted lists: pending (not yet confirmed by the end server) and
 * sent. Any id already in sent is never queued again.
 */
class AccountIdManager implements EndManager.EndListener {

    static final int TYPE_ID_ANDROID_DEVICE_ID = 0;
    static final int TYPE_ID_GOOGLE = 1;
    static final int TYPE_ID_FACEBOOK = 4;
    static final int TYPE_ID_OTHER = -1;
    private static final Type TYPE_LIST_CUSTOM_IDS = new TypeToken<List<CustomId>>() {
    }.getType();
    private static final String SHARED_PREFERENCES_ID_SENT = "IdSenderManager.SHARED_PREFERENCES_ID_SENT";
    private static final String SHARED_PREFERENCES_ID_PENDING = "IdSenderManager.SHARED_PREFERENCES_ID_PENDING";
    /**
     * Lazy singleton without synchronization; concurrent first calls could create two instances.
     */
    private static AccountIdManager sInstance;
    // contains the list of ids that have not been sent to the end server yet.
    private final List<CustomId> mPendingAccountIdsList;
    // contains the list of ids that have been sent to the end server.
    private final List<CustomId> mSentAccountIdsList;
    private final Gson mGson;
    private final Context mContext;

    private AccountIdManager(Context context) {
        super();
        mPendingAccountIdsList = new ArrayList<CustomId>();
        mSentAccountIdsList = new ArrayList<CustomId>();
        mGson = new Gson();
        // The application context is kept so the singleton does not hold on to an Activity.
        mContext = context.getApplicationContext();

        // Registers before loading, so a successful init callback merges whatever pending ids are
        // loaded by then.
        EndManager.getInstance().registerListener(this);
        loadSentCustomIdsList();
        loadPendingCustomIdsList();
    }

    /**
     * @return the instance of the AccountIdManager.
     */
    static AccountIdManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AccountIdManager(context);
        }
        return sInstance;
    }

    /**
     * @param typeId the type of the id.
     * @param id     the value of the id.
     * @param list   the list in which the ids are.
     * @return true if the list contains the given id.
     */
    private boolean containsId(int typeId, String id, List<CustomId> list) {
        // Only the first entry with a matching typeId is checked. This is consistent because each
        // list holds at most one CustomId per type.
        boolean containsValue = false;

        for (CustomId customId : list) {
            if (customId.typeId == typeId) {
                containsValue = customId.values.contains(id);
                break;
            }
        }

        return containsValue;
    }

    private CustomId getCustomId(int typeId, List<CustomId> list) {
        for (CustomId customId : list) {
            if (customId.typeId == typeId) {
                return customId;
            }
        }

        return null;
    }

    /**
     * @return true if successful else false.
     */
    private boolean loadPendingCustomIdsList() {
        String from_json = Storage.Preferences.getInstance(mContext).getString(SHARED_PREFERENCES_ID_PENDING);

        if (from_json != null) {
            List<CustomId> tmp = mGson.fromJson(from_json, TYPE_LIST_CUSTOM_IDS);

            // Both loads lock mSentAccountIdsList, the same monitor used by add and merge, so
            // pending-list changes are also guarded by it.
            synchronized (mSentAccountIdsList) {
                mPendingAccountIdsList.clear();
                // A stored JSON value of "null" makes tmp null, and addAll would then throw.
                mPendingAccountIdsList.addAll(tmp);
            }
        }

        return true;
    }

    /**
     * @return true if successful else false.
     */
    private boolean loadSentCustomIdsList() {
        String from_json = Storage.Preferences.getInstance(mContext).getString(SHARED_PREFERENCES_ID_SENT);

        if (from_json != null) {
            List<CustomId> tmp = mGson.fromJson(from_json, TYPE_LIST_CUSTOM_IDS);

            synchronized (mSentAccountIdsList) {
                mSentAccountIdsList.clear();
                mSentAccountIdsList.addAll(tmp);
            }
        }

        return true;
    }

    /**
     * Merge the ids that are in the pending list to the ids that are in the sent
     * list.
     */
    private void mergePendingIdsToSentIds() {
        for (CustomId pendingId : mPendingAccountIdsList) {
            CustomId sentId = getCustomId(pendingId.typeId, mSentAccountIdsList);

            if (sentId == null) {
                mSentAccountIdsList.add(pendingId);
            } else {
                for (String value : pendingId.values) {
                    sentId.addValue(value);
                }
            }
        }
    }

    /**
     * @return true if successful else false.
     */
    private boolean savePendingIdsList() {
        synchronized (mPendingAccountIdsList) {
            Storage.Preferences.getInstance(mContext).putString(SHARED_PREFERENCES_ID_PENDING, mGson.toJson(mPendingAccountIdsList));
        }

        return true;
    }

    /**
     * @return true if successful else false.
     */
    private boolean saveSentIdsList() {
        synchronized (mSentAccountIdsList) {
            Storage.Preferences.getInstance(mContext).putString(SHARED_PREFERENCES_ID_SENT, mGson.toJson(mSentAccountIdsList));
        }

        return true;
    }

    /**
     * @param typeId the type of id you want to add.
     * @param id     the id you want to add.
     * @return true if successful else false.
     */
    private boolean addIdToPendingList(int typeId, String id) {
        // Locks the sent list, not the pending list, because that is the monitor shared with load
        // and merge.
        synchronized (mSentAccountIdsList) {
            if (containsId(typeId, id, mSentAccountIdsList)) {
                return false;

            } else {
                for (CustomId customId : mPendingAccountIdsList) {
                    if (customId.typeId == typeId) {
                        // Returns false when the value is already pending, so sendAccountId skips
                        // the save and the request.
                        return customId.addValue(id);
                    }
                }

                mPendingAccountIdsList.add(new CustomId(typeId, id));
                return true;
            }
        }
    }

    /**
     * @return a copy of the list of the pending ids. If there is no id to send
     * it returns null.
     */
    List<CustomId> getAccountIdsToSend() {
        if (mPendingAccountIdsList.isEmpty()) {
            return null;
        } else {
            return new ArrayList<CustomId>(mPendingAccountIdsList);
        }
    }

    @Override
    public boolean onEndInitializationFailed(int type, String message, String data) {
        // nothing to do
        return false;
    }

    @Override
    public boolean onEndInitializationSucceeded(int clientId, String packageName, String accountId, boolean hasAcceptedConditions) {
        // Any successful init is treated as confirmation that the pending ids reached the server.
        onPendingAccountIdsCorrectlySent();
        return false;
    }

    /**
     * Call this method when the pending ids have been correctly sent to the end
     * server.
     */
    void onPendingAccountIdsCorrectlySent() {
        // Merge and save sent first, then clear pending, so an id is persisted in at least one
        // list at every point.
        synchronized (mSentAccountIdsList) {
            mergePendingIdsToSentIds();
            saveSentIdsList();

            mPendingAccountIdsList.clear();
            savePendingIdsList();
        }
    }

    /**
     * Send a identifier to the end server
     *
     * @param idType identifier type
     * @param id     identifier String
     * @return true if correctly send request else false.
     */
    boolean sendAccountId(int idType, String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }

        // Saving before the request means the id survives a restart if the init never succeeds.
        if (addIdToPendingList(idType, id)) {
            savePendingIdsList();

            // The argument 3 is passed through unchanged to EndManager.
            return EndManager.getInstance().requestInit(3);
        } else {
            return false;
        }
    }

    static class CustomId {

        /**
         * Short JSON keys k and v are the persisted and wire format; renaming them makes stored
         * lists unreadable.
         */
        @SerializedName("k")
        private int typeId;

        @SerializedName("v")
        private Set<String> values;

        /**
         * Every CustomId starts with exactly one value, so a stored entry is never empty.
         */
        CustomId(int typeId, String value) {
            this.typeId = typeId;
            this.values = new HashSet<String>();
            this.values.add(value);
        }

        private boolean addValue(String value) {
            return this.values.add(value);
        }
    }
}
