/*
 * Dagger members injector for MenuFxTab: create wraps the two dependencies, and injectMembers
 * first runs the LinearLayout injector on the instance, then assigns a value obtained from the
 * DeckState provider to the instance's deckState field.
 */
package com.renvoza.edjingscratch.fxpanel.menus.fx;

import android.widget.LinearLayout;

import app.deck.DeckState;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class FxMenuMembersInjector implements MembersInjector<MenuFxTab> {
    private final MembersInjector<LinearLayout> deckStateMembersInjector;
    private final Provider<DeckState> deckStateProvider;

    public FxMenuMembersInjector(
            MembersInjector<LinearLayout> deckStateMembersInjector,
            Provider<DeckState> deckStateProvider) {
        this.deckStateMembersInjector = deckStateMembersInjector;
        this.deckStateProvider = deckStateProvider;
    }

    public static MembersInjector<MenuFxTab> create(
            MembersInjector<LinearLayout> deckStateMembersInjector,
            Provider<DeckState> deckStateProvider) {
        return new FxMenuMembersInjector(deckStateMembersInjector, deckStateProvider);
    }

    @Override
    public void injectMembers(MenuFxTab instance) {
        // A null instance is rejected with NullPointerException before either the injector or the
        // provider is called, so no partial injection happens.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Inherited members are injected before the subclass field, the usual Dagger
        // superclass-first order.
        deckStateMembersInjector.injectMembers(instance);
        instance.deckState = deckStateProvider.get();
    }
}
