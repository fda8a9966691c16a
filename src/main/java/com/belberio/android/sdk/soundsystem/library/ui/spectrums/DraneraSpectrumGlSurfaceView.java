/*
 * Shows a two-deck audio spectrum that a native renderer draws, and turns touches on it into
 * seeks. initWithDeckId installs SpectrumRenderer. Its GL-thread callbacks create the native
 * renderer, rebuild it on each surface change from the cached deck ids, width, transition states
 * and colours, and ask it to update every frame. The renderer's byte id is state shared by the GL
 * thread, the UI thread and native callbacks: every native renderer call outside SpectrumRenderer
 * is skipped while it equals INVALID_RENDERER_ID. Colour setters store their value in a field
 * before any push, so a renderer created later receives it too.
 */
package com.belberio.android.sdk.soundsystem.library.ui.spectrums;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;


import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.event.SSCurrentTimeOnTrackListener;
import com.belberio.android.sdk.soundsystem.library.ui.DraneraSpectrumListener;
import com.belberio.android.sdk.soundsystem.library.ui.GLConfigChooser;
import com.belberio.android.sdk.soundsystem.library.ui.GLContextFactory;
import com.belberio.android.sdk.soundsystem.library.ui.JNISpectrumInterface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Acts both as its own touch listener and as the native spectrum listener. Both roles read and
 * write the same fields that SpectrumRenderer reads on the GL thread.
 */
public class DraneraSpectrumGlSurfaceView extends GLSurfaceView implements View.OnTouchListener, DraneraSpectrumListener {
	private SpectrumRenderer _renderer = null;
	/**
	 * -1 fits in a byte, so comparing _jniRendererId with this int constant after widening is
	 * exact; -1 is the one id value reserved to mean no native renderer exists.
	 */
	private final static int INVALID_RENDERER_ID = -1;
	private byte _jniRendererId = INVALID_RENDERER_ID;
	/**
	 * Bound to the main looper, so surfaceDestroyed can queue native teardown to run after the
	 * base class callback returns.
	 */
	private Handler _uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * Both ids stay -1 until initWithDeckId runs. The attribute constructor sets only the master
	 * id.
	 */
	private int _masterDeckId = -1;
	private int _slaveDeckId = -1;
	/**
	 * Both states start at 1 and are reset to 1 by initWithDeckId. Native callbacks overwrite
	 * them, and the transition fallbacks set them to 3 or 5; onSurfaceChanged passes them to each
	 * new renderer.
	 */
	private int _masterDeckTransitionState = 1;
	private int _slaveDeckTransitionState = 1;
	/**
	 * Head and tail positions from the native transition zone callbacks; -1 until the first
	 * report.
	 */
	private int _masterDeckTransitionZoneStart = -1;
	private int _masterDeckTransitionZoneEnd = -1;
	private int _slaveDeckTransitionZoneStart = -1;
	private int _slaveDeckTransitionZoneEnd = -1;
	/**
	 * Width passed to initWithDeckId and used to size the native renderer's data window; touch
	 * handling uses the measured view width instead.
	 */
	private int _realWidth;
	// Couleurs
	private int _seekLineColor = 0xffff0000;
	/**
	 * All colours are ARGB ints converted by makeColor. The six frequency colours are also held
	 * pre-converted in _spectrumColors, while the others are converted whenever they are pushed.
	 */
	private int _leftProgressLimitColor = 0xfffaa644;
	private int _rightProgressLimitColor = 0xffffffff;
	private int _leftLowFreqColor = 0xff37383c;
	private int _leftMedFreqColor = 0xfffaa644;
	private int _leftHighFreqColor = 0xfffa9144;
	private int _rightLowFreqColor = 0xff37383c;
	private int _rightMedFreqColor = 0xffffffff;
	private int _rightHighFreqColor = 0xffa7aab4;
	private int _backgroundColor = 0xff18181b;
	/**
	 * Slots 0 to 2 hold the left low, medium and high band colours, and slots 3 to 5 the right
	 * ones, in that order.
	 */
	private ColorGL[] _spectrumColors;
	
	// Current time on track listener
	private SSCurrentTimeOnTrackListener _currentTimeOnTrackListener = null;

	/**
	 * Builds only the colour table. Unlike the attribute constructor, it sets no EGL factory or
	 * config chooser, touch listener or transparency, and both deck ids stay -1 until
	 * initWithDeckId.
	 */
	public DraneraSpectrumGlSurfaceView(Context context) {
		super(context);
		initSpectrumColors();
	}

	/**
	 * Builds the six spectrum colours from the colour fields' current values.
	 */
	private void initSpectrumColors() {
		// The slot order is fixed: onSurfaceChanged and the six band setters address slots 0 to 5
		// by position, so reordering here would colour the wrong bands.
		_spectrumColors = new ColorGL[6];
		_spectrumColors[0] = makeColor(_leftLowFreqColor);
		_spectrumColors[1] = makeColor(_leftMedFreqColor);
		_spectrumColors[2] = makeColor(_leftHighFreqColor);
		_spectrumColors[3] = makeColor(_rightLowFreqColor);
		_spectrumColors[4] = makeColor(_rightMedFreqColor);
		_spectrumColors[5] = makeColor(_rightHighFreqColor);
	}

	/**
	 * Reads the deck id and background colour from XML attributes, then prepares EGL, touch input
	 * and a transparent surface. Both steps must finish before initWithDeckId installs the
	 * renderer.
	 */
	public DraneraSpectrumGlSurfaceView(Context context, AttributeSet attrs) throws Exception {
		super(context, attrs);
		// On récupère les attributs
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LittleSpectumGlSurfaceView, 0, 0);
		try {
			// Missing attribute gives master deck 0; the slave id stays -1 until initWithDeckId.
			_masterDeckId = a.getInteger(R.styleable.LittleSpectumGlSurfaceView_deckId, 0);
			_backgroundColor = a.getColor(R.styleable.LittleSpectumGlSurfaceView_littleSpectrumBackgroundColor,
					getResources().getColor(R.color.soundsystem_little_spectrum_background_color));
		} finally {
			// Recycling in finally returns the TypedArray even if reading an attribute throws.
			a.recycle();
		}
		// GLSurfaceView only accepts a context factory and config chooser before setRenderer,
		// which initWithDeckId calls, so they are set here in the constructor.
		setEGLContextFactory(new GLContextFactory());
		setEGLConfigChooser(new GLConfigChooser(8, 8, 8, 8, 16, 8));
		// Initialisation des couleurs
		initSpectrumColors();
		// On s'inscrit en tant que listener TouchEvent
		setOnTouchListener(this);
		// On met la surfaceView en transparent
		setZOrderOnTop(true);
		// Together with setZOrderOnTop, the transparent pixel format places the surface above the
		// window and lets content behind it show wherever the native renderer leaves pixels
		// transparent.
		getHolder().setFormat(PixelFormat.TRANSPARENT);
	}

	/**
	 * Splits an ARGB int into components scaled to 0..1. For example, 0xfffaa644 gives red 250/255
	 * ≈ 0.980, green 166/255 ≈ 0.651, blue 68/255 ≈ 0.267 and alpha 1.0.
	 */
	private ColorGL makeColor(int color) {
		float r = (float) Color.red(color) / 255.0f;
		float g = (float) Color.green(color) / 255.0f;
		float b = (float) Color.blue(color) / 255.0f;
		float a = (float) Color.alpha(color) / 255.0f;
		return new ColorGL(r, g, b, a);
	}

	/**
	 * Maps the touch x to a ratio clamped to 0..1. With a measured width of 400, x = 100 gives
	 * 0.25, x = -20 gives 0 and x = 450 gives 1. The deck itself is not moved until touch up.
	 */
	private void onTouchDown(float x, float y) {
		if (getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
			// On calcule le ratio de seek
			float relativeX = Math.min(1, Math.max(0.0f, x / getMeasuredWidth()));
			// On met le ratio de seek à jour
			JNISpectrumInterface.setDraneraSpectrumCurrentSeekRatio(_jniRendererId, relativeX);
			// Flags a seek gesture in progress to the native renderer; onTouchUp and ACTION_CANCEL
			// clear it again.
			JNISpectrumInterface.setDraneraSpectrumSeeking(_jniRendererId, true);
		}
	}

	/**
	 * Only the ratio changes here; the seeking flag keeps the value set on touch down.
	 */
	private void onTouchMove(float x, float y) {
		if (getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
			// On calcule le ratio de seek
			float relativeX = Math.min(1, Math.max(0.0f, x / getMeasuredWidth()));
			// On met le ratio de seek à jour
			JNISpectrumInterface.setDraneraSpectrumCurrentSeekRatio(_jniRendererId, relativeX);
		}
	}

	/**
	 * Asks the native renderer which deck is master rather than using _masterDeckId. A result of
	 * -1 ends the gesture without seeking. Otherwise the target frame is the total frame count
	 * times the clamped ratio: 441000 frames at ratio 0.25 seeks to frame 110250.
	 */
	private void onTouchUp(float x, float y) {
		if (getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
			int currentDraneraSpectrumMasterDeckId = JNISpectrumInterface
					.getCurrentDraneraSpectrumMasterDeckId(_jniRendererId);
			if (currentDraneraSpectrumMasterDeckId == -1)
				JNISpectrumInterface.setDraneraSpectrumSeeking(_jniRendererId, false);
			else {
				// on calcul la seekPosition
				float relativeX = Math.min(1, Math.max(0.0f, x / getMeasuredWidth()));
				// On seek
				SSDeckController deck = SSInterface.getInstance()
						.getDeckControllersForId(currentDraneraSpectrumMasterDeckId).get(0);
				// Uses the first controller registered for that deck id.
				deck.seekToFrame(deck.getTotalNumberFrames() * relativeX);
				
	            // The seeking flag is cleared only after seekToFrame returns.
	            JNISpectrumInterface.setDraneraSpectrumSeeking(_jniRendererId, false);
			}
		}
	}

	/**
	 * Must be called exactly once and before the surface is usable: GLSurfaceView rejects a second
	 * setRenderer, and the renderer reads these ids and the width when it creates the native
	 * renderer.
	 */
	public void initWithDeckId(int masterDeckId, int slaveDeckId, int width) {
		_masterDeckId = masterDeckId;
		_slaveDeckId = slaveDeckId;
		_realWidth = width;
		_masterDeckTransitionState = 1;
		_slaveDeckTransitionState = 1;
		_renderer = new SpectrumRenderer();
		setRenderer(_renderer);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// Native teardown is posted to the main looper, so it runs after super.surfaceDestroyed
		// has returned. The surface check is taken when the callback fires, not at that later
		// moment. After teardown the id is reset, so every guarded call in this class becomes a
		// no-op until the GL thread creates a new renderer.
		final boolean surfaceValid = getHolder().getSurface().isValid();
		_uiHandler.post(new Runnable() {
			public void run() {
				if (surfaceValid && _jniRendererId != INVALID_RENDERER_ID) {
					JNISpectrumInterface.setDraneraSpectrumListener(null);
					JNISpectrumInterface.destroyDraneraSpectrumRenderer(_jniRendererId);
					_jniRendererId = INVALID_RENDERER_ID;
				}
			}
		});
		super.surfaceDestroyed(arg0);
	}

	/**
	 * Runs on the GL thread that setRenderer starts. It creates, updates and rebuilds the native
	 * renderer, while the UI thread only checks and, in surfaceDestroyed, resets the id.
	 */
	class SpectrumRenderer implements GLSurfaceView.Renderer {

		/**
		 * Draws nothing while no native renderer exists, for example between teardown in
		 * surfaceDestroyed and the next onSurfaceChanged.
		 */
		public void onDrawFrame(GL10 gl) {
			if (getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID)
				JNISpectrumInterface.updateDraneraSpectrumRenderer(_jniRendererId);
		}

		/**
		 * Called after onSurfaceCreated and on every size change, so the renderer made there is
		 * immediately replaced. Each change yields a fresh native renderer that receives the full
		 * cached configuration.
		 */
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			gl.glViewport(0, 0, width, height);
			JNISpectrumInterface.destroyDraneraSpectrumRenderer(_jniRendererId);
			_jniRendererId = INVALID_RENDERER_ID;
			if (_jniRendererId == INVALID_RENDERER_ID) {
				_jniRendererId = JNISpectrumInterface.initNewDraneraSpectrumRenderer(_masterDeckId, _slaveDeckId , _realWidth);
				// On s'enregistre auprès du jni pour etre notifié
				JNISpectrumInterface.setDraneraSpectrumListener(DraneraSpectrumGlSurfaceView.this);
			}
			// On initialise le nombre de data visibles
			int soundDataMasterHeadPos = (int) (0.40f * _realWidth * 2.0f);
			int soundDataMasterTailPos = (int) (0.60f * _realWidth * 2.0f);
			int soundDataSlaveHeadPos = (int) (0.40f * _realWidth * 2.0f);
			int soundDataSlaveTailPos = (int) (0.60f * _realWidth * 2.0f);
			// The transition states passed here are the values cached by the listener callbacks,
			// or by the fallback branches in onDraneraSpectrumTransitionStarted and
			// onDraneraSpectrumTransitionEnd. This is how state changes that happen while no
			// renderer exists reach the next one.
			JNISpectrumInterface.setDraneraSpectrumNbData(_jniRendererId, _masterDeckTransitionState,
					_slaveDeckTransitionState, soundDataMasterHeadPos, soundDataMasterTailPos, soundDataSlaveHeadPos,
					soundDataSlaveTailPos, _realWidth);
			// On set les couleurs
			JNISpectrumInterface.setDraneraSpectrumLeftLowFreqColor(_jniRendererId, _spectrumColors[0].red,
                    _spectrumColors[0].green, _spectrumColors[0].blue, _spectrumColors[0].alpha);
			JNISpectrumInterface.setDraneraSpectrumLeftMedFreqColor(_jniRendererId, _spectrumColors[1].red,
                    _spectrumColors[1].green, _spectrumColors[1].blue, _spectrumColors[1].alpha);
			JNISpectrumInterface.setDraneraSpectrumLeftHighFreqColor(_jniRendererId, _spectrumColors[2].red,
                    _spectrumColors[2].green, _spectrumColors[2].blue, _spectrumColors[2].alpha);
			JNISpectrumInterface.setDraneraSpectrumRightLowFreqColor(_jniRendererId, _spectrumColors[3].red,
                    _spectrumColors[3].green, _spectrumColors[3].blue, _spectrumColors[3].alpha);
			JNISpectrumInterface.setDraneraSpectrumRightMedFreqColor(_jniRendererId, _spectrumColors[4].red,
                    _spectrumColors[4].green, _spectrumColors[4].blue, _spectrumColors[4].alpha);
			JNISpectrumInterface.setDraneraSpectrumRightHighFreqColor(_jniRendererId, _spectrumColors[5].red,
                    _spectrumColors[5].green, _spectrumColors[5].blue, _spectrumColors[5].alpha);
			// Background, seek line and progress limit colours have no ColorGL cache, so they are
			// converted from their int fields on every surface change. The band colours come from
			// _spectrumColors, which the band setters keep current.
			ColorGL backgroundColor = makeColor(_backgroundColor);
			JNISpectrumInterface.setDraneraSpectrumBackgroundColor(_jniRendererId, backgroundColor.red,
                    backgroundColor.green, backgroundColor.blue, backgroundColor.alpha);
			ColorGL seekLineColor = makeColor(_seekLineColor);
			JNISpectrumInterface.setDraneraSpectrumSeekLineColor(_jniRendererId, seekLineColor.red,
                    seekLineColor.green, seekLineColor.blue, seekLineColor.alpha);
			ColorGL leftProgressLimitColor = makeColor(_leftProgressLimitColor);
			JNISpectrumInterface.setDraneraSpectrumLeftProgressLimitColor(_jniRendererId, leftProgressLimitColor.red,
                    leftProgressLimitColor.green, leftProgressLimitColor.blue, leftProgressLimitColor.alpha);
			ColorGL rightProgressLimitColor = makeColor(_rightProgressLimitColor);
			JNISpectrumInterface.setDraneraSpectrumRightProgressLimitColor(_jniRendererId, rightProgressLimitColor.red,
                    rightProgressLimitColor.green, rightProgressLimitColor.blue, rightProgressLimitColor.alpha);
		}

		/**
		 * Called when an EGL context is created, including after the context has been lost. The
		 * renderer made here is replaced by the onSurfaceChanged call that follows.
		 */
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			onSurfaceCreatedMethod();
		}

		private void onSurfaceCreatedMethod() {
			// The deck ids and width come from initWithDeckId or, for deck ids, a later hierarchy
			// swap.
			_jniRendererId = JNISpectrumInterface.initNewDraneraSpectrumRenderer(_masterDeckId, _slaveDeckId,
					_realWidth);
			// On s'enregistre auprès du jni pour etre notifié
			JNISpectrumInterface.setDraneraSpectrumListener(DraneraSpectrumGlSurfaceView.this);
		}
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ON TOUCH LISTENER METHOD
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean onTouch(View v, MotionEvent event) {
		// Only down, move, up and cancel are consumed. Any other action returns false, so the
		// event is passed on.
		switch (event.getAction()) {
		// Down, move and up are routed to the seek helpers, each of which does nothing while no
		// native renderer exists.
		case MotionEvent.ACTION_DOWN:
			onTouchDown(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			onTouchMove(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			onTouchUp(event.getX(), event.getY());
			
			// Notify that time on track has changed
			if (_currentTimeOnTrackListener != null) {
				// The cast requires the controller for _masterDeckId to be an
				// SSDefaultDeckController. This is the view's own master id, not the native one
				// used for the seek.
				final SSDefaultDeckController deck = (SSDefaultDeckController) 
						SSInterface.getInstance().getDeckControllersForId(_masterDeckId).get(0);
				long messageDelay;
				// The delay is one average beat: 240000 ms over 480 beats gives 500 ms. Integer
				// division truncates, so 1000 ms over 3 beats gives 333. A track with no beats
				// waits 1000 ms.
				if (deck.getBeatList().length == 0) {
					messageDelay = 1000;
				} else {
					messageDelay = deck.getDurationMilliseconds() / deck.getBeatList().length;
				}
				// View.postDelayed runs the notification on the UI thread once the delay has
				// passed.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						// Checked again because the listener may be replaced or cleared during the
						// delay.
						if (_currentTimeOnTrackListener != null)
							_currentTimeOnTrackListener.onTimeChangedOnTrack(_masterDeckId, deck.getCurrentTime());
					}
				}, messageDelay);
			}
			break;
		// A cancelled gesture only clears the seeking flag; the deck is not moved.
		case MotionEvent.ACTION_CANCEL:
			if (_jniRendererId != INVALID_RENDERER_ID)
				JNISpectrumInterface.setDraneraSpectrumSeeking(_jniRendererId, false);
			break;
		default:
			return false;
		}
		return true;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// DRANERA SPECTRUM LISTENER METHODS
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void onDraneraSpectrumMasterDeckTransitionZoneChanged(int id, int soundDataZoneHeadPos,
			int byteSoundDataZoneTailPos) {
		// The id argument is ignored; only the latest master zone bounds are kept.
		_masterDeckTransitionZoneStart = soundDataZoneHeadPos;
		_masterDeckTransitionZoneEnd = byteSoundDataZoneTailPos;
	}

	public void onDraneraSpectrumSlaveDeckTransitionZoneChanged(int id, int soundDataZoneHeadPos,
			int byteSoundDataZoneTailPos) {
		_slaveDeckTransitionZoneStart = soundDataZoneHeadPos;
		_slaveDeckTransitionZoneEnd = byteSoundDataZoneTailPos;
	}

	/**
	 * The deck id argument is ignored. The cached state reaches the native side only through the
	 * next onSurfaceChanged.
	 */
	public void onDraneraSpectrumMasterDeckTransitionStateChanged(int masterDeckId, int newState) {
		_masterDeckTransitionState = newState;
	}

	public void onDraneraSpectrumSlaveDeckTransitionStateChanged(int slaveDeckId, int newState) {
		_slaveDeckTransitionState = newState;
	}

	/**
	 * The ids passed in become master and slave as given. The current native renderer keeps the
	 * ids it was created with; only the next one built in onSurfaceChanged uses these.
	 */
	public void onDraneraSpectrumHierarchySwapped(int oldMasterDeckId, int oldSlaveDeckId) {
		_masterDeckId = oldMasterDeckId;
		_slaveDeckId = oldSlaveDeckId;
	}

	/**
	 * When a native renderer is available, the event is forwarded to it. Otherwise the state is
	 * cached so that the next onSurfaceChanged hands it over through setDraneraSpectrumNbData.
	 */
	public void onDraneraSpectrumTransitionStarted(int mixDeckId) {
		if (getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID)
			JNISpectrumInterface.onDraneraSpectrumTransitionStarted(_jniRendererId, mixDeckId);
		else {
			_masterDeckTransitionState = 3;
			_slaveDeckTransitionState = 3;
		}
	}

	/**
	 * Mirrors onDraneraSpectrumTransitionStarted, caching state 5 for both decks when no native
	 * renderer is live.
	 */
	public void onDraneraSpectrumTransitionEnd(int mixDeckId) {
		if (getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID)
			JNISpectrumInterface.onDraneraSpectrumTransitionEnd(_jniRendererId, mixDeckId);
		else {
			_masterDeckTransitionState = 5;
			_slaveDeckTransitionState = 5;
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// GET / SET
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void setSeekLineColor(int seekLineColor) {
		// The field is stored before the push, so onSurfaceChanged applies the colour to any later
		// renderer even if none exists now.
		_seekLineColor = seekLineColor;
		if (getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
			ColorGL seekLineColorGL = makeColor(_seekLineColor);
			JNISpectrumInterface.setDraneraSpectrumSeekLineColor(_jniRendererId, seekLineColorGL.red,
                    seekLineColorGL.green, seekLineColorGL.blue, seekLineColorGL.alpha);
		}
	}

	/**
	 * Same store-then-push pattern as setSeekLineColor.
	 */
	public void setLeftProgressLimitColor(int leftProgressLimitColor) {
		_leftProgressLimitColor = leftProgressLimitColor;
		if (getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
			ColorGL leftProgressLimitColorGL = makeColor(_leftProgressLimitColor);
			JNISpectrumInterface.setDraneraSpectrumLeftProgressLimitColor(_jniRendererId, leftProgressLimitColorGL.red,
                    leftProgressLimitColorGL.green, leftProgressLimitColorGL.blue, leftProgressLimitColorGL.alpha);
		}
	}

	/**
	 * Same store-then-push pattern as setSeekLineColor.
	 */
	public void setRightProgressLimitColor(int rightProgressLimitColor) {
		_rightProgressLimitColor = rightProgressLimitColor;
		if (getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
			ColorGL rightProgressLimitColorGL = makeColor(_rightProgressLimitColor);
			JNISpectrumInterface.setDraneraSpectrumRightProgressLimitColor(_jniRendererId, rightProgressLimitColorGL.red,
                    rightProgressLimitColorGL.green, rightProgressLimitColorGL.blue, rightProgressLimitColorGL.alpha);
		}
	}

	/**
	 * The band setters also refresh their _spectrumColors slot, the copy that onSurfaceChanged
	 * reads. Updating only the int field would leave new renderers with the old colour.
	 */
	public void setLeftLowFreqColor(int leftLowFreqColor) {
		_leftLowFreqColor = leftLowFreqColor;
		_spectrumColors[0] = makeColor(leftLowFreqColor);
		if (getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
			JNISpectrumInterface.setDraneraSpectrumLeftLowFreqColor(_jniRendererId, _spectrumColors[0].red,
                    _spectrumColors[0].green, _spectrumColors[0].blue, _spectrumColors[0].alpha);
		}
	}

	public void setLeftMedFreqColor(int leftMedFreqColor) {
		_leftMedFreqColor = leftMedFreqColor;
		_spectrumColors[1] = makeColor(leftMedFreqColor);
		if (getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
			JNISpectrumInterface.setDraneraSpectrumLeftMedFreqColor(_jniRendererId, _spectrumColors[1].red,
                    _spectrumColors[1].green, _spectrumColors[1].blue, _spectrumColors[1].alpha);
		}
	}

	public void setLeftHighFreqColor(int leftHighFreqColor) {
		_leftHighFreqColor = leftHighFreqColor;
		_spectrumColors[2] = makeColor(leftHighFreqColor);
		if (getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
			JNISpectrumInterface.setDraneraSpectrumLeftHighFreqColor(_jniRendererId, _spectrumColors[2].red,
                    _spectrumColors[2].green, _spectrumColors[2].blue, _spectrumColors[2].alpha);
		}
	}

	public void setRightLowFreqColor(int rightLowFreqColor) {
		_rightLowFreqColor = rightLowFreqColor;
		_spectrumColors[3] = makeColor(rightLowFreqColor);
		if (getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
			JNISpectrumInterface.setDraneraSpectrumRightLowFreqColor(_jniRendererId, _spectrumColors[3].red,
                    _spectrumColors[3].green, _spectrumColors[3].blue, _spectrumColors[3].alpha);
		}
	}

	public void setRightMedFreqColor(int rightMedFreqColor) {
		_rightMedFreqColor = rightMedFreqColor;
		_spectrumColors[4] = makeColor(rightMedFreqColor);
		if (getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
			JNISpectrumInterface.setDraneraSpectrumRightMedFreqColor(_jniRendererId, _spectrumColors[4].red,
                    _spectrumColors[4].green, _spectrumColors[4].blue, _spectrumColors[4].alpha);
		}
	}

	public void setRightHighFreqColor(int rightHighFreqColor) {
		_rightHighFreqColor = rightHighFreqColor;
		_spectrumColors[5] = makeColor(rightHighFreqColor);
		if (getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
			JNISpectrumInterface.setDraneraSpectrumRightHighFreqColor(_jniRendererId, _spectrumColors[5].red,
                    _spectrumColors[5].green, _spectrumColors[5].blue, _spectrumColors[5].alpha);
		}
	}

	/**
	 * Overrides View.setBackgroundColor without calling super, so the view's own background is
	 * left unchanged and only the native renderer is coloured.
	 */
	@Override
	public void setBackgroundColor(int backgroundColor) {
		// The value is sent to the current native renderer and kept in _backgroundColor, which
		// is the value that onSurfaceChanged applies to any later renderer.
		_backgroundColor = backgroundColor;
		if (getHolder().getSurface().isValid() && _jniRendererId != INVALID_RENDERER_ID) {
			ColorGL backgroundColorGL = makeColor(backgroundColor);
			JNISpectrumInterface.setDraneraSpectrumBackgroundColor(_jniRendererId, backgroundColorGL.red,
                    backgroundColorGL.green, backgroundColorGL.blue, backgroundColorGL.alpha);
		}
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// GETTER / SETTER CURRENT TIME ON TRACK LISTENER
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void setOnCurrentTimeOnTrackListener(SSCurrentTimeOnTrackListener listener) {
		// Passing null also silences any notification already posted from a touch up, since the
		// delayed runnable checks the listener before calling it.
		_currentTimeOnTrackListener = listener;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// INTERNAL CLASS
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	class ColorGL {
		/**
		 * Holds one colour as floats in 0..1 produced by makeColor; the outer class reads the
		 * private fields directly.
		 */
		public ColorGL(float r, float g, float b, float a) {
			red = r;
			green = g;
			blue = b;
			alpha = a;
		}

		/**
		 * Components are stored unchanged, with no clamping.
		 */
		private float red;
		private float green;
		private float blue;
		private float alpha;
	}
}
