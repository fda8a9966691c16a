/*
 * Draws one page of effect controls, each a toggle paired with a slider, and keeps them in two-way
 * sync with the deck that deckState marks as active. setup must run once after construction: it
 * picks a layout from the tablet flag and position, collects the toggles and sliders in a fixed
 * order, and loads their initial values. The observer callbacks later index into that same order.
 * While attached, the tab observes only its own effects on both decks, ignores events for the
 * inactive deck, and reposts updates that arrive off the main thread. The page holding echo also
 * greys that toggle out while external audio plays on the timecode deck.
 */
package com.renvoza.edjingscratch.fxpanel.menus.fx;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import app.deck.DeckState;
import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;
import com.belberio.android.sdk.soundsystem.library.event.SSAbsorbObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSEchoObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSExternalAudioObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSFlangerObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSPhaserObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSSchroderReverberationObserver;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.config.RenvozaScratchApp;
import com.renvoza.edjingscratch.fxpanel.ratio.RatioListener;
import com.renvoza.edjingscratch.ui.MyToggleButton;

public class MenuFxTab extends LinearLayout implements RatioListener, CompoundButton.OnCheckedChangeListener,
		FXSliderView.OnSliderValueChangeListener, SSPhaserObserver, SSFlangerObserver, SSEchoObserver, SSSchroderReverberationObserver,
SSAbsorbObserver {

	private int position;
	private boolean isTablet;

	/**
	 * Scale applied to every child's height in onMeasure; 1 keeps the resource sizes.
	 */
	private float ratio = 1;

	/**
	 * Filled by setup in layout order. The observer callbacks and onCheckedChanged use fixed
	 * indexes into this array and into sliders, so the order must stay the same in all three
	 * places.
	 */
	private ToggleButton[] toggleButtons;

	private FXSliderView[] sliders;
	private SSDefaultDeckController[] deckControllers;
	private SSTurntableInterface turntableInterface;

	/**
	 * Compared with the current thread to tell whether a callback is already on the UI thread.
	 */
	private final Thread mainThread;
	private final Handler mainHandler;

    DeckState deckState;

	public MenuFxTab(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		mainThread = Looper.getMainLooper().getThread();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Sound system callbacks may arrive off the main thread, so the update is reposted to the main
	 * looper and retried there. The button is set only on a real change, because a change fires
	 * onCheckedChanged, which writes the state back to the deck.
	 */
	private void updateToggle(final ToggleButton button, final boolean state) {
		if (Thread.currentThread() != mainThread) {
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					updateToggle(button, state);
				}
			});
		} else {
			if (button.isChecked() != state) {
				button.setChecked(state);
			}
		}
	}

	/**
	 * Same thread handling as updateToggle; the slider is touched only when its value differs.
	 */
	private void updateSlider(final FXSliderView slider, final float state) {
		if (Thread.currentThread() != mainThread) {
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					updateSlider(slider, state);
				}
			});
		} else {
			if (slider.getSliderValue() != state) {
				slider.setSliderValue(state, false);
			}
		}
	}

	/**
	 * Toggles get the button height, the filter slider its own height, and every other child the
	 * common slider height.
	 */
	private int getChildHeightRes(View child) {
		if (child instanceof MyToggleButton) {
			return R.dimen.fx_panel_buttons_height;
		} else {
			if (child.getId() == R.id.slider_filter) {
				return R.dimen.fx_panel_slider_height_filter;
			} else {
				return R.dimen.fx_panel_slider_height;
			}
		}
	}

	/**
	 * Tablets have a left page (position 0) and a right page (any other position). Phones have
	 * left (0), center (2) and right (any other position).
	 */
	private void inflateLayout(Context context, boolean isTablet, int position) {
		int layoutId;
		if (isTablet) {
			if (position == 0) {
				layoutId = R.layout.view_fx_panel_menu_fx_tab_left;
			} else {
				layoutId = R.layout.view_fx_panel_menu_fx_tab_right;
			}
		} else {
			if (position == 0) {
				layoutId = R.layout.view_fx_panel_menu_fx_phone_left;
			} else if (position == 2) {
				layoutId = R.layout.view_fx_panel_menu_fx_phone_center;
			} else {
				layoutId = R.layout.view_fx_panel_menu_fx_phone_right;
			}
		}
		LayoutInflater.from(context).inflate(layoutId, this, true);
	}

	/**
	 * Reads the current on/off state and main value of each shown effect from the active deck. An
	 * ID outside the five effects is skipped by continue, which leaves that widget untouched.
	 */
	private void syncWithDeck() {
		SSDeckController deckController = deckControllers[deckState.getActiveDeck()];
		for(ToggleButton toggleButton : toggleButtons){
			boolean checked = false;
			switch (toggleButton.getId()) {
			case R.id.toggle_filter:
				checked = deckController.getIsAbsorbActive();
				break;
			case R.id.toggle_phaser:
				checked = deckController.getIsPhaserActive();
				break;
			case R.id.toggle_echo:
				checked = deckController.getIsEchoActive();
				break;
			case R.id.toggle_reverb:
				checked = deckController.getIsSchroderReverberationActive();
				break;
			case R.id.toggle_flanger:
				checked = deckController.getIsFlangerActive();
				break;
			default:
				continue;
			}
			// When the checked state actually changes, this fires onCheckedChanged, which also
			// updates the active look of the paired slider.
			toggleButton.setChecked(checked);
		}
		for(FXSliderView slider : sliders){
			float value = 0;
			switch (slider.getId()) {
			case R.id.slider_filter:
				value = deckController.getAbsorbLHFreq();
				break;
			case R.id.slider_echo:
				value = deckController.getEchoDryWet();
				break;
			case R.id.slider_phaser:
				value = deckController.getPhaserDryWet();
				break;
			case R.id.slider_reverb:
				value = deckController.getSchroderReverberationDryWet();
				break;
			case R.id.slider_flanger:
				value = deckController.getFlangerDryWet();
				break;
			default:
				continue;
			}
			slider.setSliderValue(value, false);
		}
	}

	@Override
	public void onValueChanged(FXSliderView slider, float value) {
		SSDeckController deckController = deckControllers[deckState.getActiveDeck()];
		switch (slider.getId()) {
		case R.id.slider_filter:
			deckController.setAbsorbLHFreq(value);
			break;
		case R.id.slider_echo:
			deckController.setEchoDryWet(value);
			break;
		case R.id.slider_phaser:
			deckController.setPhaserDryWet(value);
			break;
		case R.id.slider_reverb:
			deckController.setSchroderReverberationDryWet(value);
			break;
		case R.id.slider_flanger:
			deckController.setFlangerDryWet(value);
			break;
		}
	}

	/**
	 * Must be called once before the tab is attached, because onAttachedToWindow and the callbacks
	 * use the arrays and controllers set here.
	 */
	public void setup(Context context, boolean isTablet, int position) {
		this.isTablet = isTablet;
		this.position = position;
        ((RenvozaScratchApp) context.getApplicationContext()).getComponent().inject(this);
		inflateLayout(context, isTablet, position);
		deckControllers = new SSDefaultDeckController[2];
		deckControllers[0] = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(0).get(0);
		deckControllers[1] = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(1).get(0);
		turntableInterface = (SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0);
		// Relies on the layout holding one toggle and one slider per effect: six children give
		// three slots, four give two, and two give one.
		int toggleButtonLength = getChildCount() / 2;
		toggleButtons = new ToggleButton[toggleButtonLength];
		sliders = new FXSliderView[toggleButtonLength];
		// Order per page: tablet left is phaser, flanger, echo; tablet right is reverb, filter;
		// phone left is phaser, flanger; phone center is echo, reverb; phone right is filter.
		if (isTablet) {
			if (position == 0) {
				toggleButtons[0] = (ToggleButton) findViewById(R.id.toggle_phaser);
				toggleButtons[1] = (ToggleButton) findViewById(R.id.toggle_flanger);
				toggleButtons[2] = (ToggleButton) findViewById(R.id.toggle_echo);
				sliders[0] = (FXSliderView) findViewById(R.id.slider_phaser);
				sliders[1] = (FXSliderView) findViewById(R.id.slider_flanger);
				sliders[2] = (FXSliderView) findViewById(R.id.slider_echo);
			} else {
				toggleButtons[0] = (ToggleButton) findViewById(R.id.toggle_reverb);
				toggleButtons[1] = (ToggleButton) findViewById(R.id.toggle_filter);
				sliders[0] = (FXSliderView) findViewById(R.id.slider_reverb);
				sliders[1] = (FXSliderView) findViewById(R.id.slider_filter);
			}
		} else {
			if (position == 0) {
				toggleButtons[0] = (ToggleButton) findViewById(R.id.toggle_phaser);
				toggleButtons[1] = (ToggleButton) findViewById(R.id.toggle_flanger);
				sliders[0] = (FXSliderView) findViewById(R.id.slider_phaser);
				sliders[1] = (FXSliderView) findViewById(R.id.slider_flanger);
			} else if (position == 2) {
				toggleButtons[0] = (ToggleButton) findViewById(R.id.toggle_echo);
				toggleButtons[1] = (ToggleButton) findViewById(R.id.toggle_reverb);
				sliders[0] = (FXSliderView) findViewById(R.id.slider_echo);
				sliders[1] = (FXSliderView) findViewById(R.id.slider_reverb);
			} else {
				toggleButtons[0] = (ToggleButton) findViewById(R.id.toggle_filter);
				sliders[0] = (FXSliderView) findViewById(R.id.slider_filter);
			}
		}
		// Listeners are set before syncWithDeck, so its setChecked calls also update the active
		// state of the sliders.
		for (ToggleButton toggleButton : toggleButtons) {
			toggleButton.setOnCheckedChangeListener(this);
		}
		for (FXSliderView sliderView : sliders) {
			sliderView.setOnSliderValueChangeListener(this);
		}
		syncWithDeck();
	}

	/**
	 * Recolors the toggles and sliders for the new side and reloads their values. syncWithDeck
	 * reads the deck from deckState, not from side.
	 */
	public void onDeckChanged(int side) {
		// Nothing to update before setup() has run
		if (toggleButtons == null || sliders == null) {
			return;
		}
		// A side of 0 selects the deck_a resources; any other value selects the deck_b ones.
		boolean isDeckB = side == 0 ? true : false;
		int deckBckRes = isDeckB ? R.drawable.menu_fx_bck_btn_deck_a : R.drawable.menu_fx_bck_btn_deck_b;
		for (ToggleButton toggleButton : toggleButtons) {
			toggleButton.setBackgroundResource(deckBckRes);
		}
		int primaryDeckRes = isDeckB ? R.color.primary_deck_a : R.color.primary_deck_b;
		int primaryDarkDeckRes = isDeckB ? R.color.primary_dark_deck_a : R.color.primary_dark_deck_b;
		int primaryDeckSide = ContextCompat.getColor(getContext(), primaryDeckRes);
		int primaryDarkDeckSide = ContextCompat.getColor(getContext(), primaryDarkDeckRes);
		for (FXSliderView sliderView : sliders) {
			sliderView.setColors(primaryDarkDeckSide, primaryDeckSide, primaryDeckSide, primaryDeckSide);
		}
		// Only the page holding the echo toggle refreshes its external audio state.
		if ((isTablet && position == 0) || (!isTablet && position == 2)) {
			externalAudioObserver.onExternalAudioStateChanged(turntableInterface.isExternalAudioActive());
		}
		syncWithDeck();
	}

	@Override
	public void onAbsorbActiveChanged(boolean b, SSDeckController sSDeckController) {
		if (sSDeckController.getDeckIdentifier() == deckState.getActiveDeck()) {
			ToggleButton toggle = (isTablet ? toggleButtons[1] : toggleButtons[0]);
			updateToggle(toggle, b);
		}
	}

	/**
	 * Left empty; this state is not reflected in the page.
	 */
	@Override
	public void onAbsorbAutoSequenceActiveChanged(boolean b, SSDeckController sSDeckController) {
		
	}

	@Override
	public void onAbsorbLHFreqChanged(float f, SSDeckController sSDeckController) {
		if (sSDeckController.getDeckIdentifier() == deckState.getActiveDeck()) {
			FXSliderView slider = (isTablet ? sliders[1] : sliders[0]);
			updateSlider(slider, f);
		}
	}

	/**
	 * Registers only for the effects this page shows, on both decks, so events from the inactive
	 * deck still reach the deck check in each callback. Each add here is matched by a remove in
	 * onDetachedFromWindow.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isTablet) {
			if (position == 0) {
				turntableInterface.addExternalAudioObserver(externalAudioObserver);
				deckControllers[0].addPhaserObserver(this);
				deckControllers[1].addPhaserObserver(this);
				deckControllers[0].addFlangerObserver(this);
				deckControllers[1].addFlangerObserver(this);
				deckControllers[0].addEchoObserver(this);
				deckControllers[1].addEchoObserver(this);
			} else {
				deckControllers[0].addSchroderObserver(this);
				deckControllers[1].addSchroderObserver(this);
				deckControllers[0].addAbsorbObserver(this);
				deckControllers[1].addAbsorbObserver(this);
			}
		} else {
			if (position == 0) {
				deckControllers[0].addPhaserObserver(this);
				deckControllers[1].addPhaserObserver(this);
				deckControllers[0].addFlangerObserver(this);
				deckControllers[1].addFlangerObserver(this);
			} else if (position == 2) {
				turntableInterface.addExternalAudioObserver(externalAudioObserver);
				deckControllers[0].addEchoObserver(this);
				deckControllers[1].addEchoObserver(this);
				deckControllers[0].addSchroderObserver(this);
				deckControllers[1].addSchroderObserver(this);
			} else {
				deckControllers[0].addAbsorbObserver(this);
				deckControllers[1].addAbsorbObserver(this);
			}
		}
	}

	/**
	 * While external audio is on and the timecode deck from preferences (default 0) is the active
	 * deck, greys out the echo toggle and swaps in the toast listener. Otherwise it restores this
	 * tab as listener and the deck color. It always returns false.
	 */
	private SSExternalAudioObserver externalAudioObserver = new SSExternalAudioObserver() {

		@Override
		public boolean onExternalAudioStateChanged(boolean b) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
			int timecodeDeck = prefs.getInt("TimecodePreferences.Key.TIMECODE_DECK", 0);
			ToggleButton toggleButton = null;
			if (isTablet && position == 0) {
				toggleButton = toggleButtons[2];
			} else if (!isTablet && position == 2) {
				toggleButton = toggleButtons[0];
			}
			if (toggleButton != null) {
				if (b && timecodeDeck == deckState.getActiveDeck()) {
					toggleButton.setOnCheckedChangeListener(externalAudioToastListener);
					toggleButton.setBackgroundResource(R.drawable.menu_fx_bck_btn_disable);
					toggleButton.setTextColor(ContextCompat.getColor(getContext(),
							R.color.bg_menu_fx_button_disable));
				} else {
					toggleButton.setOnCheckedChangeListener(MenuFxTab.this);
					int deckResId = (deckState.getActiveDeck() == 0) ? R.drawable.menu_fx_bck_btn_deck_a
							: R.drawable.menu_fx_bck_btn_deck_b;
					toggleButton.setBackgroundResource(deckResId);
					toggleButton.setTextColor(ContextCompat.getColorStateList(getContext(),
							R.drawable.bg_menu_fx_buttons));
				}
			}
			return false;
		}
	};

	/**
	 * Replaces the normal listener on the echo toggle while it is locked, so a tap shows a toast
	 * instead of changing the effect.
	 */
	private CompoundButton.OnCheckedChangeListener externalAudioToastListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			Toast.makeText(getContext(), R.string.toast_external_audio_active, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton toggle, boolean check) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		int timecodeDeck = prefs.getInt("TimecodePreferences.Key.TIMECODE_DECK", 0);
		SSDeckController deckController = deckControllers[deckState.getActiveDeck()];
		switch (toggle.getId()) {
		case R.id.toggle_phaser:
			deckController.setPhaserActive(check);
			sliders[0].setIsActive(check);
			break;
		case R.id.toggle_flanger:
			deckController.setFlangerActive(check);
			sliders[1].setIsActive(check);
			break;
		case R.id.toggle_filter:
			deckController.setAbsorbActive(check);
			sliders[(isTablet ? 1 : 0)].setIsActive(check);
			break;
		case R.id.toggle_echo:
			// Leaves the echo effect and its slider unchanged while external audio runs and the
			// timecode deck is the active deck.
			if (turntableInterface.isExternalAudioActive() && timecodeDeck == deckState.getActiveDeck()) {
				return;
			}
			deckController.setEchoActive(check);
			sliders[(isTablet ? 2 : 0)].setIsActive(check);
			break;
		case R.id.toggle_reverb:
			deckController.setSchroderReverberationActive(check);
			sliders[(isTablet ? 0 : 1)].setIsActive(check);
			break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (isTablet) {
			if (position == 0) {
				turntableInterface.removeExternalAudioObserver(externalAudioObserver);
				deckControllers[0].removePhaserObserver(this);
				deckControllers[1].removePhaserObserver(this);
				deckControllers[0].removeFlangerObserver(this);
				deckControllers[1].removeFlangerObserver(this);
				deckControllers[0].removeEchoObserver(this);
				deckControllers[1].removeEchoObserver(this);
			} else {
				deckControllers[0].removeSchroderObserver(this);
				deckControllers[1].removeSchroderObserver(this);
				deckControllers[0].removeAbsorbObserver(this);
				deckControllers[1].removeAbsorbObserver(this);
			}
		} else {
			if (position == 0) {
				deckControllers[0].removePhaserObserver(this);
				deckControllers[1].removePhaserObserver(this);
				deckControllers[0].removeFlangerObserver(this);
				deckControllers[1].removeFlangerObserver(this);
			} else if (position == 2) {
				turntableInterface.removeExternalAudioObserver(externalAudioObserver);
				deckControllers[0].removeEchoObserver(this);
				deckControllers[1].removeEchoObserver(this);
				deckControllers[0].removeSchroderObserver(this);
				deckControllers[1].removeSchroderObserver(this);
			} else {
				deckControllers[0].removeAbsorbObserver(this);
				deckControllers[1].removeAbsorbObserver(this);
			}
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Echo is at index 2 on the tablet left page and at index 0 on the phone center page, for both
	 * toggle and slider.
	 */
	@Override
	public void onEchoActiveChanged(boolean b, SSDeckController sSDeckController) {
		if (sSDeckController.getDeckIdentifier() == deckState.getActiveDeck()) {
			ToggleButton toggle = (isTablet ? toggleButtons[2] : toggleButtons[0]);
			updateToggle(toggle, b);
		}
	}

	@Override
	public void onEchoDryWetChanged(float f, SSDeckController sSDeckController) {
		if (sSDeckController.getDeckIdentifier() == deckState.getActiveDeck()) {
			final FXSliderView slider = (isTablet ? sliders[2] : sliders[0]);
			updateSlider(slider, f);
		}
	}

	@Override
	public void onEchoGainChanged(float f, SSDeckController sSDeckController) {
		
	}

	@Override
	public void onEchoOutActiveChanged(boolean b, SSDeckController sSDeckController) {
		
	}

	/**
	 * Flanger is at index 1 on both pages that show it.
	 */
	@Override
	public void onFlangerActiveChanged(boolean b, SSDeckController sSDeckController) {
		if (sSDeckController.getDeckIdentifier() == deckState.getActiveDeck()) {
			updateToggle(toggleButtons[1], b);
		}
	}

	@Override
	public void onFlangerDelayChanged(float f, SSDeckController sSDeckController) {
		
	}

	@Override
	public void onFlangerDepthChanged(float f, SSDeckController sSDeckController) {
		
	}

	@Override
	public void onFlangerDryWetChanged(float f, SSDeckController sSDeckController) {
		if (sSDeckController.getDeckIdentifier() == deckState.getActiveDeck()) {
			updateSlider(sliders[1], f);
		}
	}

	@Override
	public void onFlangerSpeedChanged(float f, SSDeckController sSDeckController) {
		
	}

	/**
	 * Sizes every child exactly from dimension resources scaled by ratio, then sums the heights
	 * plus vertical margins to get the tab's height. The scaled height is truncated to an int: 101
	 * px at ratio 0.5 becomes 50.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childLength = getChildCount();
		int totalHeight = 0;
		for (int i = 0; i < childLength; i++) {
			View child = getChildAt(i);
			int childHeightRes = getChildHeightRes(child);
			int childHeight = getResources().getDimensionPixelOffset(childHeightRes);
			childHeight *= ratio;
			int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
			int childWidth = getResources().getDimensionPixelOffset(R.dimen.fx_panel_child_size);
			int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
			child.measure(childWidthSpec, childHeightSpec);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int marginTop = lp.topMargin;
			int marginBottom = lp.bottomMargin;
			totalHeight += childHeight + marginTop + marginBottom;
		}
		int totalHeightSpec = MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY);
		setMeasuredDimension(widthMeasureSpec, totalHeightSpec);
	}

	@Override
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	/**
	 * Phaser is at index 0 on both pages that show it.
	 */
	@Override
	public void onPhaserActiveChanged(boolean b, SSDeckController sSDeckController) {
		if (sSDeckController.getDeckIdentifier() == deckState.getActiveDeck()) {
			updateToggle(toggleButtons[0], b);
		}
	}

	@Override
	public void onPhaserDryWetChanged(float f, SSDeckController sSDeckController) {
		if (sSDeckController.getDeckIdentifier() == deckState.getActiveDeck()) {
			updateSlider(sliders[0], f);
		}
	}

	@Override
	public void onPhaserFrequencyChanged(float f, SSDeckController sSDeckController) {
		
	}

	/**
	 * Reverb is at index 0 on the tablet right page and at index 1 on the phone center page, for
	 * both toggle and slider.
	 */
	@Override
	public void onSchroderReverberationActiveChanged(boolean b, SSDeckController sSDeckController) {
		if (sSDeckController.getDeckIdentifier() == deckState.getActiveDeck()) {
			ToggleButton toggle = (isTablet ? toggleButtons[0] : toggleButtons[1]);
			updateToggle(toggle, b);
		}
	}

	@Override
	public void onSchroderReverberationDryWetChanged(float f, SSDeckController sSDeckController) {
		if (sSDeckController.getDeckIdentifier() == deckState.getActiveDeck()) {
			FXSliderView slider = (isTablet ? sliders[0] : sliders[1]);
			updateSlider(slider, f);
		}
	}

	@Override
	public void onSchroderReverberationRVTChanged(float f, SSDeckController sSDeckController) {
		
	}
}
