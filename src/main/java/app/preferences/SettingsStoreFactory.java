/*
 * Dagger-style provider for SettingsStore. Each get takes the Application from the injected
 * provider and asks the module for a new store; create is the static way to build the factory.
 */
package app.preferences;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsStoreFactory implements Factory<SettingsStore> {
    private final SettingsModule module;

    private final Provider<Application> applicationProvider;

    public SettingsStoreFactory(SettingsModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public SettingsStore get() {
        SettingsStore settingsStore = module.createPreferences(applicationProvider.get());
        // A null from the module fails here at once instead of being injected.
        if (settingsStore == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return settingsStore;
    }

    public static Factory<SettingsStore> create(SettingsModule module, Provider<Application> applicationProvider) {
        return new SettingsStoreFactory(module, applicationProvider);
    }
}
