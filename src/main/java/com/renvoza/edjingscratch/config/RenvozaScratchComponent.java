/*
 * Adds one abstract method, injectStore, to AppComponent; everything else only forwards. Each
 * inject overload calls the matching, specifically named method, and the two getters return what
 * getCustomTabHelper and getAudioCore return. Callers can therefore use either name and reach the
 * same injection.
 */
package com.renvoza.edjingscratch.config;

import app.preferences.SettingsStore;
import app.seldenor.di.Seldenor;

import com.renvoza.edjingscratch.activities.PlatineActivity;
import com.renvoza.edjingscratch.chromecustomtab.CustomTabsLauncher;
import com.renvoza.edjingscratch.fxpanel.menus.cues.HotCuesPanel;
import com.renvoza.edjingscratch.fxpanel.menus.cues.MenuHotCues;
import com.renvoza.edjingscratch.fxpanel.menus.fx.MenuFx;
import com.renvoza.edjingscratch.fxpanel.menus.fx.MenuFxTab;
import com.renvoza.edjingscratch.fxpanel.menus.loop.MenuLoop;
import com.renvoza.edjingscratch.topbar.ContainerTopBar;
import com.renvoza.edjingscratch.ui.DualModeSlider;

/**
 * The application component built by {@link DaggerRenvozaScratchComponent}: the injections and
 * getters of {@link AppComponent}, also reached under the names the injected classes call.
 */
public interface RenvozaScratchComponent extends AppComponent {

    /**
     * The one injection an implementation must supply here; injectAudioEngine and inject(Seldenor)
     * both route to it.
     */
    void injectStore(Seldenor store);

    @Override
    default void injectAudioEngine(Seldenor audioEngine) {
        injectStore(audioEngine);
    }

    default void inject(Seldenor seldenor) {
        injectStore(seldenor);
    }

    default void inject(DualModeSlider dualModeSlider) {
        injectDualModeSlider(dualModeSlider);
    }

    default void inject(MenuFx menuFx) {
        injectMenuFx(menuFx);
    }

    default void inject(MenuFxTab menuFxTab) {
        // The target's name differs from the class: a MenuFxTab is injected through
        // injectFxListener.
        injectFxListener(menuFxTab);
    }

    default void inject(MenuHotCues menuHotCues) {
        injectMenuHotCues(menuHotCues);
    }

    default void inject(MenuLoop menuLoop) {
        injectMenuLoop(menuLoop);
    }

    default void inject(HotCuesPanel hotCuesPanel) {
        // In the same way, a HotCuesPanel goes through injectHotCuesListener.
        injectHotCuesListener(hotCuesPanel);
    }

    default void inject(ContainerTopBar containerTopBar) {
        injectContainerTopBar(containerTopBar);
    }

    default void inject(PlatineActivity platineActivity) {
        injectPlatineActivity(platineActivity);
    }

    default CustomTabsLauncher getCustomTabsLauncher() {
        return getCustomTabHelper();
    }

    default SettingsStore getSettingsStore() {
        return getAudioCore();
    }
}
