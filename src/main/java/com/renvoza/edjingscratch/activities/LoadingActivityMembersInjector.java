/*
 * Fills LoadingActivity's injected fields for Dagger. The base SoundSystemLoadActivity injector
 * runs first, and then customTabsHelper and analyticsTracker are each set from their Provider. The
 * fields are package-private so this class, in the same package, can assign them.
 */
package com.renvoza.edjingscratch.activities;

import app.deck.DeckState;
import app.activity.SoundSystemLoadActivity;

import com.renvoza.edjingscratch.chromecustomtab.CustomTabsLauncher;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoadingActivityMembersInjector implements MembersInjector<LoadingActivity> {
  private final MembersInjector<SoundSystemLoadActivity> baseMembersInjector;

  private final Provider<CustomTabsLauncher> customTabsHelperProvider;

  private final Provider<DeckState> analyticsTrackerProvider;

  public LoadingActivityMembersInjector(
      MembersInjector<SoundSystemLoadActivity> baseMembersInjector,
      Provider<CustomTabsLauncher> customTabsHelperProvider,
      Provider<DeckState> analyticsTrackerProvider) {
    this.baseMembersInjector = baseMembersInjector;
    this.customTabsHelperProvider = customTabsHelperProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  /**
   * Static factory that takes the same arguments as the constructor, in the same order.
   */
  public static MembersInjector<LoadingActivity> create(
      MembersInjector<SoundSystemLoadActivity> baseMembersInjector,
      Provider<CustomTabsLauncher> customTabsHelperProvider,
      Provider<DeckState> analyticsTrackerProvider) {
    return new LoadingActivityMembersInjector(
        baseMembersInjector, customTabsHelperProvider, analyticsTrackerProvider);
  }

  @Override
  public void injectMembers(LoadingActivity instance) {
    // A null instance fails at once, before the base injector or any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base members are injected first, so the two subclass fields are assigned afterwards.
    baseMembersInjector.injectMembers(instance);
    instance.customTabsHelper = customTabsHelperProvider.get();
    instance.analyticsTracker = analyticsTrackerProvider.get();
  }
}
