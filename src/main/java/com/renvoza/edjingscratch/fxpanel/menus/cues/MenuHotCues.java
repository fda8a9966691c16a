/*
 * Hosts two HotCuesPanel pages in a view pager, two arrow buttons that switch pages, and a clear
 * toggle that puts both panels into clear mode. A CueCountListener counts active cues across both
 * panels and turns clear mode off once the count reaches zero. On a deck change it restyles the
 * toggle for deck 0 or the other deck and refreshes both panels. While attached it observes
 * analysis on both deck controllers, disabling the cues and the toggle while a computation runs
 * and enabling them when it completes. The injected presenter stores the clear state for each
 * deck.
 */
package com.renvoza.edjingscratch.fxpanel.menus.cues;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.event.SSAnalyseObserver;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.config.RenvozaScratchApp;
import com.renvoza.edjingscratch.fxpanel.CuePagerAdapter;
import com.renvoza.edjingscratch.ui.CustomViewPager;
import com.renvoza.edjingscratch.fxpanel.FxPanelMenu;

import app.deck.DeckState;

public class MenuHotCues extends FxPanelMenu implements CompoundButton.OnCheckedChangeListener,
        SSAnalyseObserver
{
    /**
     * Package-private so MenuHotCuesMembersInjector can assign it during the constructor's inject
     * call; it stores the clear state for each deck.
     */
    DeckState presenter;

    private ImageButton[] menuButtons;

    private CustomViewPager viewPager;

    private ToggleButton clearToggle;

    private HotCuesPanel[] cueViews;

    private Context context;

    private SSDefaultDeckController[] deckControllers;

    /**
     * Number of active cues across both panels; refreshActiveCues rebuilds it and cueCountListener
     * adjusts it.
     */
    private int activeCues;

    /**
     * The left button shows page 0 and enables only the right button, and the right button does
     * the reverse, so the button for the current page is always disabled.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View button) {
            switch (button.getId()) {
                case R.id.btn_go_menu_left:
                    viewPager.setCurrentItem(0);
                    selectMenuPage(1);
                    break;

                case R.id.btn_go_menu_right:
                    viewPager.setCurrentItem(1);
                    selectMenuPage(0);
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Shared by both panels. When a deactivation brings the count to zero, both panels leave clear
     * mode and the toggle is unchecked; if the toggle was checked, onCheckedChanged also updates
     * the presenter.
     */
    private CueCountListener cueCountListener = new CueCountListener() {

        @Override
        public void onCueActivated() {
            activeCues += 1;
        }

        @Override
        public void onCueDeactivated() {
            activeCues -= 1;
            if (activeCues == 0) {
                cueViews[0].setIsClearMode(false);
                cueViews[1].setIsClearMode(false);
                clearToggle.setChecked(false);
            }
        }
    };

    /**
     * Injection runs before init, so presenter is set before any callback that reads it.
     */
    public MenuHotCues(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((RenvozaScratchApp) context.getApplicationContext()).getComponent().inject(this);
        init(context);
    }

    /**
     * Manage select menu when click has detect.
     * @param position current menu position
     */
    private void selectMenuPage(int position) {
        // Only positions 0 and 1 are valid, matching the two-element button array; the chosen
        // button is tinted white and the other greyed.
        int unSelectItem = ((position == 0) ? 1 : 0);
        menuButtons[position].setEnabled(true);
        menuButtons[unSelectItem].setEnabled(false);
        menuButtons[unSelectItem].getDrawable().setColorFilter(ContextCompat.getColor(context, R.color
                .fx_panel_menu_hot_cues_disable_color), PorterDuff.Mode.SRC_ATOP);
        menuButtons[position].getDrawable().setColorFilter(ContextCompat.getColor(context, android.R
                .color.white), PorterDuff.Mode.SRC_ATOP);
    }
    /**
     * Inflates the container into this view and takes the first controller for decks 0 and 1 from
     * the SSInterface singleton.
     */
    private void init(Context context){

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_fx_panel_menu_hot_cues_container, this, true);

        deckControllers = new SSDefaultDeckController[2];
        deckControllers[0] = (SSDefaultDeckController)SSInterface.getInstance().getDeckControllersForId(0).get(0);
        deckControllers[1] = (SSDefaultDeckController)SSInterface.getInstance().getDeckControllersForId(1).get(0);

        this.context = context;
    }

    /**
     * deckIndex 0 picks the deck A drawables and any other value the deck B ones; the active-cue
     * count is rebuilt and both panels are refreshed. The toggle is enabled only when that deck's
     * analysis is complete, and only then is its checked state restored from the presenter, which
     * pushes the clear mode to both panels through onCheckedChanged.
     */
    @Override
    public void onDeckChanged(int deckIndex) {

        int resClearButton = (deckIndex == 0) ? R.drawable.menu_fx_bck_btn_deck_a : R.drawable.menu_fx_bck_btn_deck_b;
        int resClearTextColor = (deckIndex == 0) ? R.drawable.menu_cues_clear_button_deck_a : R.drawable.menu_cues_clear_button_deck_b;
        ColorStateList colorClear = ContextCompat.getColorStateList(context, resClearTextColor);
        refreshActiveCues();
        cueViews[0].refreshCues(deckIndex);
        cueViews[1].refreshCues(deckIndex);

        clearToggle.setBackgroundResource(resClearButton);
        clearToggle.setTextColor(colorClear);

        // deckIndex indexes a two-element array, so only 0 and 1 are valid here.
        clearToggle.setEnabled(deckControllers[deckIndex].getIsComputationComplete());
        if(clearToggle.isEnabled()){
            clearToggle.setChecked(presenter.isEnabled(deckIndex));
        }

    }

    /**
     * Recounts from scratch by summing what each panel's updateCueStates reports, replacing the
     * incremental count.
     */
    public void refreshActiveCues() {
        activeCues = 0;
        activeCues += cueViews[0].updateCueStates();
        activeCues += cueViews[1].updateCueStates();
    }


    /**
     * Registers for analysis events on both decks while attached; onDetachedFromWindow removes the
     * same registrations.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        for(int i = 0 ; i < deckControllers.length ; i++){
            deckControllers[i].addAnalyseObserver(this);
        }

    }

    /**
     * Only the clear toggle is handled: its state goes to both panels and is saved for the
     * presenter's active deck.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {

        switch (button.getId()){

            case R.id.toggle_clear:
                cueViews[0].setIsClearMode(isChecked);
                cueViews[1].setIsClearMode(isChecked);
                presenter.setEnabled(presenter.getActiveDeck(), isChecked);
                break;
            default:
                break;
        }
    }

    public void onPageChanged(int position) {}

    /**
     * The view changes are posted to run on this view's message queue; like the other analysis
     * callbacks, this returns false.
     */
    @Override
    public boolean onComputationStarted(SSDeckController ssDeckController) {

        post(new Runnable() {
            @Override
            public void run() {
                cueViews[0].setCueEnabled(false);
                cueViews[1].setCueEnabled(false);
                clearToggle.setEnabled(false);
            }
        });

        return false;
    }

    /**
     * Re-enables both panels and the toggle when any deck's computation completes, not only the
     * active deck's.
     */
    @Override
    public boolean onComputationComplete(float bpmCompute, float[] bins, SSDeckController ssDeckController) {

        post(new Runnable() {
            @Override
            public void run() {
                cueViews[0].setCueEnabled(true);
                cueViews[1].setCueEnabled(true);
                clearToggle.setEnabled(true);
            }
        });

        return false;
    }

    @Override
    public boolean onAllDataExtracted(SSDeckController ssDeckController) {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {

        for(int i = 0 ; i < deckControllers.length ; i++){
            deckControllers[i].removeAnalyseObserver(this);
        }

        super.onDetachedFromWindow();
    }

    /**
     * Wires up the toggle and page buttons, starts with the right button enabled and the left one
     * greyed, and builds the two cue panels in code as the pager's pages, each sharing
     * cueCountListener. The counts are taken once the panels exist.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        clearToggle = (ToggleButton) findViewById(R.id.toggle_clear);
        clearToggle.setOnCheckedChangeListener(this);

        menuButtons = new ImageButton[2];
        menuButtons[0] = (ImageButton) findViewById(R.id.btn_go_menu_left);
        menuButtons[1] = (ImageButton) findViewById(R.id.btn_go_menu_right);
        menuButtons[0].setOnClickListener(menuClickListener);
        menuButtons[1].setOnClickListener(menuClickListener);

        this.selectMenuPage(1);

        viewPager = (CustomViewPager) findViewById(R.id.menu_hot_cues_view_pager);

        //initialize cue panel
        cueViews = new HotCuesPanel[2];

        cueViews[0] = new HotCuesPanel(context);
        cueViews[0].initialize(context, 0);
        cueViews[0].setOnCueSetListener(cueCountListener);

        cueViews[1] = new HotCuesPanel(context);
        cueViews[1].initialize(context, 1);
        cueViews[1].setOnCueSetListener(cueCountListener);

        CuePagerAdapter adapter = new CuePagerAdapter(cueViews);
        viewPager.setAdapter(adapter);

        refreshActiveCues();
    }

    public interface CueCountListener {
        public void onCueActivated();
        public void onCueDeactivated();
    }



}
