package com.renvoza.edjingscratch.ui;

import com.belberio.android.sdk.soundsystem.library.ui.GoogleConfigChooser;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an EGL config from fixed raw attributes plus the color, depth and stencil sizes given to
 * the constructor.
 */
public class EglConfigChooser extends GoogleConfigChooser {

    /**
     * EGL config chooser.
     * @param redSize red depth of the config
     * @param greenSize green depth of the config
     * @param blueSize blue depth of the config
     * @param alphaSize alpha depth of the config
     * @param depthSize depth size of the config
     * @param stencilSize stencil size of the config
     */
    public EglConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize,
                            int depthSize, int stencilSize) {
        super(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize);
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // Raw EGL attribute/value pairs, terminated by EGL_NONE (12344).
        int[] attributes = {
                12329, 0,
                12352, 4,
                12351, 12430,
                12324, mRedSize,
                12323, mGreenSize,
                12322, mBlueSize,
                12325, mDepthSize,
                12326, mStencilSize,
                12338, 1,
                12337, 4,
                12344
        };

        EGLConfig[] configs = new EGLConfig[1];
        final int[] numConfigs = new int[1];

        // At most one matching config is requested.
        egl.eglChooseConfig(display, attributes, configs, 1, numConfigs);

        // Returns null when nothing matches, so callers must handle the absence of a config.
        return numConfigs[0] == 0 ? null : configs[0];
    }
}
