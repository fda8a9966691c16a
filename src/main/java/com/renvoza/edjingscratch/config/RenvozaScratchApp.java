/*
 * Application subclass that boots the app. onCreate sets up DeckManager, lifecycle callbacks and
 * AppComponentHolder, then builds the component that activities read through getComponent.
 * initializeApp then registers built-in sample tracks, assembles the media library from local,
 * mix, playlist, SoundCloud and remote sources, and installs the JSON converter between saved
 * playlist items and tracks. getInstance is how other classes reach this object.
 */
package com.renvoza.edjingscratch.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import app.resources.AppSettings;
import app.core.common.application.BaseApplication;
import app.dranera.PlaylistAddingManager;
import app.dranera.QueueManager;
import com.belberio.android.sdk.end.EndManager;
import app.listeners.ReadyCheck;
import app.util.PreferencesHelper;
import app.mix.encoding.TrackAddUtils;
import app.device3.DeckManager;
import app.seldenor.injection.AppComponentHolder;
import app.mix.source.MediaConfig;
import app.mix.source.MediaLibrary;
import app.library.cache.LocalMediaSource;
import app.local.model.LocalTrack;
import app.cache.DeviceId;
import app.cache.RenvozaMixSource;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.edjingmix.model.local.RenvozaMix;
import com.belberio.android.sdk.multisource.network.model.NetworkTrack;
import com.belberio.android.sdk.multisource.playlistmultisource.DjitPlaylistMultisource;
import com.belberio.android.sdk.multisource.playlistmultisource.djitplaylist.DjitTrack;
import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.SoundcloudTrack;
import com.belberio.apps.renvoza.scratch.R;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;

public class RenvozaScratchApp extends BaseApplication implements ReadyCheck {

    /**
     * One shared Gson, reused by the playlist converter for every deserialization.
     */
    private static final Gson gson = new Gson();
    /**
     * Assigned in initCustomTabs during onCreate and null before that.
     */
    private RenvozaScratchComponent component;


    /**
     * Builds the mix API client from the device's ANDROID_ID secure setting, falling back to the
     * fixed text when that setting is null.
     */
    private RenvozaMixSource createApiClient(RestAdapter.LogLevel logLevel) {
        final String androidIdMd5 = Settings
                .Secure
                .getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        String id;

        if(androidIdMd5 == null)
            id = "no-android-device-id";
        else id = androidIdMd5;

        final DeviceId deviceId = new DeviceId.Builder().setDeviceId(id).build();

        return new RenvozaMixSource(
                1,
                deviceId,
                logLevel
        );
    }

    /**
     * An anonymous MediaConfig that overrides nothing.
     */
    private MediaConfig createNoOpListener() {
        return new MediaConfig() { };
    }


    public  RenvozaScratchApp() {
    }

    /**
     *
     * @param context any context
     * @return the single instance of this application
     */
    public static RenvozaScratchApp getInstance(Context context) {
        // Casts the application context, so it throws ClassCastException if the running
        // application is not a RenvozaScratchApp.
        return (RenvozaScratchApp) context.getApplicationContext();
    }

    private LocalMediaSource createTrackRepository(List<LocalTrack> tracks) {
        final LocalMediaSource source = new LocalMediaSource(tracks);

        // The listener removes itself after its first onAllTracksLoaded, so loadTracksFromStorage
        // is called only for the first such event from this source.
        source.register(new MediaSourceListener() {
            @Override
            public void onAllTracksLoaded(MediaSource.MediaResults<Track> results) {
                QueueManager.getInstance().loadTracksFromStorage();
                source.unregister(this);
            }
        });

        return source;
    }


    private void initializeApp() {
        // The sample cache is cleared only while isClearCacheRequested reports false, and
        // requestClearCache is called right after.
        if (!PreferencesHelper.isClearCacheRequested(getApplicationContext())) {
            TrackAddUtils.clearSampleCache(getApplicationContext());
            PreferencesHelper.requestClearCache(getApplicationContext());
        }

        AppSettings.setSamplesEnabled(true);
        AppSettings.setApplication(this);

        // QueueManager is initialised before the local source is created, since that source's
        // listener later calls QueueManager.getInstance().
        QueueManager.getInstanceWithInit2(getApplicationContext());
        PlaylistAddingManager.init();

        // A failing sample load is only logged; startup continues with whatever samples were added
        // before the exception.
        try {
            loadSamples();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Merges the three sample lists in search, radio, playlist order; each entry must be a
        // LocalTrack or the cast throws ClassCastException.
        final List<LocalTrack> allLocalTracks = new ArrayList<>();

        for (Track track : AppSettings.getSearchTracks()) {
            allLocalTracks.add((LocalTrack) track);
        }
        for (Track track : AppSettings.getRadioTracks()) {
            allLocalTracks.add((LocalTrack) track);
        }
        for (Track track : AppSettings.getPlaylistTracks()) {
            allLocalTracks.add((LocalTrack) track);
        }
        // NONE turns off Retrofit request logging for every remote source below, since they all
        // share this level.
        RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;
        final LocalMediaSource localSource = createTrackRepository(allLocalTracks);
        // an API Client
        final RenvozaMixSource mixSource = createApiClient(logLevel);
        final DjitPlaylistMultisource multisource = new DjitPlaylistMultisource(10);

        final MediaLibrary.Builder builder = MediaLibrary.builder(
                this,
                createNoOpListener()
        );

        // mixSource is registered both as a source and as a track source; the value returned by
        // build is not kept.
        builder.addSource(localSource);
        builder.addSource(mixSource);
        builder.addTrackSource(mixSource);
        builder.addSource(multisource);
        // Saved playlists hold SoundCloud (400) and music network (500) tracks, loaded through these.
        builder.addSource(new app.soundcloud.SoundcloudSource(3, this, logLevel));
        builder.addSource(new app.media.source.RemoteMediaSource(100, new app.media.source.PeerSession(this, logLevel)));
        builder.setLogLevel(logLevel);

        builder.build();


        // The add-track hint stays on unless the user turned it off ("never") before.
        AppSettings.setAddTrackDialogShown(PreferencesHelper.isAddToQueuePopupShown(getApplicationContext()));

        multisource.updateProvider();
        multisource.setDjitTrackBuilder(new DjitTrack.DjitTrackBuilder() {
            @Override
            public Track fromDjitTrack(DjitTrack djitTrack) {
                Track track = null;

                // The Track class is chosen from the saved data type; any type not listed in the
                // switch yields null, which also skips restoring the source id.
                switch (djitTrack.getOriginTrackDataType()){
                    case 100:
                        track = gson.fromJson(djitTrack.getInfo(), LocalTrack.class);
                        break;
                    case 400:
                        track = gson.fromJson(djitTrack.getInfo(), SoundcloudTrack.class);
                        break;
                    case 500:
                        track = gson.fromJson(djitTrack.getInfo(), NetworkTrack.class);
                        break;
                    case 700:
                        track = gson.fromJson(djitTrack.getInfo(), RenvozaMix.class);
                        break;
                }

                // The source id is not in the track's JSON: the one saved with the item is put back.
                if (track != null) {
                    track.setSourceId(djitTrack.getOriginTrackSourceId());
                }

                return track;
            }

            @Override
            public DjitTrack fromTrack(Track track) {

                // Reverse mapping: the full track JSON goes into info next to the data type, ids
                // and display fields, so fromDjitTrack can rebuild the track; the cover is
                // requested with 0, 0 and the duration is cast to int.
                return new DjitTrack.Builder()
                        .setInfo(track.toJson())
                        .setOriginTrackDataType(track.getDataType())
                        .setOriginTrackId(track.getDataId())
                        .setOriginTrackSourceId(track.getSourceId())
                        .setAlbum(track.getTrackAlbum())
                        .setArtist(track.getTrackArtist())
                        .setTitle(track.getTrackName())
                        .setCover(track.getCover(0, 0))
                        .setDuration((int)track.getTrackDuration())
                        .build();
            }
        });
    }

    /**
     * Method called to add the default samples provided by renvoza scratch.
     */
    private void loadSamples() throws IOException {
        // Each call registers one bundled sample with its asset, temp file name, title, artist, a
        // distinct negative number and a duration from resources: two go to the search list, one
        // to radio and two to playlist.
        AppSettings.addSearchTrack(
                this,
                getString(R.string.sample_asset_sample_1),
                getString(R.string.scratch_sample1_temp_filename),
                getString(R.string.scratch_sample1_title),
                getString(R.string.scratch_sample_renvoza_artist),
                -101,
                getResources().getInteger(R.integer.scratch_sample1_duration));
        AppSettings.addSearchTrack(
                this,
                getString(R.string.sample_asset_sample_2),
                getString(R.string.scratch_sample2_temp_filename),
                getString(R.string.scratch_sample2_title),
                getString(R.string.scratch_sample_renvoza_artist),
                -102,
                getResources().getInteger(R.integer.scratch_sample2_duration));

        AppSettings.addRadioTrack(
                this,
                getString(R.string.sample_asset_intru_1),
                getString(R.string.scratch_instru1_temp_filename),
                getString(R.string.scratch_instru1_title),
                getString(R.string.scratch_instru1_artist),
                -103,
                getResources().getInteger(R.integer.scratch_instru1_duration));

        AppSettings.addPlaylistTrack(
                this,
                getString(R.string.sample_asset_loop_1),
                getString(R.string.scratch_loop1_temp_filename),
                getString(R.string.scratch_loop1_title),
                getString(R.string.scratch_sample_renvoza_artist),
                -104,
                getResources().getInteger(R.integer.scratch_loop1_duration));

        AppSettings.addPlaylistTrack(
                this,
                getString(R.string.sample_asset_loop_2),
                getString(R.string.scratch_loop2_temp_filename),
                getString(R.string.scratch_loop2_title),
                getString(R.string.scratch_sample_renvoza_artist),
                -105,
                getResources().getInteger(R.integer.scratch_loop2_duration));

    }

    private void initCustomTabs(){
        {
            // Only the application module is set; the other modules default inside build, and the
            // component is stored before injectApp runs.
            DaggerRenvozaScratchComponent.Builder builder = DaggerRenvozaScratchComponent.builder();
            builder.setAppModule(new ApplicationModule(this));
            RenvozaScratchComponent renvozaScratchComponent = builder.build();
            component = renvozaScratchComponent;
            renvozaScratchComponent.injectApp(this);
        }
    }
    private void registerLifecycleCallbacks() {
        // Every method of NoOpLifecycleCallbacks is empty, so this registration reacts to no
        // lifecycle event.
        registerActivityLifecycleCallbacks(new NoOpLifecycleCallbacks());
    }

    /**
     * @return the application component
     */
    public RenvozaScratchComponent getComponent() {
        return this.component;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DeckManager.getInstance4(this);

        // initCustomTabs runs before initializeApp and before any activity starts, so getComponent
        // is non-null when activities inject; EndManager is set up last with a sender id from
        // resources.
        registerLifecycleCallbacks();
        AppComponentHolder.initialize(this);
        initCustomTabs();
        initializeApp();
        EndManager.getInstance().init(this, getString(R.string.end_gcm_sender_id));
    }

    @Override
    public boolean isReady() {
        return false;
    }

    private static final class NoOpLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
