/*
 * Lazily created single instance that puts a deck controller back to neutral effect settings and
 * then tells each registered DeckListener the id of the reset deck. It also shows the load-error
 * confirmation dialog through its own fragment transaction. The listener list is walked while
 * holding that list's monitor, so listeners run on whichever thread calls the reset.
 */
package app.util;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.renvoza.core.ui.dialog.ConfirmationDialogFragment;

import java.util.ArrayList;
import java.util.List;

import app.resources.StringResources;

/**
 * This class tracks listeners and notifies them when a deck has been reset.
 */
public class DeckResetManager {

    private static DeckResetManager instance;

    /**
     * Listeners receive only the deck identifier; notifyListeners holds this list's monitor while
     * it walks it.
     */
    private final List<DeckListener> listeners = new ArrayList<>();

    private DeckResetManager() {
    }

    public static DeckResetManager getInstance() {
        if (instance == null) {
            instance = new DeckResetManager();
        }
        return instance;
    }

    public void resetDeckEffects(SSDefaultDeckController controller) {
        // EQ gains go to 0.5 and every listed effect is switched off before listeners are told, so
        // they observe the controller already reset.
        controller.setEqLowGain(0.5f);
        controller.setEqMedGain(0.5f);
        controller.setEqHighGain(0.5f);
        controller.setLoopActive(false);
        controller.setAbsorbActive(false);
        controller.setAbsorbAutoSequenceActive(false);
        controller.setBeatGridActive(false);
        controller.setEchoActive(false);
        controller.setFlangerActive(false);
        controller.setResonatorActive(false);
        controller.setGateActive(false);
        controller.setPhaserActive(false);
        controller.setBlissActive(false);
        controller.setSchroderReverberationActive(false);
        controller.setCvTKFilterActive(false);
        controller.setDvTKFilterActive(false);
        controller.setReverseActive(false);

        // The id comes from the controller itself, so listeners match it against their own deck.
        notifyListeners(controller.getDeckIdentifier());
    }

    public void notifyListeners(int deckIdentifier) {
        synchronized (listeners) {
            for (DeckListener listener : listeners) {
                listener.onDeckReset(deckIdentifier);
            }
        }
    }

    public void showLoadError(Context context, FragmentManager fragmentManager,
                              int requestCode, ConfirmationDialogFragment.ConfirmationCallback callback) {
        ConfirmationDialogFragment dialogConfirmLoadError;
        // Builds the dialog with the load-failure title, the system OK label and the failure text;
        // the requestCode travels with it so the caller can tell which request it answers.
        dialogConfirmLoadError = ConfirmationDialogFragment.newInstance14(requestCode,
                StringResources.dialog_impossible_load_track_title, android.R.string.ok,
                context.getString(StringResources.dialog_impossible_load_track_content));
        // The callback is attached before the dialog is added, so it is in place before the dialog
        // can appear.
        dialogConfirmLoadError.setCallback(callback);
        // Adds the dialog by tag and commits the transaction, also while the deck screen is stopped
        // (a load can fail while the library is still closing).
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Added without a container view under a fixed tag, so the dialog can be found later by
        // that tag.
        transaction.add(dialogConfirmLoadError, "SoundSystemUtils.Tag.LoadError");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Called synchronously, in registration order, on the thread that runs notifyListeners.
     */
    public interface DeckListener {
        void onDeckReset(int deckId);
    }
}
