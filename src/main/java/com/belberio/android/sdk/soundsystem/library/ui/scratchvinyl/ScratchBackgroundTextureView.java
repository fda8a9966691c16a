/*
 * Hosts a GL texture view that draws only the scratch background element, asking for an OpenGL ES
 * 3 or 2 context depending on the version the device reports. initWithDeckId stores the resource
 * ids and offset, builds the BackgroundElement, and only then installs the inner renderer. That
 * renderer forwards surface creation, resize and drawing to the element on the GL thread. Until
 * initWithDeckId runs, no renderer is set and nothing is drawn.
 */
package com.belberio.android.sdk.soundsystem.library.ui.scratchvinyl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import androidx.annotation.IntDef;
import android.util.AttributeSet;

import com.belberio.android.sdk.soundsystem.library.ui.GLTextureView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ScratchBackgroundTextureView extends GLTextureView {

    private static final String TAG = "ScratchVinylTextureView";

    private static final int INVALID_RENDERER_ID = -1;

    public static final int MODE_TABLET = 2;
    public static final int MODE_SMARTPHONE = 1;

    /**
     * Source-retained IntDef: lint checks that annotated ints are one of these two modes, but
     * nothing is enforced at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MODE_TABLET, MODE_SMARTPHONE})
    public @interface ScratchVinylMode {
    }

    private int mMode = MODE_TABLET;
    private VinylRenderer mVinylRenderer = null;

    private byte mNativeRendererId = INVALID_RENDERER_ID;
    private int mDeckId = INVALID_RENDERER_ID;

    protected int mBackgroundResourceId;
    private int mBackgroundPKMResourceId;

    private Context mContext;

    private float mLeftOffset;

    private BackgroundElement mBackgroundElement;

    public ScratchBackgroundTextureView(final Context context) {
        super(context);
        mContext = context;

        ActivityManager activityManager = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Any version string containing the character 3, such as "3.2", selects an ES 3 context;
        // "2.0" selects ES 2.
        if (activityManager.getDeviceConfigurationInfo().getGlEsVersion().contains("3")) {
            setEGLContextClientVersion(3);
        } else {
            setEGLContextClientVersion(2);
        }
    }

    public void initWithDeckId(int deckId, float leftOffset, int backgroundResourceId, int backgroundPKMResourceId) {

        mDeckId = deckId;


        mBackgroundResourceId = backgroundResourceId;
        mBackgroundPKMResourceId = backgroundPKMResourceId;


        if (mMode == MODE_SMARTPHONE) {
            mLeftOffset = leftOffset;
        } else if (mMode == MODE_TABLET) {
            mLeftOffset = leftOffset;
        }

        // mContext is set by both constructors.
        mBackgroundElement = new BackgroundElement(mContext, mBackgroundResourceId, mBackgroundPKMResourceId, mMode, mLeftOffset, 3);

        // The element is created before setRenderer because every renderer callback dereferences
        // it.
        mVinylRenderer = new VinylRenderer();
        setRenderer(mVinylRenderer);
        setRenderMode(0);
    }

    /**
     * Pause and resume only delegate to GLTextureView.
     */
    @Override
    public void onPause() {
            super.onPause();


    }

    private class VinylRenderer implements Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // All-zero RGBA clears uncovered pixels to fully transparent black.
            gl.glClearColor(0f, 0f, 0f, 0f);

            mBackgroundElement.onSurfaceCreated();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // The viewport is reset to the full surface after the element has handled the new
            // size.
            mBackgroundElement.onSurfaceChanged(width, height);

            gl.glViewport(0, 0, width, height);

        }

        @Override
        public void onSurfaceDestroyed(GL10 gl) {
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT); // On efface le buffer de couleur

            mBackgroundElement.render();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public ScratchBackgroundTextureView(Context context, AttributeSet av) {
        super(context, av);
        mContext = context;


        // Only this constructor asks to keep the EGL context across pauses; the one-argument
        // constructor leaves the default.
        setPreserveEGLContextOnPause(true);


        ActivityManager activityManager = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();


            if (configurationInfo.getGlEsVersion().contains("3")) {
                setEGLContextClientVersion(3);
            } else {
                setEGLContextClientVersion(2);
            }
    }
}
