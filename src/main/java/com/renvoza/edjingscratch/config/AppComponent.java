/*
 * Declares the app's dependency-injection surface. Each inject method receives an object that
 * already exists, such as an activity, a menu panel or a custom view, so its dependencies can be
 * filled in. The three getters hand out a CustomTabsLauncher, a SettingsStore and a DeckState
 * directly. The interface holds no logic itself; whatever implements it decides where each object
 * comes from.
 */
package com.renvoza.edjingscratch.config;

import app.deck.DeckState;
import app.seldenor.di.Seldenor;
import app.preferences.SettingsStore;
import com.renvoza.edjingscratch.activities.LoadingActivity;
import com.renvoza.edjingscratch.activities.PlatineActivity;
import com.renvoza.edjingscratch.chromecustomtab.CustomTabsLauncher;
import com.renvoza.edjingscratch.fxpanel.menus.cues.HotCuesPanel;
import com.renvoza.edjingscratch.fxpanel.menus.cues.MenuHotCues;
import com.renvoza.edjingscratch.fxpanel.menus.fx.MenuFx;
import com.renvoza.edjingscratch.fxpanel.menus.fx.MenuFxTab;
import com.renvoza.edjingscratch.fxpanel.menus.loop.MenuLoop;
import com.renvoza.edjingscratch.startingtutorial.StartingTutoActivity;
import com.renvoza.edjingscratch.topbar.ContainerTopBar;
import com.renvoza.edjingscratch.ui.DualModeSlider;
import com.renvoza.edjingscratch.ui.ResetCurvedButton;
import com.renvoza.edjingscratch.ui.ScratchRepere;

/**
 * Component for dependency injection.
 */
public interface AppComponent {

    void injectPlatineActivity(PlatineActivity activity);

    void injectMenuFx(MenuFx menuFx);

    void injectResetCurvedButton(ResetCurvedButton resetCurvedButton);

    CustomTabsLauncher getCustomTabHelper();

    /**
     * Takes a Seldenor from app.seldenor.di rather than one of the app's own screens or views.
     */
    void injectAudioEngine(Seldenor audioEngine);

    void injectApp(RenvozaScratchApp renvozaScratchApp);

    void injectLoadingActivity(LoadingActivity loadingActivity);

    void injectDualModeSlider(DualModeSlider dualModeSlider);

    void injectHotCuesListener(HotCuesPanel hotCuesListener);

    void injectStartingTutoActivity(StartingTutoActivity startingTutoActivity);

    void injectContainerTopBar(ContainerTopBar containerTopBar);

    void injectMenuLoop(MenuLoop menuLoop);

    /**
     * Returns a SettingsStore, whatever the method name suggests.
     */
    SettingsStore getAudioCore();

    void injectFxListener(MenuFxTab menuFxTab);

    DeckState getCoreManager();

    void injectMenuHotCues(MenuHotCues menuHotCues);

    void injectScratchRepere(ScratchRepere scratchRepere);
}
