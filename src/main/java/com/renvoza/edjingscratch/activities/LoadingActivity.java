/*
 * Runs the loading screen that prepares the sound system, obtains permissions and Bluetooth, scans
 * for seldenor devices and then opens PlatineActivity. The onSoundSystemLoaded override sets
 * readyToProceed. proceedIfReady runs from there and from onPostResume, and it asks
 * BluetoothEnabler to check state only if no request has been made yet. onResult(true) leads to
 * checkBluetoothAndScan, which starts a 5000 ms scan. handleDiscoveredMixfaders sorts the scan
 * result into the no-seldenor dialog, the connection screen or a delayed launch. The paused,
 * scanStarted and platineLaunched flags are shared between lifecycle callbacks and these steps, so
 * the dialog is deferred while paused and onDestroy knows whether to stop the scan and drop
 * connections.
 */
package com.renvoza.edjingscratch.activities;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.deck.DeckState;
import app.resources.AppSettings;
import app.activity.SoundSystemLoadActivity;
import app.audio.turntable.TurntableSettings;
import bluetooth.device.listener.BleDevice;
import app.seldenor.ui.SeldenorMainActivity;
import app.seldenor.manager.SeldeNor;
import app.mixer.FaderRole;
import app.bluetooth.BluetoothEnabler;
import app.bluetooth.BluetoothSupport;

import com.belberio.android.seldenor.library.settings.SeldenorConnectionActivity;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemCrossfaderMode;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.chromecustomtab.CustomTabsLauncher;
import com.renvoza.edjingscratch.config.AppComponent;
import com.renvoza.edjingscratch.config.RenvozaScratchApp;
import com.renvoza.edjingscratch.dialogs.NoSeldenorDetectedDialogFragment;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

/**
 * Acts as the callback target for both the no-seldenor dialog fragment and the Bluetooth enabler,
 * so their button presses and results feed back into the scan and launch flow below.
 */
public class LoadingActivity extends SoundSystemLoadActivity
        implements NoSeldenorDetectedDialogFragment.NoSeldenorCallback,
        BluetoothEnabler.EnableListener {

    private static final String LOG_TAG = "LoadingActivity";

    private static final String DIALOG_FRAGMENT_TAG = "NoSeldenorDetectedDialogFragment";

    /**
     * Request code for the connection screen opened by handleDiscoveredMixfaders. onActivityResult
     * matches it to choose between launching the platine and showing the dialog.
     */
    private static final int REQUEST_CODE_CONNECT_SELDENOR = 123;

    /**
     * Package-private so LoadingActivityMembersInjector can assign it during injectComponent. It
     * is used to bind, pre-warm and open the two URLs.
     */
    CustomTabsLauncher customTabsHelper;
    /**
     * Injected the same way. onCreate calls setActiveDeck(0) on it right after injectComponent, so
     * it is null before that call.
     */
    DeckState analyticsTracker;

    private View rootView;
    private View progressLayout;
    private ProgressBar progressBar;
    private TextView searchingMessage;

    /**
     * Created in onCreate, where it gets this activity as its listener. It starts listening in
     * onStart, stops in onStop, and receives every activity result forwarded by onActivityResult.
     */
    private BluetoothEnabler permissionManager;

    /**
     * Inflated at most once, by onPermissionsMissing. permissionPageView stays null until then,
     * which onPermissionsGranted checks.
     */
    private ViewStub permissionPageStub;
    private View permissionPageView;

    private String prestashopUrl;
    private String moreInfoUrl;

    /**
     * Set when the no-seldenor dialog could not be shown while paused; proceedIfReady shows it on
     * resume.
     */
    private boolean noSeldenorDialogPending;
    /**
     * Set by requestPermissions and never cleared, so proceedIfReady asks for permissions only on
     * its first useful run. Later checks come from onScanRequested or checkBluetoothAndScan.
     */
    private boolean permissionsRequested;
    /**
     * Becomes true in onSoundSystemLoaded. Until then proceedIfReady does nothing, even when
     * onPostResume calls it.
     */
    private boolean readyToProceed;
    /**
     * True from a successful start in startScan until stopScan runs in scanResultRunnable or
     * onDestroy. It blocks a second scan from starting.
     */
    private boolean scanStarted;
    /**
     * True from onPause until onPostResume clears it.
     */
    private boolean paused;
    /**
     * Once true, onDestroy keeps the seldenor connections open for the deck screen.
     */
    private boolean platineLaunched;

    /**
     * Posted by startScan to fire 5000 ms later. If the scanner is not initialized, it only hides
     * the message and no result is handled.
     */
    private Runnable scanResultRunnable = new Runnable() {
        @Override
        public void run() {
            searchingMessage.setVisibility(View.INVISIBLE);

            if (SeldenorMainActivity.getInstance().isInitialized()){
                List<BleDevice> listDeviceFound = SeldenorMainActivity.getInstance().stopScan();

                scanStarted = false;
                handleDiscoveredMixfaders(listDeviceFound);
            }
        }
    };

    /**
     * Returns early while a scan is running. The progress bar, message and timeout are set up even
     * when the scanner is not initialized.
     */
    private void startScan() {
        if (scanStarted) {
            Log.w(LOG_TAG, "scan has already started");
            return;
        }

        if (SeldenorMainActivity.getInstance().isInitialized()) {
            scanStarted = true;
            SeldenorMainActivity.getInstance().startScan();
        }

        progressBar.setVisibility(View.VISIBLE);
        searchingMessage.setVisibility(View.VISIBLE);
        // Posted on the progress bar so that onDestroy can remove it with removeCallbacks on the
        // same view.
        progressBar.postDelayed(scanResultRunnable, 5000);
    }

    /**
     * Marks the request as made and asks the enabler, whose listener is this activity, to check
     * its state again.
     */
    private void requestPermissions() {

        permissionsRequested = true;

        permissionManager.checkState();
    }

    /**
     * Disables any shown dialog's buttons and schedules its dismissal after 1000 ms, then starts
     * the platine after 150 ms. The launch therefore happens while that dialog is still shown with
     * its buttons disabled.
     */
    private void launchPlatineAfterDelay() {
        hideNoSeldenorDialogDelayed();

        // The no-argument Handler uses the calling thread's looper. Here that is the main thread,
        // because this runs from the view-posted scan runnable.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startPlatine();
            }
        }, 150);
    }

    /**
     * There are three cases. With no dialog and not paused, a new dialog is created and shown. An
     * existing dialog only has its buttons re-enabled, for example after
     * hideNoSeldenorDialogDelayed disabled them. With no dialog while paused, the flag is set so
     * proceedIfReady shows the dialog after onPostResume, because fragment transactions after the
     * state is saved can throw.
     */
    private void showNoSeldenorDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        NoSeldenorDetectedDialogFragment dialogFragment = (NoSeldenorDetectedDialogFragment) fragmentManager
                .findFragmentByTag(DIALOG_FRAGMENT_TAG);

        if (dialogFragment == null && !paused) {
            dialogFragment = NoSeldenorDetectedDialogFragment.newInstance(false);
            dialogFragment.show(fragmentManager, DIALOG_FRAGMENT_TAG);
        }
        else if (dialogFragment != null){
            dialogFragment.enableButtons();
        }
        else {   // dialog is pending until the activity is resumed
            noSeldenorDialogPending = true;
        }
    }

    /**
     * analyzeList returns a code that the log labels name. -1 means none detected and shows the
     * dialog. 0 means several were found and opens the connection screen so the user can choose.
     * -2 means only one and launches the platine after a delay. Any other code takes no action.
     */
    private void handleDiscoveredMixfaders(List <BleDevice> devices) {
        int analyzeList = SeldenorMainActivity.getInstance().analyzeList(devices);

        Log.d(LOG_TAG, "handleDiscoveredMixFaders: analyzeList result = " + analyzeList);
        switch (analyzeList) {
            case -1:
                Log.d(LOG_TAG, "handleDiscoveredMixFaders: NO_MF_DETECTED");
                showNoSeldenorDialog();
                break;

            case 0:
                Log.d(LOG_TAG, "handleDiscoveredMixFaders: MANY_MF_DETECTED");
                ScratchSeldenorConnectionActivity.launchForSelection(this, REQUEST_CODE_CONNECT_SELDENOR);
                break;

            case -2:
                Log.d(LOG_TAG, "handleDiscoveredMixFaders: ONLY_ONE_MF");
                // start the deck activity after a short delay
                launchPlatineAfterDelay();
                break;

            default:

                break;
        }
    }

    /**
     * Dismisses only a fragment that is found by tag and still added. Otherwise it does nothing.
     */
    private void dismissNoSeldenorDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        NoSeldenorDetectedDialogFragment fragment =
                (NoSeldenorDetectedDialogFragment)fragmentManager.findFragmentByTag(DIALOG_FRAGMENT_TAG);

        if (fragment != null && fragment.isAdded()) {
            fragment.dismiss();
        }
    }

    /**
     * Order: LE support, then adapter presence, then enabled state, then scanner init, then scan.
     * Every path that cannot scan ends at the no-seldenor dialog except the Bluetooth-disabled
     * one, which goes back through permissions.
     */
    private void checkBluetoothAndScan() {

        // Both support checks run even after the first fails. A device lacking both shows a toast
        // and a snackbar with the same text, and then reaches the dialog.
        boolean bluetoothIsSupported = true;

        Context context = getApplicationContext();

        if (!BluetoothSupport.isBluetoothLeSupported(context)) {
            bluetoothIsSupported = false;
            Toast.makeText(this, R.string.error_no_device_support_bluetooth_le, Toast.LENGTH_LONG)
                .show();
        }

        // A null manager or a null adapter also counts as unsupported.
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null || bluetoothManager.getAdapter() == null) {
            // Device does not support Bluetooth LE
            Snackbar.make(rootView, R.string.error_no_device_support_bluetooth_le, Snackbar.LENGTH_LONG).show();
            bluetoothIsSupported = false;
        }

        if (bluetoothIsSupported) {
            if (!BluetoothSupport.isBluetoothEnabled()) {
                requestPermissions();
                return;
            } else {
                // 0: ready, 1: null context, 3: invalid manager
                int resultCodeInit = SeldenorMainActivity.getInstance().initialize(context);
                // Code 1 throws. Code 3 shows a retry snackbar and then falls through to the
                // dialog. Only code 0 starts a scan, and any other code ends at the dialog.
                switch (resultCodeInit){
                    case 1: {
                        throw new IllegalStateException("The context in parameter initialization of Scanner is null");
                    }
                    case 3: {
                        Log.e(LOG_TAG, "Invalid manager in initialization of Scanner");
                        Snackbar.make(rootView, R.string.error_occur_try_again, Snackbar.LENGTH_LONG).show();
                        break;
                    }
                    default: {
                        break;
                    }
                }

                if(resultCodeInit == 0) {
                    startScan();
                    return;
                }
            }
        }

        // failed to scan, show no seldenor dialog
        showNoSeldenorDialog();
    }

    /**
     * Runs from onSoundSystemLoaded and onPostResume, and does work only once loading has
     * finished. When onPostResume calls it, paused is already false, so a deferred dialog is shown
     * or re-enabled rather than deferred again.
     */
    private void proceedIfReady() {
        if (readyToProceed) {
            if (!permissionsRequested) {
                requestPermissions();
            }

            if (noSeldenorDialogPending) {
                showNoSeldenorDialog();
                noSeldenorDialogPending = false;
            }
        }
    }

    /**
     * Sets platineLaunched before finish so that onDestroy keeps the connections open. The notice
     * depends on the connected count: 0 gives a null notice, 1 fills the singular message with
     * that device's name, and 2 or more use the plural message.
     */
    private void startPlatine() {
        platineLaunched = true;

        List<SeldeNor> connectedMixfaders = SeldenorMainActivity.getInstance().getConnectedMixfaders();

        String noticePattern = null;

        switch (connectedMixfaders.size()) {
            case 0:
                break;
            case 1:
                String deviceName = connectedMixfaders.get(0).getName();
                noticePattern = getApplicationContext().getString(R.string.starting_message_seldenor_connected, deviceName);
                break;
            default:
                noticePattern = getApplicationContext().getString(R.string.starting_message_seldenor_connected_plurial);
                break;
        }

        PlatineActivity.launch(this, noticePattern);
        // Comes right after the launch call so the fade animations apply to this transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        finish();
    }

    /**
     * Disables the buttons at once so they cannot be tapped during the 1000 ms before rootView's
     * posted runnable dismisses the dialog.
     */
    private void hideNoSeldenorDialogDelayed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        NoSeldenorDetectedDialogFragment dialogFragment = (NoSeldenorDetectedDialogFragment) fragmentManager
                .findFragmentByTag(DIALOG_FRAGMENT_TAG);

        if (dialogFragment != null) {
            dialogFragment.disableButtons();
        }

        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissNoSeldenorDialog();
            }
        }, 1000);
    }

    /**
     * Called in onCreate right after super, so both injected fields are set before onCreate uses
     * analyticsTracker.
     */
    protected void injectComponent(AppComponent appGraph) {
        appGraph.injectLoadingActivity(this);
    }

    /**
     * Hides the progress layout and shows the permission page, shaped by which groups were denied.
     * Storage only hides the location and more icons, retitles the page and hides the Bluetooth
     * details. Location only hides the more and storage icons and the storage details. Both, or
     * neither, leave the full page. For example, denying only ACCESS_FINE_LOCATION takes the
     * second branch.
     */
    @Override
    public void onPermissionsMissing(String[] deniedPermissions) {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }

        boolean storagePermissionMissing = false;
        boolean locationPermissionMissing = false;

        for (String permission : deniedPermissions) {

            // Only READ/WRITE storage and coarse or fine location are classified here. Other denied
            // permissions, such as Bluetooth scan, leave the full page unchanged.
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                    || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {

                storagePermissionMissing = true;

            }
            else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission) || Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {

                locationPermissionMissing = true;

            }
        }

        // A ViewStub can be inflated only once, so later calls reuse the view already stored.
        if (permissionPageView == null) {
            permissionPageView = permissionPageStub.inflate();
        }

        if (storagePermissionMissing && !locationPermissionMissing) {
            // only storage permission is missing, remove localisation icon
            permissionPageView.findViewById(R.id.activity_launcher_permission_icon_more).setVisibility(View.GONE);
            permissionPageView.findViewById(R.id.activity_launcher_permission_icon_localisation).setVisibility(View.GONE);

            // update title
            TextView permissionTitle = (TextView)permissionPageView.findViewById(R.id.activity_launcher_permission_title);
            permissionTitle.setText(R.string.permission_title_storage);

            // remove localisation details
            permissionPageView.findViewById(R.id.activity_launcher_permission_details_bluetooth).setVisibility(View.GONE);
        }
        else if (!storagePermissionMissing && locationPermissionMissing) {
            permissionPageView.findViewById(R.id.activity_launcher_permission_icon_more).setVisibility(View.GONE);
            permissionPageView.findViewById(R.id.activity_launcher_permission_icon_storage).setVisibility(View.GONE);
            permissionPageView.findViewById(R.id.activity_launcher_permission_details_storage).setVisibility(View.GONE);
        }

        // permission page has an action button, setup the listener to run permission check again
        Button permissionButton = (Button) permissionPageView.findViewById(R.id.activity_launcher_permission_button);
        // Each call replaces the button's previous listener, so repeated calls never stack
        // handlers.
        permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.start();
            }
        });
    }

    /**
     * Opens moreInfoUrl in a custom tab with the primary colour. onTopClickStandard does the same
     * with prestashopUrl, and both URLs are read in onCreate.
     */
    @Override
    public void onTopClickLimited() {
        int backgroundColor = ContextCompat.getColor(this, R.color.color_primary);
        customTabsHelper.launch(this, backgroundColor, null, moreInfoUrl);
    }

    /**
     * Treats cancelling the dialog as a back press.
     */
    @Override
    public void onCancel() {
        onBackPressed();
    }

    /**
     * getFallbackSettings starts from these values and overrides each field whose preference key
     * is present.
     */
    @Override
    protected TurntableSettings createSettings() {
        TurntableSettings settings = new TurntableSettings();

        settings.setEnabled(true); // always enable vinyl mode
        settings.setCrossfaderMode(SoundSystemCrossfaderMode.SOUND_SYSTEM_CROSSFADER_MODE_SCRATCH_CUT.getValue());
        settings.setLoopJumpBpm(true);
        settings.setCueJumpBeatscale(false);
        settings.setSeekBeatscaled(true);
        settings.setCueJumpSlots(8);
        settings.setGain(0.5f);

        return settings;
    }

    /**
     * Android 12 (S) and later ask for fine location plus BLUETOOTH_SCAN and BLUETOOTH_CONNECT.
     * Android 10 and 11 ask for fine location, and older versions ask for coarse location. Every
     * level asks for storage read and write. onPermissionsMissing classifies only the storage and
     * location entries.
     */
    @Override
    protected String[] getRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
            };
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
            };
        } else {
            return new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            };
        }
    }

    /**
     * Each field is overridden only when its key exists, so a missing key keeps the createSettings
     * default. The default arguments of the getters are not reached for a present key.
     */
    @Override
    protected TurntableSettings getFallbackSettings() {
        Resources resources = getResources();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // create settings with default values
        TurntableSettings settings = createSettings();

        // override fields if corresponding preferences are set
        String vinylModeKey = resources.getString(R.string.prefKeyVinylMode);
        if (preferences.contains(vinylModeKey)) {
            // Vinyl mode is stored as a numeric string. For example, "2" gives true and "1" gives
            // false, matching what writeFirstLaunchSettings writes.
            boolean enable = Integer.valueOf(preferences.getString(vinylModeKey, "2")) == 2;
            settings.setEnabled(enable);
        }

        String crossfaderCurvesKey = resources.getString(R.string.prefKeyCrossfaderCurves);
        if (preferences.contains(crossfaderCurvesKey)) {
            int crossfaderMode = preferences.getInt(crossfaderCurvesKey,
                                    SoundSystemCrossfaderMode.SOUND_SYSTEM_CROSSFADER_MODE_STANDARD.getValue());
            settings.setCrossfaderMode(crossfaderMode);
        }

        String slipKey = resources.getString(R.string.prefKeySlip);
        if (preferences.contains(slipKey)) {
            boolean slip = preferences.getBoolean(slipKey, false);
            settings.setScratchSleep(slip);
        }

        String pitchLockKey = resources.getString(R.string.prefKeyPitchLockDefault);
        if (preferences.contains(pitchLockKey)) {
            boolean autoPhaseCorrection = preferences.getBoolean(pitchLockKey, false);
            settings.setPitchSolaActive(autoPhaseCorrection);
        }

        String pitchIntervalKey = resources.getString(R.string.prefKeyManagePitchInterval);
        if (preferences.contains(pitchIntervalKey)) {
            float pitchInterval = preferences.getFloat(pitchIntervalKey, 0.3f);
            settings.setCueGain(pitchInterval);
        }

        String vinylInertiaKey = resources.getString(R.string.prefKeyVinylInertia);
        if (preferences.contains(vinylInertiaKey)) {
            float vinylInertia = preferences.getFloat(vinylInertiaKey, 0.5f);
            settings.setBalance(vinylInertia);
        }

        String quickStartKey = resources.getString(R.string.prefKeyVinylQuickStartFactor);
        if (preferences.contains(quickStartKey)) {
            float quickStart = preferences.getFloat(quickStartKey, 0.5f);
            settings.setMix(quickStart);
        }

        String elapsedKey = resources.getString(R.string.prefKeyElapsedOrRemainingTime);
        if (preferences.contains(elapsedKey)) {
            // For example, "0" sets quantize to true and "1" sets it to false, the inverse of the
            // mapping in writeFirstLaunchSettings.
            boolean elapsed = Integer.valueOf(preferences.getString(elapsedKey, "0")) == 0;

            settings.setQuantize(elapsed); // enabled if elapsed time mode is set
        }

        String loopOnBeatKey = resources.getString(R.string.prefKeyLoopOnBeat);
        if (preferences.contains(loopOnBeatKey)) {
            boolean loopOnBeat = preferences.getBoolean(loopOnBeatKey, false);
            settings.setLoopJumpBpm(loopOnBeat);
        }

        String cueOnBeatKey = resources.getString(R.string.prefKeyCueOnBeat);
        if (preferences.contains(cueOnBeatKey)) {
            boolean cueOnBeat = preferences.getBoolean(cueOnBeatKey, false);
            settings.setCueJumpBeatscale(cueOnBeat);
        }

        String seekOnBeatKey = resources.getString(R.string.prefKeySeekOnBeat);
        if (preferences.contains(seekOnBeatKey)) {
            boolean seekOnBeat = preferences.getBoolean(seekOnBeatKey, false);
            settings.setSeekBeatscaled(seekOnBeat);
        }

        return settings;
    }

    @Override
    public void onTopClickStandard() {
        int backgroundColor = ContextCompat.getColor(this, R.color.color_primary);
        customTabsHelper.launch(this, backgroundColor, null, prestashopUrl);
    }

    /**
     * Calls requestPermissions directly. Unlike proceedIfReady, it ignores whether a request was
     * already made.
     */
    @Override
    public void onScanRequested() {
        requestPermissions();
    }

    /**
     * Writes every field that getFallbackSettings reads, under the same key and through the
     * matching getter and setter, so reading back gives the same settings. For example, isEnabled
     * true is stored as "2" and isQuantize true is stored as "0".
     */
    @Override
    protected void writeFirstLaunchSettings(SharedPreferences.Editor editor, TurntableSettings settings) {
        Resources resources = getResources();

        // bind preference keys to TurntableSettings fields :
        editor.putString(resources.getString(R.string.prefKeyVinylMode), String.valueOf(settings.isEnabled() ? 2 : 1));
        editor.putInt(resources.getString(R.string.prefKeyCrossfaderCurves), settings.getCrossfaderMode());
        editor.putBoolean(resources.getString(R.string.prefKeySlip), settings.isScratchSleep());
        editor.putBoolean(resources.getString(R.string.prefKeyPitchLockDefault), settings.isPitchSolaActive());
        editor.putFloat(resources.getString(R.string.prefKeyManagePitchInterval), settings.getCueGain());
        editor.putFloat(resources.getString(R.string.prefKeyVinylInertia), settings.getBalance());
        editor.putFloat(resources.getString(R.string.prefKeyVinylQuickStartFactor), settings.getMix());
        editor.putString(resources.getString(R.string.prefKeyElapsedOrRemainingTime), String.valueOf(settings.isQuantize() ? 0 : 1));
        editor.putBoolean(resources.getString(R.string.prefKeyLoopOnBeat), settings.isLoopJumpBpm());
        editor.putBoolean(resources.getString(R.string.prefKeyCueOnBeat), settings.isCueJumpBeatscale());
        editor.putBoolean(resources.getString(R.string.prefKeySeekOnBeat), settings.isSeekBeatscaled());
    }

    @Override
    public void onPermissionsGranted() {
        if (permissionPageView != null) {
            // The inflated page is hidden. The progress layout is shown again.
            permissionPageView.setVisibility(View.GONE);
        }

        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_loading;
    }

    @Override
    protected void onSoundSystemLoaded() {

        readyToProceed = true;

        proceedIfReady();
    }

    @Override
    public void onLimitedModeEntered() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result counts as success only if RESULT_OK is returned and at least one seldenor is
        // connected.
        if (requestCode == REQUEST_CODE_CONNECT_SELDENOR) {
            if (resultCode == Activity.RESULT_OK
                    && SeldenorMainActivity.getInstance().getConnectedSeldenorCount() > 0) {
                // seldenor connected, start the platine
                startPlatine();
            } else {
                // no seldenor connected, show dialog of missing one
                showNoSeldenorDialog();
            }
        }

        // Every result is forwarded, including the seldenor request, so the enabler can handle its
        // own request codes.
        permissionManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectComponent(((RenvozaScratchApp) getApplicationContext()).getComponent());

        FaderRole.setRoleOrder(new int[]{0,2,1,5,4,6,7,3});

        // check if extras contains scratch deck track ID
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Deck A and deck B track IDs are copied into AppSettings only when their key is
                // present in the extras.
                if (extras.containsKey("ApplicationUtils.SCRATCH_DECK_A_TRACK_ID")) {
                    String trackId = extras.getString("ApplicationUtils.SCRATCH_DECK_A_TRACK_ID");
                    AppSettings.setFirstTrackId(trackId);
                }

                if (extras.containsKey("ApplicationUtils.SCRATCH_DECK_B_TRACK_ID")) {
                    String trackId = extras.getString("ApplicationUtils.SCRATCH_DECK_B_TRACK_ID");
                    AppSettings.setSecondTrackId(trackId);
                }
            }
        }

        rootView = findViewById(R.id.activity_launcher_root_view);

        progressLayout = findViewById(R.id.activity_launcher_progress_layout);
        progressBar = (ProgressBar) findViewById(R.id.activity_launcher_progress_bar);
        searchingMessage = (TextView) findViewById(R.id.activity_launcher_searching_message);
        permissionPageStub = (ViewStub) findViewById(R.id.activity_launcher_permission_page_stub);

        prestashopUrl = getString(R.string.url_prestashop);
        moreInfoUrl = getString(R.string.url_more_info);

        analyticsTracker.setActiveDeck(0);

        // Created here so it exists before onStart calls startListening and before any activity
        // result is forwarded to it.
        permissionManager = new BluetoothEnabler(this);
        permissionManager.setListener(this);
    }

    /**
     * Removes the pending scan timeout first so that scanResultRunnable cannot run after
     * destruction. Stopping the scan and disconnecting both happen only when the scanner is
     * initialized.
     */
    @Override
    protected void onDestroy() {
        progressBar.removeCallbacks(scanResultRunnable);

        if (SeldenorMainActivity.getInstance().isInitialized()) {
            if (scanStarted) {
                SeldenorMainActivity.getInstance().stopScan();
                scanStarted = false;
            }

            if (!platineLaunched) {
                // the connection is kept only when the platine was launched
                SeldenorMainActivity.getInstance().disconnectAll();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Read by showNoSeldenorDialog to postpone showing the dialog.
        paused = true;
        super.onPause();
    }

    /**
     * Clears paused after super, pre-warms both URLs, and then runs proceedIfReady, so a dialog
     * deferred while paused appears here.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        paused = false;

        customTabsHelper.mayLaunch(prestashopUrl, moreInfoUrl);

        proceedIfReady();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Binding and listening start here and are undone in reverse order in onStop.
        customTabsHelper.bind(this);

        permissionManager.startListening();
    }

    @Override
    protected void onStop() {
        permissionManager.stopListening();

        customTabsHelper.unbind(this);

        super.onStop();
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            // continue loading and check that we have a seldenor connected
            checkBluetoothAndScan();
        } else {
            // show a dialog to de-block the activity
            showNoSeldenorDialog();
        }
    }

    /**
     * Starts the platine even with no seldenor connected. In that case startPlatine passes a null
     * notice.
     */
    @Override
    public void onLimitedModeAcknowledged() {
        startPlatine();
    }
}
