/*
 * Shows four hot cue pads in a vertical column and applies pad events to whichever of two decks
 * the injected DeckState reports as active. Call initialize before any other method. It injects
 * deckSelector, inflates the left or right layout by position, takes the first controller for deck
 * ids 0 and 1, and attaches one shared listener to every pad. Pad events reach the active deck's
 * controller only when its track is loaded. Setting or clearing a cue also saves cue points
 * through TrackManager and tells the optional count listener.
 */
package com.renvoza.edjingscratch.fxpanel.menus.cues;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dranera.TrackManager;
import app.deck.DeckState;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.config.RenvozaScratchApp;
import com.renvoza.edjingscratch.fxpanel.ratio.RatioListener;

public class HotCuesPanel extends LinearLayout implements RatioListener {

  /**
   * Set in initialize and passed to TrackManager each time cue points are saved.
   */
  private Context context;

  private ButtonCue[] cueButtons;
  /**
   * Indexed by DeckState.getActiveDeck(); only slots 0 and 1 are filled, so the active deck must
   * be 0 or 1.
   */
  private SSDefaultDeckController[] deckControllers;
  private MenuHotCues.CueCountListener cueSetListener;
  /**
   * Scales each pad's height in onMeasure; 1 keeps the dimension resource size.
   */
  private float ratio = 1f;

  /**
   * Picks the left layout when 0 and the right one otherwise, and offsets the cue indices read in
   * updateCueStates.
   */
  private int position;

  /**
   * Package-private so HotCuesPanelMembersInjector can assign it during initialize.
   */
  DeckState deckSelector;

  /** Listener for cue pad event */
  private final ButtonCue.CueListener cueButtonListener =
      new ButtonCue.CueListener() {
        // The count listener is told before the loaded check, so it fires even when no track is
        // loaded and no cue point is set.
        @Override
        public void onCueStarted(int cueIndex) {
          if (cueSetListener != null) {
            cueSetListener.onCueActivated();
          }

          int selectedDeck = deckSelector.getActiveDeck();
          if (deckControllers[selectedDeck].getIsLoaded()) {
            deckControllers[selectedDeck].setCuePointForCueIndex(cueIndex);
            // Cue points are saved after every set or clear, so stored cues follow each pad
            // change.
            TrackManager.getInstance(context).saveCuePoints(selectedDeck);
          }
        }

        @Override
        public void onCueCleared(int cueIndex) {

          if (cueSetListener != null) {
            cueSetListener.onCueDeactivated();
          }

          int selectedDeck = deckSelector.getActiveDeck();
          if (deckControllers[selectedDeck].getIsLoaded()) {
            deckControllers[selectedDeck].removeCuePointForCueIndex(cueIndex);
            TrackManager.getInstance(context).saveCuePoints(selectedDeck);
          }
        }

        // Press and release only go to the controller: nothing is saved and the count listener is
        // not told.
        @Override
        public void onCueToggled(int cueIndex, boolean isCuePressed) {
          int selectedDeck = deckSelector.getActiveDeck();
          if (deckControllers[selectedDeck].getIsLoaded()) {
            deckControllers[selectedDeck].setCuePress(isCuePressed, cueIndex);
          }
        }
      };

  /**
   * Only layout is set here; the panel has no children until initialize inflates them.
   */
  public HotCuesPanel(Context context) {
    super(context);
    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
  }

  /** @param position position of this menu in the FX Panel */
  public void initialize(Context context, int position) {
    this.position = position;

    ((RenvozaScratchApp) context.getApplicationContext()).getComponent().inject(this);

    // attachToRoot is true, so the pads become direct children of this panel, which onMeasure
    // relies on when it casts every child to ButtonCue.
    LayoutInflater.from(context)
        .inflate(
            position == 0
                ? R.layout.view_fx_panel_menu_hot_cues_left
                : R.layout.view_fx_panel_menu_hot_cues_right,
            this,
            true);

    this.context = context;
    deckControllers = new SSDefaultDeckController[2];
    // Deck 0 and deck 1 each use only the first controller in their list.
    deckControllers[0] =
        (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(0).get(0);
    deckControllers[1] =
        (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(1).get(0);

    // The length of 4 is also the stride between panels in updateCueStates.
    cueButtons = new ButtonCue[4];
    cueButtons[0] = (ButtonCue) findViewById(R.id.btn_cue_1);
    cueButtons[1] = (ButtonCue) findViewById(R.id.btn_cue_2);
    cueButtons[2] = (ButtonCue) findViewById(R.id.btn_cue_3);
    cueButtons[3] = (ButtonCue) findViewById(R.id.btn_cue_4);

    for (ButtonCue cueButton : cueButtons) {
      cueButton.setButtonCueListener(cueButtonListener);
    }
  }

  /**
   * Sends a local broadcast carrying the given type code; onInterceptTouchEvent sends 0 or 2.
   */
  protected void broadcastDisableButton(int buttonType) {
    Intent intent = new Intent("FxPanel.BROADCAST_CLICK_DISABLE_BUTTON");
    intent.putExtra("FxPanel.EXTRA_CLICK_BUTTON_TYPE", buttonType);
    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
  }

  /**
   * Reads cue index position*4+i for each pad i and treats a stored value of 0 as unset. For
   * position 1 it reads cues 4 to 7, and if cues 4 and 6 are non-zero it returns 2. The result is
   * always between 0 and 4.
   */
  public int updateCueStates() {
    int activeCuesCount = 0;

    SSDeckController deckController = deckControllers[deckSelector.getActiveDeck()];

    boolean isCueSet;
    for (int i = 0; i < cueButtons.length; i++) {
      isCueSet = deckController.getCuePointForCueIndex(position * cueButtons.length + i) != 0;
      cueButtons[i].setUpCue(isCueSet);

      if (isCueSet) {
        activeCuesCount++;
      }
    }

    return activeCuesCount;
  }

  /**
   * The controller comes from deckSelector, not from activeDeck; the argument only sets each pad's
   * mode. Pads stay disabled until the controller reports its computation complete.
   */
  public void refreshCues(int activeDeck) {
    SSDeckController deckController = deckControllers[deckSelector.getActiveDeck()];

    for (ButtonCue cueButton : cueButtons) {
      cueButton.setMode(activeDeck);
      cueButton.setEnabled(deckController.getIsComputationComplete());
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // Only ACTION_DOWN is checked. An unloaded deck sends type 0; a loaded deck whose computation
    // is not complete sends type 2.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      if (!deckControllers[deckSelector.getActiveDeck()].getIsLoaded()) {
        broadcastDisableButton(0);
      } else {
        if (!deckControllers[deckSelector.getActiveDeck()].getIsComputationComplete()) {
          broadcastDisableButton(2);
        }
      }
    }

    // Returning false never steals the gesture, so the pads still get every touch.
    return false;
  }

  /**
   * The width spec passes through unchanged. The height is the sum of each child's scaled height
   * plus its vertical margins. With a 100px child size, ratio 0.8 and 4px margins top and bottom,
   * each pad adds 80+8=88, so four pads give 352. Every child must be a ButtonCue with
   * MarginLayoutParams.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int height = 0;
    for (int i = 0; i < getChildCount(); i++) {
      ButtonCue current = (ButtonCue) getChildAt(i);
      int childSize = getResources().getDimensionPixelOffset(R.dimen.fx_panel_child_size);
      int scaledHeight = (int) (ratio * childSize);
      int childHeightMeasureSpec =
          MeasureSpec.makeMeasureSpec(scaledHeight, MeasureSpec.EXACTLY);
      current.measure(
          MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY), childHeightMeasureSpec);

      MarginLayoutParams params = (MarginLayoutParams) current.getLayoutParams();
      height += scaledHeight + params.topMargin + params.bottomMargin;
    }
    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public void setRatio(float ratio) {
    // No layout is requested here; the new ratio is used at the next measure pass.
    this.ratio = ratio;
  }

  public void setCueEnabled(boolean isCueEnabled) {
    for (ButtonCue cueButton : cueButtons) {
      cueButton.setEnabled(isCueEnabled);
    }
  }

  /**
   * Forwards clear mode to every pad.
   */
  public void setIsClearMode(boolean isClearMode) {
    for (ButtonCue cueButton : cueButtons) {
      cueButton.setIsClearMode(isClearMode);
    }
  }

  /**
   * May be null; all listener calls check for null first.
   */
  public void setOnCueSetListener(MenuHotCues.CueCountListener cueSetListener) {
    this.cueSetListener = cueSetListener;
  }
}
