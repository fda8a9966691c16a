/*
 * Wires the app's object graph using Dagger's runtime helpers and implements SeldenorInjector. The
 * builder must receive a LibAppModule and supplies a default ServicesModule. initialize then
 * chains providers: the Application provider feeds the manager provider, and the two scoped
 * providers feed per-activity members injectors. DoubleCheck makes the SeldeNorManager and
 * SeldeNorConnectManager providers each return one cached instance, so every activity injected by
 * one component shares them. Each inject method delegates to the matching stored injector.
 */
package app.seldenor.injection;

import android.app.Application;

import app.seldenor.ui.SeldenorMainActivity;
import app.seldenor.SeldenorMainActivity_MembersInjector;
import app.seldenor.manager.SeldeNorConnectManager;
import app.seldenor.manager.SeldeNorManager;
import com.belberio.android.seldenor.library.calibration.CalibrationActivity;
import com.belberio.android.seldenor.library.calibration.CalibrationActivityInjector;
import com.belberio.android.seldenor.library.settings.SeldenorChooseJobActivity;
import com.belberio.android.seldenor.library.settings.SeldenorChooseJobActivity_MembersInjector;
import com.belberio.android.seldenor.library.settings.SeldenorConnectionActivity;
import com.belberio.android.seldenor.library.settings.SeldenorConnectionActivity_MembersInjector;
import com.belberio.android.seldenor.library.settings.SeldenorSettingsActivity;
import com.belberio.android.seldenor.library.settings.SeldenorSettingsActivity_MembersInjector;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Component that injects dependencies into the Seldenor activities.
 */
public final class DaggerSeldenorAppComponent implements SeldenorInjector {

  /**
   * Not wrapped in DoubleCheck, but every get returns the same module-held Application anyway.
   */
  private Provider<Application> applicationProvider;

  /**
   * Scoped: the first get builds a SeldeNorManager from the Application, and later gets reuse that
   * object.
   */
  private Provider<SeldeNorManager> bluetoothManagerProvider;

  private MembersInjector<CalibrationActivity> calibrationActivityInjector;

  private MembersInjector<SeldenorConnectionActivity> connectionActivityInjector;

  private MembersInjector<SeldenorChooseJobActivity> chooseJobActivityInjector;

  private MembersInjector<SeldenorSettingsActivity> settingsActivityInjector;

  private MembersInjector<SeldenorMainActivity> mainActivityInjector;

  /**
   * Scoped like bluetoothManagerProvider, but it is built without needing the Application.
   */
  private Provider<SeldeNorConnectManager> deviceHolderProvider;

  /**
   * Reachable only through the builder, which has already checked libAppModule and defaulted
   * servicesModule.
   */
  private DaggerSeldenorAppComponent(SeldenorAppComponentBuilder builder) {
    initialize(builder);
  }

  /**
   * Get a new {@link SeldenorAppComponentBuilder}.
   *
   * @return new  {@link SeldenorAppComponentBuilder}
   */
  public static SeldenorAppComponentBuilder builder() {
    return new SeldenorAppComponentBuilder();
  }

  /**
   * Order matters because each create call captures the field's current value. For example,
   * deviceHolderProvider is assigned before the connection and settings injectors; moving it after
   * them would hand those injectors null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final SeldenorAppComponentBuilder builder) {

    this.applicationProvider = ApplicationProvider.create(builder.libAppModule);

    this.bluetoothManagerProvider =
        DoubleCheck.provider(
            ProvidesBluetoothManagerFactory.create(
                builder.servicesModule, applicationProvider));

    // MembersInjectors.noOp is a members injector that does nothing; the real dependency passed is
    // the shared manager provider.
    this.calibrationActivityInjector =
        CalibrationActivityInjector.create(
            MembersInjectors.noOp(),
            bluetoothManagerProvider);

    this.chooseJobActivityInjector =
        SeldenorChooseJobActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            bluetoothManagerProvider);

    this.deviceHolderProvider =
        DoubleCheck.provider(ProvidesDeviceHolderFactory.create(builder.servicesModule));

    // The connection injector takes the device holder first and the manager second, while the
    // settings injector takes them the other way round. Each argument list must follow its own
    // create's parameter order.
    this.connectionActivityInjector =
        SeldenorConnectionActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            deviceHolderProvider,
            bluetoothManagerProvider);

    this.settingsActivityInjector =
        SeldenorSettingsActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            bluetoothManagerProvider,
            deviceHolderProvider);

    // Unlike the four library activity injectors, this create takes no noOp argument.
    this.mainActivityInjector =
        SeldenorMainActivity_MembersInjector.create(
            deviceHolderProvider,
            bluetoothManagerProvider);
  }

  /**
   * Each inject method reuses an injector built once in initialize, so repeated injections receive
   * the same scoped managers.
   */
  @Override
  public void injectSettingsActivity(SeldenorSettingsActivity activity) {
    settingsActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectCalibrationActivity(CalibrationActivity activity) {
    calibrationActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectConnectionActivity(SeldenorConnectionActivity activity) {
    connectionActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectChooseJobActivity(SeldenorChooseJobActivity activity) {
    chooseJobActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectMainActivity(SeldenorMainActivity activity) {
    mainActivityInjector.injectMembers(activity);
  }



  /**
   * Holds the modules until build. servicesModule has no setter, so build always supplies a new
   * default.
   */
  public static final class SeldenorAppComponentBuilder {

    private LibAppModule libAppModule;

    private ServicesModule servicesModule;

    private SeldenorAppComponentBuilder() {
    }

    /**
     * Call to build {@link SeldenorInjector}.
     *
     * @return new {@link SeldenorInjector}
     */
    public SeldenorInjector build() {
      // A missing LibAppModule is reported at build time, before any provider is created.
      if (libAppModule == null) {
        throw new IllegalStateException("libSeldeNorAppModule must be set");
      }
      if (servicesModule == null) {
        this.servicesModule = new ServicesModule();
      }
      return new DaggerSeldenorAppComponent(this);
    }

    /**
     * Call to set {@link LibAppModule} for the component.
     *
     * @param libAppModule {@link LibAppModule}
     * @return this {@link SeldenorAppComponentBuilder} instance
     */
    public SeldenorAppComponentBuilder libAppModule(LibAppModule libAppModule) {
      // Null is rejected here, so a bad argument fails at this call rather than later in build.
      if (libAppModule == null) {
        throw new NullPointerException("libSeldeNorAppModule");
      }
      this.libAppModule = libAppModule;
      return this;
    }
  }
}
