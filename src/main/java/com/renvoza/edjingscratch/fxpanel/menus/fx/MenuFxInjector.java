/*
 * Injects MenuFx members: the supertype injector first fills the FxPanelMenu members, then
 * deckSelector is set from its provider, which is asked once per injection. A null instance throws
 * NullPointerException before either step runs.
 */
package com.renvoza.edjingscratch.fxpanel.menus.fx;

import app.deck.DeckState;
import com.renvoza.edjingscratch.fxpanel.FxPanelMenu;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class MenuFxInjector implements MembersInjector<MenuFx> {
  private final MembersInjector<FxPanelMenu> supertypeInjector;
  private final Provider<DeckState> deckSelectorProvider;

  public MenuFxInjector(
      MembersInjector<FxPanelMenu> supertypeInjector, Provider<DeckState> deckSelectorProvider) {
    this.supertypeInjector = supertypeInjector;
    this.deckSelectorProvider = deckSelectorProvider;
  }

  @Override
  public void injectMembers(MenuFx instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.deckSelector = deckSelectorProvider.get();
  }

  /**
   * Factory that only wraps the two arguments in a new injector.
   */
  public static MembersInjector<MenuFx> create(
      MembersInjector<FxPanelMenu> supertypeInjector, Provider<DeckState> deckSelectorProvider) {
    return new MenuFxInjector(supertypeInjector, deckSelectorProvider);
  }
}
