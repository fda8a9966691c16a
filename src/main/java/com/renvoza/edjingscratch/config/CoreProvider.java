/*
 * Factory whose get calls CoreModule.provideCoreManager each time, so every call yields a fresh
 * DeckState.
 */
package com.renvoza.edjingscratch.config;

import app.deck.DeckState;

public final class CoreProvider implements dagger.internal.Factory<DeckState> {
  private final CoreModule module;

  public CoreProvider(CoreModule module) {
    this.module = module;
  }

  @Override
  public DeckState get() {
    DeckState deckState = module.provideCoreManager();
    // With CoreModule as written this cannot fire, since it always returns a new object.
    if (deckState == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return deckState;
  }

  public static dagger.internal.Factory<DeckState> create(CoreModule module) {
    return new CoreProvider(module);
  }
}
