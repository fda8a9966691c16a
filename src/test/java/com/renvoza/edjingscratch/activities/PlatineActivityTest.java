/*
 * Drives the deck screen end to end on a simulated device and checks the sound system's state
 * behind it. Before each test two click tracks are written to the Music folder of mounted storage.
 * Tests open the deck screen through AppHost and load tracks by tapping a deck's vinyl, then a
 * title in the library. They act through taps, touches, broadcasts and notifications. Time passes
 * only through host.idle, so read positions, loop bounds and recording lengths are checked against
 * multiples of RATE. Results come from SSInterface's first deck and turntable controllers,
 * TrackManager, its stored preload data and the views' text.
 */
package com.renvoza.edjingscratch.activities;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.dranera.TrackManager;
import app.mix.source.MediaLibrary;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSLifeCycleManager;
import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;
import com.belberio.android.sdk.soundsystem.library.utils.PreLoadDataUtils;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemPreloadData;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.FreshInstallRunner;
import com.renvoza.edjingscratch.library.MixActivityImpl;
import com.renvoza.edjingscratch.library.ScratchLibraryActivity;
import com.renvoza.edjingscratch.services.RunningNotificationService;
import com.renvoza.edjingscratch.ui.IndicatorCrossfader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import standin.mixfader.StandInMixfader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.renvoza.edjingscratch.AppHost.press;
import static com.renvoza.edjingscratch.AppHost.touch;
import static org.robolectric.Shadows.shadowOf;

/** The deck screen (PlatineActivity) reached from the app's launcher, one test a job (J3-J13). */
@RunWith(FreshInstallRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp")
public class PlatineActivityTest {
    /**
     * BEAT is 24000 frames, half a second at 48000 frames a second; two seconds of play at pitch 1
     * is 96000 frames, as the play test expects.
     */
    static final int RATE = 48000, BEAT = RATE / 2; // 120 BPM
    private AppHost host;
    private PlatineActivity platine;

    /** A 48 kHz mono WAV with a click on every beat at 120 BPM, tagged as the media scanner reads it. */
    static File beats(File dir, String name, String title, String artist, int seconds) throws Exception {
        // ISO-8859-1 gives one byte a character, so sizes tag() computes from String lengths stay
        // byte counts and its raw size bytes come back unchanged.
        byte[] info = ("INFO" + tag("INAM", title) + tag("IART", artist) + tag("IPRD", "Beats")).getBytes("ISO-8859-1");
        // Mono 16-bit: one sample a frame, two bytes a sample; an 8 s file has 384000 samples and
        // 768000 data bytes.
        int samples = RATE * seconds;
        // Capacity is the 44-byte header, the sample data, the 8-byte LIST chunk header and the
        // INFO body; RIFF fields are little-endian.
        ByteBuffer out = ByteBuffer.allocate(44 + samples * 2 + 8 + info.length).order(ByteOrder.LITTLE_ENDIAN);
        // PCM header: the RIFF size leaves out its own 8 bytes, then a 16-byte fmt chunk with
        // format 1, one channel, RATE, byte rate RATE * 2, block align 2 and 16 bits, then the
        // data size.
        out.put("RIFF".getBytes()).putInt(out.capacity() - 8).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // Each beat opens with a 1200-sample (25 ms) sine burst whose amplitude falls linearly
            // from 20000 to 0, at most 10000 at t = 600, then 22800 silent samples; the BPM check
            // expects 120 from these clicks.
            int t = i % BEAT;
            out.putShort((short) (t < 1200 ? Math.sin(t * 0.3) * 20000 * (1 - t / 1200.0) : 0));
        }
        // Every sub-chunk from tag() has an even length and INFO is 4 bytes, so the LIST chunk
        // needs no padding byte.
        out.put("LIST".getBytes()).putInt(info.length).put(info);
        // Creates the Music folder on first use; an existing folder is left as it is.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(out.array());
        }
        return file;
    }

    private static String tag(String id, String text) {
        // Values are NUL-terminated and padded to even length, while the size counts text and NUL
        // only: Kick Loop (9 chars) gives 10 bytes, size 10; Snare Roll (10 chars) gives 12 bytes,
        // size 11.
        String value = text + "\0" + (text.length() % 2 == 0 ? "\0" : "");
        ByteBuffer size = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(text.length() + 1);
        return id + new String(size.array(), java.nio.charset.StandardCharsets.ISO_8859_1) + value;
    }

    /** The device: storage mounted, frames drawn only as time passes, two tracks in its Music folder. */
    @Before
    public void device() throws Exception {
        ShadowChoreographer.setPaused(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        // The lengths differ, 8 s and 6 s, so frame counts tell the tracks apart; the 6 s track
        // must load as 288000 frames.
        beats(music, "kick.wav", "Kick Loop", "DJ Test", 8);
        beats(music, "snare.wav", "Snare Roll", "DJ Other", 6);
        host = new AppHost();
        host.music(music.getPath());
    }

    private void open() {
        platine = (PlatineActivity) host.openDeckScreen();
    }

    static SSDefaultDeckController deck(int id) {
        return SSInterface.getInstance().getDeckControllersForId(id).get(0);
    }

    static SSTurntableInterface turntable() {
        return SSInterface.getInstance().getTurntableControllers().get(0);
    }

    /** A tap on a deck's vinyl in the top bar opens the library; a tap on the title picks the track. */
    private Activity load(int deckId, String title) {
        // Deck 0 takes deck A's vinyl, any other id deck B's. The 400 ms idle lets the library
        // start before follow() returns it; after the title tap the deck screen must be back, and
        // 3 s pass so callers see the track loaded.
        press(platine.findViewById(deckId == 0 ? R.id.top_bar_vinyl_and_cover_deck_a : R.id.top_bar_vinyl_and_cover_deck_b));
        host.idle(400);
        Activity library = host.follow();
        host.idle(500);
        host.tapText(title);
        assertEquals(platine, host.follow());
        host.idle(3000);
        return library;
    }

    /**
     * The 400 ms after each tap is counted on by the loop test, where IN and OUT must end up one
     * beat apart.
     */
    private void tapText(String text) {
        host.tapText(text);
        host.idle(400);
    }

    // J3: the vinyl of deck B opens the library; the track picked there is loaded on deck B and shown,
    // with the phone's spectrum
    @Test
    public void aTrackPickedInTheLibraryLoadsOnTheDeckOfTheTappedVinyl() {
        open();
        assertTrue(load(1, "Snare Roll") instanceof ScratchLibraryActivity);
        assertTrue(deck(1).getIsLoaded());
        assertFalse(deck(0).getIsLoaded());
        // 6 s at RATE is 288000 frames; the BPM may be off by 1 either way.
        assertEquals(6 * RATE, deck(1).getTotalNumberFrames());
        assertEquals(120, deck(1).getBPM(), 1);
        assertEquals("Snare Roll", TrackManager.getInstance(platine).getTrack(1).getTrackName());
        assertEquals("Snare Roll", ((TextView) platine.findViewById(R.id.tv_track_name_deck_b)).getText().toString());
        assertEquals("DJ Other", ((TextView) platine.findViewById(R.id.tv_artist_name_deck_b)).getText().toString());
        // Deck A was never loaded, so it keeps its empty-deck title.
        assertEquals("No track", ((TextView) platine.findViewById(R.id.tv_track_name_deck_a)).getText().toString());
        // a phone's top bar shows the dual spectrum it draws, not the tablet's large one
        assertTrue(platine.findViewById(R.id.dualLittleSpectrums).isShown());
        assertFalse(platine.findViewById(R.id.top_bar_large_spectrum).isShown());
    }

    // J3 on a tablet: with a track loaded on each deck, both decks still show their vinyl, title and
    // time, and deck A's vinyl still opens the library
    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void aTabletShowsBothLoadedDecks() {
        open();
        load(0, "Kick Loop");
        load(1, "Snare Roll");
        for (int id : new int[]{R.id.top_bar_vinyl_and_cover_deck_a, R.id.tv_track_name_deck_a, R.id.tv_current_time_deck_a,
                R.id.top_bar_vinyl_and_cover_deck_b, R.id.tv_track_name_deck_b, R.id.tv_current_time_deck_b}) {
            // The resource entry name is the failure message, so a hidden view is named in the
            // report.
            assertTrue(platine.getResources().getResourceEntryName(id), platine.findViewById(id).isShown());
        }
        assertEquals("Kick Loop", ((TextView) platine.findViewById(R.id.tv_track_name_deck_a)).getText().toString());
        assertEquals("Snare Roll", ((TextView) platine.findViewById(R.id.tv_track_name_deck_b)).getText().toString());
        host.tapOnScreen(platine.findViewById(R.id.top_bar_vinyl_and_cover_deck_a));
        host.idle(400);
        assertTrue(host.follow() instanceof ScratchLibraryActivity);
    }

    // J4: play and pause each deck; the deck buttons switch the screen between deck A and deck B
    @Test
    public void playPauseAndDeckSelection() {
        open();
        host.tap(R.id.toggle_btn_play_deck_b);
        // Play on an empty deck opens the library instead; it is finished and followed back to the
        // deck screen before loading.
        assertTrue(host.follow() instanceof ScratchLibraryActivity); // an empty deck opens the library
        host.top().finish();
        host.follow();
        load(0, "Kick Loop");
        host.tap(R.id.toggle_btn_play_deck_a);
        host.idle(2000);
        assertTrue(deck(0).getIsPlaying());
        assertTrue(((CompoundButton) platine.findViewById(R.id.toggle_btn_play_deck_a)).isChecked());
        // After 2 s at pitch 1 the position is 96000 frames, within 4800 (0.1 s).
        assertEquals(2 * RATE, deck(0).getReadPosition(), RATE / 10);
        assertEquals("00:02", ((TextView) platine.findViewById(R.id.tv_current_time_deck_a)).getText().toString());
        host.tap(R.id.toggle_btn_play_deck_a);
        // Paused, the position must not move at all, hence the zero delta.
        double paused = deck(0).getReadPosition();
        host.idle(1000);
        assertFalse(deck(0).getIsPlaying());
        assertFalse(((CompoundButton) platine.findViewById(R.id.toggle_btn_play_deck_a)).isChecked());
        assertEquals(paused, deck(0).getReadPosition(), 0);

        // Deck B's pitch is set on its controller, so the slider showing 1.1 after the switch
        // shows it follows the newly active deck.
        deck(1).setPitch(1.1f);
        host.tap(R.id.toggle_btn_deck_b);
        host.idle(400);
        assertEquals(1, platine.deckSelector.getActiveDeck());
        assertTrue(((CompoundButton) platine.findViewById(R.id.toggle_btn_deck_b)).isChecked());
        assertFalse(((CompoundButton) platine.findViewById(R.id.toggle_btn_deck_a)).isChecked());
        assertEquals(1.1f, ((com.renvoza.edjingscratch.ui.DualModeSlider) platine.findViewById(R.id.left_container_slider_pitch_vol)).getValue(0), 0.001f);
        host.tap(R.id.toggle_btn_deck_a);
        host.idle(400);
        assertEquals(0, platine.deckSelector.getActiveDeck());
    }

    // J5: a quarter turn of the vinyl by touch moves the read position by a quarter of a turn (1.8 s a turn)
    @Test
    public void scratchingTheVinylMovesTheReadPosition() {
        open();
        load(0, "Kick Loop");
        View vinyl = platine.findViewById(R.id.platine_activity_vinylView);
        // The touch path is a circle of radius 0.8 widths around (1.2 widths, half height) in the
        // view's coordinates, starting at its leftmost point, angle π.
        float cx = vinyl.getWidth() * 1.2f, cy = vinyl.getHeight() / 2f, r = vinyl.getWidth() * 0.8f;
        touch(vinyl, MotionEvent.ACTION_DOWN, cx - r, cy);
        assertTrue(deck(0).getIsScratchActive());
        // Ten steps of π/20 reach 3π/2, a quarter turn; with the deck stopped, a quarter of 1.8 s
        // is 0.45 s, 21600 frames, within 480.
        for (int i = 1; i <= 10; i++) {
            double a = Math.PI + i * Math.PI / 20;
            touch(vinyl, MotionEvent.ACTION_MOVE, (float) (cx + r * Math.cos(a)), (float) (cy + r * Math.sin(a)));
            host.idle(20);
        }
        assertEquals(0.25 * 1.8 * RATE, deck(0).getReadPosition(), RATE / 100);
        // Stepping back to 5π/4 undoes half of it, leaving an eighth turn, 10800 frames.
        for (int i = 9; i >= 5; i--) {
            double a = Math.PI + i * Math.PI / 20;
            touch(vinyl, MotionEvent.ACTION_MOVE, (float) (cx + r * Math.cos(a)), (float) (cy + r * Math.sin(a)));
            host.idle(20);
        }
        touch(vinyl, MotionEvent.ACTION_UP, cx, cy - r);
        host.idle(100);
        assertFalse(deck(0).getIsScratchActive());
        assertEquals(0.125 * 1.8 * RATE, deck(0).getReadPosition(), RATE / 100);
    }

    // J6: the slider sets the active deck's pitch, or its volume in volume mode; reset brings either back
    @Test
    public void sliderAndResetSetPitchAndVolume() {
        open();
        load(0, "Kick Loop");
        View slider = platine.findViewById(R.id.left_container_slider_pitch_vol);
        View reset = platine.findViewById(R.id.left_container_btn_reset_slider);
        // A press and release a quarter of the way down sets the pitch; only deck A, the shown
        // deck, changes.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, slider.getHeight() * 0.25f);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2f, slider.getHeight() * 0.25f);
        host.idle(100);
        float pitch = deck(0).getPitch();
        assertTrue(pitch < 0.95f);
        assertEquals(1f, deck(1).getPitch(), 0);
        host.tap(R.id.toggle_btn_play_deck_a);
        host.idle(1000);
        // Play speed follows pitch, so one second advances about pitch × 48000 frames.
        assertEquals(pitch * RATE, deck(0).getReadPosition(), RATE / 10);
        press(reset);
        host.idle(100);
        assertEquals(1f, deck(0).getPitch(), 0);

        // Volume mode is slider mode 1: the same touch now raises the gain above 0.6, leaves the
        // pitch at 1, and reset puts the gain back to 0.5.
        host.tap(R.id.left_container_btn_option_slider_volume);
        host.idle(400);
        assertEquals(1, ((com.renvoza.edjingscratch.ui.DualModeSlider) slider).getSelectedMode());
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, slider.getHeight() * 0.25f);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2f, slider.getHeight() * 0.25f);
        host.idle(100);
        assertTrue(deck(0).getGain() > 0.6f);
        assertEquals(1f, deck(0).getPitch(), 0);
        press(reset);
        host.idle(100);
        assertEquals(0.5f, deck(0).getGain(), 0);
    }

    /** The x of the indicator's marker: the column on its middle row nearest the marker's colour for the value. */
    private static int markerX(IndicatorCrossfader indicator, float value) {
        // Draws the indicator into an offscreen bitmap and scans its middle row for the colour
        // blendColor gives for the value.
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        int color = indicator.blendColor(value, 0xFFFD9C55, 0xFFFFFFFF), best = -1, bestDistance = Integer.MAX_VALUE;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int p = bitmap.getPixel(x, bitmap.getHeight() / 2), d = 0;
            // The distance sums absolute differences of the three low bytes, blue, green and red
            // of an ARGB int, so alpha is ignored; strict < keeps the leftmost of equal columns,
            // and -1 comes back only for a zero-width indicator.
            for (int shift = 0; shift < 24; shift += 8) d += Math.abs((p >> shift & 0xff) - (color >> shift & 0xff));
            if (d < bestDistance) {
                best = x;
                bestDistance = d;
            }
        }
        return best;
    }

    // J7: a mixfader bound as crossfader moves the crossfader: the mix and the deck screen's indicator follow
    @Test
    public void theMixfaderMovesTheCrossfader() {
        // One mixfader is put in range before the app is launched, with permissions granted; 5.4 s
        // are given to reach the deck screen.
        List<StandInMixfader> mixfaders = host.mixfadersInRange(1);
        host.answerPermissions(host.launch(), true);
        host.idle(5400);
        platine = (PlatineActivity) host.follow();
        host.idle(500);
        IndicatorCrossfader indicator = platine.findViewById(R.id.indicator_crossfader);
        // The crossfader starts at 0.5; each fader move must bring it within 0.01 of one end and
        // the indicator's marker into the outer tenth on that side.
        assertEquals(0.5f, turntable().getCrossFader(), 0);
        mixfaders.get(0).moveFader(248);
        host.idle(200);
        assertEquals(1f, turntable().getCrossFader(), 0.01f);
        assertTrue(markerX(indicator, 1f) > indicator.getWidth() * 0.9);
        mixfaders.get(0).moveFader(8);
        host.idle(200);
        assertEquals(0f, turntable().getCrossFader(), 0.01f);
        assertTrue(markerX(indicator, 0f) < indicator.getWidth() * 0.1);
    }

    // J8: the FX panel opens; an effect and its slider act on the deck shown, the other deck keeps its own
    @Test
    public void fxPanelEffectsActOnTheShownDeck() {
        open();
        load(0, "Kick Loop");
        // The panel starts hidden and opens with its button.
        assertFalse(platine.findViewById(R.id.fx_panel).isShown());
        host.tap(R.id.btn_fx_open_right_panel);
        host.idle(400);
        assertTrue(platine.findViewById(R.id.fx_panel).isShown());
        tapText("PHASER");
        assertTrue(deck(0).getIsPhaserActive());
        View slider = platine.findViewById(R.id.slider_phaser);
        float before = deck(0).getPhaserDryWet();
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, slider.getHeight() * 0.2f);
        touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth() / 2f, slider.getHeight() * 0.1f);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2f, slider.getHeight() * 0.1f);
        host.idle(100);
        // Dragging the phaser slider from 20 % to 10 % of its height must change deck A's dry/wet
        // by more than 0.01.
        assertNotEquals(before, deck(0).getPhaserDryWet(), 0.01f);
        host.tap(R.id.toggle_btn_deck_b);
        host.idle(1000);
        CompoundButton phaser = platine.findViewById(R.id.toggle_phaser);
        // On deck B the phaser toggle is unchecked and back on deck A checked again, so it shows
        // the displayed deck's own state.
        assertFalse(phaser.isChecked());
        assertFalse(deck(1).getIsPhaserActive());
        host.tap(R.id.toggle_btn_deck_a);
        host.idle(1000);
        assertTrue(phaser.isChecked());
        tapText("PHASER");
        assertFalse(deck(0).getIsPhaserActive());
    }

    /** Loop points of the deck, in beats from its first frame. */
    private static double[] loopInBeats(int d) {
        // Frame positions divided by BEAT, 24000 frames: a loop in at frame 48000 is beat 2.
        return new double[]{deck(d).getLoopIn() / BEAT, deck(d).getLoopOut() / BEAT};
    }

    // J9: a hot cue pad sets a cue at the read position, jumps back to it, and clear mode removes it; each change is saved
    @Test
    public void hotCuesSetJumpAndClear() {
        open();
        load(0, "Kick Loop");
        host.tap(R.id.btn_fx_open_right_panel);
        host.tap(R.id.toggle_btn_play_deck_a);
        host.idle(1000);
        View pad = platine.findViewById(R.id.btn_cue_1);
        press(pad);
        // The pad pressed after 1 s of play sets cue 0 near frame 48000, within 4800.
        double cue = deck(0).getCuePointForCueIndex(0);
        assertEquals(RATE, cue, RATE / 10);
        host.idle(1500);
        touch(pad, MotionEvent.ACTION_DOWN, pad.getWidth() / 2f, pad.getHeight() / 2f);
        // Held down after 1.5 s more, the pad must bring the position back to the cue, within 480
        // frames, before release.
        assertEquals(cue, deck(0).getReadPosition(), RATE / 100);
        touch(pad, MotionEvent.ACTION_UP, pad.getWidth() / 2f, pad.getHeight() / 2f);
        String id = TrackManager.getInstance(platine).getTrack(0).getDataId();
        // The preload data stored for the track's data id must hold the exact cue.
        assertEquals(cue, savedCues(id)[0], 0);

        tapText("CLEAR");
        press(pad);
        host.idle(400);
        // In clear mode the pad sets cue 0 back to 0, on the deck and in the store.
        assertEquals(0, deck(0).getCuePointForCueIndex(0), 0);
        assertEquals(0, savedCues(id)[0], 0);

        // A cue that can't be written (NaN) reads back as 0, and the cue after it as saved.
        SoundSystemPreloadData saved = PreLoadDataUtils.toSoundSystemPreloadData(TrackManager.preLoadDataStore.findPreLoadData(id).jsonPreloadData);
        saved.setCuePoints(new double[]{Double.NaN, cue});
        assertArrayEquals(new double[]{0, cue}, PreLoadDataUtils.toSoundSystemPreloadData(PreLoadDataUtils.getJSONPreloadData(saved)).getCuePoints(), 0);
    }

    static double[] savedCues(String trackId) {
        return PreLoadDataUtils.toSoundSystemPreloadData(TrackManager.preLoadDataStore.findPreLoadData(trackId).jsonPreloadData).getCuePoints();
    }

    // J10: a beat-long loop, doubled; the loop keeps the deck inside it; in / out; the looper repeats the whole track
    @Test
    public void loopsKeepTheDeckInside() {
        open();
        load(0, "Kick Loop");
        host.tap(R.id.btn_fx_open_right_panel);
        host.tap(R.id.toggle_btn_play_deck_a);
        host.idle(1000);
        tapText("LOOP 1");
        assertTrue(deck(0).getIsLoopActive());
        double in = deck(0).getLoopIn();
        // LOOP 1 must span one BEAT, 24000 frames, within 480.
        assertEquals(BEAT, deck(0).getLoopOut() - in, RATE / 100);
        tapText("x2");
        assertTrue(host.texts(platine).contains("LOOP 2"));
        in = deck(0).getLoopIn();
        assertEquals(2 * BEAT, deck(0).getLoopOut() - in, RATE / 100);
        // The doubled loop is 48000 frames, one second; six checks over three seconds see it wrap
        // yet never leave [in, in + 2 BEAT).
        for (int i = 0; i < 6; i++) {
            host.idle(500);
            assertTrue(deck(0).getReadPosition() >= in && deck(0).getReadPosition() < in + 2 * BEAT);
        }
        tapText("LOOP 2");
        assertFalse(deck(0).getIsLoopActive());
        host.idle(1500);
        // With the loop off, 1.5 s of play carries the position past the old loop end.
        assertTrue(deck(0).getReadPosition() > in + 2 * BEAT);

        tapText("IN");
        host.idle(100); // with the 400 ms after the tap, one beat
        tapText("OUT");
        assertTrue(deck(0).getIsLoopActive());
        double[] beats = loopInBeats(0);
        // The loop in must fall on a quarter beat and the loop be one beat long.
        assertEquals(Math.round(beats[0] * 4), beats[0] * 4, 0.01);
        assertEquals(1, beats[1] - beats[0], 0.01);
        assertTrue(host.texts(platine).contains("LOOP 1"));

        // The LOOP button turns on repeat of the whole track, which puts the loop in at frame 0.
        tapText("LOOP");
        assertTrue(deck(0).isRepeatActive());
        assertEquals(0, deck(0).getLoopIn(), 0);
    }

    // J11: a recording, stopped, is saved as a WAV mix and the mix edit screen opens on it
    @Test
    public void aRecordingIsSavedAsAMixAndOpened() throws Exception {
        open();
        load(0, "Kick Loop");
        host.tap(R.id.toggle_btn_play_deck_a);
        host.tap(R.id.view_record_container);
        assertTrue(turntable().getIsRecording());
        host.idle(3000);
        // Play and record are tapped together; after 3 s the record timer reads 00:03.
        assertEquals("00:03", ((TextView) platine.findViewById(R.id.record_text)).getText().toString());
        host.tap(R.id.view_record_container);
        assertFalse(turntable().getIsRecording());
        // Waits until a next activity has been started before following it.
        host.until(() -> shadowOf(host.app()).peekNextStartedActivity() != null);
        Activity mix = host.follow();
        assertTrue(mix instanceof MixActivityImpl);
        // Source 1 holds the mixes; the id comes from the started intent's extra.
        Track saved = MediaLibrary.getInstance().getSource(1)
                .getTrackForId(mix.getIntent().getStringExtra("MixActivity.KEY_RENVOZA_MIX_ID")).getItems().get(0);
        File[] records = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "MixRecords").listFiles();
        assertEquals(1, records.length);
        // Exactly one file is in Music/MixRecords, named from the date and time.
        assertTrue(records[0].getName().matches("mix_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.wav"));
        try (RandomAccessFile wav = new RandomAccessFile(records[0], "r")) {
            // In a 44-byte header offset 40 holds the data size; RandomAccessFile reads
            // big-endian, so the bytes are reversed.
            wav.seek(40);
            int bytes = Integer.reverseBytes(wav.readInt());
            // Dividing by 4 bytes a frame and the native rate gives seconds: 576000 bytes at 48000
            // Hz is 3.0 s.
            assertEquals(3.0, bytes / 4.0 / SSLifeCycleManager.getNativeFrameRate(), 0.1);
        }
        assertEquals(3000, saved.getTrackDuration(), 100);
        assertEquals(records[0].getPath(), ((com.belberio.android.sdk.multisource.edjingmix.model.local.RenvozaMix) saved).getDataUri());
    }

    static UsbDevice usbAudioInterface() {
        // One audio-class interface in one configuration; the device's class is per-interface, so
        // its class is read from the interface. The serial reader gives every package the same
        // serial.
        UsbInterface streaming = new UsbInterface(1, 0, "Audio streaming", UsbConstants.USB_CLASS_AUDIO, 2, 0);
        UsbConfiguration configuration = new UsbConfiguration(1, "Audio", 0x80, 100);
        configuration.setInterfaces(new Parcelable[] {streaming});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, UsbConstants.USB_CLASS_PER_INTERFACE, 0, 0,
                "Renvoza", "Scratch interface", "1.0", new UsbConfiguration[] {configuration}, "1", true, true, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
    }

    // J12: a USB audio interface plugged in: the troubleshooting tips, then the timecode setup; timecode
    // locks the deck's play button; unplugged, timecode stops
    @Test
    public void pluggedUsbInterfaceSetsUpTimecode() {
        open();
        load(1, "Snare Roll");
        UsbDevice device = usbAudioInterface();
        UsbManager usb = (UsbManager) host.app().getSystemService(Context.USB_SERVICE);
        // Registered in the shadow UsbManager with permission granted, then announced by the
        // attach broadcast.
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        host.app().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        host.idle(500);
        assertNotNull(platine.getSupportFragmentManager().findFragmentByTag("AudioTroubleShootingDialogFragment"));
        host.tap(R.id.troubleshooting_dismiss_btn);
        host.idle(500);
        // The troubleshooting dialog comes first; dismissing it opens the timecode dialog.
        assertNotNull(platine.getSupportFragmentManager().findFragmentByTag("TimecodeDetectedDialogFragment"));
        ((android.widget.Spinner) host.dialog().findViewById(R.id.deck_spinner)).setSelection(1);
        ((android.widget.Spinner) host.dialog().findViewById(R.id.vinyl_type_spinner)).setSelection(3);
        host.tap(R.id.btn_timecode_setup);
        host.idle(500);
        // With deck and vinyl type picked, setup turns timecode on and the screen names the
        // product.
        assertTrue(turntable().isTimecodeActive());
        assertTrue(host.texts(platine).contains(platine.getString(R.string.timecode_device_connected, "Scratch interface")));
        host.tap(R.id.toggle_btn_play_deck_b);
        // Under timecode, the play button must not start deck B; once unplugged it does.
        assertFalse(deck(1).getIsPlaying());
        host.idle(500);
        shadowOf(usb).removeUsbDevice(device);
        host.app().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        host.idle(500);
        assertFalse(turntable().isTimecodeActive());
        host.tap(R.id.toggle_btn_play_deck_b);
        assertTrue(deck(1).getIsPlaying());
    }

    // J13: back asks for confirmation; confirmed, the deck screen closes and the sound system stops
    @Test
    public void backConfirmedStopsTheSoundSystem() {
        open();
        // The first back opens the confirmation and cancel keeps the screen; the second is
        // confirmed.
        platine.onBackPressed();
        host.idle(300);
        assertTrue(host.texts(platine).contains(platine.getString(R.string.dialog_close_app_message)));
        host.tapText(platine.getString(R.string.dialog_close_app_cancel_button));
        assertFalse(platine.isFinishing());
        platine.onBackPressed();
        host.idle(300);
        host.tapText(platine.getString(R.string.dialog_close_app_validate_button));
        assertTrue(platine.isFinishing());
        host.follow();
        // follow() lets the finish run through to destroy, after which the sound system must be
        // stopped.
        assertTrue(platine.isDestroyed());
        assertFalse(SSLifeCycleManager.getInstance().getIsSoundSystemStarted());
    }

    // J13: the running notification names the loaded track; its tap brings the deck screen back, its switch-off closes it
    @Test
    public void runningNotificationOpensAndClosesTheDeckScreen() {
        open();
        load(0, "Kick Loop");
        host.tap(R.id.toggle_btn_play_deck_a);
        // Starting play brings up the running service; followService drives it and get() returns
        // the instance.
        RunningNotificationService service = host.followService(RunningNotificationService.class).get();
        host.idle(500);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // bigContentView is a RemoteViews, so apply inflates it into real views whose text can be
        // read and whose buttons clicked.
        View big = notification.bigContentView.apply(platine, new FrameLayout(platine));
        assertEquals("DJ Test - Kick Loop", ((TextView) big.findViewById(R.id.notification_running_big_subtitle)).getText().toString());
        host.tap(R.id.deck_selection_button_overflow);
        // The overflow button leaves the deck screen; the content intent must bring back the same
        // instance, not finish it.
        assertNotEquals(platine, host.follow());
        try {
            notification.contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        host.idle(100);
        assertEquals(platine, host.follow());
        assertFalse(platine.isFinishing());
        // Switch-off must destroy the deck screen and stop the sound system; following the service
        // again lets it stop and clear running.
        big.findViewById(R.id.notification_running_big_switch_off_button).performClick();
        host.idle(100);
        host.follow();
        assertTrue(platine.isDestroyed());
        assertFalse(SSLifeCycleManager.getInstance().getIsSoundSystemStarted());
        host.followService(RunningNotificationService.class);
        assertFalse(RunningNotificationService.running);
    }

    // Cue points are kept per track: another track on the deck starts without them, and they come back
    // with their track
    @Test
    public void hotCuesAreKeptPerTrack() {
        open();
        load(0, "Kick Loop");
        host.tap(R.id.btn_fx_open_right_panel);
        host.tap(R.id.toggle_btn_play_deck_a);
        host.idle(1000);
        View pad = platine.findViewById(R.id.btn_cue_2);
        press(pad);
        // Pad 2 holds cue index 1; the deck is paused before each reload.
        double kickCue = deck(0).getCuePointForCueIndex(1);
        host.tap(R.id.toggle_btn_play_deck_a);
        load(0, "Snare Roll");
        // Snare starts without cue 1; its own cue after 2 s of play must differ from Kick's by
        // more than 4800 frames.
        assertEquals(0, deck(0).getCuePointForCueIndex(1), 0);
        host.tap(R.id.toggle_btn_play_deck_a);
        host.idle(2000);
        press(pad);
        double snareCue = deck(0).getCuePointForCueIndex(1);
        assertNotEquals(kickCue, snareCue, RATE / 10);
        host.tap(R.id.toggle_btn_play_deck_a);
        load(0, "Kick Loop");
        // Reloading Kick brings its cue back exactly, and Snare's stays stored under its own data
        // id.
        assertEquals(kickCue, deck(0).getCuePointForCueIndex(1), 0);
        assertEquals(snareCue, savedCues(findTrackId("Snare Roll"))[1], 0);
    }

    private static String findTrackId(String title) {
        // The data id is the key savedCues reads the store by.
        for (Track track : MediaLibrary.getInstance().getSource(0).getAllTracks(0).getItems()) {
            if (title.equals(track.getTrackName())) return track.getDataId();
        }
        throw new AssertionError(title);
    }

    // A track the sound system cannot read is not loaded: the load error dialog shows
    @Test
    public void anUnreadableTrackShowsTheLoadError() throws Exception {
        try (RandomAccessFile wav = new RandomAccessFile(new File(Environment.getExternalStorageDirectory(), "Music/snare.wav"), "rw")) {
            // Offset 20 is the format field beats() writes, after RIFF, size, WAVE, fmt and chunk
            // size; only its low byte changes, so little-endian 1 becomes 0x0055.
            wav.seek(20);
            wav.write(0x55); // MPEG layer 3 in a WAVE file, which nothing here decodes
        }
        open();
        load(0, "Snare Roll");
        // The load must fail: deck A stays unloaded and the load error dialog is added under its
        // tag.
        assertFalse(deck(0).getIsLoaded());
        assertNotNull(platine.getSupportFragmentManager().findFragmentByTag("SoundSystemUtils.Tag.LoadError"));
    }

    // Recording needs a loaded deck: with none, the record button only says so
    @Test
    public void recordingWithoutATrackIsRefused() {
        open();
        // With no track loaded, the record button must not start recording and must show the toast
        // text.
        host.tap(R.id.view_record_container);
        host.idle(500);
        assertFalse(turntable().getIsRecording());
        assertTrue(host.texts(platine).contains(platine.getString(R.string.toast_load_track_to_record)));
    }
}
