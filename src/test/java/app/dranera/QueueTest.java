/*
 * Checks that the play queue held by the QueueManager singleton survives a restart. Tracks are
 * queued and unqueued by tapping rows of the library's track list, then edited through
 * addToQueueAt and moveQueueTrack, and each order is read back by name. After host.restart() the
 * singleton is fetched again and must hold the same order. Clearing through the queue dialog must
 * leave it empty, also after a second restart.
 */
package app.dranera;

import com.renvoza.edjingscratch.FreshInstallRunner;
import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.core.ui.dialog.QueueDialogFragment;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.library.ScratchLibraryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(FreshInstallRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QueueTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * J19: tracks queued and unqueued by tapping their covers in the library, one inserted and two
     * moved (up, then down to the end) as the queue list does, are queued again after a restart;
     * clearing it empties it for good.
     */
    @Test
    public void queueKeptAcrossRestart() throws Exception {
        File music = temp.newFolder("music");
        // The last argument is the length in seconds, as the automix helper passes it; all tracks
        // share artist and album, so only titles tell them apart.
        for (String title : new String[]{"One", "Two", "Three"}) AppHost.wav(music, title + ".wav", title, "DJ", "Set", 12);
        AppHost host = new AppHost();
        host.music(music.getPath());
        host.launchWithSoundSystem();
        Activity library = host.start(new Intent(host.app(), ScratchLibraryActivity.class));
        // The list and row are looked up again on each pass, so each tap hits the list as shown
        // after the previous one; the idle lets that tap finish first.
        for (String title : new String[]{"One", "Two", "Three", "Two"}) { // the second tap on Two takes it out
            row(tracks(library.getWindow().getDecorView()), title).findViewById(R.id.row_track_library_cover).performClick();
            host.idle(1000);
        }
        QueueManager queue = QueueManager.getInstance();
        assertEquals(Arrays.asList("One", "Three"), names(queue.getQueueTracks()));
        // Worked order: [One, Three] becomes [Two, One, Three] after the insert at 0, then moving
        // index 2 to 0 gives [Three, Two, One].
        queue.addToQueueAt(track("Two"), 0);
        queue.moveQueueTrack(2, 0);
        host.idle(0);
        assertEquals(Arrays.asList("Three", "Two", "One"), names(queue.getQueueTracks()));
        // From [Three, Two, One], moving index 0 to 2 gives [Two, One, Three].
        queue.moveQueueTrack(0, 2); // down to the last place
        host.idle(0);
        assertEquals(Arrays.asList("Two", "One", "Three"), names(queue.getQueueTracks()));

        host.restart();
        // getInstance is called again after the restart, so the order checked is the restored one,
        // not a held reference.
        assertEquals(Arrays.asList("Two", "One", "Three"), names(QueueManager.getInstance().getQueueTracks()));

        host.launchWithSoundSystem();
        library = host.start(new Intent(host.app(), ScratchLibraryActivity.class));
        // The library is opened again because the dialog is shown through an activity's fragment
        // manager.
        QueueDialogFragment.newInstance().show(library.getFragmentManager(), "clear");
        host.idle(0);
        ((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle(0);
        assertEquals(Collections.emptyList(), names(QueueManager.getInstance().getQueueTracks()));
        // A second restart shows the empty queue was stored, not only cleared in memory.
        host.restart();
        assertEquals(Collections.emptyList(), names(QueueManager.getInstance().getQueueTracks()));
    }

    private static Track track(String title) {
        // Source 0 is the local source with the written WAVs; a missing title fails the test with
        // the title as message.
        for (Track track : ((app.library.cache.LocalMediaSource) app.mix.source.MediaLibrary.getInstance().getSource(0)).getAllTracks(0).getItems()) {
            if (title.equals(track.getTrackName())) return track;
        }
        throw new AssertionError(title);
    }

    /** The shown list of the library's tracks tab. */
    private static ListView tracks(View view) {
        // Only a shown ListView with this id matches, so lists on hidden tabs are skipped; the
        // search is depth first, returning the first match or null.
        if (view.isShown() && view instanceof ListView && view.getId() == R.id.list_fast_scroll_list) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = tracks(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    /** The row of the list for the track with the given title, as the list makes it. */
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows come from the adapter with no view to reuse, so every position is found, laid
            // out or not; contentEquals compares against the CharSequence.
            View row = list.getAdapter().getView(i, null, list);
            View name = row.findViewById(R.id.row_track_library_title);
            if (name != null && title.contentEquals(((TextView) name).getText())) return row;
        }
        throw new AssertionError(title);
    }

    private static List<String> names(List<Track> tracks) {
        List<String> names = new ArrayList<>();
        for (Track track : tracks) names.add(track.getTrackName());
        return names;
    }
}
