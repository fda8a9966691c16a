/*
 * Dagger MembersInjector for ResetCurvedButton. It refuses null with a NullPointerException, then
 * lets the View injector handle the inherited members before assigning the DeckState from the
 * provider to the button's interfaceManager field. create is a static factory that just calls the
 * constructor.
 */
package com.renvoza.edjingscratch.ui;

import android.view.View;

import app.deck.DeckState;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ResetCurvedButtonMembersInjector implements MembersInjector<ResetCurvedButton> {
    private final MembersInjector<View> viewMembersInjector;
    private final Provider<DeckState> interfaceManagerProvider;

    public ResetCurvedButtonMembersInjector(MembersInjector<View> viewMembersInjector, Provider<DeckState> interfaceManagerProvider) {
        this.viewMembersInjector = viewMembersInjector;
        this.interfaceManagerProvider = interfaceManagerProvider;
    }

    public static MembersInjector<ResetCurvedButton> create(MembersInjector<View> viewMembersInjector, Provider<DeckState> interfaceManagerProvider) {
        return new ResetCurvedButtonMembersInjector(viewMembersInjector, interfaceManagerProvider);
    }

    @Override
    public void injectMembers(ResetCurvedButton instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        viewMembersInjector.injectMembers(instance);
        // ResetCurvedButton dereferences this field during init through updateColor, so the
        // provider must not return null.
        instance.interfaceManager = interfaceManagerProvider.get();
    }  
}
