/*
 * Routes a chosen track, or a list of tracks, either to the pending queue when dranera is running
 * or to a deck or the playback queue otherwise. Each path checks recording permission through
 * isRecordAllowed, which depends on the track's media source. A download-check path works out a
 * status code from the network and the user's preferences, then adds the track at once, asks for
 * confirmation, or shows a toast; every add it makes goes through addTrackFromLibrary. Other
 * helpers copy bundled assets into the cache to build local tracks, build sample lists, list
 * source ids and sort track lists in place.
 */
package app.mix.encoding;


import com.belberio.apps.renvoza.scratch.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import app.dranera.DraneraManager;
import app.dranera.QueueManager;
import app.dranera.TrackManager;
import app.listeners.PlaybackListener;
import app.local.model.LocalTrack;
import app.mix.model.MediaSource;
import app.mix.source.MediaLibrary;
import app.resources.AppSettings;
import app.resources.StringResources;
import app.util.AppUtils;
import app.util.PopupNavigator;
import app.util.PreferencesHelper;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.playlistmultisource.DjitPlaylistMultisource;
import com.belberio.android.sdk.multisource.playlistmultisource.djitplaylist.DjitTrack;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;
import com.renvoza.core.activities.library.AbstractLibraryActivity;
import com.renvoza.core.models.FakeLocalTrack;
import com.renvoza.core.models.SampleAdapterTrack;
import com.renvoza.core.ui.dialog.AddAllTracksDialog;
import com.renvoza.core.ui.dialog.AlertDialogFactory;
import com.renvoza.core.ui.dialog.ConfirmationDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Declares no fields and every method is static; each call reads the dranera, queue, track and
 * sound-system singletons afresh, so results follow their current state.
 */
public class TrackAddUtils {
  /**
   * With dranera running, the track goes to the pending queue unless it is already queued or
   * recording is on and its source forbids recording. Otherwise it is loaded on the free deck, and
   * the load status picks the outcome.
   */
  public static void addTrackFromLibrary(final AbstractLibraryActivity activity, Track track) {
    DraneraManager draneraManager = DraneraManager.getInstance(activity);
    if (draneraManager.isDraneraStarted()) {
      // A duplicate is rejected with a toast before any recording check, so an already queued
      // track never reaches the permission test.
      if (QueueManager.getInstance().containsTrack(track)) {
        Toast.makeText(
                activity,
                activity.getString(StringResources.dranera_toast_already_present),
                Toast.LENGTH_SHORT)
            .show();
      } else {
        List<SSTurntableInterface> listTurntableController =
            SSInterface.getInstance().getTurntableControllers();
        // Only the first turntable controller's recording flag counts; with no controllers the app
        // is treated as not recording.
        boolean isRecording =
            !listTurntableController.isEmpty() && listTurntableController.get(0).getIsRecording();
        MediaLibrary sources = AppSettings.getPlayerInstance();
        MediaSource source = sources.getSource(track.getSourceId());

        // Blocks only when recording and the source forbids it; e.g., while recording, a null
        // source makes isRecordAllowed false, so the track is refused unless it is a
        // FakeLocalTrack.
        if (isRecording && !isRecordAllowed(track, source)) {
          Toast.makeText(
                  activity.getApplicationContext(),
                  activity.getString(StringResources.copyright_restriction_message),
                  Toast.LENGTH_SHORT)
              .show();
        } else {
          QueueManager.getInstance().addPendingTrack(track);
          // The direct deck path below ends with the same -10 result, through setResult and
          // finish.
          activity.finishWithResult(-10);
        }
      }
      // Returning here keeps the deck-loading path from running as well while dranera is active.
      return;
    }

    // The free deck index is read at call time; any status other than 0 to 3 leaves the activity
    // open with no feedback.
    int loadStatus = TrackManager.getInstance(activity)
        .loadTrackOnDeck(AppSettings.getFreeDeckIndex(), track, false);
    switch (loadStatus) {
      case 0:
        activity.setResult(-10);
        activity.finish();
        break;
      case 3:
        // For status 3, only onPlay of the listener does anything: it opens the store page with
        // the "library" tag, and the other playback events are ignored.
        Dialog popup =
            AlertDialogFactory.createOneButtonDialog(
                0,
                StringResources.le_popup_title,
                activity.getString(StringResources.le_popup_description),
                android.R.string.ok,
                activity,
                new PlaybackListener() {
                  @Override public void onPlay() {
                    PopupNavigator.openStorePage(activity, "library");
                  }

                  @Override public void onPause() {
                    // do nothing
                  }

                  @Override public void onStop() {
                    // do nothing
                  }

                  @Override public void onSeek(int deckNumber) {
                    // do nothing
                  }

                  @Override public boolean handleCommand(String action) {
                    return false;
                  }
                });

        popup.show();
        break;
      case 1:
        PopupNavigator.showNoInternetDialog(activity, activity.getSupportFragmentManager());
        break;
      case 2:
        Toast.makeText(
                activity.getApplicationContext(),
                activity
                    .getString(
                        StringResources.copyright_restriction_message_add_to_queue_when_recording),
                Toast.LENGTH_SHORT)
            .show();
        break;
    }
  }

  /**
   * Add a track to the queue. If dranera is started, it will be added to pending tracks, otherwise
   * it will use the queue used for playback
   */
  public static void addTrackWithCallback(
      Context context, Track track, TrackAddCallback callback) {
    // Every permission input is computed up front, so the source lookup and the record check run
    // even when dranera is off and their results go unused.
    boolean draneraStarted = DraneraManager.getInstance(context).isDraneraStarted();
    List<SSTurntableInterface> listTurntableController =
        SSInterface.getInstance().getTurntableControllers();
    boolean isRecording =
        !listTurntableController.isEmpty() && listTurntableController.get(0).getIsRecording();
    MediaSource source = AppSettings.getPlayerInstance().getSource(track.getSourceId());
    boolean isRecordAllowed = isRecordAllowed(track, source);

    if (draneraStarted) {
      // No containsTrack check is made here, unlike addTrackFromLibrary.
      if ((!isRecording || isRecordAllowed)) {
        QueueManager.getInstance().addPendingTrack(track);
        if (callback != null) {
          // Callbacks run on the caller's thread.
          callback.onAdded();
        }
      } else if (callback != null) {
        callback.onRestricted();
      }
    } else if (QueueManager.getInstance().addToQueue(track) && callback != null) {
      callback.onAdded();
    }
  }

  /**
   * Add tracks to the queue. If dranera is started, they will be added to pending tracks, otherwise
   * a confirmation dialog is shown
   */
  public static void addTracksWithCallback(
      Activity activity, List<Track> trackList,
      TrackAddCallback callback, PlaybackListener playbackListener) {
    boolean draneraStarted = DraneraManager.getInstance(activity).isDraneraStarted();
    List<SSTurntableInterface> listTurntableController =
        SSInterface.getInstance().getTurntableControllers();
    boolean isRecording =
        !listTurntableController.isEmpty() && listTurntableController.get(0).getIsRecording();
    // One track whose source forbids recording makes the whole batch restricted, and none of the
    // list is added in that case.
    boolean allowedForRecording = allTracksRecordAllowed(trackList);

    if (draneraStarted) {
      if ((!isRecording || allowedForRecording)) {
        QueueManager.getInstance().addAllPendingTracks(trackList);
        if (callback != null) {
          // The pending add happens on the calling thread; only the callbacks are posted to the UI
          // thread through runOnUiThread.
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              callback.onAdded();
            }
          });
        }
      } else if (callback != null) {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            callback.onRestricted();
          }
        });
      }
    } else {
      // Await confirmation from user to add all tracks
      if (activity != null && !activity.isFinishing()) {
        // With dranera off nothing is queued here; the dialog receives the list, callback and
        // listener, and a finishing activity gets no dialog and no callback.
        AddAllTracksDialog.create(activity, trackList, callback, playbackListener).show();
      }
    }
  }

  /**
   * Returns false, and shows a toast, only when dranera is on and the source forbids recording.
   * The recording state itself is not checked here.
   */
  public static boolean canAddToQueue(Context context, Track track, MediaSource source,
      boolean isDraneRaStarted) {
    boolean allowed = true;
    // When the flag is false the method returns true without any lookup.
    if (isDraneRaStarted) {
      DraneraManager draneraManager = DraneraManager.getInstance(context);
      boolean recordAllowed =
          TrackAddUtils.isRecordAllowed(track, source);

      // Both the passed flag and the manager's live state must report dranera on before the toast
      // and the refusal.
      if (!recordAllowed && draneraManager.isDraneraStarted()) {
        Toast.makeText(context.getApplicationContext(), context.getResources().getString(
            StringResources.copyright_restriction_message_add_to_queue_when_recording),
            Toast.LENGTH_SHORT).show();
        allowed = false;
      }
    }
    return allowed;
  }

  public static boolean isAllowedForRecording(Track track, MediaSource source, boolean isRecording){
    // Not recording allows any track; e.g., isRecording false with a null source still returns
    // true.
    return !isRecording || TrackAddUtils.isRecordAllowed(track, source);
  }

  /**
   * Recording may start only when the deck tracks are valid and, with dranera on, when the track
   * manager reports no unvalidated tracks.
   */
  public static boolean canStartRecording(Context context) {
    DraneraManager draneraManager = DraneraManager.getInstance(context);
    TrackManager trackManager = TrackManager.getInstance(context);

    // The deck check runs first, so when both checks fail only its toast appears.
    if (!trackManager.areDeckTracksValid()) {
      Toast.makeText(context.getApplicationContext(), context.getResources().getString(
          StringResources.copyright_restriction_message),
          Toast.LENGTH_SHORT).show();
      return false;
    }

    if (draneraManager.isDraneraStarted() && trackManager.hasUnvalidatedTracks()) {
      Toast.makeText(context.getApplicationContext(), context.getResources().getString(
          StringResources.copyright_restriction_message_start_record_when_dranera_on),
          Toast.LENGTH_SHORT).show();
      return false;
    }

    return true;
  }

  /**
   * Works out the download status first, then adds at once, asks for confirmation, or only
   * explains why nothing is added.
   */
  public static void addTrackWithDownloadCheck(final AbstractLibraryActivity activity,
      final Track track) {
    int downloadStatus = getDownloadStatus(activity, track);

    switch (downloadStatus) {
      // Statuses 0, 1 and 4 need no confirmation and are added straight away.
      case 0:
      case 1:
      case 4:
        addTrackFromLibrary(activity, track);
        break;
      case 2:
        // For status 2, the positive button adds the track this once. The neutral button also adds
        // it and clears both MP3 Wi-Fi preferences, so later calls with otherwise unchanged state
        // get status 1 instead of 2 or 3. Cancelling adds nothing.
        ConfirmationDialogFragment mp3DialogFragment =
            ConfirmationDialogFragment.newInstanceWithNeutral(42,
                StringResources.dialog_download_mp3_wifi_title, android.R.string.ok,
                StringResources.cancel,
                StringResources.dialog_download_streaming_wifi_always,
                activity.getString(StringResources.dialog_download_mp3_wifi_content),
                null);
        mp3DialogFragment.setCallback(
            new ConfirmationDialogFragment.ConfirmationCallback() {
              @Override
              public void onPositiveClicked(int callbackParameter, Bundle args) {
                addTrackFromLibrary(activity, track);
              }

              @Override
              public void onNeutralClicked(int i, Bundle bundle) {
                addTrackFromLibrary(activity, track);
                PreferencesHelper.setMp3DownloadWifiOnly(activity, false);
                PreferencesHelper.setMp3WifiOnlyPopupEnabled(activity, false);
              }

              @Override
              public void onNegativeClicked(int callbackParameter, Bundle args) {
              }
            });
        mp3DialogFragment.show(activity.getSupportFragmentManager(), "");
        break;
      // Status 3 only informs the user; the track is not added.
      case 3:
        Toast.makeText(activity, activity.getString(StringResources.toast_download_mp3_wifi),
            Toast.LENGTH_SHORT).show();
        break;
      case 5:
        // Status 5 mirrors status 2 with the video preferences; clearing them through the neutral
        // callback turns later video statuses into 4.
        ConfirmationDialogFragment videoDialogFragment =
            ConfirmationDialogFragment.newInstanceWithOption(42,
                StringResources.dialog_download_video_wifi_title, android.R.string.ok,
                StringResources.cancel,
                activity.getString(StringResources.dialog_download_video_wifi_content),
                null, true);
        videoDialogFragment.setCallback(
            new ConfirmationDialogFragment.ConfirmationCallback() {
              @Override
              public void onPositiveClicked(int callbackParameter, Bundle args) {
                addTrackFromLibrary(activity, track);
              }

              @Override
              public void onNeutralClicked(int i, Bundle bundle) {
                addTrackFromLibrary(activity, track);
                PreferencesHelper.setVideoDownloadWifiOnly(activity, false);
                PreferencesHelper.setVideoWifiOnlyPopupEnabled(activity, false);
              }

              @Override
              public void onNegativeClicked(int callbackParameter, Bundle args) {

              }
            });
        videoDialogFragment.show(activity.getSupportFragmentManager(), "");
        break;
      // Status 6 only informs the user; the track is not added.
      case 6:
        Toast.makeText(activity, activity.getString(StringResources.toast_download_video_wifi),
            Toast.LENGTH_SHORT).show();
        break;
    }
  }

  public static void clearSampleCache(Context context) {
    // The application context is held weakly, so the background thread returns without doing
    // anything if it has already been collected.
    final WeakReference<Context> contextRef =
        new WeakReference<>(context.getApplicationContext());
    Thread cleanSamplesThread = new Thread(new Runnable() {
      @Override
      public void run() {
        Context context = contextRef.get();
        if (context == null) {
          return;
        }
        File[] listFile = context.getCacheDir().listFiles();
        for (int i = 0; i < listFile.length; i++) {
          // Any top-level cache entry whose path contains "sample" is deleted; delete results are
          // ignored and subdirectories are not walked.
          if (listFile[i].getPath().contains("sample")) {
            listFile[i].delete();
          }
        }
      }
    });
    // The method returns at once, so deletion finishes later on the new thread and callers cannot
    // wait for it.
    cleanSamplesThread.start();
  }

  /**
   * Both streams are closed only on the success path; any exception during the copy is printed and
   * the output file is deleted, so the caller can tell that the copy failed.
   */
  private static void copyStream(InputStream in, File outputFile) {
    try {
      OutputStream out = new FileOutputStream(outputFile);
      // Copies in 1024-byte chunks; the loop stops when read returns a non-positive count, which
      // for this non-empty buffer means end of stream.
      byte[] buffer = new byte[1024];
      int length;
      while ((length = in.read(buffer)) > 0) {
        out.write(buffer, 0, length);
      }
      out.close();
      in.close();
    } catch (Exception ex) {
      ex.printStackTrace();
      outputFile.delete();
    }
  }

  public static boolean containsDownloadableTrack(List<Track> trackList) {
    for (final Track track : trackList) {
      // Stops at the first downloadable track; an empty list returns false.
      if (isDownloadable(track)) {
        return true;
      }
    }

    return false;
  }

  public static File copyAssetToCache(Context context, String asset, String cacheSuffix)
      throws IOException {
    // will throw io exception if asset not found
    InputStream is = context.getAssets().open(asset);
    // The cache name is the suffix followed by "renvoza"; e.g., suffix "loop1" gives
    // "loop1renvoza". The asset name is not part of it, so callers need a distinct suffix per
    // asset.
    String filename = cacheSuffix + "renvoza";
    File outputFile = new File(context.getCacheDir(), filename);

    if (!outputFile.exists()) {
      // The file is created before the copy and copyStream deletes it on failure, so the exists
      // check after the copy is how a failed copy is detected and turned into an IOException.
      outputFile.createNewFile();
      copyStream(is, outputFile);
      if (!outputFile.exists()) {
        throw new IOException("Could not copy asset to cache: " + asset);
      }
    } else {
      // already cached: look the file up in the cache directory
      File listFile[] = context.getCacheDir().listFiles();
      for (int i = 0; i < listFile.length; i++) {
        if (listFile[i].getName().equalsIgnoreCase(filename)) {
          return listFile[i];
        }
      }
      throw new IllegalStateException("File already exists but can't find it");
    }
    return outputFile;
  }

  public static List<Integer> getAllowedSourceIds() {
    List<Integer> ids = new ArrayList<>();
    // Ids 2 and 3 come first, followed by every library source with an id of 100 or more, in
    // library order.
    ids.add(2);
    ids.add(3);
    for (MediaSource source : MediaLibrary.getInstance().getSources()) {
      if (source.getId() >= 100) {
        ids.add(source.getId());
      }
    }
    return ids;
  }

  public static List<Integer> getAllSourceIds() {
    List<Integer> ids = new ArrayList<>();
    ids.addAll(getAllowedSourceIds());
    // Allowed ids come first, then streaming ids; a library source with id 1000 would make 1000
    // appear twice, since no duplicate check is made.
    ids.addAll(getStreamingSourceIds());

    return ids;
  }

  public static List<Integer> getStreamingSourceIds() {
    List<Integer> ids = new ArrayList<>();
    ids.add(1000);
    return ids;
  }

  public static ArrayList<SampleAdapterTrack> getInstrumentalSamples() {
    ArrayList<SampleAdapterTrack> samples = new ArrayList<>();

    List<Track> mInstrumentalTracks = AppSettings.getRadioTracks();
    // Uses only the first radio track; the list must be non-empty, or get(0) throws
    // IndexOutOfBoundsException.
    samples.add(new SampleAdapterTrack(mInstrumentalTracks.get(0),
        SampleAdapterTrack.SampleType.INSTRUMENTAL, R.drawable.ic_cover_instru_1));

    return samples;
  }

  public static ArrayList<SampleAdapterTrack> getLoopSamples() {
    ArrayList<SampleAdapterTrack> samples = new ArrayList<>();

    List<Track> mLoopTracks = AppSettings.getPlaylistTracks();
    // Needs at least two playlist tracks; the first two get the two loop covers in order.
    samples.add(new SampleAdapterTrack(mLoopTracks.get(0), SampleAdapterTrack.SampleType.LOOPS,
        R.drawable.ic_cover_loop_1));
    samples.add(new SampleAdapterTrack(mLoopTracks.get(1), SampleAdapterTrack.SampleType.LOOPS,
        R.drawable.ic_cover_loop_2));

    return samples;
  }

  public static ArrayList<SampleAdapterTrack> getSampleTracks() {
    ArrayList<SampleAdapterTrack> samples = new ArrayList<>();

    List<Track> sampleTracks = AppSettings.getSearchTracks();
    // Needs at least two search tracks; the first two get the two sample covers in order.
    samples.add(new SampleAdapterTrack(sampleTracks.get(0), SampleAdapterTrack.SampleType.SAMPLE,
        R.drawable.ic_cover_sample_1));
    samples.add(new SampleAdapterTrack(sampleTracks.get(1), SampleAdapterTrack.SampleType.SAMPLE,
        R.drawable.ic_cover_sample_2));

    return samples;
  }

  public static Track createLocalTrack(Context context, long id, String assetsName,
      String namePrefix, String trackName, String trackArtist, String trackAlbum, int duration)
      throws IOException {
    LocalTrack track = new LocalTrack();

    // Any IOException from the asset copy propagates before the track is built.
    File trackFile = copyAssetToCache(context, assetsName, namePrefix);
    track.setTrackUrl(trackFile.getAbsolutePath());
    track.setTrackName(trackName);
    track.setTrackArtist(trackArtist);
    track.setTrackAlbum(trackAlbum);
    track.setTrackDuration(duration);
    // The methods above look sources up by this id, so recording permission for these tracks comes
    // from library source 0.
    track.setSourceId(0);
    track.setId(id);

    return track;
  }

  public static boolean isTrackPresentInSource(Track trackToCheck) {
    boolean isPresent = false;
    if (trackToCheck == null) {
      return false;
    }

    Track checkedTrack = trackToCheck;
    MediaSource source;
    // A DjitTrack is checked against its origin source rather than its own id, using a copy
    // rebuilt by the multisource's track builder.
    if (trackToCheck instanceof DjitTrack) {
      DjitPlaylistMultisource djitPlaylistMultisource =
          (DjitPlaylistMultisource) AppSettings.getPlayerInstance().getSource(10);

      MediaLibrary sources = AppSettings.getPlayerInstance();
      DjitTrack djitTrack = (DjitTrack) trackToCheck;
      source = sources.getSource(djitTrack.getOriginTrackSourceId());

      // Rebuild the track to look up in its origin source
      if (djitPlaylistMultisource == null) {
        return false;
      }
      checkedTrack =
          djitPlaylistMultisource.getDjitTrackBuilder().fromDjitTrack(djitTrack);
    } else {
      MediaLibrary sources = AppSettings.getPlayerInstance();
      source = sources.getSource(trackToCheck.getSourceId());
    }

    // A missing source yields false rather than an exception.
    if (source != null) {
      isPresent = source.isTrackPresent(checkedTrack);
    }

    return isPresent;
  }

  public static void sortByName(List<Track> trackList) {
    // Sorts the caller's list in place.
    Collections.sort(trackList, new Comparator<Track>() {
      @Override
      public int compare(Track track1, Track track2) {
        // Nulls and null names sort last, after all named tracks.
        String name1 = track1 == null ? null : track1.getTrackName();
        String name2 = track2 == null ? null : track2.getTrackName();
        if (name1 == null) {
          return name2 == null ? 0 : 1;
        }
        if (name2 == null) {
          return -1;
        }

        // Named tracks compare case-insensitively; e.g., "alpha" sorts before "Beta".
        return name1.compareToIgnoreCase(name2);
      }
    });
  }

  public static void sortByBpm(List<Track> trackList) {
    Collections.sort(trackList, new Comparator<Track>() {
      @Override
      public int compare(Track track1, Track track2) {
        // A null on either side compares equal to anything.
        if (track1 == null || track2 == null) {
          return 0;
        }

        // Higher BPM sorts first; e.g., 128 comes before 90.
        if (track1.getBPM() == track2.getBPM()) {
          return 0;
        } else if (track1.getBPM() > track2.getBPM()) {
          return -1;
        } else {
          return 1;
        }
      }
    });
  }

  public static void sortByDuration(List<Track> trackList) {
    Collections.sort(trackList, new Comparator<Track>() {
      @Override
      public int compare(Track track1, Track track2) {
        // A null on either side compares equal to anything.
        if (track1 == null || track2 == null) {
          return 0;
        }

        // Longer tracks sort first; e.g., a duration of 300 comes before 120.
        if (track1.getTrackDuration() == track2.getTrackDuration()) {
          return 0;
        } else if (track1.getTrackDuration() > track2.getTrackDuration()) {
          return -1;
        } else {
          return 1;
        }
      }
    });
  }

  /**
   * Returns 0 when the track is not downloadable. For a video track: 5 when off Wi-Fi with the
   * video popup enabled, 6 when off Wi-Fi with only the video Wi-Fi-only setting on, 4 otherwise.
   * For other downloadable tracks: 2 and 3 likewise from the MP3 settings, 1 otherwise.
   */
  public static int getDownloadStatus(Context context, Track track) {
    // All four preferences are read even for tracks that are not downloadable.
    boolean download_mp3_wifi_only = PreferencesHelper.isMp3DownloadWifiOnly(context);
    boolean display_mp3_wifi_only_popup = PreferencesHelper.isMp3WifiOnlyPopupEnabled(context);
    boolean download_video_wifi_only = PreferencesHelper.isVideoDownloadWifiOnly(context);
    boolean display_video_wifi_only_popup = PreferencesHelper.isVideoWifiOnlyPopupEnabled(context);

    if (!isDownloadable(track)) {
      return 0;
    } else if (isVideoType(track)) {
      // Being on Wi-Fi skips both video preferences; e.g., off Wi-Fi with Wi-Fi-only off and the
      // popup off still gives 4.
      if (!AppUtils.isWifiConnected(context)
          && (download_video_wifi_only || display_video_wifi_only_popup)) {
        return (display_video_wifi_only_popup) ? 5 : 6;
      }
      return 4;
    } else if (!AppUtils.isWifiConnected(context)
        && (download_mp3_wifi_only || display_mp3_wifi_only_popup)) {
      return (display_mp3_wifi_only_popup) ? 2 : 3;
    } else {
      return 1;
    }
  }

  public static boolean allTracksRecordAllowed(List<Track> trackList) {
    // Sources are cached per id, so many tracks from one source need a single lookup; a null
    // result is stored but reads back as absent, so it is looked up again.
    HashMap<Integer, MediaSource> cachedSources = new HashMap<Integer, MediaSource>();

    for (Track track : trackList) {
      MediaSource source = cachedSources.get(track.getSourceId());
      if (source == null) {
        source = AppSettings.getPlayerInstance().getSource(track.getSourceId());
        cachedSources.put(track.getSourceId(), source);
      }
      if (!isRecordAllowed(track, source)) {
        // The first forbidden track ends the scan; an empty list returns true.
        return false;
      }
    }

    return true;
  }

  public static boolean isVideoType(Track track) {
    int type = track.getDataType();

    // A DjitTrack is classified by its origin data type instead of its own.
    if (track instanceof DjitTrack) {
      type = ((DjitTrack) track).getOriginTrackDataType();
    }

    return type == 200 || type == 400
        || type == 500 || type == 800
        || type == 900;
  }

  public static boolean isRecordAllowed(Track track, MediaSource source) {
    // A FakeLocalTrack is allowed before the source is consulted, so it passes even with a null
    // source.
    if (track instanceof FakeLocalTrack) {
      return true;
    }

    if (source == null) {
      return false;
    }

    return source.recordAllowed();
  }

  public static boolean isDownloadable(Track track) {
    // Video types and the streaming type both count as downloadable.
    return isVideoType(track) || isStreamingTrack(track);
  }

  public static boolean isStreamingTrack(Track track) {
    int type = track.getDataType();
    // A DjitTrack is classified by its origin data type instead of its own.
    if (track instanceof DjitTrack) {
      type = ((DjitTrack) track).getOriginTrackDataType();
    }

    return type == 1000;
  }

  /**
   * onRestricted fires only when dranera is on and recording blocks the add; addTrackWithCallback
   * calls back on the caller's thread, while addTracksWithCallback posts to the UI thread.
   */
  public interface TrackAddCallback {
    void onRestricted();

    void onAdded();
  }
}
