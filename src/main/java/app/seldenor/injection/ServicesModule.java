/*
 * Creates the two managers: a SeldeNorConnectManager that needs no arguments and a SeldeNorManager
 * built from the Application. Every call returns a new object.
 */
package app.seldenor.injection;

import android.app.Application;

import app.seldenor.manager.SeldeNorConnectManager;
import app.seldenor.manager.SeldeNorManager;

public class ServicesModule {

  public SeldeNorConnectManager provideDeviceHolder() {
    return new SeldeNorConnectManager();
  }

  public SeldeNorManager provideBluetoothManager(Application application) {
    return new SeldeNorManager(application);
  }

}
