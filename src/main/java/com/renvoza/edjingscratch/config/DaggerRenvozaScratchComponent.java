/*
 * Wires the app's object graph in Dagger's generated style. The private constructor runs
 * initialize once, creating every provider and members injector from the Builder's modules. The
 * inject methods then fill the fields of a given object, and the getters return provider results.
 * DeckState, Seldenor and SettingsStore are wrapped in DoubleCheck, so each comes from one
 * instance per component, while the CustomTabsLauncher and Application providers are not wrapped.
 */
package com.renvoza.edjingscratch.config;

import android.app.Application;

import app.deck.DeckState;
import app.seldenor.di.Seldenor;
import app.seldenor.di.SeldenorFactory;
import app.seldenor.di.SeldenorModule;
import app.preferences.SettingsModule;
import app.preferences.SettingsStore;
import app.preferences.SettingsStoreFactory;

import com.renvoza.edjingscratch.activities.LoadingActivity;
import com.renvoza.edjingscratch.activities.LoadingActivityMembersInjector;
import com.renvoza.edjingscratch.activities.PlatineActivity;
import com.renvoza.edjingscratch.activities.PlatineActivityMembersInjector;
import com.renvoza.edjingscratch.chromecustomtab.CustomTabsLauncher;
import com.renvoza.edjingscratch.fxpanel.menus.cues.HotCuesPanel;
import com.renvoza.edjingscratch.fxpanel.menus.cues.HotCuesPanelMembersInjector;
import com.renvoza.edjingscratch.fxpanel.menus.cues.MenuHotCues;
import com.renvoza.edjingscratch.fxpanel.menus.cues.MenuHotCuesMembersInjector;
import com.renvoza.edjingscratch.fxpanel.menus.fx.FxMenuMembersInjector;
import com.renvoza.edjingscratch.fxpanel.menus.fx.MenuFx;
import com.renvoza.edjingscratch.fxpanel.menus.fx.MenuFxInjector;
import com.renvoza.edjingscratch.fxpanel.menus.fx.MenuFxTab;
import com.renvoza.edjingscratch.fxpanel.menus.loop.MenuLoop;
import com.renvoza.edjingscratch.fxpanel.menus.loop.MenuLoopMembersInjector;
import com.renvoza.edjingscratch.startingtutorial.StartingTutoActivity;
import com.renvoza.edjingscratch.startingtutorial.StartingTutoActivityMembersInjector;
import com.renvoza.edjingscratch.topbar.ContainerTopBar;
import com.renvoza.edjingscratch.topbar.ContainerTopBarMembersInjector;
import com.renvoza.edjingscratch.ui.DualModeSlider;
import com.renvoza.edjingscratch.ui.DualModeSliderMembersInjector;
import com.renvoza.edjingscratch.ui.ResetCurvedButton;
import com.renvoza.edjingscratch.ui.ResetCurvedButtonMembersInjector;
import com.renvoza.edjingscratch.ui.ScratchRepere;
import com.renvoza.edjingscratch.ui.ScratchRepereMembersInjector;

public final class DaggerRenvozaScratchComponent implements RenvozaScratchComponent {
  /**
   * Supplies DeckState and is passed to every members injector except the one for
   * StartingTutoActivity.
   */
  private javax.inject.Provider<DeckState> sourceProvider;

  private javax.inject.Provider<CustomTabsLauncher> customTabsLauncherProvider;

  private javax.inject.Provider<Application> applicationProvider;

  private javax.inject.Provider<Seldenor> storeProvider;

  private javax.inject.Provider<SettingsStore> repositoryProvider;

  /**
   * One members injector for each injectable type, all built in initialize and reused on every
   * inject call.
   */
  private dagger.MembersInjector<PlatineActivity> platineActivityMembersInjector;

  private dagger.MembersInjector<LoadingActivity> loadingActivityMembersInjector;

  private dagger.MembersInjector<StartingTutoActivity> startingTutoActivityMembersInjector;

  private dagger.MembersInjector<MenuFx> menuFxMembersInjector;

  private dagger.MembersInjector<MenuHotCues> menuHotCuesMembersInjector;

  private dagger.MembersInjector<MenuLoop> menuLoopMembersInjector;

  private dagger.MembersInjector<DualModeSlider> dualModeSliderMembersInjector;

  private dagger.MembersInjector<ResetCurvedButton> resetCurvedButtonMembersInjector;

  private dagger.MembersInjector<ScratchRepere> scratchRepereMembersInjector;

  private dagger.MembersInjector<ContainerTopBar> containerTopBarMembersInjector;

  private dagger.MembersInjector<HotCuesPanel> hotCuesPanelMembersInjector;

  private dagger.MembersInjector<MenuFxTab> menuFxTabMembersInjector;

  /**
   * RenvozaScratchApp calls builder, setAppModule and build in that order.
   */
  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // DoubleCheck caches the first value, so getCoreManager and every injected DeckState field
    // share one instance.
    this.sourceProvider = dagger.internal.DoubleCheck.provider(CoreProvider.create(builder.customTabsModule));
    // Not cached here, so whether getCustomTabHelper returns the same launcher each time is
    // decided by the CustomTabProvider factory.
    this.customTabsLauncherProvider = CustomTabProvider.create(builder.networkModule);
    // Order matters: applicationProvider is read when the store and repository factories are
    // created, so it must be assigned before them or they would capture null.
    this.applicationProvider = ApplicationProvider.create(builder.appModule);
    this.storeProvider = dagger.internal.DoubleCheck.provider(SeldenorFactory.create(builder.storeModule, applicationProvider));
    this.repositoryProvider = dagger.internal.DoubleCheck.provider(SettingsStoreFactory.create(builder.repositoryModule, applicationProvider));
    // PlatineActivity receives four dependencies: DeckState, CustomTabsLauncher, Seldenor and
    // SettingsStore. The noOp first argument means no superclass members are injected.
    this.platineActivityMembersInjector =
        PlatineActivityMembersInjector.create(
            dagger.internal.MembersInjectors.noOp(),
            sourceProvider,
            customTabsLauncherProvider,
            storeProvider,
            repositoryProvider);
    // LoadingActivity gets the launcher and DeckState, while StartingTutoActivity below gets only
    // the launcher.
    this.loadingActivityMembersInjector =
        LoadingActivityMembersInjector.create(
            dagger.internal.MembersInjectors.noOp(), customTabsLauncherProvider, sourceProvider);
    this.startingTutoActivityMembersInjector =
        StartingTutoActivityMembersInjector.create(
            dagger.internal.MembersInjectors.noOp(), customTabsLauncherProvider);
    // MenuFx, MenuHotCues, MenuLoop and the views below need only DeckState.
    this.menuFxMembersInjector =
        MenuFxInjector.create(dagger.internal.MembersInjectors.noOp(), sourceProvider);
    this.menuHotCuesMembersInjector =
        MenuHotCuesMembersInjector.create(dagger.internal.MembersInjectors.noOp(), sourceProvider);
    this.menuLoopMembersInjector =
        MenuLoopMembersInjector.create(dagger.internal.MembersInjectors.noOp(), sourceProvider);
    this.dualModeSliderMembersInjector =
        DualModeSliderMembersInjector.create(dagger.internal.MembersInjectors.noOp(), sourceProvider);
    this.resetCurvedButtonMembersInjector =
        ResetCurvedButtonMembersInjector.create(dagger.internal.MembersInjectors.noOp(), sourceProvider);
    this.scratchRepereMembersInjector =
        ScratchRepereMembersInjector.create(dagger.internal.MembersInjectors.noOp(), sourceProvider);
    // ContainerTopBar is the only view injector that also receives SettingsStore.
    this.containerTopBarMembersInjector =
        ContainerTopBarMembersInjector.create(
            dagger.internal.MembersInjectors.noOp(), repositoryProvider, sourceProvider);
    this.hotCuesPanelMembersInjector =
        HotCuesPanelMembersInjector.create(dagger.internal.MembersInjectors.noOp(), sourceProvider);
    this.menuFxTabMembersInjector =
        FxMenuMembersInjector.create(dagger.internal.MembersInjectors.noOp(), sourceProvider);
  }

  @Override
  public void injectApp(RenvozaScratchApp app) {
    // A noOp injector leaves the application object unchanged; injectStore behaves the same way
    // for Seldenor.
    dagger.internal.MembersInjectors.noOp().injectMembers(app);
  }

  @Override
  public void injectPlatineActivity(PlatineActivity activity) {
    platineActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void injectMenuFx(MenuFx menuFx) {
    menuFxMembersInjector.injectMembers(menuFx);
  }

  @Override
  public void injectResetCurvedButton(ResetCurvedButton resetCurvedButton) {
    resetCurvedButtonMembersInjector.injectMembers(resetCurvedButton);
  }

  @Override
  public CustomTabsLauncher getCustomTabHelper() {
    // Each call asks the provider again; see the note on customTabsLauncherProvider.
    return customTabsLauncherProvider.get();
  }

  @Override
  public void injectStore(Seldenor store) {
    dagger.internal.MembersInjectors.noOp().injectMembers(store);
  }

  @Override
  public void injectLoadingActivity(LoadingActivity loadingActivity) {
    loadingActivityMembersInjector.injectMembers(loadingActivity);
  }

  @Override
  public void injectDualModeSlider(DualModeSlider dualModeSlider) {
    dualModeSliderMembersInjector.injectMembers(dualModeSlider);
  }

  @Override
  public void injectHotCuesListener(HotCuesPanel hotCuesPanel) {
    hotCuesPanelMembersInjector.injectMembers(hotCuesPanel);
  }

  @Override
  public void injectStartingTutoActivity(StartingTutoActivity startingTutoActivity) {
    startingTutoActivityMembersInjector.injectMembers(startingTutoActivity);
  }

  @Override
  public void injectContainerTopBar(ContainerTopBar containerTopBar) {
    containerTopBarMembersInjector.injectMembers(containerTopBar);
  }

  @Override
  public void injectMenuLoop(MenuLoop menuLoop) {
    menuLoopMembersInjector.injectMembers(menuLoop);
  }

  @Override
  public SettingsStore getAudioCore() {
    // Returns the cached SettingsStore, the same instance given to PlatineActivity and
    // ContainerTopBar.
    return repositoryProvider.get();
  }

  @Override
  public void injectFxListener(MenuFxTab menuFxTab) {
    menuFxTabMembersInjector.injectMembers(menuFxTab);
  }

  @Override
  public DeckState getCoreManager() {
    // The DoubleCheck-cached DeckState, identical to the one injected into the views and
    // activities.
    return sourceProvider.get();
  }

  @Override
  public void injectMenuHotCues(MenuHotCues menuHotCues) {
    menuHotCuesMembersInjector.injectMembers(menuHotCues);
  }

  @Override
  public void injectScratchRepere(ScratchRepere scratchRepere) {
    scratchRepereMembersInjector.injectMembers(scratchRepere);
  }

  /**
   * Private, so instances come only from Builder.build, which makes sure every module is set
   * before initialize runs.
   */
  private DaggerRenvozaScratchComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Holds the modules that initialize reads. Only the application module has a setter, so the
   * others are always default instances.
   */
  public static final class Builder {
    private ApplicationModule appModule;

    private CoreModule customTabsModule;

    private SeldenorModule storeModule;

    private CustomTabModule networkModule;

    private SettingsModule repositoryModule;

    private Builder() {
    }

    public RenvozaScratchComponent build() {
      // Fails with IllegalStateException when setAppModule was never called, because no default
      // ApplicationModule is created.
      if (appModule == null) {
        throw new IllegalStateException("renvozaScratchAppModule must be set");
      }
      if (customTabsModule == null) {
        this.customTabsModule = new CoreModule();
      }
      if (storeModule == null) {
        this.storeModule = new SeldenorModule();
      }
      if (networkModule == null) {
        this.networkModule = new CustomTabModule();
      }
      if (repositoryModule == null) {
        this.repositoryModule = new SettingsModule();
      }
      return new DaggerRenvozaScratchComponent(this);
    }

    public Builder setAppModule(ApplicationModule appModule) {
      // A null module is rejected at once with NullPointerException rather than later in build.
      if (appModule == null) {
        throw new NullPointerException("renvozaScratchAppModule");
      }
      this.appModule = appModule;
      return this;
    }
  }
}
