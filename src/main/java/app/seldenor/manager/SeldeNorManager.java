package app.seldenor.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;

import app.bluetooth.Preconditions;
import app.mixer.FaderRole;
import app.seldenor.listener.SeldeNorEventListener;
import app.seldenor.listener.SeldeNorJobListener;
import bluetooth.device.listener.BleDevice;

import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>This class handles the mixfaders. Allow seldenor's connection, disconnection and rebinding. </p>
 */
public class SeldeNorManager {

    private Map<String, SeldeNor> mixFadersByName;
    private final List<SeldeNorJobListener> jobListeners;
    private final List<SeldeNorEventListener> eventListeners;

    private Context context;

    // Pitch
    private float pitchRange;

    private final SSTurntableInterface turntable;
    private final SSDefaultDeckController decks[];

    // Shared Preferences
    private SharedPreferences preferences;

    /**
     * Constructor.
     *
     * @param context the application context.
     */
    public SeldeNorManager(Context context) {

        mixFadersByName = new HashMap<>();
        eventListeners = new ArrayList<>();
        jobListeners = new ArrayList<>();

        // Default pitch range of 0.3, so the pitch spans 0.7 to 1.3.
        pitchRange = 0.3f;

        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Init the sound system tools
        turntable = (SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0);
        // Exactly two decks; a job position outside 0 and 1 makes the crossfader listener throw.
        decks = new SSDefaultDeckController[2];
        decks[0] = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(0).get(0);
        decks[1] = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(1).get(0);
    }

    private void notifyJobReplaced(SeldeNor seldeNor, FaderRole oldJob) {
        synchronized (jobListeners) {
            for (SeldeNorJobListener l : jobListeners) {
                l.onJobReplaced(seldeNor, oldJob);
            }
        }
    }

    private void notifyJobRemoved(SeldeNor seldeNor) {
        synchronized (jobListeners) {
            for (SeldeNorJobListener l : jobListeners) {
                l.onJobRemoved(seldeNor);
            }
        }
    }


    /**
     * Persist the seldenor.
     *
     * @param seldeNor the seldenor to persist.
     */
    private void persistSeldeNor(SeldeNor seldeNor) {
        saveJobForSeldeNor(seldeNor.getId(), seldeNor.getJob());
    }


    private void saveJobForSeldeNor(String id, FaderRole role) {
        // Read, modify, write on the stored map; not atomic between concurrent callers.
        Map<String, FaderRole> seldeNorMap = loadSeldeNorMap();
        FaderRole existingEntry = seldeNorMap.get(id);
        if (existingEntry != null) {
            // Role and deck are compared together, so a change of deck alone is saved too.
            if (existingEntry.isSameAs(role)) {
                // no changes
                return;
            } else {
                // changes but same id: remove the old entry
                seldeNorMap.remove(id);
            }
        }

        // another id but same job and deck ?
        for (String iId : seldeNorMap.keySet()) {
            FaderRole iRole = seldeNorMap.get(iId);
            if (iRole.isSameAs(role)) {
                // Breaking right after the removal keeps the keySet loop from continuing over a
                // changed map.
                seldeNorMap.remove(iId);
                break;
            }
        }

        seldeNorMap.put(id, role);
        // save the bindings

        SharedPreferences.Editor editor = preferences.edit();
        // apply writes asynchronously; a read right after this sees the in-memory value.
        editor.putString("SharedPreferences.Key.SHARED_PREFERENCES_KEY_LIST_SELDENOR", serializeMixFaders(seldeNorMap));
        editor.apply();

    }

    //region Serialization

    /**
     * Serialize a seldenor under this format : 'idSeldenor:job:deckId'.
     *
     * @param seralString  string representation of the seldenor.
     * @param seldeNorRole the faderole related to this seldenor (containing the job) .
     * @param sb           StringBuilder to build the serialization.
     */
    private void appendEntry(String seralString, FaderRole seldeNorRole, StringBuilder sb) {
        Preconditions.checkNotNull(seralString);
        Preconditions.checkNotNull(seldeNorRole);
        Preconditions.checkNotNull(sb);

        sb.append(seralString);
        sb.append(':');
        // get the job
        sb.append(seldeNorRole.getRole());
        sb.append(':');
        // get the deck id ( or other)
        sb.append(seldeNorRole.getPosition());
    }

    /**
     * Serialize a map of mixfaders and the jobs they were associated to, entries separated by ','.
     *
     * @param seldeNorMap the map containing all mixfaders associations.
     * @return the serialized string.
     */
    private String serializeMixFaders(Map<String, FaderRole> seldeNorMap) {
        Preconditions.checkNotNull(seldeNorMap);

        StringBuilder sb = new StringBuilder();
        int index = 0;
        Set<String> keys = seldeNorMap.keySet();
        for (String seldenorStringId : keys) {
            FaderRole role = seldeNorMap.get(seldenorStringId);
            appendEntry(seldenorStringId, role, sb);
            // The comma goes between entries only, so the result has no trailing separator; an
            // empty map gives an empty string.
            if (index != keys.size() - 1) {
                sb.append(',');
            }

            index++;
        }

        return sb.toString();
    }

    /**
     * Maps v in [0,1] linearly onto [1-range, 1+range] and clamps it. For a range of 0.3, v=0.5
     * gives 1.0 and v=1.2 gives 1.3.
     */
    public static float computePitch(float v, float pitchRange) {

        float denormalize = pitchRange * 2.0f * v + (1.0f - pitchRange);
        return Math.min(Math.max(denormalize, 1.0f - pitchRange), 1.0f + pitchRange);
    }

    /**
     * Convert a serialization of a seldenor to its corresponding string id and the faderole associated to it.
     *
     * @param entry the serialization of a seldenor (containing the id, job, and deck identifier.
     * @return a pair containing the string representation of the seldenor and the related faderole.
     */
    private Pair<String, FaderRole> deserializeEntry(String entry) {
        Preconditions.checkNotNull(entry);

        // The job and deck are taken from the last two ':' separators, so the id may contain colons.
        int last = entry.lastIndexOf(':');
        int middle = entry.lastIndexOf(':', last - 1);
        String[] infos = middle < 0 ? new String[0] : new String[]{entry.substring(0, middle),
                entry.substring(middle + 1, last), entry.substring(last + 1)};
        // id + ":" + job + ":" + deck
        if (infos.length != 3 || !isInteger(infos[1]) || !isInteger(infos[2])) {
            throw new IllegalStateException("An error occur inside deserialization format : 'seralString:jobInteger:deckId'");
        } else {
            return new Pair<>(infos[0], new FaderRole(Integer.parseInt(infos[1]),
                    Integer.parseInt(infos[2]), context));
        }
    }

    /**
     * Deserialize a representation of previous persisted mixfaders. This string should only come from
     * the method {@link #serializeMixFaders(Map)}.
     *
     * @param json the serialized representation of persisted mixfaders.
     * @return a Map of (idSeldenor,FaderRole) containing the persisted seldenor associated with their role.
     */
    private Map<String, FaderRole> deserializeMixFaders(String json) {

        Map<String, FaderRole> faderRole = new HashMap<>();
        // An empty stored string gives one empty entry, which deserializeEntry rejects.
        String[] entries = json.split(",");
        for (String entrie : entries) {
            Pair<String, FaderRole> pair = deserializeEntry(entrie);
            // A repeated id keeps its last entry.
            faderRole.put(pair.first, pair.second);
        }
        return faderRole;
    }

    /**
     * Role 0 matches on role alone; other roles need the same deck position too. Returns null when
     * nothing matches.
     */
    private SeldeNor findSeldeNorByJob(FaderRole role) {
        Preconditions.checkNotNull(role);

        // find a seldenor binded to this job; role 0 has no deck position.
        SeldeNor seldeNor = null;
        for (SeldeNor seldeNorEntry : mixFadersByName.values()) {
            if (seldeNorEntry.getJob().getRole() == role.getRole()) {
                if (role.getRole() == 0) {
                    seldeNor = seldeNorEntry;
                    break;
                } else if (seldeNorEntry.getJob().getPosition() == role.getPosition()) {
                    seldeNor = seldeNorEntry;
                    break;
                }
            }
        }
        return seldeNor;
    }

    private Map<String, FaderRole> loadSeldeNorMap() {
        String key = preferences.getString("SharedPreferences.Key.SHARED_PREFERENCES_KEY_LIST_SELDENOR", null);
        if (key != null) {
            return deserializeMixFaders(key);
        } else {
            return new HashMap<>();
        }
    }

    private boolean isInteger(String str) {
        // check if it is an integer
        try {
            Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return false;
        }

        return true;
    }

    //endregion

    private boolean isStored(SeldeNor seldeNor) {
        Map<String, FaderRole> seldeNorStringFaderRoleMap = loadSeldeNorMap();
        for (String ids : seldeNorStringFaderRoleMap.keySet()) {
            if (ids.equals(seldeNor.getId())) {
                return true;
            }
        }
        return false;
    }

    private void notifyEvent(SeldeNor seldeNor) {
        // Iterates eventListeners while holding the jobListeners lock, not the eventListeners one.
        synchronized (jobListeners) {
            for (SeldeNorEventListener l : eventListeners) {
                l.onSeldeNorEvent(seldeNor);
            }
        }
    }

    private void notifyJobAdded(SeldeNor seldeNor) {
        synchronized (jobListeners) {
            for (SeldeNorJobListener l : jobListeners) {
                l.onJobAdded(seldeNor);
            }
        }
    }

    /**
     * Listener on seldenor's mode changes.
     */
    SeldeNor.ModeListener modeListener = new SeldeNor.ModeListener() {
        @Override
        public void onModeChanged(SeldeNor seldeNor, int mode) {
            // Modes 2 and 3 mean the fader has left play, so it is removed from the map and job
            // listeners are told; modes 0 and 1 leave it in place.
            switch (mode) {
                case 2:
                case 3:
                    if (mixFadersByName.containsKey(seldeNor.getId())) {
                        mixFadersByName.remove(seldeNor.getId());
                        notifyJobRemoved(seldeNor);
                    }

                    break;
            }
        }
    };

    private SeldeNor.StateListener statusListener = new SeldeNor.StateListener() {

        @Override
        public void onActiveChanged(SeldeNor seldeNor, boolean isEnabled) {
        }

        @Override
        public void onStatusChanged(SeldeNor seldeNor, int state) {
            notifyEvent(seldeNor);
        }

    };

    private SeldeNor.CrossFaderListener crossFaderListener = new SeldeNor.CrossFaderListener() {
        @Override
        public void onCrossFaderChanged(SeldeNor seldeNor, float distanceFromTheSeldeNor) {
            // update the engine's value related to this seldenor

            float realValue = Math.round(distanceFromTheSeldeNor * 10000.f) / 10000.f;
            // The role value picks the engine parameter to drive.
            int crossFaderValue = seldeNor.getJob().getRole();
            int deckId = seldeNor.getJob().getPosition();
            // role 0 drives the crossfader, the other roles act on the deck at the job's position
            switch (crossFaderValue) {
                case 0:
                    // Writing only on change avoids redundant engine calls for repeated values.
                    if (turntable.getCrossFader() != realValue) {
                        turntable.setCrossFader(realValue);
                    }
                    break;
                case 1:
                    if (decks[deckId].getGain() != realValue) {
                        decks[deckId].setGain(realValue);
                    }
                    break;
                case 2:
                    // The pitch is mapped through the current pitch range before being compared,
                    // so changing the range affects the next move.
                    float pitch = computePitch(realValue, pitchRange);

                    if (decks[deckId].getPitch() != pitch) {
                        decks[deckId].setPitch(pitch);
                    }
                    break;
                case 3:
                    if (decks[deckId].getPhaserDryWet() != realValue) {
                        decks[deckId].setPhaserDryWet(realValue);
                    }
                    break;
                case 4:
                    if (decks[deckId].getFlangerDryWet() != realValue) {
                        decks[deckId].setFlangerDryWet(realValue);
                    }
                    break;
                case 5:
                    if (decks[deckId].getEchoDryWet() != realValue) {
                        decks[deckId].setEchoDryWet(realValue);
                    }

                    break;
                case 6:
                    if (decks[deckId].getSchroderReverberationDryWet() != realValue) {
                        decks[deckId].setSchroderReverberationDryWet(realValue);
                    }
                    break;
                case 7:
                    if (decks[deckId].getAbsorbLHFreq() != realValue) {
                        decks[deckId].setAbsorbLHFreq(realValue);
                    }
                    break;
                case 8:
                    if (decks[deckId].getFader() != realValue) {
                        decks[deckId].setFader(realValue);
                    }
                    break;

                default:
                    Log.w(SeldeNorManager.class.getSimpleName(), "onSeldeNorCrossFaderChanged: the seldenor '" +
                            seldeNor.getName() + "' has job not known.");
            }
        }
    };


    // PUBLIC ACCESSORS
    /*-------------------------------------------------*/

    /**
     * Removes an event listener from the event listener list.
     *
     * @param eventListener the listener to remove.
     * @return true if the listener was removed, false otherwise.
     */
    public boolean removeEventListener(SeldeNorEventListener eventListener) {
        // Removal is not synchronized, unlike addEventListener.
        return this.eventListeners.remove(eventListener);
    }

    /**
     * Removes a job listener from the job listener list.
     *
     * @param listener the listener to remove.
     * @return true if the listener was removed, false otherwise.
     */
    public boolean removeJobListener(SeldeNorJobListener listener) {
        synchronized (jobListeners) {
            return this.jobListeners.remove(listener);
        }
    }

    /**
     * Set the seldenor enabled/disabled. A disabled seldenor doesn't change the engine's values.
     *
     * @param seldeNor  the seldenor to set enabled / disabled.
     * @param isEnabled  true if the seldenor is allowed to change the engine's values, false otherwise.
     */
    public void setSeldeNorEnabled(SeldeNor seldeNor, boolean isEnabled) {

        Preconditions.checkNotNull(seldeNor);
        // Only faders in mode 0 or 1 are passed on; during mode 2 or 3 the call is ignored.
        if (seldeNor.isPlaying() || seldeNor.isStopped()) {
            seldeNor.setEnabled(isEnabled);
        }
    }

    /**
     * Set the pitch interval for further association of mixfaders.
     *
     * @param value normalized interval value. Must be between 0.01 and 0.6.
     */
    public void setPitchRange(float value) {
        // Bounds are inclusive, from 0.01 to 0.6.
        if (value < 0.01F || value > 0.6F) {
            throw new IllegalStateException("The pitch interval value must be between [0.1 - 0.6]. found : " + value);
        }
        this.pitchRange = value;
    }


    /**
     * Release the seldenor to the manager.
     *
     * @param seldeNor the seldenor to release
     * @return true if the seldenor could be released.
     */
    public boolean releaseSeldeNor(SeldeNor seldeNor) {
        Preconditions.checkNotNull(seldeNor);
        seldeNor.release();
        return true;
    }

    // ==========
    //  LISTENERS
    // ==========

    /**
     * Add a listener for events on mixfaders.
     *
     * @param listener listener on events changes.
     * @return true if the listener is added, false otherwise.
     */
    public boolean addEventListener(SeldeNorEventListener listener) {
        synchronized (eventListeners) {
            if (listener == null || eventListeners.contains(listener)) {
                return false;
            } else {
                return eventListeners.add(listener);
            }
        }
    }

    /**
     * Add a listener for jobs changes on mixfaders.
     *
     * @param listener listener on jobs changes.
     * @return true if the listener is added, false otherwise.
     */
    public boolean addJobListener(SeldeNorJobListener listener) {
        synchronized (jobListeners) {
            if (listener == null || jobListeners.contains(listener)) {
                return false;
            } else {
                return jobListeners.add(listener);
            }
        }
    }


    /**
     * Add new mixfaders to the seldenor manager. It can be mixfaders that the user already associated to a job
     * or newly discovered mixfaders.
     * Accepted cases:
     * <ul>
     * <li>Only one seldenor is in the list: automatically binded to the default job</li>
     * <li>Multiple mixfaders: the ones with a previous association are binded to their job</li>
     * </ul>
     *
     * @param mixFaders a list of discovered mixfaders.
     * @return identifier of the method's result: <code>0</code> if several mixfaders were given,
     * <code>-1</code> if the list is empty,
     * <code>-2</code> if default job was applied to the only seldenor in the list.
     */
    public int connectMixFaders(List<BleDevice> mixFaders) {
        // The previous bindings are dropped without removing listeners or notifying anyone.
        mixFadersByName.clear();
        if (mixFaders.isEmpty()) {
            return -1;
        } else {

            Map<String, FaderRole> faderRoleMap = loadSeldeNorMap();

            // With one device, the default job always applies, and any stored association is
            // ignored.
            if (mixFaders.size() == 1) {
                // automatics association with the default job
                BleDevice device = mixFaders.get(0);

                FaderRole defaultJob = FaderRole.createDefault(context);
                bindSeldeNor(new SeldeNor(device, defaultJob), defaultJob);
                return -2;
            } else {
                // several mixfaders have been discovered
                // check on the restored associations
                for (BleDevice device : mixFaders) {
                    String deviceId = device.getAddress();

                    // Devices without a stored association are skipped and stay unbound.
                    if (faderRoleMap.containsKey(deviceId)) {
                        // bind the seldenor with this job
                        FaderRole role = faderRoleMap.get(deviceId);
                        bindSeldeNor(new SeldeNor(device, role), role);
                    }
                }
            }
        }
        return 0;
    }

    /**
     * <p> Disconnect a seldenor manually and release it </p>
     */
    public void disconnectSeldeNor(SeldeNor SeldeNor) {
        Preconditions.checkNotNull(SeldeNor);
        SeldeNor.disconnect();
    }

    /**
     * Bind a seldenor to a specific job. If another seldenor is associated to the same job, replace the previous
     * association.
     *
     * @param seldeNor the seldenor to bind or to replace in an association.
     * @param role     the job to associate the seldenor to.
     */
    public void bindSeldeNor(SeldeNor seldeNor, FaderRole role) {
        Preconditions.checkNotNull(seldeNor);
        // check if there is already a binding
        String id = seldeNor.getId();
        SeldeNor seldeNorToErase = findSeldeNorByJob(role);
        // Re-binding a fader to the job it already holds leaves it where it is.
        if ((seldeNorToErase != null) && !seldeNorToErase.getId().equals(seldeNor.getId())) {
            // erase this seldenor cause its job will be replaced
            seldeNorToErase.requestPlay();
            SeldeNor seldeNorIncoming = mixFadersByName.remove(seldeNorToErase.getId());
            if (seldeNorIncoming != null) {
                notifyJobRemoved(seldeNorIncoming);
            }
        }
        // Checked before persistSeldeNor runs, which would store the fader and make this always
        // false.
        boolean neverStored = !isStored(seldeNor);

        FaderRole oldRole = seldeNor.getJob();
        seldeNor.setJob(role);

        // An id already in the map keeps its listeners; they are added only on first insertion,
        // and the add methods also refuse duplicates.
        if (mixFadersByName.put(id, seldeNor) != null) {
            notifyJobReplaced(seldeNor, oldRole);
        } else {

            notifyJobAdded(seldeNor);
            seldeNor.addCrossFaderListener(crossFaderListener);
            seldeNor.addModeListener(modeListener);
            seldeNor.addStateListener(statusListener);
        }

        // save the seldenor for further binding
        persistSeldeNor(seldeNor);


        // Force connection for this seldenor
        if (!seldeNor.isPlaying() && !seldeNor.isStopped()) {
            seldeNor.requestStop();
            if (neverStored) {
                // Only a fader with no stored binding is enabled here; stored ones keep their
                // device state.
                seldeNor.setEnabled(true);
            }
        }
    }


    /**
     * Disconnect and remove all currently connected mixfaders.
     */
    public void removeAllMixFaders() {
        // Iterates a copy, because removeSeldeNor removes entries from the map.
        for (SeldeNor seldeNor : new ArrayList<>(mixFadersByName.values())) {
            removeSeldeNor(seldeNor);
        }
    }

    /**
     * Disconnect and remove a seldenor.
     *
     * @param seldeNor the seldenor to remove.
     * @return true if the seldenor was removed from the manager.
     */
    public boolean removeSeldeNor(SeldeNor seldeNor) {
        Preconditions.checkNotNull(seldeNor);

        // Listeners are detached only in mode 0 or 1; a fader in mode 2 or 3 keeps them after
        // removal.
        if (seldeNor.isPlaying() || seldeNor.isStopped()) {
            // Only acts in mode 1; in mode 0 it just marks a pending play.
            seldeNor.requestPlay();
            seldeNor.removeCrossFaderListener(crossFaderListener);
            seldeNor.removeModeListener(modeListener);
            seldeNor.removeStateListener(statusListener);
        }
        SeldeNor seldeNorIncoming = mixFadersByName.remove(seldeNor.getId());
        if (seldeNorIncoming != null) {
            notifyJobRemoved(seldeNorIncoming);
        }
        return seldeNorIncoming != null;
    }

    /**
     * Find a seldenor by its id, otherwise return null.
     *
     * @param id the id of the seldenor to find.
     * @return the found seldenor or null.
     */
    public SeldeNor findSeldeNorById(String id) {
        for (SeldeNor seldeNor : mixFadersByName.values()) {
            if (seldeNor.getId().equals(id)) {
                return seldeNor;
            }
        }
        return null;
    }

    // GETTERS
    /*-------------------------------------------------*/

    /**
     * Returns the list of connected mixfaders to this seldenor manager. Changes on this list doesn't affect the manager.
     *
     * @return the list of connected mixfaders.
     */
    public List<SeldeNor> getMixFaders() {
        return new ArrayList<>(this.mixFadersByName.values());
    }

    /**
     * Returns the number of connected mixfaders.
     *
     * @return the number of connected mixfaders to the seldenor manager.
     */
    public int getSeldeNorCount() {
        return mixFadersByName.size();
    }

    /**
     * Returns the state of the specified seldenor.
     *
     * @return true if the seldenor is paired, false otherwise.
     */
    public boolean isSeldeNorAvailable(SeldeNor seldeNor) {
        Preconditions.checkNotNull(seldeNor);
        return seldeNor.isAvailable();
    }

}
