/*
 * Process-wide singleton that builds the dependency graph once from the Application and hands it
 * out. initialize must run before getInstance, which otherwise throws IllegalStateException; both
 * lock on the class, so concurrent callers end up with one instance.
 */
package app.seldenor.injection;

import android.app.Application;

public final class AppComponentHolder {

  private static AppComponentHolder instance;

  private SeldenorInjector component;

  private AppComponentHolder(Application application) {
    component = DaggerSeldenorAppComponent.builder()
        .libAppModule(new LibAppModule(application))
        .build();
  }

  public static AppComponentHolder getInstance() {
    synchronized (AppComponentHolder.class) {
      if (instance == null) {
        throw new IllegalStateException("Please call initialize in your Application#onCreate");
      }
      return instance;
    }
  }

  public static void initialize(Application application) {
    synchronized (AppComponentHolder.class) {
      // Later calls keep the first instance and ignore their argument.
      if (instance == null) {
        instance = new AppComponentHolder(application);
      }
    }
  }

  public SeldenorInjector getComponent() {
    return component;
  }

}
