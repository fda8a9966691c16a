/*
 * Draws a round record button made of a filled disc, a ring inside it, a pulse circle and an
 * optional centred label, with colours and relative sizes read from XML attributes.
 * toggleRecording starts or cancels an endlessly repeating animator that calls setProgress by
 * reflection, which grows and fades the pulse. Recording starts only when either deck controller
 * reports a loaded track and RecordChecker allows it. A RecordListener hears every start request
 * and every stop.
 */
package com.renvoza.edjingscratch.ui;


import com.belberio.apps.renvoza.scratch.R;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import app.core.util.record.RecordChecker;

public class RecordView extends View {

	/* Default colors */
	private static final int defaultColor = Color.parseColor("#2B2C30");

	/**
	 * Set in onMeasure: radius is half the measured width, so the disc spans the width and is
	 * centred vertically.
	 */
	private int centerX, centerY, radius;

	/* Ring and pulse painters */
	private Paint pulsePaint;
	private Paint ringPaint;
	private Paint discPaint;

	/* Ring and pulse sizes (lengths relative to the radius) */
	private float minPulseRadius;
	/**
	 * Current pulse radius as a fraction of radius; setProgress moves it between minPulseRadius
	 * and minPulseRadius + pulseRange.
	 */
	private float pulseRadius;
	private float pulseRange; /* Radius growth at full progress */
	/**
	 * Fraction of radius at which the ring is drawn; the default of 0.92 leaves 8% of the disc
	 * visible around it.
	 */
	private float ringRatio;

	/**
	 * When true, a touch down on the view calls toggleRecording.
	 */
	private boolean touchToggles;

	/**
	 * Flips only when a recording actually starts or stops, not on a refused start request.
	 */
	private boolean recording;
	private ObjectAnimator pulseAnimator;

	private boolean showText;
	private Paint textPaint;
	private Rect textBounds;
	private String label = "REC";

	private RecordListener listener;

	/**
	 * First controller of deck ids 0 and 1, looked up once and read by toggleRecording to check
	 * for a loaded track.
	 */
	private SSDefaultDeckController[] deckControllers;

	public RecordView(Context context) {
		super(context);
		readAttributes(context, null);
	}

	public RecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public RecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		int color, ringColor, pulseColor, textSize;
		// The TypedArray is recycled in the finally block, so it is released even if a read
		// throws.
		TypedArray a =
				context.getTheme().obtainStyledAttributes(attrs, R.styleable.RecordView, 0, 0);
		try {
			// The attribute indexes are positions in R.styleable.RecordView, so they must follow that
			// array's order.
			color = a.getColor(2, defaultColor);
			ringColor = a.getColor(0, Color.BLACK);
			pulseColor = a.getColor(3, Color.RED);
			// showText is read before the pulse sizes because their defaults depend on it: with
			// text the pulse starts at 0.6 and grows by 0.1, without text at 0.5 and grows by 0.2,
			// so both reach 0.7 at full progress.
			showText = a.getBoolean(8, false);
			pulseRadius = a
					.getFloat(4, showText ? 0.6f : 0.5f);
			pulseRange = a
					.getFloat(5, showText ? 0.1f : 0.2f);
			ringRatio = a.getFloat(6, 0.92f);
			touchToggles = a.getBoolean(7, false);
			// The default size works out to (int) (0.1f * 400) = 40 pixels.
			textSize = a
					.getDimensionPixelSize(1, (int) (0.1f * 400));
		}
		finally {
			a.recycle();
		}

		// Initialize
		deckControllers = new SSDefaultDeckController[2];
		deckControllers[0] = (SSDefaultDeckController) SSInterface.getInstance()
				.getDeckControllersForId(0).get(0);
		deckControllers[1] = (SSDefaultDeckController) SSInterface.getInstance()
				.getDeckControllersForId(1).get(0);

		// Keeps the attribute value as the resting size, because pulseRadius changes while the
		// animation runs.
		minPulseRadius = pulseRadius;
		// Initialize the main pulsing
		pulsePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pulsePaint.setColor(pulseColor);
		// Ring color
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setColor(ringColor);
		// Disc color
		discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		discPaint.setColor(color);
		// Pulse animation
		pulseAnimator =
				ObjectAnimator.ofFloat(this, "progress", new float[]{0.0f, 1.0f, 0.0f});
		pulseAnimator.setInterpolator(new LinearInterpolator());
		pulseAnimator.setDuration(2000);
		pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);

		if (showText) {
			// Label paint
			textBounds = new Rect();
			textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(textSize);
			textPaint.setColor(Color.WHITE);
			// The height of a "0" glyph is measured once and used in onDraw to centre the label
			// vertically.
			textPaint.getTextBounds("0", 0, 1, textBounds);
			textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.centerX = getMeasuredWidth() / 2;
		this.centerY = getMeasuredHeight() / 2;
		this.radius = getMeasuredWidth() / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(centerX, centerY, radius, discPaint);
		// Drawing order matters: the disc first, then the smaller ring over it, then the pulse,
		// and the label last on top.
		canvas.drawCircle(centerX, centerY, radius * ringRatio, ringPaint);
		canvas.drawCircle(centerX, centerY, radius * pulseRadius, pulsePaint);
		// The REC text
		if (showText && label != null) {
			// drawText takes a baseline y, so adding half the glyph height centres the text; a 28
			// px high "0" puts the baseline 14 px below centerY.
			canvas.drawText(label, centerX, centerY + textBounds.height() / 2, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.touchToggles) {
			// Only ACTION_DOWN toggles, so one tap doesn't toggle again on release; super still
			// runs, so normal click handling keeps working.
			if (event.getAction() == MotionEvent.ACTION_DOWN) toggleRecording();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Called by animator objects and reflection.
	 */
	public void setProgress(float progressRatio) {
		// For example, without text and at progress 0.5, pulseRadius = 0.5 + 0.2 × 0.5 = 0.6 and
		// alpha = (int) (255 − 42.5) = 212.
		pulseRadius = minPulseRadius + (pulseRange * progressRatio);
		pulsePaint.setAlpha((int) (255 - 85 * progressRatio));
		invalidate();
	}

	public void toggleRecording() {
		if (recording) {
			// Stop recording
			pulseAnimator.cancel();
			// Cancelling can leave the pulse mid-cycle, so its alpha and size are reset to the
			// resting look.
			pulsePaint.setAlpha(255);
			pulseRadius = minPulseRadius;
			invalidate();

			if (listener != null) listener.onRecordStopped();

			recording = !recording;

		} else {
			// Start recording
			if (listener != null) listener.onRecordStartRequested();

			// At least one deck must have a track loaded before RecordChecker is consulted.
			if (deckControllers[0].getIsLoaded() || deckControllers[1].getIsLoaded()) {
				if (RecordChecker.canRecord(getContext())) {
					pulseAnimator.start();
					recording = !recording;
				}
			}
		}
	}

	public void setTime(String time) {
		// The new label appears on the next draw; while recording, the pulse animation's
		// invalidate calls keep redrawing.
		this.label = time;
	}

	public void setOnRecordListener(RecordListener listener) {
		this.listener = listener;
	}

	/**
	 * Told when the user asks to start a recording and when a recording stops.
	 */
	public interface RecordListener {
		void onRecordStartRequested();

		void onRecordStopped();
	}
}
