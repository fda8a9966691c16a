/*
 * Dagger members injector for CalibrationActivity. It first applies the injector for the
 * AppCompatActivity part, then sets the package-private manager field, which onCreate needs before
 * any device lookup.
 */
package com.belberio.android.seldenor.library.calibration;

import androidx.appcompat.app.AppCompatActivity;

import app.seldenor.manager.SeldeNorManager;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects the SeldeNorManager into CalibrationActivity after the parent AppCompatActivity members.
 */
public final class CalibrationActivityInjector implements MembersInjector<CalibrationActivity> {
  private final MembersInjector<AppCompatActivity> parentInjector;

  private final Provider<SeldeNorManager> managerProvider;

  public CalibrationActivityInjector(
      MembersInjector<AppCompatActivity> parentInjector,
      Provider<SeldeNorManager> managerProvider) {
    this.parentInjector = parentInjector;
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<CalibrationActivity> create(
      MembersInjector<AppCompatActivity> parentInjector,
      Provider<SeldeNorManager> managerProvider) {
    return new CalibrationActivityInjector(parentInjector, managerProvider);
  }

  @Override
  public void injectMembers(CalibrationActivity instance) {
    // A null instance is rejected before either injector runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    // A value is requested from the provider on each injection; whether it is shared depends on
    // the provider's binding.
    instance.manager = managerProvider.get();
  }
}
