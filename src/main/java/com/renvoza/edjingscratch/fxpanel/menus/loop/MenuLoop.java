/*
 * Loop panel for a two-deck player. Its buttons set loop in and out points, pick a loop length in
 * beats from a fixed power-of-two table, turn a beat-length loop on or off, or switch the deck to
 * repeat its stored loop. onClick routes each click to a handler that acts on the controller of
 * whichever deck DeckState marks active. The view keeps its own copy of the loop points and size
 * index, and onDeckChanged resyncs them from the deck. In the beat-snapping jump mode, points snap
 * to quarter beats and lengths are converted from frames to beats with the deck BPM and the native
 * frame rate. Analysis callbacks from both decks are posted to the UI thread, where they relabel
 * and enable controls and restore pending repeats.
 */
package com.renvoza.edjingscratch.fxpanel.menus.loop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import app.deck.DeckState;
import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSLifeCycleManager;
import com.belberio.android.sdk.soundsystem.library.event.SSAnalyseObserver;
import com.belberio.android.sdk.soundsystem.library.utils.SSUtils;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemLoopJumpMode;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.config.RenvozaScratchApp;
import com.renvoza.edjingscratch.fxpanel.FxPanelMenu;

public class MenuLoop extends FxPanelMenu implements View.OnClickListener, SSAnalyseObserver {

    /**
     * Lengths in beats, ordered smallest to largest. Divide and multiply step the index by one,
     * and selectLoopSize matches exact values here, with entry 0 also serving as the rounding step
     * and the minimum length.
     */
    private static final LoopSize[] LOOP_SIZES = {
        new LoopSize(0.03125f, "LOOP 1/32"),
        new LoopSize(0.0625f, "LOOP 1/16"),
        new LoopSize(0.125f, "LOOP 1/8"),
        new LoopSize(0.25f, "LOOP 1/4"),
        new LoopSize(0.5f, "LOOP 1/2"),
        new LoopSize(1.0f, "LOOP 1"),
        new LoopSize(2.0f, "LOOP 2"),
        new LoopSize(4.0f, "LOOP 4"),
        new LoopSize(8.0f, "LOOP 8"),
        new LoopSize(16.0f, "LOOP 16"),
        new LoopSize(32.0f, "LOOP 32"),
        new LoopSize(64.0f, "LOOP 64")
    };

    /**
     * Filled by injection in setupViews; every handler uses it to pick which of the two
     * controllers to act on.
     */
    DeckState deckSelector;
    /**
     * Slots 0 and 1 hold the first controller returned for deck ids 0 and 1.
     */
    private SSDefaultDeckController[] deckControllers;

    private Button divideButton;
    private Button multiplyButton;
    private ToggleButton looperToggle;
    private ToggleButton activateToggle;
    private Button loopInButton;
    private ToggleButton loopOutToggle;

    /**
     * Per-deck flag set through setPendingComputation; when that deck's analysis completes,
     * restoreLoopForDeck turns repeat back on for it.
     */
    private boolean[] pendingComputations = new boolean[2];

    /**
     * Index into LOOP_SIZES for the current loop length; setupViews starts it at 5, the one-beat
     * entry.
     */
    private int loopSizeIndex;
    /**
     * Integer division of the native rate, so 44100 gives 44 frames per millisecond.
     */
    private int framesPerMs;

    /**
     * -1 means unset. The length math divides their difference by milliseconds per beat times
     * framesPerMs, so these are handled as frame positions.
     */
    private float loopInPosition = -1;
    private float loopOutPosition = -1;

    public MenuLoop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    /**
     * Drops the loop end and deactivates the deck loop but keeps loopInPosition. It unchecks all
     * three toggles and re-enables divide or multiply unless the size already sits at that end of
     * the table.
     */
    private void resetLoop() {
        loopOutPosition = -1;

        SSDefaultDeckController deckCtrl = deckControllers[deckSelector.getActiveDeck()];
        deckCtrl.setLoopActive(false);

        loopOutToggle.setChecked(false);
        activateToggle.setChecked(false);
        looperToggle.setChecked(false);

        if (loopSizeIndex != 0) {
            divideButton.setEnabled(true);
        }

        if (loopSizeIndex != LOOP_SIZES.length - 1) {
            multiplyButton.setEnabled(true);
        }
    }

    private void setupViews(Context context) {
        RenvozaScratchApp application = (RenvozaScratchApp) context.getApplicationContext();
        // Injection fills deckSelector, which every later handler uses to index deckControllers.
        application.getComponent().inject(this);

        LayoutInflater.from(context).inflate(R.layout.view_fx_panel_menu_loop, this, true);

        deckControllers = new SSDefaultDeckController[2];
        deckControllers[0] =
                (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(0).get(0);
        deckControllers[1] =
                (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(1).get(0);

        loopSizeIndex = 5;
        framesPerMs = SSLifeCycleManager.getNativeFrameRate() / 1000;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        divideButton = (Button) findViewById(R.id.btn_menu_loop_divide);
        multiplyButton = (Button) findViewById(R.id.btn_menu_loop_multiply);
        looperToggle = (ToggleButton) findViewById(R.id.toggle_menu_looper);
        activateToggle = (ToggleButton) findViewById(R.id.toggle_menu_loop_activate);
        loopInButton = (Button) findViewById(R.id.toggle_menu_loop_in);
        loopOutToggle = (ToggleButton) findViewById(R.id.toggle_menu_loop_out);

        setOnClickListenerChildren(this);
        // The size label is shown only if the active deck already has a track loaded; otherwise
        // the placeholder text is shown.
        setTextToLoopBtn(deckControllers[deckSelector.getActiveDeck()].getIsLoaded());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Both decks are observed, not only the active one, so a deck that finishes analysis in
        // the background can still restore its repeat.
        for (int deckId = 0, size = deckControllers.length; deckId < size; deckId++) {
            deckControllers[deckId].addAnalyseObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered on detach so the decks no longer call back into this view after it leaves
        // the window.
        for (int deckId = 0, size = deckControllers.length; deckId < size; deckId++) {
            deckControllers[deckId].removeAnalyseObserver(this);
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        // A ToggleButton has already flipped its checked state when this runs, so the handlers
        // read the new state.
        SSDefaultDeckController selectedDeck = deckControllers[deckSelector.getActiveDeck()];

        // With no track loaded, no handler runs, and a clicked ToggleButton is set back to
        // unchecked, undoing its own toggle.
        if (selectedDeck.getIsLoaded()) {
            switch (view.getId()) {
                case R.id.toggle_menu_loop_activate:
                    toggleLoopActivation(selectedDeck);
                    break;
                case R.id.btn_menu_loop_divide:
                    // Size changes need finished analysis because lengths are in beats; if the
                    // loop is on, it is re-applied at the new size.
                    if (selectedDeck.getIsComputationComplete() && loopSizeIndex != 0) {
                        setLoopSize(loopSizeIndex - 1);

                        if (activateToggle.isChecked()) {
                            applyLoopState(true);
                        }
                    }
                    break;
                case R.id.btn_menu_loop_multiply:
                    if (selectedDeck.getIsComputationComplete() && loopSizeIndex < LOOP_SIZES.length - 1) {
                        setLoopSize(loopSizeIndex + 1);

                        if (activateToggle.isChecked()) {
                            applyLoopState(true);
                        }
                    }
                    break;
                case R.id.toggle_menu_loop_in:
                    handleLoopPoint(0);
                    break;
                case R.id.toggle_menu_loop_out:
                    handleLoopPoint(1);
                    break;
                case R.id.toggle_menu_looper:
                    applyLooper();
                    break;
                default:
                    //nothing
            }
        } else if (view instanceof ToggleButton) {
            ((ToggleButton) view).setChecked(false);
        }
    }
    /**
     * Turning the loop on captures the current read position as its start; the loop-out toggle
     * mirrors the new state.
     */
    private void toggleLoopActivation(SSDefaultDeckController ctrl) {
        boolean isActive = activateToggle.isChecked();
        if (isActive) {
            loopInPosition = (float) ctrl.getReadPosition();
        }
        applyLoopState(isActive);
        loopOutToggle.setChecked(isActive);
    }

    /**
     * loopIndex 0 sets the loop start and 1 sets or releases the loop end; any other value throws.
     * In the beat-snapping jump mode, both points go through the quantized helpers.
     */
    private void handleLoopPoint(int loopIndex) {
        SSDefaultDeckController ctrl = deckControllers[deckSelector.getActiveDeck()];
        if (!ctrl.getIsLoaded()) return;

        SoundSystemLoopJumpMode mode = ctrl.getLoopJumpMode();

        if (loopIndex == 0) {
            if (mode == SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_WAITSCALEBPM) {
                setLoopInQuantized(ctrl);
            } else {
                setLoopInAtPosition(ctrl);
            }
        } else if (loopIndex == 1) {
            // The click has just flipped loop-out: checked means set the end here, and unchecked
            // means drop the loop.
            if (loopOutToggle.isChecked()) {
                if (mode == SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_WAITSCALEBPM) {
                    setLoopOutQuantized(ctrl);
                } else {
                    setLoopOutAtPosition(ctrl);
                }
            } else {
                resetLoop();
            }
        } else {
            throw new IllegalArgumentException("The arg indexButton isn't valid : " + loopIndex);
        }

        // If repeat was on, its toggle is cleared and loop-out is shown as set, because a point
        // was just placed by hand.
        if (looperToggle.isChecked()) {
            looperToggle.setChecked(false);
            loopOutToggle.setChecked(true);
        }
    }

    private void setLoopInQuantized(SSDefaultDeckController deckCtrl) {
        float readPosition = (float) deckCtrl.getReadPosition();
        // Snaps the start to the nearest quarter beat, then stores it both here and on the deck.
        loopInPosition = SSUtils.getClosestBeatQuarterFromPosition(readPosition, deckCtrl);
        deckCtrl.setLoopIn(loopInPosition);

        if (loopOutPosition != -1) { //un loop out a été défini
            // Gives the length in beats, rounded to four decimals. At 120 BPM (500 ms per beat)
            // and 44 frames per ms, a 44000-frame span gives 44000 / 22000 = 2.0, which
            // selectLoopSize maps to LOOP 2.
            double lengthLoop = Math.round(10000 * (loopOutPosition - loopInPosition) / (getBpmTime() * framesPerMs)) / 10000.0;
            if (!isLoopLengthValid(lengthLoop))
                resetLoop();
            else
                selectLoopSize(lengthLoop);
        }
    }

    private void setLoopInAtPosition(SSDefaultDeckController deckCtrl) {
        float loopIn = (float) deckCtrl.getReadPosition();
        loopInPosition = loopIn;
        deckCtrl.setLoopIn(loopIn);
    }

    /**
     * Snaps the end to a quarter beat and checks it against the stored start. An unset start, an
     * end not after the start, or a length of at most 1/32 beat resets the loop instead.
     */
    private void setLoopOutQuantized(SSDefaultDeckController deckCtrl) {
        float readPosition = (float) deckCtrl.getReadPosition();
        loopOutPosition = SSUtils.getClosestBeatQuarterFromPosition(readPosition, deckCtrl);
        double lengthLoop = Math.round(10000 * (loopOutPosition - loopInPosition) / (getBpmTime() * framesPerMs)) / 10000.0;
        if (!isLoopLengthValid(lengthLoop))
            resetLoop();
        else {
            selectLoopSize(lengthLoop);
            deckCtrl.setLoopOut(loopOutPosition);
            deckCtrl.setLoopActive(true);
            // Size stepping stays disabled while a hand-set range is active.
            divideButton.setEnabled(false);
            multiplyButton.setEnabled(false);
        }
    }

    /**
     * Unsnapped variant: only the start-before-end check applies, with no minimum length.
     */
    private void setLoopOutAtPosition(SSDefaultDeckController deckCtrl) {
        loopOutPosition = (float) deckCtrl.getReadPosition();
        if (!isLoopRangeValid()) {
            resetLoop();
        } else {
            deckCtrl.setLoopOut(loopOutPosition);
            deckCtrl.setLoopActive(true);
            divideButton.setEnabled(false);
            multiplyButton.setEnabled(false);
        }
    }

    /**
     * When checked, looping passes to the deck's repeat mode: the beat-loop toggles and size
     * buttons go off, and the deck's stored points are read back. When unchecked, it falls back to
     * resetLoop.
     */
    private void applyLooper() {
        SSDefaultDeckController deckCtrl = deckControllers[deckSelector.getActiveDeck()];

        if (looperToggle.isChecked()) {
            divideButton.setEnabled(false);
            multiplyButton.setEnabled(false);
            activateToggle.setChecked(false);
            loopOutToggle.setChecked(false);
            deckCtrl.setRepeatActive(true);
            loopInPosition = (float) deckCtrl.getLoopIn();
            loopOutPosition = (float) deckCtrl.getLoopOut();
        } else {
            resetLoop();
            loopOutPosition = -1;
        }
    }

    // Rounds the length to the nearest multiple of the smallest loop size and selects the matching entry
    private boolean selectLoopSize(double size) {

        // Example: 1.01 leaves a remainder of 0.01, under half a step, so it floors to 1.0, index
        // 5. 0.98 rounds to 0.96875, which no entry equals, so false is returned and nothing
        // changes.
        double lengthFactor = size - (size % LOOP_SIZES[0].lengthFactor);

        if (size % LOOP_SIZES[0].lengthFactor > (LOOP_SIZES[0].lengthFactor) / 2) {
            lengthFactor = lengthFactor + LOOP_SIZES[0].lengthFactor;
        }
        // A length that rounds to zero or below becomes the smallest entry.
        if (lengthFactor <= 0) {
            lengthFactor = LOOP_SIZES[0].lengthFactor;
        }

        for (int i = 0; i < LOOP_SIZES.length; i++) {
            if (LOOP_SIZES[i].lengthFactor == lengthFactor) {
                // On a match, the activate toggle is checked and the size index moves, which also
                // relabels the toggle.
                activateToggle.setChecked(true);
                setLoopSize(i);
                return true;
            }
        }

        return false;
    }

    /**
     * Only the button at the reached end is disabled: at index 0 multiply keeps its state, and at
     * the last index divide keeps its state. Between the ends, both follow whether the deck is
     * repeating.
     */
    private void setLoopSize(int newSizeIndex) {
        loopSizeIndex = newSizeIndex;
        setTextToLoopBtn(true);

        if (loopSizeIndex == 0) {
            divideButton.setEnabled(false);
        } else if (loopSizeIndex == LOOP_SIZES.length - 1) {
            multiplyButton.setEnabled(false);
        } else if (deckControllers[deckSelector.getActiveDeck()].isRepeatActive()) {
            divideButton.setEnabled(false);
            multiplyButton.setEnabled(false);
        } else {
            divideButton.setEnabled(true);
            multiplyButton.setEnabled(true);
        }
    }

    private boolean isLoopLengthValid(double lengthLoop) {
        // Strictly greater, so a loop of exactly 1/32 beat is rejected.
        return isLoopRangeValid() && lengthLoop > LOOP_SIZES[0].lengthFactor;
    }

    private boolean isLoopRangeValid() {
        return loopInPosition != -1 && loopOutPosition > loopInPosition;
    }

    /**
     * Returns milliseconds per beat: the duration cancels, leaving 60000 / bpm, so 120 BPM gives
     * 500. Falls back to 1.0 while analysis is not done.
     */
    private float getBpmTime() {
        SSDefaultDeckController deckCtrl = deckControllers[deckSelector.getActiveDeck()];

        if (deckCtrl == null || !deckCtrl.getIsComputationComplete()) {
            return 1.0f;
        }

        float bpm = deckCtrl.getBPM();
        float duration = deckCtrl.getDurationMilliseconds();
        return duration / (bpm / (1000 * 60f) * duration);
    }

    /**
     * true applies a beat loop of the current table size, and false switches the deck loop off and
     * forgets the end. A deck with no track only unchecks the activate toggle.
     */
    private void applyLoopState(boolean value) {
        int activeDeckId = deckSelector.getActiveDeck();
        SSDefaultDeckController deckCtrl = deckControllers[activeDeckId];
        if (!deckCtrl.getIsLoaded()) {
            activateToggle.setChecked(false);
            return;
        }

        if (value) {
            float size = LOOP_SIZES[loopSizeIndex].lengthFactor;
            if (deckCtrl.getLoopJumpMode() == SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_WAITSCALEBPM) {
                SSUtils.activateLoopBPMScaledWithBpmMultipleForDeck(size, deckControllers[activeDeckId]);
                // Mirrors the end locally as start plus size beats in frames: 0.5 beat at 500 ms
                // and 44 frames per ms adds 11000.
                loopOutPosition = loopInPosition + getBpmTime() * size * framesPerMs;
            } else {
                // In the other mode, the stored start is set on the deck before the scaled length
                // is applied and the loop activated.
                deckControllers[activeDeckId].setLoopIn(loopInPosition);
                SSUtils.setLoopBPMScaledWithBpmMultipleForDeck(size, deckControllers[activeDeckId]);
                deckControllers[activeDeckId].setLoopActive(true);
            }
            finishLoopApply();
        } else {
            deckControllers[activeDeckId].setLoopActive(false);
            loopOutPosition = -1;
        }
    }

    /**
     * After a beat loop starts, the repeat toggle is cleared and size stepping is re-enabled
     * except at either end of the table.
     */
    private void finishLoopApply() {
        looperToggle.setChecked(false);
        if (loopSizeIndex != 0) {
            divideButton.setEnabled(true);
        }
        if (loopSizeIndex != LOOP_SIZES.length - 1) {
            multiplyButton.setEnabled(true);
        }
    }

    public void setPendingComputation(int deckId, boolean bool) {
        // deckId must be 0 or 1, the only slots in the array.
        pendingComputations[deckId] = bool;
    }

    /**
     * For a flagged deck: if it is active, it goes through applyLooper as if the toggle were
     * pressed. Otherwise repeat is turned on directly on the deck and its loop points are copied
     * into this view's fields.
     */
    private void restoreLoopForDeck(final int deckId) {
        if (pendingComputations[deckId]) {
            SSDefaultDeckController deckCtrl = deckControllers[deckId];
            if (deckSelector.getActiveDeck() == deckId) {
                looperToggle.setChecked(true);
                applyLooper();
            } else {
                deckCtrl.setRepeatActive(true);
                loopInPosition = (float) deckCtrl.getLoopIn();
                loopOutPosition = (float) deckCtrl.getLoopOut();
            }
        }
    }

    private void setOnClickListenerChildren(View.OnClickListener listener) {
        divideButton.setOnClickListener(listener);
        multiplyButton.setOnClickListener(listener);
        activateToggle.setOnClickListener(listener);
        loopInButton.setOnClickListener(listener);
        loopOutToggle.setOnClickListener(listener);
        looperToggle.setOnClickListener(listener);
    }

    /**
     * Clears loop and repeat on the given deck and sets both points to -1, the same unset value
     * used locally.
     */
    public void resetDeck(int deckId) {
        SSDefaultDeckController ctrl = deckControllers[deckId];
        if (ctrl != null) {
            ctrl.setLoopActive(false);
            ctrl.setRepeatActive(false);
            ctrl.setLoopIn(-1);
            ctrl.setLoopOut(-1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!deckControllers[deckSelector.getActiveDeck()].getIsLoaded()) {
                showDeckNotReadyMessage(1);
            } else if (!deckControllers[deckSelector.getActiveDeck()].getIsComputationComplete()) {
                showDeckNotReadyMessage(2);
            }
        }
        return false;
    }

    /**
     * The argument chooses between the current size label and the placeholder.
     */
    private void setTextToLoopBtn(boolean computationIsComplete){
        if (computationIsComplete) {
            activateToggle.setTextOff(LOOP_SIZES[loopSizeIndex].label);
            activateToggle.setTextOn(LOOP_SIZES[loopSizeIndex].label);
        } else {
            activateToggle.setTextOff("LOOP --");
            activateToggle.setTextOn("LOOP --");
        }
        // Setting the same checked state again makes the ToggleButton refresh its text with the
        // new labels.
        activateToggle.setChecked(activateToggle.isChecked());
    }

    @Override
    public void onDeckChanged(int deckIdSelected) {
        int drawable = deckIdSelected == 0
                ? R.drawable.menu_fx_bck_btn_deck_a
                : R.drawable.menu_fx_bck_btn_deck_b;

        divideButton.setBackgroundResource(drawable);
        multiplyButton.setBackgroundResource(drawable);
        activateToggle.setBackgroundResource(drawable);
        loopInButton.setBackgroundResource(drawable);
        loopOutToggle.setBackgroundResource(drawable);
        looperToggle.setBackgroundResource(drawable);

        loopInPosition = (float) deckControllers[deckIdSelected].getLoopIn();
        loopOutPosition = (float) deckControllers[deckIdSelected].getLoopOut();
        boolean isLooping = deckControllers[deckIdSelected].isRepeatActive();
        boolean validRangeForLooping = true;

        // Repeat mode shows no beat loop and keeps size stepping off.
        if (isLooping) {
            activateToggle.setChecked(false);
            loopOutToggle.setChecked(false);
            validRangeForLooping = false;
        } else {
            boolean isActive = deckControllers[deckIdSelected].getIsLoopActive();
            loopOutToggle.setChecked(isActive);
            if (!isActive) {
                activateToggle.setChecked(false);
            } else {
                // Converts an active loop's length to beats and matches it to a table size. If
                // nothing matches, activate keeps its previous state and the size buttons are
                // disabled.
                float bpmTime = getBpmTime();
                double loopSize = Math.round(10000 * (loopOutPosition - loopInPosition) / (bpmTime * framesPerMs)) / 10000.0;
                validRangeForLooping = selectLoopSize(loopSize);
                if (validRangeForLooping) {
                    activateToggle.setChecked(true);
                }
            }
        }

        boolean isComputationComplete = deckControllers[deckIdSelected].getIsComputationComplete();
        setTextToLoopBtn(isComputationComplete);

        activateToggle.setEnabled(isComputationComplete);
        loopInButton.setEnabled(isComputationComplete);
        loopOutToggle.setEnabled(isComputationComplete);
        looperToggle.setEnabled(isComputationComplete);
        looperToggle.setChecked(isLooping);

        // Size stepping stays off until analysis finishes; after that it needs no repeat, a
        // matched size, and room in that direction.
        if (!isComputationComplete) {
            divideButton.setEnabled(false);
            multiplyButton.setEnabled(false);
        } else {
            divideButton.setEnabled((!isLooping) && validRangeForLooping && (loopSizeIndex != 0));
            multiplyButton.setEnabled((!isLooping) && validRangeForLooping && (loopSizeIndex != LOOP_SIZES.length - 1));
        }
    }

    @Override
    public boolean onComputationStarted(final SSDeckController deck) {
        post(new Runnable() {
            @Override
            public void run() {
                if (deck.getDeckIdentifier() == deckSelector.getActiveDeck())
                    setTextToLoopBtn(false);
            }
        });

        return false;
    }

    @Override
    public boolean onComputationComplete(float v, float[] floats, final SSDeckController deck) {
        post(new Runnable() {
            @Override
            public void run() {
                int deckId = deck.getDeckIdentifier();

                if (deckId == deckSelector.getActiveDeck()) {
                    setTextToLoopBtn(true);

                    activateToggle.setEnabled(true);
                    loopInButton.setEnabled(true);
                    loopOutToggle.setEnabled(true);
                    looperToggle.setEnabled(true);
                    divideButton.setEnabled(true);
                    multiplyButton.setEnabled(true);
                }

                restoreLoopForDeck(deckId);
            }
        });

        return false;
    }

    @Override
    public boolean onAllDataExtracted(SSDeckController ssDeckController) {
        return false;
    }

    /**
     * lengthFactor is the loop length in beats, and label is the text shown on the activate toggle
     * for that size.
     */
    private static final class LoopSize {

        private final float lengthFactor;
        private final String label;

        public LoopSize(float factor, String label) {
            this.lengthFactor = factor;
            this.label = label;
        }
    }
}
