package com.belberio.android.sdk.soundsystem.standin;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stands for the window surface and the GL thread behind the GL vinyl and spectrum views under
 * Robolectric: once the view is laid out, its renderer is told the surface was created and sized
 * (on the main thread, with a GL that does nothing), as the GL thread would; frames are not drawn.
 * The holder hands out a Surface that was never created (isValid() false), where Robolectric's own
 * holder hands out null, so the views keep what they are given.
 */
@Implements(GLSurfaceView.class)
public class ShadowGlSurface extends ShadowGLSurfaceView {
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, (proxy, method, args) -> null);
    @RealObject private GLSurfaceView view;
    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY, width, height;
    private boolean created, listening;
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

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        // A second call here just replaces the renderer, where Android's GLSurfaceView throws
        // IllegalStateException once a renderer has been set.
        this.renderer = renderer;
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        // Any value is kept at any time, where Android's GLSurfaceView needs setRenderer first and
        // throws IllegalArgumentException for an unknown mode.
        this.renderMode = renderMode;
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected void requestRender() {
        // No frame is drawn.
    }

    /** The surface follows the view's size from its first layout on. */
    @Implementation
    @Override
    protected void onAttachedToWindow() {
        if (listening) return;
        listening = true;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getWidth() == 0 || view.getHeight() == 0) return;
                if (!created) view.surfaceCreated(holder);
                if (view.getWidth() != width || view.getHeight() != height) {
                    view.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                }
            }
        });
    }

    @Implementation
    protected void onDetachedFromWindow() {
        if (created) view.surfaceDestroyed(holder);
    }

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
        created = true;
        // The EGLConfig handed over is null here, where Android passes the one its GL thread
        // chose.
        if (renderer != null) renderer.onSurfaceCreated(GL, null);
    }

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        width = w;
        height = h;
        if (renderer != null) renderer.onSurfaceChanged(GL, w, h);
    }

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {
        created = false;
        width = height = 0;
    }
}
