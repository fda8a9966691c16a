/*
 * Injects a MenuHotCues: first runs the FxPanelMenu injector for inherited members, then assigns
 * presenter from its provider, calling the provider once per injection.
 */
package com.renvoza.edjingscratch.fxpanel.menus.cues;

import app.deck.DeckState;
import dagger.MembersInjector;
import javax.inject.Provider;
import com.renvoza.edjingscratch.fxpanel.FxPanelMenu;

public final class MenuHotCuesMembersInjector implements MembersInjector<MenuHotCues>
{
    private final MembersInjector<FxPanelMenu> parentInjector;
    private final Provider<DeckState> presenterProvider;

    public MenuHotCuesMembersInjector(MembersInjector<FxPanelMenu> parentInjector,
                                      Provider<DeckState> presenterProvider)
    {
        this.parentInjector = parentInjector;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<MenuHotCues> create(MembersInjector<FxPanelMenu> parentInjector,
                                                      Provider<DeckState> presenterProvider)
    {
        return new MenuHotCuesMembersInjector(
                parentInjector, presenterProvider);
    }

    @Override
    public void injectMembers(MenuHotCues instance)
    {
        // A null instance is rejected before either injection step runs.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        parentInjector.injectMembers(instance);
        instance.presenter = presenterProvider.get();
    }
}
