/*
 * Builds a new DeckState each time provideCoreManager is called.
 */
package com.renvoza.edjingscratch.config;

import app.deck.DeckState;

/**
 * Module for Core
 */
public class CoreModule {

    public DeckState provideCoreManager() {
        return new DeckState();
    }
}
