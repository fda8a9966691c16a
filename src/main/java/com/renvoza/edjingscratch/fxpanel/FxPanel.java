/*
 * After inflation, the panel walks its view tree once and keeps every FxPanelMenu it finds;
 * setDeck then pushes the chosen deck to each of them. It also stores one cover string per deck
 * and pushes the deck again when a track loads on the deck being shown.
 */
package com.renvoza.edjingscratch.fxpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel holding the fx, hot cues and loop menus; all of them show the same deck.
 */
public class FxPanel extends LinearLayout {

    /**
     * Action and extra of the local broadcast that FxPanelMenu sends when a disabled button is
     * pressed.
     */
    public static final String BROADCAST_CLICK_DISABLE_BUTTON = "FxPanel.BROADCAST_CLICK_DISABLE_BUTTON";
    public static final String EXTRA_CLICK_BUTTON_TYPE = "FxPanel.EXTRA_CLICK_BUTTON_TYPE";

    private final List<FxPanelMenu> menus = new ArrayList<>();
    /**
     * One slot per deck, so deckId must be 0 or 1; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private final String[] covers = new String[2];
    private int deckId;

    public FxPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once, after the XML children exist; menus added to the tree later are not
        // collected.
        collectMenus(this);
    }

    private void collectMenus(View view) {
        if (view instanceof FxPanelMenu) {
            // The search stops at a menu and does not look inside it, so a menu nested inside
            // another menu is not registered.
            menus.add((FxPanelMenu) view);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectMenus(group.getChildAt(i));
            }
        }
    }

    /**
     * Shows the given deck in every menu.
     */
    public void setDeck(int deckId) {
        this.deckId = deckId;
        for (FxPanelMenu menu : menus) {
            menu.onDeckChanged(deckId);
        }
    }

    public int getDeck() {
        return deckId;
    }

    /**
     * Keeps the cover of the track loaded on a deck.
     */
    public void setCover(int deckId, String cover) {
        covers[deckId] = cover;
    }

    public String getCover(int deckId) {
        return covers[deckId];
    }

    /**
     * A track was loaded on a deck: the menus showing that deck read its state again.
     */
    public void onTrackLoaded(int deckId) {
        if (deckId == this.deckId) {
            setDeck(deckId);
        }
    }
}
