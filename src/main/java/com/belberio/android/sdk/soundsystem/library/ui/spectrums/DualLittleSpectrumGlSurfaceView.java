/*
 * Shows the waveforms of two decks stacked in one OpenGL surface, drawn by a native renderer
 * reached through JNISpectrumInterface, and lets a touch seek either deck. The constructor reads
 * deck ids, some colors and a cue-color array from XML attributes. initWithDeckId then installs an
 * inner GLSurfaceView.Renderer whose callbacks create the native renderer, keep its byte handle in
 * _jniRendererId, push the stored colors and call the native update each frame. Most color setters
 * store the value and forward it at once only while the surface is valid and a handle exists;
 * otherwise onSurfaceChanged applies it later. Touch down on the upper or lower half picks a deck,
 * a move updates the shown seek position, and release seeks that deck and, after a delay of about
 * one beat, reports its current time to an optional listener. surfaceDestroyed posts the native
 * teardown to the main looper, and the next frame then re-creates the renderer.
 */
package com.belberio.android.sdk.soundsystem.library.ui.spectrums;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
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
import com.belberio.android.sdk.soundsystem.library.event.SSCurrentTimeOnTrackListener;
import com.belberio.android.sdk.soundsystem.library.ui.GLConfigChooser;
import com.belberio.android.sdk.soundsystem.library.ui.GLContextFactory;
import com.belberio.android.sdk.soundsystem.library.ui.JNISpectrumInterface;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A {@link android.opengl.GLSurfaceView} to display/control 2 spectrum view.
 * 
 */
public class DualLittleSpectrumGlSurfaceView extends GLSurfaceView implements View.OnTouchListener {

	/**
	 * Constant for the half display mode of the {@link DualLittleSpectrumGlSurfaceView}.
	 */
	public static final int MODE_HALF = 2;
	
	/**
	 * Constant for the standard display mode of the {@link DualLittleSpectrumGlSurfaceView}.
	 */
	public static final int MODE_STANDARD = 1;
	
	/**
	 * Source retention makes this annotation only a compile-time marker for MODE_HALF and
	 * MODE_STANDARD; nothing checks the mode value at run time.
	 */
	@Retention(value=RetentionPolicy.SOURCE)
	/**
	 * Marks ints which represent a display mode.
	 */
	public @interface DualLittleSpectrumMode { }


    /// Renderer
    private static final int INVALID_RENDERER_ID = -1;
    /**
     * Means no touch has chosen a deck yet; while _seekingDeckId holds it, move, up and cancel do
     * nothing to any deck.
     */
    private static final int INVALID_SEEKING_DECKID = -1;
	/**
	 * Deck ids for the upper and lower halves, -1 until set from XML attributes or by
	 * initWithDeckId, which overrides the attribute values. _jniRendererId is the byte handle from
	 * the native init; the setters and touch handlers check it against -1 before any native call.
	 * It is written on the GL thread when the renderer is created and on the main thread by the
	 * teardown runnable.
	 */
	private int _topDeckId = -1;
    private int _bottomDeckId = -1;
    private byte _jniRendererId = INVALID_RENDERER_ID;

    /// Colors
    private int _topWaveFormColor = -350652;
    /**
     * Top-deck colors as ARGB ints. The constructor overrides only the wave form color from XML;
     * the others keep these defaults until a setter changes them, and onSurfaceChanged sends all
     * of them to the native renderer.
     */
    private int _topSeekLineColor = -65536;
    private int _topEndOfTrackColor = 1308557312;
    private int _topProgressLimitColor = -65536;
    private int _topProgressBarOpacityColor = -1291845632;
    private int _topRemainingColor = -350652;

    /**
     * Bottom-deck counterparts of the top colors; again only the wave form color can come from
     * XML.
     */
    private int _bottomWaveFormColor = -1;
    private int _bottomSeekLineColor = -65536;
    private int _bottomEndOfTrackColor = 1308557312;
    private int _bottomProgressLimitColor = -65536;
    private int _bottomProgressBarOpacityColor = -1291845632;
    private int _bottomRemainingColor = -1;

    /**
     * Loop colors are never read from XML; they reach native code only through their setters or
     * onSurfaceChanged.
     */
    private int _topLoopBorderColor = -156587;
    private int _topLoopRectColor = 1308466261;

    private int _bottomLoopBorderColor = -1;
    private int _bottomLoopRectColor = 1308622847;

    /**
     * Kept as an ARGB int and converted with makeColor each time it is sent to native code.
     */
    private int _backgroundColor = -15198181;
    /**
     * _cueColors is filled once in the constructor, one entry per item of the cue array resource,
     * so its length fixes which indices setCueColorForIndex accepts. _cueColorsArrayId keeps the
     * attribute string that array was resolved from.
     */
    private ColorGL[] _cueColors = null;
    private String _cueColorsArrayId = "";

    /**
     * Null until initWithDeckId; surfaceDestroyed dereferences it, so the view must be initialized
     * before its surface goes away. _seekingDeckId is the deck chosen at touch down and is reused
     * by move, up and cancel.
     */
    private DualSpectrumRenderer _dualSpectrumrenderer = null;
    private int _seekingDeckId = INVALID_SEEKING_DECKID;
    
    /**
     * Bound to the main looper, so the teardown posted by surfaceDestroyed runs on the UI thread,
     * not the GL thread.
     */
    private Handler _uiHandler = new Handler(Looper.getMainLooper());
    
    /**
     * Optional; it is read again inside the delayed runnable, so setting it to null before the
     * delay ends suppresses the pending report.
     */
    private SSCurrentTimeOnTrackListener _currentTimeOnTrackListener = null;

    private Context _context;
    
    /**
     * Defines the mode to display a {@link DualLittleSpectrumGlSurfaceView}.
     */
    public @DualLittleSpectrumMode int _mode = MODE_HALF;

	
    /**
     * Constructor.
     * 
     * @param context {@link Context}.
     * @param attrs {@link AttributeSet}.
     * @throws Exception If attributes are not valid.
     */
    public DualLittleSpectrumGlSurfaceView(Context context, AttributeSet attrs) throws Exception
    {
        super(context, attrs);
        this._context = context;

        // Retrieves the attributes
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DualLittleSpectumGlSurfaceView, 0, 0);
        // Missing deck ids default to -1. Only the wave form and background colors come from
        // attributes, each falling back to a color resource.
        try
        {
            _topDeckId = a.getInteger(R.styleable.DualLittleSpectumGlSurfaceView_dualLittleTopDeckId, INVALID_RENDERER_ID);
            _bottomDeckId = a.getInteger(R.styleable.DualLittleSpectumGlSurfaceView_dualLittleBottomDeckId, INVALID_RENDERER_ID);
            _topWaveFormColor = a.getColor(R.styleable.DualLittleSpectumGlSurfaceView_dualLittleSpectrumTopWaveFormColor, getResources().getColor(R.color.soundsystem_dual_large_spectrum_top_med_freq));
            _bottomWaveFormColor = a.getColor(R.styleable.DualLittleSpectumGlSurfaceView_dualLittleSpectrumBottomWaveFormColor, getResources().getColor(R.color.soundsystem_dual_large_spectrum_bottom_med_freq));
            _backgroundColor = a.getColor(R.styleable.DualLittleSpectumGlSurfaceView_dualLittleSpectrumBackgroundColor, getResources().getColor(R.color.soundsystem_dual_large_spectrum_background_color));
            _cueColorsArrayId = a.getString(R.styleable.DualLittleSpectumGlSurfaceView_dualLittleSpectrumCueColors);

            // Without a cue attribute the default array id from CueColors is used, turned into a
            // string so both paths share the parsing below.
            if (_cueColorsArrayId == null)
            {
                _cueColorsArrayId = String.valueOf(CueColors.soundSystemDefaultCueColors);
            }

            // Every '@' is removed and the rest parsed as a decimal resource id, so "@123" gives
            // 123. A non-numeric value makes Integer.parseInt throw NumberFormatException, which
            // leaves the constructor after the finally block has recycled the attribute array.
            TypedArray cueColorsArray = context.getResources().obtainTypedArray(Integer.parseInt(_cueColorsArrayId.replaceAll("@", "")));
            _cueColors = new ColorGL[cueColorsArray.length()];

            for (int i = 0; i < cueColorsArray.length(); i++)
            {
                // An undefined item takes the default cue color resource instead.
                _cueColors[i] = makeColor(cueColorsArray.getInt(i, getResources().getColor(R.color.soundsystem_cue_default_1)));
            }

            // Recycled here as soon as it is read; the finally block below covers only the
            // attribute array.
            cueColorsArray.recycle();
        }
        finally
        {
            // release the TypedArray so that it can be reused.
            a.recycle();
        }

        // Setup the context factory for 2.0 rendering.
        setEGLContextFactory(new GLContextFactory());

        // We need to choose an EGLConfig that matches the format of
        // our surface exactly. This is going to be done in our
        // custom config chooser.
        setEGLConfigChooser(new GLConfigChooser(8, 8, 8, 8, 8, 8));

        // Asks GLSurfaceView to keep the EGL context across onPause so the GL state need not be
        // rebuilt on resume; whether the context is actually kept depends on the device.
        setPreserveEGLContextOnPause(true);
        // The view is its own touch listener; onTouch returns true for handled actions so the rest
        // of the gesture keeps arriving here.
        setOnTouchListener(this);
    }

    /**
     * Scales each 0..255 channel to the 0..1 float range used by OpenGL: a channel of 51 becomes
     * 0.2 and 255 becomes 1.0. Alpha is carried over too, so a color with a low alpha byte draws
     * translucent.
     */
    private ColorGL makeColor(int color)
    {
        float r = ((float) Color.red(color) ) / 255.0f;
        float g = ((float) Color.green(color) )/ 255.0f;
        float b = ((float) Color.blue(color)) / 255.0f;
        float a = ((float) Color.alpha(color)) / 255.0f;

        return new ColorGL(r, g, b, a);
    }

    private ColorGL[] makeFreqColors(int topFreq, int medFreq, int botFreq)
    {
        return new ColorGL[] {  makeColor(topFreq),
                makeColor(medFreq),
                makeColor(botFreq) };
    }

    /**
     * Ignored until the surface is valid and a native renderer exists. The upper half (0 <= y <
     * height/2) picks the top deck and the lower half (height/2 <= y <= height) the bottom one;
     * with height 200, y = 100 picks the bottom deck and y = -5 picks none, which drops the touch.
     */
    private void onTouchDown(float x, float y)
    {
        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID){

            final float height = getMeasuredHeight();
            final float width = getMeasuredWidth();

            SSDeckController deckController = null;
            float seekRatio = 0;

            if (y < height / 2 && y >= 0)
            {
                deckController = (SSDefaultDeckController)SSInterface.getInstance().getDeckControllersForId(_topDeckId).get(0);
            }

            if (y >= height / 2 && y <= height)
            {
                deckController = (SSDefaultDeckController)SSInterface.getInstance().getDeckControllersForId(_bottomDeckId).get(0);
            }

            if(deckController == null)	// no deck at the touched position
            {
                return;
            }

            // Stored for move, up and cancel, which keep acting on this deck even if the finger
            // crosses into the other half.
            _seekingDeckId = deckController.getDeckIdentifier();
            // x becomes a fraction of the width clamped to [0, 1]: on a 600-pixel view x = 150
            // gives 0.25, x = -20 gives 0 and x = 700 gives 1.
            seekRatio = Math.max(0, x / (float)width);
            seekRatio = Math.min(1, seekRatio);

            // Only the native display changes here; the deck itself does not move until release.
            JNISpectrumInterface.setDualLittleCurrentSeekRatio(_jniRendererId, _seekingDeckId, seekRatio);
            JNISpectrumInterface.setDualLittleSeeking(_jniRendererId, _seekingDeckId, true);
        }
    }

    /**
     * Uses the deck chosen at touch down, not the half now under the finger, and ignores y;
     * nothing happens if no deck was chosen.
     */
    private void onTouchMove(float x, float y)
    {
        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
            final float height = getMeasuredHeight();

            SSDeckController deckController = null;

            if(_seekingDeckId != INVALID_SEEKING_DECKID)
            {
                deckController = (SSDefaultDeckController)SSInterface.getInstance().getDeckControllersForId(_seekingDeckId).get(0);
            }

            if(deckController == null)
            {
                return;
            }


            float width = getMeasuredWidth();
            float seekRatio = Math.max(0, x / width);
            seekRatio = Math.min(1, seekRatio);

            // A clamped ratio of exactly 0, from x at or left of the left edge, is not sent, so
            // the shown position stays at the last nonzero value.
            if (_jniRendererId != INVALID_RENDERER_ID && seekRatio != 0) {
                JNISpectrumInterface.setDualLittleCurrentSeekRatio(_jniRendererId, deckController.getDeckIdentifier(), seekRatio);
            }
        }
    }

    /**
     * Notifies this {@link DualLittleSpectrumGlSurfaceView} that the touch has been
     * released.
     *
     * @param x float : specifies the x touch coordinate
     * @param y float : specifies the y touch coordinate
     * @return the id of the sought deck, or -1 if none.
     */
    private int onTouchUp(float x, float y)
    {
        // Stays -1, the value the caller treats as "no deck", when the surface or renderer is
        // missing or no deck was chosen.
        int seekingDeckId = INVALID_RENDERER_ID;

        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID){

            final float height = getMeasuredHeight();

            SSDeckController deckController = null;

            if(_seekingDeckId != INVALID_SEEKING_DECKID)
            {
                deckController = (SSDefaultDeckController)SSInterface.getInstance().getDeckControllersForId(_seekingDeckId).get(0);
            }

            if(deckController == null)
            {
                return INVALID_RENDERER_ID;
            }

            seekingDeckId = deckController.getDeckIdentifier();
            float width = getMeasuredWidth();
            float seekRatio = Math.max(0, x / width);
            seekRatio = Math.min(1, seekRatio);

            // The only place the deck actually seeks: total frames times the clamped ratio, so
            // 1,000,000 frames at 0.25 gives frame 250,000. Seeking is then switched off in the
            // native display.
            deckController.seekToFrame(deckController.getTotalNumberFrames() * seekRatio);
            JNISpectrumInterface.setDualLittleSeeking(_jniRendererId, _seekingDeckId, false);
        }

        return seekingDeckId;
    }


    /**
     * Initialize the {@link DualLittleSpectrumGlSurfaceView} with deck ids and display mode.
     *
     * @param topDeckId the id of the deck on top.
     * @param bottomDeckId the id of the deck on bottom.
     * @param realWidth the real width given to the renderer as its number of data.
     * @param mode the {@link DualLittleSpectrumMode} to display the {@link DualLittleSpectrumGlSurfaceView}.
     */
    public void initWithDeckId(int topDeckId, int bottomDeckId, int realWidth, @DualLittleSpectrumMode int mode)
    {
        // Call once, before the surface is created: GLSurfaceView.setRenderer throws
        // IllegalStateException if a renderer is already set, and the ids and mode are read when
        // the native renderer is built. realWidth later reaches native code cast to short, so
        // values above 32767 do not keep their value.
        this._topDeckId = topDeckId;
        this._bottomDeckId = bottomDeckId;
        _mode = mode;
        // The renderer receives the cue array itself, not a copy, and the background colour as
        // read at this moment. On resize, the renderer reapplies the colour stored in the view.
        _dualSpectrumrenderer = new DualSpectrumRenderer(this._cueColors, makeColor(_backgroundColor), realWidth);
        setRenderer(_dualSpectrumrenderer);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Handled actions return true to consume the gesture; any other action value returns
        // false.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                // deckId is -1 when nothing was seeked, which skips the time report.
                final int deckId = onTouchUp(event.getX(), event.getY());

                if(deckId != INVALID_RENDERER_ID && _currentTimeOnTrackListener != null){
                    final SSDefaultDeckController deck = (SSDefaultDeckController)SSInterface.getInstance().getDeckControllersForId(deckId).get(0);
                    // The delay is one average beat in milliseconds: 240,000 ms over 480 beats
                    // gives 500 ms. Integer division truncates, and an empty beat list falls back
                    // to 1000 ms.
                    int nbTimeBetweenBeat = 1000;
                    if(deck.getBeatList().length != 0)
                    {
                        nbTimeBetweenBeat = deck.getDurationMilliseconds()/deck.getBeatList().length;
                    }
                    // Runs on the UI thread; the deck's current time is read when the runnable
                    // fires, not at release, so it reflects any playback during the delay.
                    postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if (_currentTimeOnTrackListener != null) {
								_currentTimeOnTrackListener.onTimeChangedOnTrack(deckId, deck.getCurrentTime());
							}
						}
					}, nbTimeBetweenBeat);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event.getX(), event.getY());
                return true;
            // Cancel only switches off the native seek display; the deck is not moved and
            // _seekingDeckId keeps its value.
            case MotionEvent.ACTION_CANCEL:
                if (_jniRendererId != INVALID_RENDERER_ID && _seekingDeckId != INVALID_SEEKING_DECKID) {
                    JNISpectrumInterface.setDualLittleSeeking(_jniRendererId, _seekingDeckId, false);
                }
                return true;
        }

        return false;
    }


    /**
     * Each color setter from here on follows one pattern: the ARGB int is stored, and it is sent
     * to native code only while the surface is valid and a native handle exists. A color stored
     * while that is not so is sent by the next onSurfaceChanged, which pushes every stored top,
     * bottom and background color.
     */
    public void setBottomEndOfTrackColor(int bottomEndOfTrackColor)
    {
        this._bottomEndOfTrackColor = bottomEndOfTrackColor;
        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {

            ColorGL stopNeedleColor = makeColor(bottomEndOfTrackColor);
            JNISpectrumInterface.setDualLittleSpectrumBottomEndOfTrackColor(_jniRendererId, stopNeedleColor.red, stopNeedleColor.green, stopNeedleColor.blue, stopNeedleColor.alpha);
        }
    }

    public void setBottomLoopBorderColor(int bottomLoopBorderColor)
    {
        this._bottomLoopBorderColor = bottomLoopBorderColor;
        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {

            ColorGL loopBorderColor = makeColor(bottomLoopBorderColor);
            JNISpectrumInterface.setDualLittleSpectrumBottomLoopBorderColor(_jniRendererId, loopBorderColor.red, loopBorderColor.green, loopBorderColor.blue, loopBorderColor.alpha);
        }
    }

    public void setBottomLoopRectColor(int bottomLoopRectColor)
    {
        this._bottomLoopRectColor = bottomLoopRectColor;
        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {

            ColorGL loopRectColor = makeColor(bottomLoopRectColor);
            JNISpectrumInterface.setDualLittleSpectrumBottomLoopRectColor(_jniRendererId, loopRectColor.red, loopRectColor.green, loopRectColor.blue, loopRectColor.alpha);
        }
    }

    public void setBottomProgressBarOpacityColor(int bottomProgressBarOpacityColor)
    {
        this._bottomProgressBarOpacityColor = bottomProgressBarOpacityColor;
        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {

            ColorGL progressBarOpacityColor = makeColor(bottomProgressBarOpacityColor);
            JNISpectrumInterface.setDualLittleSpectrumBottomProgressBarOpacityColor(_jniRendererId, progressBarOpacityColor.red, progressBarOpacityColor.green, progressBarOpacityColor.blue, progressBarOpacityColor.alpha);
        }
    }

    public void setBottomProgressLimitColor(int bottomProgressLimitColor)
    {
        this._bottomProgressLimitColor = bottomProgressLimitColor;
        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {

            ColorGL progressLimitColor = makeColor(bottomProgressLimitColor);
            JNISpectrumInterface.setDualLittleSpectrumBottomProgressLimitColor(_jniRendererId, progressLimitColor.red, progressLimitColor.green, progressLimitColor.blue, progressLimitColor.alpha);
        }
    }

    public void setBottomRemainingColor(int bottomRemainingColor)
    {
        this._bottomRemainingColor = bottomRemainingColor;
        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {

            ColorGL remainingColor = makeColor(bottomRemainingColor);
            JNISpectrumInterface.setDualLittleSpectrumBottomRemainingColor(_jniRendererId, remainingColor.red, remainingColor.green, remainingColor.blue, remainingColor.alpha);
        }
    }

    public void setBottomSeekLineColor(int bottomSeekLineColor)
    {
        this._bottomSeekLineColor = bottomSeekLineColor;
        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {

            ColorGL seekLineColor = makeColor(bottomSeekLineColor);
            JNISpectrumInterface.setDualLittleSpectrumBottomSeekLineColor(_jniRendererId, seekLineColor.red, seekLineColor.green, seekLineColor.blue, seekLineColor.alpha);
        }
    }


    /**
     * Wave form colors are also sent by onSurfaceCreatedMethod, so they return with the lazy
     * re-creation after surfaceDestroyed even before any size change.
     */
    public void setBottomWaveFormColor(int bottomWaveFormColor)
    {
        this._bottomWaveFormColor = bottomWaveFormColor;
        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {

            ColorGL waveFormColor = makeColor(bottomWaveFormColor);
            JNISpectrumInterface.setDualLittleSpectrumBottomWaveFormColor(_jniRendererId, waveFormColor.red, waveFormColor.green, waveFormColor.blue, waveFormColor.alpha);
        }
    }

    /**
     * index must lie within the array built in the constructor, or the write throws
     * ArrayIndexOutOfBoundsException. As the view and renderer share one array, this write already
     * updates the renderer's entry before its own setter stores it again.
     */
    public void setCueColorForIndex(int cueColor, int index)
    {
        // Only applied if renderer is created.
        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {

            this._cueColors[index] = makeColor(cueColor);
            _dualSpectrumrenderer.setCueColorForIndex(this._cueColors[index], index);
        }
    }

    /**
     * Passing null stops later delayed time reports, including ones already posted.
     */
    public void setOnCurrentTimeOnTrackListener(SSCurrentTimeOnTrackListener listener){
        this._currentTimeOnTrackListener = listener;
    }

    /**
     * Only this field changes; the renderer's background snapshot taken in initWithDeckId stays as
     * it was.
     */
    public void setSpectrumBackgroundColor(int backgroundColor)
    {
        this._backgroundColor = backgroundColor;
        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {

            ColorGL beatColor = makeColor(backgroundColor);
            JNISpectrumInterface.setDualLittleSpectrumBackgroundColor(_jniRendererId, beatColor.red, beatColor.green, beatColor.blue, beatColor.alpha);
        }
    }

    /**
     * The top-deck setters mirror the bottom ones, with the same surface and handle check.
     */
    public void setTopEndOfTrackColor(int topNeedleColor)
    {
        this._topEndOfTrackColor = topNeedleColor;
        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {

            ColorGL stopNeedleColor = makeColor(topNeedleColor);
            JNISpectrumInterface.setDualLittleSpectrumTopEndOfTrackColor(_jniRendererId, stopNeedleColor.red, stopNeedleColor.green, stopNeedleColor.blue, stopNeedleColor.alpha);
        }
    }

    public void setTopLoopBorderColor(int topLoopBorderColor)
    {
        this._topLoopBorderColor = topLoopBorderColor;
        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {

            ColorGL loopBorderColor = makeColor(topLoopBorderColor);
            JNISpectrumInterface.setDualLittleSpectrumTopLoopBorderColor(_jniRendererId, loopBorderColor.red, loopBorderColor.green, loopBorderColor.blue, loopBorderColor.alpha);
        }
    }

    public void setTopLoopRectColor(int topLoopRectColor)
    {
        this._topLoopRectColor = topLoopRectColor;
        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {

            ColorGL loopRectColor = makeColor(topLoopRectColor);
            JNISpectrumInterface.setDualLittleSpectrumTopLoopRectColor(_jniRendererId, loopRectColor.red, loopRectColor.green, loopRectColor.blue, loopRectColor.alpha);
        }
    }

    public void setTopProgressBarOpacityColor(int topProgressBarOpacityColor)
    {
        this._topProgressBarOpacityColor = topProgressBarOpacityColor;
        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {

            ColorGL progressBarOpacityColor = makeColor(topProgressBarOpacityColor);
            JNISpectrumInterface.setDualLittleSpectrumTopProgressBarOpacityColor(_jniRendererId, progressBarOpacityColor.red, progressBarOpacityColor.green, progressBarOpacityColor.blue, progressBarOpacityColor.alpha);
        }
    }

    public void setTopProgressLimitColor(int topProgressLimitColor)
    {
        this._topProgressLimitColor = topProgressLimitColor;
        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {

            ColorGL progressLimitColor = makeColor(topProgressLimitColor);
            JNISpectrumInterface.setDualLittleSpectrumTopProgressLimitColor(_jniRendererId, progressLimitColor.red, progressLimitColor.green, progressLimitColor.blue, progressLimitColor.alpha);
        }
    }

    public void setTopRemainingColor(int topRemainingColor)
    {
        this._topRemainingColor = topRemainingColor;
        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {

            ColorGL remainingColor = makeColor(topRemainingColor);
            JNISpectrumInterface.setDualLittleSpectrumTopRemainingColor(_jniRendererId, remainingColor.red, remainingColor.green, remainingColor.blue, remainingColor.alpha);
        }
    }

    public void setTopSeekLineColor(int topSeekLineColor)
    {
        this._topSeekLineColor = topSeekLineColor;
        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {

            ColorGL seekLineColor = makeColor(topSeekLineColor);
            JNISpectrumInterface.setDualLittleSpectrumTopSeekLineColor(_jniRendererId, seekLineColor.red, seekLineColor.green, seekLineColor.blue, seekLineColor.alpha);
        }
    }


    public void setTopWaveFormColor(int topWaveFormColor)
    {
        this._topWaveFormColor = topWaveFormColor;
        if (this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {

            ColorGL waveFormColor = makeColor(topWaveFormColor);
            JNISpectrumInterface.setDualLittleSpectrumTopWaveFormColor(_jniRendererId, waveFormColor.red, waveFormColor.green, waveFormColor.blue, waveFormColor.alpha);
        }
    }

    /**
     * Native teardown is posted to the main looper rather than done inline. It therefore runs
     * after super.surfaceDestroyed has returned.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
    	_uiHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Skips the native destroy when the handle was already reset, so a repeated
				// teardown passes no -1 handle to native code.
				if(_jniRendererId != INVALID_RENDERER_ID){
		    		JNISpectrumInterface.destroyDualLittleSpectrumRenderer(_jniRendererId);
		    		_jniRendererId = INVALID_RENDERER_ID;
		    	}
				// Clearing this flag makes the next onDrawFrame or onSurfaceChanged on the GL
				// thread call onSurfaceCreatedMethod and build a new native renderer.
				_dualSpectrumrenderer._isSuccessfullyCreated = false;
			}
		});
    	super.surfaceDestroyed(holder);
    }

    /**
     * Four channels in the 0..1 range, as produced by makeColor; the outer class reads the private
     * fields directly, which Java permits for nested classes.
     */
    class ColorGL {
        private float red;
        private float green;
        private float blue;
        private float alpha;

        public ColorGL(float r, float g, float b, float a) {
            this.red = r;
            this.green = g;
            this.blue = b;
            this.alpha = a;
        }
    }

    /**
     * Its callbacks run on GLSurfaceView's render thread, so the handle is written here on that
     * thread while setters and touch handlers read it on their caller's thread.
     */
    private class DualSpectrumRenderer implements GLSurfaceView.Renderer {

        private ColorGL[] _cueColorsGL;
        private ColorGL _backgroundColor;
        /**
         * While false, the next frame or size change creates the native renderer again.
         */
        private boolean _isSuccessfullyCreated = false;
        /**
         * Sent to native code as the renderer's data count, cast to short.
         */
        private int _realWidth;

        public DualSpectrumRenderer(ColorGL[] cueColorsGL, ColorGL backgroundColor, int realWidth) {
            this._cueColorsGL = cueColorsGL;
            this._backgroundColor = backgroundColor;
            this._isSuccessfullyCreated = false;
            this._realWidth = realWidth;
        }
        
        /**
         * Creates a native renderer for the view's current measured width with the stored deck ids
         * and mode, and keeps its handle. It then sends every cue color by index, the two wave
         * form colors and the background snapshot, and marks creation done; the other colors wait
         * for onSurfaceChanged.
         */
        private void onSurfaceCreatedMethod() {
        	 _jniRendererId = JNISpectrumInterface.initNewDualLittleSpectrumRenderer(_topDeckId, _bottomDeckId, getMeasuredWidth(), _mode);

             int size = _cueColorsGL.length;
             for (int i = 0; i < size; i++) {
                 JNISpectrumInterface.setDualLittleSpectrumCueColorForIndex(_jniRendererId, i, _cueColorsGL[i].red, _cueColorsGL[i].green, _cueColorsGL[i].blue, _cueColorsGL[i].alpha);
             }

             ColorGL waveFormColor = makeColor(_topWaveFormColor);
             JNISpectrumInterface.setDualLittleSpectrumTopWaveFormColor(_jniRendererId, waveFormColor.red, waveFormColor.green, waveFormColor.blue, waveFormColor.alpha);

             waveFormColor = makeColor(_bottomWaveFormColor);
             JNISpectrumInterface.setDualLittleSpectrumBottomWaveFormColor(_jniRendererId, waveFormColor.red, waveFormColor.green, waveFormColor.blue, waveFormColor.alpha);

             JNISpectrumInterface.setDualLittleSpectrumBackgroundColor(_jniRendererId, _backgroundColor.red, _backgroundColor.green, _backgroundColor.blue, _backgroundColor.alpha);

             _isSuccessfullyCreated = true;
        }

        @Override
        public void onDrawFrame(GL10 gl){

            // Lazy re-creation after the teardown posted by surfaceDestroyed has cleared the flag.
            if (!_isSuccessfullyCreated) {
            	onSurfaceCreatedMethod();
            }

            // The native update runs once per frame and is skipped while the surface is invalid or
            // no handle exists.
            if (DualLittleSpectrumGlSurfaceView.this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
                JNISpectrumInterface.updateDualLittleSpectrumRenderer(_jniRendererId);
            }
        }

        /**
         * Runs on first layout and on each size change. The native renderer is rebuilt rather than
         * resized: destroyed, created again through onSurfaceCreatedMethod with the new measured
         * width, given the data count, and then sent every stored top, bottom and background color
         * on the new handle.
         */
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
            if (!_isSuccessfullyCreated) {
            	onSurfaceCreatedMethod();
            }

            if (DualLittleSpectrumGlSurfaceView.this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
                // Maps GL drawing onto the whole new surface.
                gl.glViewport(0, 0, width, height);

                SSDefaultDeckController deckController = (SSDefaultDeckController)SSInterface.getInstance().getDeckControllersForId(_topDeckId).get(0);
                SSDefaultDeckController deckController2 = (SSDefaultDeckController)SSInterface.getInstance().getDeckControllersForId(_bottomDeckId).get(0);

                // Destroyed before re-creation so the old handle is released before _jniRendererId
                // is overwritten.
                JNISpectrumInterface.destroyDualLittleSpectrumRenderer(_jniRendererId);
                
	            onSurfaceCreatedMethod();

                // Must follow onSurfaceCreatedMethod, which has just replaced the handle.
                JNISpectrumInterface.setDualLittleSpectrumNbData(_jniRendererId, (short)_realWidth);

                ColorGL seekLineColor = makeColor(_topSeekLineColor);
                JNISpectrumInterface.setDualLittleSpectrumTopSeekLineColor(_jniRendererId, seekLineColor.red, seekLineColor.green, seekLineColor.blue, seekLineColor.alpha);

                ColorGL stopNeedleColor = makeColor(_topEndOfTrackColor);
                JNISpectrumInterface.setDualLittleSpectrumTopEndOfTrackColor(_jniRendererId, stopNeedleColor.red, stopNeedleColor.green, stopNeedleColor.blue, stopNeedleColor.alpha);

                ColorGL progressLimitColor = makeColor(_topProgressLimitColor);
                JNISpectrumInterface.setDualLittleSpectrumTopProgressLimitColor(_jniRendererId, progressLimitColor.red, progressLimitColor.green, progressLimitColor.blue, progressLimitColor.alpha);

                ColorGL progressBarOpacityColor = makeColor(_topProgressBarOpacityColor);
                JNISpectrumInterface.setDualLittleSpectrumTopProgressBarOpacityColor(_jniRendererId, progressBarOpacityColor.red, progressBarOpacityColor.green, progressBarOpacityColor.blue, progressBarOpacityColor.alpha);

                ColorGL remainingColor = makeColor(_topRemainingColor);
                JNISpectrumInterface.setDualLittleSpectrumTopRemainingColor(_jniRendererId, remainingColor.red, remainingColor.green, remainingColor.blue, remainingColor.alpha);

                ColorGL loopBorderColor = makeColor(_topLoopBorderColor);
                JNISpectrumInterface.setDualLittleSpectrumTopLoopBorderColor(_jniRendererId, loopBorderColor.red, loopBorderColor.green, loopBorderColor.blue, loopBorderColor.alpha);
                
                ColorGL loopRectColor= makeColor(_topLoopRectColor);
                JNISpectrumInterface.setDualLittleSpectrumTopLoopRectColor(_jniRendererId, loopRectColor.red, loopRectColor.green, loopRectColor.blue, loopRectColor.alpha);


                // Bottom

                seekLineColor = makeColor(_bottomSeekLineColor);
                JNISpectrumInterface.setDualLittleSpectrumBottomSeekLineColor(_jniRendererId, seekLineColor.red, seekLineColor.green, seekLineColor.blue, seekLineColor.alpha);

                stopNeedleColor = makeColor(_bottomEndOfTrackColor);
                JNISpectrumInterface.setDualLittleSpectrumBottomEndOfTrackColor(_jniRendererId, stopNeedleColor.red, stopNeedleColor.green, stopNeedleColor.blue, stopNeedleColor.alpha);

                progressLimitColor = makeColor(_bottomProgressLimitColor);
                JNISpectrumInterface.setDualLittleSpectrumBottomProgressLimitColor(_jniRendererId, progressLimitColor.red, progressLimitColor.green, progressLimitColor.blue, progressLimitColor.alpha);

                progressBarOpacityColor = makeColor(_bottomProgressBarOpacityColor);
                JNISpectrumInterface.setDualLittleSpectrumBottomProgressBarOpacityColor(_jniRendererId, progressBarOpacityColor.red, progressBarOpacityColor.green, progressBarOpacityColor.blue, progressBarOpacityColor.alpha);

                remainingColor = makeColor(_bottomRemainingColor);
                JNISpectrumInterface.setDualLittleSpectrumBottomRemainingColor(_jniRendererId, remainingColor.red, remainingColor.green, remainingColor.blue, remainingColor.alpha);

                loopBorderColor = makeColor(_bottomLoopBorderColor);
                JNISpectrumInterface.setDualLittleSpectrumBottomLoopBorderColor(_jniRendererId, loopBorderColor.red, loopBorderColor.green, loopBorderColor.blue, loopBorderColor.alpha);

                loopRectColor= makeColor(_bottomLoopRectColor);
                JNISpectrumInterface.setDualLittleSpectrumBottomLoopRectColor(_jniRendererId, loopRectColor.red, loopRectColor.green, loopRectColor.blue, loopRectColor.alpha);

                // Taken from the view's field, so it overrides the snapshot onSurfaceCreatedMethod
                // sent above.
                ColorGL backgroundColor = makeColor(DualLittleSpectrumGlSurfaceView.this._backgroundColor);
                JNISpectrumInterface.setDualLittleSpectrumBackgroundColor(_jniRendererId, backgroundColor.red, backgroundColor.green, backgroundColor.blue, backgroundColor.alpha);
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
        	// GLSurfaceView calls this when the surface is first created and whenever the EGL
        	// context is recreated; each call runs the native init again.
        	onSurfaceCreatedMethod();
        }

        /**
         * Rechecks surface and handle, then sends the color to native code from whichever thread
         * called the view's setter.
         */
        public void setCueColorForIndex(ColorGL cueColor, int index) {
            if (DualLittleSpectrumGlSurfaceView.this.getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {

                 this._cueColorsGL[index] = cueColor;
                 JNISpectrumInterface.setDualLittleSpectrumCueColorForIndex(_jniRendererId, index, _cueColorsGL[index].red, _cueColorsGL[index].green, _cueColorsGL[index].blue, _cueColorsGL[index].alpha);
             }
         }
    }
}
