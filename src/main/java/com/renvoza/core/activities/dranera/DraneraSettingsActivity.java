package com.renvoza.core.activities.dranera;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renvoza.core.R;

/**
 * Dranera settings: when the transition starts before the end of a track, how long it lasts, the
 * effect played during it and the auto sync. They are read again by the dranera when its screen
 * comes back.
 */
public class DraneraSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                DraneraSettingsActivity.this.finish();
            }
        });

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.containerPreferenceFragment, new DraneraSettingsFragment())
                    .commit();
        }
    }

    /**
     * The preferences of the dranera.
     */
    public static class DraneraSettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.activity_dranera_settings);
        }
    }
}
