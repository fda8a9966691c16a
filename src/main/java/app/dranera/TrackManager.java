/*
 * Tracks what is loaded on each of the two sound-system decks and starts each load, picking a path
 * by track type: local files go straight to the deck controller, while remote, Soundcloud and
 * distant mix tracks are fetched through their media source with a per-deck progress listener. As
 * a deck observer it stores analysis results (BPM and preload JSON) in the preload database, keyed
 * by the track's data id, and later reuses them on load. It also gathers the tracks loaded during
 * a recording so that createMixFromFile can list them in the saved mix. A single instance is
 * shared through getInstance, which builds it only once the sound system has deck and turntable
 * controllers.
 */
package app.dranera;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import app.resources.AppSettings;
import app.database.PreLoadDatabaseHelper;
import app.util.AppUtils;
import app.util.CompositeProgressListener;
import app.mix.encoding.TrackAddUtils;
import app.mix.source.MediaLibrary;
import app.library.cache.LocalMediaSource;
import app.local.model.LocalTrack;
import app.cache.RenvozaMixSource;
import app.media.source.RemoteMediaSource;
import app.soundcloud.SoundcloudSource;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;
import app.mix.model.impl.MusicSource;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.Music;
import com.belberio.android.sdk.multisource.edjingmix.model.local.RenvozaMix;
import com.belberio.android.sdk.multisource.network.model.NetworkTrack;
import com.belberio.android.sdk.multisource.playlistmultisource.DjitPlaylistMultisource;
import com.belberio.android.sdk.multisource.playlistmultisource.djitplaylist.DjitTrack;
import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.SoundcloudTrack;
import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSLifeCycleManager;
import com.belberio.android.sdk.soundsystem.library.SSLoadAudioItem;
import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;
import com.belberio.android.sdk.soundsystem.library.event.SSAnalyseObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSLoadAudioItemObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSPlayingStatusObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSRecordObserver;
import com.belberio.android.sdk.soundsystem.library.utils.PreLoadDataUtils;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemPreloadData;
import com.renvoza.core.models.FakeLocalTrack;
import com.renvoza.core.models.PreLoadData;
import com.renvoza.core.receivers.PlatineReceiver;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registered as an observer on both deck controllers, so every callback identifies its deck
 * through getDeckIdentifier() and uses that value to index the two-slot arrays below.
 */
public class TrackManager implements SSPlayingStatusObserver,
        SSRecordObserver, SSAnalyseObserver,
        SSLoadAudioItemObserver{
    /**
     * Current track per deck, indexed by deck id 0 or 1, written only by loadTrackOnDeck after a
     * load has been started.
     */
    private final Track [] loadedTracks = new Track[2];


    /**
     * Deck of the most recent load, or -1 before any load.
     */
    private int lastDeck = -1;
    /**
     * Deck of the load before the most recent one, or the first loaded deck while only one load
     * has happened; -1 before any load.
     */
    private int primaryDeck = -1;

    private static TrackManager sInstance;
    /**
     * Stays null when the constructor returns early, which is the condition getInstance uses to
     * try building the instance again.
     */
    private SSDefaultDeckController [] deckControllers;
    private Context context;
    /**
     * Tracks collected for the next recorded mix; emptied when recording starts and read by
     * createMixFromFile.
     */
    private List<Track> pendingTracks;
    /**
     * Last track queued per deck, compared by reference so that a track stays in pendingTracks
     * once until the deck changes.
     */
    private Track [] previousTracks;
    /**
     * A single retriever, reused by each createMixFromFile call.
     */
    private MediaMetadataRetriever metadataRetriever;
    /**
     * Static and assigned in the constructor, so it is only set after an instance has been built
     * successfully.
     */
    public static PreLoadDatabaseHelper preLoadDataStore;

    /**
     * One listener per deck that receives the download progress and completion of that deck's
     * remote track.
     */
    private CompositeProgressListener [] deckBuffers;
    /**
     * Per deck, whether the next finished load should start playback; set by loadFileOnDeck and
     * used once by onTrackLoaded.
     */
    private boolean[] autoPlayFlags;

    /**
     * The constructor needs both deck controller lists; the check covers the list for deck id 0
     * and the turntable list.
     */
    private TrackManager(Context context){
        // check if SoundSystem is loaded
        if (SSInterface.getInstance()
                .getDeckControllersForId(0).size()
                == 0 || SSInterface.getInstance()
                .getTurntableControllers().size() == 0) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Try to initialize a TrackManager" +
                            "object but SoundSystem is not loaded."));
            // Leaving every field null here makes getInstance see deckControllers == null and
            // retry construction on its next call.
            return ;
        }

        this.context = context;

        deckControllers = new SSDefaultDeckController[2]; // there are two deck
        // Each deck id maps to the first controller in its list, and all three observer kinds are
        // attached so that load, analysis and playing-status events reach this object.
        deckControllers[0] = (SSDefaultDeckController) SSInterface.getInstance()
                .getDeckControllersForId(0).get(0);
        deckControllers[0].addPlayingStatusObserver(this);
        deckControllers[0].addAnalyseObserver(this);
        deckControllers[0].addLoadAudioItemObserver(this);

        deckControllers[1] = (SSDefaultDeckController) SSInterface.getInstance()
                .getDeckControllersForId(1).get(0);
        deckControllers[1].addPlayingStatusObserver(this);
        deckControllers[1].addAnalyseObserver(this);
        deckControllers[1].addLoadAudioItemObserver(this);

        pendingTracks = new ArrayList<>();
        previousTracks = new Track[2];
        metadataRetriever = new MediaMetadataRetriever();

        preLoadDataStore = PreLoadDatabaseHelper.getInstance2();
        // The store is opened for writing because onComputationComplete saves new preload data and
        // saveCuePoints updates cue points.
        preLoadDataStore.openWritable();

        deckBuffers = new CompositeProgressListener[2];
        deckBuffers[0] = new CompositeProgressListener(0);
        deckBuffers[1] = new CompositeProgressListener(1);

        autoPlayFlags = new boolean[2];
        autoPlayFlags[0] = false;
        autoPlayFlags[1] = false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void clearPendingTracks(){
        // Called when recording starts, so the next mix lists only the tracks loaded after that
        // point.
        pendingTracks.clear();
    }

    public static TrackManager getInstance(Context context){
        // A null deckControllers means the last construction stopped early, so a new instance is
        // built; otherwise the context argument is ignored.
        if (sInstance == null || sInstance.deckControllers == null)
            sInstance = new TrackManager(context);

        return sInstance;
    }

    public static void releaseInstance(){
        // Only the static reference is cleared; the next getInstance call constructs a fresh
        // manager.
        if (sInstance != null){
            sInstance = null;
        }
    }

    /**
     * Apply BPMs previously saved in DB to the local tracks
     */
    private void applyPreloadBpms(){
        // Each track from the LocalMediaSource at index 0 is looked up by data id, and only those
        // with a saved entry get their BPM set from the parsed JSON; other tracks are not changed.
        LocalMediaSource source = (LocalMediaSource) MediaLibrary.getInstance().getSource(0);
        MediaSource.MediaResults<Track> tracks = source.getAllTracks(0);
        for (Track track : tracks.getItems()){
            PreLoadData preloadData = preLoadDataStore.findPreLoadData(track.getDataId());

            if (preloadData != null){
                SoundSystemPreloadData systemData = PreLoadDataUtils.toSoundSystemPreloadData(preloadData.jsonPreloadData);
                AppUtils.setTrackBpm(track, systemData.getPreloadAnalyseData().getBpm());
            }
        }
    }

    public void queueChangedTrack(int deck){
        // Reference comparison: loading the same Track object on a deck again adds nothing, while
        // a different object is appended even if it has equal content.
        if (previousTracks[deck] != loadedTracks[deck]){
            pendingTracks.add(loadedTracks[deck]);
            previousTracks[deck] = loadedTracks[deck];
        }
    }

    /**
     * Builds the mix from the recorded file's duration metadata and from pendingTracks as its
     * music list, then registers it with the RenvozaMixSource at index 1.
     */
    public RenvozaMix createMixFromFile(File file){
        long id;
        RenvozaMix mix;
        try {
            metadataRetriever.setDataSource(file.getAbsolutePath());
            String durationStr = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            List<Music> musics = new ArrayList<>();
            // Each pending track becomes a Music entry with only title, artist and the cover
            // returned for size 0, 0, in the order the tracks were queued.
            Iterator<Track> iter = pendingTracks.iterator();
            while (iter.hasNext()){
                Track track = iter.next();
                Music music = new Music.Builder()
                        .setTitle(track.getTrackName())
                        .setArtist(track.getTrackArtist())
                        .setCoverUri(track.getCover(0, 0))
                        .build();
                musics.add(music);
            }

            mix = new RenvozaMix.Builder()
                    .setAudioFormat(RenvozaMix.AUDIO_FORMAT.WAV)
                    .setDataUri(file.getAbsolutePath())
                    .setDuration(Integer .parseInt(durationStr))
                    .setListMusics(musics)
                    .build();

            id = ((RenvozaMixSource) MediaLibrary.getInstance().getSource(1)).getMixId(mix);
            ((RenvozaMixSource) MediaLibrary.getInstance().getSource(1)).onCreate();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("" +
                    "Could not setDataSource from the file, we are not crashing but just logging to avoid crash. " +
                    "file is "+file.getPath() +
                    "file exist : "+file.exists()+
                    "length : "+file.length()+
                    e.getMessage()));
            e.printStackTrace();
            return null;
        }
        // The mix is returned only when the source gives back a positive id.
        if (id > 0){
            return mix;
        }else{
            return null;
        }
    }

    public void bufferTrackFile(Track track, int mediaSourceId, int deckId){
        // The source is cast according to track type; any other type leaves mediaSource null and
        // the method does nothing.
        MusicSource mediaSource = null;
        if (track instanceof SoundcloudTrack ){
                mediaSource = ((SoundcloudSource) MediaLibrary.getInstance().getSource(mediaSourceId));
        } else if ( track instanceof NetworkTrack){
                mediaSource = ((RemoteMediaSource) MediaLibrary.getInstance().getSource(mediaSourceId));
        } else if (track instanceof RenvozaMix){
            mediaSource = ((RenvozaMixSource) MediaLibrary.getInstance().getSource(mediaSourceId));
        }

        File file;
        if (mediaSource != null && deckBuffers[deckId] != null){
            // The deck's listener is passed to follow a download; a non-null return means the file
            // is already available, so completion is signalled here at once.
            file = mediaSource.getTrackFile(track, deckBuffers[deckId]);
            if (file != null)
                deckBuffers[deckId].notifyFileCompleted(file);
        }
    }

    public String getCoverUrl(Track track){
        // The cover is always requested at 1000 by 1000 for the deck broadcasts.
        return track.getCover(1000, 1000);
    }

    // GETTERS - BEGIN
    public Track getTrack(int deck){
        return loadedTracks[deck];
    }

    public int getPrimaryDeck(){
        return primaryDeck;
    }
    // GETTERS - END

    // LOAD BPM'S WHEN LOCAL TRACKS ARE LOADED
    public void loadBpmsWhenReady(){
        // A new listener is registered on each call made while the source is not ready.
        LocalMediaSource source = (LocalMediaSource) MediaLibrary.getInstance().getSource(0);
        // State 1 means the local tracks are loaded; otherwise BPMs are applied once the
        // source reports that all tracks are loaded.
        if (source.getState() > 0){
            applyPreloadBpms();
        }else{
            source.register(new MediaSourceListener() {
                @Override
                public void onAllTracksLoaded(MediaSource.MediaResults<Track> mediaResults) {
                    applyPreloadBpms();
                }
            });
        }
    }

    // TRACKS - BEGIN
    public boolean hasUnvalidatedTracks(){
        // Returns true as soon as one queued track fails isRecordAllowed against its own source;
        // an empty queue gives false.
        boolean ret = false;
        List<Track> tracks = QueueManager.getInstance().getQueueTracks();
        for (Track track : tracks){
            MediaSource mediaSource = MediaLibrary.getInstance().getSource(track.getSourceId());
            if (!TrackAddUtils.isRecordAllowed(track, mediaSource)){
                ret = true;
                break;
            }
        }
        return ret;
    }

    public boolean areDeckTracksValid(){
        // An empty deck counts as valid, and the non-short-circuit & makes both decks checked, so
        // the result is true only if every loaded track passes.
        boolean ret = true;
        if (loadedTracks[0] != null){
            MediaSource mediaSource = MediaLibrary.getInstance().getSource(loadedTracks[0].getSourceId());
            ret = TrackAddUtils.isRecordAllowed(loadedTracks[0], mediaSource);
        }
        if (loadedTracks[1] != null){
            MediaSource mediaSource = MediaLibrary.getInstance().getSource(loadedTracks[1].getSourceId());
            ret = ret & TrackAddUtils.isRecordAllowed(loadedTracks[1], mediaSource);
        }

        return ret;
    }

    // return:
    // 0 success
    // 1 network unavailable
    // 2 track not allowed
    // 3 trial load limit reached
    public int loadTrackOnDeck(int deckId, Track track, boolean fromPQA){
        // With a count of 9 the load goes on and the count becomes 10; the next trial load returns
        // 3 before any other check. The count is raised before the permission and network checks,
        // so a load that later returns 1 or 2 still counts.
        if (AppSettings.isTrialVersion()){
            if (AppSettings.getTrialLoadCount() >= 10){
                return 3;
            } else {
                AppSettings.setTrialLoadCount(AppSettings.getTrialLoadCount() + 1);
            }
        }

        if (!(track instanceof FakeLocalTrack)){
            AppSettings.isTrialVersion();
        }

        MediaSource mediaSource = MediaLibrary.getInstance().getSource(track.getSourceId());
        boolean isRecording = false;
        // Recording state is read from the first turntable only; with no turntables the track is
        // checked as if not recording.
        List<SSTurntableInterface> turntables = SSInterface.getInstance().getTurntableControllers();
        if (!turntables.isEmpty()){
            isRecording = turntables.get(0).getIsRecording();
        }

        if (!TrackAddUtils.isAllowedForRecording(track, mediaSource, isRecording)){
            return 2;
        }

        boolean isLocalTrack = (track instanceof LocalTrack);
        boolean isLocalFile;

        // Local tracks, fake local tracks, mixes and Djit tracks with origin type 100 skip the
        // network check; a mix without a data URI is still downloaded further down without this
        // check.
        if (!(isLocalTrack || track instanceof FakeLocalTrack
                || track instanceof RenvozaMix
                || (track instanceof DjitTrack && ((DjitTrack) track).getOriginTrackDataType() == 100))){
            if (!AppUtils.isNetworkConnected(context))
                return 1; // network unavailability but track not local
        }

        if (isLocalTrack){
            String trackPath = ((LocalTrack) track).getTrackUrl();
            // fromPQA is passed as the autoPlay flag, so only loads with fromPQA set can start
            // playing by themselves.
            loadFileOnDeck(track.getDataId(), trackPath, deckId, fromPQA);
            isLocalFile = true;
        }else if(track instanceof SoundcloudTrack){
            bufferTrackFile(track, track.getSourceId(), deckId);
            isLocalFile = false;
            // Soundcloud tracks are always fetched through bufferTrackFile, so the deck broadcast
            // below reports them as not local even when the file is already there.
            PlatineReceiver.sendTrackDownloading(context, deckId);
        }else if (track instanceof RenvozaMix){
            RenvozaMix mix = (RenvozaMix) track;

            // check if mix file path isn't null
            // if it's null => track is a distant track
            if (mix.getDataUri() != null){
                String trackPath = mix.getDataUri();
                loadFileOnDeck(track.getDataId(), trackPath, deckId, fromPQA);
                isLocalFile = true;
            }else{
                // else track is a distant track => download it
                bufferTrackFile(track, track.getSourceId(), deckId);
                isLocalFile = false;
                PlatineReceiver.sendTrackDownloading(context, deckId);
            }
        }else if (track instanceof FakeLocalTrack) {
            String trackPath = ((FakeLocalTrack) track).getUri().getPath();
            loadFileOnDeck(track.getDataId(), trackPath, deckId, fromPQA);
            isLocalFile = true;
        }else if(track instanceof NetworkTrack){
            RemoteMediaSource mediaSource2 = ((RemoteMediaSource) MediaLibrary.getInstance().getSource(track.getSourceId()));
            // A track already downloaded loads from its file; otherwise the download's listener loads it
            File file = mediaSource2.getTrackFile(track, deckBuffers[deckId]);
            isLocalFile = file != null;
            if (isLocalFile){
                loadFileOnDeck(track.getDataId(), file.getAbsolutePath(), deckId, fromPQA);
            }else{
                PlatineReceiver.sendTrackDownloading(context, deckId);
            }
        }else if (track instanceof DjitTrack){
            // The Djit track is turned into a track of its origin type and loaded again
            // recursively; that inner call records the deck and sends the broadcast, so this call
            // skips both and returns the inner result.
            Track taskTrack = ((DjitPlaylistMultisource) MediaLibrary.getInstance().getSource(10)).getDjitTrackBuilder()
                    .fromDjitTrack((DjitTrack) track);
            return loadTrackOnDeck(deckId, taskTrack, fromPQA);
        }else{
            // Unknown track types throw after the trial count was already raised.
            throw new IllegalArgumentException("Type of track not supported : " + track.getClass().getSimpleName());
        }

        // Only deck ids 0 and 1 update loadedTracks and send a deck broadcast; lastDeck and
        // primaryDeck are updated for any id.
        if (deckId == 0){
            loadedTracks[0] = track;
            PlatineReceiver.sendAddTrackToDeckA(context, track.getTrackName(), track.getTrackArtist(), getCoverUrl(track), track.getTrackDuration(), track.getDataId(), fromPQA, isLocalFile);
        }else if (deckId == 1){
            loadedTracks[1] = track;
            PlatineReceiver.sendAddTrackToDeckB(context, track.getTrackName(), track.getTrackArtist(), getCoverUrl(track), track.getTrackDuration(), track.getDataId(), fromPQA, isLocalFile);
        }

        // Loading deck 0, then 1, then 0 gives primaryDeck 0, 0, 1 while lastDeck becomes 0, 1, 0.
        if (lastDeck == -1){
            primaryDeck = deckId;
        } else{
            primaryDeck = lastDeck;
        }
        lastDeck = deckId;
        return 0;
    }

    public void loadFileOnDeck(String fileID, String absolutePath, int deckId, boolean autoPlay){
        // Saved preload JSON for the data id is handed to the deck so that earlier analysis is
        // reused; otherwise the same call gets an empty string in its place.
        PreLoadData data = preLoadDataStore.findPreLoadData(fileID);
        if (data != null)
            deckControllers[deckId].loadFile(new SSLoadAudioItem(absolutePath), data.jsonPreloadData);
        else
            deckControllers[deckId].loadFile(new SSLoadAudioItem(absolutePath), "");

        // The flag is set after loadFile returns and is read later in onTrackLoaded.
        autoPlayFlags[deckId] = autoPlay;
    }

    public void addBufferListener(CompositeProgressListener.Listener listener, int deckId){
        deckBuffers[deckId].addListener(listener);
    }
    // TRACKS - END

    @Override
    public boolean onComputationComplete(float bpm, float[] gridData, SSDeckController deckController) {
        // Analysis results are tied to the deck's current entry in loadedTracks; with an empty
        // deck nothing is stored.
        int deckId = deckController.getDeckIdentifier();

        Track track = loadedTracks[deckId];
        if (track != null){
            String trackId = track.getDataId();

            String preloadData;

            PreLoadData data = preLoadDataStore.findPreLoadData(trackId);
            // The controller's preload data is saved only when no entry exists and the string is
            // non-empty, so an existing database entry is never overwritten here and is used in
            // place of the new analysis.
            if (data == null){
                preloadData = ((SSDefaultDeckController) deckController).getPreloadData();

                if (preloadData != null && !preloadData.isEmpty()){
                    data = new PreLoadData(trackId, true, preloadData);
                    preLoadDataStore.savePreLoadData(data);
                }
            }else{
                preloadData = data.jsonPreloadData;
            }

            // The BPM set on the track is the one parsed from the chosen JSON, not the bpm
            // argument of this callback.
            SoundSystemPreloadData preLoadData = PreLoadDataUtils.toSoundSystemPreloadData(preloadData);
            if (preLoadData != null){
                AppUtils.setTrackBpm(track, preLoadData.getPreloadAnalyseData().getBpm());
            }
        }
        // Returns false, as every boolean callback in this class does.
        return false;
    }

    public void resetBpms(){
        // Sets BPM 0 on every track returned for the LocalMediaSource at index 0, without touching
        // the preload database.
        LocalMediaSource source = (LocalMediaSource) MediaLibrary.getInstance().getSource(0);
        MediaSource.MediaResults<Track> tracks = source.getAllTracks(0);
        for (Track track : tracks.getItems()){
            AppUtils.setTrackBpm(track, 0F);
        }
    }

    public void removeBufferListener(CompositeProgressListener.Listener listener, int deckId){
        deckBuffers[deckId].removeListener(listener);
    }

    public void saveCuePoints(int deckId){
        // The cue points are read from the deck's current sound-system preload data and stored
        // under the loaded track's data id.
        SoundSystemPreloadData systemPreloadData = PreLoadDataUtils.getPreloadData(deckId);
        if (loadedTracks[deckId] != null){
            preLoadDataStore.updateCuePoints(loadedTracks[deckId].getDataId(), systemPreloadData.getCuePoints());
        }else{
            // With no track recorded for the deck, nothing is saved; the log holds both deck slots
            // and whether the sound system is started.
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("mTracks[Deck] is null " +
                    " states of two deck (A-B) : '" + loadedTracks[0] + "'-" +
                    "'" + loadedTracks[1] + "' SoundSystem is started : " + SSLifeCycleManager.getInstance().getIsSoundSystemStarted()));
        }
    }

    @Override
    public boolean onAllDataExtracted(SSDeckController sSDeckController) {
        return false;
    }

    @Override
    public void onBrakeInActiveChanged(boolean b, SSDeckController sSDeckController) {

    }

    @Override
    public void onBrakeInDurationChanged(float v, SSDeckController sSDeckController) {

    }

    @Override
    public void onBrakeOutActiveChanged(boolean b, SSDeckController sSDeckController) {

    }

    @Override
    public void onBrakeOutDurationChanged(float v, SSDeckController sSDeckController) {

    }

    @Override
    public boolean onComputationStarted(SSDeckController sSDeckController) {
        return false;
    }

    @Override
    public void onEndOfMusic(SSDeckController sSDeckController) {

    }

    @Override
    public void onMuteSourceActiveChanged(boolean b, SSDeckController sSDeckController) {

    }

    @Override
    public void onPlayingStatusDidChange(boolean b, SSDeckController sSDeckController) {

    }

    @Override
    public void onRecordingStart() {
        clearPendingTracks();
    }

    @Override
    public void onRecordingStop() {

    }

    @Override
    public void onTrackLoaded(SSDeckController deckController, boolean fromPQA) {
        if (fromPQA){
            // Playback starts only when the load event has fromPQA set and the deck's flag is set,
            // and the flag is cleared so that a later load does not start playing by itself.
            if(autoPlayFlags[deckController.getDeckIdentifier()]) {
                deckController.play();
                autoPlayFlags[deckController.getDeckIdentifier()] = false;
            }
        }
    }

    @Override
    public void onTrackLoading(SSDeckController sSDeckController, boolean b) {

    }

    @Override
    public void onTrackLoadFailed(SSDeckController sSDeckController) {

    }

    @Override
    public void onTrackUnloaded(SSDeckController deckController, boolean fromPQA) {

    }

    @Override
    public void onTrackUnloading(SSDeckController sSDeckController, boolean b) {

    }
}
