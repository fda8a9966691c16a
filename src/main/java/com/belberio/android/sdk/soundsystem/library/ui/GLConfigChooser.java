/*
 * Picks the EGL config for a GLSurfaceView by first asking EGL for every ES 2 renderable config
 * with at least 4 bits per colour, then scanning them in the order EGL returns them. Configs short
 * of the depth or stencil request are skipped; the first with exact red, green, blue and alpha
 * sizes wins, otherwise the first that passed the skip test.
 */
package com.belberio.android.sdk.soundsystem.library.ui;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an OpenGL ES 2 config with exactly the requested colour sizes and at least the requested
 * depth and stencil sizes; when none matches exactly, the first ES 2 config with enough depth and
 * stencil is taken.
 */
public class GLConfigChooser implements GLSurfaceView.EGLConfigChooser {

    /**
     * EGL10 defines no ES 2 renderable bit, so the value is declared here.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;

    protected int mRedSize;
    protected int mGreenSize;
    protected int mBlueSize;
    protected int mAlphaSize;
    protected int mDepthSize;
    protected int mStencilSize;

    /**
     * Scratch buffer reused by every attribute query.
     */
    private final int[] mValue = new int[1];

    public GLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
        mRedSize = redSize;
        mGreenSize = greenSize;
        mBlueSize = blueSize;
        mAlphaSize = alphaSize;
        mDepthSize = depthSize;
        mStencilSize = stencilSize;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] configSpec = {
                EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };
        int[] numConfig = new int[1];
        // With a null array this call only counts the matches, so the array can be sized before
        // the second call fills it.
        egl.eglChooseConfig(display, configSpec, null, 0, numConfig);
        if (numConfig[0] <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }
        EGLConfig[] configs = new EGLConfig[numConfig[0]];
        egl.eglChooseConfig(display, configSpec, configs, numConfig[0], numConfig);

        EGLConfig fallback = null;
        for (EGLConfig config : configs) {
            if (attribute(egl, display, config, EGL10.EGL_DEPTH_SIZE) < mDepthSize
                    || attribute(egl, display, config, EGL10.EGL_STENCIL_SIZE) < mStencilSize) {
                continue;
            }
            if (attribute(egl, display, config, EGL10.EGL_RED_SIZE) == mRedSize
                    && attribute(egl, display, config, EGL10.EGL_GREEN_SIZE) == mGreenSize
                    && attribute(egl, display, config, EGL10.EGL_BLUE_SIZE) == mBlueSize
                    && attribute(egl, display, config, EGL10.EGL_ALPHA_SIZE) == mAlphaSize) {
                // For a request of 8,8,8,8 with depth 16: a 565 config with depth 16 becomes the
                // fallback, an 8888 with depth 0 is skipped, and an 8888 with depth 24 is
                // returned.
                return config;
            }
            if (fallback == null) {
                fallback = config;
            }
        }
        // Null when every config fell short on depth or stencil.
        return fallback;
    }

    private int attribute(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
        // A failed query reads as 0, which fails any depth or stencil request above 0.
        return egl.eglGetConfigAttrib(display, config, attribute, mValue) ? mValue[0] : 0;
    }
}
