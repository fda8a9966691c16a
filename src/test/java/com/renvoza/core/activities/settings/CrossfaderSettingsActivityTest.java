/*
 * Walks from the deck screen's overflow into the audio settings and checks the crossfader curve
 * list. A picked curve must reach the sound system and show in the settings row. Then low-latency
 * audio and a Bluetooth output are declared on the device, and the test checks what the benchmark
 * screen reports.
 */
package com.renvoza.core.activities.settings;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemCrossfaderMode;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.FreshInstallRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(FreshInstallRunner.class)
public class CrossfaderSettingsActivityTest {

    // J41: the crossfader screen lists the eight curves with the one in use checked; the curve
    // picked goes to the turntable and its shape to the settings row. The benchmark screen rates
    // the audio output from what the device declares and tells the Bluetooth audio in use.
    @Test
    public void crossfaderCurvesAndBenchmarkScreens() {
        AppHost host = new AppHost();
        host.openDeckScreen();
        host.tap(R.id.deck_selection_button_overflow);
        host.follow();
        host.tapPreference("Audio settings");
        host.tapPreference("Crossfader curve");
        Activity curves = host.follow();
        ListView list = curves.findViewById(R.id.activity_crossfader_settings_list);
        assertEquals(8, list.getCount());
        // On a fresh install the last of the eight positions is the checked one.
        assertEquals(7, list.getCheckedItemPosition());
        host.tapText("Constant power");
        // Tapping a curve sets it on the first turntable controller immediately.
        assertEquals(SoundSystemCrossfaderMode.SOUND_SYSTEM_CROSSFADER_MODE_CONSTANT_POWER,
                SSInterface.getInstance().getTurntableControllers().get(0).getCrossFaderMode());
        curves.onBackPressed();
        host.follow();
        // Back in the settings, the curve row's image must come from the constant power drawable.
        ImageView curve = host.dialog().findViewById(R.id.crossfader_curve);
        assertEquals(R.drawable.crossfader_curve_constantpower, shadowOf(curve.getDrawable()).getCreatedFromResId());

        // Declares low-latency audio and adds a Bluetooth A2DP output before the benchmark opens,
        // so that the benchmark screen sees both.
        shadowOf(host.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY, true);
        shadowOf((AudioManager) host.app().getSystemService(Context.AUDIO_SERVICE)).addOutputDevice(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP).build(), false);
        host.tapPreference("Device benchmark");
        List<String> texts = host.texts(host.follow());
        // The screen's texts serve as the failure message, so a miss shows everything the screen
        // held.
        assertTrue(texts.toString(), texts.contains(host.app().getString(R.string.benchmark_audio_satisfactory)));
        assertTrue(texts.contains(host.app().getString(R.string.benchmark_bluetooth_high_latency)));
    }
}
