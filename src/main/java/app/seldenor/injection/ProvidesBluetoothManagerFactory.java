/*
 * Factory that builds a SeldeNorManager by passing the Application from the given provider to
 * ServicesModule, and turns a null result into NullPointerException. Each get calls the module
 * again; the component wraps this factory in DoubleCheck so that only one manager is kept. Because
 * the Application is fetched per get rather than at construction, the provider can be wired before
 * anything is requested.
 */
package app.seldenor.injection;

import android.app.Application;

import app.seldenor.manager.SeldeNorManager;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvidesBluetoothManagerFactory implements Factory<SeldeNorManager> {
  private final ServicesModule module;

  private final Provider<Application> applicationProvider;

  public ProvidesBluetoothManagerFactory(ServicesModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static Factory<SeldeNorManager> create(ServicesModule module,
      Provider<Application> applicationProvider) {
    return new ProvidesBluetoothManagerFactory(module, applicationProvider);
  }

  @Override
  public SeldeNorManager get() {
    SeldeNorManager provided = module.provideBluetoothManager(
        applicationProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
