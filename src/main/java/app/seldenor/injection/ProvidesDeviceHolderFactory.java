/*
 * Factory that asks ServicesModule for a SeldeNorConnectManager on every get, with no inputs, and
 * turns a null result into NullPointerException. Caching to one instance comes from the
 * DoubleCheck wrapper the component applies.
 */
package app.seldenor.injection;

import app.seldenor.manager.SeldeNorConnectManager;
import dagger.internal.Factory;

public final class ProvidesDeviceHolderFactory implements Factory<SeldeNorConnectManager> {
  private final ServicesModule module;

  public ProvidesDeviceHolderFactory(ServicesModule module) {
    this.module = module;
  }

  public static Factory<SeldeNorConnectManager> create(ServicesModule module) {
    return new ProvidesDeviceHolderFactory(module);
  }

  @Override
  public SeldeNorConnectManager get() {
    SeldeNorConnectManager provided = module.provideDeviceHolder();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
