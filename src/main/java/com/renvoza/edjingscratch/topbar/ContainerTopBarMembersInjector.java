/*
 * Fills the injected fields of a ContainerTopBar. injectMembers first passes the instance to the
 * FrameLayout members injector. It then reads one SettingsStore and one DeckState from their
 * providers and stores them in timeDisplayPrefs and deckSelector. get() is called on every
 * injection, so whether instances are shared depends on the providers given to the constructor or
 * to create.
 */
package com.renvoza.edjingscratch.topbar;

import android.widget.FrameLayout;

import app.deck.DeckState;
import app.preferences.SettingsStore;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ContainerTopBarMembersInjector
    implements MembersInjector<ContainerTopBar> {
  private final MembersInjector<FrameLayout> frameLayoutProvider;
  private final Provider<SettingsStore> timeDisplayPrefsProvider;
  private final Provider<DeckState> deckSelectorProvider;

  public ContainerTopBarMembersInjector(
      MembersInjector<FrameLayout> frameLayoutProvider,
      Provider<SettingsStore> timeDisplayPrefsProvider,
      Provider<DeckState> deckSelectorProvider) {
    this.frameLayoutProvider = frameLayoutProvider;
    this.timeDisplayPrefsProvider = timeDisplayPrefsProvider;
    this.deckSelectorProvider = deckSelectorProvider;
  }

  public static MembersInjector<ContainerTopBar> create(
      MembersInjector<FrameLayout> frameLayoutProvider,
      Provider<SettingsStore> timeDisplayPrefsProvider,
      Provider<DeckState> deckSelectorProvider) {
    return new ContainerTopBarMembersInjector(
        frameLayoutProvider, timeDisplayPrefsProvider, deckSelectorProvider);
  }

  @Override
  public void injectMembers(ContainerTopBar instance) {
    // A null instance fails before any injector or provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    frameLayoutProvider.injectMembers(instance);
    instance.timeDisplayPrefs = timeDisplayPrefsProvider.get();
    instance.deckSelector = deckSelectorProvider.get();
  }
}
