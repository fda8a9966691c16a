/*
 * A GLSurfaceView that shows a BPM-edit spectrum drawn entirely by native code through
 * JNISpectrumInterface, keyed by a renderer id that the native side hands back. Colours come from
 * XML attributes or from initWithDeckId, which also installs the renderer. On the GL thread,
 * onSurfaceCreated creates the native renderer and pushes the four colours, onSurfaceChanged sets
 * the data count, and onDrawFrame asks native code to update. Touch pans and pinches are forwarded
 * with a state of 0, 1 or 2. The UI-side forwarding methods do nothing while the id is -1, and
 * surfaceDestroyed frees the native renderer and resets the id.
 */
package com.belberio.android.sdk.soundsystem.library.ui.spectrums;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;


import com.belberio.android.sdk.soundsystem.library.ui.GLConfigChooser;
import com.belberio.android.sdk.soundsystem.library.ui.GLContextFactory;
import com.belberio.android.sdk.soundsystem.library.ui.JNISpectrumInterface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BpmEditSpectumGlSurfaceView extends GLSurfaceView implements View.OnTouchListener {

    private SpectrumRenderer _renderer = null;
    private int _deckId = -1;
    /**
     * Native renderer handle, where -1 means none exists. It is assigned on the GL thread in
     * onSurfaceCreated and cleared in surfaceDestroyed.
     */
    private byte _jniRendererId = -1;
    private int _lowFreqColor = 0;
    private int _medFreqColor = 0;
    private int _highFreqColor = 0;
    private int _backgroundColor = 0;
    /**
     * Holds four entries in a fixed order: low, medium, high, then background. onSurfaceCreated
     * reads them by these indices.
     */
    private ColorGL[] _freqColors;

    private ScaleGestureDetector mScaleDetector;
    /**
     * Pinch scale for the current gesture. It compounds over scale events and is reset to 1 when
     * the gesture ends.
     */
    private float mScaleFactor = 1.f;

    /**
     * Both locks are static, so native renderer creation and per-frame updates are serialized
     * across every instance of this view.
     */
    private static final Object sSurfaceCreatedLock = new Object();
    private static final Object sDrawFrameLock = new Object();

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The detector reports the change since the last event, so factors multiply. For
            // example, 1.0 × 1.2 = 1.2, then × 1.1 = 1.32. If the product reached 6.0, the clamp
            // below would cut it to 5.0.
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));

            onPinch(mScaleFactor, 1);

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // The begin event also multiplies in the detector's factor and reports state 0 to
            // native code.
            mScaleFactor *= detector.getScaleFactor();
            onPinch(mScaleFactor, 0);
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // The final factor is sent as state 2, then the scale is reset so the next gesture
            // starts from 1.
            mScaleFactor *= detector.getScaleFactor();
            onPinch(mScaleFactor, 2);
            mScaleFactor = 1;
            super.onScaleEnd(detector);
        }
    }

    /**
     * Inflation constructor that reads deck id and colours from the styled attributes. Each colour
     * falls back to a colour resource when the attribute is absent.
     */
    public BpmEditSpectumGlSurfaceView(Context context, AttributeSet attrs) throws Exception {
        super(context, attrs);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.BpmEditSpectumGlSurfaceView,
                0,
                0);

        try {
            _deckId = typedArray.getInteger(R.styleable.BpmEditSpectumGlSurfaceView_deckId, -1);
            _lowFreqColor = typedArray.getColor(
                    R.styleable.BpmEditSpectumGlSurfaceView_bpmEditSpectrumLowFrequencyColor,
                    getResources().getColor(R.color.soundsystem_bpmedit_spectrum_freq_low_orange));
            _medFreqColor = typedArray.getColor(
                    R.styleable.BpmEditSpectumGlSurfaceView_bpmEditSpectrumMedFrequencyColor,
                    getResources().getColor(R.color.soundsystem_bpmedit_spectrum_freq_med_orange));
            _highFreqColor = typedArray.getColor(
                    R.styleable.BpmEditSpectumGlSurfaceView_bpmEditSpectrumHighFrequencyColor,
                    getResources().getColor(R.color.soundsystem_bpmedit_spectrum_freq_high_orange));
            _backgroundColor = typedArray.getColor(
                    R.styleable.BpmEditSpectumGlSurfaceView_bpmEditSpectrumBackgroundColor,
                    getResources().getColor(R.color.soundsystem_bpmedit_spectrum_background_color));
            // The index order here must match the order onSurfaceCreated uses.
            _freqColors = new ColorGL[4];
            _freqColors[0] = makeColor(_lowFreqColor);
            _freqColors[1] = makeColor(_medFreqColor);
            _freqColors[2] = makeColor(_highFreqColor);
            _freqColors[3] = makeColor(_backgroundColor);
        } finally {
            // Recycling in finally releases the TypedArray even if reading an attribute throws.
            typedArray.recycle();
        }

        // GLSurfaceView requires the context factory and config chooser to be set before
        // setRenderer, which happens later in initWithDeckId.
        setEGLContextFactory(new GLContextFactory());
        setEGLConfigChooser(new GLConfigChooser(8, 8, 8, 8, 8, 8));
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        setOnTouchListener(this);
    }

    /**
     * Converts a packed ARGB int to 0..1 floats by dividing each channel by 255. For example,
     * 0x80FF0000 gives red 1.0, green 0, blue 0 and alpha 128/255 ≈ 0.502.
     */
    private ColorGL makeColor (int c){
        float r;
        float g;
        float b;
        float a;

        r = Color.red(c) / 255f;
        g = Color.green(c) / 255f;
        b = Color.blue(c) / 255f;
        a = Color.alpha(c) / 255f;

        return (new ColorGL(r, g, b, a));
    }

    /**
     * Code-only constructor that leaves the deck id at -1 and fills no colours or touch handling.
     * initWithDeckId must fill the array before the surface is created.
     */
    public BpmEditSpectumGlSurfaceView(Context context) {
        super(context);
        _freqColors = new ColorGL[4];
    }

    public void onPan(float x, int st) {
        if (_jniRendererId != -1) {
            JNISpectrumInterface.onBpmEditSpectrumPan(_jniRendererId, x, st);
        }
    }

    public void onPinch(float z, int st) {
        if (_jniRendererId != -1) {
            JNISpectrumInterface.onBpmEditSpectrumPinch(_jniRendererId, z, st);
        }
    }

    /**
     * The colour goes straight to native code and is not stored in _freqColors. A renderer
     * recreated later gets the stored background again.
     */
    public void setSpectrumBackgroundColor(int color) {
        ColorGL c = makeColor(color);
        if (_jniRendererId != -1) {
            JNISpectrumInterface.setBpmEditSpectrumBackgroundColor(_jniRendererId, c.red, c.green, c.blue, c.alpha);
        }
    }

    public byte getRendererId() {
        return _jniRendererId;
    }

    /**
     * Installs the renderer, so it must run before the surface is created. GLSurfaceView accepts
     * setRenderer only once per view, so a second call throws.
     */
    public void initWithDeckId(int deckId, int lowFrequencyColor, int medFrequencyColor, int highFrequencyColor, int backgroundColor) {
        _deckId = deckId;
        _freqColors[0] = makeColor(lowFrequencyColor);
        _freqColors[1] = makeColor(medFrequencyColor);
        _freqColors[2] = makeColor(highFrequencyColor);
        _freqColors[3] = makeColor(backgroundColor);
        // The renderer keeps a reference to this same array rather than a copy of its values.
        _renderer = new SpectrumRenderer(_freqColors);
        setRenderer(_renderer);
    }

    public void onDivisionButtonClick() {
        if (_jniRendererId != -1)
            JNISpectrumInterface.onBpmEditSpectrumDivisionButtonClick(_jniRendererId);
    }

    public void onMultiplicationButtonClick() {
        if (_jniRendererId != -1)
            JNISpectrumInterface.onBpmEditSpectrumMultiplicationButtonClick(_jniRendererId);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Feeding the detector first ensures isInProgress reflects this event before the pan
        // checks below.
        mScaleDetector.onTouchEvent(event);

        // Pan state passed to the native side: 0 = start, 1 = move, 2 = end.
        switch(event.getAction()) {
            // Pans are suppressed during a pinch. Returning true on down is what keeps later move
            // and up events coming. Other actions, such as cancel or a second pointer going down,
            // fall through and return false.
            case MotionEvent.ACTION_DOWN:
                if (!mScaleDetector.isInProgress()) {
                    onPan(event.getX(), 0);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress()) {
                    onPan(event.getX(), 1);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mScaleDetector.isInProgress()) {
                    onPan(event.getX(), 2);
                }
                return true;
        }
        return false;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Resetting the id makes the forwarding methods no-ops until a new surface creates a fresh
        // native renderer.
        if (_jniRendererId != -1) {
            JNISpectrumInterface.destroyBpmEditSpectrumRenderer(_jniRendererId);
            _jniRendererId = -1;
        }
        super.surfaceDestroyed(holder);
    }

    class SpectrumRenderer implements GLSurfaceView.Renderer {

        private ColorGL[] _freqColors;

        public SpectrumRenderer(ColorGL[] f) {
            _freqColors = f;
        }

        /**
         * Unlike the UI-side methods, this passes the id without a -1 check.
         */
        public void onDrawFrame(GL10 gl) {
            synchronized (sDrawFrameLock) {
                JNISpectrumInterface.updateBpmEditSpectrumRenderer(_jniRendererId);
            }
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            gl.glViewport(0, 0, width, height);
            // Requests one data point per pixel column of the new width.
            JNISpectrumInterface.setBpmEditSpectrumNbData(_jniRendererId, (short) width);
        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            synchronized (sSurfaceCreatedLock) {
                // The id returned here becomes the key for every later native call, and the four
                // colours are pushed immediately afterwards in array order.
                _jniRendererId = JNISpectrumInterface.initNewBpmEditSpectrumRenderer(_deckId, getMeasuredWidth());
                JNISpectrumInterface.setBpmEditSpectrumLowFreqColor(_jniRendererId, _freqColors[0].red, _freqColors[0].green, _freqColors[0].blue, _freqColors[0].alpha);
                JNISpectrumInterface.setBpmEditSpectrumMedFreqColor(_jniRendererId, _freqColors[1].red, _freqColors[1].green, _freqColors[1].blue, _freqColors[1].alpha);
                JNISpectrumInterface.setBpmEditSpectrumHighFreqColor(_jniRendererId, _freqColors[2].red, _freqColors[2].green, _freqColors[2].blue, _freqColors[2].alpha);
                JNISpectrumInterface.setBpmEditSpectrumBackgroundColor(_jniRendererId, _freqColors[3].red, _freqColors[3].green, _freqColors[3].blue, _freqColors[3].alpha);
            }
        }
    }

    /**
     * Tells native code that the spectrum data it was waiting on is ready, but only when a
     * renderer exists.
     */
    public void onComputationComplete() {
        if (_jniRendererId != -1) {
            JNISpectrumInterface.onBpmEditSpectrumComputationComplete(_jniRendererId);
        }
    }

    /**
     * Colour channels as floats, in the 0..1 range when built by makeColor. The fields are
     * private, yet the outer class can still read them because the class is nested.
     */
    public class ColorGL {
        private float red, green, blue, alpha;

        public ColorGL(float r, float g, float b, float a) {
            red = r;
            green = g;
            blue = b;
            alpha = a;
        }
    }
}
