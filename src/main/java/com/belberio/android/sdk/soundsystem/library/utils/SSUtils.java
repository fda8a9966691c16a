package com.belberio.android.sdk.soundsystem.library.utils;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.jniInterface.JNISoundSystemInterface;

import java.util.Arrays;

/**
 * Static helpers that pass a deck's identifier to the native sound system.
 */
public class SSUtils {

    /*--- Get ---*/
    /**
     * ENG : Compute, smooth to the closest beat quarter from current position, and get it
     * @param beatPos : position to start from
     * @param deckController : deck to target (deck A or deck B)
     * @return closest beat quarter to beatPos
     */
    public static float getClosestBeatQuarterFromPosition(float beatPos, SSDeckController deckController) {
        return JNISoundSystemInterface.getClosestBeatQuarterFromPosition(beatPos,
                deckController.getDeckIdentifier());
    }

    /**
     * ENG : Compute, and get multiple
     * @param deckController : deck to target (deck A or deck B)
     * @return multiple value from the current loop in adavnced mode
     */
    public static float getLoopBpmMultipleForDeck(SSDeckController deckController) {
        return JNISoundSystemInterface.getLoopBpmMultipleForDeck(deckController.getDeckIdentifier());
    }

    /*-- Matrix --*/

    /**
     * ENG : Compute UI matrix (4x4 grid) to raw beat grid vector (16 values)
     * @param rawBeatGrid UI matrix (bool matrix 4x4)
     * @return same grid as vector formatted for Core Audio
     */
    public static int[] getRealBeatGridVectorFromUIMatrice4x4Result(boolean[][] rawBeatGrid) {
        // Each set cell (i, j) fills the four slots starting at j*4 with row i, for example (2, 1)
        // writes 2 into slots 4 to 7.
        int uiBeatGridMatrix[] = new int[16];
        Arrays.fill(uiBeatGridMatrix, -1);

        // Every slot starts at -1, so an empty column stays unset,
        // and if several rows are set the last one wins.
        for(int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                if(rawBeatGrid[i][j]) {
                    uiBeatGridMatrix[j*4 + 0] = i;
                    uiBeatGridMatrix[j*4 + 1] = i;
                    uiBeatGridMatrix[j*4 + 2] = i;
                    uiBeatGridMatrix[j*4 + 3] = i;
                }
            }
        }

        return uiBeatGridMatrix;
    }

    /**
     * ENG : Compute UI matrix (4x16 grid) to raw beat grid vector (16 values)
     * @param rawBeatGrid UI matrix (bool matrix 4x16)
     * @return same grid as vector formatted for Core Audio
     */
    public static int[] getRealBeatGridVectorFromUIMatrice4x16Result(boolean[][] rawBeatGrid) {
        // Each column j holds one row index; an unset column stays -1.
        int uiBeatGridMatrix[] = new int[16];
        Arrays.fill(uiBeatGridMatrix, -1);

        for(int i = 0; i < 4; i++) {
            for (int j = 0; j < 16; j++) {
                if(rawBeatGrid[i][j]) {
                    uiBeatGridMatrix[j] = i;
                }
            }
        }

        return uiBeatGridMatrix;
    }

    /**
     * ENG : Compute raw beat grid vector, to UI matrix (4x4 grid)
     * @param rawBeatGrid raw vector containing Core Audio value (16 values)
     * @return uiBeatgrid same grid formatted for ui (bool matrix 4x4)
     */
    public static boolean[][] getUiMatrice4x4FromRealBeatgridVectorResult(int[] rawBeatGrid) {
        boolean uiBeatGridMatrix[][] = new boolean[4][4];
        // Only every fourth slot is read, matching the blocks of four written by the 4x4 encoder.
        for (int i = 0; i < 16; i=i+4) {
            // invert the line and the column in the beatGrid matrix
            if (rawBeatGrid[i] >= 0) {
                uiBeatGridMatrix[rawBeatGrid[i]][i/4] = true;
            }
        }

        return uiBeatGridMatrix;
    }

    /**
     * ENG : Compute raw beat grid vector, to UI matrix (4x16 grid)
     * @param rawBeatGrid raw vector containing Core Audio value (16 values)
     * @return uiBeatgrid same grid formatted for ui (bool matrix 4x16)
     */
    public static boolean[][] getUiMatrice4x16FromRealBeatgridVectorResult(int[] rawBeatGrid) {
        boolean uiBeatGridMatrix[][] = new boolean[4][16];
        // Same rule as the 4x4 version, but all 16 slots map to their own column.
        for (int i = 0; i < 16; i++) {
            // invert the line and the column in the beatGrid matrix
            if (rawBeatGrid[i] >= 0) {
                uiBeatGridMatrix[rawBeatGrid[i]][i] = true;
            }
        }

        return uiBeatGridMatrix;
    }

    /*--- SetActivate ---*/
    /**
     * Set in advanced mode scaled cue and beatgrid Loop with multiple factor
     * @param multiple : multiple factor value
     * @param deckController : deck to target (deck A or deck B)
     */
    public static void setLoopBPMScaledWithBpmMultipleForDeck(float multiple, SSDeckController deckController) {
        // The deck is identified only by getDeckIdentifier; deckController must not be null.
        JNISoundSystemInterface.setLoopBPMScaledWithBpmMultipleForDeck(multiple,
                deckController.getDeckIdentifier());
    }

    /**
     * Set in advanced mode scaled cue and beatgrid RollOut with multiple factor
     * @param multiple : multiple factor value
     * @param deckController : deck to target (deck A or deck B)
     */
    public static void setRollOutBPMScaledWithBpmMultipleForDeck(float multiple, SSDeckController deckController) {
        JNISoundSystemInterface.setRollOutBPMScaledWithBpmMultipleForDeck(multiple,
                deckController.getDeckIdentifier());
    }

    /**
     * Activate in advanced mode scaled cue and beatgrid Loop with multiple factor
     * @param multiple : multiple factor value
     * @param deckController : deck to target (deck A or deck B)
     */
    public static void activateLoopBPMScaledWithBpmMultipleForDeck(float multiple, SSDeckController deckController) {
        JNISoundSystemInterface.activateLoopBPMScaledWithBpmMultipleForDeck(multiple,
                deckController.getDeckIdentifier());
    }

    /**
     * Activate in advanced mode scaled cue and beatgrid Roll with multiple factor
     * @param multiple : multiple factor value
     * @param deckController : deck to target (deck A or deck B)
     */
    public static void activateRollBPMScaledWithBpmMultipleForDeck(float multiple, SSDeckController deckController) {
        JNISoundSystemInterface.activateRollBPMScaledWithBpmMultipleForDeck(multiple,
                deckController.getDeckIdentifier());
    }

    /**
     * ENG : Compute, and set out Advanced mode for loop scaled
     * @param deckController : deck to target (deck A or deck B)
     */
    public static void setLoopOutBPMScaledForDeck(SSDeckController deckController) {
        JNISoundSystemInterface.setLoopOutBPMScaledForDeck(deckController.getDeckIdentifier());
    }
}
