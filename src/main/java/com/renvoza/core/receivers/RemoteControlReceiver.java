/*
 * Turns hardware media-button key presses into sound-system deck actions. onReceive forwards
 * media-button intents to handleMediaButton, which is public and static and can also be called
 * directly. It does nothing until the sound system is started, then acts on key-down events only.
 * The target deck comes from DraneraManager's active deck, with a fallback when none is active.
 * The next key is handed to DraneraManager instead of a deck.
 */
package com.renvoza.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import app.dranera.DraneraManager;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSLifeCycleManager;

public class RemoteControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Intents with other actions are ignored, and the boolean from handleMediaButton is
        // discarded here.
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            handleMediaButton(context, intent);
        }
    }

    /**
     * Returns true only when a key-down event with one of the five handled key codes was acted on.
     * It returns false when the sound system is not started, the key extra is missing, the event
     * is a key-up, or the code is unhandled.
     */
    public static boolean handleMediaButton(Context context, Intent intent) {

        // Checked first, so no DraneraManager or deck controller is touched while the sound system
        // is not running.
        if (!SSLifeCycleManager.getInstance().getIsSoundSystemStarted()) {
            return false;
        }

        DraneraManager draneraManager = DraneraManager.getInstance(context);
        SSInterface soundSystemInterface = SSInterface.getInstance();
        // Deck 0 is read up front because it decides the fallback deck when dranera reports no
        // active deck.
        SSDeckController deck = (SSDefaultDeckController) soundSystemInterface.getDeckControllersForId(0).get(0);

        boolean consume = false;
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Key-up events leave consume false, so each press acts once, on the down edge.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            consume = true;
            int keycode = event.getKeyCode();
            switch (keycode) {
                case KeyEvent.KEYCODE_HEADSETHOOK: {
                    int deckID = draneraManager.getActiveDeck();
                    // no active deck: fall back on the first deck if it plays, else the second one
                    if (deckID == -1) {
                        // For example, with no active deck and deck 0 stopped, this picks deck 1,
                        // so the press toggles deck 1; with deck 0 playing, it pauses deck 0.
                        deckID = deck.getIsPlaying() ? 0 : 1;
                    }

                    SSDeckController deckController = (SSDefaultDeckController) soundSystemInterface.getDeckControllersForId(deckID).get(0);
                    if (deckController.getIsPlaying()) {
                        deckController.pause();
                    } else {
                        deckController.play();
                    }

                    break;
                }
                // Same deck choice and toggle as the headset hook key.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                    int deckID = draneraManager.getActiveDeck();
                    if (deckID == -1) {
                        deckID = deck.getIsPlaying() ? 0 : 1;
                    }

                    SSDeckController deckController = (SSDefaultDeckController) soundSystemInterface.getDeckControllersForId(deckID).get(0);
                    if (deckController.getIsPlaying()) {
                        deckController.pause();
                    } else {
                        deckController.play();
                    }

                    break;
                }
                // Play and pause use the same deck choice but set one state instead of toggling,
                // so play on a deck that is already playing just calls play again.
                case KeyEvent.KEYCODE_MEDIA_PLAY: {
                    int deckID = draneraManager.getActiveDeck();
                    if (deckID == -1) {
                        deckID = deck.getIsPlaying() ? 0 : 1;
                    }

                    ((SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(deckID).get(0)).play();
                    break;
                }
                case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                    int deckID = draneraManager.getActiveDeck();
                    if (deckID == -1) {
                        deckID = deck.getIsPlaying() ? 0 : 1;
                    }

                    ((SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(deckID).get(0)).pause();
                    break;
                }
                // Next does not touch a deck directly; it asks dranera to start a transition.
                case KeyEvent.KEYCODE_MEDIA_NEXT: {
                    draneraManager.tryStartTransition();
                    break;
                }
                default:
                    // Unhandled key codes report not consumed, so a caller of handleMediaButton
                    // can pass the key on to other handlers.
                    consume = false;
                    break;
            }
        }

        return consume;
    }
}
