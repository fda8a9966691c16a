/*
 * Runs an automatic two-deck mix. Tracks are taken from a queue and loaded onto the idle deck, and
 * the crossfader moves toward that deck once the active deck reaches a timed point. start()
 * registers deck observers, a timer receiver and buffer listeners, then loads the first track.
 * Load callbacks from DeckLoadListener and onTrackLoaded lead to startPendingTransition, which
 * either fades at once or marks the next track as ready. The fade is a CrossfadeTask reposted
 * every 50 ms; when it ends it pauses the old deck and, 3 s later, queues the next track on that
 * deck. The singleton's flags (transitioning, crossfading, waitingForLoad, forceTransition,
 * loadingDeck) coordinate these callbacks.
 */
package app.dranera;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import app.resources.ArrayRes;
import app.resources.StringResources;
import app.util.AppUtils;
import app.util.CompositeProgressListener;
import app.util.PreferencesHelper;
import app.mix.encoding.TrackAddUtils;
import app.mix.model.impl.MusicSource;
import app.mix.source.MediaLibrary;
import app.media.source.RemoteMediaSource;

import com.belberio.android.sdk.multisource.datamodels.Data;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.network.model.NetworkTrack;
import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.SoundcloudTrack;
import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;
import com.belberio.android.sdk.soundsystem.library.event.SSLoadAudioItemObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSPlayingStatusObserver;
import com.renvoza.core.receivers.TimerObsReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DraneraManager implements SSPlayingStatusObserver, SSLoadAudioItemObserver {

    private static final String TAG = "DraneraManager";

    private final Context context;
    private final QueueManager playlistManager;
    private final TrackManager mixManager;

    private final SSDefaultDeckController[] decks;
    private final SSTurntableInterface turntable;

    /**
     * Notified when a fade starts, as it progresses and when it ends; progress and end calls are
     * skipped while transitioning is set.
     */
    private List<CrossfadeListener> transitionListeners;

    /**
     * Whether the deck being loaded starts playing as soon as its track finishes loading;
     * onTrackLoaded reads it.
     */
    private boolean loadPlayOnLoad;
    private CrossfadeTask fadeTask;
    private PitchResetTask pitchTask;
    /**
     * Carries the crossfade and pitch-reset ticks; endHandler carries only the delayed end check.
     */
    private final Handler mainHandler = new Handler();
    private final Handler endHandler = new Handler();

    /**
     * Defaults in ms. loadPreferences replaces them by reading values in seconds and multiplying
     * by 1000.
     */
    private float startPositionMs = 30000;
    private float transitionDurationMs = 10000;

    /**
     * Read by canLoadTrack to allow loading downloadable tracks over mobile data; release() clears
     * it.
     */
    public static boolean sDraneraEnabled;

    private static DraneraManager sInstance;

    private boolean draneraStarted = false;
    /**
     * True from start() until the first fade completes. While it is set, getActiveDeck returns
     * transitionDeck instead of measuring the decks.
     */
    private boolean transitioning = false;

    /**
     * Deck that start() chose for the first track; it is reported as active during that start
     * phase.
     */
    private int transitionDeck = -1;
    /**
     * True between start() and stop(); tryStartTransitionNow does nothing unless it is set.
     */
    private boolean running = false;
    /**
     * Set by startPendingTransition once the awaited deck has loaded, which means the next track
     * is ready to fade in. resetWaiting clears it at every new load and at the end of each fade.
     */
    private boolean waitingForLoad = false;
    /**
     * When set, the next completed load starts a fade immediately instead of waiting for the
     * timer.
     */
    private boolean forceTransition;

    /**
     * Deck whose load is awaited, or -1 when none is; onTrackLoaded reacts only to this deck.
     */
    private int loadingDeck = -1;

    private LoadProgressListener loadListener;
    private DraneraErrorListener errorListener;
    private DraneraStateListener stateListener;

    private boolean autoSync = false;
    private boolean crossfading = false;

    public boolean isCrossfading() {
        return crossfading;
    }

    /**
     * Effect name from preferences, matched against effectNames by setDeckEffect.
     */
    private String draneraEffects;
    private final String[] effectNames;
    private DeckLoadListener[] deckListeners;
    /**
     * Track whose download onFileReady will accept; a finished file for any other track is
     * ignored.
     */
    private Track pendingTrack;
    private boolean trackLoading = false;

    protected Handler loadHandler = new Handler();
    /**
     * Deferred loads posted on loadHandler; each loadNextTrack removes earlier ones first, so at
     * most one is left afterwards.
     */
    protected List<LoadTrackTask> pendingLoads = new ArrayList<>();
    private final TimerObsReceiver receiver;

    public interface LoadProgressListener {
        void onLoadProgress(int deckId, final long idx, final long total);
        void onTrackLoaded2(File file, int deckId);
        void onLoadFailed(int id);

        void onLoadStarted(int deckId);
    }

    public interface DraneraStateListener {
        void onDraneraStopped();
        void onTransitionReset();
        void onTransitionPaused(boolean forced);
        void onDeckSelected(int deckIndex);
    }

    public interface DraneraErrorListener {
        void onTrackLoadFailed2();
        void onConnectionRequired();
        void onPermissionRequired();
        void onSourceExcluded(int sourceId);
    }

    public interface CrossfadeListener {
        void onCrossfadeProgress(int deckID, float value);
        void onTransitionStart(int deckID);
        void onTransitionEnd(int deckID);
    }

    class CrossfadeTask implements Runnable {

        /**
         * deckIndex is the outgoing deck. targetDeck is the incoming deck and also the crossfader
         * end value, 0 or 1.
         */
        private int deckIndex;
        private int targetDeck;
        private float fadeStep;
        private boolean cancelled;
        private boolean paused;
        /**
         * Progress reported to listeners, from 0 to 1 toward the target, whichever way the
         * crossfader moves.
         */
        private float crossfaderValue;
        private float crossfaderTarget;

        /**
         * Runs 3 s after a fade ends; if no new fade has begun by then and a track is left in the
         * dranera list, it queues the next track on the deck that was just faded out.
         */
        private final Runnable endCheck = new Runnable() {

            @Override
            public void run() {
                if (!isCrossfading() && draneraStarted && playlistManager.getNextTrack() != null) {
                    loadNextTrack(deckIndex, playlistManager.getNextTrack(), false);
                }
            }
        };

        public CrossfadeTask(int startDeckIndex, int targetDeckIndex) {
            deckIndex = startDeckIndex;
            targetDeck = targetDeckIndex;

            // Step per 50 ms tick = distance to target * 50 / duration. For example, a crossfader
            // at 0, target 1 and 10000 ms give 1 * 50 / 10000 = 0.005, so 200 ticks. A duration
            // under one tick (the caps in loadPreferences can make it zero or negative) fades in
            // a single tick.
            float diff = turntable.getCrossFader() - targetDeckIndex;
            diff = Math.abs(diff);
            diff *= 50; // the task runs every 50 ms
            fadeStep = diff / Math.max(transitionDurationMs, 50f);
            crossfading = true;
            this.cancelled = false;
        }

        protected void cancel() {
            this.cancelled = true;
        }

        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        @Override
        public void run() {
            // Returning before the try skips the repost, which ends the loop. After cancel()
            // inside the try, the finally still reposts once, and that run stops here.
            if (cancelled) {
                return;
            }

            try {

                // While paused, ticks keep being reposted but the crossfader is left where it is.
                if (!paused) {
                    // When deck 0 fades out, the crossfader rises toward 1. When deck 1 fades out,
                    // it falls toward 0 and progress is 1 minus the position, so a crossfader at
                    // 0.3 reports 0.7.
                    if (deckIndex == 0) {
                        crossfaderTarget = turntable.getCrossFader();
                        crossfaderTarget = Math.max(0f, crossfaderTarget + fadeStep);
                        crossfaderTarget = Math.min(1f, crossfaderTarget);
                        crossfaderValue = crossfaderTarget;
                    } else {
                        crossfaderTarget = turntable.getCrossFader();
                        crossfaderTarget = Math.max(0f, crossfaderTarget - fadeStep);
                        crossfaderTarget = Math.min(1f, crossfaderTarget);
                        crossfaderValue = 1 - crossfaderTarget;
                    }

                    turntable.setCrossFader(crossfaderTarget);

                    if (!transitioning) {

                        for (CrossfadeListener l : transitionListeners) {
                            l.onCrossfadeProgress(targetDeck, crossfaderValue);
                        }
                    }

                    // Clamping makes the crossfader land exactly on 0f or 1f, so comparing it with
                    // targetDeck detects the end of the fade.
                    if (crossfaderTarget == targetDeck) {
                        if (!transitioning) {
                            for (CrossfadeListener l : transitionListeners) {
                                l.onTransitionEnd(targetDeck);
                            }
                        }
                        // At the end, the old deck is paused and its effect switched off, then the
                        // end check is scheduled on that deck.
                        decks[deckIndex].pause();
                        setDeckEffect(draneraEffects, false, deckIndex);
                        endHandler.postDelayed(endCheck, 3000);

                        if (autoSync) {
                            pitchTask = new PitchResetTask(targetDeck);
                            mainHandler.postDelayed(pitchTask, 1000);
                        }

                        // The ready flag belonged to the load that was just faded in; the next
                        // load, started by endCheck, sets it again.
                        resetWaiting();
                        crossfading = false;
                        transitioning = false;
                        cancel();
                    }
                }

            } finally {
                // Reposting in finally keeps the tick running even if a deck or listener call
                // above throws.
                mainHandler.postDelayed(this, 50);
            }
        }
    }

    // Brings the pitch back to 1 in small steps
    class PitchResetTask implements Runnable {

        private final SSDeckController deck;
        private boolean cancelled;

        public PitchResetTask(int deckIndex) {
            this.deck = decks[deckIndex];
            this.cancelled = false;
        }

        protected void cancel() {
            this.cancelled = true;
        }

        @Override
        public void run() {

            if (cancelled) {
                return;
            }

            try {

                // Moves 0.025 toward 1 each second; for example, 1.08 becomes 1.055, then 1.03,
                // then 1.005, then 1.0 on the fourth run.
                float pitchValue = deck.getPitch();

                if (pitchValue < 1f) {
                    pitchValue = Math.min(pitchValue + .025f, 1f);

                } else {
                    pitchValue = Math.max(pitchValue - .025f, 1f);
                }

                deck.setPitch(pitchValue);

                // The min/max clamp lands exactly on 1f, so this equality check ends the task.
                if (pitchValue == 1f) {
                    cancel();
                }

            } finally {
                mainHandler.postDelayed(this, 1000);
            }
        }

    }

    private HashSet<Integer> excludedSourceIds = new HashSet<>();
    private SharedPreferences preferences;

    /**
     * One instance per deck, registered with mixManager by start() and removed by stop(). It
     * relays the download and preparation stages of a track to loadListener.
     */
    private class DeckLoadListener implements CompositeProgressListener.Listener {

        @Override
        public void onProgress(long position, long total, int deckId) {
            if (loadListener != null) {
                loadListener.onLoadProgress(deckId, position, total);
            }
        }

        @Override
        public void onFileCompleted(File result, int deckId) {
            // The download has finished and the file is now being prepared, so trackLoading stays
            // true until onFileReady accepts it.
            trackLoading = true;

            if (loadListener != null) {
                loadListener.onLoadStarted(deckId);
            }
        }

        @Override
        public void onFileFailed(int deckId) {
            trackLoading = false;
            pendingTrack = null;
            // During the start phase no track is playing yet, so the next queued track is tried on
            // the same deck instead of reporting the failure.
            if (transitioning){
                loadNextTrack(loadingDeck, playlistManager.skipDraneraTrack(true), true);
            } else if (loadListener != null) {
                loadListener.onLoadFailed(deckId);
            }
        }

        @Override
        public void onFileReady(File result, int deckId) {
            Data loadedTrack = mixManager.getTrack(deckId);

            // Only the download that loadNextTrack last asked for is acted on; a late file for an
            // older request is dropped.
            if (pendingTrack != null && pendingTrack.equals(loadedTrack)) {
                pendingTrack = null;
                trackLoading = false;

                if (loadListener != null) {
                    loadListener.onTrackLoaded2(result, deckId);
                }

                // Setting loadingDeck lets onTrackLoaded recognise the deck load that follows.
                loadingDeck = deckId;
                mixManager.loadFileOnDeck(loadedTrack.getDataId(), result.getAbsolutePath(), deckId, false);
            }
        }
    }

    /**
     * Picks the audible deck by crossfader-weighted gain, then by which single deck is playing,
     * and otherwise falls back to the mixManager primary deck. For example, crossfader 0.25 with
     * both gains 1 gives deck 0 0.75 and deck 1 0.25, so the result is 0. If the other deck has no
     * track, the primary deck is returned directly.
     */
    private int chooseStartDeck() {
        int mixDeck = mixManager.getPrimaryDeck();

        if (mixDeck == -1 || mixManager.getTrack(mixDeck == 0 ? 1 : 0) == null) {
            return mixDeck;
        }

        float deck0Gain = (1f-turntable.getCrossFader()) * decks[0].getGain();
        float deck1Gain = (turntable.getCrossFader()) * decks[1].getGain();

        if (deck0Gain > deck1Gain) {
            return 0;
        } else if (deck1Gain > deck0Gain) {
            return 1;
        }

        if (decks[0].getIsPlaying() || decks[1].getIsPlaying()) {

            if (decks[0].getIsPlaying() && !decks[1].getIsPlaying()) {
                return 0;
            } else if (!decks[0].getIsPlaying() && decks[1].getIsPlaying()) {
                return 1;
            }
        }

        return mixDeck;
    }

    public static DraneraManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so the long-lived singleton does not hold an
            // activity.
            sInstance = new DraneraManager(context.getApplicationContext());
        }

        return sInstance;
    }

    /**
     * Drops the singleton so the next getInstance builds a new manager, and clears the global
     * enable flag.
     */
    public static void release() {
        if (sInstance != null) {
            sInstance = null;
        }

        sDraneraEnabled = false;
    }

    private DraneraManager(Context context) {
        transitionListeners = new ArrayList<>();
        this.context = context;
        playlistManager = QueueManager.getInstance();
        mixManager = TrackManager.getInstance(context);
        // Uses the first turntable controller and the first deck controller for identifiers 0 and
        // 1; decks[i] is therefore deck identifier i.
        turntable = (SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0);
        decks = new SSDefaultDeckController[2];
        decks[0] = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(0).get(0);
        decks[1] = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(1).get(0);
        deckListeners = new DeckLoadListener[2];
        deckListeners[0] = new DeckLoadListener();
        deckListeners[1] = new DeckLoadListener();
        // Timer callback for the active deck reaching the dranera point. If the next track is
        // already loaded, the fade starts now. Otherwise forceTransition makes it start as soon as
        // the load completes.
        receiver = new TimerObsReceiver(context) {
            @Override
            public void onDraneraStart(int startPosition, int deckStarted) {

                if (draneraStarted && deckStarted == getActiveDeck()) {
                    if (waitingForLoad) {

                        if (!isCrossfading()) {
                            int endDeckStarted = deckStarted != 0 ? 0 : 1;
                            startTransition(deckStarted, endDeckStarted);
                        }
                    } else {
                        forceTransition = true;
                    }
                }
            }
        };
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        effectNames = this.context.getResources().getStringArray(ArrayRes.list_entry_dranera_effects);

        // Called last because it reads effectNames for its default and calls getActiveDeck, which
        // uses decks and turntable.
        loadPreferences();
    }

    /**
     * Deferred deck load posted by loadNextTrack on loadHandler; it is always created with play
     * false.
     */
    private class LoadTrackTask implements Runnable {

        private final int deckIdx;
        private final Track track;
        private final boolean play;

        public LoadTrackTask(int deckIdx, Track track, boolean play) {
            this.deckIdx = deckIdx;
            this.track = track;
            this.play = play;
        }

        @Override
        public void run() {
            mixManager.loadTrackOnDeck(deckIdx, track, play);
        }
    }

    /**
     * effectNames[0] leaves the deck unchanged, index 1 toggles echo and index 2 toggles reverse;
     * any other name does nothing. It is called with true on the outgoing deck when a fade starts
     * and with false when the fade ends.
     */
    private void setDeckEffect(String effect, boolean active, int deckIdx) {
        if (effect.equalsIgnoreCase(effectNames[0])) {
            return;
        } else if (effect.equalsIgnoreCase(effectNames[1])) {
            decks[deckIdx].setEchoActive(active);
        } else if (effect.equalsIgnoreCase(effectNames[2])) {
            decks[deckIdx].setReverseActive(active);
        }
    }

    private void startTransition(int transitionStartDeck, int transitionEndDeck) {

        // Rejects -1, which getActiveDeck and getOtherDeck return when no deck is known.
        if (transitionStartDeck == -1 || transitionEndDeck == -1) {
            throw new IllegalArgumentException("The sourceDeck or/and destDeck isn't valid");
        }

        forceTransition = false;

        // The first fade after start() skips these steps, because start() has already taken its
        // track from the queue.
        if (!transitioning) {
            for (CrossfadeListener l : transitionListeners) {
                l.onTransitionStart(transitionEndDeck);
            }
            playlistManager.skipDraneraTrack(true);
        }

        // Reloaded here so the fade duration is capped by the time left on the active deck at this
        // moment.
        loadPreferences();

        // The incoming deck starts only if its track has loaded; the fade then brings it in.
        if (!decks[transitionEndDeck].getIsPlaying() && decks[transitionEndDeck].getIsLoaded()) {
            decks[transitionEndDeck].play();
        }

        if (autoSync) {
            decks[transitionEndDeck].setContinuousSynchronisationActive(true);
        }

        setDeckEffect(draneraEffects, true, transitionStartDeck);


        if (pitchTask != null) {
            pitchTask.cancel();
            mainHandler.removeCallbacks(pitchTask);
        }

        // The CrossfadeTask constructor sets crossfading at once, and its first tick runs 50 ms
        // later.
        fadeTask = new CrossfadeTask(transitionStartDeck, transitionEndDeck);
        mainHandler.postDelayed(fadeTask, 50);
    }

    /**
     * During the start phase it returns the deck start() chose; afterwards it measures which deck
     * is audible.
     */
    public int getActiveDeck() {
        if (transitioning) {
            return transitionDeck;
        } else {
            return chooseStartDeck();
        }
    }

    public int getOtherDeck() {
        final int active = getActiveDeck();

        if (active == -1) {
            return -1;
        }

        return active == 0 ? 1 : 0;
    }

    public boolean isDraneraStarted() {
        return draneraStarted;
    }

    public boolean isTrackLoading() {
        return trackLoading;
    }

    public boolean isTransitioning() {
        return transitioning;
    }

    /**
     * Returns the id of an unavailable source for a downloadable track, or -1. SoundCloud tracks
     * use source 3 and network tracks use their own source id; any other track type gives -1.
     */
    public int getSourceDeckId(Track track) {
        int id = -1;

        if (TrackAddUtils.isDownloadable(track)) {
            MusicSource source = null;

            if (track instanceof SoundcloudTrack) {
                source = (MusicSource) MediaLibrary.getInstance().getSource(3);
            } else if (track instanceof NetworkTrack) {
                source = (RemoteMediaSource) MediaLibrary.getInstance().getSource(track.getSourceId());
            }

            if (source != null) {
                if (!source.getAvailability().isAvailable()) {
                    id = source.getId();
                }
            }
        }

        return id;
    }

    public void loadNextTrack(final int deckIndex, Track track, boolean playOnLoad) {

        // Any ready state from an earlier load no longer applies once a new load begins.
        resetWaiting();

        loadPlayOnLoad = playOnLoad;

        // Cleared so that only the checks in this call's canLoadTrack decide the exclusions.
        excludedSourceIds.clear();

        // Skip queued tracks whose source can't be loaded right now
        if (!canLoadTrack(track, false) && !excludedSourceIds.isEmpty() && excludedSourceIds.contains(track.getSourceId())) {
            List<Track> tracks = playlistManager.getDraneraTracks();
            int trackIdx = -1;
            for (int i = 0; i < tracks.size(); i++) {
                Track dTrack = tracks.get(i);

                if (!excludedSourceIds.contains(dTrack.getSourceId())) {
                    trackIdx = i;
                    break;
                }
            }

            // No queued track can be loaded. A newly picked track is loaded at once during the
            // start phase; otherwise it is put at the head of the queue.
            if (trackIdx == -1) {
                Track next = playlistManager.pickNextTrack();
                if (next != null) {
                    if (transitioning) {
                        loadNextTrack(deckIndex, next, playOnLoad);
                    } else {
                        playlistManager.addDraneraTrackAt(0, next);
                    }
                }
                return;
            }

            // Moves the leading excluded tracks out of the way through removeDraneraTracks and
            // addDraneraTracks, then returns without loading; the track returns to loading when
            // endCheck or a later call reaches this method again.
            if (trackIdx > 0) {

                List<Track> move = playlistManager.removeDraneraTracks(0, trackIdx);
                playlistManager.addDraneraTracks(move);
                return;
            }
        }

        this.loadingDeck = deckIndex;
        // Downloadable tracks outside the start phase load after 2 s, and any earlier deferred
        // load is cancelled so only the latest request runs. Other tracks, and all tracks during
        // the start phase, load immediately.
        if (TrackAddUtils.isDownloadable(track) && !transitioning) {
            pendingTrack = track;

            if (loadListener != null) {
                loadListener.onLoadStarted(deckIndex);
            }
            if (!pendingLoads.isEmpty()) {
                for (LoadTrackTask task: pendingLoads) {
                    loadHandler.removeCallbacks(task);
                }

                pendingLoads.clear();
            }

            LoadTrackTask task = new LoadTrackTask(deckIndex, track, false);
            pendingLoads.add(task);
            loadHandler.postDelayed(task, 2000);
        } else {
            if (transitioning) {
                // pendingTrack is set during the start phase as well, so a download finishing
                // through DeckLoadListener is still accepted.
                pendingTrack = track;
            }
            mixManager.loadTrackOnDeck(deckIndex, track, false);
            if (loadListener != null) {
                loadListener.onTrackLoaded2(null, deckIndex);
            }
        }
    }

    public void resetWaiting() {
        waitingForLoad = false;

        if (stateListener != null) {
            stateListener.onTransitionReset();
        }
    }

    /**
     * Called when the awaited deck finishes loading. If forced, it fades from the other deck into
     * loadingDeck right away. It then clears loadingDeck and marks the next track ready, so the
     * timer or tryStartTransition can start the fade later.
     */
    public void startPendingTransition() {
        boolean forced = forceTransition;

        if (forced) {
            int start = loadingDeck == 0 ? 1 : 0;
            startTransition(start, loadingDeck);
        }

        loadingDeck = -1;
        waitingForLoad = true;

        if (stateListener != null) {
            stateListener.onTransitionPaused(forced);
        }
    }

    public void start() {

        if (draneraStarted) {
            Log.w(TAG, "The dranera is Already Started.");
            return;
        }

        // transitioning stays set until the first fade ends, which keeps getActiveDeck on
        // transitionDeck meanwhile.
        draneraStarted = true;
        transitioning = true;

        decks[0].addPlayingStatusObserver(this);
        decks[0].addLoadAudioItemObserver(this);
        decks[1].addPlayingStatusObserver(this);
        decks[1].addLoadAudioItemObserver(this);

        TimerObsReceiver.register(receiver);
        mixManager.addBufferListener(deckListeners[0], 0);
        mixManager.addBufferListener(deckListeners[1], 1);

        // Computed before any load so the currently audible deck keeps playing.
        final int startIndex = chooseStartDeck();

        playlistManager.startDranera2();
        // Forces the first loaded track to fade in as soon as it is ready.
        forceTransition = true;

        // If a deck is already playing, the other deck is paused and gets the first queued track;
        // otherwise deck 0 gets it. Both cases load with play-on-load set.
        if (startIndex != -1 && decks[startIndex].getIsPlaying()) {
            final int otherIndex = startIndex == 0 ? 1 : 0;

            if (decks[otherIndex].getIsPlaying()) {
                decks[otherIndex].pause();
            }

            loadNextTrack(otherIndex, playlistManager.skipDraneraTrack(false), true);
            transitionDeck = otherIndex;
        } else {

            loadNextTrack(0, playlistManager.skipDraneraTrack(false), true);
            transitionDeck = 0;
        }

        running = true;

        if (stateListener != null) {
            stateListener.onDeckSelected(transitionDeck);
        }

        int dbgDeck = getActiveDeck();

        if (dbgDeck == -1) {
            dbgDeck = 0;
        }

        long currentPos = decks[dbgDeck].getCurrentTimeMilliseconds();
        List<Track> playlist = playlistManager.getDraneraTracks();

        int trackCount = playlist.size();
        String[] names = new String[trackCount];
        String[] artists = new String[trackCount];
        long[] durations = new long[trackCount];
        float[] bpms = new float[trackCount];
        String[] ids = new String[trackCount];

        for (int i = 0; i < playlist.size(); i++) {
            Track dTrack = playlist.get(i);
            ids[i] = dTrack.getDataId();
            names[i] = dTrack.getTrackName();
            artists[i] = dTrack.getTrackArtist();
            durations[i] = dTrack.getTrackDuration();
            bpms[i] = dTrack.getBPM();
        }
    }

    /**
     * Cancels any running fade and unregisters everything that start() registered, then notifies
     * the state listener; the other state flags keep their values.
     */
    public void stop() {

        if (!draneraStarted) {
            Log.w(TAG, "The dranera is Already Stopped.");
            return;
        }

        resetWaiting();

        if (fadeTask != null) {
            fadeTask.cancel();
        }

        draneraStarted = false;
        decks[0].removePlayingStatusObserver(this);
        decks[0].removeLoadAudioItemObserver(this);
        decks[1].removePlayingStatusObserver(this);
        decks[1].removeLoadAudioItemObserver(this);
        TimerObsReceiver.unregister(receiver);
        mixManager.removeBufferListener(deckListeners[0], 0);
        mixManager.removeBufferListener(deckListeners[1], 1);
        playlistManager.stopDranera2();
        running = false;

        if (stateListener != null) {
            stateListener.onDraneraStopped();
        }
    }

    /**
     * The fade task keeps ticking while paused but holds the crossfader still; resumeCrossfade
     * lets it continue from there.
     */
    public void pauseCrossfade() {
        if (fadeTask != null) {
            fadeTask.setPaused(true);
        }
    }

    public boolean removeTransitionListener(CrossfadeListener listener) {
        return transitionListeners.remove(listener);
    }

    public void resumeCrossfade() {
        if (fadeTask != null) {
            fadeTask.setPaused(false);
        }
    }

    public void addTransitionListener(CrossfadeListener listener) {
        transitionListeners.add(listener);
    }

    /**
     * Preference values are in seconds. For example, a start point of 30 s and a duration of 40 s
     * give 40000 > 30000, so the duration becomes 28500 ms.
     */
    public void loadPreferences() {
        this.startPositionMs = 1000.0f * preferences.getFloat(context.getString(StringResources.prefKeyStartDranera), 30.0f);
        this.transitionDurationMs = 1000.0f * preferences.getFloat(context.getString(StringResources.prefKeyDurationTransitionDranera), 10.0f);

        if (this.transitionDurationMs > this.startPositionMs) {
            this.transitionDurationMs = this.startPositionMs - 1500.0f;
        }

        // if less time than the transition duration remains on the active deck,
        // shorten the transition to that remaining time minus one second
        int activeDeck = getActiveDeck();

        // With 8000 ms left and a 10000 ms duration, the duration becomes 7000 ms.
        if (activeDeck != -1) {
            int remainingTime = (int) (decks[activeDeck].getDurationMilliseconds() - decks[activeDeck].getCurrentTimeMilliseconds());

            // The remaining time can make the duration zero or negative, for example with 500 ms
            // left it becomes -500; the fade then takes a single tick.
            if (remainingTime < this.transitionDurationMs) {
                this.transitionDurationMs = remainingTime - 1000;
            }
        }

        this.autoSync = preferences.getBoolean(context.getString(StringResources.prefKeyActiveAutosync), false);
        this.draneraEffects = preferences.getString(context.getString(StringResources.prefKeyDraneraEffects), effectNames[0]);
    }

    public void setErrorListener(DraneraErrorListener listener) {
        this.errorListener = listener;
    }

    public void setLoadListener(LoadProgressListener loadListener) {
        this.loadListener = loadListener;
    }

    public float getStartTimeMs() {
        return startPositionMs;
    }

    public void setStateListener(DraneraStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public boolean tryStartTransition() {
        return tryStartTransitionNow(false);
    }

    public boolean tryStartTransitionNow(boolean forced) {
        // Stored even when no fade starts, so a forced request still applies when the pending load
        // completes.
        forceTransition = forced;

        // A fade starts only while running, with the next track ready and no fade already in
        // progress; it goes from the active deck to the other deck.
        if (running && waitingForLoad && !crossfading) {

            final int activeIdx = getActiveDeck();
            final int transitionIdx = getOtherDeck();
            startTransition(activeIdx, transitionIdx);
            return true;
        }

        return false;
    }

    /**
     * Returns true for any track that is not downloadable. For a refused track it also adds the
     * blocked source ids to excludedSourceIds, which loadNextTrack then uses to skip queued
     * tracks.
     */
    public boolean canLoadTrack(Track track, boolean showDialog) {
        boolean canLoad = true;

        if (TrackAddUtils.isDownloadable(track)) {
            // With no network at all, every source id is excluded and the method returns at once.
            if (! AppUtils.isNetworkConnected(context)) {
                excludedSourceIds.addAll(TrackAddUtils.getAllSourceIds());

                if (errorListener != null) {
                    errorListener.onConnectionRequired();
                }

                return false;
            }

            boolean showWifiDialog = PreferencesHelper.isMp3AndVideoDraneraDialogEnabled(context);

            // Connected to mobile data instead of wifi
            if (! AppUtils.isWifiConnected(context)) {

                // On mobile data, when neither the global flag nor the dialog preference allows
                // it, every source is excluded.
                if (!sDraneraEnabled && !showWifiDialog) {
                    if (errorListener != null) {
                        errorListener.onPermissionRequired();
                    }

                    excludedSourceIds.addAll(TrackAddUtils.getAllSourceIds());

                    if (errorListener != null) {
                        errorListener.onPermissionRequired();
                    }

                    return false;
                }

                // The two wifi-only preferences each exclude their own group of sources; the
                // listener is notified only when showDialog is true.
                boolean mp3WifiOnly = TrackAddUtils.isVideoType(track) && PreferencesHelper.isMp3DownloadWifiOnly(context);
                boolean movieWifiOnly = TrackAddUtils.isStreamingTrack(track) && PreferencesHelper.isVideoDownloadWifiOnly(context);

                if (mp3WifiOnly) {
                    excludedSourceIds.addAll(TrackAddUtils.getAllowedSourceIds());

                    if (showDialog && errorListener != null) {
                        errorListener.onPermissionRequired();
                    }

                    canLoad = false;
                }

                if (movieWifiOnly) {
                    excludedSourceIds.addAll(TrackAddUtils.getStreamingSourceIds());

                    if (showDialog) {
                        if (errorListener != null) {
                            errorListener.onPermissionRequired();
                        }
                    }

                    canLoad = false;
                }
            }

            // A source that reports itself unavailable is excluded as well, even when the network
            // checks passed.
            int deckId = getSourceDeckId(track);

            if (deckId != -1) {
                excludedSourceIds.add(Integer.valueOf(deckId));

                if (errorListener != null) {
                    errorListener.onSourceExcluded(deckId);
                }

                canLoad = false;
            }
        }

        return canLoad;
    }

    @Override
    public void onPlayingStatusDidChange(boolean isPlaying, SSDeckController sender) {

    }

    @Override
    public void onBrakeInDurationChanged(float duration, SSDeckController sender) {

    }

    @Override
    public void onBrakeInActiveChanged(boolean isBrakeInActive, SSDeckController sender) {

    }

    @Override
    public void onBrakeOutDurationChanged(float duration, SSDeckController sender) {

    }

    @Override
    public void onBrakeOutActiveChanged(boolean isBrakeOutActive, SSDeckController sender) {

    }

    @Override
    public void onMuteSourceActiveChanged(boolean isMuteSourceActive, SSDeckController sender) {

    }

    @Override
    public void onEndOfMusic(SSDeckController sender) {

    }

    /**
     * Reacts only to the first load on the deck whose load is awaited; it plays the deck if
     * requested, then hands over to startPendingTransition.
     */
    @Override
    public void onTrackLoaded(SSDeckController deckController, boolean firstLoad) {
        if (firstLoad && deckController.getDeckIdentifier() == loadingDeck) {
            if (loadPlayOnLoad) {
                decks[loadingDeck].play();
            }
            startPendingTransition();
        }
    }

    @Override
    public void onTrackUnloaded(SSDeckController deckController, boolean rebooted) {
        // do nothing
    }

    @Override
    public void onTrackLoading(SSDeckController deckController, boolean isLoading) {

    }

    @Override
    public void onTrackLoadFailed(SSDeckController deckController) {
        if (errorListener != null) {
            errorListener.onTrackLoadFailed2();
        }
    }

    @Override
    public void onTrackUnloading(SSDeckController deckController, boolean rebooted) {
        // do nothing
    }
}
