/*
 * Passes the Application from the injected provider to SeldenorModule.createSeldenor on each get
 * and returns the result, failing fast on null. create builds the factory statically.
 */
package app.seldenor.di;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Provider for Seldenor; each get call builds a new instance through the module.
 */
public final class SeldenorFactory implements Factory<Seldenor> {
    private final SeldenorModule module;
    private final Provider<Application> applicationProvider;

    public SeldenorFactory(SeldenorModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Seldenor get() {
        Seldenor seldenor = module.createSeldenor(applicationProvider.get());
        if (seldenor == null) {
            // Thrown so that a null from the module is caught here rather than injected as a
            // Seldenor.
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return seldenor;
    }

    public static Factory<Seldenor> create(SeldenorModule module, Provider<Application> applicationProvider) {
        return new SeldenorFactory(module, applicationProvider);
    }
}
