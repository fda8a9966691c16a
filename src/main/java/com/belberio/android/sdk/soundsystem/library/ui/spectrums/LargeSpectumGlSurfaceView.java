/*
 * Draws one deck's large time spectrum through a native renderer addressed by a byte id, and turns
 * touches into scratch moves or freeze cue presses on that deck's controller. Colors come from XML
 * attributes or initWithDeckId, are converted to float RGBA and sent to the native renderer when
 * the GL surface is created or resized; each color setter also sends its value at once while a
 * surface and renderer exist. The native id stays at INVALID_RENDERER_ID until
 * onSurfaceCreatedMethod on the GL thread assigns it, and goes back to that value when
 * surfaceDestroyed tears the renderer down. Mode and freeze position are saved to the deck
 * controller on pause and destroy, then restored after a surface change. initWithDeckId binds the
 * controller and installs the renderer, so it must run before touches reach the view.
 */
package com.belberio.android.sdk.soundsystem.library.ui.spectrums;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import app.theme.CueColors;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;
import com.belberio.android.sdk.soundsystem.library.event.SSCurrentTimeOnTrackListener;
import com.belberio.android.sdk.soundsystem.library.jniInterface.JNISoundSystemInterface;
import com.belberio.android.sdk.soundsystem.library.ui.GLConfigChooser;
import com.belberio.android.sdk.soundsystem.library.ui.GLContextFactory;
import com.belberio.android.sdk.soundsystem.library.ui.JNISpectrumInterface;
import com.belberio.android.sdk.soundsystem.library.ui.LargeSpectrumMode;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemVinylMode;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LargeSpectumGlSurfaceView extends GLSurfaceView implements View.OnTouchListener {
    /**
     * Marks both an unset deck and a missing native renderer; as a byte it becomes -1, which still
     * compares equal after the byte is widened to int.
     */
    private static final int INVALID_RENDERER_ID = -1;
    /**
     * First controller registered for the deck id; set by initWithDeckId or setDeckId, and used
     * without null checks by the touch and surface code.
     */
    private SSDefaultDeckController mSSDeckController;
    private SpectrumRenderer _renderer = null;
    private int _deckId = INVALID_RENDERER_ID;

    /*! @brief the renderer id in JNI */
    private byte _jniRendererId = (byte) INVALID_RENDERER_ID;
    /**
     * Seconds of track shown across the width (XML default 4); feeds the scratch angle and,
     * outside scratch mode, the native renderer's span.
     */
    private float _displaySeconde = 0;
    /**
     * Beats shown across the width (XML default 8), passed to the native renderer outside scratch
     * mode.
     */
    private float _displayBeats = 0;

    /**
     * Always four entries in the order low, medium, high, background; the same array object is
     * handed to SpectrumRenderer, so entries replaced in place are seen there.
     */
    private ColorGL[] _freqColors;
    /**
     * Raw ARGB values are kept beside the converted array because onSurfaceChanged rebuilds the
     * low, medium and high colors from these ints.
     */
    private int _lowFreqColor = 0;
    private int _medFreqColor = 0;
    private int _highFreqColor = 0;
    private int _backgroundColor = 0;

    private String _cueColorsArrayId;
    /**
     * One color per cue index, pushed to the native renderer index by index when it is created.
     */
    private ColorGL[] _cueColors;
    private int _loopBorderColor = -0x263AB;
    private int _loopRectColor = 0x4DFD9C55;

    private Context _context;
    /**
     * Cue index pressed on touch down; kept so the release on touch up targets the same cue.
     */
    private int _currentCueFreezeIndex = 32;

    private SSCurrentTimeOnTrackListener _currentTimeOnTrackListener = null;

    /**
     * When true, touches are consumed with no effect, the renderer spans 8 seconds and 16 beats,
     * and portrait orientation does not suppress rendering.
     */
    private boolean _isScratch = false;

    private Handler _uiHandler;


    /**
     * RGBA components in the 0..1 range, the form every native color setter takes.
     */
    class ColorGL {
        private float red, green, blue, alpha;

        public ColorGL(float cr, float cg, float cb, float ca) {
            red = cr;
            green = cg;
            blue = cb;
            alpha = ca;
        }
    }

    /**
     * @brief getIndexOfCueFreeze
     *
     * @return  the cue index
     */
    private int getIndexOfCueFreeze(float pX) {
        // Asks the native renderer which cue lies under the horizontal position.
        return JNISpectrumInterface.getIndexOfCueFreeze(_jniRendererId, pX);
    }

    /**
     * Splits a packed ARGB int into unit floats; for example 0x80FF0000 gives r=1, g=0, b=0,
     * a=128/255≈0.502.
     */
    private ColorGL makeColor(int colors) {
        float r = (float) Color.red(colors) / 255.0f;
        float g = (float) Color.green(colors) / 255.0f;
        float b = (float) Color.blue(colors) / 255.0f;
        float a = (float) Color.alpha(colors) / 255.0f;

        return new ColorGL(r, g, b, a);
    }

    private void onTouchDown(float x, float y) {
        // getMode returns null without a surface or renderer, so in that case all three touch
        // handlers take the scratch branch.
        if (this.getMode() == LargeSpectrumMode.LARGE_SPECTRUM_MODE_FREEZE) {
            onTouchStart(x, mSSDeckController);
        } else {
            // Inertia is stopped first so the finger, not the coasting deck, drives playback from
            // this point.
            stopScratchInertia();
            float mAngle = angleFromX(x, getDisplaySecond(), mSSDeckController.getPitch());
            mSSDeckController.setScratchStart(mAngle);
        }
    }

    private void onTouchMove(float x, float y) {
        // Moves do nothing in freeze mode; otherwise the scratch angle follows the finger with the
        // same mapping used on touch down, so only the change in angle matters.
        if (this.getMode() == LargeSpectrumMode.LARGE_SPECTRUM_MODE_FREEZE) {
        } else {
            float mAngle = angleFromX(x, getDisplaySecond(), mSSDeckController.getPitch());
            mSSDeckController.setScratchAngle(mAngle);
        }
    }

    private void onTouchUp(float x, float y) {
        // Freeze releases the held cue; otherwise inertia is started so the deck keeps coasting
        // after the finger lifts.
        if (this.getMode() == LargeSpectrumMode.LARGE_SPECTRUM_MODE_FREEZE) {
            onTouchEnd(mSSDeckController);
        } else {
            startScratchInertia();
        }
    }

    private void setFreezeTouchIndicatorAlpha(float alpha) {
        JNISpectrumInterface.setFreezeTouchIndicatorAlpha(_jniRendererId, alpha);
    }

    /**
     * Start Inertia Scratch effect
     */
    private void startScratchInertia() {
        if (mSSDeckController != null) {
            mSSDeckController.setInertiaActive(true);
        }
    }

    /**
     * @brief Stop Inertia Scratch effect
     */
    private void stopScratchInertia() {
        if (mSSDeckController != null) {
            mSSDeckController.setInertiaActive(false);
        }
    }


    /**
     * Maps x so the right edge gives 0 and the left edge 1, then scales by seconds shown, 0.55,
     * pitch and 2π. Example: width 1000, x 250 gives 0.75; with 4 seconds and pitch 1 the angle is
     * 0.75*4*0.55*2π ≈ 10.37 radians. Dragging left therefore increases the angle.
     */
    protected float angleFromX(float _x, float displaySecond, float pitch) {
        //! 0.55 is a fixed scale applied to the scratch angle.
        float x = 1 - (_x / getMeasuredWidth());

        return x * displaySecond * 0.55f * pitch * (float) 2 * (float) Math.PI;
    }

    public float getDisplaySecond() {
        return this._displaySeconde;
    }

    public float getInertiaFactor() {
        if (mSSDeckController != null) {
            return mSSDeckController.getInertiaFactor();
        } else {
            return 0;
        }
    }

    /**
     * Reads the mode from the native renderer; returns null when there is no valid surface or no
     * renderer id.
     */
    public LargeSpectrumMode getMode() {
        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
            if (JNISpectrumInterface.getLargeSpectrumMode(_jniRendererId) == LargeSpectrumMode.LARGE_SPECTRUM_MODE_FREEZE.getValue())
                return LargeSpectrumMode.LARGE_SPECTRUM_MODE_FREEZE;
            else
                return LargeSpectrumMode.LARGE_SPECTRUM_MODE_STANDARD;
        }
        return null;
    }

    public float getQuickStartFactor() {
        if (mSSDeckController != null) {
            return mSSDeckController.getQuickStartFactor();
        } else {
            return 0;
        }
    }

    public float getSmoothnessFactor() {
        if (mSSDeckController != null) {
            return mSSDeckController.getScratchSmoothnessFactor();
        } else {
            return 0;
        }
    }

    public SoundSystemVinylMode getVinylMode() {
        return mSSDeckController.getVinylMode();
    }

    /**
     * Reads only the default cue colors; the four frequency entries stay null until initWithDeckId
     * fills them. Unlike the attribute constructor, it installs no EGL context factory, config
     * chooser or touch listener.
     */
    public LargeSpectumGlSurfaceView(Context context) {
        super(context);
        _uiHandler = new Handler(Looper.getMainLooper());
        _context = context;
        this._freqColors = new ColorGL[4];
        TypedArray cueArray = context.getResources().obtainTypedArray(CueColors.soundSystemDefaultCueColors);
        this._cueColors = new ColorGL[cueArray.length()];
        for (int i = 0; i < cueArray.length(); i++) {
            // Each entry is read as a color int, falling back to the default cue color when an
            // entry cannot be read as one.
            this._cueColors[i] = makeColor(cueArray.getInt(i,
                    getResources().getColor(R.color.soundsystem_cue_default_1)));
        }
        cueArray.recycle();
    }

    /**
     * Reads deck, span and colors from the LargeSpectumGlSurfaceView styleable, then configures
     * EGL and touch handling; the styled array is recycled even if reading throws.
     */
    public LargeSpectumGlSurfaceView(Context context, AttributeSet attrs) throws Exception {
        super(context, attrs);
        _uiHandler = new Handler(Looper.getMainLooper());

        _context = context;
        TypedArray array = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.LargeSpectumGlSurfaceView, 0, 0);
        try {


            // A -1 default leaves the deck unset until initWithDeckId or setDeckId.
            this._deckId = array.getInteger(R.styleable.LargeSpectumGlSurfaceView_deckId, -1);
            this._displaySeconde = array.getFloat(R.styleable.LargeSpectumGlSurfaceView_displaySecondes, 4);
            this._displayBeats = array.getFloat(R.styleable.LargeSpectumGlSurfaceView_displayBeats, 8);
            this._lowFreqColor = array.getColor(R.styleable.LargeSpectumGlSurfaceView_largeSpectrumLowFrequencyColor, getResources().getColor(R.color.soundsystem_large_spectrum_freq_low_orange));
            this._medFreqColor = array.getColor(R.styleable.LargeSpectumGlSurfaceView_largeSpectrumMedFrequencyColor, getResources().getColor(R.color.soundsystem_large_spectrum_freq_med_orange));
            this._highFreqColor = array.getColor(R.styleable.LargeSpectumGlSurfaceView_largeSpectrumHighFrequencyColor, getResources().getColor(R.color.soundsystem_large_spectrum_freq_high_orange));
            this._backgroundColor = array.getColor(R.styleable.LargeSpectumGlSurfaceView_largeSpectrumBackgroundColor, getResources().getColor(R.color.soundsystem_large_spectrum_background_color));

            this._freqColors = new ColorGL[4];
            this._freqColors[0] = makeColor(_lowFreqColor);
            this._freqColors[1] = makeColor(_medFreqColor);
            this._freqColors[2] = makeColor(_highFreqColor);
            this._freqColors[3] = makeColor(_backgroundColor);

            // The attribute is read as a string and later parsed as a decimal resource id, with
            // any "@" removed; a non-numeric value makes parseInt throw NumberFormatException out
            // of the constructor.
            this._cueColorsArrayId = array.getString(R.styleable.LargeSpectumGlSurfaceView_cueColors);

            if (_cueColorsArrayId == null) {
                // The default array id is turned into a string so both cases go through the same
                // parse step.
                _cueColorsArrayId = String.valueOf(CueColors.soundSystemDefaultCueColors);
            }

            TypedArray cueArray = context.getResources().obtainTypedArray(Integer.parseInt(_cueColorsArrayId.replaceAll("@", "")));

            this._cueColors = new ColorGL[cueArray.length()];

            for (int i = 0; i < cueArray.length(); i++) {
                this._cueColors[i] = makeColor(cueArray.getInt(i,
                        getResources().getColor(R.color.soundsystem_cue_default_1)));
            }
            cueArray.recycle();
        } finally {
            array.recycle();
        }

        // GLSurfaceView accepts a context factory and config chooser only before setRenderer, so
        // these are set here, ahead of initWithDeckId.
        setEGLContextFactory( new GLContextFactory() );
        setEGLConfigChooser( new GLConfigChooser(8, 8, 8, 8, 16, 8));
        setOnTouchListener(this);

    }

    /**
     * Binds the deck's first controller, overwrites the four frequency colors in place and
     * installs the renderer with the cue and frequency arrays. GLSurfaceView allows setRenderer
     * only once, so a second call throws IllegalStateException.
     */
    public void initWithDeckId(int pDeckId, int pLowFreqColor, int pMedFreqColor, int pHighFreqColor, int pBackgroundColor, boolean isScrratch) {
        this._deckId = pDeckId;
        this._isScratch = isScrratch;

        this.mSSDeckController = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(this._deckId).get(0);
        this._freqColors[0] = makeColor(pLowFreqColor);
        _lowFreqColor = pLowFreqColor;
        this._freqColors[1] = makeColor(pMedFreqColor);
        _medFreqColor = pMedFreqColor;
        this._freqColors[2] = makeColor(pHighFreqColor);
        _highFreqColor = pHighFreqColor;
        this._freqColors[3] = makeColor(pBackgroundColor);
        _backgroundColor = pBackgroundColor;


        this.setRenderer(this._renderer = new SpectrumRenderer(this._cueColors, this._freqColors));
    }


    /**
     * Tells the native renderer the spectrum data is ready; when no renderer exists yet,
     * onSurfaceChanged sends this later from the controller's completion flag.
     */
    public void onComputationComplete() {
        if (this.getHolder().getSurface().isValid()) {
            if (_jniRendererId != INVALID_RENDERER_ID) {
                JNISpectrumInterface.onLargeSpectrumComputationComplete(_jniRendererId);
            }
        }
    }

    /**
     * Dims renderer 0 as the fader passes 0.5 toward 1 (1.0 gives 1.75-1.5=0.25, 0.75 gives 0.625)
     * and renderer 1 as it passes 0.5 toward 0 (0 gives 0.25); any other id keeps alpha 1. The
     * choice keys on the renderer id, not the deck id.
     */
    public void onCrossFaderValueDidChanged(float crossFader) {

        if (_jniRendererId == INVALID_RENDERER_ID) return;

        float valueL = 1;
        if (_jniRendererId == 0) {
            valueL = (float) (crossFader <= 0.5f ? 1 : (1.75 - crossFader * 1.5));
        }
        float valueR = 1;
        if (_jniRendererId == 1) {
            valueR = (float) (crossFader >= 0.5f ? 1 : (crossFader * 1.5 + 0.25));
        }
        float value = valueL * valueR;
        JNISpectrumInterface.setLargeSpectrumAlpha(_jniRendererId, value);
    }

    @Override
    public void onPause() {

        // Mode and freeze position are saved to the controller so the posted task in
        // onSurfaceChanged can restore them on the next surface.
        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
            LargeSpectrumMode currentMode = this.getMode();
            mSSDeckController.setLargeSpectrumMode(currentMode);
            if (currentMode == LargeSpectrumMode.LARGE_SPECTRUM_MODE_FREEZE) {
                float framePosition = (float) JNISpectrumInterface.getFreezePosition(_jniRendererId);
                mSSDeckController.setFreezeReadPosition(framePosition);
            }
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // In scratch mode every touch is consumed and nothing else happens.
        if(_isScratch) {
            return true;
        }
        final float x = event.getX();
        final float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                onTouchUp(x, y);
                if (_currentTimeOnTrackListener != null) {
                    int step;
                    // The delay is milliseconds per beat by integer division; for example 240000
                    // ms over 480 beats gives 500 ms. An empty beat list falls back to 1000 ms.
                    if (mSSDeckController.getBeatList().length != 0) {
                        step = mSSDeckController.getDurationMilliseconds() / mSSDeckController.getBeatList().length;
                    } else {
                        step = 1000;
                    }
                    this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is read again when the task runs, so clearing it in the
                            // meantime cancels the callback.
                            final SSCurrentTimeOnTrackListener listener = _currentTimeOnTrackListener;
                            if (listener != null) {
                                listener.onTimeChangedOnTrack(_deckId, mSSDeckController.getCurrentTime());
                            }
                        }
                    }, step);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(x, y);
                return true;
            default:
                // Other actions are left unconsumed.
                return false;
        }
    }

    /**
     * Releases the cue index captured by the matching onTouchStart.
     */
    public void onTouchEnd(SSDeckController pSSDeckController) {
        pSSDeckController.setCuePress(false, _currentCueFreezeIndex);
    }

    public void onTouchStart(float x_, SSDeckController pSSDeckController) {
        // Stored before the press so onTouchEnd releases this same cue.
        _currentCueFreezeIndex = getIndexOfCueFreeze(x_);
        pSSDeckController.setCuePress(true, _currentCueFreezeIndex);
        // to get a better feel of what happen when user press the surface
        // some visual indication is usefull
        setFreezeTouchIndicatorAlpha(1);
    }

    /**
     * Rebinds the controller to the new deck and informs the native renderer under the current
     * renderer id.
     */
    public void setDeckId(int deckId) {
        this._deckId = deckId;
        mSSDeckController = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(deckId).get(0);
        JNISpectrumInterface.setLargeTimeSpectrumDeckId(_jniRendererId, deckId);
    }

    /**
     * The stored value is re-sent by onSurfaceChanged; with no surface or renderer only the field
     * changes.
     */
    public void setHighFreqColor(int highFreqColor) {
        this._highFreqColor = highFreqColor;

        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
            ColorGL colorToApply = makeColor(_highFreqColor);
            JNISpectrumInterface.setLargeSpectrumHighFreqColor(_jniRendererId, colorToApply.red, colorToApply.green, colorToApply.blue, colorToApply.alpha);
        }
    }

    /**
     * Sets the scratch inertia factor of the deck controller.
     *
     * @param inertiaFactor inertia factor
     */
    public void setInertiaFactor(float inertiaFactor) {
        if (mSSDeckController != null) {
            mSSDeckController.setInertiaFactor(inertiaFactor);
        }
    }

    /**
     * Only sent to the native renderer while a surface and renderer exist.
     */
    public void setLoopBorderColor(int loopBorderColor) {
        this._loopBorderColor = loopBorderColor;

        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
            ColorGL colorToApply = makeColor(_loopBorderColor);
            JNISpectrumInterface.setLargeSpectrumLoopBorderColor(_jniRendererId, colorToApply.red, colorToApply.green, colorToApply.blue, colorToApply.alpha);
        }
    }

    public void setLoopRectColor(int loopRectColor) {
        this._loopRectColor = loopRectColor;

        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
            ColorGL colorToApply = makeColor(_loopRectColor);
            JNISpectrumInterface.setLargeSpectrumLoopRectColor(_jniRendererId, colorToApply.red, colorToApply.green, colorToApply.blue, colorToApply.alpha);
        }
    }

    /**
     * The stored value is re-sent by onSurfaceChanged; with no surface or renderer only the field
     * changes.
     */
    public void setLowFreqColor(int lowFreqColor) {
        this._lowFreqColor = lowFreqColor;

        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
            ColorGL colorToApply = makeColor(_lowFreqColor);
            JNISpectrumInterface.setLargeSpectrumLowFreqColor(_jniRendererId, colorToApply.red, colorToApply.green, colorToApply.blue, colorToApply.alpha);
        }
    }

    public void setMedFreqColor(int medFreqColor) {
        this._medFreqColor = medFreqColor;

        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
            ColorGL colorToApply = makeColor(_medFreqColor);
            JNISpectrumInterface.setLargeSpectrumMedFreqColor(_jniRendererId, colorToApply.red, colorToApply.green, colorToApply.blue, colorToApply.alpha);
        }
    }

    /**
     * Ignored without a surface or renderer; the mode saved in the controller, which
     * onSurfaceChanged restores, is not touched here.
     */
    public void setMode(LargeSpectrumMode mode) {
        if (this.getHolder().getSurface().isValid()) {
            if (_jniRendererId != INVALID_RENDERER_ID) {
                JNISpectrumInterface.setLargeSpectrumMode(_jniRendererId, mode.getValue());
            }
        }
    }

    /**
     * The listener receives the deck's current time one beat after each touch up.
     */
    public void setOnCurrentTimeOnTrackListener(SSCurrentTimeOnTrackListener listener) {
        this._currentTimeOnTrackListener = listener;
    }

    /**
     * Sets the scratch quick start factor of the deck controller.
     *
     * @param quickStartFactor quick start factor
     */
    public void setQuickStartFactor(float quickStartFactor) {
        if (mSSDeckController != null) {
            mSSDeckController.setQuickStartFactor(quickStartFactor);
        }
    }

    /**
     * Sets the scratch smoothness factor of the deck controller.
     *
     * @param smoothnessFactor smoothness factor
     */
    public void setSmoothnessFactor(float smoothnessFactor) {
        if (mSSDeckController != null) {
            mSSDeckController.setScratchSmoothnessFactor(smoothnessFactor);
        }
    }

    public void setSpectrumBackgroundColor(int backgroundColor) {
        this._backgroundColor = backgroundColor;

        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
            ColorGL colorToApply = makeColor(_backgroundColor);
            JNISpectrumInterface.setLargeSpectrumBackgroundColor(_jniRendererId, colorToApply.red, colorToApply.green, colorToApply.blue, colorToApply.alpha);
        }
    }

    public void setVinylMode(SoundSystemVinylMode vinylMode) {
        if (mSSDeckController != null) {
            mSSDeckController.setVinylMode(vinylMode);
        }
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // The state is saved and the native renderer destroyed right after super.surfaceDestroyed
        // has returned, while the surface is still valid inside this callback.
        super.surfaceDestroyed(holder);
        // Saves mode and freeze position, destroys the native renderer and resets the id so the
        // next surface builds a new one.
        if (holder.getSurface().isValid() && getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
            mSSDeckController.setLargeSpectrumMode(getMode());
            if (getMode() == LargeSpectrumMode.LARGE_SPECTRUM_MODE_FREEZE) {
                float framePosition = (float) JNISpectrumInterface.getFreezePosition(_jniRendererId);
                mSSDeckController.setFreezeReadPosition(framePosition);
            }
            JNISpectrumInterface.destroyLargeTimeSpectrumRenderer(_jniRendererId);
            _jniRendererId = (byte) INVALID_RENDERER_ID;
        }
    }

    /**
     * Runs on the GL thread and shares the outer view's fields, including the renderer id, with
     * the UI thread.
     */
    private class SpectrumRenderer implements Renderer {
        int frames = 0;
        private ColorGL[] _cueColorsGL;
        private ColorGL[] _freqColors;

        public SpectrumRenderer(ColorGL[] pCueColorsGL, ColorGL[] pFreqColors) {
            this._cueColorsGL = pCueColorsGL;
            this._freqColors = pFreqColors;
        }

        /**
         * Creates the native renderer and sends cue colors, frequency colors and the crossfader
         * alpha. In portrait outside scratch mode it returns early, leaving the id invalid so
         * drawing and resizing skip native work.
         */
        private void onSurfaceCreatedMethod() {
            //Outside scratch mode, nothing is rendered in portrait orientation.
            if(!_isScratch && _context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                return;
            }
            _jniRendererId = JNISpectrumInterface.initNewLargeTimeSpectrumRenderer(_deckId, _isScratch ? 8f : _displaySeconde, getMeasuredWidth(), _isScratch ? 16 : _displayBeats);

            // The initial alpha comes from the first turntable controller's crossfader, using the
            // same formula as onCrossFaderValueDidChanged.
            SSTurntableInterface interf = (SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0);

            // _cueColors and _cueColorsGL are the same array, so the bound matches the array
            // indexed.
            for (int i = 0; i < _cueColors.length; i++) {
                JNISpectrumInterface.setLargeSpectrumCueColorForIndex(_jniRendererId, i, _cueColorsGL[i].red, _cueColorsGL[i].green, _cueColorsGL[i].blue, _cueColorsGL[i].alpha);
            }
            JNISpectrumInterface.setLargeSpectrumLowFreqColor(_jniRendererId, _freqColors[0].red, _freqColors[0].green, _freqColors[0].blue, _freqColors[0].alpha);
            JNISpectrumInterface.setLargeSpectrumMedFreqColor(_jniRendererId, _freqColors[1].red, _freqColors[1].green, _freqColors[1].blue, _freqColors[1].alpha);
            JNISpectrumInterface.setLargeSpectrumHighFreqColor(_jniRendererId, _freqColors[2].red, _freqColors[2].green, _freqColors[2].blue, _freqColors[2].alpha);
            JNISpectrumInterface.setLargeSpectrumBackgroundColor(_jniRendererId, _freqColors[3].red, _freqColors[3].green, _freqColors[3].blue, _freqColors[3].alpha);
            float crossFader = interf.getCrossFader();
            float valueL = 1;
            if (_jniRendererId == 0) {
                valueL = (float) (crossFader <= 0.5f ? 1 : (1.75 - crossFader * 1.5));
            }
            float valueR = 1;
            if (_jniRendererId == 1) {
                valueR = (float) (crossFader >= 0.5f ? 1 : (crossFader * 1.5 + 0.25));
            }
            float value = valueL * valueR;
            JNISpectrumInterface.setLargeSpectrumAlpha(_jniRendererId, value);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Draws only when a surface and a native renderer exist and, outside scratch mode,
            // only in landscape.
            if (getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
                if(!_isScratch && _context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    return;
                }
                JNISpectrumInterface.updateLargeTimeSpectrumRenderer(_jniRendererId);
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            if (getHolder().getSurface().isValid()) {
                // A surface that comes back without a new GL context gets its renderer again here.
                if (_jniRendererId == INVALID_RENDERER_ID) {
                    onSurfaceCreatedMethod();
                }
                // Checked again because the call above can leave the id invalid in portrait.
                if (_jniRendererId != INVALID_RENDERER_ID) {
                    gl.glViewport(0, 0, width, height);

                    if(!_isScratch && _context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        return;
                    }

                    // The renderer is destroyed and rebuilt so it uses the current measured width;
                    // the sample count is the larger dimension, e.g. 1920x1080 gives 1920, cast to
                    // short.
                    JNISpectrumInterface.destroyLargeTimeSpectrumRenderer(_jniRendererId);
                    onSurfaceCreatedMethod();
                    short nbData = (short) Math.max(width, height);
                    JNISpectrumInterface.setLargeTimeSpectrumNbData(_jniRendererId, nbData);
                    // Posted to the UI thread; the freeze read position is restored only when it
                    // is nonzero and the saved mode is freeze, then the saved mode is applied.
                    LargeSpectumGlSurfaceView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mSSDeckController.getFreezeReadPosition() != 0 && mSSDeckController.getLargeSpectrumMode() == LargeSpectrumMode.LARGE_SPECTRUM_MODE_FREEZE) {
                                JNISoundSystemInterface.setProjectionReadPosition(_deckId, mSSDeckController.getFreezeReadPosition());
                            }
                            JNISpectrumInterface.setLargeSpectrumMode(_jniRendererId, mSSDeckController.getLargeSpectrumMode().getValue());
                        }
                    });

                    ColorGL lowFreqColor = makeColor(_lowFreqColor);
                    JNISpectrumInterface.setLargeSpectrumLowFreqColor(_jniRendererId, lowFreqColor.red, lowFreqColor.green, lowFreqColor.blue, lowFreqColor.alpha);
                    ColorGL medFreqColor = makeColor(_medFreqColor);
                    JNISpectrumInterface.setLargeSpectrumMedFreqColor(_jniRendererId, medFreqColor.red, medFreqColor.green, medFreqColor.blue, medFreqColor.alpha);
                    ColorGL highFreqColor = makeColor(_highFreqColor);
                    JNISpectrumInterface.setLargeSpectrumHighFreqColor(_jniRendererId, highFreqColor.red, highFreqColor.green, highFreqColor.blue, highFreqColor.alpha);

                    // A rebuilt renderer has lost the completion notice, so it is sent again if
                    // the controller already finished computing.
                    if (mSSDeckController.getIsComputationComplete()) {
                        JNISpectrumInterface.onLargeSpectrumComputationComplete(_jniRendererId);
                    }
                }
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            onSurfaceCreatedMethod();
        }

    }
}
