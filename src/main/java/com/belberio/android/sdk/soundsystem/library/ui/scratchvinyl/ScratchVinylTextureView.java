package com.belberio.android.sdk.soundsystem.library.ui.scratchvinyl;


import com.belberio.apps.renvoza.scratch.R;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import app.theme.CueColors;

import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.event.SSCurrentTimeOnTrackListener;
import com.belberio.android.sdk.soundsystem.library.ui.GLTextureView;
import com.belberio.android.sdk.soundsystem.library.ui.JNISpectrumInterface;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemVinylMode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Custom {@link GLTextureView} that renders a vinyl with its spectrum.
 * <p>
 * This custom view <b>automatically</b> forwards scratch event.
 */
public class ScratchVinylTextureView extends GLTextureView implements OnTouchListener {
    /**
     * Class logger tag
     */
    private static final String TAG = ScratchVinylTextureView.class.getSimpleName();

    private static final Object sSurfaceCreatedLock = new Object();
    private static final int INVALID_RENDERER_ID = -1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TextureUnitSlot {
    }
    /**
     * Force the deck element to be loaded into the {@link android.opengl.GLES20#glActiveTexture(int)} slot 0
     */
    public final static int SLOT_0 = 0;
    /**
     * Force the deck element to be loaded into the {@link android.opengl.GLES20#glActiveTexture(int)} slot 1
     */
    public final static int SLOT_1 = 1;
    /**
     * Force the deck element to be loaded into the {@link android.opengl.GLES20#glActiveTexture(int)} slot 2
     */
    public final static int SLOT_2 = 2;
    /**
     * Force the deck element to be loaded into the {@link android.opengl.GLES20#glActiveTexture(int)} slot 3
     */
    public final static int SLOT_3 = 3;
    /**
     * Force the deck element to be loaded into the {@link android.opengl.GLES20#glActiveTexture(int)} slot 4
     */
    public final static int SLOT_4 = 4;
    /**
     * Force the deck element to be loaded into the {@link android.opengl.GLES20#glActiveTexture(int)} slot 5
     */
    public final static int SLOT_5 = 5;
    /**
     * Force the deck element to be loaded into the {@link android.opengl.GLES20#glActiveTexture(int)} slot 6
     */
    public final static int SLOT_6 = 6;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScratchVinylMode {
    }
    /**
     * Vinyl is displayed on smartphone : only partial vinyl
     */
    public final static int MODE_SMARTPHONE = 1;
    /**
     * Vinyl is displayed on tablet : full vinyl
     */
    public final static int MODE_TABLET = 2;

    /**
     * Texture coordinates
     */
    private static final float TEX_H         = 1024;
    private final static float TEX_Y0        = 255;
    private final static float TEX_Y1        = 448;
    /**
     * Radians to degrees ratio
     */
    private static float RAD_TO_DEG_RATIO                = 180.0f / (float) Math.PI;
    private static float DEFAULT_SECONDE_TO_DISPLAY      = 10.0f / 11.0f;
    private static float DEFAULT_BEAT_TO_DISPLAY         = 4.0f;
    private byte mNativeRendererId = INVALID_RENDERER_ID;
    /**
     * UI Thread handler
     */
    private Handler _uiHandler = new Handler(Looper.getMainLooper());

    /******* Renderer code **********/
    /**
     * Renderer part
     */
    private VinylRenderer mVinylRenderer = null;
    private BackgroundElement mBackgroundElement;
    private GrainyElement mGrainyElement;
    private CoverElement mCoverAElement;
    private CoverElement mCoverBElement;
    private CenterElement mCenterElement;
    private MarkerElement mMarkerElement;

    /******* Private members code **********/
    private Context mContext;
    /**
     * Current deck id displayed.
     */
    private int mDeckId = -1;
    /**
     * Number of seconds display on the vinyl.
     */
    private float mDisplaySeconde = 0f;
    /**
     * Number of beats display on the vinyl.
     */
    private float mDisplayBeats = 0f;
    /**
     * Left offset.
     */
    private float mLeftOffset;
    private float mRadius;

    /**
     * Resource ids of the vinyl elements
     */
    private int mBackgroundResourceId;
    private int mFlaresdResourceId;
    private int mGrainResourceId;
    private int mCenterResourceId;
    private int mCoverAResourceId;
    private int mCoverBResourceId;
    private int mBackgroundPKMResourceId;

    /**
     * Listener notified of the current time on track after a scratch
     */
    private SSCurrentTimeOnTrackListener mCurrentTimeOnTrackListener = null;
    /**
     * Current view mode compare to constants.
     *
     * @see #MODE_SMARTPHONE
     * @see #MODE_TABLET
     */
    private @ScratchVinylMode int mMode = MODE_TABLET;
    private boolean isNexus9 = false;

    /**
     * Frequency colors: low, medium, high, background
     */
    private ColorGL[] mFreqColors;
    private ColorGL[] mCueColors;
    private int mLowFreqColor     = 0xFF37383C;
    private int mMedFreqColor     = 0xFFFAA644;
    private int mHighFreqColor    = 0xFFFA9144;
    private int mBackgroundColor  = 0xFF18181B;
    private int mLoopBorderColor  = 0xFFFD9C55;
    private int mLoopRectColor    = 0x4DFD9C55;
    private int mRollColor        = 0x59FFFFFF;
    private int mMarkerColorDeckA = 0xFFFEA25F;
    private int mMarkerColorDeckB = 0xFFFFFFFF;
    private int mNbVisibleCues;
    private float[] mMarkerDeckA;
    private float[] mMarkerDeckB;

    /******* Private Touch events members **********/
    private SSDefaultDeckController mSSDeckController = null;
    protected PointF mCentre = null;
    protected boolean mIsStartTouchScratch = false;

    /*******
     * Contructors method
     *********/

    public ScratchVinylTextureView(Context context) {
        // This constructor sets up none of the attributes, EGL settings or the touch listener. It
        // builds the colour records that initWithDeckId fills, with the default cue colours.
        super(context);
        mContext = context;
        mFreqColors = new ColorGL[4];
        TypedArray colorCueArray = context.getResources().obtainTypedArray(CueColors.soundSystemDefaultCueColors);
        mCueColors = new ColorGL[colorCueArray.length()];
        for (int i = 0; i < colorCueArray.length(); i++) {
            mCueColors[i] = makeColor(colorCueArray.getInt(i, getResources().getColor(R.color.soundsystem_cue_default_1)));
        }
        colorCueArray.recycle();
    }

    public ScratchVinylTextureView(Context context, AttributeSet attrs) throws Exception {
        super(context, attrs);

        mContext = context;
        /*
         * Obtain the attributes
         */
        TypedArray typedArray = null;
        Resources.Theme theme = null;
        try {
            theme = context.getTheme();
            // Every vinyl setting can come from XML attributes. The fields keep their defaults
            // when an attribute is missing.
            typedArray = theme.obtainStyledAttributes(attrs, R.styleable.VinylGlSurfaceView, 0, 0);

            // -1 means no deck is selected yet; initWithDeckId or setDeckId replaces it.
            mDeckId = typedArray.getInteger(R.styleable.VinylGlSurfaceView_deckId, -1);
            mDisplaySeconde = typedArray.getFloat(R.styleable.VinylGlSurfaceView_displaySecondes, DEFAULT_SECONDE_TO_DISPLAY);
            mDisplayBeats = typedArray.getFloat(R.styleable.VinylGlSurfaceView_displayBeats, DEFAULT_BEAT_TO_DISPLAY);
            mLeftOffset = typedArray.getDimension(R.styleable.VinylGlSurfaceView_leftOffset, 0f);

            mMarkerColorDeckA = typedArray.getColor(R.styleable.VinylGlSurfaceView_markerDeckA, this.getResources().getColor(R.color.soundsystem_vinyl_marker_deck_a));
            mMarkerColorDeckB = typedArray.getColor(R.styleable.VinylGlSurfaceView_markerDeckB, this.getResources().getColor(R.color.soundsystem_vinyl_marker_deck_b));
            mLowFreqColor = typedArray.getColor(R.styleable.VinylGlSurfaceView_vinylSpectrumLowFrequencyColor, getResources().getColor(R.color.soundsystem_large_spectrum_freq_low_orange));
            mMedFreqColor = typedArray.getColor(R.styleable.VinylGlSurfaceView_vinylSpectrumMedFrequencyColor, getResources().getColor(R.color.soundsystem_large_spectrum_freq_med_orange));
            mHighFreqColor = typedArray.getColor(R.styleable.VinylGlSurfaceView_vinylSpectrumHighFrequencyColor, getResources().getColor(R.color.soundsystem_large_spectrum_freq_high_orange));
            mBackgroundColor = typedArray.getColor(R.styleable.VinylGlSurfaceView_vinylSpectrumBackgroundColor, getResources().getColor(R.color.soundsystem_large_spectrum_background_color));
            mNbVisibleCues = typedArray.getInt(R.styleable.VinylGlSurfaceView_nbVisibleCues, 4);

            // Init the color record
            mFreqColors = new ColorGL[4];
            // Index order matters: 0 low, 1 medium, 2 high, 3 background.
            mFreqColors[0] = makeColor(mLowFreqColor);
            mFreqColors[1] = makeColor(mMedFreqColor);
            mFreqColors[2] = makeColor(mHighFreqColor);
            mFreqColors[3] = makeColor(mBackgroundColor);

            mMarkerDeckA = makeColorArray(mMarkerColorDeckA);
            mMarkerDeckB = makeColorArray(mMarkerColorDeckB);

            // Load default cue colors or custom one if not null.
            String cueColors = typedArray.getString(R.styleable.VinylGlSurfaceView_cueColors);
            // The attribute holds a resource reference as a string such as "@123". Without it, the
            // default cue colour array id is used instead.
            if (cueColors == null) {
                cueColors = String.valueOf(CueColors.soundSystemDefaultCueColors);
            }
            // Stripping "@" leaves the numeric resource id. A value that is not a number throws
            // NumberFormatException out of the constructor.
            int cueColorsId = Integer.parseInt(cueColors.replaceAll("@", ""));
            TypedArray colorCueArray = context.getResources().obtainTypedArray(cueColorsId);
            mCueColors = new ColorGL[colorCueArray.length()];
            // One GL colour per entry of the array resource. An entry that is not a colour falls
            // back to the first default cue colour.
            for (int i = 0; i < colorCueArray.length(); i++) {
                int cueColor = colorCueArray.getInt(i, getResources().getColor(R.color.soundsystem_cue_default_1));
                mCueColors[i] = makeColor(cueColor);
            }
            // The cue array is recycled inside the try. The styled attributes are recycled in
            // finally, even when parsing throws.
            colorCueArray.recycle();
        } finally {
            if(typedArray != null) {
                typedArray.recycle();
            }
        }


        /*
         * Setup GLTextureView
         */
        setPreserveEGLContextOnPause(true);

        final ActivityManager activityManager = (ActivityManager) mContext.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // Requests an OpenGL ES 2.0 context. This must happen before setRenderer in
        // initWithDeckId.
        setEGLContextClientVersion(2);
        /*
         * Attach handle touch
         */
        this.setOnTouchListener(this);
    }

    /*******
     * Private helper method
     *********/

    /**
     * Compute the angle of a touch point around the vinyl centre.
     *
     * @return the angle in radians [0;2Pi[
     */
    private float coordToAngle(float x, float y) {
        // Angle of the touch point around mCentre, measured from the positive x axis. acos only
        // covers [0;Pi], so a point with dy < 0 is mirrored to 2Pi - angle. For example, dx = 0
        // and dy = -5 gives acos(0) = Pi/2, which becomes 3Pi/2. A touch exactly on the centre
        // makes r zero, and 0/0 turns the angle into NaN.
        float dx = x - mCentre.x;
        float dy = y - mCentre.y;
        float r = (float) Math.sqrt((double) (dx * dx + dy * dy));
        float ratio = dx / r;
        float angle = (float) Math.acos(ratio);
        if (dy < 0f)
            angle = 2f * (float) Math.PI - angle;
        return angle;
    }

    /**
     * Tells whether a touch falls on the ring of the vinyl between the inner radius farout and
     * mRadius, both bounds exclusive. It compares squared distances, so no square root is needed.
     */
    private boolean isInsideVinyl(float x, float y) {
        /*
         * Compute touch data for scratch event, if the vinyl is bigger than view the mLeftOffset param is needed
         */
        if (mCentre == null) {
            mCentre = new PointF();
            if (mMode == MODE_TABLET) {
                // In tablet mode the centre sits on the right edge of the view, halfway down.
                mCentre.x = getMeasuredWidth();
                mCentre.y = getMeasuredHeight() / 2.0f;
            } else {
                // In smartphone mode the centre is pushed further right by mLeftOffset times the
                // width. For example, width 400 and offset 0.5 give x = 600, outside the view.
                mCentre.x = getMeasuredWidth() + mLeftOffset * getMeasuredWidth();
                mCentre.y = getMeasuredHeight() / 2.0f;
            }
        }

        float dx = x - mCentre.x;
        float dy = y - mCentre.y;

        /*
         * To calculate the inside vinyl we find the radius from the centre point
         */
        int measuredWidth = (int) mRadius;
        int farout = 0;

        if (mMode == MODE_SMARTPHONE) {
            // Inner dead zone in smartphone mode. A width of 1000 gives a farout of 249 pixels.
            // The same factor is used for the tablet cover and centre elements.
            farout = (int) (getMeasuredWidth() * 0.24902344f);
        } else {
            // If the view is tablet mode no farout
            farout = 0;
        }

        if ((dx * dx) + (dy * dy) < measuredWidth * measuredWidth && (dx * dx + dy * dy) > farout * farout) {
            return true;
        }
        return false;
    }

    //region ColorGL
    /**
     * Create a {@link ColorGL} through the given color int value.
     *
     * @param colorValue The color int value.
     * @return Create a color gl.
     */
    private ColorGL makeColor(int colorValue) {
        // Converts each 0..255 channel to the 0..1 float range used by GL. For example, 0xFFFAA644
        // becomes red 250/255 ≈ 0.98, green 166/255 ≈ 0.65, blue 68/255 ≈ 0.27 and alpha 1.
        float red = Color.red(colorValue) / 255f;
        float green = Color.green(colorValue) / 255f;
        float blue = Color.blue(colorValue) / 255f;
        float alpha = Color.alpha(colorValue) / 255f;

        return new ColorGL(red, green, blue, alpha);
    }

    /**
     * Holds one RGBA colour already normalised to 0..1, ready to pass to the native renderer.
     */
    class ColorGL {
        private float red;
        private float green;
        private float blue;
        private float alpha;

        public ColorGL(float red, float green, float blue, float alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
        }
    }

    /**
     * Same conversion as makeColor, but it returns {r, g, b, a} as a float array for the marker
     * element.
     */
    private float[] makeColorArray(int colorValue) {
        float red = Color.red(colorValue) / 255f;
        float green = Color.green(colorValue) / 255f;
        float blue = Color.blue(colorValue) / 255f;
        float alpha = Color.alpha(colorValue) / 255f;
        return new float[]{red, green, blue, alpha};
    }
    //endregion

    /*******
     * Scratch methods
     *********/
    private void onTouchEnd() {
        // The finger has been lifted, so the vinyl keeps turning on inertia until the next touch
        // start stops it.
        mIsStartTouchScratch = false;

        startScratchInertia();
    }

    /**
     * Only reached after an accepted ACTION_DOWN, so mCentre and the deck controller are set.
     */
    private void onTouchMove(float x, float y) {
        float angle = coordToAngle(x, y);
        mSSDeckController.setScratchAngle(angle);
    }

    private void onTouchStart(float x, float y) {
        float angle;
        // Inertia is stopped before the start angle is set, so the new scratch does not compete
        // with the old spin.
        stopScratchInertia();

        angle = coordToAngle(x, y);
        mSSDeckController.setScratchStart(angle);

        mIsStartTouchScratch = true;
    }

    private void startScratchInertia() {
        mSSDeckController.setInertiaActive(true);
    }

    private void stopScratchInertia() {
        mSSDeckController.setInertiaActive(false);
    }
    //endregion

    /*****
     * View OVERRIDE method
     *******/

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceDestroyed(SurfaceTexture surface) {
        super.surfaceDestroyed(surface);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false outside the vinyl declines the gesture, so the remaining MOVE
                // and UP events of that gesture do not come here.
                if (isInsideVinyl(x, y)) {
                    onTouchStart(x, y);
                    return true;
                }
                return false;

            case MotionEvent.ACTION_MOVE:
                // Moves count only while a scratch started inside the vinyl.
                if (mIsStartTouchScratch) {
                    onTouchMove(x, y);
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP:
                // UP always ends the scratch and enables inertia, even when the DOWN was outside
                // the vinyl.
                onTouchEnd();

                if (mCurrentTimeOnTrackListener != null) {
                    // Looks up the deck each time from SSInterface, using the first controller for
                    // mDeckId.
                    final SSDefaultDeckController deck = (SSDefaultDeckController) SSInterface.getInstance()
                            .getDeckControllersForId(mDeckId).get(0);
                    // If the track have a beat we will calculate the time with beats.
                    int durationBeat = (deck.getBeatList().length != 0) ? deck.getDurationMilliseconds() / deck
                            .getBeatList().length : 1000;
                    // Posted to this view, so the callback runs on the UI thread.
                    this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final SSCurrentTimeOnTrackListener listener = mCurrentTimeOnTrackListener;
                            if (listener != null) {
                                listener.onTimeChangedOnTrack(mDeckId, deck.getCurrentTime());
                            }
                        }
                    }, durationBeat);
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the scratch like UP, without the time callback.
                if (mIsStartTouchScratch) {
                    onTouchEnd();
                }
                return true;

            default:
                break;
        }

        return false;
    }

    /*******
     * Public access method
     *********/
    public int getMode() {
        return mMode;
    }

    public float getRadius() {
        return mRadius;
    }

    public float getDisplaySecond() {
        return mDisplaySeconde;
    }

    public float getLeftOffset() {
        return mLeftOffset;
    }

    public void setDeckId(int deckId) {
        this.mDeckId = deckId;
        // Requires initWithDeckId to have run first, because the elements below are created there.
        mSSDeckController = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(mDeckId).get(0);

        mBackgroundElement.setDeckId(deckId);
        mGrainyElement.setDeckId(deckId);
        // Cover elements exist only in tablet mode, so they are updated only then.
        if (mMode == MODE_TABLET) {
            mCoverAElement.setDeckId(deckId);
            mCoverBElement.setDeckId(deckId);
        }
        mMarkerElement.setDeckId(deckId);
        // Only for the renderer in the view
        JNISpectrumInterface.setVinylDeckId(mNativeRendererId, deckId);
    }

    public void setMode(@ScratchVinylMode int mode) {
        this.mMode = mode;
    }

    /**
     * Main setup. It must run once, after a constructor and before the surface is
     * created, because it builds every render element and installs the renderer. The mode given
     * here decides which elements exist, and every later use checks mMode again, so the mode must
     * stay consistent with what was built here.
     */
    public void initWithDeckId(int deckId, int _lowFreqColor, int _medFreqColor, int _highFreqColor, int _background,
                               @ScratchVinylMode int mode, float leftOffsetFactor, int backgroundFileRes, int centerFileRes,
                               int flaresFileRes, int grainFileRes, int coverAFileRes, int coverBFileRes, int backgroundPkmResId,
                               boolean isNexus9, int markerColorDeckA, int markerColorDeckB, int nbVisibleCues) {
        this.mDeckId = deckId;
        this.mMode = mode;
        this.isNexus9 = isNexus9;

        mBackgroundResourceId = backgroundFileRes;
        mFlaresdResourceId = flaresFileRes;
        mGrainResourceId = grainFileRes;
        mCenterResourceId = centerFileRes;
        mCoverAResourceId = coverAFileRes;
        mCoverBResourceId = coverBFileRes;
        mBackgroundPKMResourceId = backgroundPkmResId;
        mMarkerColorDeckA = markerColorDeckA;
        mMarkerColorDeckB = markerColorDeckB;


        // Both modes store the factor unchanged. It is a fraction of the width, multiplied by the
        // width wherever it is used.
        if (this.mMode == MODE_SMARTPHONE) {
            mLeftOffset = leftOffsetFactor;
        } else if (this.mMode == MODE_TABLET) {
            mLeftOffset = leftOffsetFactor;
        }

        mLowFreqColor = _lowFreqColor;
        mMedFreqColor = _medFreqColor;
        mHighFreqColor = _highFreqColor;
        mBackgroundColor = _background;

        // Init the color record
        mFreqColors[0] = makeColor(_lowFreqColor);
        mFreqColors[1] = makeColor(_medFreqColor);
        mFreqColors[2] = makeColor(_highFreqColor);
        mFreqColors[3] = makeColor(_background);

        mMarkerDeckA = makeColorArray(mMarkerColorDeckA);
        mMarkerDeckB = makeColorArray(mMarkerColorDeckB);

        /* ***************************************
        * INIT RENDERER ELEMENTS
        *****************************************/
        mBackgroundElement = new BackgroundElement(mContext, mBackgroundResourceId, mBackgroundPKMResourceId, mMode, mLeftOffset,
                SLOT_3);
        // The slot argument chooses the glActiveTexture unit for each element. Background uses 3,
        // grain 0, cover A 1, cover B 5 and centre 4, so the units do not clash.
        mGrainyElement = new GrainyElement(mContext, mGrainResourceId, mMode, mDeckId, mLeftOffset, 0.35f, SLOT_0);

        if (mMode == MODE_TABLET) {
            mCoverAElement = new CoverElement(mContext, mDeckId, mCoverAResourceId, 0.24902344f, mLeftOffset, SLOT_1);
        }

        if (mMode == MODE_TABLET) {
            mCoverBElement = new CoverElement(mContext, mDeckId, mCoverBResourceId, 0.24902344f, mLeftOffset, SLOT_5);
        }
        if (mMode == MODE_TABLET) {
            mCenterElement = new CenterElement(mContext, mDeckId, mCenterResourceId, 0.24902344f, mLeftOffset, SLOT_4);
        }

        mMarkerElement = new MarkerElement(mDeckId, mLeftOffset, mMode, mMarkerDeckA, mMarkerDeckB);

        mSSDeckController = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(mDeckId).get(0);

        this.mNbVisibleCues = nbVisibleCues;

        // Cue colours come from the attribute constructor; the renderer keeps the same array.
        mVinylRenderer = new VinylRenderer(mCueColors);
        // setRenderer is the last step, so every element exists before the GL thread calls back.
        setRenderer(mVinylRenderer);
    }

    /*******
     * Renderer code
     *
     *********/

    /**
     * Update angle vinyl method. Does nothing.
     *
     * @param vinylAngle angle value [0;2Pi]
     */
    public void updateVinylAngle(float vinylAngle) {
    }

    /**
     * Set the low frequency color.
     *
     * @param colorValue color int value.
     */
    public void setLowFreqColor(int colorValue) {
        // The value is stored first, so it survives a surface recreation. It is pushed to native
        // only while a renderer id is valid.
        mLowFreqColor = colorValue;
        if (mNativeRendererId != INVALID_RENDERER_ID) {
            ColorGL color = makeColor(colorValue);
            JNISpectrumInterface.setVinylSpectrumLowFreqColor(mNativeRendererId, color.red, color.green, color.blue, color.alpha);
        }
    }

    /**
     * Set the medium frequency color.
     *
     * @param colorValue color int value.
     */
    public void setMedFreqColor(int colorValue) {
        mMedFreqColor = colorValue;
        if (mNativeRendererId != INVALID_RENDERER_ID) {
            ColorGL color = makeColor(colorValue);
            JNISpectrumInterface.setVinylSpectrumMedFreqColor(mNativeRendererId, color.red, color.green, color.blue, color.alpha);
        }
    }

    /**
     * Set the high frequency color.
     *
     * @param colorValue color int value.
     */
    public void setHighFreqColor(int colorValue) {
        mHighFreqColor = colorValue;
        if (mNativeRendererId != INVALID_RENDERER_ID) {
            ColorGL color = makeColor(colorValue);
            JNISpectrumInterface.setVinylSpectrumHighFreqColor(mNativeRendererId, color.red, color.green, color.blue, color.alpha);
        }
    }

    /**
     * Set the loop border color.
     *
     * @param colorValue color int value.
     */
    public void setLoopBorderColor(int colorValue) {
        mLoopBorderColor = colorValue;
        if (mNativeRendererId != INVALID_RENDERER_ID) {
            ColorGL color = makeColor(colorValue);
            JNISpectrumInterface.setVinylSpectrumLoopBorderColor(mNativeRendererId, color.red, color.green, color.blue, color.alpha);
        }
    }

    /**
     * Set the loop rectangle color.
     *
     * @param colorValue color int value.
     */
    public void setLoopRectColor(int colorValue) {
        mLoopRectColor = colorValue;
        if (mNativeRendererId != INVALID_RENDERER_ID) {
            ColorGL color = makeColor(colorValue);
            JNISpectrumInterface.setVinylSpectrumLoopRectColor(mNativeRendererId, color.red, color.green, color.blue, color.alpha);
        }
    }

    /**
     * Set the roll color.
     *
     * @param colorValue color int value.
     */
    public void setRollColor(int colorValue) {
        mRollColor = colorValue;
        if (mNativeRendererId != INVALID_RENDERER_ID) {
            ColorGL color = makeColor(colorValue);
            JNISpectrumInterface.setVinylSpectrumRollColor(mNativeRendererId, color.red, color.green, color.blue, color.alpha);
        }
    }

    /**
     * Set the spectrum background color.
     */
    public void setSpectrumBackgroundColor(int colorValue) {
        ColorGL color = makeColor(colorValue);

        JNISpectrumInterface.setVinylSpectrumBackgroundColor(mNativeRendererId, color.red, color.green, color.blue, color.alpha);
    }

    /**
     * Private class that render the vinyl spectrum.
     * <p/>
     */
    private class VinylRenderer implements Renderer {
        /**
         * Time in milliseconds when the renderer was created
         */
        long lastRenderTime;

        private ColorGL[] _cueColorsGL;

        public VinylRenderer(ColorGL[] cueColorsGL) {
            _cueColorsGL = cueColorsGL;
            lastRenderTime = System.currentTimeMillis();
        }

        /**
         * Called when the surface is created or recreated.
         * <p>
         * Called when the rendering thread starts and whenever the EGL context is lost. The context will typically
         * be lost when the Android device awakes after going to sleep.
         * <p>
         * Since this method is called at the beginning of rendering, as well as
         * every time the EGL context is lost, this method is a convenient place to put code to create resources
         * that need to be created when the rendering starts, and that need to be recreated when the EGL context
         * is lost. Textures are an example of a resource that you might want to create here.
         * <p>
         * Note that when the EGL context is lost, all OpenGL resources associated with that context will be
         * automatically deleted. You do not need to call the corresponding "glDelete" methods such as
         * glDeleteTextures to manually delete these lost resources.
         *
         * @param gl     the GL interface. Use <code>instanceof</code> to
         *               test if the interface supports GL11 or higher interfaces.
         * @param config the EGLConfig of the created surface. Can be used
         *               to create matching pbuffers.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Elements set up their GL state before the native renderer is created. The
            // tablet-only elements are set up only when they exist.
            gl.glClearColor(0f, 0f, 0f, 1.0f);

            mBackgroundElement.onSurfaceCreated();
            mGrainyElement.onSurfaceCreated();
            mMarkerElement.onSurfaceCreated();

            if (mMode == MODE_TABLET) {
                mCoverAElement.onSurfaceCreated();
                mCoverBElement.onSurfaceCreated();
            }

            if (mMode == MODE_TABLET) {
                mCenterElement.onSurfaceCreated();
            }

            onSurfaceCreatedMethod();
        }

        /**
         * Call this when surface is created or recreated.
         */
        private void onSurfaceCreatedMethod() {
            // The lock is static, so native renderer creation is serialised across every instance
            // of this view in the process.
            synchronized (sSurfaceCreatedLock) {
                // The texture constants TEX_H, TEX_Y0 and TEX_Y1 are passed through to the native
                // side unchanged.
                mNativeRendererId = JNISpectrumInterface.initNewVinylRenderer(mDeckId,
                        /* second visible */
                        mDisplaySeconde,
                        /* measured width View */
                        getMeasuredWidth(),
                        /* beats visible before and after */
                        mDisplayBeats,
                        /* default value */
                        TEX_H, TEX_Y0, TEX_Y1
                );

                // Cues
                for (int i = 0; i < mCueColors.length; i++) {
                    JNISpectrumInterface.setVinylSpectrumCueColorForIndex(mNativeRendererId, i, _cueColorsGL[i].red, _cueColorsGL[i].green, _cueColorsGL[i]
                            .blue, _cueColorsGL[i].alpha);
                }
                // Low freq
                ColorGL color = makeColor(mLowFreqColor);
                JNISpectrumInterface.setVinylSpectrumLowFreqColor(mNativeRendererId, color.red, color.green, color.blue, color.alpha);
                // Med freq
                color = makeColor(mMedFreqColor);
                JNISpectrumInterface.setVinylSpectrumMedFreqColor(mNativeRendererId, color.red, color.green, color.blue, color.alpha);
                // High freq
                color = makeColor(mHighFreqColor);
                JNISpectrumInterface.setVinylSpectrumHighFreqColor(mNativeRendererId, color.red, color.green, color.blue, color.alpha);
                // Background
                color = makeColor(mBackgroundColor);
                JNISpectrumInterface.setVinylSpectrumBackgroundColor(mNativeRendererId, color.red, color.green, color.blue, color.alpha);
            }
        }


        /**
         * On draw frame method called here.
         *
         * @param gl the GL interface.
         */
        @Override
        public void onDrawFrame(GL10 gl) {
            // if already destroy break
            if (mNativeRendererId == INVALID_RENDERER_ID) {
                // No native renderer exists yet, or it was destroyed, so nothing is drawn.
                return;
            }

            // Draw order runs back to front: background, grain, native spectrum, cover, centre and
            // marker on top.
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

            // Background render
            mBackgroundElement.render();

            // Grain render
            mGrainyElement.render();

            // Spectrum
            JNISpectrumInterface.updateVinylRenderer(mNativeRendererId);

            if (mMode == MODE_TABLET) {
                // Only deck 0 shows cover A and only deck 1 shows cover B. Other deck ids draw no
                // cover.
                if (mDeckId == 0) {
                    mCoverAElement.render();
                }
                if (mDeckId == 1) {
                    mCoverBElement.render();
                }
            }

            if (mMode == MODE_TABLET) {
                mCenterElement.render();
            }

            // Render the marker
            mMarkerElement.render();
        }

        /**
         * Called when the surface changed size.
         * <p>
         * Called after the surface is created and whenever
         * the OpenGL ES surface size changes.
         *
         * @param gl     the GL interface. Use <code>instanceof</code> to
         *               test if the interface supports GL11 or higher interfaces.
         * @param width  the surface width
         * @param height the surface height
         */
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

            mBackgroundElement.onSurfaceChanged(width, height);
            mGrainyElement.onSurfaceChanged(width, height);
            mMarkerElement.onSurfaceChanged(width, height);

            if (mMode == MODE_TABLET) {
                mCoverAElement.onSurfaceChanged(width, height);
                mCoverBElement.onSurfaceChanged(width, height);
            }

            if (mMode == MODE_TABLET) {
                mCenterElement.onSurfaceChanged(width, height);
            }

            /*
             * Now we have to update view size params to native renderer
             */
            if (mNativeRendererId != INVALID_RENDERER_ID) {
                gl.glViewport(0, 0, width, height);
                // In smartphone mode the radius is the full width. In tablet mode it is the width
                // minus the offset part: width 800 with offset 0.2 gives 640. isInsideVinyl uses
                // this value.
                mRadius = (mMode == MODE_SMARTPHONE) ? width : width - mLeftOffset * width;
                // The data count is a quarter of the larger side. For example, 1080 x 600 gives
                // 270, cast to short.
                JNISpectrumInterface.setVinylNbData(mNativeRendererId, (short) (Math.max(width, height) / 4),
                        width, height, mLeftOffset * width, mRadius, mNbVisibleCues);

                // Color
                ColorGL borderColor = makeColor(mLoopBorderColor);
                JNISpectrumInterface.setVinylSpectrumLoopBorderColor(mNativeRendererId, borderColor.red, borderColor.green, borderColor.blue, borderColor
                        .alpha);

                ColorGL rectColor = makeColor(mLoopRectColor);
                JNISpectrumInterface.setVinylSpectrumLoopRectColor(mNativeRendererId, rectColor.red, rectColor.green, rectColor.blue, rectColor.alpha);

                ColorGL rollColor = makeColor(mRollColor);
                JNISpectrumInterface.setVinylSpectrumRollColor(mNativeRendererId, rollColor.red, rollColor.green, rollColor.blue, rollColor.alpha);

                ColorGL backgroundColor = makeColor(mBackgroundColor);
                JNISpectrumInterface.setVinylSpectrumBackgroundColor(mNativeRendererId, backgroundColor.red, backgroundColor.green, backgroundColor.blue,
                        backgroundColor.alpha);
            }
        }

        /**
         * Called when the rendering thread shuts down.
         * <p>
         * Destroys the native renderer created in {@link #onSurfaceCreated(javax.microedition.khronos.opengles.GL10, EGLConfig)}.
         *
         * @param gl the GL interface, in case you need to obtain a reference to it.
         */
        @Override
        public void onSurfaceDestroyed(GL10 gl) {
            // Destroy renderer in JNI.
            if (mNativeRendererId != INVALID_RENDERER_ID) {
                // The id is reset so that onDrawFrame and the colour setters stop calling into the
                // destroyed native renderer.
                JNISpectrumInterface.destroyVinylRenderer(mNativeRendererId);
                mNativeRendererId = INVALID_RENDERER_ID;
            }
        }
    }

    public void setInertiaFactor(float value) {
        if (mSSDeckController != null) {
            mSSDeckController.setInertiaFactor(value);
        }
    }

    public float getInertiaFactor() {
        // Returns 0 while no deck controller has been set by initWithDeckId or setDeckId. The
        // other getters below do the same.
        float inertiaFactor = 0.0f;
        if (mSSDeckController != null) {
            inertiaFactor = mSSDeckController.getInertiaFactor();
        }
        return inertiaFactor;
    }

    public void setQuickStartFactor(float value) {
        if (mSSDeckController != null) {
            mSSDeckController.setQuickStartFactor(value);
        }
    }

    public float getQuickStartFactor() {
        float quickStartFactor = 0.0f;
        if (mSSDeckController != null) {
            quickStartFactor = mSSDeckController.getQuickStartFactor();
        }
        return quickStartFactor;
    }

    public void setSmoothnessFactor(float smoothnessFactor) {
        if (mSSDeckController != null) {
            mSSDeckController.setScratchSmoothnessFactor(smoothnessFactor);
        }
    }

    public float getSmoothnessFactor() {
        float smoothnessFactor = 0.0f;
        if (mSSDeckController != null) {
            smoothnessFactor = mSSDeckController.getScratchSmoothnessFactor();
        }
        return smoothnessFactor;
    }

    public SoundSystemVinylMode getVinylMode() {
        return mSSDeckController.getVinylMode();
    }

    public void setVinylMode(SoundSystemVinylMode mode) {
        if (mSSDeckController != null) {
            mSSDeckController.setVinylMode(mode);
        }
    }

    public void setOnCurrentTimeOnTrackListener(SSCurrentTimeOnTrackListener listener) {
        mCurrentTimeOnTrackListener = listener;
    }

    public void setIsNexus9(boolean isNexus9) {
        this.isNexus9 = isNexus9;
    }
}
