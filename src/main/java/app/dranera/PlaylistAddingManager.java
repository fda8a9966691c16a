/*
 * Guides the user through adding a list of tracks to a playlist through a chain of dialogs.
 * showPlaylistPicker stores the context, tracks and callback in the singleton's fields, loads
 * playlists from two media sources and shows a chooser. Picking an entry goes through
 * addTracksOrWarn, which either inserts the tracks on a background task or offers to duplicate the
 * playlist. The name dialog creates a new playlist when its name is unused, and each dialog's stop
 * or cancel path calls clearState. init must run before getInstance.
 */
package app.dranera;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import app.library.cache.LocalMediaSource;
import app.listeners.PlaybackListener;
import app.local.model.LocalPlaylist;
import app.mix.encoding.TrackAddUtils;
import app.music.playlist.PlaylistApi;
import app.mix.source.MediaLibrary;
import app.resources.StringResources;
import app.util.LoadingDialogTask;

import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.playlistmultisource.DjitPlaylistMultisource;
import com.belberio.android.sdk.multisource.playlistmultisource.djitplaylist.DjitPlaylist;
import com.renvoza.core.receivers.LibraryReceiver;
import com.renvoza.core.ui.dialog.AlertDialogFactory;
import com.renvoza.core.ui.dialog.EditTextDialogs;
import com.renvoza.core.ui.dialog.PlaylistChooserDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the cancel listener of every dialog it shows, so cancelling any of them resets the
 * shared state.
 */
public class PlaylistAddingManager implements DialogInterface.OnCancelListener {

    /**
     * Rebuilt by loadPlaylists with the local source's playlists first, then the multisource ones.
     * Chooser indexes map straight into it, and the name dialog checks new names against it.
     */
    private List<Playlist> playlists;
    /**
     * Held by reference to the list given to showPlaylistPicker. duplicatePlaylist inserts into
     * it, so the caller's list changes too.
     */
    private List<Track> tracks;

    private Context context;
    private PlaylistAddingCallback callback;

    public interface PlaylistAddingCallback {
        void onPlaylistCreated(String name);
        void onPlaylistUpdated(String name);
    }

    /**
     * Set when the user picks a chooser entry and read by the duplicate dialog's onPlay action.
     */
    private Playlist selectedPlaylist;

    private static PlaylistAddingManager instance;

    private PlaylistAddingManager() {

    }

    /**
     * Repeated calls keep the first instance.
     */
    public static void init() {
        if (instance == null) {
            instance = new PlaylistAddingManager();
        }
    }

    /**
     * Runs storeNewPlaylist off the main thread through LoadingDialogTask. On completion it
     * formats the name into the created-playlist string for a toast, then notifies the callback if
     * one is set.
     */
    private void createNewPlaylist(String name, List<Track> tracks) {
        new LoadingDialogTask(context) {
            @Override
            protected Void doInBackground(Void... args) {
                storeNewPlaylist(name, tracks);
                return super.doInBackground(args);
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                Toast.makeText(context, String.format(context.getString(StringResources.dialog_create_new_playlist_created), name), Toast.LENGTH_SHORT).show();

                if (callback != null) {
                    callback.onPlaylistCreated(name);
                }
            }
        }.execute();
    }

    /**
     * Same background pattern as createNewPlaylist, but appends to an existing playlist and
     * reports through onPlaylistUpdated without a toast.
     */
    private void addToExistingPlaylist(final Playlist playlist, final List<Track> tracks) {
        new LoadingDialogTask(context) {
            @Override
            protected Void doInBackground(Void... args) {
                insertTracks(playlist, tracks);
                return super.doInBackground(args);
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                if (callback != null) {
                    callback.onPlaylistUpdated(playlist.getPlaylistName());
                }
            }
        }.execute();
    }

    /**
     * Picks the source by playlist type: a LocalPlaylist goes to source 0, any other playlist to
     * source 10, both used as PlaylistApi. The playlist's data id names the target.
     */
    private void insertTracks(Playlist playlist, List<Track> tracks) {
        PlaylistApi api;

        if (playlist instanceof LocalPlaylist) {
            api = (PlaylistApi) MediaLibrary.getInstance().getSource(0);
        } else {
            api = (PlaylistApi) MediaLibrary.getInstance().getSource(10);
        }

        api.addTracksToPlaylist(playlist.getDataId(), tracks);
    }

    /**
     * Shown when downloadable tracks are being added to a playlist that is not a DjitPlaylist.
     * onPlay duplicates the selected playlist into a new one, and onStop discards the state.
     */
    private void showDuplicateDialog() {
        Dialog dialog = AlertDialogFactory.createTwoButtonDialog(
                42,
                StringResources.dialog_duplicate_playlist_title,
                context.getString(StringResources.dialog_duplicate_playlist_content),
                StringResources.dialog_duplicate_playlist_duplicate,
                android.R.string.cancel,
                context,
                new PlaybackListener() {
                    @Override
                    public void onPlay() {
                        duplicatePlaylist(selectedPlaylist);
                    }

                    @Override
                    public void onStop() {
                        clearState();
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onSeek(int progress) {

                    }

                    @Override
                    public boolean handleCommand(String command) {
                        return true;
                    }
                });
        // Cancelling the dialog also reaches onCancel and clears the state.
        dialog.setOnCancelListener(this);
        dialog.show();
    }

    /**
     * tracks is left as it is; only the context, loaded playlists, callback and selection are
     * dropped.
     */
    private void clearState() {
        this.context = null;
        this.playlists = null;
        this.callback = null;
        this.selectedPlaylist = null;
    }

    private void storeNewPlaylist(String name, List<Track> tracks) {
        // When TrackAddUtils reports a downloadable track, the new playlist goes to the
        // multisource at index 10; otherwise it goes to the local source at index 0.
        boolean isUnVerifiedPlaylist = TrackAddUtils.containsDownloadableTrack(tracks);
        if (isUnVerifiedPlaylist) {
            DjitPlaylistMultisource multisource = (DjitPlaylistMultisource) MediaLibrary.getInstance().getSource(10);
            multisource.createPlaylist(name, tracks);
        } else {
            LocalMediaSource localSource = (LocalMediaSource) MediaLibrary.getInstance().getSource(0);
            localSource.createPlaylist(name, tracks);
        }
        // Runs after either branch and broadcasts the creation with the stored context.
        LibraryReceiver.sendPlaylistCreated(context);
    }

    /**
     * Prepends the playlist's existing tracks to the pending ones, then reopens the name dialog
     * prefilled with the old name. That name is already in playlists, so it must be changed before
     * it is accepted. Long.decode parses the data id, turning "42" into 42 and "0x1F" into 31, and
     * throws NumberFormatException for a non-numeric id.
     */
    private void duplicatePlaylist(Playlist playlist) {
        LocalMediaSource localSource = (LocalMediaSource) MediaLibrary.getInstance().getSource(0);
        tracks.addAll(0, localSource.getTracksForPlaylistId(Long.decode(playlist.getDataId())));
        showNameDialog(playlist.getPlaylistName());
    }

    /**
     * Rebuilt on every picker call. The add order, local then multisource, fixes the index order
     * that the chooser's onSeek relies on.
     */
    private void loadPlaylists() {
        playlists = new ArrayList<Playlist>();

        LocalMediaSource localSource = (LocalMediaSource) MediaLibrary.getInstance().getSource(0);
        playlists.addAll(localSource.getPlaylists());

        DjitPlaylistMultisource multisource = (DjitPlaylistMultisource) MediaLibrary.getInstance().getSource(10);
        playlists.addAll(multisource.getAllPlaylists(0).getItems());
    }

    /**
     * Throws instead of creating lazily, so init must have run first.
     */
    public static PlaylistAddingManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You must call init() before calling getInstance() of PlaylistAddingManager");
        }

        return instance;
    }

    /**
     * Text-entry dialog prefilled with str, which is empty for a fresh playlist. handleCommand
     * gets the entered name and returns true after starting creation, or false with a toast when
     * the name is taken.
     */
    private void showNameDialog(String str) {
        Dialog dialog = EditTextDialogs.createEditTextDialog(context, StringResources.dialog_create_new_playlist_title, str, new PlaybackListener() {
            @Override
            public void onPlay() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {
                clearState();
            }

            @Override
            public void onSeek(int progress) {

            }

            @Override
            public boolean handleCommand(String command) {
                boolean uses = false;
                for (Playlist playlist : playlists) {
                    // The comparison ignores case, so "Rock" clashes with an existing "rock".
                    if (playlist.getPlaylistName().equalsIgnoreCase(command)) {
                        uses = true;
                        break;
                    }
                }

                if (!uses) {
                    createNewPlaylist(command, tracks);
                    return true;
                } else {
                    Toast.makeText(context, StringResources.dialog_playlist_name_already_used, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        });
        dialog.setOnCancelListener(this);
        dialog.show();
    }

    private List<String> getPlaylistNames() {
        List<String> names = new ArrayList<>();
        for (Playlist playlist : playlists) {
            names.add(playlist.getPlaylistName());
        }
        return names;
    }

    /**
     * Downloadable tracks go straight in only for a DjitPlaylist; any other playlist gets the
     * duplicate offer instead. Tracks with nothing downloadable are added directly to either kind.
     */
    private void addTracksOrWarn(Playlist playlist, List<Track> tracks) {
        if (TrackAddUtils.containsDownloadableTrack(tracks)) {
            if (playlist instanceof DjitPlaylist) {
                addToExistingPlaylist(playlist, tracks);
            } else {
                showDuplicateDialog();
            }
        } else {
            addToExistingPlaylist(playlist, tracks);
        }
    }

    public void addTrackToPlaylist(Context context, Track track) {
        addTrackWithCallback(context, track, null);
    }

    /**
     * Wraps the single track in a fresh one-element list so it follows the same path as a batch.
     */
    public void addTrackWithCallback(Context context, Track track, PlaylistAddingCallback callback) {
        List<Track> tracks = new ArrayList<>();
        tracks.add(track);
        showPlaylistPicker(context, tracks, callback);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        clearState();
    }

    public void addTracks(Context context, List<Track> tracks) {
        showPlaylistPicker(context, tracks, null);
    }

    /**
     * Every public add method ends here. It overwrites any state left from an earlier flow before
     * loading playlists.
     */
    public void showPlaylistPicker(Context context, List<Track> tracks, PlaylistAddingCallback callback) {
        this.context = context;
        this.tracks = tracks;
        this.callback = callback;

        loadPlaylists();

        List<String> names = getPlaylistNames();
        // The chooser reports through PlaybackListener: onPause asks for a new playlist with an
        // empty name, onStop abandons the flow, and onSeek passes the chosen index.
        Dialog dialog = PlaylistChooserDialog.create(context, names, new PlaybackListener() {

            @Override
            public void onPlay() {

            }

            @Override
            public void onPause() {
                showNameDialog("");
            }

            @Override
            public void onStop() {
                clearState();
            }

            @Override
            public void onSeek(int progress) {
                // names and playlists come from the same list in the same order, so the index
                // matches. With two local playlists and one multisource playlist, index 2 is the
                // multisource one.
                selectedPlaylist = playlists.get(progress);
                addTracksOrWarn(selectedPlaylist, PlaylistAddingManager.this.tracks);
            }

            @Override
            public boolean handleCommand(String command) {
                return true;
            }
        });
        dialog.setOnCancelListener(this);
        dialog.show();
    }

}
