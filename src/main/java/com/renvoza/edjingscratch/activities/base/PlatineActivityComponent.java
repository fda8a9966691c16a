package com.renvoza.edjingscratch.activities.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renvoza.edjingscratch.config.RenvozaScratchApp;
import com.renvoza.edjingscratch.config.RenvozaScratchComponent;

/**
 * Base activity that injects its dependencies during onCreate, right after the platform call.
 */
public abstract class PlatineActivityComponent extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The component is read from the application instance, so RenvozaScratchApp.onCreate must
        // have built it before any activity is created, or inject receives null.
        inject(RenvozaScratchApp.getInstance(this).getComponent());

    }

    /**
     * Called from {@link #onCreate(Bundle)} to inject the dependencies of this activity.
     *
     * @param component the application component
     */
    protected abstract void inject(RenvozaScratchComponent component);
}
