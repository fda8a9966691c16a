/*
 * Dagger MembersInjector for DualModeSlider: injectMembers rejects a null instance with a
 * NullPointerException, runs the View injector on it first, then stores the DeckState returned by
 * the provider's get() in the slider's modeProvider field.
 */
package com.renvoza.edjingscratch.ui;

import android.view.View;

import app.deck.DeckState;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class DualModeSliderMembersInjector implements MembersInjector<DualModeSlider> {
    private final MembersInjector<View> viewMembersInjector;
    private final Provider<DeckState> interfaceManagerProvider;

    public DualModeSliderMembersInjector(MembersInjector<View> viewMembersInjector, Provider<DeckState> interfaceManagerProvider) {
        this.viewMembersInjector = viewMembersInjector;
        this.interfaceManagerProvider = interfaceManagerProvider;
    }

    public static MembersInjector<DualModeSlider> create(MembersInjector<View> viewMembersInjector, Provider<DeckState> interfaceManagerProvider) {
        return new DualModeSliderMembersInjector(viewMembersInjector, interfaceManagerProvider);
    }

    @Override
    public void injectMembers(DualModeSlider instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        viewMembersInjector.injectMembers(instance);
        // A new get() call is made on every injection, after the View injector has run, so each
        // slider takes whatever the provider returns at that moment.
        instance.modeProvider = interfaceManagerProvider.get();
    }  
}
