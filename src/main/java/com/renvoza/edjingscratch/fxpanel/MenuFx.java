/*
 * Lets the user switch five audio effects on and off for whichever of two decks is current. The
 * controllers for decks 0 and 1 are looked up once in init and the toggles in onFinishInflate.
 * Every later action picks its controller by cueControl's current deck id. A toggle change writes
 * a fixed 0.5 level and the new active flag to its effect, while refreshToggleStates copies each
 * effect's active flag back into its toggle. onDeckChanged recolours the toggles and resyncs them.
 */
package com.renvoza.edjingscratch.fxpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.config.RenvozaScratchApp;
import com.renvoza.edjingscratch.control.CueControl;

import javax.inject.Inject;

/**
 * <b>Description :</b> FxPanel effects menu.
 *
 */
public class MenuFx extends FxMenuBase implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Supplies the current deck id, used directly as index 0 or 1 into deckControllers.
	 */
	@Inject
	CueControl cueControl;

	/**
	 * Index order fixes the mapping: 0 phaser, 1 flanger, 2 echo, 3 reverb, 4 steel (resonator).
	 * refreshToggleStates relies on these indexes.
	 */
	private ToggleButton[] effectToggles;

	/**
	 * Holds the first controller listed for deck ids 0 and 1, so each list must be non-empty when
	 * this view is built.
	 */
	private SSDefaultDeckController[] deckControllers;

	public MenuFx(Context context) {
		super(context);
		init(context);
	}

	public MenuFx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Injection comes first so cueControl is set. The layout is attached to this view itself,
	 * which is why findViewById in onFinishInflate finds the toggles.
	 */
	private void init(Context context) {
		((RenvozaScratchApp) context.getApplicationContext()).getComponent().inject(this);

		LayoutInflater.from(context).inflate(R.layout.view_fx_panel_menu_fx, this, true);

		deckControllers = new SSDefaultDeckController[2];

		deckControllers[0] = (SSDefaultDeckController) SSInterface.getInstance()
			.getDeckControllersForId(0).get(0);

		deckControllers[1] = (SSDefaultDeckController) SSInterface.getInstance()
			.getDeckControllersForId(1).get(0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		effectToggles = new ToggleButton[5];
		effectToggles[0] = (ToggleButton) findViewById(R.id.toggle_phaser);
		effectToggles[1] = (ToggleButton) findViewById(R.id.toggle_flanger);
		effectToggles[2] = (ToggleButton) findViewById(R.id.toggle_echo);
		effectToggles[3] = (ToggleButton) findViewById(R.id.toggle_reverb);
		effectToggles[4] = (ToggleButton) findViewById(R.id.toggle_steel);

		for (int i = 0; i < 5; i++) {
			effectToggles[i].setOnCheckedChangeListener(this);
		}

		// Listeners are attached before syncing; refreshToggleStates detaches them while it sets
		// the checked states, so the effects' levels are left as they are.
		refreshToggleStates();
	}

	/**
	 * Listeners are removed because setChecked on a changed state fires onCheckedChanged, which
	 * would write the 0.5 levels and the active flags back to the deck.
	 */
	private void refreshToggleStates() {
		for (ToggleButton toggle : effectToggles) {
			toggle.setOnCheckedChangeListener(null);
		}
		effectToggles[0].setChecked(deckControllers[cueControl.getCurrentDeckId()].getIsPhaserActive());
		effectToggles[1].setChecked(deckControllers[cueControl.getCurrentDeckId()].getIsFlangerActive());
		effectToggles[2].setChecked(deckControllers[cueControl.getCurrentDeckId()].getIsEchoActive());
		effectToggles[3].setChecked(deckControllers[cueControl.getCurrentDeckId()].getIsSchroderReverberationActive());
		effectToggles[4].setChecked(deckControllers[cueControl.getCurrentDeckId()].getIsResonatorActive());
		for (ToggleButton toggle : effectToggles) {
			toggle.setOnCheckedChangeListener(this);
		}
	}

	/**
	 * Dispatches on the view id. Whether a toggle is checked or unchecked, the effect's dry/wet
	 * (and for reverb also RVT) is reset to 0.5 before the active flag is set, replacing any level
	 * set elsewhere. The deck id is read on each call, so the change lands on the deck that is
	 * current at that moment.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.toggle_phaser:
				deckControllers[cueControl.getCurrentDeckId()].setPhaserDryWet(0.5f);
				deckControllers[cueControl.getCurrentDeckId()].setPhaserActive(isChecked);
				break;
			case R.id.toggle_flanger:
				deckControllers[cueControl.getCurrentDeckId()].setFlangerDryWet(0.5f);
				deckControllers[cueControl.getCurrentDeckId()].setFlangerActive(isChecked);
				break;
			case R.id.toggle_echo:
				deckControllers[cueControl.getCurrentDeckId()].setEchoDryWet(0.5f);
				deckControllers[cueControl.getCurrentDeckId()].setEchoActive(isChecked);
				break;
			case R.id.toggle_reverb:
				deckControllers[cueControl.getCurrentDeckId()].setSchroderReverberationRVT(0.5f);
				deckControllers[cueControl.getCurrentDeckId()].setSchroderReverberationDryWet(0.5f);
				deckControllers[cueControl.getCurrentDeckId()].setSchroderReverberationActive(isChecked);
				break;
			case R.id.toggle_steel:
				deckControllers[cueControl.getCurrentDeckId()].setResonatorDryWet(0.5f);
				deckControllers[cueControl.getCurrentDeckId()].setResonatorActive(isChecked);
				break;
			default:
				break;
		}
	}

	/**
	 * carouselId 0 picks the deck A background and any other value picks deck B. The resync that
	 * follows reads the deck from cueControl, not from carouselId.
	 */
	@Override
	public void onDeckChanged(int carouselId) {

		int toggleResId = carouselId == 0 ? R.drawable.menu_fx_bck_btn_deck_a
			: R.drawable.menu_fx_bck_btn_deck_b;

		for (ToggleButton toggle : effectToggles) {
			// Update the deck colored
			toggle.setBackgroundResource(toggleResId);
		}

		refreshToggleStates();
	}
}
