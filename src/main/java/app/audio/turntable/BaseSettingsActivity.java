/*
 * Shows a settings screen only when the sound system is already running. If it is not running, the
 * activity starts the fallback activity supplied by the subclass and closes itself. Otherwise it
 * inflates the preference layout, makes the toolbar's navigation button finish the activity, and
 * places the subclass-built settings fragment into the container.
 */
package app.audio.turntable;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;


import com.belberio.android.sdk.soundsystem.library.SSLifeCycleManager;

public abstract class BaseSettingsActivity extends AppCompatActivity {
    protected BaseSettingsFragment settingsFragment;

    public abstract BaseSettingsFragment createSettingsFragment();

    public abstract Class getFallbackActivityClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // redirect to the fallback activity if the sound system is not started
        if (!SSLifeCycleManager.getInstance().getIsSoundSystemStarted()) {
            startActivity(new Intent(this, getFallbackActivityClass()));
            // Finishing here keeps this half-initialised screen from staying on the back stack
            // beneath the fallback activity.
            finish();
        } else {
            setContentView(R.layout.activity_preference);

            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    BaseSettingsActivity.this.finish();
                }
            });

            settingsFragment = createSettingsFragment();
            // The framework fragment manager is used because the fragment extends
            // android.preference.PreferenceFragment, which is a platform fragment and not an
            // AndroidX one.
            getFragmentManager().beginTransaction().replace(R.id.containerPreferenceFragment, settingsFragment).commit();
        }
    }
}
