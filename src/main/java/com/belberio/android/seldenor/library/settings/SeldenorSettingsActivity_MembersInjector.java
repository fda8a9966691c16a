/*
 * Members injector for the settings screen. injectMembers rejects a null activity and runs the
 * parent injector for the AppCompatActivity-level fields. It then sets manager and connectManager,
 * each from one provider get per injection. create is a static alternative to the constructor.
 */
package com.belberio.android.seldenor.library.settings;

import androidx.appcompat.app.AppCompatActivity;

import app.seldenor.manager.SeldeNorConnectManager;
import app.seldenor.manager.SeldeNorManager;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects the mixfader manager and the scanner into SeldenorSettingsActivity.
 */
public final class SeldenorSettingsActivity_MembersInjector implements MembersInjector<SeldenorSettingsActivity> {
  /**
   * Applied first, so the activity's own fields are always set last.
   */
  private final MembersInjector<AppCompatActivity> parentInjector;

  private final Provider<SeldeNorManager> managerProvider;

  private final Provider<SeldeNorConnectManager> connectManagerProvider;

  public SeldenorSettingsActivity_MembersInjector(
      MembersInjector<AppCompatActivity> parentInjector,
      Provider<SeldeNorManager> managerProvider,
      Provider<SeldeNorConnectManager> connectManagerProvider) {
    this.parentInjector = parentInjector;
    this.managerProvider = managerProvider;
    this.connectManagerProvider = connectManagerProvider;
  }

  /**
   * Returns a new injector on each call; nothing is cached.
   */
  public static MembersInjector<SeldenorSettingsActivity> create(
      MembersInjector<AppCompatActivity> parentInjector,
      Provider<SeldeNorManager> managerProvider,
      Provider<SeldeNorConnectManager> connectManagerProvider) {
    return new SeldenorSettingsActivity_MembersInjector(parentInjector, managerProvider, connectManagerProvider);
  }

  @Override
  public void injectMembers(SeldenorSettingsActivity instance) {
    if (instance == null) {
      // Same exception and message as the other injectors, so a null fails the same way
      // everywhere.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    instance.manager = managerProvider.get();
    // Both fields are assigned only after the parent step has finished.
    instance.connectManager = connectManagerProvider.get();
  }
}
