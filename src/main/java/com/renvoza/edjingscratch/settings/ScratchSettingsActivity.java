/*
 * Runs the app's settings screen, but only while the sound system is running; otherwise it records
 * a non-fatal report and sends the user back to the loading screen. Once running, the activity
 * copies page URLs from string resources into static fields that the static nested fragment reads
 * to open pages in custom tabs, and hands the fragment a Bluetooth enabler for the seldenor entry.
 * The fragment sends preference clicks through one listener and follows USB timecode devices
 * through a view it registers with a shared presenter between onResume and onPause. It switches
 * the device between timecode and external audio input as the deck and vinyl type preferences
 * change. A reset saves default turntable settings and applies them to the deck controllers of
 * decks 0 and 1.
 */
package com.renvoza.edjingscratch.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSLifeCycleManager;
import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;
import com.belberio.android.sdk.soundsystem.library.usb.UsbDevicesPresenter;
import com.belberio.android.sdk.soundsystem.library.usb.UsbDevicesPresenterImpl;
import com.belberio.android.sdk.soundsystem.library.usb.UsbDevicesUtils;
import com.belberio.android.sdk.soundsystem.library.usb.UsbDevicesView;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemCrossfaderMode;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemCueJumpMode;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemLoopJumpMode;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemPitchMode;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemScratchMode;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemSeekMode;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.core.activities.benchmark.BenchmarkActivity;
import com.renvoza.edjingscratch.activities.LoadingActivity;
import com.renvoza.edjingscratch.activities.ScratchSeldenorConnectionActivity;
import com.renvoza.edjingscratch.activities.ScratchSeldenorSettingsActivity;
import com.renvoza.edjingscratch.chromecustomtab.CustomTabsLauncher;
import com.renvoza.edjingscratch.config.RenvozaScratchApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.audio.turntable.BaseSettingsActivity;
import app.audio.turntable.BaseSettingsFragment;
import app.audio.turntable.TurntableSettings;
import app.dranera.DraneraManager;
import app.bluetooth.BluetoothEnabler;
import app.seldenor.ui.SeldenorMainActivity;
import app.preferences.SettingsStore;

/**
 * Extends the shared settings activity by supplying the fragment and fallback screen, and acts as
 * listener for the Bluetooth enabler's result.
 */
public class ScratchSettingsActivity extends BaseSettingsActivity implements BluetoothEnabler.EnableListener {

    /**
     * These statics let the static nested fragment reach the URLs without holding the activity;
     * each onCreate that passes the sound-system check overwrites them, and they stay null until
     * one has.
     */
    public static String aboutUrl;
    public static String cguUrl;
    public static String facebookUrl;
    public static String facebookId;
    public static String prestashopUrl;
    /**
     * Static so the fragment's open methods can reach it; it is bound to the activity in onStart
     * and unbound in onStop.
     */
    private static CustomTabsLauncher settingsCustomTabLauncher;
    /**
     * Created in onCreate after the sound-system check; onStart, onStop and onActivityResult pass
     * their calls on to it.
     */
    private BluetoothEnabler seldenorPresenter;

    /**
     * Returns true after reporting to Crashlytics, starting LoadingActivity and finishing this
     * one; the caller must then stop its own setup. Returns false, doing nothing, when the sound
     * system is started.
     */
    private boolean redirectIfSoundSystemStopped() {
        if (!SSLifeCycleManager.getInstance().getIsSoundSystemStarted()) {
            FirebaseCrashlytics.getInstance().recordException(
                new IllegalStateException("Soundsystem isn't started inside PlatineActivity " +
                    "(crashSoundSystem if false... )"));

            Intent intent = new Intent(this, LoadingActivity.class);
            // CLEAR_TOP reuses an existing LoadingActivity in the task and drops the activities
            // above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Finishing keeps the settings screen out of the back stack once the loading screen
            // has been started.
            finish();

            return true;
        }

        return false;
    }

    @Override
    public Class getFallbackActivityClass() {
        // The same LoadingActivity that the sound-system redirect opens.
        return LoadingActivity.class;
    }

    @Override
    public BaseSettingsFragment createSettingsFragment() {
        // onCreate later casts the inherited settingsFragment back to this type to pass in the
        // Bluetooth enabler.
        return new ScratchSettingsFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 42 with RESULT_OK refreshes the crossfader preference; every other
        // result skips it.
        if (requestCode == 42 && resultCode == RESULT_OK) {
            settingsFragment.refreshCrossfaderPreference();
        }
        // Every result is also forwarded to the Bluetooth enabler, whatever the request code, so
        // it can match its own requests.
        seldenorPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing below runs after a redirect, so seldenorPresenter and the static URLs stay unset
        // for this instance.
        if (redirectIfSoundSystemStopped()) return;
        // Taken from the app component on each create, so a newer activity instance replaces the
        // launcher the static field holds.
        ScratchSettingsActivity.settingsCustomTabLauncher =
            RenvozaScratchApp.getInstance(getApplicationContext())
                .getComponent()
                .getCustomTabsLauncher();
        // facebookId is later parsed as a URI for a direct view intent, and facebookUrl is the
        // custom-tab fallback when no app handles that URI.
        ScratchSettingsActivity.aboutUrl = getString(R.string.settings_url_about);
        ScratchSettingsActivity.prestashopUrl = getString(R.string.settings_url_prestashop);
        ScratchSettingsActivity.cguUrl = getString(R.string.settings_url_cgu);
        ScratchSettingsActivity.facebookUrl = getString(R.string.settings_facebook_url);
        ScratchSettingsActivity.facebookId = getString(R.string.settings_facebook_id);
        // The enabler is tied to this activity, and this activity is its listener, so its outcome
        // arrives in onResult below.
        seldenorPresenter = new BluetoothEnabler(this);
        seldenorPresenter.setListener(this);
        // The fragment gets the Bluetooth enabler so the seldenor preference can check Bluetooth
        // state.
        if (settingsFragment instanceof ScratchSettingsFragment) {
            ((ScratchSettingsFragment) settingsFragment).setSeldenorPresenter(seldenorPresenter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes mayLaunch the four static URLs the fragment can open on each resume; the help URL
        // is read straight from resources in openHelp and is not passed.
        settingsCustomTabLauncher.mayLaunch(prestashopUrl, cguUrl, aboutUrl, facebookUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listening and binding start here and are undone in onStop before super.onStop, so the
        // two stay paired across the visible lifetime.
        seldenorPresenter.startListening();
        settingsCustomTabLauncher.bind(this);
    }

    @Override
    protected void onStop() {
        seldenorPresenter.stopListening();
        settingsCustomTabLauncher.unbind(this);
        super.onStop();
    }

    @Override
    public void onResult(boolean isBluetoothEnabled) {
        // A false result does nothing; only an enabled adapter opens the connection screen, with
        // -1 passed as given.
        if (isBluetoothEnabled) {
            ScratchSeldenorConnectionActivity.launchForSelection(this, -1);
        }
    }

    /**
     * Settings fragment with the shop, seldenor, benchmark and timecode entries, the page-opening
     * overrides and the reset handler.
     */
    public static class ScratchSettingsFragment extends BaseSettingsFragment {
        private Preference benchmarkPreference;
        private BluetoothEnabler seldenorPresenter;
        private Preference seldenorPreference;
        private SettingsStore settingsRepository;
        private Preference prestashopPreference;
        private UsbDevicesPresenter usbDevicesPresenter;
        /**
         * Set true only after a successful enable and start in updateSetupStatus, and cleared when
         * a disconnect toast is shown, so each connection produces at most one disconnect toast.
         */
        private boolean isTimecodeDeviceConnected = false;
        /**
         * Cached from shared preferences in onCreate (defaults 0 and 1) and updated by
         * preferenceChangeListener; the timecode switch, the setup-failure path and the change
         * listener use these cached values to decide which mode to stop or start.
         */
        private int timecodeDeck;
        private int timecodeVinylType;

        /**
         * Registered with the presenter in onResume and removed in onPause.
         */
        private UsbDevicesView usbDevicesView = new UsbDevicesView() {
            @Override
            public void updatePlugStatus(UsbDevice usbDevice, boolean attached, boolean isSupported) {
                String text;
                // A supported device enables the switch but leaves it unchecked, so nothing is set
                // up until the user ticks it; an unsupported one only shows a toast and leaves the
                // switch as it was.
                if (attached) {
                    if (isSupported) {
                        timecodeActivatePreference.setEnabled(true);
                        timecodeActivatePreference.setChecked(false);
                    } else {
                        text = "This usb device is not compatible with this application.";
                        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Whichever mode the first turntable controller reports active is stopped
                    // before being disabled, the same stop-then-disable order used everywhere in
                    // this fragment.
                    if (turntableControllers.get(0).isTimecodeActive()) {
                        usbDevicesPresenter.stopTimecode();
                        usbDevicesPresenter.disableTimecode();
                    } else if (turntableControllers.get(0).isExternalAudioActive()) {
                        usbDevicesPresenter.stopExternalAudio();
                        usbDevicesPresenter.disableExternalAudio();
                    }
                    // The product name needs API 21 or later, so older systems show the device
                    // name instead.
                    if (isTimecodeDeviceConnected) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            text = getString(R.string.timecode_device_disconnected, usbDevice.getProductName());
                        } else {
                            text = getString(R.string.timecode_device_disconnected, usbDevice.getDeviceName());
                        }
                        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                        isTimecodeDeviceConnected = false;
                    }
                    // Every detach leaves the switch unchecked and disabled, whatever the device
                    // was.
                    timecodeActivatePreference.setChecked(false);
                    timecodeActivatePreference.setEnabled(false);
                }

            }

            // On success, with an initialized USB manager, it enables and starts external audio or
            // timecode and shows a connected toast. The mode is chosen from the vinyl type in
            // shared preferences (default 1), while the enable calls pass the cached deck and the
            // formatted cached vinyl type. Any other outcome tears down the mode that matches the
            // cached vinyl type. Example: a stored type of 3 takes the timecode branch, and
            // timecode starts only if enableTimecode returns true.
            @Override
            public void updateSetupStatus(UsbDevice usbDevice, boolean success) {
                // Vinyl type 6 uses the external audio input, 0 starts no input at all
                if (success && usbDevicesPresenter.isUsbManagerInitialized()) {

                    int deck = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getInt("TimecodePreferences.Key.TIMECODE_DECK", 0);
                    int vinylType = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
                            .getInt("TimecodePreferences.Key.TIMECODE_VINYL_TYPE", 1);
                    if (vinylType == 6 || vinylType == 0) {
                        if (vinylType == 6) {
                            // The start, the flag and the toast all depend on the enable call; a
                            // false return leaves isTimecodeDeviceConnected false and shows
                            // nothing.
                            if (usbDevicesPresenter.enableExternalAudio(usbDevice,
                                    timecodeDeck,
                                    UsbDevicesUtils.formatTimecodeVinylTypeInt(timecodeVinylType))) {
                                usbDevicesPresenter.startExternalAudio();
                                String text;
                                if (Build.VERSION.SDK_INT >= 21) {
                                    text = getString(R.string.timecode_device_connected, usbDevice.getProductName());
                                } else {
                                    text = getString(R.string.timecode_device_connected, usbDevice.getDeviceName());
                                }

                                isTimecodeDeviceConnected = true;
                                Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (usbDevicesPresenter.enableTimecode(usbDevice, timecodeDeck, UsbDevicesUtils.formatTimecodeVinylTypeInt(timecodeVinylType))) {
                        usbDevicesPresenter.startTimecode();
                        String text;
                        if (Build.VERSION.SDK_INT >= 21) {
                            text = getString(R.string.timecode_device_connected, usbDevice.getProductName());
                        } else {
                            text = getString(R.string.timecode_device_connected, usbDevice.getDeviceName());
                        }
                        isTimecodeDeviceConnected = true;
                        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Failure path: types other than 6 and 0 stop timecode, type 6 stops external
                    // audio, and type 0 makes no call.
                    if (timecodeVinylType != 6 && timecodeVinylType != 0) {
                        usbDevicesPresenter.stopTimecode();
                        usbDevicesPresenter.disableTimecode();
                    } else if (timecodeVinylType == 6) {
                        usbDevicesPresenter.stopExternalAudio();
                        usbDevicesPresenter.disableExternalAudio();
                    }
                }
            }
        };

        private void onSeldenorPreferenceClick() {
            // With no seldenor connected, Bluetooth state is checked first, and a positive result
            // opens the connection screen. Otherwise the settings screen for connected mixfaders
            // opens.
            if (SeldenorMainActivity.getSeldenorManager().getSeldeNorCount() == 0) {
                // The enabler is only set when the activity's onCreate got past the sound-system
                // check; without it the click does nothing.
                if (this.seldenorPresenter != null) {
                    this.seldenorPresenter.checkState();
                }
            } else {
                ScratchSeldenorSettingsActivity.launch(getActivity(), false);
            }
        }

        private void openPrestashop() {
            // Opens the static shop URL in a custom tab tinted with color_primary; openCgu,
            // openAbout, openHelp and the Facebook fallback open their pages the same way.
            settingsCustomTabLauncher.launch(getActivity(), ContextCompat.getColor(getActivity(), R.color.color_primary), null, ScratchSettingsActivity.prestashopUrl);
        }

        private void openBenchmark() {
            Intent benchmarkIntent = new Intent(getActivity(), BenchmarkActivity.class);
            startActivity(benchmarkIntent);
        }

        @Override
        protected void openCgu() {
            settingsCustomTabLauncher.launch(getActivity(), ContextCompat.getColor(getActivity(), R.color.color_primary), null, ScratchSettingsActivity.cguUrl);
        }

        @Override
        protected String getEmailBody() {
            // The sharing text and the download line are joined with a single space.
            return resources.getString(R.string.mail_sharing_app_content)
                    .concat(" ")
                    .concat(resources.getString(R.string.mail_click_download_google_play));
        }

        @Override
        protected String getEmailSubject() {
            return resources.getString(R.string.mail_sharing_app_subject);
        }

        public void setSeldenorPresenter(BluetoothEnabler bluetoothEnabler) {
            this.seldenorPresenter = bluetoothEnabler;
        }

        @Override
        public String getSupportAppKey() {
            // The key is the activity_support_email string resource.
            return getString(R.string.activity_support_email);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The click listener is set before super.onCreate, so it is already in place while the
            // base setup runs.
            super.clickListener = new PreferenceClickListener();
            super.onCreate(savedInstanceState);
            settingsRepository = RenvozaScratchApp.getInstance(getActivity().getApplicationContext())
                    .getComponent()
                    .getSettingsStore();
            // A shared presenter instance, obtained with the application context.
            usbDevicesPresenter = UsbDevicesPresenterImpl.getInstance(getActivity().getApplicationContext());
            // Each preference is found by a key from resources and used without a null check, so
            // the preference XML must define all three keys; all share the one click listener.
            prestashopPreference = findPreference(resources.getString(R.string.prefKeyPrestashop));
            prestashopPreference.setOnPreferenceClickListener(super.clickListener);
            seldenorPreference = findPreference(resources.getString(R.string.prefKeySeldenor));
            seldenorPreference.setOnPreferenceClickListener(super.clickListener);
            benchmarkPreference = findPreference(resources.getString(R.string.prefKeyBenchmarkDevice));
            benchmarkPreference.setOnPreferenceClickListener(super.clickListener);

            // timecodeActivatePreference comes from the base fragment and shares the same click
            // listener.
            timecodeActivatePreference.setOnPreferenceClickListener(super.clickListener);

            // With no compatible device plugged in, the switch is unchecked, disabled and the
            // timecode preference removed. Otherwise it is checked when the first turntable
            // controller already runs timecode or external audio, and unchecked and enabled when
            // neither is running.
            if (usbDevicesPresenter.getPluggedCompatibleDevices().size() == 0) {
                timecodeActivatePreference.setChecked(false);
                timecodeActivatePreference.setEnabled(false);
                removeTimecodePreference();
            } else {
                if (turntableControllers.get(0).isTimecodeActive() || turntableControllers.get(0).isExternalAudioActive()) {
                    timecodeActivatePreference.setChecked(true);
                } else {
                    timecodeActivatePreference.setChecked(false);
                    timecodeActivatePreference.setEnabled(true);
                }
            }

            // Same keys and defaults that updateSetupStatus reads and that
            // preferenceChangeListener writes.
            timecodeDeck = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getInt("TimecodePreferences.Key.TIMECODE_DECK", 0);
            timecodeVinylType = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getInt("TimecodePreferences.Key.TIMECODE_VINYL_TYPE", 1);

            // Both timecode list preferences share one change listener, which tells them apart by
            // identity.
            timecodeDeckPreference.setOnPreferenceChangeListener(preferenceChangeListener);
            timecodeVinylTypePreference.setOnPreferenceChangeListener(preferenceChangeListener);
        }

        @Override
        public void onPause() {
            // The view is removed before the presenter pauses; onResume does the reverse, resuming
            // the presenter before adding the view.
            usbDevicesPresenter.removeUsbDeviceView(usbDevicesView);
            usbDevicesPresenter.onPause();
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            usbDevicesPresenter.onResume();
            usbDevicesPresenter.addUsbDevicesView(usbDevicesView);
        }

        /**
         * handlePreferenceClick from the base decides the route: 1 opens the audio device
         * settings, 2 lets this fragment match the preference by identity, and anything else
         * returns false.
         */
        private class PreferenceClickListener implements Preference.OnPreferenceClickListener {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                int clicType = handlePreferenceClick(preference);
                if (clicType == 1) {
                    openAudioDeviceSettings();
                    return true;
                } else if (clicType == 2) {
                    if (preference == prestashopPreference) {
                        openPrestashop();
                        return true;
                    } else if (preference == seldenorPreference) {
                        onSeldenorPreferenceClick();
                        return true;
                    } else if (preference == benchmarkPreference) {
                        openBenchmark();
                        return true;
                    } else if (preference == timecodeActivatePreference) {
                        // Checked, with an initialized USB manager, requests setup of the
                        // preferred device using the native frames per buffer. If the manager
                        // isn't initialized, nothing happens but the click is still consumed.
                        if (timecodeActivatePreference.isChecked()) {
                            if (usbDevicesPresenter.isUsbManagerInitialized()) {
                                usbDevicesPresenter.setupUsbDevice(usbDevicesPresenter.getCurrentPreferedDevice(), SSLifeCycleManager.getNativeFramesPerBuffer());
                            }
                            return true;
                        } else {
                            // Unchecking stops external audio for type 6; any other type, 0
                            // included, stops and disables timecode.
                            if (timecodeVinylType == 6) {
                                usbDevicesPresenter.stopExternalAudio();
                                usbDevicesPresenter.disableExternalAudio();
                            } else {
                                usbDevicesPresenter.stopTimecode();
                                usbDevicesPresenter.disableTimecode();
                            }
                            String text;
                            // The toast names the presenter's preferred device, not the device
                            // from a callback.
                            if (isTimecodeDeviceConnected) {
                                if (Build.VERSION.SDK_INT >= 21) {
                                    text = getString(R.string.timecode_device_disconnected, usbDevicesPresenter.getCurrentPreferedDevice().getProductName());
                                } else {
                                    text = getString(R.string.timecode_device_disconnected, usbDevicesPresenter.getCurrentPreferedDevice().getDeviceName());
                                }

                                Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                                isTimecodeDeviceConnected = false;
                            }
                            return true;
                        }
                    }
                }
                // Reached for click types other than 1 and 2, or for a type 2 preference this
                // fragment doesn't handle.
                return false;
            }
        }

        @Override
        protected void openAbout() {
            settingsCustomTabLauncher.launch(getActivity(), ContextCompat.getColor(getActivity(), R.color.color_primary), null, ScratchSettingsActivity.aboutUrl);
        }

        @Override
        protected void openFacebook() {
            try {
                // If no installed app handles the facebookId URI, startActivity throws
                // ActivityNotFoundException and the page opens in a custom tab instead.
                Intent feebBookIntent = new Intent("android.intent.action.VIEW", Uri.parse(ScratchSettingsActivity.facebookId));
                startActivity(feebBookIntent);
            } catch (ActivityNotFoundException exception) {
                settingsCustomTabLauncher.launch(getActivity(), ContextCompat.getColor(getActivity(), R.color.color_primary), null, ScratchSettingsActivity.facebookUrl);
            }
        }

        @Override
        protected void openHelp() {
            // The help URL is read from resources at call time rather than from a static field.
            settingsCustomTabLauncher.launch(getActivity(), ContextCompat.getColor(getActivity(), R.color.color_primary), null, getString(R.string.settings_url_help));
        }

        @Override
        protected void onResetConfirmed() {
            // Pitch and scratch modes aren't set here, so they come from TurntableSettings' own
            // defaults when read back below.
            TurntableSettings defaultSettings = new TurntableSettings();
            defaultSettings.setEnabled(true);
            defaultSettings.setCrossfaderMode(SoundSystemCrossfaderMode.SOUND_SYSTEM_CROSSFADER_MODE_SCRATCH_CUT.getValue());
            defaultSettings.setLoopJumpBpm(true);
            defaultSettings.setCueJumpBeatscale(false);
            defaultSettings.setSeekBeatscaled(true);
            defaultSettings.setCueJumpSlots(8);
            defaultSettings.setGain(0.5F);
            boolean isloopMode = defaultSettings.isLoopJumpBpm();
            boolean isPitchMode = defaultSettings.isPitchSolaActive();
            boolean isScratchMode = defaultSettings.isScratchSleep();
            boolean isCueMode = defaultSettings.isCueJumpBeatscale();
            boolean isSeekMode = defaultSettings.isSeekBeatscaled();
            int crossfaderMode = defaultSettings.getCrossfaderMode();
            // Precueing is read before the settings are saved and applied again in the loop, so a
            // reset keeps its current state.
            boolean isPrecuingON = ((SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0)).getIsPrecueingRenderingON();
            // The defaults are saved before the two checkboxes and the decks are updated, so the
            // stored settings and the screen match.
            settingsRepository.saveSettings(defaultSettings);
            loopOnBeatPreference.setChecked(isloopMode);
            seekOnBeatPreference.setChecked(isSeekMode);
            DraneraManager.getInstance(getActivity()).stop();

            // Deck ids 0 and 1; each takes the first deck controller listed for its id.
            for (int i = 0; i < 2; ++i) {
                SSDeckController deckController = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(i).get(0);
                // Cue jump mode is set for slot indices 0 to 7, matching setCueJumpSlots(8); with
                // isCueMode false, all eight get STANDARD.
                for (int cuerIndex = 0; cuerIndex < 8; ++cuerIndex) {
                    deckController.setCueJumpMode(isCueMode
                            ? SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_BEATSCALE
                            : SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_STANDARD, cuerIndex);

                }
                deckController.setLoopJumpMode(isloopMode
                        ? SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_WAITSCALEBPM
                        : SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_STANDARD);
                deckController.setPitchMode(isPitchMode
                        ? SoundSystemPitchMode.SOUND_SYSTEM_MODE_SOLA
                        : SoundSystemPitchMode.SOUND_SYSTEM_MODE_NORMAL);
                deckController.setScratchMode(isScratchMode
                        ? SoundSystemScratchMode.SOUND_SYSTEM_SCRATCH_MODE_SLEEP
                        : SoundSystemScratchMode.SOUND_SYSTEM_SCRATCH_MODE_STANDARD);
                deckController.setSeekMode(isSeekMode
                        ? SoundSystemSeekMode.SOUND_SYSTEM_SEEK_MODE_BEATSCALED
                        : SoundSystemSeekMode.SOUND_SYSTEM_SEEK_MODE_STANDARD);
                // A pitch of 1.0 is the base playback rate for the deck.
                deckController.setPitch(1.0F);
                ((SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0)).setPrecueingRenderingON(isPrecuingON);
                ((SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0))
                        .setCrossFaderMode(SoundSystemCrossfaderMode.toSoundSystemCrossfaderMode(crossfaderMode));

            }

        }

        /**
         * Values come in as strings from list preferences and are parsed with Integer.valueOf, so
         * a non-numeric value throws NumberFormatException. Changes are persisted with apply,
         * which writes asynchronously.
         */
        private Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                if (preference == timecodeDeckPreference) {

                    int newDeck = Integer.valueOf((String) newValue);
                    // Only decks 0 and 1 are acted on, and only when the value changes; true is
                    // still returned, so the preference takes any value. For type 6 external audio
                    // restarts on the new deck, type 0 changes no audio, and any other type
                    // restarts timecode.
                    if ((newDeck == 0 || newDeck == 1)) {
                        if ((newDeck != timecodeDeck)) {
                            if (timecodeVinylType == 6 || timecodeVinylType == 0) {
                                if (timecodeVinylType == 6) {
                                    usbDevicesPresenter.stopExternalAudio();
                                    usbDevicesPresenter.disableExternalAudio();
                                    usbDevicesPresenter.enableExternalAudio(usbDevicesPresenter.getCurrentPreferedDevice(), newDeck, timecodeVinylType);
                                    usbDevicesPresenter.startExternalAudio();
                                }
                            } else {
                                usbDevicesPresenter.stopTimecode();
                                usbDevicesPresenter.disableTimecode();
                                usbDevicesPresenter.enableTimecode(usbDevicesPresenter.getCurrentPreferedDevice(), newDeck, timecodeVinylType);
                                usbDevicesPresenter.startTimecode();
                            }


                            timecodeDeck = newDeck;
                            // The summary uses the deck number as the entry index, so deck 1 shows
                            // entries[1].
                            timecodeDeckPreference.setSummary(timecodeDeckPreference.getEntries()[newDeck]);

                            prefEditor.putInt("TimecodePreferences.Key.TIMECODE_DECK", newDeck);
                            prefEditor.apply();
                        }
                    }
                    return true;
                } else if (preference == timecodeVinylTypePreference) {
                    int oldVinylType = timecodeVinylType;
                    int newVinylType = Integer.valueOf((String) newValue);

                    if (newVinylType != oldVinylType) {
                        // Example: old type 6 to new type 3 stops external audio, then enables and
                        // starts timecode on the cached deck. Old 2 to new 6 stops timecode and
                        // starts external audio. A new type 0 makes no audio call but is still
                        // cached and saved.
                        if (newVinylType == 6 || newVinylType == 0) {
                            if (newVinylType == 6) {
                                usbDevicesPresenter.stopTimecode();
                                usbDevicesPresenter.disableTimecode();
                                usbDevicesPresenter.enableExternalAudio(usbDevicesPresenter.getCurrentPreferedDevice(), timecodeDeck, newVinylType);
                                usbDevicesPresenter.startExternalAudio();
                            }
                        } else {
                            if (oldVinylType == 6) {
                                usbDevicesPresenter.stopExternalAudio();
                                usbDevicesPresenter.disableExternalAudio();
                            } else {
                                usbDevicesPresenter.stopTimecode();
                                usbDevicesPresenter.disableTimecode();
                            }
                            usbDevicesPresenter.enableTimecode(usbDevicesPresenter.getCurrentPreferedDevice(), timecodeDeck, newVinylType);
                            usbDevicesPresenter.startTimecode();
                        }

                        timecodeVinylType = newVinylType;
                        // Vinyl types map to entries one below their value, so type 1 shows
                        // entries[0].
                        timecodeVinylTypePreference.setSummary(timecodeVinylTypePreference.getEntries()[newVinylType - 1]);

                        prefEditor.putInt("TimecodePreferences.Key.TIMECODE_VINYL_TYPE", newVinylType);
                        prefEditor.apply();
                    }
                    return true;

                } else {
                    // Returning false for any other preference tells the framework not to store
                    // the new value.
                    return false;
                }
            }
        };

        @Override
        protected int getPreferencesResource() {
            // The preference screen is inflated from the activity_settings XML resource.
            return R.xml.activity_settings;
        }
    }
}
