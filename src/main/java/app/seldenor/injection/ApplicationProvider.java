/*
 * Factory that returns the Application held by LibAppModule on each get. It throws
 * NullPointerException when the module holds null, because the module's constructor accepts null.
 */
package app.seldenor.injection;

import android.app.Application;
import dagger.internal.Factory;

public final class ApplicationProvider implements Factory<Application> {
  private final LibAppModule module;

  public ApplicationProvider(LibAppModule module) {
    this.module = module;
  }

  public static Factory<Application> create(LibAppModule module) {
    return new ApplicationProvider(module);
  }

  @Override
  public Application get() {
    Application provided = module.getApplication();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
