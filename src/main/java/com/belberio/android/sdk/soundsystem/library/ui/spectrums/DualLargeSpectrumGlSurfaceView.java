/*
 * Draws two deck spectrums, one above the other, through a native renderer addressed by a byte id,
 * and turns touches into seeks or scratches on the touched deck. The constructor reads colours
 * from XML; initWithDeckId then builds the inner renderer and attaches it, and that renderer
 * creates the native side lazily on the GL thread and pushes the stored colours into it. Apart
 * from setCueColorForIndex, the colour setters store their value first and forward it to native
 * code only while the surface is valid and a native id exists, so earlier values are replayed when
 * the surface is created or resized. surfaceDestroyed releases the native renderer on the main
 * thread.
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
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemDualLargeSpectrumMode;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DualLargeSpectrumGlSurfaceView extends GLSurfaceView implements View.OnTouchListener {

	/**
	 * Sentinel for "no native renderer"; every native call is guarded by comparing _jniRendererId
	 * with it. onTouchUp also returns it to mean that no deck was touched.
	 */
	private static final int INVALID_RENDERER_ID = -1;

	/**
	 * Sentinel stored in _seekingDeckId between gestures; a real deck id is stored only from
	 * ACTION_DOWN to ACTION_UP or ACTION_CANCEL in SMARTPHONE mode.
	 */
	private static final int INVALID_SEEKING_DECKID = -1;

    /**
     * Sentinel stored in _scratchingDeck outside a TABLET-mode scratch gesture.
     */
    private static final int INVALID_SCRATCHING_DECKID = -1;

	/**
	 * Deck ids read from the XML attributes, with -1 when the attribute is absent; initWithDeckId
	 * overwrites both before the native renderer is created with them.
	 */
	private int _topDeckId = -1;

	private int _bottomDeckId = -1;

	/**
	 * Native renderer handle, a byte because the native init call returns one. The constant -1
	 * fits a byte, and the comparisons promote both sides to int, so the sentinel checks still
	 * match.
	 */
	private byte _jniRendererId = INVALID_RENDERER_ID;

	/**
	 * Seconds of audio shown across the view's width, 4 by default. It is passed to the native
	 * init and scales the scratch angle in angleFromX.
	 */
	private float _displaySeconde = 0f;

	/**
	 * ARGB colour ints. The three frequency colours per deck and the background are replaced in
	 * the constructor from attributes or colour resources; the fields below them keep these
	 * defaults until their setter is called.
	 */
	private int _topLowFreqColor = 0xff37383c;

	private int _topMedFreqColor = 0xfffaa644;

	private int _topHighFreqColor = 0xfffa9144;

	private int _bottomLowFreqColor = 0xff37383c;

	private int _bottomMedFreqColor = 0xffffffff;

	private int _bottomHighFreqColor = 0xffa7aab4;

	private int _backgroundColor = 0xff18181b;

	/**
	 * Loop, beat, progress, seek and end-of-track colours are never read from XML; they reach
	 * native code only through their setters or the replay in onSurfaceChanged.
	 */
	private int _topLoopBorderColor = 0xfffd9c55;

	private int _topLoopRectColor = 0x4dfd9c55;

	private int _bottomLoopBorderColor = 0xffffffff;

	private int _bottomLoopRectColor = 0x4dffffff;

	private int _beatListColor = 0xff303032;

	private int _beatListSequenceColor = 0xffbebebe;

	private int _sleepPositionColor = 0xffbebebe;

	private int _rollColor = 0x59ffffff;

	private int _seekLineColor = 0xffFF0000;

	private int _endOfTrackColor = 0x4dff0000;

	private int _repereColor = 0xffff0000;

	private int _progressBarColor = 0x80000000;

	private int _topProgressLimitColor = 0xfffd9c55;

	private int _bottomProgressLimitColor = 0xffffffff;

	/**
	 * GL-ready colours built in the constructor. The renderer receives these same array objects,
	 * so an element written here is also seen by the renderer.
	 */
	private ColorGL[] _cueColors = null;

	private ColorGL[] _topFreqColors = null;

	private ColorGL[] _bottomFreqColors = null;

	private String _cueColorsArrayId = "";

    private Context _context;

	/**
	 * Created by initWithDeckId; surfaceDestroyed and setCueColorForIndex dereference it, so it
	 * must exist before either runs.
	 */
	private DualSpectrumRenderer _dualSpectrumrenderer = null;

	/**
	 * Chooses the touch behaviour: SMARTPHONE seeks on release, TABLET scratches while the finger
	 * moves.
	 */
	private SoundSystemDualLargeSpectrumMode _mode = SoundSystemDualLargeSpectrumMode.SMARTPHONE;

	/**
	 * Deck being seeked in SMARTPHONE mode, set on touch down and cleared on touch up or cancel.
	 */
	private int _seekingDeckId = INVALID_SEEKING_DECKID;

	private int _scratchingDeck = INVALID_SCRATCHING_DECKID;

	/**
	 * Bound to the main looper so surfaceDestroyed can defer the native destroy to the UI thread.
	 */
	private Handler _uiHandler = new Handler(Looper.getMainLooper());

	/**
	 * Told the deck's current time a short delay after a seek or scratch ends.
	 */
	private SSCurrentTimeOnTrackListener _currentTimeOnTrackListener = null;

	public DualLargeSpectrumGlSurfaceView(final Context context, final AttributeSet attrs) throws Exception{
		super(context, attrs);
        this._context = context;
		// Attributes are read inside try so the TypedArray is recycled in finally even when
		// parsing throws.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.DualLargeSpectumGlSurfaceView, 0, 0);
		try {
			_topDeckId = a.getInteger(
					R.styleable.DualLargeSpectumGlSurfaceView_topDeckId,
					INVALID_RENDERER_ID);
			_bottomDeckId = a
					.getInteger(
							R.styleable.DualLargeSpectumGlSurfaceView_bottomDeckId,
							INVALID_RENDERER_ID);
			_displaySeconde = a
					.getFloat(
							R.styleable.DualLargeSpectumGlSurfaceView_dualLargeSpectrumDisplaySecondes,
							4f);
			_topLowFreqColor = a
					.getColor(
							R.styleable.DualLargeSpectumGlSurfaceView_dualLargeSpectrumTopLowFrequencyColor,
							getResources()
									.getColor(
											R.color.soundsystem_dual_large_spectrum_top_low_freq));
			_topMedFreqColor = a
					.getColor(
							R.styleable.DualLargeSpectumGlSurfaceView_dualLargeSpectrumTopMedFrequencyColor,
							getResources()
									.getColor(
											R.color.soundsystem_dual_large_spectrum_top_med_freq));
			_topHighFreqColor = a
					.getColor(
							R.styleable.DualLargeSpectumGlSurfaceView_dualLargeSpectrumTopHighFrequencyColor,
							getResources()
									.getColor(
											R.color.soundsystem_dual_large_spectrum_top_high_freq));
			_bottomLowFreqColor = a
					.getColor(
							R.styleable.DualLargeSpectumGlSurfaceView_dualLargeSpectrumBottomLowFrequencyColor,
							getResources()
									.getColor(
											R.color.soundsystem_dual_large_spectrum_bottom_low_freq));
			_bottomMedFreqColor = a
					.getColor(
							R.styleable.DualLargeSpectumGlSurfaceView_dualLargeSpectrumBottomMedFrequencyColor,
							getResources()
									.getColor(
											R.color.soundsystem_dual_large_spectrum_bottom_med_freq));
			_bottomHighFreqColor = a
					.getColor(
							R.styleable.DualLargeSpectumGlSurfaceView_dualLargeSpectrumBottomHighFrequencyColor,
							getResources()
									.getColor(
											R.color.soundsystem_dual_large_spectrum_bottom_high_freq));
			_backgroundColor = a
					.getColor(
							R.styleable.DualLargeSpectumGlSurfaceView_dualLargeSpectrumBackgroundColor,
							getResources()
									.getColor(
											R.color.soundsystem_dual_large_spectrum_background_color));

			// Each array holds low, med and high at indexes 0, 1 and 2, matching the order
			// makeFreqColors receives them.
			_topFreqColors = makeFreqColors(_topLowFreqColor, _topMedFreqColor,
					_topHighFreqColor);
			_bottomFreqColors = makeFreqColors(_bottomLowFreqColor,
					_bottomMedFreqColor, _bottomHighFreqColor);

			// getString returns null when the attribute is missing, so the default cue colour
			// array id is turned into text to follow the same parsing path.
			_cueColorsArrayId = a
					.getString(R.styleable.DualLargeSpectumGlSurfaceView_dualLargeSpectrumCueColors);
			if (_cueColorsArrayId == null) {
				_cueColorsArrayId = String.valueOf(CueColors.soundSystemDefaultCueColors);
			}
			// The text must be an integer once "@" is removed; otherwise Integer.parseInt throws
			// NumberFormatException, which escapes the constructor because it declares Exception.
			TypedArray cueColorArray = context.getResources()
					.obtainTypedArray(
							Integer.parseInt(_cueColorsArrayId.replaceAll("@",
									"")));

			// One GL colour per array entry; an entry that is not a colour falls back to
			// soundsystem_cue_default_1.
			_cueColors = new ColorGL[cueColorArray.length()];
			for (int i = 0; i < cueColorArray.length(); i++) {
				_cueColors[i] = makeColor(cueColorArray.getInt(i,
						getResources()
								.getColor(
										R.color.soundsystem_cue_default_1)));
			}
			// The inner array is recycled here, before the outer one in finally, because it was
			// obtained separately.
			cueColorArray.recycle();
		} finally {
			a.recycle();
		}

		// GLSurfaceView requires the context factory and config chooser before setRenderer, which
		// initWithDeckId calls later.
		setEGLContextFactory(new GLContextFactory());
		setEGLConfigChooser(new GLConfigChooser(8, 8, 8, 8, 16, 8));
		// The view handles its own touches through onTouch below.
		setOnTouchListener(this);
	}

	/**
	 * Converts each 0-255 ARGB channel to a 0-1 float for GL. For example, a channel of 255
	 * becomes 1.0 and 128 becomes about 0.502.
	 */
	private ColorGL makeColor(int color) {
		return new ColorGL((float) Color.red(color) / 255,
				(float) Color.green(color) / 255,
				(float) Color.blue(color) / 255,
				(float) Color.alpha(color) / 255);
	}

	private ColorGL[] makeFreqColors(int low, int med, int hight) {
		return new ColorGL[] { makeColor(low), makeColor(med),
				makeColor(hight) };
	}

	/**
	 * Plain colour holder. The outer class reads its private fields directly, which Java allows
	 * for inner classes.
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

	public float getDisplaySecond() {
		return _displaySeconde;
	}

	/**
	 * Initialise the DualLargeSpectrum
	 * 
	 * @param topDeckId
	 * @param bottomDeckId
	 * @param mode
	 */
	public void initWithDeckId(int topDeckId, int bottomDeckId,
			SoundSystemDualLargeSpectrumMode mode) {
		// Must run once before the surface draws: GLSurfaceView throws IllegalStateException if
		// setRenderer is called a second time. The ids and mode stored here are read later on the
		// GL thread.
		this._topDeckId = topDeckId;
		this._bottomDeckId = bottomDeckId;
		this._mode = mode;

		_dualSpectrumrenderer = new DualSpectrumRenderer(_cueColors,
				_topFreqColors, _bottomFreqColors,
				this.makeColor(_backgroundColor));
		setRenderer(_dualSpectrumrenderer);
	}

	/**
	 * To notify the computation is complete for a single sound
	 * 
	 * @param deckId
	 */
	public void onComputationComplete(int deckId) {
		// When the surface or native renderer is not ready, the notice is dropped;
		// onSurfaceChanged replays it for any deck whose getIsComputationComplete is true.
		if (this.getHolder().getSurface().isValid()
				&& _jniRendererId != INVALID_RENDERER_ID) {
			JNISpectrumInterface.onDualLargeSpectrumComputationComplete(
					_jniRendererId, deckId);
		}
	}

	/**
	 * Change the transparency of each deck as volume ratio between top and
	 * bottom
	 * 
	 * @param value
	 */
	public void onCrossFaderValueDidChanged(float value) {
		// Without a native renderer there is nothing to fade, and nothing is stored for later.
		if (_jniRendererId == INVALID_RENDERER_ID) {
			return;
		}

		float alphaTop;
		float alphaBottom;
		// The deck the fader moves away from fades linearly from 1 at 0.5 down to 0.25 at the end.
		// For example, value 1.0 gives top 1.75 - 1.5 = 0.25 and bottom 1, value 0.75 gives top
		// 0.625, and value 0 gives top 1 and bottom 0.25.
		if (value <= 0.5f) {
			alphaTop = 1f;
		} else {
			alphaTop = (float) (1.75 - value * 1.5);
		}
		JNISpectrumInterface.setDualLargeTopSpectrumAlpha(_jniRendererId,
				alphaTop);
		if (value >= 0.5f) {
			alphaBottom = 1f;
		} else {
			alphaBottom = (float) (0.25 + value * 1.5);
		}
		JNISpectrumInterface.setDualLargeBottomSpectrumAlpha(_jniRendererId,
				alphaBottom);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// getAction is compared unmasked, so multi-touch pointer actions fall through to return
		// false.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
            this.onTouchDown(x, y);
			return true;
		case MotionEvent.ACTION_UP:
            // topId holds the identifier of whichever deck was seeked or scratched, which may be
            // the top or bottom deck; -1 means nothing was released.
            int topId = this.onTouchUp(x, y);
			if (topId != INVALID_RENDERER_ID
					&& _currentTimeOnTrackListener != null) {
                SSDefaultDeckController deck = (SSDefaultDeckController)SSInterface
                        .getInstance().getDeckControllersForId(topId).get(0);
                // The delay is one beat's length in whole milliseconds. For example, 240000 ms
                // over 480 beats gives 500 ms; an empty beat list keeps 1000 ms.
                int delayMS = 1000;
                if (deck.getBeatList().length != 0)
                    delayMS = deck.getDurationMilliseconds()/deck.getBeatList().length;
				// The runnable runs on the UI thread. The listener is read again at run time, so
				// clearing it before the delay ends suppresses the callback.
				this.postDelayed(
						new Runnable() {
							@Override
							public void run() {
								final SSCurrentTimeOnTrackListener listener = _currentTimeOnTrackListener;
								if (listener != null) {
									listener.onTimeChangedOnTrack(topId, deck.getCurrentTime());
								}
							}
						}, delayMS);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
            this.onTouchMove(x, y);
			return true;
		case MotionEvent.ACTION_CANCEL:
			// Turns off the native seek display without moving the deck; the scratch state is not
			// touched here.
			if (_jniRendererId != INVALID_RENDERER_ID && _seekingDeckId != INVALID_SEEKING_DECKID) {
				JNISpectrumInterface.setDualLargeSeeking(_jniRendererId, _seekingDeckId, false);
				_seekingDeckId = INVALID_SEEKING_DECKID;
			}
			return true;
		}
		return false;
	}

    private void onTouchDown(float x, float y) {
        // Touches before the native renderer exists are ignored, so the following move and up
        // events find no active deck either.
        if (!this.getHolder().getSurface().isValid() ||
                _jniRendererId == INVALID_RENDERER_ID)
            return;
        /* Smartphone */
        SSDeckController deckController = null;
        float height = this.getMeasuredHeight();
        float width = this.getMeasuredWidth();
        // The deck is chosen by half of the measured height, with y exactly at height/2 going to
        // the bottom deck. A y outside 0..height selects nothing, and the method returns.
        if (y < height/2 && y >= 0)
            deckController = (SSDefaultDeckController) SSInterface.getInstance()
                    .getDeckControllersForId(_topDeckId).get(0);
        if (y >= height/2 && y <= height)
            deckController = (SSDefaultDeckController) SSInterface.getInstance()
                    .getDeckControllersForId(_bottomDeckId).get(0);
        if (deckController == null)
            return;
        // In SMARTPHONE mode, down only shows a seek preview at the touch ratio; the deck actually
        // seeks on release.
        if (this._mode.equals(SoundSystemDualLargeSpectrumMode.SMARTPHONE))
        {
            _seekingDeckId = deckController.getDeckIdentifier();
            // Clamps x to the view. For example, x = 300 on a 1200-wide view gives 0.25, and a
            // negative x gives 0.
            float ratio = Math.min(1f, Math.max(0f, x / width));
            JNISpectrumInterface.setDualLargeCurrentSeekRatio(_jniRendererId,
                    this._seekingDeckId, ratio);
            JNISpectrumInterface
                    .setDualLargeSeeking(this._jniRendererId, _seekingDeckId,
                            true);
        }
        else
        /* Tablet */
        if (this._mode.equals(SoundSystemDualLargeSpectrumMode.TABLET)) {
            _scratchingDeck = deckController.getDeckIdentifier();
            float cursorPosInRad = this.angleFromX(x, this.getDisplaySecond(), deckController.getPitch());
            deckController.setScratchStart(cursorPosInRad);
        }
    }

    private void onTouchMove(float x, float y) {
        if (!this.getHolder().getSurface().isValid() ||
                _jniRendererId == INVALID_RENDERER_ID)
            return;
        SSDeckController deckController = null;
        float width = this.getMeasuredWidth();
        float height = this.getMeasuredHeight();
        /* Smartphone */
        if (this._mode.equals(SoundSystemDualLargeSpectrumMode.SMARTPHONE)) {
            // Moves use the deck fixed on touch down, not the current y, so a drag may cross into
            // the other half.
            if (_seekingDeckId != INVALID_SEEKING_DECKID)
                deckController = (SSDefaultDeckController) SSInterface.getInstance()
                        .getDeckControllersForId(_seekingDeckId).get(0);
            if (deckController == null)
                return;
            float ratio = Math.min(1f, Math.max(0f, x / width));
            // A ratio of exactly 0, at or beyond the left edge, does not update the preview, which
            // keeps its last position.
            if (_jniRendererId != INVALID_RENDERER_ID && ratio != 0f) {
                JNISpectrumInterface.setDualLargeCurrentSeekRatio(
                        _jniRendererId, deckController.getDeckIdentifier(),
                        ratio);
            }
        }
        else
        /* Tablet */
        if (this._mode.equals(SoundSystemDualLargeSpectrumMode.TABLET)) {
            // Each move sends the absolute angle under the finger; the deck controller works out
            // the scratch from successive angles.
            if (_scratchingDeck != INVALID_SCRATCHING_DECKID)
                deckController = (SSDefaultDeckController) SSInterface.getInstance()
                        .getDeckControllersForId(_scratchingDeck).get(0);
            if (deckController == null)
                return;
            float angle = this.angleFromX(x, this.getDisplaySecond(), deckController.getPitch());
            deckController.setScratchAngle(angle);
        }
    }

    /**
     * Ends the gesture started by onTouchDown and returns that deck's id so onTouch can schedule
     * the time callback.
     */
    private int onTouchUp(float x, float y) {
        if (!this.getHolder().getSurface().isValid() ||
                _jniRendererId == INVALID_RENDERER_ID)
            return INVALID_RENDERER_ID;
        SSDeckController deckController = null;
        float width = this.getMeasuredWidth();
        float height = this.getMeasuredHeight();
        /* Smartphone */
        if (this._mode.equals(SoundSystemDualLargeSpectrumMode.SMARTPHONE)) {
            if (_seekingDeckId != INVALID_SEEKING_DECKID)
                deckController = (SSDefaultDeckController) SSInterface.getInstance()
                        .getDeckControllersForId(_seekingDeckId).get(0);
            if (deckController == null)
                return INVALID_RENDERER_ID;
            int topId = deckController.getDeckIdentifier();
            float ratio = Math.min(1f, Math.max(0f, x / width));
            // Seeks to the same share of the track's frames. For example, with 1,000,000 frames
            // and a ratio of 0.25 it seeks to frame 250,000.
            deckController.seekToFrame(deckController
                    .getTotalNumberFrames() * ratio);
            JNISpectrumInterface
                    .setDualLargeSeeking(this._jniRendererId, _seekingDeckId,
                            false);
            // Cleared after the seek, so a later move in SMARTPHONE mode finds no deck and returns
            // early.
            _seekingDeckId = INVALID_SEEKING_DECKID;
            return topId;
        }
        else
        /* Tablet */
        if (this._mode.equals(SoundSystemDualLargeSpectrumMode.TABLET)) {
            if (_scratchingDeck != INVALID_SCRATCHING_DECKID)
                deckController = (SSDefaultDeckController) SSInterface.getInstance()
                        .getDeckControllersForId(_scratchingDeck).get(0);
            if (deckController == null)
                return INVALID_RENDERER_ID;
            int topId = deckController.getDeckIdentifier();
            // The deck controller ends the scratch, and clearing the id makes later moves return
            // early.
            deckController.setScratchEnd();
            _scratchingDeck = INVALID_SCRATCHING_DECKID;
            return topId;
        }
        return INVALID_RENDERER_ID;
    }

	/**
	 * Maps x to an angle in radians. The right edge gives 0 and the left edge gives the whole
	 * window scaled by 0.55 and pitch. For example, with a 1000-wide view, 4 s and pitch 1: x = 0
	 * gives 4 * 0.55 * 2π ≈ 13.82, and x = 500 gives about 6.91.
	 */
	protected float angleFromX(float x, float secondToDisplay, float pitch) {
		float ratio = 1f - (x / (float) this.getMeasuredWidth());
		float speedCorrection = 0.55f;
		return (ratio * secondToDisplay * speedCorrection * pitch * 2f * (float) Math.PI);
	}

	/**
	 * Unlike the other setters, this one stores nothing when the renderer is not live, so the call
	 * then has no effect. index must lie within the cue colour array.
	 */
	public void setCueColorForIndex(int color, int index) {
		if (!this.getHolder().getSurface().isValid()
				|| _jniRendererId == INVALID_RENDERER_ID) {
			return;
		}
		_cueColors[index] = makeColor(color);
		_dualSpectrumrenderer.setCueColorForIndex(_cueColors[index], index);
	}

	/**
	 * Setter pattern used below: store the ARGB value so a later surface creation or resize
	 * replays it, then forward it only while native code can receive it.
	 */
	public void setBottomMedFreqColor(int color) {
		this._bottomMedFreqColor = color;
		if (!this.getHolder().getSurface().isValid()
				|| _jniRendererId == INVALID_RENDERER_ID) {
			return;
		}
		ColorGL colorGL = makeColor(color);

		JNISpectrumInterface.setDualLargeSpectrumBottomMedFreqColor(
				_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
				colorGL.alpha);
	}

	/**
	 * The bottom and top frequency colours are replayed by the renderer's onSurfaceCreatedMethod.
	 */
	public void setBottomHighFreqColor(int color) {
		this._bottomHighFreqColor = color;
		if (!this.getHolder().getSurface().isValid()
				|| _jniRendererId == INVALID_RENDERER_ID) {
			return;
		}
		ColorGL colorGL = makeColor(color);

		JNISpectrumInterface.setDualLargeSpectrumBottomHighFreqColor(
				_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
				colorGL.alpha);
	}

	public void setBottomLowFreqColor(int color) {
		this._bottomLowFreqColor = color;
		if (!this.getHolder().getSurface().isValid()
				|| _jniRendererId == INVALID_RENDERER_ID) {
			return;
		}
		ColorGL colorGL = makeColor(color);

		JNISpectrumInterface.setDualLargeSpectrumBottomLowFreqColor(
				_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
				colorGL.alpha);
	}

	public void setTopMedFreqColor(int color) {
		this._topMedFreqColor = color;
		if (!this.getHolder().getSurface().isValid()
				|| _jniRendererId == INVALID_RENDERER_ID) {
			return;
		}
		ColorGL colorGL = makeColor(color);

		JNISpectrumInterface.setDualLargeSpectrumTopMedFreqColor(
				_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
				colorGL.alpha);
	}

	public void setTopHighFreqColor(int color) {
		this._topHighFreqColor = color;
		if (!this.getHolder().getSurface().isValid()
				|| _jniRendererId == INVALID_RENDERER_ID) {
			return;
		}
		ColorGL colorGL = makeColor(color);

		JNISpectrumInterface.setDualLargeSpectrumTopHighFreqColor(
				_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
				colorGL.alpha);
	}

	public void setTopLowFreqColor(int color) {
		this._topLowFreqColor = color;
		if (!this.getHolder().getSurface().isValid()
				|| _jniRendererId == INVALID_RENDERER_ID) {
			return;
		}
		ColorGL colorGL = makeColor(color);

		JNISpectrumInterface.setDualLargeSpectrumTopLowFreqColor(
				_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
				colorGL.alpha);
	}

	/**
	 * Loop, progress, beat, roll, seek, end-of-track, marker and sleep colours are replayed in the
	 * renderer's onSurfaceChanged.
	 */
	public void setTopLoopRectColor(int color) {
		this._topLoopRectColor = color;
		if (!this.getHolder().getSurface().isValid()
				|| _jniRendererId == INVALID_RENDERER_ID) {
			return;
		}
		ColorGL colorGL = makeColor(color);

		JNISpectrumInterface.setDualLargeSpectrumTopLoopRectColor(
				_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
				colorGL.alpha);
	}

	public void setTopLoopBorderColor(int color) {
		this._topLoopBorderColor = color;
		if (!this.getHolder().getSurface().isValid()
				|| _jniRendererId == INVALID_RENDERER_ID) {
			return;
		}
		ColorGL colorGL = makeColor(color);
		JNISpectrumInterface.setDualLargeSpectrumTopLoopBorderColor(
				_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
				colorGL.alpha);
	}

	public void setBottomLoopRectColor(int color) {
		this._bottomLoopRectColor = color;
		if (!this.getHolder().getSurface().isValid()
				|| _jniRendererId == INVALID_RENDERER_ID) {
			return;
		}
		ColorGL colorGL = makeColor(color);
		JNISpectrumInterface.setDualLargeSpectrumBottomLoopRectColor(
				_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
				colorGL.alpha);
	}

	public void setBottomLoopBorderColor(int color) {
		this._bottomLoopBorderColor = color;
		if (!this.getHolder().getSurface().isValid()
				|| _jniRendererId == INVALID_RENDERER_ID) {
			return;
		}
		ColorGL colorGL = makeColor(color);
		JNISpectrumInterface.setDualLargeSpectrumBottomLoopBorderColor(
				_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
				colorGL.alpha);
	}

	public void setTopProgressLimitColor(int color) {
		this._topProgressLimitColor = color;
		if (!this.getHolder().getSurface().isValid()
				|| _jniRendererId == INVALID_RENDERER_ID) {
			return;
		}
		ColorGL colorGL = makeColor(color);
		JNISpectrumInterface.setDualLargeSpectrumTopProgressLimitColor(
				_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
				colorGL.alpha);
	}

	public void setBottomProgressLimitColor(int color) {
		this._bottomProgressLimitColor = color;
		if (!this.getHolder().getSurface().isValid()
				|| _jniRendererId == INVALID_RENDERER_ID) {
			return;
		}
		ColorGL colorGL = makeColor(color);
		JNISpectrumInterface.setDualLargeSpectrumBottomProgressLimitColor(
				_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
				colorGL.alpha);
	}

	public void setBeatListColor(int color) {
		this._beatListColor = color;
		if (!this.getHolder().getSurface().isValid()
				|| _jniRendererId == INVALID_RENDERER_ID) {
			return;
		}
		ColorGL colorGL = makeColor(color);
		JNISpectrumInterface.setDualLargeSpectrumBeatListColor(_jniRendererId,
				colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
	}

	public void setRepereColor(int color) {
		this._repereColor = color;
		if (!this.getHolder().getSurface().isValid()
				|| _jniRendererId == INVALID_RENDERER_ID) {
			return;
		}
		ColorGL colorGL = makeColor(color);
		JNISpectrumInterface.setDualLargeSpectrumRepereColor(_jniRendererId,
				colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
	}

	public void setProgressBarColor(int color) {
		this._progressBarColor = color;
		if (!this.getHolder().getSurface().isValid()
				|| _jniRendererId == INVALID_RENDERER_ID) {
			return;
		}
		ColorGL colorGL = makeColor(color);
		JNISpectrumInterface.setDualLargeSpectrumProgressBarColor(
				_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
				colorGL.alpha);
	}

	public void setEndOfTrackColor(int color) {
		this._endOfTrackColor = color;
		if (!this.getHolder().getSurface().isValid()
				|| _jniRendererId == INVALID_RENDERER_ID) {
			return;
		}
		ColorGL colorGL = makeColor(color);
		JNISpectrumInterface.setDualLargeSpectrumEndOfTrackColor(
				_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
				colorGL.alpha);
	}

	public void setSeekLineColor(int color) {
		this._seekLineColor = color;
		if (!this.getHolder().getSurface().isValid()
				|| _jniRendererId == INVALID_RENDERER_ID) {
			return;
		}
		ColorGL colorGL = makeColor(color);
		JNISpectrumInterface.setDualLargeSpectrumSeekLineColor(_jniRendererId,
				colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);

	}

	public void setRollColor(int color) {
		this._rollColor = color;
		if (!this.getHolder().getSurface().isValid()
				|| _jniRendererId == INVALID_RENDERER_ID) {
			return;
		}
		ColorGL colorGL = makeColor(color);
		JNISpectrumInterface.setDualLargeSpectrumRollColor(_jniRendererId,
				colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
	}

	public void setSleepPositionColor(int color) {
		this._sleepPositionColor = color;
		if (!this.getHolder().getSurface().isValid()
				|| _jniRendererId == INVALID_RENDERER_ID) {
			return;
		}
		ColorGL colorGL = makeColor(color);
		JNISpectrumInterface.setDualLargeSpectrumSleepPositionColor(
				_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
				colorGL.alpha);
	}

	public void setBeatListSequenceColor(int color) {
		this._beatListSequenceColor = color;
		if (!this.getHolder().getSurface().isValid()
				|| _jniRendererId == INVALID_RENDERER_ID) {
			return;
		}
		ColorGL colorGL = makeColor(color);
		JNISpectrumInterface
				.setDualLargeSpectrumBeatListSequenceColor(_jniRendererId,
						colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
	}
	
	/**
	 * The background is replayed in both onSurfaceCreatedMethod and onSurfaceChanged.
	 */
	public void setSpectrumBackgroundColor(int color){
		this._backgroundColor = color;
		if (!this.getHolder().getSurface().isValid()
				|| _jniRendererId == INVALID_RENDERER_ID) {
			return;
		}
		ColorGL colorGL = makeColor(color);
		JNISpectrumInterface
				.setDualLargeSpectrumBackgroundColor(_jniRendererId,
						colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
	}

	@Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Deferred to the main looper. Resetting _isSuccessfullyCreated makes the next onDrawFrame
        // or onSurfaceChanged create a new native renderer.
        _uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (_jniRendererId != INVALID_RENDERER_ID) {
                    JNISpectrumInterface
                            .destroyDualLargeSpectrumRenderer(_jniRendererId);
                    _jniRendererId = INVALID_RENDERER_ID;
                }
                _dualSpectrumrenderer._isSuccessfullyCreated = false;
            }
        });
		// The superclass call runs right away, before the posted runnable. When that runnable
		// runs, the surface may already be invalid, so the native destroy does not depend on it.
		super.surfaceDestroyed(holder);
	}

    /**
     * May be set or cleared at any time; the delayed callback in onTouch reads the field when it
     * runs.
     */
    public void setOnCurrentTimeOnTrackListener(SSCurrentTimeOnTrackListener currentTimeOnTrackListener) {
        _currentTimeOnTrackListener = currentTimeOnTrackListener;
    }

    /**
     * GLSurfaceView calls these methods on its GL thread. They read and write the outer fields,
     * including _jniRendererId, without locking.
     */
    private class DualSpectrumRenderer implements Renderer {

		private ColorGL[] _cueColorsGL;
		private ColorGL[] _topFreqColors;
		private ColorGL[] _bottomFreqColors;

		/**
		 * False until a native renderer has been created and given its colours; surfaceDestroyed
		 * sets it back to false.
		 */
		private boolean _isSuccessfullyCreated = false;

		public DualSpectrumRenderer(ColorGL cueColors[],
				ColorGL topFreqColors[], ColorGL bottomFreqColors[],
				ColorGL backgroundColorGL) {
			this._cueColorsGL = cueColors;
			this._topFreqColors = topFreqColors;
			this._bottomFreqColors = bottomFreqColors;
			this._isSuccessfullyCreated = false;
		}

        /**
         * In portrait it returns before creating anything, leaving the flag false, so every frame
         * retries until the orientation is landscape. The native renderer is sized from the
         * measured width, and the mode's value is passed as an int.
         */
        private void onSurfaceCreatedMethod(){
            if (_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                return;
            _jniRendererId = JNISpectrumInterface
                    .initNewDualLargeSpectrumRenderer(_topDeckId, _bottomDeckId,
                            _displaySeconde,
                            DualLargeSpectrumGlSurfaceView.this.getMeasuredWidth(), _mode.getValue());

            int length = _cueColorsGL.length;
            for (int i = 0; i < length; i++) {
                JNISpectrumInterface.setDualLargeSpectrumCueColorForIndex(
                        _jniRendererId, i, _cueColorsGL[i].red,
                        _cueColorsGL[i].green, _cueColorsGL[i].blue,
                        _cueColorsGL[i].alpha);
            }
            // Frequency and background colours come from the outer int fields, not the arrays, so
            // values set through the setters before the surface existed take effect.
            ColorGL gl = makeColor(DualLargeSpectrumGlSurfaceView.this._topLowFreqColor);
            JNISpectrumInterface.setDualLargeSpectrumTopLowFreqColor(_jniRendererId, gl.red, gl.green, gl.blue, gl.alpha);
            gl = makeColor(DualLargeSpectrumGlSurfaceView.this._topMedFreqColor);
            JNISpectrumInterface.setDualLargeSpectrumTopMedFreqColor(_jniRendererId, gl.red, gl.green, gl.blue, gl.alpha);
            gl = makeColor(DualLargeSpectrumGlSurfaceView.this._topHighFreqColor);
            JNISpectrumInterface.setDualLargeSpectrumTopHighFreqColor(_jniRendererId, gl.red, gl.green, gl.blue, gl.alpha);
            gl = makeColor(DualLargeSpectrumGlSurfaceView.this._bottomLowFreqColor);
            JNISpectrumInterface.setDualLargeSpectrumBottomLowFreqColor(_jniRendererId, gl.red, gl.green, gl.blue, gl.alpha);
            gl = makeColor(DualLargeSpectrumGlSurfaceView.this._bottomMedFreqColor);
            JNISpectrumInterface.setDualLargeSpectrumBottomMedFreqColor(_jniRendererId, gl.red, gl.green, gl.blue, gl.alpha);
            gl = makeColor(DualLargeSpectrumGlSurfaceView.this._bottomHighFreqColor);
            JNISpectrumInterface.setDualLargeSpectrumBottomHighFreqColor(_jniRendererId, gl.red, gl.green, gl.blue, gl.alpha);
            gl = makeColor(DualLargeSpectrumGlSurfaceView.this._backgroundColor);
            JNISpectrumInterface.setDualLargeSpectrumBackgroundColor(_jniRendererId, gl.red, gl.green, gl.blue, gl.alpha);

            _isSuccessfullyCreated = true;

        }

		@Override
		public void onDrawFrame(GL10 gl) {
			// Creation happens here as well as in onSurfaceCreated, because that method returns
			// early in portrait.
			if (!_isSuccessfullyCreated)
                this.onSurfaceCreatedMethod();
            if (getHolder().getSurface().isValid()
					&& _jniRendererId != INVALID_RENDERER_ID){
                // In portrait the frame is left un-updated even when a native renderer exists.
                if (_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    return;
                JNISpectrumInterface.updateDualLargeSpectrumRenderer(_jniRendererId);
			}
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			// The surface and id checks below matter because creation can fail in portrait.
			if (!_isSuccessfullyCreated)
                this.onSurfaceCreatedMethod();
            if (!DualLargeSpectrumGlSurfaceView.this.getHolder().getSurface().isValid()
					|| _jniRendererId == INVALID_RENDERER_ID)
				return;

			// The viewport is set before the portrait check, so GL tracks the size even when
			// nothing is drawn.
			gl.glViewport(0, 0, width, height);
            if (_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                return;
			// Both decks are looked up before the native renderer is rebuilt; get(0) needs at
			// least one controller for each id.
			SSDefaultDeckController deckControllerTop = (SSDefaultDeckController) SSInterface
					.getInstance().getDeckControllersForId(_topDeckId).get(0);
			SSDefaultDeckController deckControllerBottom = (SSDefaultDeckController) SSInterface
					.getInstance().getDeckControllersForId(_bottomDeckId)
					.get(0);

			// The native renderer is rebuilt so that it picks up the new measured width.
			JNISpectrumInterface
					.destroyDualLargeSpectrumRenderer(_jniRendererId);
			this.onSurfaceCreatedMethod();

			// The data count equals the pixel width; the cast to short keeps only the low 16 bits.
			JNISpectrumInterface.setDualLargeSpectrumNbData(_jniRendererId,
					(short) width);
			// Replays computation notices that may have arrived while no native renderer existed.
			if (deckControllerTop.getIsComputationComplete()) {
				JNISpectrumInterface
						.onDualLargeSpectrumComputationComplete(_jniRendererId,
								deckControllerTop.getDeckIdentifier());
			}
			if (deckControllerBottom.getIsComputationComplete()) {
				JNISpectrumInterface
						.onDualLargeSpectrumComputationComplete(_jniRendererId,
								deckControllerBottom.getDeckIdentifier());
			}
			// The colours below are not set by onSurfaceCreatedMethod, so the rebuilt renderer
			// receives them only here.
			ColorGL colorGL = DualLargeSpectrumGlSurfaceView.this
					.makeColor(_topLoopBorderColor);
			JNISpectrumInterface.setDualLargeSpectrumTopLoopBorderColor(
					_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
					colorGL.alpha);
			colorGL = DualLargeSpectrumGlSurfaceView.this
					.makeColor(_topLoopRectColor);
			JNISpectrumInterface.setDualLargeSpectrumTopLoopRectColor(
					_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
					colorGL.alpha);
			colorGL = DualLargeSpectrumGlSurfaceView.this
					.makeColor(_bottomLoopBorderColor);
			JNISpectrumInterface.setDualLargeSpectrumBottomLoopBorderColor(
					_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
					colorGL.alpha);
			colorGL = DualLargeSpectrumGlSurfaceView.this
					.makeColor(_bottomLoopRectColor);
			JNISpectrumInterface.setDualLargeSpectrumBottomLoopRectColor(
					_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
					colorGL.alpha);
			colorGL = DualLargeSpectrumGlSurfaceView.this
					.makeColor(_beatListColor);
			JNISpectrumInterface.setDualLargeSpectrumBeatListColor(
					_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
					colorGL.alpha);
			colorGL = DualLargeSpectrumGlSurfaceView.this
					.makeColor(_beatListSequenceColor);
			JNISpectrumInterface
					.setDualLargeSpectrumBeatListSequenceColor(_jniRendererId,
							colorGL.red, colorGL.green, colorGL.blue,
							colorGL.alpha);
			colorGL = DualLargeSpectrumGlSurfaceView.this
					.makeColor(_sleepPositionColor);
			JNISpectrumInterface.setDualLargeSpectrumSleepPositionColor(
					_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
					colorGL.alpha);
			colorGL = DualLargeSpectrumGlSurfaceView.this
					.makeColor(_rollColor);
			JNISpectrumInterface.setDualLargeSpectrumRollColor(_jniRendererId,
					colorGL.red, colorGL.green, colorGL.blue, colorGL.alpha);
			colorGL = DualLargeSpectrumGlSurfaceView.this
					.makeColor(_seekLineColor);
			JNISpectrumInterface.setDualLargeSpectrumSeekLineColor(
					_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
					colorGL.alpha);
			colorGL = DualLargeSpectrumGlSurfaceView.this
					.makeColor(_endOfTrackColor);
			JNISpectrumInterface.setDualLargeSpectrumEndOfTrackColor(
					_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
					colorGL.alpha);
			colorGL = DualLargeSpectrumGlSurfaceView.this
					.makeColor(_repereColor);
			JNISpectrumInterface.setDualLargeSpectrumRepereColor(
					_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
					colorGL.alpha);
			colorGL = DualLargeSpectrumGlSurfaceView.this
					.makeColor(_progressBarColor);
			JNISpectrumInterface.setDualLargeSpectrumProgressBarColor(
					_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
					colorGL.alpha);
			colorGL = DualLargeSpectrumGlSurfaceView.this
					.makeColor(_topProgressLimitColor);
			JNISpectrumInterface.setDualLargeSpectrumTopProgressLimitColor(
					_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
					colorGL.alpha);
			colorGL = DualLargeSpectrumGlSurfaceView.this
					.makeColor(_bottomProgressLimitColor);
			JNISpectrumInterface.setDualLargeSpectrumBottomProgressLimitColor(
					_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
					colorGL.alpha);
			colorGL = DualLargeSpectrumGlSurfaceView.this
					.makeColor(_backgroundColor);
			JNISpectrumInterface.setDualLargeSpectrumBackgroundColor(
					_jniRendererId, colorGL.red, colorGL.green, colorGL.blue,
					colorGL.alpha);
		}

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// Releases a native renderer left from a previous EGL context before creating a new
			// one, since the old id would otherwise be overwritten.
			if (_jniRendererId != INVALID_RENDERER_ID) {
				JNISpectrumInterface
						.destroyDualLargeSpectrumRenderer(_jniRendererId);
				_jniRendererId = INVALID_RENDERER_ID;
			}
			this.onSurfaceCreatedMethod();
        }

        /**
         * Writes into the array shared with the outer class and then updates native code; callers
         * go through the outer setCueColorForIndex, which has already checked the same conditions.
         */
        public void setCueColorForIndex(ColorGL color, int index) {
			if (!DualLargeSpectrumGlSurfaceView.this.getHolder().getSurface().isValid()
					|| _jniRendererId == INVALID_RENDERER_ID) {
				return;
			}
			_cueColorsGL[index] = color;
			JNISpectrumInterface.setDualLargeSpectrumCueColorForIndex(
					_jniRendererId, index, _cueColorsGL[index].red,
					_cueColorsGL[index].green, _cueColorsGL[index].blue,
					_cueColorsGL[index].alpha);
		}
	}
}
