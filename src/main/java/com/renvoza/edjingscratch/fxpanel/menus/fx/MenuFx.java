/*
 * Hosts the effects panel as a pager of MenuFxTab pages, with a left and a right arrow button. The
 * constructor runs injection, inflates the panel layout, caches the controllers for decks 0 and 1
 * and reads the tablet flag. onFinishInflate then wires the arrows, builds two tabs on tablets or
 * three on phones, and hands them to the pager. An arrow click moves the pager one page, then
 * re-enables and recolors both arrows for the new page. Deck changes are forwarded to every tab.
 */
package com.renvoza.edjingscratch.fxpanel.menus.fx;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import app.deck.DeckState;
import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.config.RenvozaScratchApp;
import com.renvoza.edjingscratch.fxpanel.CuePagerAdapter;
import com.renvoza.edjingscratch.ui.CustomViewPager;
import com.renvoza.edjingscratch.fxpanel.FxPanelMenu;

public class MenuFx extends FxPanelMenu{
	private Context context;
	private ImageButton[] toggleArrows;
	private MenuFxTab[] menuTabs;
	private CustomViewPager viewPager;
	private SSDefaultDeckController[] deckControllers;
	private boolean isTablet;

    DeckState deckSelector;

	public MenuFx(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	/**
	 * Enables an arrow only when a page exists in that direction: tablets have pages 0 and 1,
	 * phones pages 0 to 2. For example, on a phone page 1 enables both arrows and page 2 enables
	 * only the left one. Enabled arrows are tinted white and disabled ones get the disable color.
	 */
	private void updateButtonStates(int tabNum) {
		boolean left,right;
		if (isTablet) {
			left = tabNum == 1 ? true : false;
			right = tabNum == 0 ? true : false;
		} else {
			left = tabNum == 1 || tabNum == 2 ? true : false;
			right = tabNum == 1 || tabNum == 0 ? true : false;
		}
		toggleArrows[0].setEnabled(left);
		toggleArrows[1].setEnabled(right);
		int leftArrowRes = left ? android.R.color.white : R.color.fx_panel_menu_hot_cues_disable_color;
		int rightArrowRes = right ? android.R.color.white : R.color.fx_panel_menu_hot_cues_disable_color;
		toggleArrows[0].getDrawable().setColorFilter(ContextCompat.getColor(context, leftArrowRes), PorterDuff.Mode.SRC_ATOP);
		toggleArrows[1].getDrawable().setColorFilter(ContextCompat.getColor(context, rightArrowRes), PorterDuff.Mode.SRC_ATOP);
	}
	
	/**
	 * Runs from the constructor, so context, deckControllers and isTablet are already set when
	 * onFinishInflate reads them.
	 */
	private void initialize(Context context){
		this.context = context;
        ((RenvozaScratchApp) context.getApplicationContext()).getComponent().inject(this);
		LayoutInflater.from(this.context).inflate(R.layout.view_fx_panel_menu_fx, this, true);
		deckControllers = new SSDefaultDeckController[2];
	    // Takes the first controller registered for each deck id, so the index into
	    // deckControllers is the deck id that resetEffects receives.
	    deckControllers[0] = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(0).get(0);
	    deckControllers[1] = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(1).get(0);
		isTablet = context.getResources().getBoolean(R.bool.isTablet);
	}
	
	@Override
	public void onDeckChanged(int which) {
		for(MenuFxTab menuTab : this.menuTabs){
			menuTab.onDeckChanged(which);
		}
	}
	
	/**
	 * Switches off all five effects on one deck; deckId must be 0 or 1 to index deckControllers.
	 */
	public void resetEffects(int deckId) {
		SSDeckController deckController = deckControllers[deckId];
		if (deckController != null) {
			deckController.setPhaserActive(false);
			deckController.setFlangerActive(false);
			deckController.setEchoActive(false);
			deckController.setSchroderReverberationActive(false);
			deckController.setAbsorbActive(false);
		}
	}

	/**
	 * Each click moves the pager by one page and then refreshes the arrows for the page that was
	 * chosen; a move below page 0 is ignored.
	 */
	private OnClickListener arrowClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_go_menu_left:
				int currentPos = viewPager.getCurrentItem();
				int newPos = currentPos - 1;
				if(newPos >= 0){
					viewPager.setCurrentItem(newPos);
					updateButtonStates(newPos);
				}
				break;
			case R.id.btn_go_menu_right:
				currentPos = viewPager.getCurrentItem();
				newPos = currentPos + 1;
				// Any target up to page 2 passes this check; on tablets the right arrow is already
				// disabled on page 1 by updateButtonStates.
				if((newPos == 1 && isTablet) || newPos <= 2){
					viewPager.setCurrentItem(newPos);
					updateButtonStates(newPos);
				}
				break;
			}
		}
	};

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The arrows must exist before updateButtonStates(0) runs, which disables the left arrow
		// for the first page.
		toggleArrows = new ImageButton[2];
		toggleArrows[0] = (ImageButton) findViewById(R.id.btn_go_menu_left);
		toggleArrows[1] = (ImageButton) findViewById(R.id.btn_go_menu_right);

		toggleArrows[0].setOnClickListener(arrowClickListener);
		toggleArrows[1].setOnClickListener(arrowClickListener);
		updateButtonStates(0);
		viewPager = (CustomViewPager) findViewById(R.id.menu_hot_cues_view_pager);
		// On phones the pager order is left, center, right, so page 1 holds the tab set up with
		// position 2 and page 2 the tab with position 1.
		if(isTablet){
			menuTabs = new MenuFxTab[2];
			menuTabs[0] = new MenuFxTab(context);
			menuTabs[0].setup(context, isTablet, 0);
			menuTabs[1] = new MenuFxTab(context);
			menuTabs[1].setup(context, isTablet, 1);
		} else{
			menuTabs = new MenuFxTab[3];
			menuTabs[0] = new MenuFxTab(context);
			menuTabs[0].setup(context, isTablet, 0);
			menuTabs[1] = new MenuFxTab(context);
			menuTabs[1].setup(context, isTablet, 2);
			menuTabs[2] = new MenuFxTab(context);
			menuTabs[2].setup(context, isTablet, 1);
		}

		CuePagerAdapter adapter = new CuePagerAdapter(menuTabs);
		viewPager.setAdapter(adapter);
	}
}
