/*
 * Shows a deck's track as a small OpenGL spectrum drawn by a native renderer, and lets the user
 * seek by dragging across it. Every color is kept as an ARGB int field, turned into float channels
 * by makeColor and sent to the native renderer through JNISpectrumInterface, keyed by the byte
 * handle _jniRendererId. The GL thread creates that handle in SpectrumRenderer and resends all
 * stored colors on each surface change, while the main thread destroys it after the surface goes
 * away. initWithDeckId must run once, before the surface is created, because it installs the
 * renderer. Touches map the x position to a 0..1 ratio that drives the seek line and, on release,
 * a seek on the deck controller.
 */
package com.belberio.android.sdk.soundsystem.library.ui.spectrums;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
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
import com.belberio.android.sdk.soundsystem.library.event.SSCurrentTimeOnTrackListener;
import com.belberio.android.sdk.soundsystem.library.ui.GLConfigChooser;
import com.belberio.android.sdk.soundsystem.library.ui.GLContextFactory;
import com.belberio.android.sdk.soundsystem.library.ui.JNISpectrumInterface;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LittleSpectrumGlSurfaceView extends GLSurfaceView implements View.OnTouchListener{
    /**
     * Created and installed by initWithDeckId; null until then.
     */
    private SpectrumRenderer _renderer = null;
    private int _deckId = -1;
    /**
     * Handle of the native renderer, -1 while none exists; written on the GL thread when the
     * surface is created and reset on the main thread after destruction, and every setter checks
     * it before calling native code.
     */
    private byte _jniRendererId = -1;
    private ColorGL[] _cueColors;
    private ColorGL[] _spectrumColors;
    private int _waveFormColor;
    private int _remainColor = 0x0;
    private int _centralElapseColor = 0x0;
    private int _borderElapseColor = 0x0;
    private int _backgroundColor = 0x0;
    /**
     * Colors here are ARGB ints, e.g. 0x4dff0000 below is red at alpha 0x4d, 77/255 or about 30%
     * opaque.
     */
    private int _seekLineColor = 0xffff0000;
    private int _endOfTrackColor = 0x4dff0000;
    private int _progressBarColor = 0x80000000;
    private int _progressLimitColor;
    private int _lowFreqColor = 0xff37383c;
    private int _medFreqColor = 0xfffaa644;
    private int _highFreqColor = 0xfffa9144;
    private int _remainingColor = 0xb4000000;

    private String _cueColorsArrayId;

    private boolean _isTouched = false;
    /**
     * Set when a seek is committed on release and cleared one beat later by the task posted in
     * onTouch; volatile makes each write visible to any thread that reads it.
     */
    private volatile boolean _isSeeking = false;
    /**
     * Set on surface creation or change so that onDrawFrame stops right after the next native
     * update.
     */
    private boolean _isFirstTime = false;
    private boolean _isPaused = false;
    private SSCurrentTimeOnTrackListener _currentTimeOnTrackListener = null;
    /**
     * Bound to the main looper, so tasks posted from surfaceDestroyed run on the UI thread
     * whichever thread calls it.
     */
    private Handler _uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Code-only constructor: loads only the default cue colors, installs no EGL context factory,
     * config chooser or touch listener, and keeps the field defaults for all other colors.
     */
    public LittleSpectrumGlSurfaceView(Context context) {
        super(context);
        TypedArray ta = context.getResources().obtainTypedArray(CueColors.soundSystemDefaultCueColors);
        _cueColors = new ColorGL[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            // Each array entry is read as an int color; an undefined entry falls back to the first
            // default cue color.
            _cueColors[i] = makeColor(ta.getInt(i, getResources().getColor(R.color.soundsystem_cue_default_1)));
        }
        ta.recycle();
    }

    /**
     * Layout constructor: reads the deck id (0 if absent), waveform and background colors and a
     * cue-color array reference from the styled attributes, then sets up EGL and registers itself
     * as touch listener.
     */
    public LittleSpectrumGlSurfaceView(Context context, AttributeSet attrs) throws Exception {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LittleSpectumGlSurfaceView, 0, 0);

        try {
            _deckId = a.getInteger(R.styleable.LittleSpectumGlSurfaceView_deckId, 0);
            _waveFormColor = a.getColor(R.styleable.LittleSpectumGlSurfaceView_littleSpectrumWaveFormColor,
                    getResources().getColor(R.color.soundsystem_little_spectrum_remain_orange));

            _backgroundColor = a.getColor(R.styleable.LittleSpectumGlSurfaceView_littleSpectrumBackgroundColor,
                    getResources().getColor(R.color.soundsystem_little_spectrum_background_color));

            _spectrumColors = new ColorGL[4];
            _spectrumColors[0] = makeColor(_waveFormColor);
            _cueColorsArrayId = a.getString(R.styleable.LittleSpectumGlSurfaceView_cueColors);

            // Without the attribute, the default array id becomes a decimal string so the parse
            // below treats both cases alike.
            if(_cueColorsArrayId == null){
                _cueColorsArrayId = String.valueOf(CueColors.soundSystemDefaultCueColors);
            }

            // Removing every '@' from the reference leaves the numeric resource id, so "@1234"
            // parses to 1234; any other non-digit character makes parseInt throw
            // NumberFormatException.
            TypedArray ta = context.getResources().obtainTypedArray(Integer.parseInt(_cueColorsArrayId.replaceAll("@", "")));
            _cueColors = new ColorGL[ta.length()];

            for (int i = 0; i < ta.length(); i++) {
                _cueColors[i] = makeColor  (ta.getInt(i,  getResources().getColor(R.color.soundsystem_cue_default_1)));
            }

            ta.recycle();

        } finally {
            // Released in finally so the styled attributes are recycled even when the parse above
            // throws.
            a.recycle();
        }

        setEGLContextFactory(new GLContextFactory());
        setEGLConfigChooser(new  GLConfigChooser(8, 8, 8, 8, 16, 8));
        setOnTouchListener(this);
    }

    public static final int MODE_STANDARD = 1;
    public static final int MODE_HALF = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LittleSpectrumMode {}

    /**
     * Splits an ARGB int into four floats in 0..1; each channel is cast before dividing, so
     * 0x80ff0000 gives r=1.0, g=0, b=0 and a=128/255, about 0.502.
     */
    private ColorGL makeColor(int color) {
        float r = (float) android.graphics.Color.red(color) / 255;
        float g = (float) android.graphics.Color.green(color) / 255;
        float b = (float) android.graphics.Color.blue(color) / 255;
        float a = (float) android.graphics.Color.alpha(color) / 255;
        return new ColorGL(r, g, b, a);
    }

    /**
     * One color as the four float channels the native calls take.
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
     * Passed to the native renderer only when it is created, so a change takes effect at the next
     * creation.
     */
    public int _mode;

    /**
     * Call once, before the surface is created: GLSurfaceView accepts setRenderer only once per
     * view. The color also becomes the progress limit color, and realWidth is later sent to the
     * native renderer as its data count.
     */
    public void initWithDeckId(int deckId, int color, int realWidth, int mode, boolean isOnTopMode){
        _deckId = deckId;
        _waveFormColor = color;
        _progressLimitColor = color;
        _mode = mode;

        // Putting the surface above the window with an RGBA_8888 format gives it an alpha channel,
        // so transparent pixels show what lies beneath.
        if (isOnTopMode) {
            setZOrderOnTop(true);
            SurfaceHolder holder = getHolder();
            holder.setFormat(PixelFormat.RGBA_8888);
        }
        _renderer = new SpectrumRenderer(_cueColors, realWidth);
        setRenderer(_renderer);
    }

    @Override
    public void onPause() {
        // Raised before the GL thread pauses and lowered only after it resumes, so it stays true
        // for the whole pause.
        _isPaused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        _isPaused = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true for DOWN, MOVE, UP and CANCEL keeps the gesture's later events coming to
        // this listener; other actions return false.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                _isTouched = true;
                onTouchDown(motionEvent.getX(), motionEvent.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                _isTouched = true;
                onTouchMove(motionEvent.getX(), motionEvent.getY());
                return true;
            case MotionEvent.ACTION_UP: {
                _isTouched = false;
                onTouchUp(motionEvent.getX(), motionEvent.getY());

                // The first controller registered for this deck is taken and cast to the default
                // controller type, whose beat list and duration size the delay below.
                final SSDefaultDeckController deck = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(_deckId).get(0);
                int beatDurationMs = 1000;
                if (deck.getBeatList().length != 0) {
                    // One beat's length in ms by integer division, e.g. a 240000 ms track with 480
                    // beats gives 500 ms; with no beats the delay stays at 1000 ms.
                    beatDurationMs = deck.getDurationMilliseconds() / deck.getBeatList().length;
                }

                // View.postDelayed runs the task on the UI thread one beat later, when the
                // listener receives the deck's current time and the seeking flag is cleared.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (_currentTimeOnTrackListener != null) {
                            _currentTimeOnTrackListener.onTimeChangedOnTrack(_deckId, deck.getCurrentTime());
                        }
                        _isSeeking = false;
                    }
                }, beatDurationMs);
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                // Cancelling ends the native seeking display without any seek, so the deck
                // position is unchanged.
                _isTouched = false;
                JNISpectrumInterface.setLittleSeeking(_jniRendererId, false);
                return true;
            default:
                return false;
        }
    }

    /**
     * Starts seek feedback: puts the native seek line at the touch ratio and turns the seeking
     * display on.
     */
    private void onTouchDown(float touchX, float touchY) {
        // The x position becomes a fraction of the view width, clamped to 0..1, e.g. x=150 on a
        // 300 px view gives 0.5, x=-10 gives 0 and x=400 gives 1.
        float ratio = touchX / this.getMeasuredWidth();
        ratio = Math.max(ratio, 0.0f);
        ratio = Math.min(ratio, 1.0f);
        JNISpectrumInterface.setLittleCurrentSeekRatio(_jniRendererId, ratio);
        JNISpectrumInterface.setLittleSeeking(_jniRendererId, true);
    }

    /**
     * Moves the native seek line with the finger; the seeking display stays on from onTouchDown.
     */
    private void onTouchMove(float touchX, float touchY) {
        float ratio = touchX / this.getMeasuredWidth();
        ratio = Math.max(ratio, 0.0f);
        ratio = Math.min(ratio, 1.0f);
        JNISpectrumInterface.setLittleCurrentSeekRatio(_jniRendererId, ratio);
    }

    private void onTouchUp(float touchX, float touchY) {
        float ratio = touchX / this.getMeasuredWidth();
        ratio = Math.max(ratio, 0.0f);
        ratio = Math.min(ratio, 1.0f);

        SSDeckController deck = (SSDeckController) SSInterface.getInstance().getDeckControllersForId(_deckId).get(0);

        // Target frame is the frame count times the ratio, e.g. 0.25 of 441000 frames seeks to
        // frame 110250.
        deck.seekToFrame(deck.getTotalNumberFrames() * ratio);
        _isSeeking = true;
        JNISpectrumInterface.setLittleSeeking(_jniRendererId, false);
    }

    /**
     * Each color setter stores the field first, then skips the native call while the surface is
     * invalid or no renderer exists; onSurfaceChanged later sends the stored value.
     */
    public void setWaveFormColor(int color) {
        _waveFormColor = color;

        SurfaceHolder holder = getHolder();
        if(!holder.getSurface().isValid() || _jniRendererId == -1)
            return;

        ColorGL colorGL = makeColor(color);

        JNISpectrumInterface.setLittleSpectrumWaveFormColor(_jniRendererId,
                colorGL.red, colorGL.green,
                colorGL.blue, colorGL.alpha);
    }

    /**
     * Same store-then-forward pattern as setWaveFormColor.
     */
    public void setSpectrumBackgroundColor(int color) {
        _backgroundColor = color;

        SurfaceHolder holder = getHolder();
        if(!holder.getSurface().isValid() || _jniRendererId == -1)
            return;

        ColorGL colorGL = makeColor(color);
        JNISpectrumInterface.setLittleSpectrumBackgroundColor(_jniRendererId,
                colorGL.red, colorGL.green, colorGL.blue,
                colorGL.alpha);
    }

    public void setSeekLineColor(int color) {
        _seekLineColor = color;

        SurfaceHolder holder = getHolder();
        if(!holder.getSurface().isValid() || _jniRendererId == -1)
            return;

        ColorGL colorGL = makeColor(color);
        JNISpectrumInterface.setLittleSpectrumSeekLineColor(_jniRendererId,
                colorGL.red, colorGL.green, colorGL.blue,
                colorGL.alpha);
    }

    /**
     * Same pattern; the default is the translucent red set on the field.
     */
    public void setEndOfTrackColor(int color) {
        _endOfTrackColor = color;

        SurfaceHolder holder = getHolder();
        if(!holder.getSurface().isValid() || _jniRendererId == -1)
            return;

        ColorGL colorGL = makeColor(color);
        JNISpectrumInterface.setLittleSpectrumEndOfTrackColor(_jniRendererId,
                colorGL.red, colorGL.green, colorGL.blue,
                colorGL.alpha);
    }

    /**
     * Read only when the post-seek task runs, so it may be replaced or cleared until then.
     */
    public void setOnCurrentTimeOnTrackListener(SSCurrentTimeOnTrackListener listener) {
        _currentTimeOnTrackListener = listener;
    }

    public void setProgressBarColor(int color) {
        _progressBarColor = color;

        SurfaceHolder holder = getHolder();
        if(!holder.getSurface().isValid() || _jniRendererId == -1)
            return;

        ColorGL colorGL = makeColor(color);
        JNISpectrumInterface.setLittleSpectrumProgressBarColor(_jniRendererId,
                colorGL.red, colorGL.green, colorGL.blue,
                colorGL.alpha);
    }

    public void setProgressLimitColor(int color) {
        _progressLimitColor = color;

        SurfaceHolder holder = getHolder();
        if(!holder.getSurface().isValid() || _jniRendererId == -1)
            return;

        ColorGL colorGL = makeColor(color);
        JNISpectrumInterface.setLittleSpectrumProgressLimitColor(_jniRendererId,
                colorGL.red, colorGL.green, colorGL.blue,
                colorGL.alpha);
    }

    /**
     * Last of the store-then-forward setters; each stored color is also sent again by
     * onSurfaceChanged.
     */
    public void setRemainingColor(int color) {
        _remainingColor = color;

        SurfaceHolder holder = getHolder();
        if(!holder.getSurface().isValid() || _jniRendererId == -1)
            return;

        ColorGL colorGL = makeColor(color);
        JNISpectrumInterface.setLittleSpectrumRemainingColor(_jniRendererId,
                colorGL.red, colorGL.green, colorGL.blue,
                colorGL.alpha);
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {

        // Destruction of the native renderer is posted to the main looper, so it runs after this
        // method returns. The handle is captured here, so the renderer of this surface is the one
        // destroyed.
        final byte rendererId = _jniRendererId;
        _uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (rendererId != -1) {
                    JNISpectrumInterface.destroyLittleTimeSpectrumRenderer(rendererId);
                    // Skipped when the field already holds a different handle, so a renderer made
                    // for a newer surface stays in place.
                    if (_jniRendererId == rendererId) {
                        _jniRendererId = -1;
                        // Clearing the flag makes the next onSurfaceChanged create a fresh native
                        // renderer.
                        _renderer._isSuccessfullyCreated = false;
                    }
                }
            }
        });
        super.surfaceDestroyed(holder);
    }


    /**
     * GL-thread side of the view: creates the native renderer, sends all colors to it and asks it
     * to update each frame.
     */
    class SpectrumRenderer implements GLSurfaceView.Renderer {
        private boolean _isSuccessfullyCreated;
        int mRealWidth;
        private ColorGL[] _cueColorsGL;

        public SpectrumRenderer(ColorGL[] colorsGL, int realWidth) {
            _isSuccessfullyCreated = false;
            _cueColorsGL = colorsGL;
            mRealWidth = realWidth;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Uses the measured view width and _mode; runs on the GL thread, so the handle is
            // written from there.
            _jniRendererId = JNISpectrumInterface.initNewLittleTimeSpectrumRenderer(_deckId, getMeasuredWidth(),_mode);
            _isSuccessfullyCreated = true;
            _isFirstTime = true;
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Creates a new native renderer when the main-thread destroy task has cleared the flag
            // since the last creation.
            if (!_isSuccessfullyCreated) {
                _jniRendererId = JNISpectrumInterface.initNewLittleTimeSpectrumRenderer(_deckId, getMeasuredWidth(),_mode);
                _isSuccessfullyCreated = true;
            }
            gl.glViewport(0, 0, width, height);
            _isFirstTime = true;

            ColorGL waveFormColorGL = makeColor(_waveFormColor);

            // Every stored color is sent here because setters skip the native call while no
            // renderer exists, so values set before the surface was ready take effect now.
            JNISpectrumInterface.setLittleSpectrumWaveFormColor(_jniRendererId,
                    waveFormColorGL.red, waveFormColorGL.green,
                    waveFormColorGL.blue, waveFormColorGL.alpha);
            // realWidth from initWithDeckId sets the native data count.
            JNISpectrumInterface.setLittleTimeSpectrumNbData(_jniRendererId, mRealWidth);

            // Bounded by the view's cue array but reads the renderer's field; both refer to the
            // array passed in initWithDeckId.
            for (int i = 0; i < _cueColors.length; i++) {
                JNISpectrumInterface.setLittleSpectrumCueColorForIndex(_jniRendererId, i,
                        _cueColorsGL[i].red, _cueColorsGL[i].green,
                        _cueColorsGL[i].blue, _cueColorsGL[i].alpha);
            }

            ColorGL backgroundColorGL = makeColor(_backgroundColor);
            JNISpectrumInterface.setLittleSpectrumBackgroundColor(_jniRendererId,
                    backgroundColorGL.red, backgroundColorGL.green,
                    backgroundColorGL.blue, backgroundColorGL.alpha);

            ColorGL waveformColorGL = makeColor(_waveFormColor);
            JNISpectrumInterface.setLittleSpectrumWaveFormColor(_jniRendererId,
                    waveformColorGL.red, waveformColorGL.green,
                    waveformColorGL.blue, waveformColorGL.alpha);

            ColorGL seekLineColorGL = makeColor(_seekLineColor);
            JNISpectrumInterface.setLittleSpectrumSeekLineColor(_jniRendererId,
                    seekLineColorGL.red, seekLineColorGL.green,
                    seekLineColorGL.blue, seekLineColorGL.alpha);

            ColorGL endOfTrackColorGL = makeColor(_endOfTrackColor);
            JNISpectrumInterface.setLittleSpectrumEndOfTrackColor(_jniRendererId,
                    endOfTrackColorGL.red, endOfTrackColorGL.green,
                    endOfTrackColorGL.blue, endOfTrackColorGL.alpha);

            ColorGL progressLimitColorGL = makeColor(_progressLimitColor);
            JNISpectrumInterface.setLittleSpectrumProgressLimitColor(_jniRendererId,
                    progressLimitColorGL.red, progressLimitColorGL.green,
                    progressLimitColorGL.blue, progressLimitColorGL.alpha);

            ColorGL progressBarColorGL = makeColor(_progressBarColor);
            JNISpectrumInterface.setLittleSpectrumProgressBarColor(_jniRendererId,
                    progressBarColorGL.red, progressBarColorGL.green,
                    progressBarColorGL.blue, progressBarColorGL.alpha);

            ColorGL remainingColorGL = makeColor(_remainingColor);
            JNISpectrumInterface.setLittleSpectrumRemainingColor(_jniRendererId,
                    remainingColorGL.red, remainingColorGL.green,
                    remainingColorGL.blue, remainingColorGL.alpha);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Updates natively only with a live handle and a valid surface, so no native call is
            // made after destruction.
            if(_jniRendererId != -1 && getHolder().getSurface().isValid()) {
                JNISpectrumInterface.updateLittleTimeSpectrumRenderer(_jniRendererId);
            }

            // The first frame after a create or change stops after the update and skips the deck
            // lookup.
            if (_isFirstTime) {
                _isFirstTime = false;
                return;
            }

            // Later frames look up the deck's first controller each frame and check its loaded and
            // computation state.
            SSDefaultDeckController currentDeck = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(_deckId).get(0);
            if (currentDeck.getIsLoaded()) {
                if (!currentDeck.getIsComputationComplete()) {
                    return;
                }
            }
        }
    }
}
