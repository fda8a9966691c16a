/*
 * Checks that media button broadcasts sent to RemoteControlReceiver start and then pause deck A.
 * The test writes a six-second WAV into the shadow external Music folder and registers that folder
 * as the app's media. It then walks the app to the deck screen, opens the library from deck A's
 * vinyl and taps the track title to load it. Each press sends a key down and a key up as two
 * explicit broadcasts.
 */
package com.renvoza.core.receivers;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.FreshInstallRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(FreshInstallRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp")
public class RemoteControlReceiverTest {

    // J38: with a track on deck A, the headset's play/pause button starts the deck, a second
    // press pauses it.
    @Test
    public void playPauseButtonTogglesTheActiveDeck() throws Exception {
        // The shadow storage must report mounted before the folder is built, so the Music path
        // sits on external storage that the media store can read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        AppHost.wav(music, "kick.wav", "Kick Loop", "DJ Test", "Beats", 6);
        AppHost host = new AppHost();
        host.music(music.getPath());
        // openDeckScreen answers the permission requests and the no-mixfader dialog, so the vinyl
        // below belongs to a laid-out deck screen with a real width and height.
        View platine = host.openDeckScreen().getWindow().getDecorView();
        View vinyl = platine.findViewById(R.id.top_bar_vinyl_and_cover_deck_a);
        long now = SystemClock.uptimeMillis();
        // The down and the up share one timestamp and land on the vinyl's centre, which opens the
        // library that the next follow starts.
        vinyl.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, vinyl.getWidth() / 2f, vinyl.getHeight() / 2f, 0));
        vinyl.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, vinyl.getWidth() / 2f, vinyl.getHeight() / 2f, 0));
        host.idle(400);
        host.follow();
        host.idle(500);
        // Tapping the row's title loads the track on deck A. The 3 s that follow give the loader
        // time to finish before getIsLoaded is checked.
        host.tapText("Kick Loop");
        host.follow();
        host.idle(3000);
        // The first controller listed for deck id 0 is deck A's, the deck the media button is
        // expected to drive.
        SSDefaultDeckController deckA = SSInterface.getInstance().getDeckControllersForId(0).get(0);
        assertTrue(deckA.getIsLoaded());

        press(host, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(deckA.getIsPlaying());
        press(host, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(deckA.getIsPlaying());
    }

    /** The system hands a media button press (down, then up) to the app's media button receiver. */
    private static void press(AppHost host, int keyCode) {
        // Down and up go as separate broadcasts, in that order, each addressed to the receiver by
        // component. The 100 ms idle after each lets the receiver's posted work run before the
        // next step or assertion.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            host.app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .setComponent(new ComponentName(host.app(), RemoteControlReceiver.class))
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
            host.idle(100);
        }
    }
}
