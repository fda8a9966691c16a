package com.belberio.android.sdk.soundsystem.standin;

import android.view.Surface;
import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Stands for the window surface behind the GL vinyl and spectrum views under Robolectric: the
 * holder hands out a Surface that was never created (isValid() false, as before the window shows
 * it), where Robolectric's own holder hands out null. The views then keep what they are given and
 * draw nothing, as the native renderers are never initialised.
 */
@Implements(GLSurfaceView.class)
public class ShadowGlSurface extends ShadowGLSurfaceView {
    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        private final Surface surface = new Surface();

        @Override
        public Surface getSurface() {
            return surface;
        }
    };

    @Implementation
    @Override
    protected FakeSurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }
}
