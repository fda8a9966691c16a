package app.seldenor.di;

import android.app.Application;

/**
 * Creates the Seldenor handed out by SeldenorFactory.
 */
public class SeldenorModule {

    public Seldenor createSeldenor(Application application) {
        return new Seldenor(application);
    }
}
