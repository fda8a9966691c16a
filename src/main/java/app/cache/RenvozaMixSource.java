/*
 * Exposes mixes stored in a local database as tracks, and keeps them in step with a remote mix API
 * that identifies the device by its hashed id. getTopTracks loads the stored mixes and drops those
 * whose file is gone. It returns a copy at once, then asks the server for its mixes and, in the
 * callback, strips or refreshes each mix's server info and pushes a new copy to the listeners.
 * createMix2 registers a mix remotely, and its callbacks save the returned ids and upload the mix
 * file and cover. init must run before any method that uses the database or the download cache.
 */
package app.cache;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.collection.LruCache;

import app.db.mix.MixDatabase;
import app.media.upload.MimeUtils;
import app.media.upload.MixJsonCodec;
import app.media.upload.ProgressTypedFile;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;
import app.music.download.DownloadCallbacks;
import app.music.download.DownloadHandle;
import app.music.download.Identifiable;
import app.mix.model.impl.Availability;
import app.mix.model.impl.DownloadListener;
import app.mix.model.impl.MusicSource;

import com.belberio.android.sdk.edjingmixsource.library.MixSource;
import com.belberio.android.sdk.multisource.datamodels.Album;
import com.belberio.android.sdk.multisource.datamodels.Artist;
import com.belberio.android.sdk.multisource.datamodels.Data;
import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.RenvozaMixDist;
import com.belberio.android.sdk.multisource.edjingmix.model.dist.ResultMixes;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.ResultUpload;
import com.belberio.android.sdk.multisource.edjingmix.model.local.RenvozaMix;
import com.belberio.android.sdk.multisource.edjingmix.rest.ApiService;
import com.belberio.android.sdk.multisource.edjingmix.rest.DownloadCallback;
import com.belberio.android.sdk.multisource.edjingmix.rest.DownloadedFileLruCache;
import com.belberio.android.sdk.multisource.edjingmix.rest.RenvozaMixServiceClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class RenvozaMixSource extends MixSource implements Identifiable {

  static final String TAG = "c.b.a.b.c.b.b";

  /**
   * Device id whose hash identifies this device to the mix API.
   */
  private DeviceId session;

  /**
   * Database helper.
   */
  private MixDatabase mixCache;

  /**
   * Cache of downloaded mix files.
   */
  private DownloadedFileLruCache downloader;

  RenvozaMixServiceClient apiClient;

  /**
   * Page shared by getTopTracks and its network callbacks; it is created on the first call and
   * then reused, so each call overwrites its items, page urls, offset and total count.
   */
  private MediaSource.MediaResults<Track> tracks;


  /**
   * Creates the mix source.
   *
   * @param unhashed Device id
   * @param level Retrofit log level
   */
  public RenvozaMixSource(int id, DeviceId unhashed, RestAdapter.LogLevel level) {
    super(id, unhashed, level);
    this.session = unhashed;
    this.apiClient = new RenvozaMixServiceClient(level);
  }

  private static <T extends Data> MediaSource.MediaResults<T> ensurePage(MediaSource.MediaResults<T> existing) {
    // The argument is not changed in place, so callers must keep the returned page; a new page
    // starts with total count 1.
    if (existing == null) {
      existing = new MediaSource.MediaResults<>();
      existing.setTotalCount(1);
    }
    return existing;
  }

  private static <U> void clearMap(LruCache<String, U> map) {
    // Keys are taken from a snapshot so that removals do not alter the map being iterated.
    for (String key : map.snapshot().keySet()) {
      map.remove(key);
    }
  }

  private static <T extends Data> MediaSource.MediaResults<T> copyWithSource(MediaSource.MediaResults<T> mixes,
      int sourceId) {
    MediaSource.MediaResults<T> result = new MediaSource.MediaResults<>();
    // Locks on the source page while reading it, so a page being rewritten by a network callback
    // is not copied half-updated.
    synchronized (mixes) {
      result.setNextPageUrl(mixes.getNextPageUrl());
      // set the source on the track and copy the track
      List<T> resultTracks = new ArrayList<>();
      // The list is new but holds the same track objects, so setSourceId below also changes the
      // items in the shared page.
      resultTracks.addAll(mixes.getItems());
      for (T track : resultTracks) {
        track.setSourceId(sourceId);
      }
      result.setItems(Collections.unmodifiableList(resultTracks));
      result.setOffset(mixes.getOffset());
      result.setTotalCount(mixes.getTotalCount());
      result.setPreviousPageUrl(mixes.getPreviousPageUrl());
      return result;
    }
  }

  private List<? extends Track> removeMissingMixes(List<? extends Track> list) {
    // Missing mixes are collected first and removed afterwards, because removing from the list
    // while iterating it would break the iteration.
    List<RenvozaMix> missingMixes = new ArrayList<>();
    for (Track got : list) {
      RenvozaMix mix = (RenvozaMix) got;
      String dataUri = mix.getDataUri();
      if (dataUri == null) {
        missingMixes.add(mix);
      } else {
        Uri uri = Uri.parse(dataUri);
        File track = new File(uri.getPath());
        // A mix counts as missing when it has no data uri, or when the uri path is not an existing
        // regular file, for example a directory or a deleted file.
        if (!(track.exists() && track.isFile())) {
          missingMixes.add(mix);
        }
      }
    }
    // Each missing mix leaves both the list passed in and the database, so the next getAllMixes no
    // longer returns it.
    for (RenvozaMix missing : missingMixes) {
      list.remove(missing);
      mixCache.deleteMix(missing);
    }
    return list;
  }

  @Override
  public File getTrackFile(Track got, DownloadListener listener) {
    if (!(got instanceof RenvozaMix)) {
      throw new IllegalArgumentException("track should be an instance of RenvozaMix");
    }
    final File cached = downloader.get(got.getDataId());
    // On a cache miss this starts a download into the cache and still returns null;
    // DownloadCallback receives the listener and the cache for the result.
    if (cached == null) {
      RenvozaMix mix = (RenvozaMix) got;
      apiClient.openFileServiceOne(MixJsonCodec.baseUrl(mix.getServerMixUrl()))
          .downloadFile(MixJsonCodec.relativePath(mix.getServerMixUrl()),
              new DownloadCallback(got.getDataId(), listener, downloader));
    }
    return cached;
  }

  @Override
  public MediaSource.MediaResults<Album> getAlbums2(int offset) {
    throw new UnsupportedOperationException();
  }

  @Override
  public MediaSource.MediaResults<Artist> getArtists2(int offset) {
    throw new UnsupportedOperationException();
  }

  @Override
  public MediaSource.MediaResults<Track> getTracks2(int offset) {
    throw new UnsupportedOperationException();
  }

  @Override
  public MediaSource.MediaResults<Playlist> getPlaylists2(int offset) {
    throw new UnsupportedOperationException();
  }

  @Override
  public MediaSource.MediaResults<Playlist> searchPlaylists2(String query, int itemsPerPage) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Availability getAvailability() {
    throw new UnsupportedOperationException();
  }

  @Override
  public MediaSource.MediaResults<Album> getAlbumForArtist(String id, int offset) {
    throw new UnsupportedOperationException();
  }

  @Override
  public MediaSource.MediaResults<Album> getAlbumForId(String albumId) {
    throw new UnsupportedOperationException();
  }

  @Override
  public MediaSource.MediaResults<Album> getAlbumsFromTrack(String id, int offset) {
    throw new UnsupportedOperationException();
  }

  @Override
  public MediaSource.MediaResults<Album> getAllAlbums(int offset) {
    throw new UnsupportedOperationException();
  }

  @Override
  public MediaSource.MediaResults<Artist> getAllArtists(int offset) {
    throw new UnsupportedOperationException();
  }

  @Override
  public MediaSource.MediaResults<Playlist> getAllPlaylists(int offset) {
    throw new UnsupportedOperationException();
  }

  @Override
  public MediaSource.MediaResults<Track> getAllTracks(int offset) {
    throw new UnsupportedOperationException();
  }

  @Override
  public MediaSource.MediaResults<Artist> getArtistForId(String artistId) {
    throw new UnsupportedOperationException();
  }

  @Override
  public MediaSource.MediaResults<Playlist> getPlaylistForId(String id) {
    throw new UnsupportedOperationException();
  }

  @Override
  public MediaSource.MediaResults<Track> getTrackForId(String id) {
    MediaSource.MediaResults<Track> result = new MediaSource.MediaResults<>();
    // The requested id serves as both page url; an id that is not a number makes Long.parseLong
    // throw NumberFormatException to the caller.
    result.setNextPageUrl(id);
    result.setPreviousPageUrl(id);
    result.setItems(new ArrayList<Track>());
    RenvozaMix mix = mixCache.getMix(Long.parseLong(id));
    if (mix != null) {
      result.getItems().add(mix);
    }
    return result;
  }

  @Override
  public MediaSource.MediaResults<Track> getTracksForAlbum(String albumId, int offset) {
    throw new UnsupportedOperationException();
  }

  @Override
  public MediaSource.MediaResults<Track> getTracksForArtist(String id, int offset) {
    throw new UnsupportedOperationException();
  }

  @Override
  public MediaSource.MediaResults<Track> getTracksForPlaylist(String playlistId, int offset) {
    throw new UnsupportedOperationException();
  }

  @Override
  public MediaSource.MediaResults<Track> getTopTracks(int offset) {
    tracks = ensurePage(tracks);
    // The offset argument is not used; every call reloads all stored mixes.
    List list = mixCache.getAllMixes();
    // Mixes whose file is gone are pruned from the list and deleted from the database before
    // being shown.
    removeMissingMixes(list);
    tracks.setNextPageUrl("");
    tracks.setPreviousPageUrl("");
    int items = list.size();
    // Offset is the number of mixes left after pruning; with 3 stored mixes and one file deleted,
    // it is 2.
    tracks.setOffset(items);
    tracks.setItems(list);
    ApiService service = apiClient.getApiService();
    // The call is asynchronous, so the copy returned below shows only local data, and listeners
    // get the reconciled page later.
    service.getMixes(session.hashedId(), new Callback<ResultMixes>() {
      @Override
      public void success(ResultMixes ok, Response response) {
        // A null body ends the callback without notifying listeners.
        if (ok == null) return;
        List<RenvozaMixDist> result = ok.getItems();
        List<Track> list = tracks.getItems();
        // First pass: a local mix whose server id is absent from the server's list loses its
        // server info, and the change is saved.
        for (Track track : list) {
          RenvozaMix rawMix = (RenvozaMix) track;
          if (rawMix.getServerMixId() != null) {
            boolean found = false;
            for (RenvozaMixDist ref : result) {
              if (ref.getMixId().equals(rawMix.getServerMixId())) {
                found = true;
                break;
              }
            }
            if (!found) {
              rawMix.removeServerInfo();
              saveMix(rawMix);
            }
          }
        }
        // Second pass: each server entry updates the first local mix that has the same server id;
        // server entries with no local match are ignored.
        for (RenvozaMixDist res : result) {
          for (Track track : list) {
            RenvozaMix rawMix = (RenvozaMix)track;
            if (res.getMixId().equals(rawMix.getServerMixId())) {
              rawMix.updateWithRenvozaMixDist(res);
              break;
            }
          }
        }
        tracks.setItems(list);
        tracks.setOffset(list.size());
        // Total count is 2 once the server has answered or has returned 404, and stays 1 for a
        // fresh page or any other failure.
        tracks.setTotalCount(2);
        for (MediaSourceListener listener : listeners) {
          listener.onTracksLoadedFromPlaylist(copyWithSource(tracks, getId()));
        }
      }

      @Override
      public void failure(RetrofitError error) {
        // A 404 strips server info from every local mix that had it, so all of them appear as
        // local only.
        if (error.getResponse() != null && error.getResponse().getStatus() == 404) {
          List<Track> list = tracks.getItems();
          for (Track track : list) {
            RenvozaMix got = (RenvozaMix)track;
            if (got.getServerMixId() != null) {
              got.removeServerInfo();
              saveMix(got);
            }
          }
          tracks.setItems(list);
          tracks.setOffset(list.size());
          tracks.setTotalCount(2);
        } else {
          // Any other error keeps the local list and its server info unchanged.
          tracks.setTotalCount(1);
        }
        for (MediaSourceListener listener : listeners) {
          listener.onTracksLoadedFromPlaylist(copyWithSource(tracks, getId()));
        }
      }
    });
    // The returned copy reflects the database after pruning, with server info from earlier runs
    // still stored on the mixes.
    return copyWithSource(tracks, getId());
  }

  @Override
  public MediaSource.MediaResults<Track> searchTracks2(String query, int offset) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void init(Context context) {
    mixCache = new MixDatabase(context);
    downloader = new DownloadedFileLruCache(4);
  }

  public void onCreate() {
  }

  @Override
  public boolean recordAllowed() {
    return true;
  }

  @Override
  public boolean isTrackOnStorage(Track track) {
    RenvozaMix mix = (RenvozaMix)track;
    String path = mix.getDataUri();
    if (path != null) {
      String realPath = path.startsWith("file://") ? path.substring(7) : path;
      File cached = new File(realPath);
      if (cached.exists()) return true;
    }
    // When there is no data uri or the file is missing, the download cache decides.
    return downloader.get(track.getDataId()) != null;
  }

  @Override
  public boolean isTrackPresent(Track track) {
    if (track == null) return false;
    // Data ids are database row ids; a non-numeric id is logged and reported as absent rather than
    // thrown.
    try {
      Track mix = mixCache.getMix(Long.parseLong(track.getDataId()));
      return mix != null;
    } catch (NumberFormatException nfe) {
      Log.e(TAG, "ParseLong error on track : " + track, nfe);
    }
    return false;
  }

  public long getMixId(RenvozaMix track) {
    return mixCache.insertMix(track);
  }

  @Override
  public void release() {
    // Only the download cache is cleared; the database and the shared page are kept.
    clearMap(downloader);
  }

  @Override
  public MediaSource.MediaResults<Album> searchAlbums(String query, int offset) {
    throw new UnsupportedOperationException();
  }

  @Override
  public MediaSource.MediaResults<Artist> searchArtists(String query, int offset) {
    throw new UnsupportedOperationException();
  }

  @Override
  public MediaSource.MediaResults<Playlist> searchPlaylists(String query, int offset) {
    throw new UnsupportedOperationException();
  }

  @Override
  public MediaSource.MediaResults<Track> searchTracks(String query, int offset) {
    throw new UnsupportedOperationException();
  }

  public boolean isMixCached(long mixId) {
    // This looks the mix up in the database and reports whether it exists.
    return mixCache.getMix(mixId) != null;
  }

  public void createMix2(RenvozaMix mix, String username, DownloadCallbacks callbacks) {
    RenvozaMixDist mixDist = new RenvozaMixDist.Builder()
        .setUsername(username)
        .setTags(mix.getServerTags() == null ? new ArrayList<String>() : mix.getServerTags())
        .setRenvozaMix(mix)
        .build();

    // The same hashed device id is used as the token for both getMixes and createMix.
    String token = session.hashedId();

    // The callback keeps this source, the mix and the caller's callbacks, so it can save the mix,
    // refresh the list and report progress once the server answers.
    CreateMixCallback createMixCallback = new CreateMixCallback(this, mix, callbacks);

    apiClient.getApiService().createMix(token, mixDist, createMixCallback);
  }

  /**
   * Removes the mix from the database.
   */
  public boolean deleteMix(long mixId) {
    return mixCache.deleteMix(mixId);
  }

  public long saveMix(RenvozaMix mix) {
    return mixCache.saveMix(mix);
  }

  class CreateMixCallback implements Callback<ResultUpload> {

    final RenvozaMixSource source;
    final RenvozaMix mix;
    final DownloadCallbacks callbacks;

    CreateMixCallback(RenvozaMixSource source, RenvozaMix mix, DownloadCallbacks callbacks) {
      this.source = source;
      this.mix = mix;
      this.callbacks = callbacks;
    }

    @Override
    public void success(ResultUpload result, Response response) {
      Log.d(TAG, "createMix success : " + response.getStatus());

      // The music directory path is only logged and plays no part in the upload.
      File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
      String path = music.getAbsolutePath();
      Log.d(TAG, "path : " + path);

      // The server id and share url are saved before either upload starts, so a refresh already
      // shows the mix as on the server.
      mix.setServerMixId(result.getMixId());
      mix.setServerShareUrl(result.getShareUrl());

      source.saveMix(mix);

      // Refreshes the shared page and the listeners with the newly saved server info.
      source.getTopTracks(0);

      File mixFile = new File(Uri.parse(mix.getDataUri()).getPath());
      File coverFile = null;
      // The cover is uploaded only when getCover(0, 0) returns a uri.
      if (mix.getCover(0, 0) != null) {
        coverFile = new File(Uri.parse(mix.getCover(0, 0)).getPath());
      }
      if (null != callbacks) {
        // The mix is created on the server; its upload starts now.
        callbacks.onUploadStarted();
      }
      // Spaces become underscores only in the name used for the MIME lookup; the file itself is
      // sent as it is, so "my mix.mp3" is looked up as "my_mix.mp3".
      String trackName = mixFile.getName().replaceAll(" ", "_");
      ProgressTypedFile file = new ProgressTypedFile(
          MimeUtils.getMimeTypeFromUrl(trackName), mixFile, callbacks);
      // The mix file goes to the upload url returned by the server, split into base url and
      // relative path, and its progress is reported through callbacks.
      source.apiClient.openFileServiceTwo(MixJsonCodec.baseUrl(result.getMixUploadUrl()))
          .uploadFile(MixJsonCodec.relativePath(result.getMixUploadUrl()),
          file, new MixUploadCallback(this));

      if (coverFile != null) {
        // The cover is always sent as image/jpeg, and its outcome is only logged, never reported
        // to callbacks.
        TypedFile cover = new TypedFile("image/jpeg", coverFile);
        source.apiClient.openFileServiceThree(MixJsonCodec.baseUrl(result.getCoverUploadUrl()))
            .uploadFile(MixJsonCodec.relativePath(result.getCoverUploadUrl()),
            cover, new Callback<Response>() {
          @Override
          public void success(Response o, Response response) {
            Log.d(TAG, "cover success : " + o.getStatus());
          }

          @Override
          public void failure(RetrofitError error) {
            Log.d(TAG, "cover failure : " + error.getLocalizedMessage());
          }
        });
      }
    }

    @Override
    public void failure(RetrofitError error) {
      // On this path the mix was never given server info, so nothing is saved or refreshed.
      Log.d(TAG, "createMix failure : " + error.getLocalizedMessage());
      if (null != callbacks) {
        // weird as it is, a DownloadHandle is passed to report the upload failure.
        DownloadHandle handle = new DownloadHandle() {};
        // Callers see a creation failure as onUploadFailed with an empty handle, and an upload
        // failure as onUploadFailed with an UploadFailure.
        callbacks.onUploadFailed(handle);
      }
    }

    class MixUploadCallback implements Callback<Response> {

      final CreateMixCallback createCallback;

      MixUploadCallback(CreateMixCallback createCallback) {
        this.createCallback = createCallback;
      }

      @Override
      public void success(Response mix, Response response) {
        Log.d(TAG, "mix success : " + mix.getStatus());
        // refresh the mix list
        createCallback.source.getTopTracks(0);
        // callbacks here is the enclosing CreateMixCallback's field.
        if (null != callbacks) {
          callbacks.onUploadFinished();
        }
      }

      @Override
      public void failure(RetrofitError error) {
        Log.d(TAG, "mix failure : " + error.getLocalizedMessage());
        // A failed file upload undoes the server info saved at creation, so the mix shows as local
        // only after the refresh.
        createCallback.mix.removeServerInfo();
        createCallback.source.saveMix(createCallback.mix);
        // refresh the mix list
        createCallback.source.getTopTracks(0);

        if (null != callbacks) {
          callbacks.onUploadFailed(new UploadFailure(this, error));
        }
      }

      class UploadFailure implements DownloadHandle {

        /**
         * The constructor keeps neither argument.
         */
        UploadFailure(MixUploadCallback callback, RetrofitError error) {
        }

      }
    }
  }
}
