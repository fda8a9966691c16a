/*
 * Holds the Application for the graph; it accepts null, which ApplicationProvider rejects on get.
 */
package app.seldenor.injection;

import android.app.Application;

public class LibAppModule {

  private Application application;

  public LibAppModule(Application application) {
    this.application = application;
  }

  public Application getApplication() {
    return application;
  }

}
