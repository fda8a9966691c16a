/*
 * Base for the panel's menus: FxPanel calls onDeckChanged on each one, and a subclass reports a
 * press on a disabled button through showDeckNotReadyMessage.
 */
package com.renvoza.edjingscratch.fxpanel;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * One menu of the fx panel; it follows the deck the panel shows.
 */
public abstract class FxPanelMenu extends LinearLayout {

    public FxPanelMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called when the panel switches to another deck.
     *
     * @param deckId the deck now shown, 0 or 1
     */
    public abstract void onDeckChanged(int deckId);

    /**
     * Tells the screen that a disabled button was pressed because the deck is not ready.
     *
     * @param buttonType 0 for a cue, 1 for a loop, 2 for a bpm scaled loop
     */
    protected void showDeckNotReadyMessage(int buttonType) {
        Intent intent = new Intent(FxPanel.BROADCAST_CLICK_DISABLE_BUTTON);
        intent.putExtra(FxPanel.EXTRA_CLICK_BUTTON_TYPE, buttonType);
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // for BROADCAST_CLICK_DISABLE_BUTTON get it; they read the type under
        // EXTRA_CLICK_BUTTON_TYPE.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
