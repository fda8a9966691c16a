package com.belberio.android.sdk.soundsystem.standin;

import com.belberio.android.sdk.soundsystem.library.ui.JNISpectrumInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands for libspectrum, the GL waveform renderers: each init hands out a free id (the first
 * arguments are deck ids), destroy frees it, modes and deck ids are kept, drawing draws nothing.
 * Automix (Dranera) transitions are reported to JNISpectrumInterface's listener.
 */
@Implements(JNISpectrumInterface.class)
public class ShadowJNISpectrumInterface {
    static final int TRANSITION_RUNNING = 3, TRANSITION_DONE = 5;

    /** Renderer id to {deck, other deck, mode}. */
    static final Map<Byte, int[]> renderers = new HashMap<>();

    @Resetter
    public static synchronized void reset() {
        renderers.clear();
    }

    static synchronized byte create(int deck, int otherDeck) {
        byte id = 0;
        while (renderers.containsKey(id)) id++;
        renderers.put(id, new int[]{deck, otherDeck, 1});
        return id;
    }

    static synchronized int[] renderer(byte id) {
        int[] r = renderers.get(id);
        return r != null ? r : new int[]{-1, -1, 1};
    }

    static synchronized void destroy(byte id) {
        renderers.remove(id);
    }

    @Implementation protected static byte initNewDraneraSpectrumRenderer(int master, int slave, int width) { return create(master, slave); }
    @Implementation protected static byte initNewVinylRenderer(int deck, float a, int b, float c, float e, float f, float g) { return create(deck, -1); }
    @Implementation protected static byte initNewDualLittleSpectrumRenderer(int top, int bottom, int width, int mode) { return create(top, bottom); }
    @Implementation protected static byte initNewZoomableSpectrumRenderer(int deck, float a, int width, float b) { return create(deck, -1); }
    @Implementation protected static byte initNewDualLargeSpectrumRenderer(int top, int bottom, float a, int width, int mode) { return create(top, bottom); }
    @Implementation protected static byte initNewLargeTimeSpectrumRenderer(int deck, float a, int width, float b) { return create(deck, -1); }
    @Implementation protected static byte initNewLittleTimeSpectrumRenderer(int deck, int width, int mode) { return create(deck, -1); }
    @Implementation protected static byte initNewBpmEditSpectrumRenderer(int deck, int width) { return create(deck, -1); }
    @Implementation protected static void destroyDraneraSpectrumRenderer(byte id) { destroy(id); }
    @Implementation protected static void destroyVinylRenderer(byte id) { destroy(id); }
    @Implementation protected static void destroyDualLittleSpectrumRenderer(byte id) { destroy(id); }
    @Implementation protected static void destroyZoomableSpectrumRenderer(byte id) { destroy(id); }
    @Implementation protected static void destroyDualLargeSpectrumRenderer(byte id) { destroy(id); }
    @Implementation protected static void destroyLargeTimeSpectrumRenderer(byte id) { destroy(id); }
    @Implementation protected static void destroyLittleTimeSpectrumRenderer(byte id) { destroy(id); }
    @Implementation protected static void destroyBpmEditSpectrumRenderer(byte id) { destroy(id); }
    @Implementation protected static void setVinylDeckId(byte id, int deck) { renderer(id)[0] = deck; }
    @Implementation protected static void setLargeTimeSpectrumDeckId(byte id, int deck) { renderer(id)[0] = deck; }
    @Implementation protected static void setLargeSpectrumMode(byte id, int mode) { renderer(id)[2] = mode; }
    @Implementation protected static int getLargeSpectrumMode(byte id) { return renderer(id)[2]; }
    @Implementation protected static void setZoomableSpectrumMode(byte id, int mode) { renderer(id)[2] = mode; }
    @Implementation protected static int getZoomableSpectrumMode(byte id) { return renderer(id)[2]; }

    @Implementation
    protected static int getCurrentDraneraSpectrumMasterDeckId(byte id) {
        return renderer(id)[0];
    }

    /** The pressed freeze cue of the renderer's deck, -1 when none. */
    @Implementation
    protected static int getIndexOfCueFreeze(byte id, float position) {
        int deck = renderer(id)[0];
        if (deck < 0) return -1;
        int pressed = ShadowJNISoundSystemInterface.decks[deck].pressedCue;
        return pressed >= ShadowSSConstantsInterface.FREEZE_MIN && pressed <= ShadowSSConstantsInterface.FREEZE_MAX ? pressed : -1;
    }

    @Implementation
    protected static double getFreezePosition(byte id) {
        int deck = renderer(id)[0];
        return deck < 0 ? 0 : ShadowJNISoundSystemInterface.getProjectionReadPosition(deck);
    }

    @Implementation
    protected static void onDraneraSpectrumTransitionStarted(byte id, int audioIndex) {
        int[] r = renderer(id);
        JNISpectrumInterface.onDraneraSpectrumMasterDeckTransitionStateChanged(r[0], TRANSITION_RUNNING);
        JNISpectrumInterface.onDraneraSpectrumSlaveDeckTransitionStateChanged(r[1], TRANSITION_RUNNING);
    }

    /** The transition is over: the slave deck becomes the master. */
    @Implementation
    protected static void onDraneraSpectrumTransitionEnd(byte id, int audioIndex) {
        int[] r = renderer(id);
        JNISpectrumInterface.onDraneraSpectrumMasterDeckTransitionStateChanged(r[0], TRANSITION_DONE);
        JNISpectrumInterface.onDraneraSpectrumSlaveDeckTransitionStateChanged(r[1], TRANSITION_DONE);
        int master = r[0];
        r[0] = r[1];
        r[1] = master;
        JNISpectrumInterface.onDraneraSpectrumHierarchySwapped(r[0], r[1]);
    }
}
