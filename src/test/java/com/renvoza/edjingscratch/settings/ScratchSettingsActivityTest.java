/*
 * Tests the settings screen reached from the deck screen's overflow button, driving preferences by
 * their visible titles through AppHost. The first test checks that the loop, seek and
 * crossfader-curve settings change the sound engine, the stored preferences and the deck screen's
 * curve image, and that reset restores all three. The second test checks the intents sent by the
 * link entries, both with and without a network. The third test plugs in a fake USB audio device
 * and toggles timecode. Each test gets new host and prefs fields, because JUnit builds a new
 * instance per test.
 */
package com.renvoza.edjingscratch.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemCrossfaderMode;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemLoopJumpMode;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemSeekMode;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.FreshInstallRunner;
import com.renvoza.edjingscratch.activities.ScratchSeldenorConnectionActivity;
import com.renvoza.edjingscratch.chromecustomtab.KeepAliveService;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, opened from the deck screen's overflow button. */
@RunWith(FreshInstallRunner.class)
public class ScratchSettingsActivityTest {

    private final AppHost host = new AppHost();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app());
    /**
     * Only the first test sets this, and crossfaderShownOnTheDecks reads it, so the deck screen
     * must be opened first.
     */
    private Activity decks;

    /**
     * Returns the resource id that the crossfader indicator's drawable was created from, through
     * the Robolectric shadow, so it can be compared with R.drawable.curve_dipped or
     * curve_scratch_cut.
     */
    private int crossfaderShownOnTheDecks() {
        return shadowOf(((ImageView) decks.findViewById(R.id.indicator_crossfader)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Takes a snapshot of the engine in a fixed order: the loop jump mode of decks 0 and 1 (first
     * controller each), their seek modes, then the first turntable's crossfader mode. The lists it
     * is compared with follow that order.
     */
    private static List<Object> engine() {
        SSInterface engine = SSInterface.getInstance();
        return Arrays.asList(engine.getDeckControllersForId(0).get(0).getLoopJumpMode(),
                engine.getDeckControllersForId(1).get(0).getLoopJumpMode(),
                engine.getDeckControllersForId(0).get(0).getSeekMode(),
                engine.getDeckControllersForId(1).get(0).getSeekMode(),
                engine.getTurntableControllers().get(0).getCrossFaderMode());
    }

    /**
     * The fallbacks false, false and 0 apply only to keys that are absent. After reset the test
     * expects true, true and 8, so reset writes the values rather than removing them.
     */
    private List<Object> stored() {
        return Arrays.asList(prefs.getBoolean(host.app().getString(R.string.prefKeyLoopOnBeat), false),
                prefs.getBoolean(host.app().getString(R.string.prefKeySeekOnBeat), false),
                prefs.getInt(host.app().getString(R.string.prefKeyCrossfaderCurves), 0));
    }

    // J32: loop / seek on beat and the crossfader curve reach both decks and the turntable (and the
    // deck screen's curve), and are stored for the next start; reset brings the defaults back; the
    // toolbar's back arrow returns to the deck screen.
    @Test
    public void settingsReachTheEngineAndResetRestoresTheDefaults() {
        // The five defaults are in engine()'s order; a fresh install is expected to start with
        // them.
        List<Object> defaults = Arrays.asList(SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_WAITSCALEBPM,
                SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_WAITSCALEBPM,
                SoundSystemSeekMode.SOUND_SYSTEM_SEEK_MODE_BEATSCALED, SoundSystemSeekMode.SOUND_SYSTEM_SEEK_MODE_BEATSCALED,
                SoundSystemCrossfaderMode.SOUND_SYSTEM_CROSSFADER_MODE_SCRATCH_CUT);
        decks = host.openDeckScreen();
        assertEquals(defaults, engine());
        host.tap(R.id.deck_selection_button_overflow);
        assertTrue(host.follow() instanceof ScratchSettingsActivity);
        // Opens the audio sub-screen; the next two taps turn loop and seek on beat off, and the
        // third opens the curve choice.
        host.tapPreference("Audio settings");
        host.tapPreference("Loop on beat");
        host.tapPreference("Seek on beat");
        host.tapPreference("Crossfader curve");
        host.follow();
        host.tapText("Dipped");
        host.top().onBackPressed();
        host.follow();
        assertEquals(Arrays.asList(SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_STANDARD,
                SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_STANDARD,
                SoundSystemSeekMode.SOUND_SYSTEM_SEEK_MODE_STANDARD, SoundSystemSeekMode.SOUND_SYSTEM_SEEK_MODE_STANDARD,
                SoundSystemCrossfaderMode.SOUND_SYSTEM_CROSSFADER_MODE_DIPPED), engine());
        // Dipped is stored as 3; the reset check below expects 8 for the scratch-cut default.
        assertEquals(Arrays.asList(false, false, 3), stored());
        // The deck activity, still under the settings screen, has changed its indicator without
        // being reopened.
        assertEquals(R.drawable.curve_dipped, crossfaderShownOnTheDecks());

        host.dialog().onBackPressed();
        host.tapPreference("Reset the settings");
        // Confirms the reset dialog; the engine, the stored values and the deck image must all
        // return to their defaults.
        host.tapText("OK");
        assertEquals(defaults, engine());
        assertEquals(Arrays.asList(true, true, 8), stored());
        assertEquals(R.drawable.curve_scratch_cut, crossfaderShownOnTheDecks());

        // The toolbar's back arrow is an ImageButton child with no id here, so every ImageButton
        // child is clicked.
        Toolbar toolbar = host.top().findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        // follow() gives back the same deck activity instance, so leaving the settings returned to
        // the existing deck screen.
        assertEquals(decks, host.follow());
    }

    // J32: the about / terms / help / shop links open in the browser's custom tab (kept alive by
    // KeepAliveService), Facebook in the Facebook app, share sends the app's mail; without network
    // the no-internet popup shows and nothing opens. The mixfader entry opens the connection screen.
    @Test
    public void linksOpenInACustomTabOrTellThereIsNoNetwork() {
        host.openDeckScreen();
        host.tap(R.id.deck_selection_button_overflow);
        host.follow();
        // external collects the intents sent out of the app; counting it first keeps the checks to
        // this test's intents.
        int sent = host.external.size();
        for (String link : new String[] {"About", "Terms of use", "Help", "Shop", "Facebook", "Share the app"}) {
            host.tapPreference(link);
            host.follow();
        }
        List<String> opened = new ArrayList<>();
        for (Intent intent : host.external.subList(sent, host.external.size())) {
            // Each intent becomes "action data package", with null printed for a missing part; for
            // example Facebook has no package and the chooser has neither data nor package.
            opened.add(intent.getAction() + " " + intent.getDataString() + " " + intent.getPackage());
        }
        assertEquals(Arrays.asList("android.intent.action.VIEW https://renvoza.example/about com.android.browser",
                "android.intent.action.VIEW https://renvoza.example/terms com.android.browser",
                "android.intent.action.VIEW https://renvoza.example/help com.android.browser",
                "android.intent.action.VIEW https://renvoza.example/shop com.android.browser",
                "android.intent.action.VIEW " + host.app().getString(R.string.settings_facebook_id) + " null",
                "android.intent.action.CHOOSER null null"), opened);
        // The entry at index sent is the About intent; its keep-alive extra must name
        // KeepAliveService.
        Intent keepAlive = host.external.get(sent).getParcelableExtra("android.support.customtabs.extra.KEEP_ALIVE");
        assertEquals(KeepAliveService.class.getName(), keepAlive.getComponent().getClassName());
        // Index sent + 5 is the chooser for Share the app; its wrapped intent is an ACTION_SEND
        // carrying the sharing mail's subject.
        Intent share = host.external.get(sent + 5).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(host.app().getString(R.string.mail_sharing_app_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));

        // With no active network info, the app sees no connection.
        shadowOf((ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.tapPreference("Help");
        host.follow();
        // The count is still sent + 6, so the Help tap sent nothing and showed the no-internet
        // popup instead.
        assertEquals(sent + 6, host.external.size());
        assertTrue(host.texts(host.top()).contains(host.app().getString(R.string.error_no_internet_connection_message)));

        // The popup is dismissed so that the next tap reaches the preference list.
        host.dialog().dismiss();
        host.tapPreference("Mixfader");
        assertTrue(host.follow() instanceof ScratchSeldenorConnectionActivity);
    }

    // J32: with a USB audio interface plugged in, the timecode switch starts timecode with the
    // vinyl type stored where the deck screen reads it; the deck and vinyl type chosen here are
    // stored there too, and switching off stops timecode.
    @Test
    public void timecodeUsesTheStoredDeckAndVinylType() {
        // The interface has the audio class while the device class is per-interface, so the device
        // is known as audio only through this interface.
        UsbInterface streaming = new UsbInterface(1, 0, "Audio streaming", UsbConstants.USB_CLASS_AUDIO, 2, 0);
        UsbConfiguration configuration = new UsbConfiguration(1, "Audio", 0x80, 100);
        configuration.setInterfaces(new Parcelable[] {streaming});
        // The builder's serial "1" matches what the serial reader below returns for any package.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, UsbConstants.USB_CLASS_PER_INTERFACE,
                0, 0, "Renvoza", "Scratch interface", "1.0", new UsbConfiguration[] {configuration}, "1",
                true, true, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        // Registers the device with USB permission already granted.
        shadowOf((UsbManager) host.app().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        // The vinyl type 4 is stored before the deck screen opens; apply() updates the in-memory
        // preferences at once.
        prefs.edit().putInt("TimecodePreferences.Key.TIMECODE_VINYL_TYPE", 4).apply();
        host.openDeckScreen();
        // The first turntable controller is kept to check timecode across the taps that follow.
        SSTurntableInterface turntable = SSInterface.getInstance().getTurntableControllers().get(0);
        host.tap(R.id.deck_selection_button_overflow);
        host.follow();
        host.tapPreference("Audio settings");
        host.tapPreference("Audio device");
        host.tapPreference("Timecode");
        // Turning the switch on starts timecode at once on the turntable.
        assertTrue(turntable.isTimecodeActive());
        host.tapPreference("Timecode deck");
        host.tapText("Deck B");
        host.tapPreference("Vinyl type");
        host.tapText("Serato 2 (A)");
        assertTrue(turntable.isTimecodeActive());
        // Choosing Deck B stores deck 1, and choosing Serato 2 (A) replaces the earlier vinyl type
        // 4 with 1, while timecode stays active.
        assertEquals(Arrays.asList(1, 1), Arrays.asList(prefs.getInt("TimecodePreferences.Key.TIMECODE_DECK", 0),
                prefs.getInt("TimecodePreferences.Key.TIMECODE_VINYL_TYPE", 0)));
        // A second tap on the same switch turns timecode off.
        host.tapPreference("Timecode");
        assertFalse(turntable.isTimecodeActive());
    }
}
