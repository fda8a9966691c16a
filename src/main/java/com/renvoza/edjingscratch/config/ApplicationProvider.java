/*
 * Factory that reads the Application from its ApplicationModule on every get call instead of
 * caching it.
 */
package com.renvoza.edjingscratch.config;

import android.app.Application;

public final class ApplicationProvider implements dagger.internal.Factory<Application> {
  private final ApplicationModule module;

  public ApplicationProvider(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    Application application = module.getApplication();
    // A module built with a null Application fails here on the first get.
    if (application == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return application;
  }

  public static dagger.internal.Factory<Application> create(ApplicationModule module) {
    return new ApplicationProvider(module);
  }
}
