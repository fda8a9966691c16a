/*
 * Abstract activity that gets the required permissions, starts the sound engine on a background
 * thread, and then hands control to a subclass. onCreate sets the layout, keeps the screen on and
 * gives a PermissionHelper the subclass's permission list, with this activity as its listener and
 * callback. When the helper calls onFinished, the activity refreshes the first media source and
 * runs SoundSystemLoadTask. That task starts the engine only if it is not already running, then
 * always attaches a turntable and two deck controllers and releases the track managers. Back on
 * the main thread, it reloads BPMs and calls onSoundSystemLoaded.
 */
package app.activity;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.audio.turntable.TurntableSettings;
import app.dranera.DraneraManager;
import app.dranera.TrackManager;
import app.library.cache.LocalMediaSource;
import app.mix.source.MediaLibrary;
import app.permission.PermissionHelper;
import app.resources.StringResources;

import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSLifeCycleManager;
import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemDefaultValues;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemInitializer;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemReloadResetParam;

public abstract class SoundSystemLoadActivity extends AppCompatActivity
        implements PermissionHelper.PermissionListener,
        PermissionHelper.PermissionCallback {
    /**
     * Created in onCreate; onRequestPermissionsResult uses it, so it must exist before any
     * permission result arrives.
     */
    protected PermissionHelper controller;

    @Override
    public void onFinished() {
        // This path always passes true, so the first media source is refreshed before every load.
        loadSoundSystem(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        controller = new PermissionHelper(this, getRequiredPermissions());
        controller.setListener(this);
        controller.setCallback(this);
        // Calling onResume here starts the permission check as soon as the activity is created.
        controller.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system's result to the helper, which runs the permission flow.
        controller.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void loadSoundSystem(boolean resetDecks) {
        long initTimeTest = System.currentTimeMillis();
        if (resetDecks) {
            resetDeckSettings();
        }
        // THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of queuing
        // it behind them on the serial executor.
        new SoundSystemLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void resetDeckSettings() {
        // Assumes source index 0 is a LocalMediaSource; any other type throws ClassCastException
        // here, on the UI thread.
        LocalMediaSource librarySource = (LocalMediaSource) MediaLibrary.getInstance().getSource(0);
        librarySource.refresh(null);
    }

    protected abstract int getLayoutResId();

    protected abstract TurntableSettings createSettings();

    protected abstract String[] getRequiredPermissions();

    protected abstract TurntableSettings getFallbackSettings();

    protected abstract void writeFirstLaunchSettings(SharedPreferences.Editor editor, TurntableSettings settings);

    protected abstract void onSoundSystemLoaded();

    /**
     * Only used before the first engine start; by default it sets the pitch flag on the
     * reload-reset parameters, and subclasses may override it to change that.
     */
    protected void configureReloadParams(SoundSystemReloadResetParam param) {
        param.setPitch(true);
    }

    private class SoundSystemLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            Resources resources = getResources();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // Default settings, replaced by the fallback ones after the first launch
            TurntableSettings settings = createSettings();

            // Start SoundSystem (only once)
            SSLifeCycleManager soundSystemManager = SSLifeCycleManager.getInstance();
            if (!soundSystemManager.getIsSoundSystemStarted()) {
                SoundSystemInitializer soundSystemInitializer = soundSystemManager.getDefaultSoundSystemInitializer();
                configureReloadParams(soundSystemInitializer.getReloadResetParams());
                // A missing preference counts as a first launch. The settings are written, and the
                // flag is set to false, so later starts use getFallbackSettings instead.
                if (preferences.getBoolean(resources.getString(StringResources.pref_first_launch), true)) {
                    SharedPreferences.Editor editor = preferences.edit();
                    writeFirstLaunchSettings(editor, settings);
                    editor.putBoolean(resources.getString(StringResources.pref_first_launch), false);
                    editor.apply();
                }
                else {
                    settings = getFallbackSettings();
                }
                SoundSystemDefaultValues soundSystemDefaultValues = soundSystemInitializer.getDefaultValues();
                // The initializer's defaults are read, changed by the chosen settings, and written
                // back before startSoundSystem, so the engine starts with them.
                settings.applyDefaults(soundSystemDefaultValues);
                soundSystemInitializer.setDefaultValues(soundSystemDefaultValues);
                soundSystemManager.startSoundSystem(getApplicationContext(), soundSystemInitializer);
            }

            SSInterface soundSystemInterface = SSInterface.getInstance();

            // Connects controllers.
            SSDefaultDeckController defaultDeckControllerLeft = new SSDefaultDeckController(0);
            // Deck controllers use indexes 0 and 1, and they are subscribed on every run, even
            // when the engine was already running.
            SSDefaultDeckController defaultDeckControllerRight = new SSDefaultDeckController(1);
            SSTurntableInterface turntableInterface = new SSTurntableInterface();
            soundSystemInterface.subscribeTurntable(turntableInterface);
            soundSystemInterface.subscribeController(defaultDeckControllerLeft);
            soundSystemInterface.subscribeController(defaultDeckControllerRight);
            // If the engine was already started, settings is still the createSettings() result,
            // because the fallback branch is skipped.
            settings.applyToTurntable(turntableInterface);

            // Both managers are released on the worker thread, and onPostExecute then asks
            // TrackManager for an instance again on the main thread.
            DraneraManager.release();
            TrackManager.releaseInstance();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            TrackManager.getInstance(getApplicationContext()).loadBpmsWhenReady();

            // Runs only after the background work has finished, so subclasses can rely on the
            // engine and controllers being set up.
            onSoundSystemLoaded();
        }
    }
}
