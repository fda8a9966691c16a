/*
 * Shows a deck's waveform spectrum in an OpenGL texture view by driving a native renderer through
 * JNISpectrumInterface, and turns horizontal touches into scratch or cue-freeze commands on the
 * deck controller. Construction reads colours and the display span, initWithDeckId binds the deck
 * controller and installs the inner renderer, and the GL callbacks create, rebuild and destroy the
 * native renderer. Every method shares that renderer's id in _jniRendererId; -1 means none exists
 * and makes the colour, mode and crossfader setters no-ops. The native renderer is only built in
 * scratch mode or when the device is not in portrait. Mode and freeze position are saved to the
 * deck controller in onPause and restored after each surface change.
 */
package com.belberio.android.sdk.soundsystem.library.ui.scratchvinyl;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.theme.CueColors;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;
import com.belberio.android.sdk.soundsystem.library.event.SSCurrentTimeOnTrackListener;
import com.belberio.android.sdk.soundsystem.library.jniInterface.JNISoundSystemInterface;
import com.belberio.android.sdk.soundsystem.library.ui.GLTextureView;
import com.belberio.android.sdk.soundsystem.library.ui.JNISpectrumInterface;
import com.belberio.android.sdk.soundsystem.library.ui.LargeSpectrumMode;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemVinylMode;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GLTextureView that is also its own touch listener; most public setters forward to the native
 * renderer only while one exists, and the inertia, quick start and smoothness accessors check for
 * a bound deck controller.
 */
public class LargeSpectrumTextureView extends GLTextureView implements View.OnTouchListener {

    /**
     * Serves both as the no-renderer id and as the no-deck default for _deckId; several methods
     * compare against the literal -1 instead, which is the same value.
     */
    private static final int INVALID_RENDERER_ID = -1;

    /**
     * RGBA colour with each channel as a float; makeColor fills it in the 0 to 1 range that the
     * native colour setters receive.
     */
    class ColorGL {
        private float alpha;
        private float blue;
        private float green;
        private float red;

        public ColorGL(float paramFloat1, float paramFloat2,
                       float paramFloat3, float paramFloat4) {
            this.red = paramFloat1;
            this.green = paramFloat2;
            this.blue = paramFloat3;
            this.alpha = paramFloat4;
        }
    }

    /**
     * One colour per entry of the cue colour array resource; the renderer sends them to native by
     * position, so their order is the cue index order.
     */
    private ColorGL[] _cueColors;
    private SpectrumRenderer _renderer = null;
    /**
     * Raw attribute string for the cue colour array, kept so it can be parsed into a resource id.
     */
    private String _cueColorsArrayId;
    /**
     * Assigned in onSurfaceCreatedMethod and reset in onSurfaceDestroyed; stored as a byte, so -1
     * fits, and the comparisons with 0 and 1 in the alpha code pick the crossfader side.
     */
    private byte _jniRendererId = INVALID_RENDERER_ID;
    /**
     * Deck whose data the native renderer draws; -1 until set by the XML attribute, initWithDeckId
     * or setDeckId.
     */
    private int _deckId = INVALID_RENDERER_ID;
    /**
     * Seconds and beats of track shown across the width, from the XML attributes with defaults 4
     * and 8; scratch mode ignores both and uses 8 and 16.
     */
    private float _displaySeconde = 0;
    private float _displayBeats = 0;
    /**
     * Low, medium, high and background colours in that order, read by index 0 to 3 when the native
     * renderer is created.
     */
    private ColorGL[] _freqColors;
    /**
     * Packed ARGB ints behind the setters; onSurfaceChanged resends the low, medium and high ones
     * after each rebuild.
     */
    private int _lowFreqColor;
    private int _medFreqColor;
    private int _highFreqColor;
    private int _backgroundColor;
    private int _loopBorderColor;
    private int _loopRectColor;
    /**
     * Cue index returned for the last freeze touch, kept so the release on touch up goes to the
     * cue that was pressed.
     */
    private int _currentCueFreezeIndex;
    private SSCurrentTimeOnTrackListener _currentTimeOnTrackListener = null;
    /**
     * True for the scratch vinyl use: touches are swallowed and the renderer is built whatever the
     * orientation.
     */
    private boolean _isScratch = false;
    private Context _context;

    private Handler _uiHandler = new Handler(Looper.getMainLooper());
    private SSDefaultDeckController mSSDeckController;

    /**
     * GLTextureView callbacks that own the native renderer's lifetime; the view's setters read the
     * same _jniRendererId they write.
     */
    private class SpectrumRenderer implements Renderer {

        private ColorGL[] _cueColorsGL;
        private ColorGL[] _freqColors;
        int frames = 0;

        public SpectrumRenderer(ColorGL[] colors, ColorGL[] freqColors) {
            this._cueColorsGL = colors;
            this._freqColors = freqColors;
        }

        /**
         * Creates the native renderer and pushes every colour and the crossfader alpha to it; in
         * portrait outside scratch mode it does nothing, leaving _jniRendererId at -1. The width
         * passed is the view's measured width at this moment, which is why onSurfaceChanged calls
         * this again.
         */
        private void onSurfaceCreatedMethod() {
            if ( _isScratch
                    || _context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT ) {

                _jniRendererId = JNISpectrumInterface.initNewLargeTimeSpectrumRenderer(
                        _deckId,
                        _isScratch ? 8.0f :_displaySeconde,
                        LargeSpectrumTextureView.this.getMeasuredWidth(),
                        _isScratch ? 16.0f :_displayBeats
                );

                // The crossfader is read from the first turntable controller, so at least one must
                // exist before the surface is created.
                SSTurntableInterface turntableInterface = SSInterface.getInstance().getTurntableControllers().get(0);
                // Cue colours are sent by position, so entry i becomes native cue index i.
                for (int i = 0; i < _cueColors.length; i ++) {
                    JNISpectrumInterface.setLargeSpectrumCueColorForIndex(
                            _jniRendererId,
                            i,
                            _cueColorsGL[i].red,
                            _cueColorsGL[i].green,
                            _cueColorsGL[i].blue,
                            _cueColorsGL[i].alpha
                    );
                }

                // These four calls read _freqColors, so all four slots must have been filled by
                // initWithDeckId or by the two-argument constructor.
                JNISpectrumInterface.setLargeSpectrumLowFreqColor(
                        _jniRendererId,
                        _freqColors[0].red,
                        _freqColors[0].green,
                        _freqColors[0].blue,
                        _freqColors[0].alpha
                );
                JNISpectrumInterface.setLargeSpectrumMedFreqColor(
                        _jniRendererId,
                        _freqColors[1].red,
                        _freqColors[1].green,
                        _freqColors[1].blue,
                        _freqColors[1].alpha
                );
                JNISpectrumInterface.setLargeSpectrumHighFreqColor(
                        _jniRendererId,
                        _freqColors[2].red,
                        _freqColors[2].green,
                        _freqColors[2].blue,
                        _freqColors[2].alpha
                );
                JNISpectrumInterface.setLargeSpectrumBackgroundColor(
                        _jniRendererId,
                        _freqColors[3].red,
                        _freqColors[3].green,
                        _freqColors[3].blue,
                        _freqColors[3].alpha
                );

                // Same fade as onCrossFaderValueDidChanged, applied once here so a newly built
                // renderer starts with the current crossfader alpha.
                float crossFaderValue = turntableInterface.getCrossFader();
                float alphaDeckA = 1;
                // Renderer id 0 fades as the crossfader moves past the middle towards 1: at 0.5
                // alpha is 1.75 - 0.75 = 1, at 0.9 it is 1.75 - 1.35 = 0.4, at 1 it is 0.25.
                if ( _jniRendererId == 0 ) {
                    if (crossFaderValue <= 0.5f) {
                        alphaDeckA = 1;
                    } else {
                        alphaDeckA = (float) (1.75 - (crossFaderValue * 1.5));
                    }
                }

                float alphaDeckB = 1;
                // Renderer id 1 mirrors that towards 0: at 0.1 alpha is 0.25 + 0.15 = 0.4, at 0 it
                // is 0.25. Any other id keeps alpha 1.
                if (_jniRendererId == 1) {
                    if (crossFaderValue >= 0.5f) {
                        alphaDeckB = 1;
                    } else {
                        alphaDeckB = (float) (0.25 + (crossFaderValue * 1.5));
                    }
                }

                JNISpectrumInterface.setLargeSpectrumAlpha(_jniRendererId, _jniRendererId == 0 ?
                        alphaDeckA : alphaDeckB);
            }
        }

        @Override
        public void onDrawFrame(GL10 arg0) {
            // The native update runs only while a renderer exists and the orientation condition
            // still holds; the orientation is checked again on every frame.
            if (_jniRendererId != -1) {
                if (_isScratch
                        || _context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT ) {
                    JNISpectrumInterface
                            .updateLargeTimeSpectrumRenderer(_jniRendererId);
                }
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Nothing happens when no renderer was created, so a surface first created in portrait
            // outside scratch mode gets no renderer from a later size change either.
            if (_jniRendererId != INVALID_RENDERER_ID) {
                gl.glViewport(0, 0, width, height);

                if (_isScratch
                        || _context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT ) {

                    // The renderer is destroyed and rebuilt because its width is fixed at
                    // creation; the rebuild also resends colours and alpha and may assign a new
                    // id.
                    JNISpectrumInterface.destroyLargeTimeSpectrumRenderer(_jniRendererId);
                    onSurfaceCreatedMethod();

                    // One data point per pixel of the longer side; for example a 1920 x 1080
                    // surface gives 1920. The short cast holds sizes up to 32767.
                    short nbData = (short) Math.max(width, height);
                    JNISpectrumInterface.setLargeTimeSpectrumNbData(_jniRendererId, nbData);

                    // Posted to the view so the deck controller calls run on the UI thread after
                    // this callback returns; the task restores the mode and freeze read position
                    // that onPause saved.
                    LargeSpectrumTextureView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            // A saved freeze position of 0 counts as unset, so the projection read
                            // position is only restored when it is nonzero and the saved mode is
                            // freeze.
                            if (mSSDeckController.getFreezeReadPosition() != 0
                                    && mSSDeckController.getLargeSpectrumMode() == LargeSpectrumMode.LARGE_SPECTRUM_MODE_FREEZE) {
                                JNISoundSystemInterface.setProjectionReadPosition(_deckId,
                                        mSSDeckController.getFreezeReadPosition());
                            }
                            JNISpectrumInterface.setLargeSpectrumMode(
                                    _jniRendererId,
                                    mSSDeckController.getLargeSpectrumMode().getValue());
                        }
                    });

                    // Low, medium and high are sent again from the int fields, overriding the
                    // _freqColors values sent in onSurfaceCreatedMethod; the background colour is
                    // not resent here.
                    ColorGL lowFreqGL = makeColor(_lowFreqColor);
                    JNISpectrumInterface.setLargeSpectrumLowFreqColor(
                            _jniRendererId,
                            lowFreqGL.red,
                            lowFreqGL.green,
                            lowFreqGL.blue,
                            lowFreqGL.alpha
                    );

                    ColorGL medFreqGL = makeColor(_medFreqColor);
                    JNISpectrumInterface.setLargeSpectrumMedFreqColor(
                            _jniRendererId,
                            medFreqGL.red,
                            medFreqGL.green,
                            medFreqGL.blue,
                            medFreqGL.alpha
                    );

                    ColorGL highFreqGL = makeColor(_highFreqColor);
                    JNISpectrumInterface.setLargeSpectrumHighFreqColor(
                            _jniRendererId,
                            highFreqGL.red,
                            highFreqGL.green,
                            highFreqGL.blue,
                            highFreqGL.alpha
                    );

                    // A rebuilt renderer is told again when the deck reports its computation
                    // complete, since onComputationComplete only reached the renderer that existed
                    // at that time.
                    if (mSSDeckController.getIsComputationComplete()) {
                        JNISpectrumInterface.onLargeSpectrumComputationComplete(_jniRendererId);
                    }
                }
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Shares its build step with onSurfaceChanged, which rebuilds the renderer once the
            // final size is known.
            onSurfaceCreatedMethod();
        }

        @Override
        public void onSurfaceDestroyed(GL10 gl) {
            // Resetting the id turns the view's setters and getMode into no-ops until a new
            // renderer is built.
            if (_jniRendererId != -1) {
                JNISpectrumInterface.destroyLargeTimeSpectrumRenderer(_jniRendererId);
                _jniRendererId = INVALID_RENDERER_ID;
            }
        }
    }

    /**
     * Code-only constructor: leaves the display span at 0 and the four frequency colour slots
     * empty, and does not register the touch listener.
     */
    public LargeSpectrumTextureView(Context context) {
        super(context);
        _lowFreqColor = 0;
        _medFreqColor = 0;
        _highFreqColor = 0;
        _backgroundColor = 0;
        _loopBorderColor = 0xfffd9c55;
        _loopRectColor = 0x4dfd9c55;
        _currentCueFreezeIndex = 32;
        _currentTimeOnTrackListener = null;
        _isScratch = false;
        // The colour records that initWithDeckId fills, with the default cue colours.
        this._context = context;
        _freqColors = new ColorGL[4];
        // Each entry falls back to the first default cue colour when the array item is undefined;
        // the TypedArray is recycled once the colours are read.
        TypedArray colors = context.getResources().obtainTypedArray(CueColors.soundSystemDefaultCueColors);
        _cueColors = new ColorGL[colors.length()];
        for (int i = 0; i < colors.length(); i++) {
            _cueColors[i] = makeColor(colors.getInt(i, getResources().getColor(R.color.soundsystem_cue_default_1)));
        }
        colors.recycle();
    }

    /**
     * XML constructor: reads the deck id, display span and the four frequency colours from the
     * LargeSpectumGlSurfaceView styleable, using resource colours as fallbacks.
     */
    public LargeSpectrumTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _lowFreqColor = 0;
        _medFreqColor = 0;
        _highFreqColor = 0;
        _backgroundColor = 0;
        _loopBorderColor = 0xfffd9c55;
        _loopRectColor = 0x4dfd9c55;
        _currentCueFreezeIndex = 32;
        _currentTimeOnTrackListener = null;
        _isScratch = false;
        this._context = context;

        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.LargeSpectumGlSurfaceView, 0, 0);

        try {
            // A missing deckId attribute leaves -1, so initWithDeckId or setDeckId has to bind a
            // deck later.
            _deckId = a.getInteger(R.styleable.LargeSpectumGlSurfaceView_deckId, -1);
            _displaySeconde = a.getFloat(R.styleable.LargeSpectumGlSurfaceView_displaySecondes, 4);
            _displayBeats = a.getFloat(R.styleable.LargeSpectumGlSurfaceView_displayBeats, 8);
            _lowFreqColor = a.getColor(R.styleable.LargeSpectumGlSurfaceView_largeSpectrumLowFrequencyColor, getResources().getColor(R.color.soundsystem_large_spectrum_freq_low_orange));
            _medFreqColor = a.getColor(R.styleable.LargeSpectumGlSurfaceView_largeSpectrumMedFrequencyColor, getResources().getColor(R.color.soundsystem_large_spectrum_freq_med_orange));
            _highFreqColor = a.getColor(R.styleable.LargeSpectumGlSurfaceView_largeSpectrumHighFrequencyColor, getResources().getColor(R.color.soundsystem_large_spectrum_freq_high_orange));
            _backgroundColor = a.getColor(R.styleable.LargeSpectumGlSurfaceView_largeSpectrumBackgroundColor, getResources().getColor(R.color.soundsystem_large_spectrum_background_color));

            // Converting the ints here gives the renderer a full colour set even before
            // initWithDeckId overwrites it.
            _freqColors = new ColorGL[4];
            _freqColors[0]= makeColor(_lowFreqColor);
            _freqColors[1]= makeColor(_medFreqColor);
            _freqColors[2]= makeColor(_highFreqColor);
            _freqColors[3]= makeColor(_backgroundColor);

            // The attribute is read as a string such as "@123"; removing the '@' leaves a number
            // that is parsed as the array resource id, 123 in that case. With no attribute, the
            // default array's id goes through the same parse.
            _cueColorsArrayId = a
                    .getString(R.styleable.LargeSpectumGlSurfaceView_cueColors);
            if (_cueColorsArrayId == null) {
                _cueColorsArrayId = String.valueOf(CueColors.soundSystemDefaultCueColors);
            }
            TypedArray colors = context.getResources().obtainTypedArray(Integer.parseInt(_cueColorsArrayId.replaceAll("@","")));
            _cueColors = new ColorGL[colors.length()];

            for (int i =0; i < colors.length(); i++) { // Resolve each cue color
                _cueColors[i] = makeColor(colors.getInt(i, getResources().getColor(R.color.soundsystem_cue_default_1)));
            }
            colors.recycle();
        } finally {
            // Recycled in finally so the styled attributes are released even if parsing the cue
            // array id throws.
            a.recycle();
        }
        // Only this constructor makes the view its own touch listener.
        this.setOnTouchListener(this);
    }

    /**
     * This must run before rendering starts; either constructor creates _freqColors and
     * _cueColors. The renderer keeps references to these arrays, so later writes
     * to _freqColors are seen on the next surface creation.
     */
    public void initWithDeckId(int deckId,
                               int lowFreqColor,
                               int medFreqColor,
                               int highFreqColor,
                               int backgroundColor,
                               boolean isScratch) {
        // The first controller for the deck is cast to SSDefaultDeckController; touch handling,
        // onPause and getVinylMode use it without a null check.
        this._deckId = deckId;
        this._isScratch = isScratch;
        this.mSSDeckController = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(_deckId).get(0);
        this._freqColors[0] = makeColor(lowFreqColor);
        this._freqColors[1] = makeColor(medFreqColor);
        this._freqColors[2] = makeColor(highFreqColor);
        this._freqColors[3] = makeColor(backgroundColor);
        // The renderer holds these same arrays, so setRenderer comes only after they are filled.
        this._renderer = new SpectrumRenderer(this._cueColors, this._freqColors);
        setRenderer(_renderer);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Scratch mode consumes every touch without acting on it.
        if (_isScratch) {
            return true;
        }

        float x = event.getX();
        float y = event.getY();

        // getAction is not masked, so secondary pointer events fall through to the final return
        // and are not consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(x,y);
                return true;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(x, y);
                return true;
            // Cancel is handled like a release, so a press or scratch started on down is also
            // ended when the gesture is cancelled.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                onTouchUp(x,y);
                if (_currentTimeOnTrackListener != null) {
                    // After release the listener gets the new track time once about one beat has
                    // passed: duration divided by beat count, so 240000 ms over 480 beats waits
                    // 500 ms, with integer division. With an empty beat list it waits 1000 ms.
                    int delay = 1000;
                    if (mSSDeckController.getBeatList().length != 0) {
                        delay = mSSDeckController.getDurationMilliseconds() / mSSDeckController.getBeatList().length;
                    }

                    this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is read when the task runs, so one cleared in the
                            // meantime is not called.
                            final SSCurrentTimeOnTrackListener listener = _currentTimeOnTrackListener;
                            if (listener != null) {
                                listener.onTimeChangedOnTrack(_deckId, mSSDeckController.getCurrentTime());
                            }
                        }
                    }, delay);
                }
                return true;
        }
        return false;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Before the surface goes away, the mode, and in freeze mode the native freeze position,
        // are stored on the deck controller so onSurfaceChanged can restore them on the next
        // renderer.
        if (this._jniRendererId != -1) {
            LargeSpectrumMode currentMode = getMode();
            mSSDeckController.setLargeSpectrumMode(currentMode);
            if (currentMode == LargeSpectrumMode.LARGE_SPECTRUM_MODE_FREEZE) {
                mSSDeckController.setFreezeReadPosition((float)
                        JNISpectrumInterface.getFreezePosition(this._jniRendererId));
            }
        }
        super.onPause();
    }

    /**
     * Return the LargeSpectrumMode
     */
    public LargeSpectrumMode getMode() {
        // Returns null while no renderer exists; any native mode value other than freeze's is
        // reported as standard.
        LargeSpectrumMode mode = null;
        if ( this._jniRendererId != INVALID_RENDERER_ID ) {
            mode = JNISpectrumInterface.getLargeSpectrumMode(_jniRendererId)
                    == LargeSpectrumMode.LARGE_SPECTRUM_MODE_FREEZE.getValue() ?
                    LargeSpectrumMode.LARGE_SPECTRUM_MODE_FREEZE : LargeSpectrumMode.LARGE_SPECTRUM_MODE_STANDARD;
        }
        return mode;
    }

    /**
     * Set the display mode of the Large Spectrum View
     * <br/>
     * @param mode The display mode, available modes are {@link LargeSpectrumMode#LARGE_SPECTRUM_MODE_STANDARD} or {@link LargeSpectrumMode#LARGE_SPECTRUM_MODE_FREEZE}
     */
    public void setMode(LargeSpectrumMode mode) {
        // Without a renderer the mode is dropped; it is not stored on this view.
        if ( this._jniRendererId != INVALID_RENDERER_ID ) {
            JNISpectrumInterface.setLargeSpectrumMode(_jniRendererId, mode.getValue());
        }
    }

    /**
     * Reads the bound deck controller directly, so initWithDeckId or setDeckId must have run
     * first.
     */
    public SoundSystemVinylMode getVinylMode() {
        return mSSDeckController.getVinylMode();
    }

    public void setVinylMode(SoundSystemVinylMode vinylMode) {
        if (mSSDeckController != null) {
            mSSDeckController.setVinylMode(vinylMode);
        }
    }

    /**
     * Alpha is chosen by native renderer id, not deck id: id 0 fades above 0.5 and id 1 below it,
     * both linearly down to 0.25 at the far end; for example 0.75 gives id 0 an alpha of 1.75 -
     * 1.125 = 0.625.
     */
    public void onCrossFaderValueDidChanged(float value) { // Adjusts the spectrum alpha depending on the crossfader position
        if (this._jniRendererId == -1 ) {
            return;
        }

        float alphaDeckA = 1;
        if (_jniRendererId == 0) {
            if (value <= 0.5f) {
                alphaDeckA = 1;
            } else {
                alphaDeckA = (float)(1.75 - (value * 1.5));
            }
        }

        float alphaDeckB = 1;
        if (_jniRendererId ==1) {
            if (value >= 0.5f) {
                alphaDeckB = 1;
            } else {
                alphaDeckB = (float) (0.25 + (value * 1.5));
            }
        }

        JNISpectrumInterface.setLargeSpectrumAlpha(_jniRendererId, _jniRendererId == 0 ?
                alphaDeckA : alphaDeckB);
    }

    /**
     * Each colour setter stores the int and sends it through makeColor only while a renderer
     * exists; a rebuilt renderer takes low, medium and high from these fields in onSurfaceChanged.
     */
    public void setLowFreqColor(int color) {
        this._lowFreqColor = color;
        if (_jniRendererId != -1) {
            ColorGL lowFreqColor = makeColor(color);
            JNISpectrumInterface.setLargeSpectrumLowFreqColor(
                    _jniRendererId,
                    lowFreqColor.red,
                    lowFreqColor.green,
                    lowFreqColor.blue,
                    lowFreqColor.alpha
            );
        }
    }

    public void setMedFreqColor(int color) {
        this._medFreqColor = color;
        if (_jniRendererId != -1) {
            ColorGL medFreqColor = makeColor(color);
            JNISpectrumInterface.setLargeSpectrumMedFreqColor(
                    _jniRendererId,
                    medFreqColor.red,
                    medFreqColor.green,
                    medFreqColor.blue,
                    medFreqColor.alpha
            );
        }
    }

    public void setHighFreqColor(int color) {
        this._highFreqColor = color;
        if (_jniRendererId != -1) {
            ColorGL highFreqColor = makeColor(color);
            JNISpectrumInterface.setLargeSpectrumHighFreqColor(
                    _jniRendererId,
                    highFreqColor.red,
                    highFreqColor.green,
                    highFreqColor.blue,
                    highFreqColor.alpha
            );
        }
    }

    /**
     * The stored loop border and loop rectangle colours are sent only from their setters and are
     * not resent when a renderer is rebuilt.
     */
    public void setLoopBorderColor(int color) {
        this._loopBorderColor = color;
        if (this._jniRendererId != -1) {
            ColorGL borderColor = makeColor(color);
            JNISpectrumInterface.setLargeSpectrumLoopBorderColor(
                    _jniRendererId,
                    borderColor.red,
                    borderColor.green,
                    borderColor.blue,
                    borderColor.alpha
            );
        }
    }

    public void setLoopRectColor(int color) {
        this._loopRectColor = color;
        if (this._jniRendererId != -1) {
            ColorGL rectColor = makeColor(color);
            JNISpectrumInterface.setLargeSpectrumLoopRectColor(
                    _jniRendererId,
                    rectColor.red,
                    rectColor.green,
                    rectColor.blue,
                    rectColor.alpha
            );
        }
    }

    /**
     * The stored background int is not resent on rebuild; a new renderer takes its background from
     * _freqColors[3].
     */
    public void setSpectrumBackgroundColor(int color) {
        this._backgroundColor = color;
        if (this._jniRendererId != -1) {
            ColorGL backgroundColor = makeColor(color);
            JNISpectrumInterface.setLargeSpectrumBackgroundColor(
                    _jniRendererId,
                    backgroundColor.red,
                    backgroundColor.green,
                    backgroundColor.blue,
                    backgroundColor.alpha
            );
        }
    }

    /**
     * Splits a packed ARGB int into its channels and divides each by 255; a red channel of 51, for
     * example, becomes 0.2.
     */
    private ColorGL makeColor(int intColor) {
        return new ColorGL((float) Color.red(intColor) / 255f,
                (float) Color.green(intColor) / 255f,
                (float) Color.blue(intColor) / 255f,
                (float) Color.alpha(intColor) / 255f);
    }

    /**
     * Only consulted on touch release; passing null stops the delayed time callbacks, including
     * ones already posted.
     */
    public void setOnCurrentTimeOnTrackListener(SSCurrentTimeOnTrackListener listener) {
        this._currentTimeOnTrackListener = listener;
    }

    /**
     * Ignored without a renderer; onSurfaceChanged covers that case by asking the deck controller
     * whether computation is complete.
     */
    public void onComputationComplete() {
        if (this._jniRendererId != -1) {
            JNISpectrumInterface.onLargeSpectrumComputationComplete(_jniRendererId);
        }
    }

    /**
     * Returns the XML span even in scratch mode, where the renderer is built with 8 seconds;
     * angleFromX uses this value.
     */
    public float getDisplaySecond() {
        return _displaySeconde;
    }

    /**
     * Rebinds the deck controller and passes the new deck to the native renderer.
     */
    public void setDeckId(int deckId) {
        _deckId = deckId;
        mSSDeckController = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(deckId).get(0);
        JNISpectrumInterface.setLargeTimeSpectrumDeckId(_jniRendererId, _deckId);
    }

    /**
     * The inertia, quick start and smoothness accessors forward to the deck controller; the
     * getters return 0 when none is bound.
     */
    public void setInertiaFactor(float inertiaValue) {
        if (mSSDeckController != null) {
            mSSDeckController.setInertiaFactor(inertiaValue);
        }
    }

    public float getInertiaFactor() {
        if (mSSDeckController != null) {
            return mSSDeckController.getInertiaFactor();
        }
        return 0f;
    }

    public float getQuickStartFactor() {
        if (mSSDeckController != null) {
            return mSSDeckController.getQuickStartFactor();
        }
        return 0;
    }

    public void setQuickStartFactor(float quickStartFactor) {
        if (mSSDeckController != null) {
            mSSDeckController.setQuickStartFactor(quickStartFactor);
        }
    }

    public void setSmoothnessFactor(float value) {
        if (mSSDeckController != null) {
            mSSDeckController.setScratchSmoothnessFactor(value);
        }
    }

    public float getSmoothnessFactor() {
        if (mSSDeckController != null) {
            return mSSDeckController.getScratchSmoothnessFactor();
        }
        return 0f;
    }


    /**
     * Native maps the x position to the cue index under the finger.
     */
    private int getIndexOfCueFreeze( float x) {
        return JNISpectrumInterface.getIndexOfCueFreeze(_jniRendererId, x);
    }

    private void setFreezeTouchIndicatorAlpha(float value) {
        JNISpectrumInterface.setFreezeTouchIndicatorAlpha(_jniRendererId, value);
    }

    /**
     * In freeze mode a press triggers a cue; otherwise it stops any running inertia and records
     * the start angle for x. getMode returns null without a renderer, which takes the scratch
     * branch.
     */
    private void onTouchDown(float x, float y) {
        if (getMode() == LargeSpectrumMode.LARGE_SPECTRUM_MODE_FREEZE) {
            onTouchStart(x, mSSDeckController);
        } else {
            this.stopScratchInertia();
            float angle = this.angleFromX(x, getDisplaySecond(), mSSDeckController.getPitch());
            mSSDeckController.setScratchStart(angle);
        }
    }

    /**
     * Moves are ignored in freeze mode; in scratch use each move sets the current angle for x.
     */
    private void onTouchMove(float x, float y) {
        if (getMode() == LargeSpectrumMode.LARGE_SPECTRUM_MODE_FREEZE) {
            return;
        }

        float angle = this.angleFromX(x, getDisplaySecond(), mSSDeckController.getPitch());
        mSSDeckController.setScratchAngle(angle);
    }

    /**
     * Releasing a scratch switches the deck to inertia, which the next onTouchDown switches off
     * again.
     */
    private void onTouchUp (float x, float y) {
        if (getMode() == LargeSpectrumMode.LARGE_SPECTRUM_MODE_FREEZE) {
            onTouchEnd(mSSDeckController);
        } else {
            this.startScratchInertia();
        }
    }

    // Converts a horizontal touch position into a scratch angle in radians
    protected float angleFromX(float x, float displaySecondes, float pitch) {
        // x = 0 gives ratio 1 and the right edge gives 0. For example width 1000, x 250, 4 seconds
        // and pitch 1: 0.75 * 4 * 0.55 * 2π ≈ 10.37 radians.
        float ratio = 1 - x / (float) getMeasuredWidth();
        return ratio * displaySecondes * 0.55f * pitch * 2.0f * (float) Math.PI;
    }

    /**
     * Takes the controller as a parameter rather than using the bound one; it stores the index
     * that onTouchEnd releases and shows the touch indicator at full alpha.
     */
    public void onTouchStart(float x, SSDeckController deckController) {
        _currentCueFreezeIndex = getIndexOfCueFreeze(x);
        deckController.setCuePress(true, _currentCueFreezeIndex);
        setFreezeTouchIndicatorAlpha(1f);
    }

    /**
     * Releases the cue stored at press time, wherever the finger is now.
     */
    public void onTouchEnd(SSDeckController deckController) {
        deckController.setCuePress(false, _currentCueFreezeIndex);
    }

    /**
     * Both inertia helpers do nothing when no controller is bound.
     */
    private void startScratchInertia() {
        if (this.mSSDeckController != null) {
            this.mSSDeckController.setInertiaActive(true);
        }
    }

    private void stopScratchInertia() {
        if (this.mSSDeckController != null) {
            this.mSSDeckController.setInertiaActive(false);
        }
    }

}
