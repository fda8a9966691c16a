/*
 * Draws a turntable-style vinyl with OpenGL ES 2.0 and turns touches on the disc into scratch
 * angles for a deck controller. The attribute constructor reads colors, timing and cue colors from
 * styled attributes. initWithDeckId must then be called: it builds the drawable elements, looks up
 * the deck controller and installs the renderer, which is the only place setRenderer runs. On the
 * GL thread, VinylRenderer creates each element's GL resources, then a native spectrum renderer
 * whose id gates drawing and the color setters, and on each size change it computes the radius
 * used for hit-testing. Touch down inside the ring stops inertia and starts a scratch, moves send
 * angles, and up or cancel re-enables inertia.
 */
package com.belberio.android.sdk.soundsystem.library.ui.scratchvinyl;


import com.belberio.apps.renvoza.scratch.R;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import app.theme.CueColors;

import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.event.SSCurrentTimeOnTrackListener;
import com.belberio.android.sdk.soundsystem.library.ui.JNISpectrumInterface;
import com.belberio.android.sdk.soundsystem.library.ui.vinyl.SSVinylView;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemVinylMode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ScratchVinylGlSurfaceView extends GLSurfaceView implements View.OnTouchListener, SSVinylView.SSVinylViewListener
{
    /**
     * Source-retained marker for mode parameters and getMode; it is dropped at compile time, and
     * the values the code branches on are MODE_SMARTPHONE and MODE_TABLET.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScratchVinylMode {
    }

    /**
     * Texture unit slots handed to the elements in initWithDeckId; each element created there
     * receives a different slot.
     */
    public static final int SLOT_0 = 0;
    public static final int SLOT_1 = 1;
    public static final int SLOT_2 = 2;
    public static final int SLOT_3 = 3;
    public static final int SLOT_4 = 4;
    public static final int SLOT_5 = 5;
    public static final int SLOT_6 = 6;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TextureUnitSlot {
    }

    public final static int MODE_SMARTPHONE = 1;
    public final static int MODE_TABLET = 2;
    /**
     * Marks that no native renderer exists yet; -1 fits in the byte field mNativeRendererId, so
     * the comparisons against it hold.
     */
    private static final int INVALID_RENDERER_ID = -1;
    /**
     * Fallbacks for the displaySecondes and displayBeats attributes, both passed to the native
     * renderer when it is created; 1f / 1.1f is about 0.909.
     */
    private static float DEFAULT_SECONDE_TO_DISPLAY = 1f / 1.1f;
    private static float DEFAULT_BEAT_TO_DISPLAY = 4f;
    /**
     * Lock held while the native renderer is created and its colors are set.
     */
    final private static Object sSurfaceCreatedLock = new Object();
    /**
     * All three are passed to the native renderer at creation; TEX_Y0 / TEX_H also scales the
     * inner hit radius in smartphone mode, e.g. a width of 720 gives 255 / 1024 * 720 ≈ 179.3,
     * truncated to 179.
     */
    private static final float TEX_H = 1024;
    private static final float TEX_Y0 = 255;
    private static final float TEX_Y1 = 448;
    private static final String TAG = "ScratchVinylTextureView";
    private static float RAD_TO_DEG_RATIO = (float) (180f / Math.PI);
    /**
     * Computed lazily by isInsideVinyl on the first touch down and kept afterwards; coordToAngle
     * reads it, so an angle is only taken after a down event has set it.
     */
    protected PointF mCentre = null;
    /**
     * Set by a down event inside the ring and cleared by up or cancel; move events are ignored
     * while it is false.
     */
    protected boolean mIsStartTouchScratch = false;
    private boolean isNexus9 = false;
    private Context mContext = null;
    private VinylRenderer mVinylRenderer = null;
    /**
     * Written on the GL thread in onSurfaceCreatedMethod, read there by the draw and size
     * callbacks and on the caller's thread by the color setters.
     */
    private byte mNativeRendererId = INVALID_RENDERER_ID;
    private Handler _uiHandler = new Handler(Looper.getMainLooper());

    private float mDisplaySeconde = 0;
    private float mDisplayBeats = 0;

    private SSCurrentTimeOnTrackListener mCurrentTimeOnTrackListener = null;
    private int mDeckId = -1;
    /**
     * Every calculation below multiplies it by the width (centre, radius and the offset sent to
     * the native renderer), so it acts as a fraction of the width.
     */
    private float mLeftOffset;
    private int mMode = MODE_TABLET;
    /**
     * Color defaults in ARGB; the constructor and initWithDeckId overwrite the frequency and
     * background ones, while loop, roll and marker colors change through their setters or
     * initWithDeckId.
     */
    private int mLowFreqColor = 0xff37383c;
    private int mMedFreqColor = 0xfffaa644;
    private int mHighFreqColor = 0xfffa9144;
    private int mBackgroundColor = 0xff18181b;
    private int mLoopBorderColor = 0xfffd9c55;
    private int mLoopRectColor = 0x4dfd9c55;
    private int mRollColor = 0x59ffffff;
    private int mMarkerColorDeckA = 0xfffea25f;
    private int mMarkerColorDeckB = 0xffffffff;

    /**
     * Number of cues the native renderer is told to show, sent in onSurfaceChanged; the attribute
     * defaults to 4.
     */
    private int mNbVisibleCues;
    /**
     * Built from a typed array in the constructor and handed to VinylRenderer, which sends one
     * entry per index to the native renderer.
     */
    private ColorGL[] mCueColors;
    /**
     * Index 0 is low, 1 mid, 2 high and 3 background; initWithDeckId writes into this existing
     * array, so it relies on the attribute constructor having created it.
     */
    private ColorGL[] mFreqColors;
    /**
     * RGBA floats in 0..1, passed to MarkerElement.
     */
    private float[] mMarkerDeckA;
    private float[] mMarkerDeckB;
    /**
     * Cover and centre elements are created only in tablet mode and stay null otherwise; every use
     * of them below sits behind a tablet-mode check.
     */
    private BackgroundElement mBackgroundElement;
    private GrainyElement mGrainyElement;
    private CoverElement mCoverAElement;
    private CoverElement mCoverBElement;
    private CenterElement mCenterElement;
    private MarkerElement mMarkerElement;

    /**
     * First controller registered for mDeckId; scratch, inertia and factor calls all go through
     * it.
     */
    private SSDefaultDeckController mSSDeckController = null;

    /**
     * Set in onSurfaceChanged; while it is still 0, isInsideVinyl rejects every point because d <
     * 0 is never true.
     */
    private float mRadius;
    private int mBackgroundResourceId;
    private int mCenterResourceId;
    private int mGrainResourceId;
    private int mFlaresdResourceId;
    private int mCoverAResourceId;
    private int mCoverBResourceId;
    private int mBackgroundPKMResourceId;

    /**
     * Only calls super: mContext stays null, no attributes are read and the color arrays are not
     * allocated.
     */
    public ScratchVinylGlSurfaceView(Context context)
    {
        super(context);
    }

    /**
     * Reads appearance from the VinylGlSurfaceView styleable, converts colors to GL form, then
     * configures the EGL context and touch routing; initWithDeckId must still be called before the
     * view renders.
     */
    public ScratchVinylGlSurfaceView(Context context, AttributeSet attrs) throws Exception
    {
        super(context, attrs);
        mContext = context;
        // The TypedArray must be recycled, which the finally block does even when parsing below
        // throws.
        TypedArray ta = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.VinylGlSurfaceView, 0, 0);
        try
        {
            // -1 means no deck until initWithDeckId or setDeckId supplies one.
            mDeckId = ta.getInteger(R.styleable.VinylGlSurfaceView_deckId, -1);

            mDisplaySeconde = ta.getFloat(R.styleable.VinylGlSurfaceView_displaySecondes,
                    DEFAULT_SECONDE_TO_DISPLAY);
            mDisplayBeats = ta.getFloat(R.styleable.VinylGlSurfaceView_displayBeats,
                    DEFAULT_BEAT_TO_DISPLAY);
            // getDimension returns a pixel value scaled by display metrics.
            mLeftOffset = ta.getDimension(R.styleable.VinylGlSurfaceView_leftOffset, 0);

            mMarkerColorDeckA = ta.getColor(R.styleable.VinylGlSurfaceView_markerDeckA, getResources().getColor(
                    R.color.soundsystem_vinyl_marker_deck_a));
            mMarkerColorDeckB = ta.getColor(R.styleable.VinylGlSurfaceView_markerDeckB, getResources().getColor(
                    R.color.soundsystem_vinyl_marker_deck_b));


            mLowFreqColor = ta.getColor(R.styleable.VinylGlSurfaceView_vinylSpectrumLowFrequencyColor, getResources().getColor(
                    R.color.soundsystem_large_spectrum_freq_low_orange));

            mMedFreqColor = ta.getColor(R.styleable.VinylGlSurfaceView_vinylSpectrumMedFrequencyColor, getResources().getColor(
                    R.color.soundsystem_large_spectrum_freq_med_orange));

            mHighFreqColor = ta.getColor(R.styleable.VinylGlSurfaceView_vinylSpectrumHighFrequencyColor, getResources().getColor(
                    R.color.soundsystem_large_spectrum_freq_high_orange));

            mBackgroundColor = ta.getColor(R.styleable.VinylGlSurfaceView_vinylSpectrumBackgroundColor, getResources().getColor(
                    R.color.soundsystem_large_spectrum_background_color));

            mNbVisibleCues = ta.getInt(R.styleable.VinylGlSurfaceView_nbVisibleCues, 4);

            mFreqColors = new ColorGL[4];
            mFreqColors[0] = makeColor(mLowFreqColor);
            mFreqColors[1] = makeColor(mMedFreqColor);
            mFreqColors[2] = makeColor(mHighFreqColor);
            mFreqColors[3] = makeColor(mBackgroundColor);

            mMarkerDeckA = makeColorArray(mMarkerColorDeckA);
            mMarkerDeckB = makeColorArray(mMarkerColorDeckB);

            // The attribute holds an array resource reference; when it is absent, the default
            // array id is turned into its decimal string so both cases take the same parsing path.
            String cueColors = ta.getString(R.styleable.VinylGlSurfaceView_cueColors);
            if(cueColors == null) {
                cueColors = String.valueOf(CueColors.soundSystemDefaultCueColors);
            }

            // Stripping "@" leaves the bare decimal id; any other text makes parseInt throw
            // NumberFormatException, which leaves the constructor after ta is recycled.
            cueColors = cueColors.replaceAll("@", "");
            TypedArray typedArrayColor = context.getResources().obtainTypedArray(Integer.parseInt(cueColors));
            mCueColors = new ColorGL[typedArrayColor.length()];

            for (int ii = 0; ii < typedArrayColor.length(); ii++) {
                // Each entry is read as an ARGB int; a missing entry falls back to the default cue
                // color.
                mCueColors[ii] = makeColor(typedArrayColor.getInt(ii, getResources().getColor(R.color.soundsystem_cue_default_1)));
            }

            // The array of cue colors is released here; its colors were already copied into
            // ColorGL objects.
            typedArrayColor.recycle();

        }
        finally
        {
            ta.recycle();
        }

        // Asks GLSurfaceView to keep the EGL context, and the textures in it, across onPause;
        // whether it survives still depends on the device.
        setPreserveEGLContextOnPause(true);
        ActivityManager am = (ActivityManager) mContext.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        am.getDeviceConfigurationInfo();
        // Requests a GLES 2.0 context; GLSurfaceView requires this before setRenderer, which runs
        // later in initWithDeckId.
        setEGLContextClientVersion(2);
        setOnTouchListener(this);
    }

    /**
     * Normalises the offset from the centre and takes acos of its x part, giving 0..π; when ny < 0
     * it mirrors to 2π − angle, so results cover [0, 2π). Screen y grows downward: a point right
     * of the centre gives 0, below gives π/2, above gives 3π/2. A point exactly on the centre
     * gives mag 0 and a NaN angle.
     */
    private float coordToAngle(float x, float y)
    {
        float cx = x - mCentre.x;
        float cy = y - mCentre.y;
        float mag = (float) Math.sqrt(cx * cx + cy * cy);
        float nx = cx / mag;
        float ny = cy / mag;
        float rad_angle = (float) Math.acos(nx);

        if (ny < 0)
        {
            rad_angle = 2 * (float) Math.PI - rad_angle;
        }
        return rad_angle;
    }

    /**
     * Hit test for the ring between rMin and mRadius around the centre. In tablet mode the centre
     * sits on the right edge at mid-height; in smartphone mode it is pushed further right by
     * mLeftOffset widths, e.g. width 400 and offset 0.5 put it at x = 600. With width 720 in
     * smartphone mode, rMin is 179 and rMax 720, so a point 500 px away counts as inside; both
     * bounds are strict.
     */
    private boolean isInsideVinyl(float x, float y)
    {
        // The centre is fixed from the size and mode at the first call, so later size or mode
        // changes do not move it.
        if (mCentre == null)
        {
            mCentre = new PointF();
            if (mMode == MODE_TABLET)
            {
                mCentre.x = getMeasuredWidth();
                mCentre.y = getMeasuredHeight() / 2f;
            }
            else
            {
                mCentre.x = getMeasuredWidth() + mLeftOffset * getMeasuredWidth();
                mCentre.y = getMeasuredHeight() / 2f;
            }
        }

        float cx = x - mCentre.x;
        float cy = y - mCentre.y;
        // Truncated to int, so the outer bound loses any fractional pixel.
        int rMax = (int) mRadius;
        int rMin = mMode == MODE_SMARTPHONE ? (int) (TEX_Y0 / TEX_H * getMeasuredWidth()) : 0;
        float d = cx * cx + cy * cy;
        return d < rMax * rMax && d > rMin * rMin;
    }

    /**
     * Scales each 0..255 channel to 0..1, e.g. 0x80 gives 128 / 255 ≈ 0.502.
     */
    private ColorGL makeColor(int color)
    {
        float red = Color.red(color) / 255f;
        float green = Color.green(color) / 255f;
        float blue = Color.blue(color) / 255f;
        float alpha = Color.alpha(color) / 255f;
        return new ColorGL(red, green, blue, alpha);
    }

    /**
     * Same conversion as makeColor but as an RGBA float array, the form MarkerElement takes.
     */
    private float[] makeColorArray(int color)
    {
        float red = Color.red(color) / 255f;
        float green = Color.green(color) / 255f;
        float blue = Color.blue(color) / 255f;
        float alpha = Color.alpha(color) / 255f;
        return new float[]{red, green, blue, alpha};
    }

    /**
     * Clears the scratch flag first so further moves are ignored, then lets the controller's
     * inertia take over the disc.
     */
    private void onTouchEnd()
    {
        mIsStartTouchScratch = false;
        startScratchInertia();
    }

    private void onTouchMove(float x, float y)
    {
        float angle = coordToAngle(x, y);
        mSSDeckController.setScratchAngle(angle);
    }

    /**
     * Inertia is stopped before the start angle is set, and the flag is raised last so moves only
     * reach the controller once a scratch has started.
     */
    private void onTouchStart(float x, float y)
    {
        stopScratchInertia();
        float angle = coordToAngle(x, y);
        mSSDeckController.setScratchStart(angle);
        mIsStartTouchScratch = true;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    @Override
    public void onPause()
    {
        super.onPause();

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Only the first pointer's coordinates are used. Returning false for a down outside the ring
     * leaves the gesture to the view's own handling.
     */
    @Override
    public boolean onTouch(final View v, final MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();

        // getAction keeps the pointer index bits, so secondary-pointer events match none of these
        // cases and return false.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                boolean vinylTouched = isInsideVinyl(x, y);
                if (vinylTouched)
                {
                    onTouchStart(x, y);
                }
                return vinylTouched;
            case MotionEvent.ACTION_MOVE:
                if (mIsStartTouchScratch)
                {
                    onTouchMove(x, y);
                    return true;
                }
                return false;
            // Cancel ends the scratch like up but sends no time update.
            case MotionEvent.ACTION_CANCEL:
                onTouchEnd();
                return true;
            case MotionEvent.ACTION_UP:
                onTouchEnd();
                if (mCurrentTimeOnTrackListener != null)
                {

                    // The deck is looked up again by id rather than through mSSDeckController.
                    final SSDefaultDeckController deck = (SSDefaultDeckController) SSInterface
                            .getInstance().getDeckControllersForId(mDeckId).get(0);
                    // Delay is the track length divided by the beat count, an average beat length:
                    // a 240000 ms track with 480 beats gives 500 ms; with no beats it stays 1000
                    // ms.
                    int duration = 1000;
                    if (deck.getBeatList().length != 0)
                    {
                        duration = deck.getDurationMilliseconds() / deck.getBeatList().length;
                    }

                    // The runnable runs on the UI thread after the delay, reporting the position
                    // the deck has reached by then.
                    postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The listener is read again when the runnable runs, so clearing it
                            // during the delay suppresses the callback.
                            final SSCurrentTimeOnTrackListener listener = mCurrentTimeOnTrackListener;
                            if (listener != null)
                            {
                                listener.onTimeChangedOnTrack(mDeckId, deck.getCurrentTime());
                            }
                        }
                    }, duration);
                }
                return true;

        }
        return false;
    }

    private void startScratchInertia()
    {
        mSSDeckController.setInertiaActive(true);
    }

    private void stopScratchInertia()
    {
        mSSDeckController.setInertiaActive(false);
    }

    public float getDisplaySecond()
    {
        return mDisplaySeconde;
    }

    /**
     * Before initWithDeckId there is no controller and this returns 0; the quick start and
     * smoothness getters behave the same.
     */
    public float getInertiaFactor()
    {
        if (mSSDeckController != null)
        {
            return mSSDeckController.getInertiaFactor();
        }
        else
        {
            return 0f;
        }
    }

    public float getLeftOffset()
    {
        return mLeftOffset;
    }

    @ScratchVinylMode
    public int getMode()
    {
        return mMode;
    }

    public float getQuickStartFactor()
    {
        if (mSSDeckController != null)
        {
            return mSSDeckController.getQuickStartFactor();
        }
        else
        {
            return 0f;
        }
    }

    public float getRadius()
    {
        return mRadius;
    }

    public float getSmoothnessFactor()
    {
        if (mSSDeckController != null)
        {
            return mSSDeckController.getScratchSmoothnessFactor();
        }
        else
        {
            return 0f;
        }
    }

    public SoundSystemVinylMode getVinylMode()
    {
        return mSSDeckController.getVinylMode();
    }

    /**
     * Stores the resource ids and colors, rebuilds the GL color forms, creates the drawable
     * elements, binds the deck controller and finally installs the renderer, which starts the GL
     * thread. GLSurfaceView accepts setRenderer once, so a second call throws
     * IllegalStateException.
     */
    public void initWithDeckId(int deckId, int lowFreqColor, int midFreqColor, int highFreqColor,
                               int backgroundColor, @ScratchVinylMode int mode, float left, int background, int center, int flares, int grain, int coverA,
                               int coverB, int backgroundPkm, boolean isNexus, int markerColorA, int markerColorB, int nbVisibleCues)
    {
        this.mDeckId = deckId;
        this.mMode = mode;
        this.isNexus9 = isNexus;
        this.mBackgroundResourceId = background;
        this.mFlaresdResourceId = flares;
        this.mGrainResourceId = grain;
        this.mCenterResourceId = center;
        this.mCoverAResourceId = coverA;
        this.mCoverBResourceId = coverB;
        this.mBackgroundPKMResourceId = backgroundPkm;
        this.mMarkerColorDeckA = markerColorA;
        this.mMarkerColorDeckB = markerColorB;

        // Both branches assign left; any other mode value keeps the offset read from the
        // attributes.
        if (mMode == MODE_SMARTPHONE)
        {
            mLeftOffset = left;
        }
        else
        {
            if (mMode == MODE_TABLET)
            {
                mLeftOffset = left;
            }
        }

        // The native renderer reads these fields when it is created in onSurfaceCreatedMethod, so
        // they need no separate push here.
        mLowFreqColor = lowFreqColor;
        mMedFreqColor = midFreqColor;
        mHighFreqColor = highFreqColor;
        mBackgroundColor = backgroundColor;

        mFreqColors[0] = makeColor(lowFreqColor);
        mFreqColors[1] = makeColor(midFreqColor);
        mFreqColors[2] = makeColor(highFreqColor);
        mFreqColors[3] = makeColor(backgroundColor);

        mMarkerDeckA = makeColorArray(mMarkerColorDeckA);
        mMarkerDeckB = makeColorArray(mMarkerColorDeckB);

        // Elements receive the offset as it is now; changing mLeftOffset later does not reach
        // them.
        mBackgroundElement = new BackgroundElement(mContext, mBackgroundResourceId, mBackgroundPKMResourceId, mMode, mLeftOffset, SLOT_3);
        mGrainyElement = new GrainyElement(mContext, mGrainResourceId, mMode, mDeckId, mLeftOffset, .35f, SLOT_0);
        if (mMode == MODE_TABLET)
        {
            mCoverAElement = new CoverElement(mContext, mDeckId, mCoverAResourceId, .249023438f, mLeftOffset, SLOT_1);
        }
        if (mMode == MODE_TABLET)
        {
            mCoverBElement = new CoverElement(mContext, mDeckId, mCoverBResourceId, .249023438f, mLeftOffset, SLOT_5);
        }
        if (mMode == MODE_TABLET)
        {
            mCenterElement = new CenterElement(mContext, mDeckId, mCenterResourceId, .249023438f, mLeftOffset, SLOT_4);
        }
        mMarkerElement = new MarkerElement(mDeckId, mLeftOffset, mMode, mMarkerDeckA, mMarkerDeckB);
        // Takes the first controller registered for the id; the scratch and factor methods all act
        // on it.
        mSSDeckController = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(mDeckId).get(0);

        mNbVisibleCues = nbVisibleCues;

        // The renderer receives the cue colors built in the constructor.
        mVinylRenderer = new VinylRenderer(mCueColors);
        setRenderer(mVinylRenderer);
    }

    /**
     * @param deckId the deckId to set
     */
    public void setDeckId(int deckId)
    {
        // Rebinds the controller and the elements to the new deck, then tells the native renderer;
        // cover elements are updated only in tablet mode since they are null otherwise.
        this.mDeckId = deckId;
        mSSDeckController = (SSDefaultDeckController) SSInterface.getInstance()
                .getDeckControllersForId(mDeckId).get(0);

        mBackgroundElement.setDeckId(deckId);
        mGrainyElement.setDeckId(deckId);
        if (mMode == MODE_TABLET)
        {
            mCoverAElement.setDeckId(deckId);
            mCoverBElement.setDeckId(deckId);
        }
        mMarkerElement.setDeckId(deckId);

        JNISpectrumInterface.setVinylDeckId(mNativeRendererId, deckId);
    }

    /**
     * set the high frequencies color
     *
     * @param color in ARGB format
     */
    public void setHighFreqColor(int color)
    {
        // Each color setter follows this pattern: store the field, and push to the native renderer
        // only once it exists; otherwise the stored value is applied when the renderer is created.
        // The native call runs on the caller's thread.
        this.mHighFreqColor = color;
        if (mNativeRendererId != INVALID_RENDERER_ID)
        {
            ColorGL colorGL = makeColor(color);
            JNISpectrumInterface.setVinylSpectrumHighFreqColor(mNativeRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
        }
    }

    /**
     * Set the inertia factor of the deck controller.
     *
     * @param factor desired inertia factor.
     */
    public void setInertiaFactor(float factor)
    {
        if (mSSDeckController != null)
        {
            mSSDeckController.setInertiaFactor(factor);
        }
    }

    public void setIsNexus9(boolean isNexus9)
    {
        this.isNexus9 = isNexus9;
    }

    /**
     * set the loop border color
     *
     * @param color in ARGB format
     */
    public void setLoopBorderColor(int color)
    {
        // Loop, roll and background colors are also sent again on every onSurfaceChanged, from the
        // stored fields.
        this.mLoopBorderColor = color;
        if (mNativeRendererId != INVALID_RENDERER_ID)
        {
            ColorGL colorGL = makeColor(color);
            JNISpectrumInterface.setVinylSpectrumLoopBorderColor(mNativeRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
        }
    }

    /**
     * set the loop rectangle inner color color
     *
     * @param color in ARGB format
     */
    public void setLoopRectColor(int color)
    {
        this.mLoopRectColor = color;
        if (mNativeRendererId != INVALID_RENDERER_ID)
        {
            ColorGL colorGL = makeColor(color);
            JNISpectrumInterface.setVinylSpectrumLoopRectColor(mNativeRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
        }
    }

    /**
     * set the low frequencies color
     *
     * @param color in ARGB format
     */
    public void setLowFreqColor(int color)
    {
        this.mLowFreqColor = color;
        if (mNativeRendererId != INVALID_RENDERER_ID)
        {
            ColorGL colorGL = makeColor(color);
            JNISpectrumInterface.setVinylSpectrumLowFreqColor(mNativeRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
        }
    }

    /**
     * set the mid frequencies color
     *
     * @param color in ARGB format
     */
    public void setMedFreqColor(int color)
    {
        this.mMedFreqColor = color;
        if (mNativeRendererId != INVALID_RENDERER_ID)
        {
            ColorGL colorGL = makeColor(color);
            JNISpectrumInterface.setVinylSpectrumMedFreqColor(mNativeRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
        }
    }

    /**
     * @param mode the mode to set
     */
    public void setMode(@ScratchVinylMode int mode)
    {
        // Only the field changes; initWithDeckId overwrites it with its own argument, and elements
        // and the cached centre keep the mode they were built with.
        this.mMode = mode;
    }

    public void setOnCurrentTimeOnTrackListener(SSCurrentTimeOnTrackListener currentTimeOnTrackListener)
    {
        this.mCurrentTimeOnTrackListener = currentTimeOnTrackListener;
    }

    /**
     * Set the quick start factor of the deck controller.
     *
     * @param factor desired quick start factor.
     */
    public void setQuickStartFactor(float factor)
    {
        if (mSSDeckController != null)
        {
            mSSDeckController.setQuickStartFactor(factor);
        }
    }

    /**
     * set the roll highlight color
     *
     * @param color in ARGB format
     */
    public void setRollColor(int color)
    {
        this.mRollColor = color;
        if (mNativeRendererId != INVALID_RENDERER_ID)
        {
            ColorGL colorGL = makeColor(color);
            JNISpectrumInterface.setVinylSpectrumRollColor(mNativeRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
        }
    }

    /**
     * Set the scratch smoothness factor of the deck controller.
     *
     * @param factor desired smoothness factor.
     */
    public void setSmoothnessFactor(float factor)
    {
        if (mSSDeckController != null)
        {
            mSSDeckController.setScratchSmoothnessFactor(factor);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        super.surfaceDestroyed(holder);
    }

    @Override
    public void updateVinylAngle(final float angle)
    {
    }

    public void setSpectrumBackgroundColor(int color)
    {
        ColorGL colorGL = makeColor(color);
        JNISpectrumInterface.setVinylSpectrumBackgroundColor(mNativeRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
    }

    /**
     * Set the vinyl mode.
     *
     * @param mode new mode to set
     */
    public void setVinylMode(SoundSystemVinylMode mode)
    {
        // Ignored until initWithDeckId has bound a controller.
        if (mSSDeckController != null)
        {
            mSSDeckController.setVinylMode(mode);
        }
    }


    /**
     * Draws the vinyl elements and drives the native spectrum renderer.
     */
    private class VinylRenderer implements Renderer
    {
        long lastRenderTime;

        /**
         * Same array as mCueColors, so the loop bound below matches its length.
         */
        private ColorGL[] _cueColorsGL;

        public VinylRenderer(ColorGL[] cueColors)
        {
            super();
            _cueColorsGL = cueColors;
            lastRenderTime = System.currentTimeMillis();
        }

        /**
         * Runs on the GL thread after the elements have created their resources. A new native
         * renderer is created on every surface creation, and the stored frequency and background
         * colors are pushed under the same lock.
         */
        private void onSurfaceCreatedMethod()
        {
            // Initialize spectrum renderer
            synchronized (sSurfaceCreatedLock)
            {
                mNativeRendererId = JNISpectrumInterface.initNewVinylRenderer(mDeckId, mDisplaySeconde, getMeasuredWidth(), mDisplayBeats, TEX_H, TEX_Y0, TEX_Y1);
                for (int ii = 0; ii < mCueColors.length; ii++)
                {
                    JNISpectrumInterface.setVinylSpectrumCueColorForIndex(mNativeRendererId, ii, _cueColorsGL[ii].red, _cueColorsGL[ii].green, _cueColorsGL[ii].blue, _cueColorsGL[ii].alpha);
                }

                ColorGL colorGL = makeColor(mLowFreqColor);
                JNISpectrumInterface.setVinylSpectrumLowFreqColor(mNativeRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
                colorGL = makeColor(mMedFreqColor);
                JNISpectrumInterface.setVinylSpectrumMedFreqColor(mNativeRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
                colorGL = makeColor(mHighFreqColor);
                JNISpectrumInterface.setVinylSpectrumHighFreqColor(mNativeRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
                colorGL = makeColor(mBackgroundColor);
                JNISpectrumInterface.setVinylSpectrumBackgroundColor(mNativeRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
            }
        }

        @Override
        public void onDrawFrame(GL10 gl)
        {
            // Frames are skipped until the native renderer exists.
            if (mNativeRendererId == INVALID_RENDERER_ID)
            {
                return;
            }

            // The draw order sets the layering: background, grain, native spectrum, then the
            // cover, centre and marker on top.
            gl.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            mBackgroundElement.render();

            mGrainyElement.render();

            JNISpectrumInterface.updateVinylRenderer(mNativeRendererId);

            if (mMode == MODE_TABLET)
            {
                // Deck 0 shows cover A and deck 1 cover B; any other id shows neither.
                if (mDeckId == 0)
                {
                    mCoverAElement.render();
                }

                if (mDeckId == 1)
                {
                    mCoverBElement.render();
                }
            }

            if (mMode == MODE_TABLET)
            {
                mCenterElement.render();
            }

            mMarkerElement.render();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
            // Elements resize before the early return, so they follow size changes even without a
            // native renderer.
            mBackgroundElement.onSurfaceChanged(width, height);
            mGrainyElement.onSurfaceChanged(width, height);
            mMarkerElement.onSurfaceChanged(width, height);
            if (mMode == MODE_TABLET)
            {
                mCoverAElement.onSurfaceChanged(width, height);
                mCoverBElement.onSurfaceChanged(width, height);
            }
            if (mMode == MODE_TABLET)
            {
                mCenterElement.onSurfaceChanged(width, height);
            }
            if (mNativeRendererId == INVALID_RENDERER_ID)
            {
                return;
            }
            gl.glViewport(0, 0, width, height);
            // Smartphone radius is the full width; tablet radius is width × (1 − offset), e.g.
            // width 800 and offset 0.25 give 600.
            if (ScratchVinylGlSurfaceView.this.mMode == ScratchVinylGlSurfaceView.MODE_SMARTPHONE)
            {
                ScratchVinylGlSurfaceView.this.mRadius = width;
            }
            else
            {
                ScratchVinylGlSurfaceView.this.mRadius = width - mLeftOffset * width;
            }
            ColorGL colorGL;

            // The first value is the larger side divided by 4 in integer arithmetic, e.g. 1920 ×
            // 1080 gives 480; the offset is sent in pixels.
            JNISpectrumInterface.setVinylNbData(mNativeRendererId, (short) ((short) Math.max(width, height) / 4), (float) width, height, mLeftOffset * width, mRadius, mNbVisibleCues);
            colorGL = ScratchVinylGlSurfaceView.this.makeColor(ScratchVinylGlSurfaceView.this.mLoopBorderColor);
            JNISpectrumInterface
                    .setVinylSpectrumLoopBorderColor(mNativeRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
            colorGL = ScratchVinylGlSurfaceView.this.makeColor(ScratchVinylGlSurfaceView.this.mLoopRectColor);
            JNISpectrumInterface.setVinylSpectrumLoopRectColor(mNativeRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
            colorGL = ScratchVinylGlSurfaceView.this.makeColor(ScratchVinylGlSurfaceView.this.mRollColor);
            JNISpectrumInterface.setVinylSpectrumRollColor(mNativeRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
            colorGL = ScratchVinylGlSurfaceView.this.makeColor(ScratchVinylGlSurfaceView.this.mBackgroundColor);
            JNISpectrumInterface.setVinylSpectrumBackgroundColor(mNativeRendererId, colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);

        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
            // Opaque black, used by the glClear at the start of each frame.
            gl.glClearColor(0, 0, 0, 1);
            mBackgroundElement.onSurfaceCreated();
            mGrainyElement.onSurfaceCreated();
            mMarkerElement.onSurfaceCreated();
            if (mMode == MODE_TABLET)
            {
                mCoverAElement.onSurfaceCreated();
                mCoverBElement.onSurfaceCreated();
            }
            if (mMode == MODE_TABLET)
            {
                mCenterElement.onSurfaceCreated();
            }
            // The native renderer is created last, after every element has set up its GL
            // resources.
            onSurfaceCreatedMethod();
        }
    }

    /**
     * Holds one color as four floats in 0..1; its fields are private but readable from the
     * enclosing class and its renderer because they are nested in it.
     */
    class ColorGL
    {
        private float red;
        private float green;
        private float blue;
        private float alpha;

        public ColorGL(float red, float green, float blue, float alpha)
        {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
        }

    }
}
