/*
 * Acts only on a permanent focus loss. Transient losses and ducking are ignored, and nothing here
 * resumes the decks when focus comes back.
 */
package app.util;

import android.media.AudioManager;

import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;

import java.util.List;

/**
 * Audio focus listener of the deck screen: when another app takes the audio focus for good, the
 * decks that are playing are paused.
 */
public class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange != AudioManager.AUDIOFOCUS_LOSS) {
            return;
        }

        // Only decks 0 and 1 are checked. A deck with no controller list is skipped, and only
        // controllers that report playing are paused.
        for (int deckId = 0; deckId < 2; deckId++) {
            List<SSDefaultDeckController> controllers = SSInterface.getInstance().getDeckControllersForId(deckId);
            if (controllers == null) {
                continue;
            }
            for (SSDefaultDeckController controller : controllers) {
                if (controller.getIsPlaying()) {
                    controller.pause();
                }
            }
        }
    }
}
