/*
 * Fills in the dependencies of a ScratchRepere view: each injectMembers call first runs the View
 * injector it was given, then stores a DeckState from the provider in the instance's
 * interfaceManager field.
 */
package com.renvoza.edjingscratch.ui;

import android.view.View;

import app.deck.DeckState;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScratchRepereMembersInjector implements MembersInjector<ScratchRepere> {
    private final MembersInjector<View> viewInjector;
    private final Provider<DeckState> scratchProvider;

    public ScratchRepereMembersInjector(
            MembersInjector<View> viewInjector, Provider<DeckState> scratchProvider) {
        this.viewInjector = viewInjector;
        this.scratchProvider = scratchProvider;
    }

    public static MembersInjector<ScratchRepere> create(
            MembersInjector<View> viewInjector, Provider<DeckState> scratchProvider) {
        return new ScratchRepereMembersInjector(viewInjector, scratchProvider);
    }

    @Override
    public void injectMembers(ScratchRepere instance) {
        // A null instance fails here, before either injector step runs.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The View members are injected first, so any View-level injection finishes before the
        // ScratchRepere field is set.
        viewInjector.injectMembers(instance);
        instance.interfaceManager = scratchProvider.get();
    }
}
