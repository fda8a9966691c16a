package app.mix.source;

import android.content.Context;
import android.net.Uri;

import app.library.cache.LocalMediaSource;
import app.mix.model.MediaSource;
import app.music.download.Identifiable;
import app.flags.FeatureFlags;
import app.startup.ServiceStarter;

import com.belberio.android.sdk.multisource.datamodels.Track;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;

/**
 * Allows to access all registered {@link app.mix.model.MediaSource}.
 * <p/>
 * An instance of this class must be unique.
 */
public class MediaLibrary {

    /**
     * Set only by Builder.build(); each build replaces the previous instance.
     */
    private static MediaLibrary sInstance;

    /**
     * Throws IllegalArgumentException, not IllegalStateException, when build() has not run yet.
     */
    public static MediaLibrary getInstance() {
        if (sInstance == null) {
            throw new IllegalArgumentException("Library is not initialized.");
        }
        return sInstance;
    }

    /**
     * Inner (non-static) class, so every instance is tied to one MediaLibrary.
     */
    public class SourceState {

        private List<Track> tracks;
        private int position;
        private String name;
        private String url;

        public SourceState() {
            tracks = new ArrayList<>();
            // Position -1 means no track is selected; tracks starts empty, and name and url start
            // null.
            position = -1;
            name = null;
            url = null;
        }

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public int getPosition() {
            return position;
        }

        /**
         * Returns the live list, so callers' changes alter this state directly.
         */
        public List<Track> getTracks() {
            return tracks;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Creates an empty playlist with this name in the local source (id 0).
         */
        public Uri createPlaylist(String name) {
            return ((LocalMediaSource) getSource(0)).createPlaylist(name);
        }
    }

    /**
     * Sources and track sources are only collected here; the library is not created until build().
     */
    public static class Builder {

        private final Context context;
        private final List<MediaSource> sources;
        private final List<Identifiable> trackSources;
        /**
         * Never set by the constructor; build() fails in the MediaLibrary constructor unless
         * setLogLevel was called.
         */
        private RestAdapter.LogLevel logLevel;
        private final MediaConfig config;

        /**
         * Adds a {@link app.mix.model.MediaSource} to the library.
         *
         * @param source The media source to add in the library.
         * @return This builder.
         */
        public Builder addSource(MediaSource source) {
            Preconditions.checkNotNull(source);
            sources.add(source);
            return this;
        }

        /**
         * Adds a track source to the library.
         *
         * @param trackSource The {@link app.music.download.Identifiable} track source
         *                    to add in the library.
         * @return This builder.
         */
        public Builder addTrackSource(Identifiable trackSource) {
            Preconditions.checkNotNull(trackSource);
            trackSources.add(trackSource);
            return this;
        }

        /**
         * Sets the log level used by inner Retrofit instance.
         *
         * @param logLevel The log level used by inner Retrofit instance.
         * @return This builder.
         */
        public Builder setLogLevel(RestAdapter.LogLevel logLevel) {
            Preconditions.checkNotNull(logLevel);
            this.logLevel = logLevel;
            return this;
        }

        /**
         * Builds a {@link app.mix.source.MediaLibrary} with specified content.
         *
         * @return A {@link app.mix.source.MediaLibrary} with specified sources.
         */
        public MediaLibrary build() {
            // The constructor starts the service with config before any source is added.
            MediaLibrary library = new MediaLibrary(context, logLevel, config);

            // Added in insertion order; a later source with the same id replaces an earlier one.
            for (int i = 0, sourcesCount = sources.size(); i < sourcesCount; i++) {
                library.addSource(sources.get(i));
            }

            for (int i = 0, trackSourcesCount = trackSources.size(); i < trackSourcesCount; i++) {
                final Identifiable track = trackSources.get(i);
                // Keyed by the id the track source reports about itself; duplicate ids keep the
                // last one.
                library.putTrackSource(track, track.getId());
            }

            // Sources are initialised only after all are registered, and the singleton is
            // published only after that succeeds.
            library.initSources();
            sInstance = library;
            return sInstance;
        }

        /**
         * Creates a builder for a {@link app.mix.source.MediaLibrary}.
         *
         * @param context A context to build the library.
         * @param config Configuration for service initialization
         */
        private Builder(Context context, MediaConfig config) {
            Preconditions.checkNotNull(context);
            Preconditions.checkNotNull(config);

            // Keeps the application context so the library does not hold on to an Activity.
            this.context = context.getApplicationContext();
            this.config = config;
            this.sources = new ArrayList<>();
            this.trackSources = new ArrayList<>();
        }
    }

    private List<SourceListener> listeners;
    /**
     * Seven entries, all set to true in the constructor and never read in this class.
     */
    private boolean[] enabledFlags = null;

    private Map<Integer, MediaSource> sources;
    private Map<Integer, Identifiable> trackSources;
    /**
     * Despite its name, this holds a SourceState, not a service connection.
     */
    private SourceState serviceConnection;
    private Context context = null;

    private void initSources() {
        // The instance is not kept; only its construction matters here.
        new FeatureFlags(context);
        // Iteration order follows the HashMap, not the order in which sources were added.
        for (MediaSource i : sources.values()) {
            i.init(context);
        }
    }

    /**
     * Creates a builder for a {@link app.mix.source.MediaLibrary}.
     *
     * @param context A context to build the library.
     * @param config Configuration for library initialization
     * @return A {@link app.mix.source.MediaLibrary} builder.
     */
    public static Builder builder(Context context, MediaConfig config) {
        // Checked here and again in the Builder constructor; either one throws
        // NullPointerException on null.
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(config);

        return new Builder(context, config);
    }

    /**
     * Adds an {@link app.mix.source.SourceListener} to the set of objects in
     * charge of listening source events.
     *
     * @param listener An {@link app.mix.source.SourceListener}.
     */
    public void addListener(SourceListener listener) {
        // Duplicate registrations are ignored, so each listener gets one callback per source.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Adds a {@link app.mix.model.MediaSource} to the library.
     *
     * @param source The media source to add in the library.
     */
    public void addSource(MediaSource source) {
        Preconditions.checkNotNull(source);
        final int sourceId = source.getId();
        // Replaces any source already registered under the same id without notifying anyone of the
        // removal.
        sources.put(sourceId, source);

        // Warn listeners
        for (SourceListener i : listeners) {
            i.onSourceAdded(source, sourceId);
        }
    }

    /**
     * No null check, so a null value may be stored and later returned by findTrackSource.
     */
    public void putTrackSource(Identifiable trackSource, int id) {
        trackSources.put(id, trackSource);
    }

    public SourceState getServiceConnection() {
        return serviceConnection;
    }

    /**
     * Linear scan over the map; returns null when no track source has that id.
     */
    public Identifiable findTrackSource(int sourceId) {
        for (Map.Entry<Integer, Identifiable> i : trackSources.entrySet()) {
            // Auto-unboxing compares the int values, not Integer references.
            if (i.getKey() == sourceId) {
                return i.getValue();
            }
        }

        return null;
    }

    public MediaSource getSource(int id) {
        return sources.get(id);
    }

    /**
     * Returns a new list each call, so changes to it do not affect the library.
     */
    public List<MediaSource> getSources() {
        final List<MediaSource> result = new ArrayList<MediaSource>();
        for (Map.Entry<Integer, MediaSource> i : sources.entrySet()) {
            result.add(i.getValue());
        }
        return result;
    }

    /**
     * Removes an {@link app.mix.source.SourceListener} from the set of objects
     * in charge of listening source events.
     *
     * @param listener An {@link app.mix.source.SourceListener}.
     */
    public void removeListener(SourceListener listener) {
        listeners.remove(listener);
    }

    private MediaLibrary(Context context, RestAdapter.LogLevel logLevel, MediaConfig config) {
        Preconditions.checkNotNull(context);
        // Config is not checked here; the public builder path has already rejected a null config.
        Preconditions.checkNotNull(logLevel);

        this.context = context;

        ServiceStarter.start(config);
        this.serviceConnection = new SourceState();

        trackSources = new HashMap<>();
        sources = new HashMap<>();
        listeners = new ArrayList<>();

        enabledFlags = new boolean[7];
        Arrays.fill(enabledFlags, true);
    }
}
