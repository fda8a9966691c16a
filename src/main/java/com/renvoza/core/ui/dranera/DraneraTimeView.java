/*
 * Shows the time left on one deck as a minus-prefixed duration, read directly from the deck
 * controller. Outside a transition, deck time broadcasts for the shown deck trigger refreshes.
 * During a transition a self-posting runnable refreshes on its own and the broadcasts are ignored,
 * so only one source drives the text. The broadcast receiver is registered only while the view is
 * attached.
 */
package com.renvoza.core.ui.dranera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belberio.android.sdk.multisource.datamodels.Tracks;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.renvoza.core.receivers.TimerObsReceiver;

/**
 * Time left on the playing dranera deck. It follows the deck time broadcasts while a track plays,
 * and counts down every 100 ms while a transition runs (between startTimer and stopTimer); when
 * the transition ends the other deck is the playing one.
 */
public class DraneraTimeView extends TextView {

    private static final long TIMER_STEP_MS = 100;

    private int deckId;
    private boolean timerRunning;
    private final TimerObsReceiver timeReceiver;

    /**
     * It reposts itself only while timerRunning is true, so clearing the flag ends the loop after
     * at most one more step.
     */
    private final Runnable timerStep = new Runnable() {
        @Override
        public void run() {
            refresh();
            if (timerRunning) {
                postDelayed(this, TIMER_STEP_MS);
            }
        }
    };

    public DraneraTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        timeReceiver = new TimerObsReceiver(context.getApplicationContext()) {
            @Override
            public void onUpdateTimeDeck(int time, int deck) {
                // The time value in the broadcast is not used; refresh reads the controller again.
                if (deck == deckId && !timerRunning) {
                    refresh();
                }
            }

            @Override
            public void onDraneraStart(int timeToEnd, int deck) {
                if (deck == deckId && !timerRunning) {
                    refresh();
                }
            }
        };
    }

    /**
     * Shows the time left on the given deck.
     */
    public void setDeck(int deckId) {
        this.deckId = deckId;
        refresh();
    }

    /**
     * Starts counting down the time left on the deck being mixed out.
     */
    public void startTimer() {
        timerRunning = true;
        // Removing any pending step first keeps repeated startTimer calls from stacking several
        // loops.
        removeCallbacks(timerStep);
        post(timerStep);
    }

    /**
     * Stops the count down; the transition is over, so the other deck is shown from now on.
     */
    public void stopTimer() {
        timerRunning = false;
        removeCallbacks(timerStep);
        // Switches between decks 0 and 1; any id other than 0 becomes 0.
        deckId = deckId == 0 ? 1 : 0;
        refresh();
    }

    private void refresh() {
        // Only the first controller returned for the deck is read.
        SSDefaultDeckController deckController = (SSDefaultDeckController) SSInterface.getInstance()
                .getDeckControllersForId(deckId).get(0);
        if (!deckController.getIsLoaded()) {
            setText("");
            return;
        }

        int timeLeft = deckController.getDurationMilliseconds() - deckController.getCurrentTimeMilliseconds();
        // The result is clamped at zero: with a duration of 180000 ms and a position of 185000 ms,
        // timeLeft is -5000 and zero is shown.
        setText("-" + Tracks.buildReadableDuration(Math.max(0, timeLeft)));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TimerObsReceiver.register(timeReceiver);
        // The deck lookup is skipped in the layout editor.
        if (!isInEditMode()) {
            refresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TimerObsReceiver.unregister(timeReceiver);
        // This stops the loop without switching deck, unlike stopTimer.
        timerRunning = false;
        removeCallbacks(timerStep);
    }
}
