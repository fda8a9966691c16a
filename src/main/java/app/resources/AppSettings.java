/*
 * Holds app-wide settings and session state in static fields: deck and mix flags, selected track
 * ids, the track lists for the search, radio and playlist tabs, the search channel order, and the
 * edition and licence answers. Most members are plain static accessors. getChannelIds loads,
 * completes and saves the channel order lazily. restoreSelectedTracks reloads remembered tracks
 * onto decks 0 and 1, and reset clears the queues, pending tracks and cover cache. The trial
 * counter is mirrored to preferences once setApplication has been called. getInstance serves the
 * one instance method, getMusicSource; all other state is static and shared by every caller.
 */
package app.resources;

import android.content.Context;

import app.dranera.QueueManager;
import app.dranera.TrackManager;
import app.library.cache.LocalMediaSource;
import app.listeners.ReadyCheck;
import app.mix.encoding.TrackAddUtils;
import app.mix.model.MediaSource;
import app.mix.source.MediaLibrary;
import app.ui.list.ListBinderFactory;
import app.util.PatchWorkCoverCreator;
import app.util.PreferencesHelper;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.edjingscratch.config.RenvozaScratchApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppSettings {

    /**
     * visualizerEnabled starts true; the other flags start false.
     */
    private static boolean paused, crossfading, visualizerEnabled = true,
            draneRaEnabled, scratching;

    private static int mixType, deckCount;

    /**
     * Ids of the tracks to put back on decks 0 and 1 by restoreSelectedTracks.
     */
    private static String firstTrackId, secondTrackId;

    /**
     * Null until the first getChannelIds call, which loads and caches it.
     */
    private static ArrayList<Integer> channelIds;

    private static ReadyCheck mixListener;

    private static ArrayList<Track> pendingTracks;

    private static Track firstTrack, secondTrack;

    private static ListBinderFactory trackStore = new ListBinderFactory();

    /**
     * The getters return these live lists, so callers see and can change them; reset does not
     * clear them.
     */
    private static List<Track> playlistTracks = new ArrayList<>();

    private static List<Track> searchTracks = new ArrayList<>();

    private static List<Track> radioTracks = new ArrayList<>();

    public static void setFirstTrackId(String id) {
        firstTrackId = id;
    }

    public static void setSecondTrackId(String id) {
        secondTrackId = id;
    }

    public static void setVisualizerEnabled(boolean enabled) {
        visualizerEnabled = enabled;
    }

    public static void setMixListener(ReadyCheck listener) {
        mixListener = listener;
    }

    /**
     * Appends any of 0, 2 and 3 that is missing to the end, keeping the saved order. For example,
     * a saved [3, 1] becomes [3, 1, 0, 2].
     */
    private static void ensureDefaultChannelIds(ArrayList<Integer> channelIds) {
        if (!channelIds.contains(0)) {
            channelIds.add(0);
        }
        if (!channelIds.contains(2)) {
            channelIds.add(2);
        }
        if (!channelIds.contains(3)) {
            channelIds.add(3);
        }
    }

    /**
     * The track is built by createTrack and then appended; if building throws IOException, the
     * list is unchanged.
     */
    public static void addSearchTrack(Context context, String trackId, String path, String tbPath, String hqPath, int domain, int order) throws IOException {
        Track searchTrack = createTrack(context, domain, trackId, path, tbPath, hqPath, order);
        searchTracks.add(searchTrack);
    }

    public static void addRadioTrack(Context context, String trackId, String path, String tbPath, String hqPath, int domain, int order) throws IOException {
        Track radioTrack = createTrack(context, domain, trackId, path, tbPath, hqPath, order);
        radioTracks.add(radioTrack);
    }

    public static void addPlaylistTrack(Context context, String trackId, String path, String tbPath, String hqPath, int domain, int order) throws IOException {
        Track track = createTrack(context, domain, trackId, path, tbPath, hqPath, order);
        playlistTracks.add(track);
    }

    private static ArrayList<Integer> createDefaultChannelIds() {
        ArrayList<Integer> channelIds = new ArrayList<>();
        channelIds.add(0);
        channelIds.add(2);
        channelIds.add(3);
        return channelIds;
    }

    /**
     * The argument after hqPath is always an empty string, and position becomes the track's order.
     */
    private static Track createTrack(Context context, int domain, String path, String urlPath, String tbPath, String hqPath, int position) throws IOException {
        return TrackAddUtils.createLocalTrack(context, domain, path, urlPath, tbPath, hqPath,
                "", position);
    }

    public static int getMixType() {
        return mixType;
    }

    public static MediaLibrary getPlayerInstance() {
        return MediaLibrary.getInstance();
    }

    public static int getDeckCount() {
        return deckCount;
    }

    public static List<Track> getSearchTracks() {
        return searchTracks;
    }

    public static List<Track> getRadioTracks() {
        return radioTracks;
    }

    public static List<Track> getPlaylistTracks() {
        return playlistTracks;
    }

    /**
     * On the first call, reads the saved order, falls back to [0, 2, 3], adds any missing defaults
     * and saves the result. Later calls return the cached list and ignore the context.
     */
    public static ArrayList<Integer> getChannelIds(Context context) {
        if (channelIds == null) {
            channelIds = PreferencesHelper.getSavedSearchOrder(context);
            if (channelIds == null) {
                channelIds = createDefaultChannelIds();
            }
            ensureDefaultChannelIds(channelIds);
            // Saving even after a successful load persists the defaults that were added.
            saveChannelIds(context);
        }
        return channelIds;
    }

    public static ReadyCheck getMixListener() {
        return mixListener;
    }

    public static ListBinderFactory getTrackStore() {
        return trackStore;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static boolean isCrossfading() {
        return crossfading;
    }

    public static boolean isScratching() {
        return scratching;
    }

    public static boolean isVisualizerEnabled() {
        return visualizerEnabled;
    }

    public static boolean isDraneRaEnabled() {
        return draneRaEnabled;
    }

    public static void restoreSelectedTracks(Context context) {
        if (firstTrackId != null || secondTrackId != null) {
            // Source 0 must be a LocalMediaSource for this cast; this code runs only when at least
            // one id is set.
            LocalMediaSource manager = (LocalMediaSource) getPlayerInstance().getSource(0);
            // The null check means a track already restored is not loaded onto its deck again.
            if (firstTrackId != null && firstTrack == null) {
                // get(0) needs the lookup to return at least one item.
                firstTrack = (Track) manager.getTrackForId(firstTrackId).getItems().get(0);
                if (firstTrack != null) {
                    TrackManager.getInstance(context).loadTrackOnDeck(0, firstTrack, false);
                }
            }
            if (secondTrackId != null && secondTrack == null) {
                secondTrack = (Track) manager.getTrackForId(secondTrackId).getItems().get(0);
                if (secondTrack != null) {
                    TrackManager.getInstance(context).loadTrackOnDeck(1, secondTrack, false);
                }
            }
        }
    }

    /**
     * Clears the pending tracks, the deck count, the queues and the cover cache; flags, ids and
     * the tab track lists keep their values.
     */
    public static void reset() {
        if (pendingTracks != null) {
            pendingTracks.clear();
            pendingTracks = null;
        }
        deckCount = 0;
        QueueManager queueManager = QueueManager.getInstance();
        queueManager.clearQueues();
        PatchWorkCoverCreator.getCoverCache().clear();
    }

    public static void saveChannelIds(Context context) {
        PreferencesHelper.saveSearchOrder(context, channelIds);
    }

    public static void setIgnoredFlag(boolean flag) {

    }

    public static void setScratching(boolean flag) {
        scratching = flag;
    }

    public static void setMixType(int type) {
        mixType = type;
    }

    public static void setDeckCount(int deckCount) {
        AppSettings.deckCount = deckCount;
    }

    private static boolean samplesEnabled;

    private static android.app.Application application;

    private static int currentDeck;

    public static void setSamplesEnabled(boolean enabled) {
        samplesEnabled = enabled;
    }

    /**
     * Loads the trial count from preferences; until this is called, setTrialLoadCount keeps the
     * count only in memory.
     */
    public static void setApplication(android.app.Application app) {
        application = app;
        trialLoadCount = PreferencesHelper.getTrialLoadCount(app);
    }

    public static void setCurrentDeck(int deck) {
        currentDeck = deck;
    }

    /**
     * The deck a track picked in the library goes to: the one whose vinyl opened the library.
     */
    public static int getFreeDeckIndex() {
        // Returns whatever setCurrentDeck stored last, 0 before the first call.
        return currentDeck;
    }

    /**
     * 1 when the device reports low-latency audio to the sound system, else 0.
     */
    public static int getLatencyMode() {
        return com.belberio.android.sdk.soundsystem.library.SSLifeCycleManager.isAudioLowLatency() ? 1 : 0;
    }

    private static final AppSettings instance = new AppSettings();

    /**
     * The add-track hint and the nearby settings default to shown.
     */
    private static boolean addTrackDialogShown = true, showNearbySettings = true, launchedFromDranera;

    private static int trialLoadCount;

    public static AppSettings getInstance() {
        return instance;
    }

    public MediaSource getMusicSource(int id) {
        return getPlayerInstance().getSource(id);
    }

    /**
     * The add-track hint shown after a cover flip; off once the user picked "never" (kept in
     * PreferencesHelper, read back at start).
     */
    public static boolean isAddTrackDialogShown() {
        return addTrackDialogShown;
    }

    public static void setAddTrackDialogShown(boolean shown) {
        addTrackDialogShown = shown;
    }

    public static boolean shouldShowNearbySettings() {
        return showNearbySettings;
    }

    public static void setShowNearbySettings(boolean show) {
        showNearbySettings = show;
    }

    public static void setLaunchedFromDranera(boolean launched) {
        launchedFromDranera = launched;
    }

    /**
     * False until setApplication is called, because instanceof is false for null.
     */
    public static boolean isScratchApp() {
        return application instanceof RenvozaScratchApp;
    }

    // Edition: this app is the full scratch edition of the shared library code (all six local
    // tabs, queue, automix, mixes); the lite and simple editions are other apps.
    // Licence: nothing in this build can record a purchase, so everything a purchase would unlock
    // stays locked: the limited-version banners, limited access to the sources, the 10-load trial,
    // the full pack offer and the dranera unlock stay in force.

    public static boolean isFullVersion() {
        return true;
    }

    public static boolean isLiteVersion() {
        return false;
    }

    public static boolean isSimpleMode() {
        return false;
    }

    public static boolean isQueueDisabled() {
        return false;
    }

    public static boolean isOverflowMenuDisabled() {
        return false;
    }

    public static boolean isRestrictedMode() {
        return false;
    }

    public static boolean isRestricted() {
        return isRestrictedMode();
    }

    /**
     * Play track straight from a row is not offered: rows load tracks on the decks.
     */
    public static boolean isPlayTrackAllowed() {
        return false;
    }

    /**
     * The edition has the automix; only its unlock is paid (isDraneraAvailable).
     */
    public static boolean isDraneraBlocked() {
        return false;
    }

    /**
     * Unpaid: no purchase was made.
     */
    public static boolean isLimitedVersion() {
        // isTrialVersion, isLimitedMode, isAccessLimited, isFullPackAvailable, showsFullpackBanner
        // and isDraneraAvailable all return this value, so they are all true together.
        return true;
    }

    public static boolean isTrialVersion() {
        return isLimitedVersion();
    }

    /**
     * Track loads used by the trial; kept in the preferences so a restart does not reset it.
     */
    public static int getTrialLoadCount() {
        return trialLoadCount;
    }

    public static void setTrialLoadCount(int count) {
        // The count is updated in memory first, and written to preferences only when an
        // application is known.
        trialLoadCount = count;
        if (application != null) {
            PreferencesHelper.setTrialLoadCount(application, count);
        }
    }

    public static boolean isLimitedMode() {
        return isLimitedVersion();
    }

    public static boolean isAccessLimited() {
        return isLimitedVersion();
    }

    /**
     * The full pack is offered (banner) while it has not been bought.
     */
    public static boolean isFullPackAvailable() {
        return isLimitedVersion();
    }

    public static boolean showsFullpackBanner() {
        return isFullPackAvailable();
    }

    /**
     * True while the automix is not unlocked: its queue button then shows the unlock dialog
     * instead of starting it.
     */
    public static boolean isDraneraAvailable() {
        return isLimitedVersion();
    }

}
