/*
 * A Dagger members injector: create wraps the two dependencies, and injectMembers first runs the
 * AppCompatActivity injector on the instance, then sets customTabsLauncher from its provider.
 */
package com.renvoza.edjingscratch.startingtutorial;

import androidx.appcompat.app.AppCompatActivity;

import com.renvoza.edjingscratch.chromecustomtab.CustomTabsLauncher;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the base class members first, then the custom tabs launcher of StartingTutoActivity.
 */
public final class StartingTutoActivityMembersInjector implements MembersInjector<StartingTutoActivity> {
  private final MembersInjector<AppCompatActivity> baseMembersInjector;

  private final Provider<CustomTabsLauncher> customTabsLauncherProvider;

  public StartingTutoActivityMembersInjector(
      MembersInjector<AppCompatActivity> baseMembersInjector,
      Provider<CustomTabsLauncher> customTabsLauncherProvider) {
    this.baseMembersInjector = baseMembersInjector;
    this.customTabsLauncherProvider = customTabsLauncherProvider;
  }

  public static MembersInjector<StartingTutoActivity> create(
      MembersInjector<AppCompatActivity> baseMembersInjector,
      Provider<CustomTabsLauncher> customTabsLauncherProvider) {
    return new StartingTutoActivityMembersInjector(baseMembersInjector, customTabsLauncherProvider);
  }

  @Override
  public void injectMembers(StartingTutoActivity instance) {
    // A null instance fails here with an explicit message, before either injector touches it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseMembersInjector.injectMembers(instance);
    // The provider is asked on every injection; whether it hands back a shared launcher depends on
    // its binding. The field's package visibility is what allows this assignment from another
    // class.
    instance.customTabsLauncher = customTabsLauncherProvider.get();
  }
}
