package com.renvoza.core.activities.dranera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.network.model.NetworkTrack;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.core.ui.dranera.adapter.TrackAdapter;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.FreshInstallRunner;
import com.renvoza.edjingscratch.library.ScratchLibraryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dranera.QueueManager;
import app.dranera.TrackManager;
import app.library.cache.LocalMediaSource;
import app.mix.source.MediaLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(FreshInstallRunner.class)
@Config(qualifiers = "w891dp-h411dp-xxhdpi")
public class DraneraTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private AppHost host;

    /**
     * J20: the automix launched from an album's menu on its three tracks, with the transition set
     * on its settings screen to start 15 s before the end, last 5 s and echo the track going out:
     * the next track is loaded on the idle deck, covers dragged and swiped in the carousel reorder
     * and skip tracks (the idle deck follows), and the crossfader moves to the next track at the
     * time and speed set.
     */
    @Test
    public void automixFromAlbum() throws Exception {
        Activity automix = automix(60);
        host.tap(R.id.dranera_button_settings);
        Activity settings = host.follow();
        // Nothing stored yet: the screen shows the times that the automix uses by default.
        assertEquals(Arrays.asList("Start the transition before the end of the track", "30.0 s", "Transition duration", "10.0 s"),
                host.texts(settings).subList(2, 6));
        slider("Start the transition before the end of the track", 140); // 15.0 s
        slider("Transition duration", 40); // 5.0 s
        host.tapPreference("Transition effect");
        host.tapText("Echo");
        settings.onBackPressed();
        host.follow();
        host.idle(13000);
        assertEquals("Three", loaded(1));
        assertEquals(Arrays.asList("Three", "Two"), names(QueueManager.getInstance().getDraneraTracks()));

        RecyclerView covers = automix.findViewById(R.id.dranera_cover_list_view);
        touch(covers, 700, 200, 500, 0, 0); // scrolls the carousel back
        host.idle(2000);
        View two = cover(covers, "Two");
        touch(covers, (two.getLeft() + two.getRight()) / 2f, 200, two.getWidth() + 60, 0, 700); // long press, drag
        host.idle(2000);
        assertEquals(Arrays.asList("Two", "Three"), names(QueueManager.getInstance().getDraneraTracks()));
        assertEquals("Two", loaded(1));
        two = cover(covers, "Two");
        touch(covers, (two.getLeft() + two.getRight()) / 2f, 300, 0, -400, 0); // swipe up
        host.idle(2000);
        assertEquals("Three", QueueManager.getInstance().getNextTrack().getTrackName());
        assertEquals("Three", loaded(1));

        while (deck(0).getCurrentTimeMilliseconds() < 44000) host.idle(500);
        assertEquals(0f, crossfader(), 0f);
        assertFalse(deck(0).getIsEchoActive());
        host.idle(3500);
        assertTrue(crossfader() > 0.2f && crossfader() < 0.8f);
        assertTrue(deck(0).getIsEchoActive());
        host.idle(3500);
        assertEquals(1f, crossfader(), 0f);
        assertFalse(deck(0).getIsPlaying());
        assertFalse(deck(0).getIsEchoActive());
        assertTrue(deck(1).getIsPlaying());
    }

    /**
     * A transition set to start 1 s before the end of a track, shorter than its length, still
     * brings the next track in (its length goes below zero).
     */
    @Test
    public void transitionLongerThanStartTimeEnds() throws Exception {
        automix(20);
        host.tap(R.id.dranera_button_settings);
        Activity settings = host.follow();
        slider("Start the transition before the end of the track", 0); // 1.0 s
        settings.onBackPressed();
        host.follow();
        host.idle(22000);
        assertEquals("Three", loaded(1));
        assertEquals(1f, crossfader(), 0f);
        assertTrue(deck(1).getIsPlaying());
    }

    /** STOP ends the automix: once its screen is left, the decks and the crossfader stay as they are. */
    @Test
    public void stopEndsTheAutomix() throws Exception {
        automix(20);
        host.tap(R.id.dranera_button_stop_dranera);
        host.follow();
        host.idle(1000);
        float crossfader = crossfader();
        String next = loaded(1);
        host.idle(30000);
        assertEquals(crossfader, crossfader(), 0f);
        assertEquals(next, loaded(1));
    }

    /**
     * While a mix is recorded during the automix, a batch added to the queue leaves out a track
     * whose source forbids recording and queues the others after it in order.
     */
    @Test
    public void batchWhileRecordingLeavesOutRefusedTrack() throws Exception {
        automix(20);
        ((SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0)).startRecord(temp.newFile("mix.wav").getPath());
        host.idle(0);
        NetworkTrack refused = new NetworkTrack();
        refused.setSourceId(100); // the music network, which forbids recording
        List<Track> local = ((LocalMediaSource) MediaLibrary.getInstance().getSource(0)).getAllTracks(0).getItems();
        QueueManager queue = QueueManager.getInstance();
        int before = queue.getQueueTracks().size();
        assertFalse(queue.addAllToQueue(Arrays.asList(local.get(0), refused, local.get(1))));
        List<Track> queued = queue.getQueueTracks();
        assertEquals(names(Arrays.asList(local.get(0), local.get(1))), names(queued.subList(before, queued.size())));
    }

    /** While a track waits to join the automix, another taken out of the automix list goes, and the waiting one stays. */
    @Test
    public void removeFromListWhileATrackIsPending() throws Exception {
        automix(20);
        QueueManager queue = QueueManager.getInstance();
        List<String> before = names(queue.getDraneraTracks());
        for (Track track : ((LocalMediaSource) MediaLibrary.getInstance().getSource(0)).getAllTracks(0).getItems()) {
            if (!before.contains(track.getTrackName())) {
                queue.addPendingTrack(track);
                break;
            }
        }
        queue.removeDraneraTrack(queue.getDraneraTracks().get(0));
        assertEquals(1, queue.getPendingCount());
        assertEquals(before.get(1), names(queue.getDraneraTracks()).get(0));
    }

    /** J20: the automix screen's add-track button opens the library. */
    @Test
    public void addTrackOpensLibrary() throws Exception {
        automix(20);
        host.tap(R.id.dranera_button_add_track);
        Activity library = host.follow();
        assertTrue(library instanceof ScratchLibraryActivity);
        assertTrue(host.texts(library).contains("Set")); // on the tab last shown, Albums
    }

    /** The decks' screen, then the album "Set" of three tracks (One, Two, Three), then its "launch automix" menu. */
    private Activity automix(int seconds) throws Exception {
        File music = temp.newFolder("music");
        for (String title : new String[]{"One", "Two", "Three"}) AppHost.wav(music, title + ".wav", title, "DJ", "Set", seconds);
        host = new AppHost();
        host.music(music.getPath());
        host.openLibrary(host.openDeckScreen());
        host.tapText("Albums");
        host.idle(400);
        host.tapText("Set");
        Activity album = host.follow();
        host.idle(1000);
        shadowOf(album).clickMenuItem(R.id.menu_action_launch_dranera);
        return host.follow();
    }

    /** Sets a slider setting of the automix settings screen as the user would, and confirms it. */
    private void slider(String title, int progress) {
        host.tapPreference(title);
        ((SeekBar) host.dialog().findViewById(R.id.sliderDranera)).setProgress(progress);
        ((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle(0);
    }

    /** A finger put down at (x, y), held for holdMs, moved by (dx, dy) in 10 steps of 16 ms, and lifted. */
    private void touch(View view, float x, float y, float dx, float dy, long holdMs) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        host.idle(holdMs);
        for (int step = 1; step <= 10; step++) {
            host.idle(16);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * step / 10, y + dy * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static View cover(RecyclerView covers, String title) {
        for (int i = 0; i < covers.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = covers.getChildViewHolder(covers.getChildAt(i));
            if (holder instanceof TrackAdapter.TrackViewHolder
                    && title.contentEquals(((TrackAdapter.TrackViewHolder) holder).titleView.getText())) {
                return holder.itemView;
            }
        }
        throw new AssertionError("No cover " + title);
    }

    private static SSDefaultDeckController deck(int id) {
        return (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(id).get(0);
    }

    private static float crossfader() {
        return ((SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0)).getCrossFader();
    }

    private String loaded(int deck) {
        return deck(deck).getIsLoaded() ? TrackManager.getInstance(host.app()).getTrack(deck).getTrackName() : null;
    }

    private static List<String> names(List<Track> tracks) {
        List<String> names = new ArrayList<>();
        for (Track track : tracks) names.add(track.getTrackName());
        return names;
    }
}
