/*
 * Dagger members injector for MenuLoop: create stores an FxPanelMenu injector and a DeckState
 * provider. injectMembers runs the FxPanelMenu injector on the instance, then sets its
 * deckSelector field from the provider.
 */
package com.renvoza.edjingscratch.fxpanel.menus.loop;

import app.deck.DeckState;
import com.renvoza.edjingscratch.fxpanel.FxPanelMenu;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class MenuLoopMembersInjector implements MembersInjector<MenuLoop> {
    private final MembersInjector<FxPanelMenu> deckStateMembersInjector;
    private final Provider<DeckState> deckStateProvider;

    public MenuLoopMembersInjector(
            MembersInjector<FxPanelMenu> deckStateMembersInjector,
            Provider<DeckState> deckStateProvider) {
        this.deckStateMembersInjector = deckStateMembersInjector;
        this.deckStateProvider = deckStateProvider;
    }

    public static MembersInjector<MenuLoop> create(
            MembersInjector<FxPanelMenu> deckStateMembersInjector,
            Provider<DeckState> deckStateProvider) {
        return new MenuLoopMembersInjector(deckStateMembersInjector, deckStateProvider);
    }

    @Override
    public void injectMembers(MenuLoop instance) {
        // Null is refused up front with NullPointerException, so neither the injector nor the
        // provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        deckStateMembersInjector.injectMembers(instance);
        // deckSelector has package-private access, which lets this same-package injector assign it
        // directly.
        instance.deckSelector = deckStateProvider.get();
    }
}
