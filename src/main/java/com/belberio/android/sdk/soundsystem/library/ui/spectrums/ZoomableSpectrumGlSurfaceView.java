/*
 * Shows one deck's spectrum through a native renderer drawn on a GL surface, and lets a horizontal
 * drag seek that deck. The constructors read colors, either defaults or layout attributes, into
 * int fields; initWithDeckId then builds the inner SpectrumRenderer, whose GL-thread callbacks
 * create a native renderer, keep its byte id in a shared field and push the stored colors to it.
 * The public color setters store a value and forward it only while the surface is valid and an id
 * exists, so colors set earlier are applied whenever the renderer is created again. Touches send a
 * seek ratio to the native side and, on release, seek the deck to the matching frame, while loop,
 * roll and scratch state switch the view between standard and zoom mode. Surface teardown posts
 * the native destroy to the main thread under a lock shared with creation.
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
import com.belberio.android.sdk.soundsystem.library.event.SSCurrentTimeOnTrackListener;
import com.belberio.android.sdk.soundsystem.library.ui.GLConfigChooser;
import com.belberio.android.sdk.soundsystem.library.ui.GLContextFactory;
import com.belberio.android.sdk.soundsystem.library.ui.JNISpectrumInterface;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Serves as its own touch listener, but only the attribute constructor registers it; the
 * single-argument constructor sets neither the listener nor the EGL factories.
 */
public class ZoomableSpectrumGlSurfaceView extends GLSurfaceView implements View.OnTouchListener {

    /**
     * Marks that no native renderer is held; the byte field is compared against it after both
     * widen to int.
     */
    private static final int INVALID_RENDERER_ID = -1;

    /**
     * Static, so one lock is shared by every instance of this view: native creation on a GL thread
     * and native teardown on the main thread never run at once across all such views.
     */
    private static final Object sSurfaceCreatedLock = new Object();

    private SpectrumRenderer _renderer = null;

    /**
     * Written on the GL thread when the native renderer is created and on the main thread after
     * teardown; almost every native call in this class first compares it with INVALID_RENDERER_ID.
     */
    private byte _jniRendererId = INVALID_RENDERER_ID;

    /**
     * Set from the displaySecondes attribute, with a default of 4.
     */
    private float _displaySeconde = 0;

    /**
     * Stays -1 until the deckId attribute or initWithDeckId gives a deck; it selects the deck
     * controller and decides whether a release reports the track time.
     */
    private int _deckId = -1;

    /**
     * Bound to the main looper; surfaceDestroyed posts native teardown through it.
     */
    private Handler _uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Color for low frequency band of the spectrum
     */
    private int _lowFreqColor = 0xff37383c;

    /**
     * Color for medium frequency band of the spectrum
     */
    private int _medFreqColor = 0xfffaa644;

    /**
     * Color for high frequency band of the spectrum
     */
    private int _highFreqColor = 0xfffa9144;

    /**
     * Color of the background of the spectrum
     */
    private int _backgroundColor = 0xff18181b;

    /**
     * Color of the beat list
     */
    private int _beatListColor = 0xff303032;

    /**
     * Color of the sequence of the beat list
     */
    private int _beatListSequenceColor = 0xffbebebe;

    /**
     * Color of the sleep position
     */
    private int _sleepPositionColor = 0xffbebebe;

    /**
     * Color for loop border
     */
    private int _loopBorderColor = 0xfffd9c55;

    /**
     * Color of loop rectangle
     */
    private int _loopRectColor = 0x4dfd9c55;

    /**
     * Color of the roll
     */
    private int _rollColor = 0x59ffffff;

    /**
     * Color of the seek line
     */
    private int _seekLineColor = 0xffff0000;

    /**
     * Color of the end of track
     */
    private int _endOfTrackColor = 0x4dff0000;

    /**
     * Color of the read position
     */
    private int _repereColor = 0xffff0000;

    /**
     * Color of remaining
     */
    private int _remainingColor = 0xff74767d;

    /**
     * 3 colors for frequencies 1 low, 2 medium, 3 high
     */
    private ColorGL[] _freqColors = null;

    /**
     * Colors for cues that can be used from the activity
     */
    private ColorGL[] _cueColors = null;
    /**
     * Holds the cueColors attribute text, or the default array id as text; after every '@' is
     * removed the rest is parsed as an integer resource id.
     */
    private String _cueColorsArrayId = "";

    /**
     * Mode values passed to setMode and from there to the native renderer.
     */
    public static final int MODE_STANDARD = 1;

    public static final int MODE_ZOOM = 2;

    /**
     * Kept only in source; it marks the mode parameter of setMode.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ZoomableSpectrumMode {
    }

    /**
     * Spectrum's current mode
     */
    public int _mode = MODE_STANDARD;

    /**
     * Kept so the GL thread can read the current orientation on every callback.
     */
    private Context _context;

    /**
     * Notified after a release, once a delay of about one beat has passed.
     */
    private SSCurrentTimeOnTrackListener _currentTimeOnTrackListener = null;

    /**
     * Builds only the cue colors from the default array; _freqColors stays null, but the native
     * renderer still gets frequency colors from the int fields when it is created.
     */
    public ZoomableSpectrumGlSurfaceView(Context context) {
        super(context);
        _context = context;
        // Any entry that isn't a color falls back to the first default cue color; the array is
        // read in full before recycle() releases it.
        TypedArray cueColorsDefault = context.getResources().obtainTypedArray(CueColors.soundSystemDefaultCueColors);
        _cueColors = new ColorGL[cueColorsDefault.length()];
        for (int i = 0; i < cueColorsDefault.length(); i++) {
            _cueColors[i] = makeColor(cueColorsDefault.getInt(i, getResources().getColor(R.color.soundsystem_cue_default_1)));
        }
        cueColorsDefault.recycle();
    }

    /**
     * Class representing a color in the OpenGL form, each component in the range 0..1
     */
    class ColorGL {
        /**
         * The outer class reads these four fields directly when it passes components to native
         * calls.
         */
        private float red;
        private float green;
        private float blue;
        private float alpha;

        /**
         * Create a new color
         *
         * @param r The red component of the color in the range 0..1
         * @param g The green component of the color in the range 0..1
         * @param b The blue component of the color in the range 0..1
         * @param a The alpha component of the color (opacity) in the range 0..1
         */
        public ColorGL(float r, float g, float b, float a) {
            red = r;
            green = g;
            blue = b;
            alpha = a;
        }
    }

    private float getDisplaySecond() {
        return _displaySeconde;
    }

    /**
     * Transforms an android color int into OpenGL color components
     *
     * @param color The color to transform
     * @return the color with each component divided by 255
     */
    private ColorGL makeColor(int color) {
        // Example: a color whose red byte is 51 gives r = 51 / 255 = 0.2, and a byte of 255 gives
        // 1.0, so every component lands in 0..1.
        float r = (float) Color.red(color) / 255.0f;
        float g = (float) Color.green(color) / 255.0f;
        float b = (float) Color.blue(color) / 255.0f;
        float alpha = (float) Color.alpha(color) / 255.0f;

        return new ColorGL(r, g, b, alpha);
    }

    /**
     * Returns the three converted colors in the order low, medium, high.
     */
    private ColorGL[] makeFreqColors(int lowFreqsColor, int medFreqsColor, int highFreqsColor) {
        ColorGL low = makeColor(lowFreqsColor);
        ColorGL med = makeColor(medFreqsColor);
        ColorGL high = makeColor(highFreqsColor);

        ColorGL[] colors = {low, med, high};

        return colors;
    }

    /**
     * Must run once before the view is first attached, because GLSurfaceView.setRenderer throws if
     * called a second time; the displaySeconde argument is not stored.
     */
    public void initWithDeckId(int deckId, int displaySeconde) {
        _deckId = deckId;
        // The renderer keeps a reference to the same _cueColors array, so a slot written through
        // either class is seen by both.
        _renderer = new SpectrumRenderer(_cueColors, _freqColors, makeColor(_backgroundColor));
        setRenderer(_renderer);
    }

    /**
     * 3D touch interpreter to return angle
     *
     * @param x the xPos of the touch on the screen
     * @param z the zPos of the touch on the screen
     * @return the angle around the center
     */
    protected float angleFromX(float x, float z, float darkFx) {
        // offsetX is 1 at the left edge and 0 at the right. Example: width 1000, x 250, z 1 and
        // darkFx 1 give offsetX 0.75 and an angle of 0.75 × 0.55 × 2π, about 2.59 radians.
        float offsetX = 1.0f - (x / getMeasuredWidth());
        float angle = offsetX * z * 0.55f * darkFx * 2.0f * (float) Math.PI;
        return angle;
    }

    /**
     * Finishes a drag by seeking the deck to the frame under the finger and lowering the native
     * seeking flag; it does nothing in zoom mode, without a valid surface, or without a native
     * renderer.
     */
    private void onTouchUp(float x, float y) {
        if (_mode == MODE_ZOOM) {
            return;
        }

        if (!getHolder().getSurface().isValid()) {
            return;
        }

        if (_jniRendererId == INVALID_RENDERER_ID) {
            return;
        }

        // Only the first controller listed for the deck is used, and the cast needs it to be the
        // default controller type.
        SSDefaultDeckController controller = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(_deckId).get(0);
        if (controller == null) {
            return;
        }
        // Clamping handles a finger lifted outside the view. Example: width 800 and x 200 give
        // 0.25, so a track of 1,000,000 frames seeks to frame 250,000; x = -30 clamps to 0 and
        // seeks to the start.
        float percentage = x / getMeasuredWidth();
        percentage = Math.min(1.0f, Math.max(0.0f, percentage));

        float targetFrame = controller.getTotalNumberFrames() * percentage;
        controller.seekToFrame(targetFrame);

        // Lowers the flag that onTouchDown raised.
        JNISpectrumInterface.setZoomableSeeking(_jniRendererId, false);
    }

    /**
     * Moves only the native seek ratio while the finger drags; the deck itself is not seeked until
     * release.
     */
    private void onTouchMove(float x, float y) {
        if (_mode == MODE_ZOOM) {
            return;
        }

        if (!getHolder().getSurface().isValid()) {
            return;
        }

        if (_jniRendererId == INVALID_RENDERER_ID) {
            return;
        }

        SSDefaultDeckController controller = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(_deckId).get(0);
        if (controller == null) {
            return;
        }
        float percentage = x / getMeasuredWidth();
        percentage = Math.min(1.0f, Math.max(0.0f, percentage));
        // A ratio of exactly 0, as for a finger at or left of the left edge, is not sent, so the
        // native side keeps the last ratio it received.
        if (_jniRendererId != INVALID_RENDERER_ID && percentage != 0) {
            JNISpectrumInterface.setZoomableCurrentSeekRatio(_jniRendererId, percentage);
        }

    }

    /**
     * Starts a drag by sending the first ratio and raising the native seeking flag, which
     * onTouchUp or ACTION_CANCEL lowers again.
     */
    private void onTouchDown(float x, float y) {
        if (_mode == MODE_ZOOM) {
            return;
        }

        if (!getHolder().getSurface().isValid()) {
            return;
        }

        if (_jniRendererId == INVALID_RENDERER_ID) {
            return;
        }

        int measuredWidth = getMeasuredWidth();
        SSDefaultDeckController controller = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(_deckId).get(0);
        if (controller == null) {
            return;
        }
        // Width is zero before layout; returning here means no ratio is computed from it and
        // seeking is not started.
        if (measuredWidth == 0) {
            return;
        }
        float percentage = x / measuredWidth;
        percentage = Math.min(1.0f, Math.max(0.0f, percentage));
        JNISpectrumInterface.setZoomableCurrentSeekRatio(_jniRendererId, percentage);
        JNISpectrumInterface.setZoomableSeeking(_jniRendererId, true);
    }

    //////////////////CUSTOMISATION//////////////////////////////////////
    public void setLowFreqColor(int color) {
        // Every color setter stores first, so that onSurfaceCreatedMethod or onSurfaceChanged can
        // send the value to a later native renderer, and forwards at once only when the surface is
        // valid and a renderer id exists.
        _lowFreqColor = color;

        if (!getHolder().getSurface().isValid()) {
            return;
        }

        if (_jniRendererId != INVALID_RENDERER_ID) {
            // Conversion to 0..1 floats happens only when forwarding; the field keeps the Android
            // int.
            ColorGL fColor = makeColor(color);
            JNISpectrumInterface.setZoomableSpectrumLowFreqColor(_jniRendererId, fColor.red, fColor.green, fColor.blue, fColor.alpha);
        }
    }

    public void setMedFreqColor(int color) {
        // Like the low and high colors, this one is sent again whenever onSurfaceCreatedMethod
        // creates a renderer.
        _medFreqColor = color;

        if (!getHolder().getSurface().isValid()) {
            return;
        }

        if (_jniRendererId != INVALID_RENDERER_ID) {
            ColorGL fColor = makeColor(color);
            JNISpectrumInterface.setZoomableSpectrumMedFreqColor(_jniRendererId, fColor.red, fColor.green, fColor.blue, fColor.alpha);
        }
    }

    public void setHighFreqColor(int color) {
        _highFreqColor = color;

        if (!getHolder().getSurface().isValid()) {
            return;
        }

        if (_jniRendererId != INVALID_RENDERER_ID) {
            ColorGL fColor = makeColor(color);
            JNISpectrumInterface.setZoomableSpectrumHighFreqColor(_jniRendererId, fColor.red, fColor.green, fColor.blue, fColor.alpha);
        }
    }

    /**
     * Unlike the three frequency colors, this one is sent again only in onSurfaceChanged, not on
     * creation.
     */
    public void setBeatListColor(int color) {
        _beatListColor = color;

        if (!getHolder().getSurface().isValid()) {
            return;
        }

        if (_jniRendererId != INVALID_RENDERER_ID) {
            ColorGL fColor = makeColor(color);
            JNISpectrumInterface.setZoomableSpectrumBeatListColor(_jniRendererId, fColor.red, fColor.green, fColor.blue, fColor.alpha);
        }
    }

    public void setBeatListSequenceColor(int color) {
        _beatListSequenceColor = color;

        if (!getHolder().getSurface().isValid()) {
            return;
        }

        if (_jniRendererId != INVALID_RENDERER_ID) {
            ColorGL fColor = makeColor(color);
            JNISpectrumInterface.setZoomableSpectrumBeatListSequenceColor(_jniRendererId, fColor.red, fColor.green, fColor.blue, fColor.alpha);
        }
    }

    public void setSleepPositionColor(int color) {
        _sleepPositionColor = color;

        if (!getHolder().getSurface().isValid()) {
            return;
        }

        if (_jniRendererId != INVALID_RENDERER_ID) {
            ColorGL fColor = makeColor(color);
            JNISpectrumInterface.setZoomableSpectrumSleepPositionColor(_jniRendererId, fColor.red, fColor.green, fColor.blue, fColor.alpha);
        }
    }

    /**
     * The background is the one stored color sent both at creation and on every surface change.
     */
    public void setSpectrumBackgroundColor(int color) {
        _backgroundColor = color;

        if (!getHolder().getSurface().isValid()) {
            return;
        }

        if (_jniRendererId != INVALID_RENDERER_ID) {
            ColorGL fColor = makeColor(color);
            JNISpectrumInterface.setZoomableSpectrumBackgroundColor(_jniRendererId, fColor.red, fColor.green, fColor.blue, fColor.alpha);
        }
    }

    /**
     * Forwarded through the native read-position setter, and sent again in onSurfaceChanged.
     */
    public void setRepereColor(int color) {
        _repereColor = color;

        if (!getHolder().getSurface().isValid()) {
            return;
        }

        if (_jniRendererId != INVALID_RENDERER_ID) {
            ColorGL fColor = makeColor(color);
            JNISpectrumInterface.setZoomableSpectrumReadPositionColor(_jniRendererId, fColor.red, fColor.green, fColor.blue, fColor.alpha);
        }
    }

    public void setLoopBorderColor(int color) {
        _loopBorderColor = color;

        if (!getHolder().getSurface().isValid()) {
            return;
        }

        if (_jniRendererId != INVALID_RENDERER_ID) {
            ColorGL fColor = makeColor(color);
            JNISpectrumInterface.setZoomableSpectrumLoopBorderColor(_jniRendererId, fColor.red, fColor.green, fColor.blue, fColor.alpha);
        }
    }

    public void setLoopRectColor(int color) {
        _loopRectColor = color;

        if (!getHolder().getSurface().isValid()) {
            return;
        }

        if (_jniRendererId != INVALID_RENDERER_ID) {
            ColorGL fColor = makeColor(color);
            JNISpectrumInterface.setZoomableSpectrumLoopRectColor(_jniRendererId, fColor.red, fColor.green, fColor.blue, fColor.alpha);
        }
    }

    public void setRollColor(int color) {
        _rollColor = color;

        if (!getHolder().getSurface().isValid()) {
            return;
        }

        if (_jniRendererId != INVALID_RENDERER_ID) {
            ColorGL fColor = makeColor(color);
            JNISpectrumInterface.setZoomableSpectrumRollColor(_jniRendererId, fColor.red, fColor.green, fColor.blue, fColor.alpha);
        }
    }

    public void setSeekLineColor(int color) {
        _seekLineColor = color;

        if (!getHolder().getSurface().isValid()) {
            return;
        }

        if (_jniRendererId != INVALID_RENDERER_ID) {
            ColorGL fColor = makeColor(color);
            JNISpectrumInterface.setZoomableSpectrumSeekLineColor(_jniRendererId, fColor.red, fColor.green, fColor.blue, fColor.alpha);
        }
    }

    public void setEndOfTrackColor(int color) {
        _endOfTrackColor = color;

        if (!getHolder().getSurface().isValid()) {
            return;
        }

        if (_jniRendererId != INVALID_RENDERER_ID) {
            ColorGL fColor = makeColor(color);
            JNISpectrumInterface.setZoomableSpectrumEndOfTrackColor(_jniRendererId, fColor.red, fColor.green, fColor.blue, fColor.alpha);
        }
    }

    public void setRemainingColor(int color) {
        _remainingColor = color;

        if (!getHolder().getSurface().isValid()) {
            return;
        }

        if (_jniRendererId != INVALID_RENDERER_ID) {
            ColorGL fColor = makeColor(color);
            JNISpectrumInterface.setZoomableSpectrumRemainingColor(_jniRendererId, fColor.red, fColor.green, fColor.blue, fColor.alpha);
        }
    }

    /**
     * May be replaced or cleared at any time; the delayed task after a release reads the field
     * only when it runs.
     */
    public void setOnCurrentTimeOnTrackListener(SSCurrentTimeOnTrackListener listener) {
        _currentTimeOnTrackListener = listener;
    }

    /**
     * Unlike the other setters, nothing is stored while the surface is invalid or no renderer
     * exists, so a later renderer gets the color already in the array. An index outside the cue
     * array throws ArrayIndexOutOfBoundsException.
     */
    public void setCueColorForIndex(int color, int i) {
        if (getHolder().getSurface().isValid()) {
            if (_jniRendererId != INVALID_RENDERER_ID) {
                _cueColors[i] = makeColor(color);
                // Writes the same shared slot again inside the renderer and sends it to the native
                // side.
                _renderer.setCueColorForIndex(_cueColors[i], i);
            }
        }
    }

    /**
     * Tells the native renderer that spectrum data is ready; a renderer built later gets the same
     * call from onSurfaceChanged if the controller reports the computation complete.
     */
    public void onComputationComplete() {
        if (!getHolder().getSurface().isValid()) {
            return;
        }

        if (_jniRendererId == INVALID_RENDERER_ID) {
            return;
        }

        JNISpectrumInterface.onZoomableSpectrumComputationComplete(_jniRendererId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Zoom starts when an effect turns on while the view is standard; standard mode returns only
     * when loop, roll and scratch are all off, so ending a loop during a scratch keeps zoom. The
     * controller is read only when active is false.
     */
    public void onLoopActiveChanged(boolean active, SSDeckController controller) {
        if (active && _mode == MODE_STANDARD) {
            setMode(MODE_ZOOM);
        } else if (!controller.getIsLoopActive()
                && !controller.getIsRollActive()
                && !controller.getIsScratchActive()
                && _mode != MODE_STANDARD) {
            setMode(MODE_STANDARD);
        }
    }

    /**
     * Same rule as onLoopActiveChanged, driven by the roll state.
     */
    public void onRollActiveChanged(boolean active, SSDeckController controller) {
        if (active && _mode == MODE_STANDARD) {
            setMode(MODE_ZOOM);
        } else if (!controller.getIsLoopActive()
                && !controller.getIsRollActive()
                && !controller.getIsScratchActive()
                && _mode != MODE_STANDARD) {
            setMode(MODE_STANDARD);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes down, move, up and cancel. A cancelled gesture lowers the native seeking flag
        // without seeking the deck.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                onTouchUp(event.getX(), event.getY());
                // The report waits for the average beat length. Example: a 240,000 ms track with
                // 480 beats waits 240000 / 480 = 500 ms; a track with no beats waits 1000 ms.
                if (_deckId != -1 && _currentTimeOnTrackListener != null) {
                    final SSDefaultDeckController deck = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(_deckId).get(0);
                    int delay;
                    if (deck.getBeatList().length == 0) {
                        delay = 1000;
                    } else {
                        delay = deck.getDurationMilliseconds() / deck.getBeatList().length;
                    }

                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Read once so that the null check and the call use the same listener.
                            final SSCurrentTimeOnTrackListener listener = _currentTimeOnTrackListener;
                            if (listener != null) {
                                // Uses the deck captured at release, while _deckId itself is read
                                // when the task runs.
                                listener.onTimeChangedOnTrack(_deckId, deck.getCurrentTime());
                            }
                        }
                    }, delay);

                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (_jniRendererId != INVALID_RENDERER_ID) {
                    JNISpectrumInterface.setZoomableSeeking(_jniRendererId, false);
                }
                return true;
            // Other actions, such as extra pointers going down or up, return false and are not
            // consumed.
            default:
                return false;
        }
    }

    /**
     * Runs on the GL thread and creates the native renderer lazily: each draw or size change
     * retries creation until _isSuccessfullyCreated is set, and the task posted by
     * surfaceDestroyed clears it again.
     */
    class SpectrumRenderer implements Renderer {
        private ColorGL _freqColors[];

        private ColorGL _cueColorsGL[];

        /**
         * Stays false until onSurfaceCreatedMethod finishes outside portrait; once teardown clears
         * it, the next frame or size change creates a new native renderer.
         */
        private boolean _isSuccessfullyCreated = false;

        public SpectrumRenderer(ColorGL[] colors, ColorGL[] freqColors, ColorGL bgColor) {
            _cueColorsGL = colors;
            _freqColors = freqColors;
            _isSuccessfullyCreated = false;
        }

        /**
         * Each frame may first create the renderer, then brings the mode into line with the deck's
         * effects and asks the native side to update.
         */
        @Override
        public void onDrawFrame(GL10 gl) {
            if (!_isSuccessfullyCreated) {
                // Create the native renderer if it was not created yet
                onSurfaceCreatedMethod();
            }

            if (!getHolder().getSurface().isValid()) {
                return;
            }

            if (_jniRendererId == INVALID_RENDERER_ID) {
                return;
            }

            // In portrait nothing is drawn, and because onSurfaceCreatedMethod returns early
            // there, no native renderer is created either.
            if (_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                return;
            }

            SSDefaultDeckController controller = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(_deckId).get(0);

            // Zoom begins only while the view is standard and the native side still reports mode
            // 1; the else branch switches back whenever no effect is active and the view isn't
            // standard.
            if (controller.getIsScratchActive() || controller.getIsLoopActive() || controller.getIsRollActive()) {
                if (_mode == MODE_STANDARD && JNISpectrumInterface.getZoomableSpectrumMode(_jniRendererId) == 1) {
                    setMode(MODE_ZOOM);
                }
            } else if (!controller.getIsLoopActive()
                    && !controller.getIsRollActive()
                    && !controller.getIsScratchActive()
                    && _mode != MODE_STANDARD) {
                setMode(MODE_STANDARD);
            }

            JNISpectrumInterface.updateZoomableSpectrumRenderer(_jniRendererId);
        }

        /**
         * Rebuilds the native renderer for the new size and sends every stored color; the
         * frequency and background colors go during the rebuild, the rest below.
         */
        @Override
        public void onSurfaceChanged(GL10 gl, int w, int h) {
            if (!_isSuccessfullyCreated) {
                onSurfaceCreatedMethod();
            }

            if (!getHolder().getSurface().isValid()) {
                return;
            }

            if (_jniRendererId == INVALID_RENDERER_ID) {
                return;
            }
            // The viewport is set before the portrait check, so it covers the whole surface even
            // when nothing is drawn.
            gl.glViewport(0, 0, w, h);

            if (_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                return;
            }

            // Whatever renderer exists is destroyed and a new one takes its place, so each size
            // change costs one destroy and one create; onSurfaceCreatedMethod assigns the new id
            // under the lock.
            JNISpectrumInterface.destroyZoomableSpectrumRenderer(_jniRendererId);
            onSurfaceCreatedMethod();

            // The data count is the longer side in pixels, cast to short. Example: a 1920 × 1080
            // surface gives 1920.
            JNISpectrumInterface.setZoomableSpectrumNbData(_jniRendererId, (short) Math.max(w, h));

            SSDefaultDeckController controller = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(_deckId).get(0);

            // Sends the completion notice again for data computed before this renderer existed,
            // since the new renderer has not received it.
            if (controller.getIsComputationComplete()) {
                JNISpectrumInterface.onZoomableSpectrumComputationComplete(_jniRendererId);
            }

            // One local is reused for each color below, converting the stored int to 0..1 floats
            // right before each native setter.
            ColorGL loopColor = makeColor(_loopBorderColor);
            JNISpectrumInterface.setZoomableSpectrumLoopBorderColor(_jniRendererId, loopColor.red, loopColor.green, loopColor.blue, loopColor.alpha);

            loopColor = makeColor(_loopRectColor);
            JNISpectrumInterface.setZoomableSpectrumLoopRectColor(_jniRendererId, loopColor.red, loopColor.green, loopColor.blue, loopColor.alpha);

            loopColor = makeColor(_beatListColor);
            JNISpectrumInterface.setZoomableSpectrumBeatListColor(_jniRendererId, loopColor.red, loopColor.green, loopColor.blue, loopColor.alpha);

            loopColor = makeColor(_beatListSequenceColor);
            JNISpectrumInterface.setZoomableSpectrumBeatListSequenceColor(_jniRendererId, loopColor.red, loopColor.green, loopColor.blue, loopColor.alpha);

            loopColor = makeColor(_sleepPositionColor);
            JNISpectrumInterface.setZoomableSpectrumSleepPositionColor(_jniRendererId, loopColor.red, loopColor.green, loopColor.blue, loopColor.alpha);

            loopColor = makeColor(_rollColor);
            JNISpectrumInterface.setZoomableSpectrumRollColor(_jniRendererId, loopColor.red, loopColor.green, loopColor.blue, loopColor.alpha);

            loopColor = makeColor(_seekLineColor);
            JNISpectrumInterface.setZoomableSpectrumSeekLineColor(_jniRendererId, loopColor.red, loopColor.green, loopColor.blue, loopColor.alpha);

            loopColor = makeColor(_endOfTrackColor);
            JNISpectrumInterface.setZoomableSpectrumEndOfTrackColor(_jniRendererId, loopColor.red, loopColor.green, loopColor.blue, loopColor.alpha);

            loopColor = makeColor(_repereColor);
            JNISpectrumInterface.setZoomableSpectrumReadPositionColor(_jniRendererId, loopColor.red, loopColor.green, loopColor.blue, loopColor.alpha);

            loopColor = makeColor(_remainingColor);
            JNISpectrumInterface.setZoomableSpectrumRemainingColor(_jniRendererId, loopColor.red, loopColor.green, loopColor.blue, loopColor.alpha);

            loopColor = makeColor(_backgroundColor);
            JNISpectrumInterface.setZoomableSpectrumBackgroundColor(_jniRendererId, loopColor.red, loopColor.green, loopColor.blue, loopColor.alpha);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            onSurfaceCreatedMethod();
        }

        /**
         * Holding the static lock keeps creation from overlapping a posted teardown in this or any
         * other view. Cue colors come from the shared array, so values set through
         * setCueColorForIndex carry over to each new renderer.
         */
        private void onSurfaceCreatedMethod() {
            if (_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                return;
            }
            synchronized (sSurfaceCreatedLock) {
                // Passes the measured width at this moment; onSurfaceChanged later sets the data
                // count from the surface size.
                _jniRendererId = JNISpectrumInterface.initNewZoomableSpectrumRenderer(_deckId, 4.0f, getMeasuredWidth(), 8.0f);
                int count = _cueColorsGL.length;
                for (int i = 0; i < count; i++) {
                    JNISpectrumInterface.setZoomableSpectrumCueColorForIndex(_jniRendererId, i, _cueColorsGL[i].red, _cueColorsGL[i].green, _cueColorsGL[i].blue, _cueColorsGL[i].alpha);
                }

                ColorGL fColor;

                fColor = makeColor(_lowFreqColor);
                JNISpectrumInterface.setZoomableSpectrumLowFreqColor(_jniRendererId, fColor.red, fColor.green, fColor.blue, fColor.alpha);

                fColor = makeColor(_medFreqColor);
                JNISpectrumInterface.setZoomableSpectrumMedFreqColor(_jniRendererId, fColor.red, fColor.green, fColor.blue, fColor.alpha);

                fColor = makeColor(_highFreqColor);
                JNISpectrumInterface.setZoomableSpectrumHighFreqColor(_jniRendererId, fColor.red, fColor.green, fColor.blue, fColor.alpha);

                fColor = makeColor(_backgroundColor);
                JNISpectrumInterface.setZoomableSpectrumBackgroundColor(_jniRendererId, fColor.red, fColor.green, fColor.blue, fColor.alpha);

                SSDefaultDeckController controller = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(_deckId).get(0);

                if (controller.getIsScratchActive() || controller.getIsLoopActive() || controller.getIsRollActive()) {
                    // Unlike onDrawFrame, this path switches to zoom without first requiring the
                    // view to be in standard mode.
                    if (JNISpectrumInterface.getZoomableSpectrumMode(_jniRendererId) == 1) {
                        setMode(MODE_ZOOM);
                    }
                } else if (!controller.getIsLoopActive()
                        && !controller.getIsRollActive()
                        && !controller.getIsScratchActive()
                        && _mode != MODE_STANDARD) {
                    setMode(MODE_STANDARD);
                }
                // Set only after all colors and the mode have been sent, so a portrait return or a
                // thrown exception leaves it false and the next callback tries again.
                _isSuccessfullyCreated = true;
            }
        }

        /**
         * Guarded like the outer setter; both write the same slot of the shared array.
         */
        public void setCueColorForIndex(ColorGL colorGL, int i) {
            if (!getHolder().getSurface().isValid()) {
                return;
            }

            if (_jniRendererId != INVALID_RENDERER_ID) {
                _cueColorsGL[i] = colorGL;
                JNISpectrumInterface.setZoomableSpectrumCueColorForIndex(_jniRendererId, i, _cueColorsGL[i].red, _cueColorsGL[i].green, _cueColorsGL[i].blue, _cueColorsGL[i].alpha);
            }
        }
    }

    /**
     * Reads every attribute, builds the frequency and cue colors, sets up EGL and registers itself
     * for touches; initWithDeckId must still be called to attach the renderer.
     */
    public ZoomableSpectrumGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        _context = context;

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ZoomableSpectrumGlSurfaceView, 0, 0);
        try {
            // -1 means no deck until initWithDeckId sets one.
            _deckId = a.getInteger(R.styleable.ZoomableSpectrumGlSurfaceView_deckId, -1);
            _displaySeconde = a.getFloat(R.styleable.ZoomableSpectrumGlSurfaceView_displaySecondes, 4.0f);

            // Default spectrum's colors
            _lowFreqColor = a.getColor(
                    R.styleable.ZoomableSpectrumGlSurfaceView_zoomableSpectrumLowFrequencyColor,
                    getResources().getColor(R.color.soundsystem_zoomable_spectrum_low_freq)
            );
            _medFreqColor = a.getColor(
                    R.styleable.ZoomableSpectrumGlSurfaceView_zoomableSpectrumMedFrequencyColor,
                    getResources().getColor(R.color.soundsystem_zoomable_spectrum_med_freq)
            );
            _highFreqColor = a.getColor(
                    R.styleable.ZoomableSpectrumGlSurfaceView_zoomableSpectrumHighFrequencyColor,
                    getResources().getColor(R.color.soundsystem_zoomable_spectrum_high_freq)
            );
            _backgroundColor = a.getColor(
                    R.styleable.ZoomableSpectrumGlSurfaceView_zoomableSpectrumBackgroundColor,
                    getResources().getColor(R.color.soundsystem_zoomable_spectrum_background_color)
            );

            // Built from the final values read above, so the renderer receives the layout's
            // frequency colors.
            _freqColors = makeFreqColors(_lowFreqColor, _medFreqColor, _highFreqColor);

            // Default cue colors
            _cueColorsArrayId = a.getString(R.styleable.ZoomableSpectrumGlSurfaceView_cueColors);
            // A missing attribute falls back to the default array, whose id as text parses back to
            // the same integer below.
            if (_cueColorsArrayId == null) {
                _cueColorsArrayId = String.valueOf(CueColors.soundSystemDefaultCueColors);
            }
            // Any text that is not an optional '@' followed by digits makes parseInt throw
            // NumberFormatException.
            TypedArray cueColorsDefault = context.getResources().obtainTypedArray(Integer.parseInt(_cueColorsArrayId.replaceAll("@", "")));
            _cueColors = new ColorGL[cueColorsDefault.length()];
            for (int i = 0; i < cueColorsDefault.length(); i++) {
                _cueColors[i] = makeColor(cueColorsDefault.getInt(i, getResources().getColor(R.color.soundsystem_cue_default_1)));
            }
            cueColorsDefault.recycle();

        } finally {
            // The finally block recycles the attribute array even when parsing throws.
            a.recycle();
        }

        // These must come before setRenderer, which initWithDeckId calls; GLSurfaceView throws if
        // they are set after it.
        setEGLContextFactory(new GLContextFactory());
        setEGLConfigChooser(new GLConfigChooser(8, 8, 8, 8, 16, 8));
        // Keeps the EGL context across pause where the device allows it, so resuming need not
        // recreate GL state.
        setPreserveEGLContextOnPause(true);

        setOnTouchListener(this);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Teardown is posted, so it runs after super.surfaceDestroyed has returned. By then the
        // surface is usually invalid, so the native destroy does not depend on it. The id is taken
        // now: a renderer that the GL thread creates for a new surface before the teardown runs
        // is left to that surface.
        final byte rendererId = _jniRendererId;
        _uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // With no renderer to destroy, only the flag is reset so that the next surface
                // creates one.
                if (rendererId == INVALID_RENDERER_ID) {
                    _renderer._isSuccessfullyCreated = false;
                    return;
                }

                synchronized (sSurfaceCreatedLock) {
                    JNISpectrumInterface.destroyZoomableSpectrumRenderer(rendererId);
                    // Clears the field only if it still names the destroyed renderer, leaving any
                    // newer one in place.
                    if (_jniRendererId == rendererId) {
                        _jniRendererId = INVALID_RENDERER_ID;
                        _renderer._isSuccessfullyCreated = false;
                    }
                }
            }
        });
        super.surfaceDestroyed(holder);
    }

    /**
     * Stores the mode even with no surface or renderer, in which case the native side doesn't get
     * it from this call; creation and drawing call setMode again when the deck's effect state
     * disagrees with the view.
     */
    public void setMode(@ZoomableSpectrumMode int mode) {
        _mode = mode;

        if (!getHolder().getSurface().isValid()) {
            return;
        }

        if (_jniRendererId != INVALID_RENDERER_ID) {
            JNISpectrumInterface.setZoomableSpectrumMode(_jniRendererId, mode);
        }
    }
}
