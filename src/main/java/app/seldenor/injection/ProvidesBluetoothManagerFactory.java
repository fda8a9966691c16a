package app.seldenor.injection;

import android.app.Application;

import app.seldenor.manager.SeldeNorManager;

/**
 * Adapts ServicesModule.provideBluetoothManager, resolving its Application argument from another
 * provider.
 */
public final class ProvidesBluetoothManagerFactory implements d.c.b_2<SeldeNorManager> {
  private final ServicesModule module;

  private final e.a.a_2<Application> applicationProvider;

  public ProvidesBluetoothManagerFactory(ServicesModule module,
      e.a.a_2<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static d.c.b_2<SeldeNorManager> create(ServicesModule module,
      e.a.a_2<Application> applicationProvider) {
    return new ProvidesBluetoothManagerFactory(module, applicationProvider);
  }

  @Override
  public SeldeNorManager get() {
    // The application provider is consulted on every get, so a null Application fails here before
    // the manager is built.
    SeldeNorManager provided = module.provideBluetoothManager(
        applicationProvider.get());
    // A null manager is rejected instead of being injected into an activity.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
