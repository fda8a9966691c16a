/*
 * Dagger-style members injector for HotCuesPanel. injectMembers first runs the LinearLayout
 * injector, then sets deckSelector from the provider, calling get() on every injection. It throws
 * NullPointerException for a null instance, and create is a static factory for the same object.
 */
package com.renvoza.edjingscratch.fxpanel.menus.cues;

import android.widget.LinearLayout;

import app.deck.DeckState;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class HotCuesPanelMembersInjector implements MembersInjector<HotCuesPanel> {

  private final MembersInjector<LinearLayout> panelInjector;
  private final Provider<DeckState> deckSelectorProvider;

  public HotCuesPanelMembersInjector(
      MembersInjector<LinearLayout> panelInjector, Provider<DeckState> deckSelectorProvider) {
    this.panelInjector = panelInjector;
    this.deckSelectorProvider = deckSelectorProvider;
  }

  public static MembersInjector<HotCuesPanel> create(
      MembersInjector<LinearLayout> panelInjector, Provider<DeckState> deckSelectorProvider) {
    return new HotCuesPanelMembersInjector(panelInjector, deckSelectorProvider);
  }

  @Override
  public void injectMembers(HotCuesPanel instance) {
    if (instance != null) {
      panelInjector.injectMembers(instance);
      instance.deckSelector = deckSelectorProvider.get();
      return;
    }
    throw new NullPointerException("Cannot inject members into a null reference");
  }

}
