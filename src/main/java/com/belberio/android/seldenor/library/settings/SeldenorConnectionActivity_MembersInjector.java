/*
 * Follows the same scheme as the other members injectors. injectMembers rejects null and runs the
 * parent injector. It then sets connectManager and then manager, each from a fresh provider get.
 */
package com.belberio.android.seldenor.library.settings;

import androidx.appcompat.app.AppCompatActivity;

import app.seldenor.manager.SeldeNorConnectManager;
import app.seldenor.manager.SeldeNorManager;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects the scanner and the mixfader manager into SeldenorConnectionActivity.
 */
public final class SeldenorConnectionActivity_MembersInjector implements MembersInjector<SeldenorConnectionActivity> {
  /**
   * Covers the fields declared at the AppCompatActivity level.
   */
  private final MembersInjector<AppCompatActivity> parentInjector;

  private final Provider<SeldeNorConnectManager> connectManagerProvider;

  private final Provider<SeldeNorManager> managerProvider;

  public SeldenorConnectionActivity_MembersInjector(
      MembersInjector<AppCompatActivity> parentInjector,
      Provider<SeldeNorConnectManager> connectManagerProvider,
      Provider<SeldeNorManager> managerProvider) {
    this.parentInjector = parentInjector;
    this.connectManagerProvider = connectManagerProvider;
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<SeldenorConnectionActivity> create(
      MembersInjector<AppCompatActivity> parentInjector,
      Provider<SeldeNorConnectManager> connectManagerProvider,
      Provider<SeldeNorManager> managerProvider) {
    // Static factory that does the same as the constructor.
    return new SeldenorConnectionActivity_MembersInjector(parentInjector, connectManagerProvider, managerProvider);
  }

  @Override
  public void injectMembers(SeldenorConnectionActivity instance) {
    // A null activity fails here, before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    // Both fields are set after the parent step, so nothing the parent does runs after them.
    instance.connectManager = connectManagerProvider.get();
    instance.manager = managerProvider.get();
  }
}
