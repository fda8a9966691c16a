/*
 * Controls loop playback for the current deck. A ladder of twelve loop lengths, from 1/32 to 64
 * beats, is stepped with divide and multiply and applied from the read position with the activate
 * toggle; loops can also be set by hand with in and out points, and a looper toggle switches the
 * deck's repeat mode. State is split between the deck controllers and loopIndex plus two position
 * fields, where -1 means unset; onDeckChanged reloads these fields from the chosen deck. Ranges
 * set by hand are converted to beats and snapped onto the ladder.
 */
package com.renvoza.edjingscratch.fxpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSLifeCycleManager;
import com.belberio.android.sdk.soundsystem.library.event.SSAnalyseObserver;
import com.belberio.android.sdk.soundsystem.library.utils.SSUtils;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemLoopJumpMode;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.config.RenvozaScratchApp;
import com.renvoza.edjingscratch.control.CueControl;

import javax.inject.Inject;

/**
 * <b>Description :</b> FxPanel loop menu.
 *
 */
public class MenuLoop extends FxMenuBase implements View.OnClickListener, SSAnalyseObserver {

	/**
	 * Labels run parallel to LOOP_SIZES, index for index; index 5 is one beat.
	 */
	private static final String[] LOOP_LABELS = {"LOOP 1/32", "LOOP 1/16", "LOOP 1/8", "LOOP 1/4", "LOOP 1/2", "LOOP 1",
		"LOOP 2", "LOOP 4", "LOOP 8", "LOOP 16", "LOOP 32", "LOOP 64"};

	private static final float[] LOOP_SIZES = {0.03125f, 0.0625f, 0.125f, 0.25f, 0.5f, 1f, 2f, 4f, 8f, 16f, 32f, 64f};

	@Inject
	CueControl cueControl;

	private Button divideButton;
	private Button multiplyButton;

	ToggleButton activateToggle;

	private Button inButton;

	private ToggleButton outToggle;

	private ToggleButton looperToggle;

	/**
	 * Starts at 5 (one beat). The divide and multiply bounds keep it between 0 and 11.
	 */
	private int loopIndex;

	/**
	 * Loop start in read-position units, -1 while unset. It is kept when a loop is switched off,
	 * so a later activation reuses it.
	 */
	private float loopInPosition = -1;

	private float loopOutPosition = -1;

	private SSDefaultDeckController[] deckControllers;

	/**
	 * Integer division, so 48000 gives 48. It converts milliseconds into read-position units.
	 */
	private int frameRatePerMs;

	public MenuLoop(Context context) {
		super(context);
		init(context);
	}

	public MenuLoop(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		((RenvozaScratchApp) context.getApplicationContext()).getComponent().inject(this);

		LayoutInflater.from(context).inflate(R.layout.view_fx_panel_menu_loop, this, true);

		deckControllers = new SSDefaultDeckController[2];

		deckControllers[0] = (SSDefaultDeckController) SSInterface.getInstance()
			.getDeckControllersForId(0).get(0);

		deckControllers[1] = (SSDefaultDeckController) SSInterface.getInstance()
			.getDeckControllersForId(1).get(0);

		loopIndex = 5;

		frameRatePerMs = SSLifeCycleManager.getNativeFrameRate() / 1000;
	}

	/**
	 * Observes both decks, so analysis events from either deck reach this view while it is
	 * attached.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		for (int i = 0; i < 2; i++) {
			deckControllers[i].addAnalyseObserver(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {

		for (int i = 0; i < 2; i++) {
			deckControllers[i].removeAnalyseObserver(this);
		}

		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		divideButton = (Button) findViewById(R.id.btn_menu_loop_divide);
		divideButton.setOnClickListener(this);

		multiplyButton = (Button) findViewById(R.id.btn_menu_loop_multiply);
		multiplyButton.setOnClickListener(this);

		activateToggle = (ToggleButton) findViewById(R.id.toggle_menu_loop_activate);
		activateToggle.setOnClickListener(this);

		inButton = (Button) findViewById(R.id.toggle_menu_loop_in);
		inButton.setOnClickListener(this);

		outToggle = (ToggleButton) findViewById(R.id.toggle_menu_loop_out);
		outToggle.setOnClickListener(this);

		looperToggle = (ToggleButton) findViewById(R.id.toggle_menu_looper);
		looperToggle.setOnClickListener(this);

		// Init the loop button text according to the current state of the deck
		setTextToLoopBtn(deckControllers[cueControl.getCurrentDeckId()].getIsLoaded());
	}

	/**
	 * With false, both labels read "LOOP --". Setting the current checked state again makes the
	 * ToggleButton redraw with the new labels.
	 */
	final void setTextToLoopBtn(boolean enabled) {

		if (enabled) {
			activateToggle.setTextOff(LOOP_LABELS[loopIndex]);
			activateToggle.setTextOn(LOOP_LABELS[loopIndex]);
		} else {
			activateToggle.setTextOff("LOOP --");
			activateToggle.setTextOn("LOOP --");
		}

		activateToggle.setChecked(activateToggle.isChecked());
	}

	/**
	 * A ToggleButton has already flipped when this runs, so isChecked() is the user's new choice.
	 * With no track loaded, nothing reaches the controller and a clicked toggle is reset to
	 * unchecked.
	 */
	@Override
	public void onClick(View view) {
		if (deckControllers[cueControl.getCurrentDeckId()].getIsLoaded()) {
			switch (view.getId()) {

				case R.id.btn_menu_loop_divide:
					if (loopIndex != 0) {
						applyLoopIndex(loopIndex - 1);
					}

					break;

				case R.id.toggle_menu_loop_activate:
					// The first activation anchors the loop at the read position; later
					// activations keep the stored in point.
					if (loopInPosition == -1) {
						loopInPosition = (float) deckControllers[cueControl.getCurrentDeckId()].getReadPosition();
					}
					applyLoop(activateToggle.isChecked());
					// force the set of out toggle
					outToggle.setChecked(activateToggle
						.isChecked());
					break;

				case R.id.btn_menu_loop_multiply:
					if (loopIndex < LOOP_SIZES.length - 1) {
						applyLoopIndex(loopIndex + 1);
					}

					break;

				case R.id.toggle_menu_loop_in:
					setLoopPoint(0);
					break;

				case R.id.toggle_menu_loop_out:
					setLoopPoint(1);
					break;

				case R.id.toggle_menu_looper:
					toggleLooper();
					break;
				default:
					break;
			}
		} else {
			if (view instanceof ToggleButton) {
				((ToggleButton) view).setChecked(false);
			}
		}
	}

	/**
	 * Runs after a loop is applied. It clears the looper toggle and re-enables the size buttons
	 * away from the ladder ends, and it never disables one.
	 */
	private void updateButtons() {
		looperToggle.setChecked(false);

		if (loopIndex != 0) {
			divideButton.setEnabled(true);
		}
		if (loopIndex != LOOP_SIZES.length - 1) {
			multiplyButton.setEnabled(true);
		}
	}

	/**
	 * Turning repeat on locks the size buttons, clears both loop toggles and copies the deck's own
	 * loop points into the fields. Turning it off only re-enables the size buttons within bounds.
	 */
	private void toggleLooper() {
		if (looperToggle.isChecked()) {
			divideButton.setEnabled(false);
			multiplyButton.setEnabled(false);
			activateToggle.setChecked(false);
			outToggle.setChecked(false);
			int mDeckId = cueControl.getCurrentDeckId();
			deckControllers[mDeckId].setRepeatActive(true);
			loopInPosition = (float) deckControllers[mDeckId].getLoopIn();
			loopOutPosition = (float) deckControllers[mDeckId].getLoopOut();

		} else {
			deckControllers[cueControl.getCurrentDeckId()].setRepeatActive(false);
			if (loopIndex != 0) {
				divideButton.setEnabled(true);
			}
			if (loopIndex != LOOP_SIZES.length - 1) {
				multiplyButton.setEnabled(true);
			}
		}
	}

	/**
	 * A running loop is re-applied at the new size. Index 0 disables divide and index 11 disables
	 * multiply, leaving the other button as it was; active repeat disables both.
	 */
	private void applyLoopIndex(int loopIndex) {

		this.loopIndex = loopIndex;

		setTextToLoopBtn(true);

		if (activateToggle.isChecked()) {
			applyLoop(true);
		}

		if (this.loopIndex == 0) {
			divideButton.setEnabled(false);
		} else if (this.loopIndex == LOOP_SIZES.length - 1) {
			multiplyButton.setEnabled(false);
		} else if (deckControllers[cueControl.getCurrentDeckId()].isRepeatActive()) {
			divideButton.setEnabled(false);
			multiplyButton.setEnabled(false);
		} else {
			divideButton.setEnabled(true);
			multiplyButton.setEnabled(true);
		}
	}

	/**
	 * Activate is checked first so that applyLoopIndex re-applies the loop at the chosen size.
	 */
	private void selectLoopIndex(int loopIndex) {
		activateToggle.setChecked(true);
		applyLoopIndex(loopIndex);
	}

	/**
	 * In WAITSCALEBPM mode SSUtils starts the loop and the end is only computed here. For example,
	 * 120 BPM gives 500 ms per beat, so a 2-beat loop from 1000 at 48 units per ms ends at 1000 +
	 * 500 * 2 * 48 = 49000. Other modes push the stored in point and let SSUtils set the end.
	 * Disabling clears only the end.
	 */
	private void applyLoop(boolean enabled) {
		int deckService = cueControl.getCurrentDeckId();

		if (deckControllers[deckService].getIsLoaded()) {

			if (enabled) {

				float loopBeat = LOOP_SIZES[loopIndex];

				if (deckControllers[deckService].getLoopJumpMode() == SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_WAITSCALEBPM) {

					SSUtils.activateLoopBPMScaledWithBpmMultipleForDeck(loopBeat, deckControllers[deckService]);

					float beatTime = getBpmTime();
					loopOutPosition = loopInPosition + beatTime * loopBeat * frameRatePerMs;
				} else {
					deckControllers[deckService].setLoopIn(loopInPosition);
					SSUtils.setLoopOutBPMScaledWithBpmMultipleForDeck(loopBeat, deckControllers[deckService]);

					deckControllers[deckService].setLoopActive(true);
				}

				updateButtons();
			} else {
				deckControllers[deckService].setLoopActive(false);
				loopOutPosition = -1;
			}
		} else {
			activateToggle.setChecked(false);
		}
	}

	/**
	 * pointType 0 sets the in point and 1 handles the out toggle, and nothing happens while the
	 * deck is unloaded. In WAITSCALEBPM mode each point is snapped to the closest beat quarter.
	 */
	private void setLoopPoint(int pointType) {
		SSDefaultDeckController controller = deckControllers[cueControl.getCurrentDeckId()];

		if (controller.getIsLoaded()) {
			SoundSystemLoopJumpMode mode = controller.getLoopJumpMode();

			if (pointType == 0) {
				loopInPosition = (float) controller.getReadPosition();

				if (mode == SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_WAITSCALEBPM) {

					loopInPosition = SSUtils.getClosestBeatQuarterFromPosition(loopInPosition, controller);
					controller.setLoopIn(loopInPosition);

					if (loopOutPosition != -1) {
						applyLoopRange();
					}
				} else {
					controller.setLoopIn(loopInPosition);
				}


				if (looperToggle.isChecked()) {
					looperToggle.setChecked(false);
					outToggle.setChecked(true);
				}
			}

			if (pointType == 1) {
				// outToggle has already flipped: checked means an end is being set, and unchecked
				// clears the whole loop.
				if (outToggle.isChecked()) {

					loopOutPosition = (float) controller.getReadPosition();
					/**
					 * Check if the loop has been started.
					 */
					if (loopInPosition == -1 || loopOutPosition < loopInPosition) {
						/**
						 * Invalid loop range.
						 */
						outToggle.setChecked(false);
						loopOutPosition = -1;
					} else {

						/**
						 * Update loop out position according to the jump mode.
						 */
						boolean isValidRange = true;

						if (mode == SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_WAITSCALEBPM) {
							loopOutPosition = SSUtils.getClosestBeatQuarterFromPosition(loopOutPosition, controller);
							// Returns false when the snapped range is under 1/32 beat; the end is
							// then not written.
							isValidRange = applyLoopRange();
						}

						if (isValidRange) {
							controller.setLoopOut(loopOutPosition);
							controller.setLoopActive(true);
							divideButton.setEnabled(false);
							multiplyButton.setEnabled(false);
						}
					}
				} else {
					activateToggle.setChecked(false);
					divideButton.setEnabled(true);
					multiplyButton.setEnabled(true);
					loopOutPosition = -1;
					loopInPosition = -1;
					controller.setLoopActive(false);
				}

				looperToggle.setChecked(false);
			}
		}
	}

	/**
	 * Converts the range to beats rounded to four decimals. With 500 ms beats and 48 units per ms,
	 * 0 to 24100 gives 24100 / 24000 = 1.0042. Anything below 1/32 clears the loop and both
	 * toggles. Any other range returns true, even when selectLoopSize matches no size.
	 */
	private boolean applyLoopRange() {
		boolean valid = false;
		float beatTimeMs = getBpmTime();

		double loopRange = Math.round(10000.0f * (loopOutPosition - loopInPosition)
			/ (beatTimeMs * frameRatePerMs)) / 10000.0;

		if (loopRange < 1.0 / 32.0) {
			clearLoop();
			outToggle.setChecked(false);
			activateToggle.setChecked(false);
		} else {
			selectLoopSize(loopRange);
			valid = true;
		}
		return valid;
	}

	/**
	 * Rounds to a multiple of 1/32, rounding up only when the remainder exceeds 1/64. For example,
	 * 1.0042 leaves 0.0042 and becomes 1.0, which selects index 5, while 0.1 becomes 3/32, matches
	 * nothing and returns false. A result at or below zero becomes 1/32.
	 */
	private boolean selectLoopSize(double loopSize) {
		boolean sizeValid = true;
		double normalizedLoopSize = loopSize % (1.0 / 32.0);
		double quantifiedLoopSize = loopSize - normalizedLoopSize;

		if (normalizedLoopSize > (1.0 / 64.0)) {
			quantifiedLoopSize += 1.0 / 32.0;
		}

		if (quantifiedLoopSize <= 0.0) {
			quantifiedLoopSize = 1.0 / 32.0;
		}

		if (quantifiedLoopSize == 64.0) {
			selectLoopIndex(11);
		} else if (quantifiedLoopSize == 32.0) {
			selectLoopIndex(10);
		} else if (quantifiedLoopSize == 16.0) {
			selectLoopIndex(9);
		} else if (quantifiedLoopSize == 8.0) {
			selectLoopIndex(8);
		} else if (quantifiedLoopSize == 4.0) {
			selectLoopIndex(7);
		} else if (quantifiedLoopSize == 2.0) {
			selectLoopIndex(6);
		} else if (quantifiedLoopSize == 1.0) {
			selectLoopIndex(5);
		} else if (quantifiedLoopSize == 0.5) {
			selectLoopIndex(4);
		} else if (quantifiedLoopSize == 0.25) {
			selectLoopIndex(3);
		} else if (quantifiedLoopSize == 0.125) {
			selectLoopIndex(2);
		} else if (quantifiedLoopSize == 0.0625) {
			selectLoopIndex(1);
		} else if (quantifiedLoopSize == 0.03125) {
			selectLoopIndex(0);
		} else {
			sizeValid = false;
		}
		return sizeValid;
	}

	/**
	 * Milliseconds per beat. The duration cancels, leaving 60000 / BPM, so 120 BPM gives 500.
	 * Before analysis completes it returns 1.0.
	 */
	private float getBpmTime() {

		SSDefaultDeckController controller = deckControllers[cueControl.getCurrentDeckId()];

		float beatTime;
		if (controller != null && controller.getIsComputationComplete()) {
			float BPM = controller.getBPM();
			float totalDurationMsec = controller.getDurationMilliseconds();
			beatTime = totalDurationMsec / (BPM / 60000 * totalDurationMsec);
		} else {
			beatTime = 1.0f;
		}

		return beatTime;
	}

	private void clearLoop() {
		deckControllers[cueControl.getCurrentDeckId()].setLoopActive(false);
		loopOutPosition = -1;
		loopInPosition = -1;
	}

	/**
	 * Rebuilds the view state from the new deck's loop points and its repeat and loop flags. A
	 * running loop is measured in beats and activate is checked only on an exact ladder match. The
	 * label and activate toggle wait for that deck's analysis to complete. The size buttons unlock
	 * only when repeat is off, the size matched and the index is away from the ladder ends.
	 */
	@Override
	public void onDeckChanged(int carouselId) {
		int resId = carouselId == 0 ? R.drawable.menu_fx_bck_btn_deck_a
			: R.drawable.menu_fx_bck_btn_deck_b;

		divideButton.setBackgroundResource(resId);
		multiplyButton.setBackgroundResource(resId);
		activateToggle.setBackgroundResource(resId);
		inButton.setBackgroundResource(resId);
		outToggle.setBackgroundResource(resId);
		looperToggle.setBackgroundResource(resId);

		loopInPosition = (float) deckControllers[carouselId].getLoopIn();
		loopOutPosition = (float) deckControllers[carouselId].getLoopOut();

		/**
		 * When the repeat is active, none of the loop toggles (activate, out)
		 * is shown as active.
		 */
		boolean mIsValidRange = true;
		boolean isRepeatActive = deckControllers[carouselId].isRepeatActive();

		if (isRepeatActive) {
			activateToggle.setChecked(false);
			outToggle.setChecked(false);
		} else {
			boolean isLoopActive = deckControllers[carouselId].getIsLoopActive();
			outToggle.setChecked(isLoopActive);

			if (isLoopActive) {
				float beatTime = getBpmTime();
				mIsValidRange = selectLoopSize(Math.round(10000.0f * (loopOutPosition - loopInPosition)
					/ (beatTime * frameRatePerMs)) / 10000.0);

				if (mIsValidRange) {
					activateToggle.setChecked(true);
				}
			} else {
				activateToggle.setChecked(false);
			}
		}

		boolean mComputationComplete = deckControllers[carouselId].getIsComputationComplete();
		setTextToLoopBtn(mComputationComplete);
		activateToggle.setEnabled(mComputationComplete);

		looperToggle.setChecked(isRepeatActive);
		divideButton.setEnabled(!isRepeatActive && mIsValidRange && loopIndex != 0);
		multiplyButton.setEnabled(!isRepeatActive && mIsValidRange && loopIndex != LOOP_SIZES.length - 1);
	}

	/**
	 * post queues the runnable on the view's UI thread.
	 */
	@Override
	public void onComputationComplete(float value, float[] value2, SSDeckController deckController) {
		post(new ComputationCompleteRunnable(this));
	}

	@Override
	public void onComputationStarted(SSDeckController deckController) {
		post(new ComputationStartedRunnable(this));
	}

	@Override
	public void onAllDataExtracted(SSDeckController deckController) {
		//nothing to do
	}
}
