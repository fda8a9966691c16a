/*
 * Passes the config to Preconditions.checkNotNull in start and again in the private constructor,
 * then discards the created instance.
 */
package app.startup;

import app.mix.source.MediaConfig;
import app.mix.source.Preconditions;

public class ServiceStarter {

  private ServiceStarter(MediaConfig config) {
    Preconditions.checkNotNull(config);
  }

  public static void start(MediaConfig config) {
    Preconditions.checkNotNull(config);
    new ServiceStarter(config);
  }

}
