/*
 * Assigns PlatineActivity's injected fields for Dagger after the PlatineActivityComponent injector
 * has filled the inherited members. Each provider fills a field with a different name. The
 * DeckState provider sets deckSelector, and the CustomTabsLauncher provider sets customTabManager.
 * componentProvider, a Seldenor provider, sets usbAudioHelper, and the SettingsStore provider sets
 * scratchSettings. The constructor and create take the providers in the order the fields are
 * filled.
 */
package com.renvoza.edjingscratch.activities;

import app.deck.DeckState;
import app.seldenor.di.Seldenor;
import app.preferences.SettingsStore;

import com.renvoza.edjingscratch.activities.base.PlatineActivityComponent;
import com.renvoza.edjingscratch.chromecustomtab.CustomTabsLauncher;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects base component members, then the DeckState, custom tabs, Seldenor and SettingsStore
 * fields of PlatineActivity.
 */
public final class PlatineActivityMembersInjector implements MembersInjector<PlatineActivity> {
  private final MembersInjector<PlatineActivityComponent> baseMembersInjector;

  private final Provider<DeckState> analyticsTrackerProvider;

  private final Provider<CustomTabsLauncher> customTabsHelperProvider;

  private final Provider<Seldenor> componentProvider;

  private final Provider<SettingsStore> settingsStoreProvider;

  public PlatineActivityMembersInjector(
      MembersInjector<PlatineActivityComponent> baseMembersInjector,
      Provider<DeckState> analyticsTrackerProvider,
      Provider<CustomTabsLauncher> customTabsHelperProvider,
      Provider<Seldenor> platineActivityComponentProvider,
      Provider<SettingsStore> settingsStoreProvider) {
    this.baseMembersInjector = baseMembersInjector;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.customTabsHelperProvider = customTabsHelperProvider;
    // The parameter name differs from the field name. The provider supplies Seldenor.
    this.componentProvider = platineActivityComponentProvider;
    this.settingsStoreProvider = settingsStoreProvider;
  }

  /**
   * Static factory that forwards its arguments to the constructor unchanged.
   */
  public static MembersInjector<PlatineActivity> create(
      MembersInjector<PlatineActivityComponent> baseMembersInjector,
      Provider<DeckState> analyticsTrackerProvider,
      Provider<CustomTabsLauncher> customTabsHelperProvider,
      Provider<Seldenor> platineActivityComponentProvider,
      Provider<SettingsStore> settingsStoreProvider) {
    return new PlatineActivityMembersInjector(
        baseMembersInjector,
        analyticsTrackerProvider,
        customTabsHelperProvider,
        platineActivityComponentProvider,
        settingsStoreProvider);
  }

  @Override
  public void injectMembers(PlatineActivity instance) {
    // A null instance fails at once, before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited members come first, so the four subclass fields are assigned after the base
    // injection.
    baseMembersInjector.injectMembers(instance);
    instance.deckSelector = analyticsTrackerProvider.get();
    instance.customTabManager = customTabsHelperProvider.get();
    instance.usbAudioHelper = componentProvider.get();
    instance.scratchSettings = settingsStoreProvider.get();
  }
}
