/*
 * Relays handheld playback, queue, session and record state to a paired wearable over the Wearable
 * Data Layer. Static helpers pack values into intents for this service. onHandleIntent takes them
 * one at a time on the IntentService worker thread and drops each one until the sound system has
 * started. It then routes each action to a builder that writes an urgent data item at a fixed
 * path, deletes the playback-state items, or queues a one-slot text message. Data items go through
 * sendDataItem, which reconnects the shared GoogleApiClient if needed and disconnects it when the
 * put result arrives. Messages need a node id from a capability lookup that each connection
 * starts, so record and close commands wait in pendingPath and pendingMessage until a node is
 * known.
 */
package com.renvoza.core.wear;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.belberio.android.sdk.coverart.CoverArtManager;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSLifeCycleManager;
import app.dranera.DraneraManager;
import app.dranera.TrackManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.belberio.android.sdk.multisource.datamodels.Track;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The service is also its own connection callback, so every connect or reconnect of apiClient
 * starts a new capability lookup through onConnected.
 */
public class WearableDataSyncService extends IntentService implements GoogleApiClient.ConnectionCallbacks {

  /**
   * Used both as the log tag and, through the constructor, as the name of the IntentService worker
   * thread.
   */
  private static final String WEARABLE_DATA_TAG = "WearableDataSync";
  /**
   * Intent actions that onHandleIntent understands. Any other action makes it throw
   * IllegalArgumentException, so a new action needs both a constant here and a case in the switch.
   */
  private static final String ACTION_INVALIDATE_PLAYBACK_STATE =
      "WearableDataSyncService.Action.ACTION_INVALIDATE_PLAYBACK_STATE";
  private static final String ACTION_REMOVE_PLAYBACK_STATE =
      "WearableDataSyncService.Action.ACTION_REMOVE_PLAYBACK_STATE";
  private static final String ACTION_START_RECORD = "WearableDataSyncService.Action.ACTION_START_RECORD";
  private static final String ACTION_STOP_RECORD = "WearableDataSyncService.Action.ACTION_STOP_RECORD";
  private static final String ACTION_RECORD_VALIDATED = "WearableDataSyncService.Action.ACTION_RECORD_VALIDATED";
  private static final String ACTION_START_DRANERA = "WearableDataSyncService.Action.ACTION_START_DRANERA";
  private static final String ACTION_MASTER_DECK = "WearableDataSyncService.Action.ACTION_MASTER_DECK";
  private static final String ACTION_STOP_DRANERA = "WearableDataSyncService.Action.ACTION_STOP_DRANERA";
  private static final String ACTION_PLAY_DRANERA = "WearableDataSyncService.Action.ACTION_PLAY_DRANERA";
  private static final String ACTION_PAUSE_DRANERA = "WearableDataSyncService.Action.ACTION_PAUSE_DRANERA";
  private static final String ACTION_GET_ALL_VALUES = "WearableDataSyncService.Action.ACTION_GET_ALL_VALUES";
  private static final String ACTION_LOAD_NEW_MUSIC = "WearableDataSyncService.Action.ACTION_LOAD_NEW_MUSIC";
  private static final String ACTION_CLOSE_HANDHELD_APP = "WearableDataSyncService.Action.ACTION_CLOSE_HANDHELD_APP";
  private static final String ACTION_NEW_BPM = "WearableDataSyncService.Action.ACTION_NEW_BPM";
  private static final String ACTION_START_SYNC = "WearableDataSyncService.Action.ACTION_START_SYNC";
  private static final String ACTION_STOP_SYNC = "WearableDataSyncService.Action.ACTION_STOP_SYNC";
  private static final String ACTION_SYNC_ENABLE = "WearableDataSyncService.Action.ACTION_SYNC_ENABLE";
  private static final String ACTION_SYNC_NOT_ENABLE = "WearableDataSyncService.Action.ACTION_SYNC_NOT_ENABLE";
  private static final String ACTION_CURRENT_TIME = "WearableDataSyncService.Action.ACTION_CURRENT_TIME";
  private static final String ACTION_NEW_CURRENT_TIME = "WearableDataSyncService.Action.ACTION_NEW_CURRENT_TIME";
  private static final String ADD_MUSIC_TO_QUEUE = "WearableDataSyncService.Action.ACTION_ADD_MUSIC_TO_QUEUE";
  private static final String ACTION_REMOVE_MUSIC_TO_QUEUE = "WearableDataSyncService.Action.ACTION_REMOVE_MUSIC_TO_QUEUE";

  /**
   * Keys for intent extras. Several of them (set duration, queue arrays, master deck, current
   * time, dranera flags) are reused unchanged as DataMap keys, so the wearable side reads the same
   * strings.
   */
  private static final String WEARABLE_DECK = "wearable_deck";
  private static final String DRANERA_CURRENT_TIME = "wearable_dranera_current_time";
  private static final String WEARABLE_MUSIC_TITLE_QUEUE = "wearable_music_title_queue";
  private static final String WEARABLE_MUSIC_ARTIST_QUEUE = "wearable_music_artist_queue";
  private static final String WEARABLE_MUSIC_DURATION_QUEUE = "wearable_music_duration_queue";
  private static final String WEARABLE_MUSIC_BPM_QUEUE = "wearable_music_bpm_queue";
  private static final String WEARABLE_MUSIC_ID = "wearable_music_id";
  private static final String WEARABLE_POSITION_MUSIC_IN_QUEUE = "wearable_position_music_in_queue";
  private static final String WEARABLE_ID_MUSIC_IN_QUEUE = "wearable_id_music_in_queue";
  private static final String WEARABLE_PITCH_VALUE = "wearable_pitch_value";
  private static final String WEARABLE_MASTER_DECK = "wearable_master_deck";
  private static final String WEARABLE_SET_DURATION = "wearable_set_duration";
  private static final String WEARABLE_MUSIC_PLAYED = "wearable_music_played";
  private static final String DRANERA_IS_PLAYING = "wearable_is_playing";
  private static final String DRANERA_IS_DRANERA_ON = "wearable_is_dranera_on";
  private static final String DRANERA_IS_DRANERA_PLAYING = "wearable_is_dranera_playing";
  private static final String DRANERA_IS_DECKA_PLAYING = "wearable_is_playing_deck_a";
  private static final String DRANERA_IS_DECKB_PLAYING = "wearable_is_playing_deck_b";

  /**
   * Capability looked up in requestCapability. Only reachable nodes that advertise it can become
   * nodeId.
   */
  private static final String CAPABILITY_RENVOZA_COMMANDS = "renvoza_commands";

  /**
   * RECORD_COMMAND_PATH and CLOSE_APP_COMMAND are used as message paths and the rest as data item
   * paths. A put replaces the item at its path, so additions and removals on QUEUE_COMMAND
   * overwrite each other and are told apart only by their keys.
   */
  private static final String PLAYBACK_STATE_PATH = "/playback-state";
  private static final String LOAD_MUSIC_COMMAND = "/load-music-command";
  private static final String RECORD_COMMAND_PATH = "/record-command";
  private static final String CLOSE_APP_COMMAND = "/close-app-command";
  private static final String NEW_BPM_COMMAND = "/new-bpm-command";
  private static final String SYNC_COMMAND = "/sync-command";
  private static final String DRANERA_COMMAND = "/dranera-command";
  private static final String NEW_CURRENT_TIME_COMMAND = "/new-current-time-command";
  private static final String SYNC_ENABLE_COMMAND = "/sync-enable-command";
  private static final String RESPONDS_ALL_VALUES_COMMAND_PATH = "/responds-all-values-command";
  private static final String DRANERA_STATE_COMMAND = "/dranera-state-command";
  private static final String MASTER_DECK_COMMAND_PATH = "/master-deck-command";
  private static final String QUEUE_COMMAND = "/queue-command";
  private static final String NEW_CURRENT_TIME = "/current-time-command";

  /**
   * Keys inside the data maps. Several builders add timestamp so that a repeated put with
   * otherwise equal contents still differs from the stored item and is delivered as a change.
   */
  private static final String DATA_MAP_KEY_ARTIST = "artist";
  private static final String DATA_MAP_KEY_TITLE = "title";
  private static final String DATA_MAP_KEY_ALBUM = "album";
  private static final String DATA_MAP_KEY_BPM = "bpmValue";
  private static final String DATA_MAP_KEY_DURATION = "duration";
  private static final String DATA_MAP_KEY_PROGRESS = "progress";
  private static final String DATA_MAP_KEY_DECK = "deck";
  private static final String DATA_MAP_KEY_COVER = "cover";
  private static final String DATA_MAP_KEY_IS_PLAYING = "isPlaying";
  private static final String DATA_MAP_KEY_TIMESTAMP = "timestamp";
  private static final String DATA_MAP_KEY_CURRENT_TIME = "currentTime";
  private static final String DRANERA_ACTION_PLAY = "draneraPlayOrPause";
  private static final String WEARABLE_MUSIC_ADDED_TO_QUEUE = "musicAddedToQueue";
  private static final String WEARABLE_ID_MUSIC_REMOVED = "idMusicRemoved";
  private static final String WEARABLE_IS_SYNC_ENABLE = "isSyncEnable";
  private static final String WEARABLE_IS_SYNCHRO = "isSync";
  private static final String DRANERA_SESSION_IS_RUNNING = "isDraneraRunning";

  /**
   * Separate cover keys for decks 0 and 1, because sendAllValues attaches both covers to a single
   * item.
   */
  private static final String DATA_MAP_KEY_DECK_A_COVER_ASSET = "cover_deck_a";
  private static final String DATA_MAP_KEY_DECK_B_COVER_ASSET = "cover_deck_b";

  /**
   * Both prefixes go out on RECORD_COMMAND_PATH, and only the prefix tells a record state from a
   * validation. A validation always carries true.
   */
  private static final String PENDING_MESSAGE_KEY_IS_RECORDING = "isRecording";
  private static final String PENDING_MESSAGE_KEY_IS_RECORDING_VALIDATED = "isRecordValidated";

  //Cover size in case of wearable
  private static final int WEARABLE_COVER_WIDTH = 250;
  /**
   * Both dimensions go to getCoverUrl and to Glide's decode target, so the requested URL and the
   * decoded bitmap use the same 250 by 250 size.
   */
  private static final int WEARABLE_COVER_HEIGHT = 250;

  /**
   * One-slot outbox for a message that is waiting for nodeId, so a newer record or close command
   * overwrites an unsent one. For example, setRecording(true) followed by setRecording(false)
   * before any node is found sends only "isRecording:false". It is touched only inside
   * synchronized methods, because both the worker thread and the capability callback reach it.
   */
  private String pendingPath;
  private String pendingMessage;

  /**
   * Created and connected in onCreate. It is disconnected after each data item result and after
   * removePlaybackState, and ensureConnected connects it again before the next send.
   */
  private GoogleApiClient apiClient;

  /**
   * Id of the node picked from the last successful capability result. It is null until then, and a
   * later lookup that finds no node sets it back to null, which holds pending messages back again.
   */
  private String nodeId;

  /**
   * Handled by sendDeckCurrentTime on NEW_CURRENT_TIME_COMMAND, with deck and time passed through
   * unchanged.
   */
  public static void sendNewCurrentTimeIntent(Context context, int deck, int currentTime) {
    checkContext(context);
    Intent intent = new Intent(context, WearableDataSyncService.class);
    intent.setAction(ACTION_NEW_CURRENT_TIME);
    intent.putExtra(WEARABLE_DECK, deck);
    intent.putExtra(DRANERA_CURRENT_TIME, currentTime);
    context.startService(intent);
  }

  public static void notifyCurrentTime(Context context, int deck, int progressTime) {
    return;
  }

  /**
   * Wraps the track in a one-element list so that single adds and batch adds produce the same
   * parallel-array intent.
   */
  public static void addTrackToQueue(Context context, Track trackAdded, int deck) {
    List<Track> tracksToAdd = new ArrayList<>();
    tracksToAdd.add(trackAdded);
    addTracksToQueue(context, tracksToAdd, deck);
  }

  /**
   * Splits the tracks into five index-aligned arrays, so entry i of each array belongs to
   * trackList.get(i); an empty list sends zero-length arrays. The deck argument is stored under
   * the queue-position key, and sendQueue forwards it as it is.
   */
  public static void addTracksToQueue(Context context, List<Track> trackList, int deck) {
    checkContext(context);
    Intent intent = new Intent(context, WearableDataSyncService.class);
    intent.setAction(ADD_MUSIC_TO_QUEUE);

    int size = trackList.size();
    String[] dataIdArray = new String[size];
    String[] trackTitleArray = new String[size];
    String[] trackArtistArray = new String[size];
    long[] trackDurationArray = new long[size];
    float[] bpmArray = new float[size];

    for (int i=0; i<size; i++) {
      Track track = trackList.get(i);
      dataIdArray[i] = track.getDataId();
      trackTitleArray[i] = track.getTrackName();
      trackArtistArray[i] = track.getTrackArtist();
      trackDurationArray[i] = track.getTrackDuration();
      bpmArray[i] = track.getBPM();
    }

    intent.putExtra(WEARABLE_MUSIC_TITLE_QUEUE, trackTitleArray);
    intent.putExtra(WEARABLE_MUSIC_ARTIST_QUEUE, trackArtistArray);
    intent.putExtra(WEARABLE_MUSIC_DURATION_QUEUE, trackDurationArray);
    intent.putExtra(WEARABLE_MUSIC_BPM_QUEUE, bpmArray);
    intent.putExtra(WEARABLE_MUSIC_ID, dataIdArray);
    intent.putExtra(WEARABLE_POSITION_MUSIC_IN_QUEUE, deck);
    context.startService(intent);
  }

  public static void sendNoOpCommand(Context context) {
    return;
  }

  public static void sendNoOpStart(Context context) {
    return;
  }

  /**
   * sendQueueRemoval puts this id on the queue path together with a timestamp.
   */
  public static void sendRemoveQueueIntent(Context context, String idMusicToRemove) {
    checkContext(context);
    Intent intent = new Intent(context, WearableDataSyncService.class);
    intent.setAction(ACTION_REMOVE_MUSIC_TO_QUEUE);
    intent.putExtra(WEARABLE_ID_MUSIC_IN_QUEUE, idMusicToRemove);
    context.startService(intent);
  }

  /**
   * Ends up as the message "isRecordValidated:true" on the record path once a node is known.
   */
  public static void sendRecordValidated(Context context) {
    sendAction(context, ACTION_RECORD_VALIDATED);
  }

  public static void sendNoOpRecording(Context context, boolean isRecording) {
    return;
  }

  /**
   * The five arrays must be index-aligned like those from addTracksToQueue. sendDraneraCommand
   * copies them only when the title array is present, so null titles drop the whole queue from the
   * item.
   */
  public static void startDranera(Context context, int currentTime, int deck, String[] trackTitleArray, String[] trackArtistArray, long[] trackDurationArray, float[] bpmArray, String[] dataIdArray) {
    checkContext(context);
    Intent intent = new Intent(context, WearableDataSyncService.class);
    intent.setAction(ACTION_START_DRANERA);
    intent.putExtra(DRANERA_CURRENT_TIME, currentTime);
    intent.putExtra(WEARABLE_DECK, deck);

    intent.putExtra(WEARABLE_MUSIC_TITLE_QUEUE, trackTitleArray);
    intent.putExtra(WEARABLE_MUSIC_ARTIST_QUEUE, trackArtistArray);
    intent.putExtra(WEARABLE_MUSIC_DURATION_QUEUE, trackDurationArray);
    intent.putExtra(WEARABLE_MUSIC_BPM_QUEUE, bpmArray);
    intent.putExtra(WEARABLE_MUSIC_ID, dataIdArray);

    context.startService(intent);
  }

  /**
   * The intent carries no extras, so sendDraneraCommand sends a stop item with its defaults:
   * current time 0 and deck 0.
   */
  public static void sendStopDranera(Context context) {
    sendAction(context, ACTION_STOP_DRANERA);
    return;
  }

  /**
   * Rejects a null context only on Lollipop and later. On earlier versions the check passes and
   * the null goes on to the Intent constructor.
   */
  private static void checkContext(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context == null) {
      throw new IllegalArgumentException("Context cannot be null");
    }
  }

  /**
   * Common path for senders that need only an action. The intent carries no extras, so the handler
   * uses its defaults.
   */
  private static void sendAction(Context context, String action) {
    checkContext(context);
    Intent intent = new Intent(context, WearableDataSyncService.class);
    intent.setAction(action);
    context.startService(intent);
  }

  /**
   * IntentService uses this name for its single worker thread.
   */
  public WearableDataSyncService() {
    super(WEARABLE_DATA_TAG);
  }

  /**
   * Connecting is asynchronous, and onConnected then starts the capability lookup. Until then,
   * data item sends call ensureConnected, which leaves a connect in progress alone, and messages
   * wait in the pending slot.
   */
  @Override
  public void onCreate() {
    super.onCreate();
    apiClient = new GoogleApiClient.Builder(this)
        .addApi(Wearable.API)
        .addConnectionCallbacks(this)
        .build();
    apiClient.connect();
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // A null intent is dropped with no reply, and nothing is kept for a later retry.
    if (intent == null) {
      return;
    }
    //Do nothing if the sound system is not started yet
    SSLifeCycleManager soundSystemLifeCycleManager = SSLifeCycleManager.getInstance();
    // This check comes before the action is read, so in this window even removal of the playback
    // state and close commands are lost rather than delayed.
    if (!soundSystemLifeCycleManager.getIsSoundSystemStarted()) {
      return;
    }
    final String action = intent.getAction();
    // Intents are handled one at a time, so blocking work in a case delays every later intent.
    // That means up to two seconds per cover download and up to five seconds for the removal.
    switch (action) {
      case ACTION_INVALIDATE_PLAYBACK_STATE: {
        // -1 asks sendPlaybackState for the primary deck, and while dranera runs the deck is
        // replaced anyway.
        int deck = intent.getIntExtra(WEARABLE_DECK, -1);
        sendPlaybackState(PLAYBACK_STATE_PATH, deck);
        break;
      }
      case ACTION_REMOVE_PLAYBACK_STATE: {
        removePlaybackState();
        break;
      }
      case ACTION_START_RECORD: {
        setRecording(true);
        break;
      }
      case ACTION_STOP_RECORD: {
        setRecording(false);
        break;
      }
      case ACTION_RECORD_VALIDATED: {
        setRecordValidated();
        break;
      }
      case ACTION_START_DRANERA: {
        sendDraneraCommand(true, intent);
        break;
      }
      case ACTION_STOP_DRANERA: {
        sendDraneraCommand(false, intent);
        break;
      }
      case ACTION_PLAY_DRANERA: {
        sendDraneraPlayPause(true);
        break;
      }
      case ACTION_PAUSE_DRANERA: {
        sendDraneraPlayPause(false);
        break;
      }
      case ACTION_LOAD_NEW_MUSIC: {
        // -1 makes sendLoadMusic use the primary deck.
        int deck = intent.getIntExtra(WEARABLE_DECK, -1);
        sendLoadMusic(LOAD_MUSIC_COMMAND, deck);
        break;
      }
      case ACTION_CLOSE_HANDHELD_APP: {
        setCloseApp();
        break;
      }
      case ACTION_NEW_BPM: {
        // Missing extras give bpm 0 and deck 0 here, unlike the -1 deck default of other cases.
        float bpmValue = intent.getFloatExtra(WEARABLE_PITCH_VALUE, 0);
        int deck = intent.getIntExtra(WEARABLE_DECK, 0);
        sendNewBpm(deck, bpmValue);
        break;
      }
      case ACTION_START_SYNC: {
        // Start sends the pitch extra, or 0 when it is absent; stop always sends -1.
        float bpmValue = intent.getFloatExtra(WEARABLE_PITCH_VALUE, 0);
        sendSync(true, bpmValue);
        break;
      }
      case ACTION_STOP_SYNC: {
        sendSync(false, -1);
        break;
      }
      case ACTION_SYNC_ENABLE: {
        // Enable falls back to -1 when no pitch extra is present; disable always sends -1.
        float bpmValue = intent.getFloatExtra(WEARABLE_PITCH_VALUE, -1);
        sendSyncEnable(true, bpmValue);
        break;
      }
      case ACTION_SYNC_NOT_ENABLE: {
        sendSyncEnable(false, -1);
        break;
      }
      case ADD_MUSIC_TO_QUEUE: {
        sendQueue(intent);
        break;
      }
      case ACTION_REMOVE_MUSIC_TO_QUEUE: {
        String idMusicRemoved = intent.getStringExtra(WEARABLE_ID_MUSIC_IN_QUEUE);
        sendQueueRemoval(idMusicRemoved);
        break;
      }
      case ACTION_GET_ALL_VALUES: {
        sendAllValues(intent);
        break;
      }
      case ACTION_MASTER_DECK: {
        // When the extra is missing, -1 is forwarded unchanged to the master-deck item.
        sendMasterDeck(intent.getIntExtra(WEARABLE_MASTER_DECK, -1));
        break;
      }
      case ACTION_CURRENT_TIME: {
        // The argument order differs from the next case: sendCurrentTime takes the time first,
        // defaults the deck to 0, and writes to NEW_CURRENT_TIME, not NEW_CURRENT_TIME_COMMAND.
        sendCurrentTime(intent.getIntExtra(DRANERA_CURRENT_TIME, 0), intent.getIntExtra(WEARABLE_DECK, 0));
        break;
      }
      case ACTION_NEW_CURRENT_TIME: {
        // Here the deck defaults to -1 and is sent unchanged, with no primary-deck lookup.
        sendDeckCurrentTime(intent.getIntExtra(WEARABLE_DECK, -1), intent.getIntExtra(DRANERA_CURRENT_TIME, 0));
        break;
      }
      default:
        // An unknown action throws on the worker thread instead of being ignored.
        throw new IllegalArgumentException("Unsupported action. Found: " + action);
    }
  }

  /**
   * setUrgent asks the Data Layer to deliver the item at once instead of batching it. Every
   * builder below sets it, and each one starts from a fresh DataMap that holds only the keys it
   * puts.
   */
  private void sendMasterDeck(int deck) {
    PutDataMapRequest dataMap = PutDataMapRequest.create(MASTER_DECK_COMMAND_PATH);
    dataMap.setUrgent();
    dataMap.getDataMap().putInt(DATA_MAP_KEY_DECK, deck);
    sendDataItem(dataMap);
  }

  /**
   * Play and pause share one key on the dranera-state path, and only its boolean value tells them
   * apart.
   */
  private void sendDraneraPlayPause(boolean isPlayingOrPause) {
    PutDataMapRequest dataMap = PutDataMapRequest.create(DRANERA_STATE_COMMAND);
    dataMap.setUrgent();
    dataMap.getDataMap().putBoolean(DRANERA_ACTION_PLAY, isPlayingOrPause);
    sendDataItem(dataMap);
  }

  /**
   * deck may be -1 here when the intent had no deck extra.
   */
  private void sendDeckCurrentTime(int deck, int currentTime) {
    PutDataMapRequest dataMap = PutDataMapRequest.create(NEW_CURRENT_TIME_COMMAND);
    dataMap.setUrgent();
    dataMap.getDataMap().putInt(DATA_MAP_KEY_DECK, deck);
    dataMap.getDataMap().putInt(DATA_MAP_KEY_CURRENT_TIME, currentTime);
    sendDataItem(dataMap);
  }

  /**
   * The send time goes next to currentTime, so sending the same time and deck again still changes
   * the item.
   */
  private void sendCurrentTime(int currentTime, int deck) {
    PutDataMapRequest dataMap = PutDataMapRequest.create(NEW_CURRENT_TIME);
    dataMap.setUrgent();
    dataMap.getDataMap().putInt(DATA_MAP_KEY_CURRENT_TIME, currentTime);
    dataMap.getDataMap().putInt(DATA_MAP_KEY_DECK, deck);
    dataMap.getDataMap().putLong(DATA_MAP_KEY_TIMESTAMP, System.currentTimeMillis());
    sendDataItem(dataMap);
  }

  /**
   * Copies a state snapshot supplied entirely by the caller's intent into one item, then adds
   * covers for decks 0 and 1 from TrackManager. The playing array must hold at least two entries,
   * index 0 for deck A and index 1 for deck B, for the reads below. Missing scalar extras fall
   * back to 0 or false.
   */
  private void sendAllValues(Intent intent) {
    int setDurationMs = intent.getIntExtra(WEARABLE_SET_DURATION, 0);
    int currentPlaylistPosition = intent.getIntExtra(WEARABLE_MUSIC_PLAYED, 0);
    String[] trackIdArray = intent.getStringArrayExtra(WEARABLE_MUSIC_ID);
    String[] trackTitleArray = intent.getStringArrayExtra(WEARABLE_MUSIC_TITLE_QUEUE);
    String[] trackArtistArray = intent.getStringArrayExtra(WEARABLE_MUSIC_ARTIST_QUEUE);
    long[] trackDurationArray = intent.getLongArrayExtra(WEARABLE_MUSIC_DURATION_QUEUE);
    float[] bpmArray = intent.getFloatArrayExtra(WEARABLE_MUSIC_BPM_QUEUE);
    long[] currentTimeArray = intent.getLongArrayExtra(DRANERA_CURRENT_TIME);
    boolean[] isPlayingArray = intent.getBooleanArrayExtra(DRANERA_IS_PLAYING);
    boolean isDraneraOn = intent.getBooleanExtra(DRANERA_IS_DRANERA_ON, false);
    boolean isDraneraPlaying = intent.getBooleanExtra(DRANERA_IS_DRANERA_PLAYING, false);
    int masterDeck = intent.getIntExtra(WEARABLE_MASTER_DECK, 0);

    PutDataMapRequest dataMap = PutDataMapRequest.create(RESPONDS_ALL_VALUES_COMMAND_PATH);
    dataMap.setUrgent();
    dataMap.getDataMap().putInt(WEARABLE_SET_DURATION, setDurationMs);
    dataMap.getDataMap().putStringArray(WEARABLE_MUSIC_ID, trackIdArray);
    dataMap.getDataMap().putInt(WEARABLE_MUSIC_PLAYED, currentPlaylistPosition);
    dataMap.getDataMap().putStringArray(WEARABLE_MUSIC_TITLE_QUEUE, trackTitleArray);
    dataMap.getDataMap().putStringArray(WEARABLE_MUSIC_ARTIST_QUEUE, trackArtistArray);
    dataMap.getDataMap().putLongArray(WEARABLE_MUSIC_DURATION_QUEUE, trackDurationArray);
    dataMap.getDataMap().putFloatArray(WEARABLE_MUSIC_BPM_QUEUE, bpmArray);
    dataMap.getDataMap().putLongArray(DRANERA_CURRENT_TIME, currentTimeArray);
    dataMap.getDataMap().putBoolean(DRANERA_IS_DECKA_PLAYING, isPlayingArray[0]);
    dataMap.getDataMap().putBoolean(DRANERA_IS_DECKB_PLAYING, isPlayingArray[1]);
    dataMap.getDataMap().putBoolean(DRANERA_IS_DRANERA_ON, isDraneraOn);
    dataMap.getDataMap().putBoolean(DRANERA_IS_DRANERA_PLAYING, isDraneraPlaying);
    dataMap.getDataMap().putInt(WEARABLE_MASTER_DECK, masterDeck);
    dataMap.getDataMap().putLong(DATA_MAP_KEY_TIMESTAMP, System.currentTimeMillis());

    // The covers come from the tracks TrackManager holds now, not from the intent. Each cover can
    // block for up to two seconds in putCoverAsset, so this reply can take about four seconds.
    TrackManager trackLibrary = TrackManager.getInstance(getApplicationContext());
    Track trackDeckA = trackLibrary.getTrack(0);
    Track trackDeckB = trackLibrary.getTrack(1);
    putCoverArt(dataMap.getDataMap(), trackDeckA, DATA_MAP_KEY_DECK_A_COVER_ASSET);
    putCoverArt(dataMap.getDataMap(), trackDeckB, DATA_MAP_KEY_DECK_B_COVER_ASSET);

    sendDataItem(dataMap);
  }

  /**
   * A null track or a null cover URL skips putCoverAsset entirely, so the key is never set on this
   * fresh map. The parameter name aside, this is used for both decks.
   */
  private void putCoverArt(DataMap dataMap, Track trackDeckA, String coverKey) {
    if (trackDeckA != null) {
      String songCover = CoverArtManager.getInstance(WearableDataSyncService.this).getCoverUrl(trackDeckA,
          WEARABLE_COVER_WIDTH,
          WEARABLE_COVER_HEIGHT);
      if (songCover != null) {
        putCoverAsset(dataMap, coverKey, songCover);
      }
    }
  }

  /**
   * Downloads the cover through Glide at 250 by 250, waits at most two seconds, and stores it
   * under the key as a PNG asset. Each handled failure removes the key: a null URL, a null or
   * recycled bitmap, a failed encoding, an interruption, a load error or a timeout. It blocks, so
   * it must run on the worker thread, not the main thread.
   */
  private void putCoverAsset(DataMap dataMap, String coverAssetKey, String songCover) {
    if (songCover == null) {
      dataMap.remove(coverAssetKey);
      return;
    }

    com.bumptech.glide.request.FutureTarget<Bitmap> futureTarget =
        Glide.with(this)
           .load(songCover)
           .asBitmap()
           .into(WEARABLE_COVER_WIDTH, WEARABLE_COVER_HEIGHT);
    try {
      long timeout = 2; // in seconds
      Bitmap bitmap = futureTarget.get(timeout, TimeUnit.SECONDS);
      if (bitmap != null && !bitmap.isRecycled()) {
        Asset asset = bitmapToAsset(bitmap);
        if (asset != null) {
          dataMap.putAsset(coverAssetKey, asset);
        }
        else {
          dataMap.remove(coverAssetKey);
        }
      }
      else {
        dataMap.remove(coverAssetKey);
      }
    } catch (InterruptedException e) {
      Log.e(WEARABLE_DATA_TAG, "InterruptedException in handleActionNewMusic.", e);
      dataMap.remove(coverAssetKey);
    } catch (ExecutionException e) {
      Log.e(WEARABLE_DATA_TAG, "ExecutionException in handleActionNewMusic.", e);
      dataMap.remove(coverAssetKey);
    } catch (TimeoutException e) {
      Log.e(WEARABLE_DATA_TAG, "TimeoutException in handleActionNewMusic.", e);
      dataMap.remove(coverAssetKey);
    }
    // Runs after success and after each caught failure to release the Glide request. The asset was
    // built from encoded bytes, so it no longer needs the bitmap.
    Glide.clear(futureTarget);
  }

  /**
   * Forwards the arrays built by addTracksToQueue. Setting musicAddedToQueue true marks this item
   * on the shared queue path as an addition, and the position is -1 when the extra is absent.
   */
  private void sendQueue(Intent intent) {
    String[] trackIdArray = intent.getStringArrayExtra(WEARABLE_MUSIC_ID);
    String[] trackTitleArray = intent.getStringArrayExtra(WEARABLE_MUSIC_TITLE_QUEUE);
    String[] trackArtistArray = intent.getStringArrayExtra(WEARABLE_MUSIC_ARTIST_QUEUE);
    long[] trackDurationArray = intent.getLongArrayExtra(WEARABLE_MUSIC_DURATION_QUEUE);
    float[] bpmArray = intent.getFloatArrayExtra(WEARABLE_MUSIC_BPM_QUEUE);
    int positionMusicInQueue = intent.getIntExtra(WEARABLE_POSITION_MUSIC_IN_QUEUE, -1);

    PutDataMapRequest dataMap = PutDataMapRequest.create(QUEUE_COMMAND);
    dataMap.setUrgent();
    dataMap.getDataMap().putStringArray(WEARABLE_MUSIC_ID, trackIdArray);
    dataMap.getDataMap().putStringArray(WEARABLE_MUSIC_TITLE_QUEUE, trackTitleArray);
    dataMap.getDataMap().putStringArray(WEARABLE_MUSIC_ARTIST_QUEUE, trackArtistArray);
    dataMap.getDataMap().putLongArray(WEARABLE_MUSIC_DURATION_QUEUE, trackDurationArray);
    dataMap.getDataMap().putFloatArray(WEARABLE_MUSIC_BPM_QUEUE, bpmArray);
    dataMap.getDataMap().putInt(WEARABLE_POSITION_MUSIC_IN_QUEUE, positionMusicInQueue);
    dataMap.getDataMap().putBoolean(WEARABLE_MUSIC_ADDED_TO_QUEUE, true);
    sendDataItem(dataMap);
  }

  /**
   * A removal item on the same path carries only the removed id and a timestamp, with no
   * musicAddedToQueue key, so it replaces the last addition item.
   */
  private void sendQueueRemoval(String idMusicRemoved) {
    PutDataMapRequest dataMap = PutDataMapRequest.create(QUEUE_COMMAND);
    dataMap.setUrgent();
    dataMap.getDataMap().putString(WEARABLE_ID_MUSIC_REMOVED, idMusicRemoved);
    dataMap.getDataMap().putLong(DATA_MAP_KEY_TIMESTAMP, System.currentTimeMillis());
    sendDataItem(dataMap);
  }

  /**
   * onHandleIntent pairs isSyncEnable false with bpm -1.
   */
  private void sendSyncEnable(boolean isSyncEnable, float bpmValue) {
    PutDataMapRequest dataMap = PutDataMapRequest.create(SYNC_ENABLE_COMMAND);
    dataMap.setUrgent();
    dataMap.getDataMap().putBoolean(WEARABLE_IS_SYNC_ENABLE, isSyncEnable);
    dataMap.getDataMap().putFloat(DATA_MAP_KEY_BPM, bpmValue);
    dataMap.getDataMap().putLong(DATA_MAP_KEY_TIMESTAMP, System.currentTimeMillis());
    sendDataItem(dataMap);
  }

  /**
   * deck arrives as 0 when the intent had no deck extra.
   */
  private void sendNewBpm(int deck, float bpmValue) {
    PutDataMapRequest dataMap = PutDataMapRequest.create(NEW_BPM_COMMAND);
    dataMap.setUrgent();
    dataMap.getDataMap().putFloat(DATA_MAP_KEY_BPM, bpmValue);
    dataMap.getDataMap().putInt(DATA_MAP_KEY_DECK, deck);
    sendDataItem(dataMap);
  }

  /**
   * Like the record commands, this stores the command; it goes out at once if a node is already
   * known, else when the capability lookup finds a node.
   */
  private synchronized void setCloseApp() {
    pendingPath = CLOSE_APP_COMMAND;
    pendingMessage = "";
    sendPendingMessage();
  }

  /**
   * The timestamp makes repeated start or stop sends with the same bpm reach the wearable as new
   * contents.
   */
  private void sendSync(boolean isSynchrone, float bpmValue) {
    PutDataMapRequest dataMap = PutDataMapRequest.create(SYNC_COMMAND);
    dataMap.setUrgent();
    dataMap.getDataMap().putBoolean(WEARABLE_IS_SYNCHRO, isSynchrone);
    dataMap.getDataMap().putFloat(DATA_MAP_KEY_BPM, bpmValue);
    dataMap.getDataMap().putLong(DATA_MAP_KEY_TIMESTAMP, System.currentTimeMillis());
    sendDataItem(dataMap);
  }

  /**
   * Start and stop share the dranera path and differ only in isDraneraRunning. Time and deck
   * default to 0 when they are absent.
   */
  private void sendDraneraCommand(boolean isDraneraRunning, Intent intent) {
    int currentTime = intent.getIntExtra(DRANERA_CURRENT_TIME, 0);
    int deck = intent.getIntExtra(WEARABLE_DECK, 0);
    PutDataMapRequest dataMap = PutDataMapRequest.create(DRANERA_COMMAND);
    dataMap.setUrgent();

    dataMap.getDataMap().putBoolean(DRANERA_SESSION_IS_RUNNING, isDraneraRunning);
    dataMap.getDataMap().putInt(DATA_MAP_KEY_CURRENT_TIME, currentTime);
    dataMap.getDataMap().putInt(DATA_MAP_KEY_DECK, deck);

    // Queue arrays are only copied when titles are present; a stop intent from sendStopDranera
    // carries none, so only the running flag, time and deck go out.
    if (intent.getStringArrayExtra(WEARABLE_MUSIC_TITLE_QUEUE) != null) {
      String[] trackTitleArray = intent.getStringArrayExtra(WEARABLE_MUSIC_TITLE_QUEUE);
      String[] trackArtistArray = intent.getStringArrayExtra(WEARABLE_MUSIC_ARTIST_QUEUE);
      long[] trackDurationArray = intent.getLongArrayExtra(WEARABLE_MUSIC_DURATION_QUEUE);
      float[] bpmArray = intent.getFloatArrayExtra(WEARABLE_MUSIC_BPM_QUEUE);
      String[] trackIdArray = intent.getStringArrayExtra(WEARABLE_MUSIC_ID);

      dataMap.getDataMap().putStringArray(WEARABLE_MUSIC_TITLE_QUEUE, trackTitleArray);
      dataMap.getDataMap().putStringArray(WEARABLE_MUSIC_ARTIST_QUEUE, trackArtistArray);
      dataMap.getDataMap().putLongArray(WEARABLE_MUSIC_DURATION_QUEUE, trackDurationArray);
      dataMap.getDataMap().putFloatArray(WEARABLE_MUSIC_BPM_QUEUE, bpmArray);
      dataMap.getDataMap().putStringArray(WEARABLE_MUSIC_ID, trackIdArray);
    }
    dataMap.getDataMap().putLong(DATA_MAP_KEY_TIMESTAMP, System.currentTimeMillis());
    sendDataItem(dataMap);
  }

  /**
   * Overwrites any record state still waiting, so if both were queued before a node was found,
   * only the validation is delivered.
   */
  private synchronized void setRecordValidated() {
    pendingPath = RECORD_COMMAND_PATH;
    pendingMessage = PENDING_MESSAGE_KEY_IS_RECORDING_VALIDATED + ":" + String.valueOf(true);
    sendPendingMessage();
  }

  /**
   * The record state is queued and only sent here if the node id is already known, because it
   * comes from the capability lookup that starts on connection; the message takes the form
   * "isRecording:true" or "isRecording:false".
   */
  private synchronized void setRecording(boolean isRecording) {
    pendingPath = RECORD_COMMAND_PATH;
    pendingMessage = PENDING_MESSAGE_KEY_IS_RECORDING + ":" + String.valueOf(isRecording);
    sendPendingMessage();
  }

  /**
   * Deletes the playback-state items and waits up to five seconds on the worker thread. It then
   * disconnects whatever the outcome, ignoring the result, and the next send reconnects.
   */
  private void removePlaybackState() {
    Uri uri = new Uri.Builder().scheme("wear").path(PLAYBACK_STATE_PATH).build();
    Wearable.DataApi.deleteDataItems(apiClient, uri).await(5, TimeUnit.SECONDS);
    apiClient.disconnect();
  }

  /**
   * A deck of -1 means the current deck; while dranera runs the playing deck is used instead, so
   * the requested deck is ignored.
   */
  private void sendPlaybackState(String path, int deck) {
    TrackManager trackLibrary = TrackManager.getInstance(getApplicationContext());
    // While dranera runs, its deck is used instead of the requested one
    if (DraneraManager.getInstance(this).isDraneraStarted()) {
      deck = DraneraManager.getInstance(this).getActiveDeck();
    } else if (deck == -1) {
      deck = trackLibrary.getPrimaryDeck();
    }
    Track track = trackLibrary.getTrack(deck);

    // Takes the first controller registered for the deck. Progress and playing state are read live
    // at send time, and the int millisecond progress is widened to long for the map.
    SSDefaultDeckController soundSystemController =
        (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(deck).get(0);
    int progress = soundSystemController.getCurrentTimeMilliseconds();
    boolean isPlaying = soundSystemController.getIsPlaying();

    PutDataMapRequest dataMap = PutDataMapRequest.create(path);
    dataMap.setUrgent();
    dataMap.getDataMap().putLong(DATA_MAP_KEY_PROGRESS, progress);
    dataMap.getDataMap().putInt(DATA_MAP_KEY_DECK, deck);
    dataMap.getDataMap().putBoolean(DATA_MAP_KEY_IS_PLAYING, isPlaying);
    dataMap.getDataMap().putLong(DATA_MAP_KEY_TIMESTAMP, System.currentTimeMillis());

    String songCover = null;
    // A failed cover lookup is reported to Crashlytics with the track's text and leaves songCover
    // null. putCoverAsset then removes the cover key, and the state still goes out without a
    // cover.
    try {
      songCover = CoverArtManager.getInstance(WearableDataSyncService.this).getCoverUrl(track, WEARABLE_COVER_WIDTH, WEARABLE_COVER_HEIGHT);
    } catch (Exception e) {
      Crashlytics.logException(
          new IllegalArgumentException("Exception when trying to get the cover with the track: " + track));
    }
    putCoverAsset(dataMap.getDataMap(), DATA_MAP_KEY_COVER, songCover);

    sendDataItem(dataMap);
  }

  /**
   * Sends full track metadata plus live progress for the deck, where -1 means the primary deck.
   * Unlike sendPlaybackState, it does not switch to the dranera deck. With no track on the deck,
   * nothing is sent and the client is not touched.
   */
  private void sendLoadMusic(String path, int deck) {
    TrackManager trackLibrary = TrackManager.getInstance(getApplicationContext());
    if (deck == -1) {
      deck = trackLibrary.getPrimaryDeck();
    }
    Track track = trackLibrary.getTrack(deck);

    if (track != null) {
      PutDataMapRequest dataMap = PutDataMapRequest.create(path);
      dataMap.setUrgent();
      dataMap.getDataMap().putString(DATA_MAP_KEY_TITLE, track.getTrackName());
      dataMap.getDataMap().putString(DATA_MAP_KEY_ARTIST, track.getTrackArtist());
      dataMap.getDataMap().putString(DATA_MAP_KEY_ALBUM, track.getTrackAlbum());
      dataMap.getDataMap().putFloat(DATA_MAP_KEY_BPM, track.getBPM());
      dataMap.getDataMap().putLong(DATA_MAP_KEY_DURATION, track.getTrackDuration());

      SSDefaultDeckController deckController =
          (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(deck).get(0);
      dataMap.getDataMap().putLong(DATA_MAP_KEY_PROGRESS, deckController.getCurrentTimeMilliseconds());
      dataMap.getDataMap().putInt(DATA_MAP_KEY_DECK, deck);
      dataMap.getDataMap().putBoolean(DATA_MAP_KEY_IS_PLAYING, deckController.getIsPlaying());
      dataMap.getDataMap().putLong(DATA_MAP_KEY_TIMESTAMP, System.currentTimeMillis());

      String songCover = CoverArtManager.getInstance(WearableDataSyncService.this)
          .getCoverUrl(track, WEARABLE_COVER_WIDTH, WEARABLE_COVER_HEIGHT);

      putCoverAsset(dataMap.getDataMap(), DATA_MAP_KEY_COVER, songCover);

      sendDataItem(dataMap);
    }
  }

  /**
   * Every data item send ends by disconnecting the shared client in its result callback, whatever
   * the result status; a later send handled by this same instance connects the client again first.
   */
  private void sendDataItem(PutDataMapRequest dataMap) {
    ensureConnected();
    Wearable.DataApi
        .putDataItem(apiClient, dataMap.asPutDataRequest())
        .setResultCallback(new ResultCallback() {
          @Override
          public void onResult(Result result) {
            handleDataItemResult((DataApi.DataItemResult) result);
          }

          public void handleDataItemResult(DataApi.DataItemResult result) {
            apiClient.disconnect();
          }
        });
  }

  /**
   * Sends the text as bytes in the platform default charset, and only to nodeId; with no node it
   * does nothing. A failed status is only logged, and sendPendingMessage has already cleared the
   * slot by then, so the command is not retried.
   */
  private void sendMessage(final String path, final String message) {
    if (nodeId != null) {
      ensureConnected();
      Wearable.MessageApi.sendMessage(apiClient, nodeId, path, message.getBytes())
          .setResultCallback(
              new ResultCallback() {
                @Override
                public void onResult(Result result) {
                  handleSendMessageResult((MessageApi.SendMessageResult) result);
                }

                public void handleSendMessageResult(MessageApi.SendMessageResult result) {
                  if (!result.getStatus().isSuccess()) {
                    Log.e(WEARABLE_DATA_TAG, "sendOpenDraneraCommand(" + message + ") failed");
                  }
                }
              }
          );
    }
  }

  /**
   * Skips connect while a connection is already in progress, so a send right after onCreate does
   * not start a second attempt. Each connect that completes triggers onConnected and a new
   * capability lookup.
   */
  private void ensureConnected() {
    if (!apiClient.isConnected() && !apiClient.isConnecting()) {
      apiClient.connect();
    }
  }

  /**
   * Encodes as PNG, where the quality value 100 has no effect because the format is lossless. An
   * OutOfMemoryError while building the asset returns null, and putCoverAsset turns that into a
   * removed key.
   */
  private static Asset bitmapToAsset(Bitmap bitmap) {
    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);

    Asset asset = null;
    try {
      asset = Asset.createFromBytes(byteStream.toByteArray());
    } catch (OutOfMemoryError oom) {
      // no asset is returned when the bitmap is too large
    }
    return asset;
  }

  /**
   * Asks only for reachable nodes that have the capability. A failed lookup is ignored, which
   * leaves nodeId and any pending message as they were.
   */
  private void requestCapability() {
    Wearable.CapabilityApi
        .getCapability(apiClient, CAPABILITY_RENVOZA_COMMANDS, 1 /* FILTER_REACHABLE */)
        .setResultCallback(new ResultCallback() {
          @Override
          public void onResult(Result result) {
            handleCapabilityResult((CapabilityApi.GetCapabilityResult) result);
          }

          public void handleCapabilityResult(CapabilityApi.GetCapabilityResult result) {
            if (result.getStatus().isSuccess()) {
              handleCapability(result.getCapability());
            }
          }
        });
  }

  /**
   * Synchronized with the record and close setters because it runs from the capability callback.
   * The pending message goes out as soon as a node is chosen.
   */
  private synchronized void handleCapability(CapabilityInfo capabilityInfo) {
    Set<Node> connectedNodes = capabilityInfo.getNodes();
    nodeId = findNearbyNode(connectedNodes);
    sendPendingMessage();
  }

  /**
   * Returns the first nearby node in iteration order. If no node is nearby it returns the last
   * node visited, and for an empty set it returns null. Example: nodes A (not nearby), B (nearby)
   * and C give B, while A and C, neither nearby, give whichever one the set yields last.
   */
  private String findNearbyNode(Set<Node> nodes) {
    String result = null;
    for (Node node : nodes) {
      result = node.getId();
      if (node.isNearby()) {
        break;
      }
    }
    return result;
  }

  /**
   * Called after every successful connect, including the reconnects that follow each data item's
   * disconnect, so nodeId is refreshed each time.
   */
  @Override
  public void onConnected(Bundle bundle) {
    requestCapability();
  }

  @Override
  public void onConnectionSuspended(int i) {
  }

  /**
   * Pending commands are sent as messages, not data items, so they need a target node; both path
   * and message must be set, and the close command uses an empty message; it is cleared once sent.
   */
  private synchronized void sendPendingMessage() {
    // If any of the three values is missing, the slot stays untouched and the command waits for
    // the next capability result.
    if (nodeId != null && pendingPath != null && pendingMessage != null) {
      sendMessage(pendingPath, pendingMessage);
      pendingPath = null;
      pendingMessage = null;
    }
  }
}
