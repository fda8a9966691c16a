/*
 * Hosts the hot-cue menu. It inflates its layout, then onFinishInflate wires a clear-mode toggle,
 * two arrow buttons and a pager holding two HotCuePage instances built with indexes 0 and 1. The
 * toggle's state is pushed to both pages and to cueControl for its current deck. setDeck re-skins
 * the toggle for the deck, passes the deck to both pages and restores that deck's stored clear
 * mode. cueCount holds the sum of both pages' counts and is refreshed by updateCueCount.
 */
package com.renvoza.edjingscratch.fxpanel.menucues;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.cue.CueControl;
import com.renvoza.edjingscratch.config.RenvozaScratchApp;
import com.renvoza.edjingscratch.fxpanel.FxMenuBase;
import com.renvoza.edjingscratch.ui.CustomViewPager;

public class MenuHotCues extends FxMenuBase implements CompoundButton.OnCheckedChangeListener {

    /**
     * Index 0 is the left arrow and index 1 the right arrow.
     */
    private ImageButton[] menuButtons;
    ToggleButton clearToggle;
    HotCuePage[] cuePages;
    CustomViewPager viewPager;
    int cueCount;
    CueControl cueControl;
    private Context context;

    /**
     * Built at field initialization, before the constructor body runs, so both listeners exist
     * when onFinishInflate attaches them.
     */
    private View.OnClickListener menuButtonClickListener = new MenuButtonClickListener(this);
    private CueSetListener cueSetListener = new MenuCueSetListener(this);

    public MenuHotCues(Context context) {
        super(context);
        setupView(context);
    }

    public MenuHotCues(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    /**
     * Injection runs before inflation, and the context field is kept for onFinishInflate and
     * updateButtonStates.
     */
    private void setupView(Context context) {
        RenvozaScratchApp app = (RenvozaScratchApp) context.getApplicationContext();
        app.getComponent().inject(this);

        LayoutInflater.from(context).inflate(R.layout.view_fx_panel_menu_hot_cues_container, this, true);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        clearToggle = (ToggleButton) findViewById(R.id.toggle_clear);
        clearToggle.setOnCheckedChangeListener(this);

        //buttons control left or rigth Hot Cues
        menuButtons = new ImageButton[2];
        menuButtons[0] = (ImageButton) findViewById(R.id.btn_go_menu_left);
        menuButtons[1] = (ImageButton) findViewById(R.id.btn_go_menu_right);
        menuButtons[0].setOnClickListener(menuButtonClickListener);
        menuButtons[1].setOnClickListener(menuButtonClickListener);
        // Starts with the right arrow enabled and the left one greyed.
        updateButtonStates(1);

        // HotCues
        viewPager = (CustomViewPager) findViewById(R.id.menu_hot_cues_view_pager);

        // Both pages share one CueSetListener.
        cuePages = new HotCuePage[2];
        cuePages[0] = new HotCuePage(context);
        cuePages[0].init(context, 0);
        cuePages[0].setOnCueSetListener(cueSetListener);

        cuePages[1] = new HotCuePage(context);
        cuePages[1].init(context, 1);
        cuePages[1].setOnCueSetListener(cueSetListener);

        HotCuesPagerAdapter hotCuesPagerAdapter = new HotCuesPagerAdapter(cuePages);
        viewPager.setAdapter(hotCuesPagerAdapter);

        updateCueCount();
    }

    /**
     * Enables the given button and disables the other, tinting it with the disable color. For
     * example, 1 enables the right arrow in white and greys the left one. Only 0 and 1 index the
     * array.
     */
    final void updateButtonStates(int selectedButton) {
        int diselectedButton = (selectedButton == 0) ? 1 : 0;
        menuButtons[selectedButton].setEnabled(true);
        menuButtons[diselectedButton].setEnabled(false);
        menuButtons[diselectedButton].getDrawable().setColorFilter(ContextCompat.getColor(context, R.color.fx_panel_menu_hot_cues_disable_color), PorterDuff.Mode.SRC_ATOP);
        menuButtons[selectedButton].getDrawable().setColorFilter(ContextCompat.getColor(context, android.R.color.white), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Recounts from scratch, so repeated calls do not accumulate.
     */
    public void updateCueCount() {
        cueCount = 0;
        cueCount += cuePages[0].getCueCount();
        cueCount += cuePages[1].getCueCount();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {

            case R.id.toggle_clear:

                // Both pages and the deck's stored clear mode change together, so they stay in
                // agreement.
                cuePages[0].setIsClearMode(isChecked);
                cuePages[1].setIsClearMode(isChecked);
                cueControl.setClearMode(cueControl.getDeck(), isChecked);

                break;
            default:
                break;

        }
    }

    @Override
    public void setDeck(int deck) {
        // Deck 0 uses the deck A resources; any other value uses deck B.
        int layoutResToUse = deck == 0 ? R.drawable.menu_fx_bck_btn_deck_a : R.drawable.menu_fx_bck_btn_deck_b;

        int layoutResToUse1 = deck == 0 ? R.drawable.menu_cues_clear_button_deck_a : R.drawable.menu_cues_clear_button_deck_b;
        ColorStateList textColor = ContextCompat.getColorStateList(context, layoutResToUse1);

        // The count is taken before the pages receive the new deck.
        updateCueCount();
        cuePages[0].setDeck(deck);
        cuePages[1].setDeck(deck);

        clearToggle.setBackgroundResource(layoutResToUse);
        clearToggle.setTextColor(textColor);
        // setChecked fires onCheckedChanged only when the value changes, and that callback pushes
        // the restored clear mode to both pages.
        clearToggle.setChecked(cueControl.isClearMode(deck));
    }
}
