/*
 * Fills the two public fields of the library facade. The connect manager is resolved from its
 * provider once, during injection. For the binding manager, the provider itself is stored, so the
 * facade decides when get is called. A null target fails before any provider is touched.
 */
package app.seldenor;

import app.seldenor.manager.SeldeNorConnectManager;
import app.seldenor.manager.SeldeNorManager;
import app.seldenor.ui.SeldenorMainActivity;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the facade: the scan manager itself, and the provider of the binding manager so that it is
 * only built when first used.
 */
public final class SeldenorMainActivity_MembersInjector implements MembersInjector<SeldenorMainActivity> {
  private final Provider<SeldeNorConnectManager> connectManagerProvider;

  private final Provider<SeldeNorManager> managerProvider;

  public SeldenorMainActivity_MembersInjector(
      Provider<SeldeNorConnectManager> connectManagerProvider,
      Provider<SeldeNorManager> managerProvider) {
    this.connectManagerProvider = connectManagerProvider;
    this.managerProvider = managerProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<SeldenorMainActivity> create(
      Provider<SeldeNorConnectManager> connectManagerProvider,
      Provider<SeldeNorManager> managerProvider) {
    return new SeldenorMainActivity_MembersInjector(connectManagerProvider, managerProvider);
  }

  @Override
  public void injectMembers(SeldenorMainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The connect manager is fetched once here and never refreshed, while the manager field keeps
    // the provider so that every later get goes through it.
    instance.connectManager = connectManagerProvider.get();
    instance.managerProvider = managerProvider;
  }
}
