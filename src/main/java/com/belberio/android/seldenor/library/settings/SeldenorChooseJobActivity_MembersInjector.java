/*
 * Members injector in the Dagger scheme. The constructor, or create, stores a parent injector and
 * a manager provider. injectMembers first runs the parent injection for the fields covered at the
 * AppCompatActivity level, then sets the activity's package-private manager field from the
 * provider.
 */
package com.belberio.android.seldenor.library.settings;

import androidx.appcompat.app.AppCompatActivity;

import app.seldenor.manager.SeldeNorManager;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects the mixfader manager into SeldenorChooseJobActivity.
 */
public final class SeldenorChooseJobActivity_MembersInjector implements MembersInjector<SeldenorChooseJobActivity> {
  private final MembersInjector<AppCompatActivity> parentInjector;

  private final Provider<SeldeNorManager> managerProvider;

  public SeldenorChooseJobActivity_MembersInjector(
      MembersInjector<AppCompatActivity> parentInjector,
      Provider<SeldeNorManager> managerProvider) {
    this.parentInjector = parentInjector;
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<SeldenorChooseJobActivity> create(
      MembersInjector<AppCompatActivity> parentInjector,
      Provider<SeldeNorManager> managerProvider) {
    return new SeldenorChooseJobActivity_MembersInjector(parentInjector, managerProvider);
  }

  @Override
  public void injectMembers(SeldenorChooseJobActivity instance) {
    // A null instance is rejected before either step runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    // The provider is asked on every injection, so whether activities share one manager depends on
    // the provider.
    instance.manager = managerProvider.get();
  }
}
