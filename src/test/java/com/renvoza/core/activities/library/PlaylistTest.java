/*
 * Drives the library's playlist features through real screens under the app host. Tracks are
 * handed to the playlist-adding flow, its dialogs are clicked, and the playlist screen is opened
 * from the library's playlists tab. Each check reads both what the screen lists and what the media
 * source stores, and the first test restarts the host to show that the stored state survives.
 * Helpers find the playlists list by walking the view tree, read row titles only from laid-out
 * children, and replay a finger drag as a timed series of touch events.
 */
package com.renvoza.core.activities.library;

import com.renvoza.edjingscratch.FreshInstallRunner;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.dranera.PlaylistAddingManager;
import app.library.adapter.PlaylistLibraryAdapter;
import app.library.adapter.TrackPlaylistAdapter;
import app.library.cache.LocalMediaSource;
import app.mix.model.MediaSource;
import app.mix.source.MediaLibrary;
import app.music.playlist.PlaylistApi;

import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.SoundcloudTrack;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.library.ScratchLibraryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(FreshInstallRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaylistTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * J18: for the playlist source (SoundCloud tracks) and for the device's playlists (local
     * tracks), a playlist made from two tracks through the app's dialogs (an empty name refused),
     * renamed, reordered by dragging and trimmed from a row menu, is kept across a restart.
     */
    @Test
    public void playlistsKeptAcrossRestart() throws Exception {
        File music = temp.newFolder("music");
        AppHost.wav(music, "1.wav", "One", "DJ", "Set", 12);
        AppHost.wav(music, "2.wav", "Two", "DJ", "Set", 12);
        AppHost host = new AppHost();
        host.music(music.getPath());
        host.launchWithSoundSystem();
        Activity library = host.start(new Intent(host.app(), ScratchLibraryActivity.class));
        // Each round holds a source index, the playlist's first name and the name it is renamed
        // to; after the restart, only the renamed names are looked up.
        String[][] rounds = {{"10", "Road trip", "Night drive"}, {"0", "Warm up", "Last call"}};
        for (String[] round : rounds) {
            MediaSource source = MediaLibrary.getInstance().getSource(Integer.parseInt(round[0]));
            // The local source gets its own scanned track objects, found by title; any other
            // source gets SoundCloud tracks built from JSON with ids 11 and 12.
            List<Track> tracks = source instanceof LocalMediaSource
                    ? Arrays.asList(local("One"), local("Two")) : Arrays.<Track>asList(track("11", "One"), track("12", "Two"));
            PlaylistAddingManager.getInstance().addTracks(library, tracks);
            host.idle(0);
            ((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "new playlist"
            host.idle(0);
            AlertDialog name = (AlertDialog) host.dialog();
            // Counted before anything is created, so the new playlist is expected at index count
            // once it exists.
            int count = source.getAllPlaylists(0).getItems().size();
            name.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // an empty name is refused
            host.idle(0);
            assertTrue(name.isShowing());
            // The refused click must leave the stored playlist count unchanged, not only keep the
            // dialog open.
            assertEquals(count, source.getAllPlaylists(0).getItems().size());
            ((EditText) name.findViewById(R.id.dialog_edit_text_edit_text)).setText(round[1]);
            name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.idle(500);

            // Relies on the new playlist being appended after the existing ones.
            Playlist playlist = source.getAllPlaylists(0).getItems().get(count);
            assertEquals(round[1], playlist.getPlaylistName());
            assertTrue(((PlaylistApi) source).editPlaylistName(playlist.getDataId(), round[2])); // as the playlist screen's rename does (renameThenDeleteFromItsScreen)
            Activity screen = openPlaylist(host, library, round[2]);
            assertEquals(Arrays.asList("One", "Two"), titles(host, screen));

            // Moves the first row below the second, so One, Two becomes Two, One.
            drag((ListView) screen.findViewById(R.id.activity_playlist_list_view), 0, 1);
            host.idle(1000);
            assertEquals(Arrays.asList("Two", "One"), titles(host, screen));
            // The order is also read back from the source, so the drag must be stored and not only
            // shown.
            assertEquals(Arrays.asList("Two", "One"), names(source.getTracksForPlaylist(playlist.getDataId(), 0).getItems()));

            // After the drag the first child shows Two, so removing it leaves One, which is what
            // the next check expects.
            View row = ((ListView) screen.findViewById(R.id.activity_playlist_list_view)).getChildAt(0);
            // The menu is built here from the row menu resource instead of being opened from the
            // row, and its remove item is passed straight to the row's view holder, taken from the
            // row tag.
            PopupMenu menu = new PopupMenu(screen, row); // the row's overflow menu
            menu.inflate(app.resources.Menus.popup_music_library);
            ((TrackPlaylistAdapter.TrackViewHolder) row.getTag()).onMenuItemClick(menu.getMenu().findItem(R.id.popup_music_remove_from_playlist));
            host.idle(0);
            assertEquals(Arrays.asList("One"), titles(host, screen));
            // Finishing the screen and following back returns to the library, so the next round
            // starts from the same screen.
            screen.finish();
            host.follow();
        }

        // After the restart each renamed playlist must still list only One, which shows that both
        // the rename and the removal were kept.
        host.restart();
        host.launchWithSoundSystem();
        library = host.start(new Intent(host.app(), ScratchLibraryActivity.class));
        for (String[] round : rounds) {
            Activity screen = openPlaylist(host, library, round[2]);
            assertEquals(Arrays.asList("One"), titles(host, screen));
            screen.finish();
            host.follow();
        }
    }

    /** J18: a playlist of the device shows its header, is renamed, then deleted, from its screen's menu; the Playlists tab follows. */
    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void renameThenDeleteFromItsScreen() throws Exception {
        File music = temp.newFolder("music");
        AppHost.wav(music, "1.wav", "One", "DJ", "Set", 12);
        AppHost host = new AppHost();
        host.music(music.getPath());
        ((LocalMediaSource) MediaLibrary.getInstance().getSource(0)).createPlaylist("Road trip", Arrays.asList(local("One")));
        Activity library = host.openLibrary(host.openDeckScreen());
        Activity screen = openPlaylist(host, library, "Road trip");
        // The header must show the name and the count for its single track.
        LibraryTest.assertFadedIn(host, screen, Arrays.asList("Road trip", "1 track"),
                R.id.activity_playlist_name, R.id.activity_playlist_number_of_tracks);
        pickMenuItem(host, screen, R.id.menu_playlist_edit);
        ((EditText) host.dialog().findViewById(R.id.dialog_edit_text_edit_text)).setText("Night drive");
        host.tapText("Rename");
        assertTrue(host.texts(screen).contains("Night drive"));
        // Back in the library, the list must show the new name and no longer the old one.
        screen.onBackPressed();
        host.follow();
        assertTrue(host.texts(library).contains("Night drive"));
        assertFalse(host.texts(library).contains("Road trip"));

        screen = openPlaylist(host, library, "Night drive");
        pickMenuItem(host, screen, R.id.menu_playlist_delete);
        host.tapText("Delete");
        // Deleting closes the playlist screen and returns to the library.
        assertEquals(library, host.follow());
        assertFalse(host.texts(library).contains("Night drive"));
    }

    /** Picks an item of the screen's menu as the user does: one the action bar's menu shows. */
    private static void pickMenuItem(AppHost host, Activity screen, int id) {
        // Checked first because clickMenuItem passes the item straight to the activity, so it
        // would also reach an item that the toolbar hides.
        assertTrue(((Toolbar) screen.findViewById(R.id.action_bar)).getMenu().findItem(id).isVisible());
        shadowOf(screen).clickMenuItem(id);
        host.idle(0);
    }

    /**
     * The first scanned local track with that title wins; a missing title fails the test with an
     * AssertionError that names it.
     */
    private static Track local(String title) {
        for (Track track : ((LocalMediaSource) MediaLibrary.getInstance().getSource(0)).getAllTracks(0).getItems()) {
            if (title.equals(track.getTrackName())) return track;
        }
        throw new AssertionError(title);
    }

    /**
     * The id fills both the id and the urn, and the title is inserted unescaped, so it must
     * contain no quote or backslash.
     */
    private static SoundcloudTrack track(String id, String title) {
        SoundcloudTrack track = new SoundcloudTrack();
        track.fromJson("{\"id\":\"" + id + "\",\"urn\":\"soundcloud:tracks:" + id + "\",\"title\":\"" + title
                + "\",\"duration\":180000,\"user\":{\"id\":\"7\",\"username\":\"DJ\"}}");
        track.setSourceId(3);
        return track;
    }

    /** Shows the playlists tab of the library and taps the row of the playlist with the given name. */
    private static Activity openPlaylist(AppHost host, Activity library, String name) throws Exception {
        ((ViewPager) library.findViewById(R.id.fragment_music_source_view_pager)).setCurrentItem(4);
        host.idle(500);
        host.report(library);
        // Searches the whole window, since the playlists list sits inside a pager page.
        ListView list = playlists(library.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof PlaylistLibraryAdapter.PlaylistItem && name.equals(((PlaylistLibraryAdapter.PlaylistItem) item).getName())) {
                // Builds a fresh row view from the adapter and clicks it, so the click goes
                // through the listener that the adapter puts on its rows.
                list.getAdapter().getView(i, null, list).performClick(); // its row, as the list shows it
            }
        }
        host.idle(0);
        // Returns the activity that host.follow() reports after the tap, which is the opened
        // playlist screen.
        return host.follow();
    }

    /** The shown list of playlists. */
    private static ListView playlists(View view) {
        // Only a shown ListView counts, so a hidden list holding a playlist adapter is passed
        // over.
        if (view.isShown() && view instanceof ListView) {
            Object adapter = ((ListView) view).getAdapter();
            // A ListView with header or footer views wraps its adapter, so the wrapped adapter is
            // the one tested.
            if (adapter instanceof android.widget.HeaderViewListAdapter) adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
            if (adapter instanceof PlaylistLibraryAdapter) return (ListView) view;
        }
        // Searches depth-first through the children in order and returns the first match, or null
        // when none matches.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView list = playlists(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    /**
     * Reads only laid-out children, not the adapter, so only rows on screen are listed; both
     * tracks fit, so both show.
     */
    private static List<String> titles(AppHost host, Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.activity_playlist_list_view);
        // Idling first lets any relayout pending after a drag or removal finish before the
        // children are read.
        host.idle(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.row_editable_playlist_track_title)).getText().toString());
        }
        return titles;
    }

    private static List<String> names(List<Track> tracks) {
        List<String> names = new ArrayList<>();
        for (Track track : tracks) names.add(track.getTrackName());
        return names;
    }

    /** Drags a row by its grip down past the row below, as a finger would. */
    private static void drag(ListView list, int from, int to) {
        // Coordinates are in the list's space: the grip's top is relative to its row, so the row's
        // top is added to it.
        View row = list.getChildAt(from);
        View grip = row.findViewById(R.id.row_editable_playlist_drag_button);
        float x = grip.getLeft() + grip.getWidth() / 2f;
        float y = row.getTop() + grip.getTop() + grip.getHeight() / 2f;
        // The drag ends a quarter of the dragged row's height below the target row's bottom; with
        // rows 100 high and the second row ending at 200, the finger stops at 225.
        float target = list.getChildAt(to).getBottom() + row.getHeight() / 4f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves spaced 16 ms apart step evenly toward the end point; going from y 50 to 225,
        // step 1 is at 67.5 and step 10 at 225.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, x, y + (target - y) * step / 10, 0));
        }
        // The release comes at 200 ms at the end point, after the last move at 160 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, target, 0));
    }
}
