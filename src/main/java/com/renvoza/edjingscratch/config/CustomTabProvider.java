/*
 * Factory whose get delegates to CustomTabModule.provideCustomTabHelper on every call, so each
 * result is a new CustomTabsLauncher; a null from the module becomes a NullPointerException
 * instead of reaching the caller.
 */
package com.renvoza.edjingscratch.config;

import com.renvoza.edjingscratch.chromecustomtab.CustomTabsLauncher;

public final class CustomTabProvider implements dagger.internal.Factory<CustomTabsLauncher> {
  private final CustomTabModule module;

  public CustomTabProvider(CustomTabModule module) {
    this.module = module;
  }

  @Override
  public CustomTabsLauncher get() {
    CustomTabsLauncher launcher = module.provideCustomTabHelper();
    if (launcher == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return launcher;
  }

  public static dagger.internal.Factory<CustomTabsLauncher> create(CustomTabModule module) {
    return new CustomTabProvider(module);
  }
}
