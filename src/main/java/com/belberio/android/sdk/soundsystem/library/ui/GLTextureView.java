/*
 * Renders with a GLSurfaceView-style Renderer into a TextureView. The UI thread records surface,
 * size, pause and render-mode changes in fields guarded by mLock and wakes the GL thread, which
 * snapshots them, creates an EGL context and a window surface on the view's SurfaceTexture, and
 * calls the renderer. setRenderer starts the thread once; detaching stops it and attaching again
 * restarts it. When the SurfaceTexture is destroyed, the UI thread blocks until the GL thread has
 * released its window surface.
 */
package com.belberio.android.sdk.soundsystem.library.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView's behaviour on a TextureView: a renderer driven by a dedicated GL thread that owns
 * an EGL context and a window surface made from this view's SurfaceTexture.
 * Renderer calls happen on the GL thread only.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int EGL_OPENGL_ES3_BIT = 0x40;

    /**
     * Called only on the GL thread: onSurfaceCreated after a new context, onSurfaceChanged when
     * the size changes or a new surface appears, onDrawFrame once per frame, and
     * onSurfaceDestroyed before the context goes.
     */
    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);

        void onSurfaceDestroyed(GL10 gl);
    }

    /**
     * Guards the shared fields below and is the monitor both threads wait and notify on.
     */
    private final Object mLock = new Object();
    private Renderer mRenderer;
    private GLThread mGLThread;
    private int mEGLContextClientVersion = 2;
    /**
     * When true, pausing releases only the window surface and keeps the context, so
     * onSurfaceCreated is not called again on resume.
     */
    private boolean mPreserveEGLContextOnPause;

    // State shared with the GL thread, guarded by mLock.
    private SurfaceTexture mSurfaceTexture;
    private int mWidth;
    private int mHeight;
    private boolean mSizeChanged;
    private boolean mPaused;
    /**
     * Starts true so the first frame is drawn even in RENDERMODE_WHEN_DIRTY.
     */
    private boolean mRenderRequested = true;
    private int mRenderMode = RENDERMODE_CONTINUOUSLY;

    public GLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Must be called before setRenderer.
     */
    public void setEGLContextClientVersion(int version) {
        mEGLContextClientVersion = version;
    }

    public void setPreserveEGLContextOnPause(boolean preserveOnPause) {
        mPreserveEGLContextOnPause = preserveOnPause;
    }

    /**
     * Installs the renderer and starts the GL thread; may be called only once.
     */
    public void setRenderer(Renderer renderer) {
        // Only one GL thread may drive the renderer, so a second call throws.
        if (mGLThread != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
        mRenderer = renderer;
        mGLThread = new GLThread();
        mGLThread.start();
    }

    public void setRenderMode(int renderMode) {
        synchronized (mLock) {
            mRenderMode = renderMode;
            // Wakes the GL thread so a switch to continuous mode takes effect without waiting for
            // a render request.
            mLock.notifyAll();
        }
    }

    public int getRenderMode() {
        synchronized (mLock) {
            return mRenderMode;
        }
    }

    public void requestRender() {
        synchronized (mLock) {
            mRenderRequested = true;
            mLock.notifyAll();
        }
    }

    public void onPause() {
        synchronized (mLock) {
            mPaused = true;
            mLock.notifyAll();
        }
    }

    public void onResume() {
        synchronized (mLock) {
            mPaused = false;
            // Forces a frame after resuming, since the surface, and maybe the context, must be
            // rebuilt.
            mRenderRequested = true;
            mLock.notifyAll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view detached and attached again gets a new GL thread, as GLSurfaceView does.
        if (mRenderer != null && (mGLThread == null || !mGLThread.isAlive())) {
            mGLThread = new GLThread();
            mGLThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mGLThread != null) {
            // Joins the thread, so its EGL objects are released and the renderer has heard
            // onSurfaceDestroyed before the view detaches.
            mGLThread.requestExitAndWait();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        synchronized (mLock) {
            mSurfaceTexture = surface;
            mWidth = width;
            mHeight = height;
            // Marks a size change so the next frame calls onSurfaceChanged with these dimensions.
            mSizeChanged = true;
            mLock.notifyAll();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        synchronized (mLock) {
            mWidth = width;
            mHeight = height;
            mSizeChanged = true;
            mLock.notifyAll();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceDestroyed(surface);
        // Returning true lets the TextureView release the SurfaceTexture after this returns; by
        // then surfaceDestroyed has waited for the GL thread to drop its window surface.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Frames are produced by the GL thread; a new frame needs no action here.
    }

    /**
     * Called when the SurfaceTexture goes away: the GL thread releases its window surface before
     * this returns.
     */
    public void surfaceDestroyed(SurfaceTexture surface) {
        synchronized (mLock) {
            mSurfaceTexture = null;
            mLock.notifyAll();
            // Waits until the GL thread has seen the null texture and released its surface; the
            // isAlive check ends the wait when the thread has already stopped.
            while (mGLThread != null && mGLThread.mHasSurface && mGLThread.isAlive()) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    // On interrupt the flag is restored and the method returns without waiting
                    // further.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private class GLThread extends Thread {
        private boolean mExit;
        /**
         * Written by the GL thread outside the lock in prepare and read by the UI thread, hence
         * volatile.
         */
        private volatile boolean mHasSurface;
        private EGL10 mEgl;
        private EGLDisplay mDisplay;
        private EGLConfig mConfig;
        private EGLContext mContext;
        private EGLSurface mSurface;

        GLThread() {
            setName("GLTextureView");
        }

        @Override
        public void run() {
            try {
                loop();
            } catch (InterruptedException e) {
                // Asked to stop.
            } finally {
                // Runs on every exit path, normal or interrupted, so the thread releases its
                // context and surface before ending.
                releaseContext();
                releaseSurface();
                synchronized (mLock) {
                    // Wakes a UI thread blocked in surfaceDestroyed so it can see the thread is
                    // gone.
                    mLock.notifyAll();
                }
            }
        }

        private void loop() throws InterruptedException {
            while (true) {
                SurfaceTexture texture;
                int width;
                int height;
                boolean sizeChanged;
                synchronized (mLock) {
                    while (true) {
                        // Exit is checked first, so a pending exit wins over any pending frame.
                        if (mExit) {
                            return;
                        }
                        if (mPaused || mSurfaceTexture == null) {
                            // Pausing drops the context unless it is to be preserved; a missing
                            // texture drops only the surface. The notify then lets
                            // surfaceDestroyed see mHasSurface turn false.
                            if (mPaused && !mPreserveEGLContextOnPause) {
                                releaseContext();
                            }
                            releaseSurface();
                            mLock.notifyAll();
                        } else if (mRenderRequested || mSizeChanged || mRenderMode == RENDERMODE_CONTINUOUSLY
                                || mSurface == null) {
                            // Draws when a frame was requested, the size changed, rendering is
                            // continuous, or no window surface exists yet. In
                            // RENDERMODE_WHEN_DIRTY with the flags cleared and a surface in place,
                            // the thread waits until requestRender.
                            break;
                        }
                        mLock.wait();
                    }
                    texture = mSurfaceTexture;
                    width = mWidth;
                    height = mHeight;
                    // A freshly made surface also counts as a size change, so the renderer hears
                    // the size after every surface creation.
                    sizeChanged = mSizeChanged || mSurface == null;
                    mSizeChanged = false;
                    // Flags are cleared while still under the lock, so a request arriving during
                    // the draw is kept for the next pass.
                    mRenderRequested = false;
                }
                // EGL work and drawing run outside the lock, so UI-thread calls are not held up by
                // a frame.
                GL10 gl = prepare(texture);
                if (gl == null) {
                    // Without a context or surface the thread ends, and its finally block releases
                    // whatever was made.
                    return;
                }
                if (sizeChanged) {
                    mRenderer.onSurfaceChanged(gl, width, height);
                }
                mRenderer.onDrawFrame(gl);
                mEgl.eglSwapBuffers(mDisplay, mSurface);
            }
        }

        /**
         * Makes sure a context and a window surface exist and are current; returns null when EGL
         * can't provide them.
         */
        private GL10 prepare(SurfaceTexture texture) {
            boolean newContext = false;
            if (mContext == null) {
                mEgl = (EGL10) EGLContext.getEGL();
                mDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                mEgl.eglInitialize(mDisplay, new int[2]);
                // A version of 3 or more asks for ES 3 renderable configs, otherwise ES 2.
                int renderable = mEGLContextClientVersion >= 3 ? EGL_OPENGL_ES3_BIT : EGL_OPENGL_ES2_BIT;
                int[] spec = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                        EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16,
                        EGL10.EGL_RENDERABLE_TYPE, renderable, EGL10.EGL_NONE};
                EGLConfig[] configs = new EGLConfig[1];
                int[] count = new int[1];
                // Asks for at least 8 bits per channel and 16 depth bits and keeps EGL's first
                // match; with no match prepare returns null.
                if (!mEgl.eglChooseConfig(mDisplay, spec, configs, 1, count) || count[0] == 0) {
                    return null;
                }
                mConfig = configs[0];
                int[] attributes = {EGL_CONTEXT_CLIENT_VERSION, mEGLContextClientVersion, EGL10.EGL_NONE};
                mContext = mEgl.eglCreateContext(mDisplay, mConfig, EGL10.EGL_NO_CONTEXT, attributes);
                // Reset to null so a later release does not try to destroy EGL_NO_CONTEXT.
                if (mContext == null || mContext == EGL10.EGL_NO_CONTEXT) {
                    mContext = null;
                    return null;
                }
                newContext = true;
            }
            if (mSurface == null) {
                // The window surface is made on the SurfaceTexture snapshotted under the lock.
                mSurface = mEgl.eglCreateWindowSurface(mDisplay, mConfig, texture, null);
                if (mSurface == null || mSurface == EGL10.EGL_NO_SURFACE) {
                    mSurface = null;
                    return null;
                }
                mHasSurface = true;
            }
            mEgl.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
            GL10 gl = (GL10) mContext.getGL();
            // Only a new context triggers onSurfaceCreated; a new surface on a kept context does
            // not.
            if (newContext) {
                mRenderer.onSurfaceCreated(gl, mConfig);
            }
            return gl;
        }

        private void releaseSurface() {
            if (mSurface != null) {
                // Unbinds the surface before destroying it, so no current binding is left pointing
                // at it.
                mEgl.eglMakeCurrent(mDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                mEgl.eglDestroySurface(mDisplay, mSurface);
                mSurface = null;
            }
            // Cleared even when no surface existed, so a waiter in surfaceDestroyed is released.
            mHasSurface = false;
        }

        /**
         * The renderer hears onSurfaceDestroyed when its context goes, as it heard onSurfaceCreated
         * when the context was made.
         */
        private void releaseContext() {
            if (mContext != null) {
                // Called before the surface and context are destroyed, so the renderer can still
                // free its GL objects.
                mRenderer.onSurfaceDestroyed((GL10) mContext.getGL());
                releaseSurface();
                mEgl.eglDestroyContext(mDisplay, mContext);
                // The display is terminated with the context, so prepare initializes it again next
                // time.
                mEgl.eglTerminate(mDisplay);
                mContext = null;
            }
        }

        void requestExitAndWait() {
            synchronized (mLock) {
                mExit = true;
                mLock.notifyAll();
            }
            try {
                // Waits for run's finally block, so the EGL release is complete when this returns.
                join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
