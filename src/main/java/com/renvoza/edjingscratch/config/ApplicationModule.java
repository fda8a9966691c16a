package com.renvoza.edjingscratch.config;

import android.app.Application;

/**
 * Module to access Application in the world of dependency injection
 */
public class ApplicationModule {

    /**
     * Held as given; the provider rejects null only when the value is asked for.
     */
    private Application mApplication;

    public ApplicationModule(Application pApplication) {
        mApplication = pApplication;
    }

    public Application getApplication() {
        return mApplication;
    }
}
