/*
 * On creation, the activity asks the app component to inject it, which fills the package-visible
 * customTabsLauncher field.
 */
package com.renvoza.edjingscratch.startingtutorial;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renvoza.edjingscratch.chromecustomtab.CustomTabsLauncher;
import com.renvoza.edjingscratch.config.RenvozaScratchApp;

/**
 * Starting tutorial screen; the component injects its custom tabs launcher. Nothing in the app
 * opens it.
 */
public class StartingTutoActivity extends AppCompatActivity {

    CustomTabsLauncher customTabsLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection follows super.onCreate, so the field is null until this line has run.
        RenvozaScratchApp.getInstance(this).getComponent().injectStartingTutoActivity(this);
    }
}
