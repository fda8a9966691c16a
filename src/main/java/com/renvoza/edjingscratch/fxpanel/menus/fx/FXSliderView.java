/*
 * Draws a slider with a frame, track, fill bar, inset thumb and optional top and bottom labels,
 * and maps touch y to a value from 0 to 1. Attributes are read once in initFromAttributes.
 * onMeasure builds the rectangles that drawing and touch mapping use, so geometry holds only after
 * a measure pass. Every touch goes first to a GestureDetector, where a double tap resets to the
 * default value. It then goes to begin, continue or end drag, keyed to one pointer id stored in
 * SliderState. When isVertical is set, the fill runs from the centre line and values near 0.5 snap
 * to 0.5; otherwise the fill runs up from the bottom.
 */
package com.renvoza.edjingscratch.fxpanel.menus.fx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;


import com.belberio.apps.renvoza.scratch.R;

public class FXSliderView extends View {
  private static final int DEFAULT_PRIMARY_COLOR = Color.parseColor("#A26337");
  private static final int DEFAULT_HIGHLIGHT_COLOR = Color.parseColor("#FEA25F");
  private static final int DEFAULT_ACTIVE_COLOR = Color.parseColor("#A26337");
  private static final int DEFAULT_FILL_COLOR = Color.parseColor("#1AFFFFFF");
  /**
   * Read from styleable index 12; applied at init and again on every double tap.
   */
  private float defaultValue;

  /**
   * Holds the value, pressed flag and tracked pointer id; its onStateChanged redraws the band
   * around the thumb.
   */
  private SliderState valueTracker;
  protected Paint inactivePaint;
  protected Paint activePaint;
  protected Paint thumbPaint;
  /**
   * Inner thumb: thumbRect shrunk by thumbInset on each side. drawThumb moves it down by
   * thumbInset from thumbRect's top.
   */
  protected RectF thumbTrackRect;
  protected RectF thumbRect;

  private int labelHeight;
  protected int labelColor;
  protected int fillColor;
  private float labelTextSize;
  private float labelMargin;

  private String topLabel;
  private String bottomLabel;
  private boolean hasLabels;
  /**
   * Set by onDoubleTap so that the touch event which triggered it skips drag handling once.
   */
  private boolean ignoreTouch;
  protected Paint labelPaint;
  protected Paint activeLabelPaint;

  private GestureDetector gestureDetector;

  protected int activeColor;
  protected int thumbSize;
  /**
   * Height of sliderRect in pixels, set in onMeasure and used only by computeThumbY.
   */
  protected int trackHeight;
  protected int thumbInset;
  protected int highlightColor;
  protected int trackColor;
  protected int cornerRadius;
  /**
   * Equal to trackPadding, so trackRect's vertical inset matches sliderRect's.
   */
  protected int framePadding;
  protected int trackPadding;
  protected int centerLineWidth;
  /**
   * Chooses activeLabelPaint over labelPaint, and is kept in the saved instance state.
   */
  private boolean isActive;

  protected RectF bounds;
  protected RectF trackRect;
  protected RectF sliderRect;
  protected RectF fillRect;

  protected Paint strokePaint;
  protected Paint backgroundPaint;
  protected Paint centerPaint;
  protected Paint fillPaint;

  private boolean isVertical;

  /** Listener for position change */
  private OnSliderValueChangeListener valueChangeListener;

  public FXSliderView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    initFromAttributes(context, attributeSet);
  }

  /**
   * Only this view creates one, through the private constructor; each state change invalidates the
   * thumb area of its slider.
   */
  public static class SliderState extends com.renvoza.core.ui.selector.ValueSelector {
    private FXSliderView slider;

    @SuppressLint({ "NewApi" })
    private SliderState(FXSliderView slider2) {
      this.slider = slider2;
    }

    @Override
    protected void onStateChanged() {
      this.slider.invalidateThumb(this);
    }
  }

  /**
   * The fill spans thumbRect's width. With isVertical it runs between the value's y and
   * sliderRect's centre, on either side. Otherwise it runs from the value's y down to
   * trackRect.bottom. With trackRect from 6 to 294 and a 10px thumb, a non-vertical value of 0.75
   * fills from 75.5 to 294.
   */
  private void drawTrack(Canvas canvas) {
    float trackStart;
    float trackEnd;
    canvas.drawRoundRect(this.bounds, 12.0f, 12.0f, this.strokePaint);
    canvas.drawRoundRect(this.trackRect, 12.0f, 12.0f, this.backgroundPaint);
    float fillY = valueToY(this.valueTracker.getValue());
    if (this.isVertical) {
      if (fillY <= this.sliderRect.centerY()) {
        trackStart = fillY;
        trackEnd = this.sliderRect.centerY();
      } else {
        trackEnd = fillY;
        trackStart = this.sliderRect.centerY();
      }
      // Centre line inset 3px from each side, drawn only with isVertical as the zero reference.
      canvas
          .drawLine(
              this.sliderRect.left + 3.0f,
              this.sliderRect.centerY(),
              this.sliderRect.right - 3.0f,
              this.sliderRect.centerY(),
              this.centerPaint);
    } else {
      trackStart = fillY;
      trackEnd = this.trackRect.bottom;
    }
    this.fillRect.set(this.thumbRect.left, trackStart, this.thumbRect.right, trackEnd);
    if (this.isVertical) {
      // The vertical fill touches the centre line, so it is drawn square; the bottom-anchored fill
      // gets rounded corners.
      canvas.drawRect(this.fillRect, this.fillPaint);
    } else {
      canvas.drawRoundRect(this.fillRect, 12.0f, 12.0f, this.fillPaint);
    }
  }

  /**
   * The paints centre-align text, so x is the view's middle. The top baseline sits at
   * labelHeight+labelMargin and the bottom baseline labelMargin above the bottom edge.
   */
  private void drawLabels(Canvas canvas) {
    float x = (float) (getMeasuredWidth() / 2);
    Paint textPaint = this.isActive ? this.activeLabelPaint : this.labelPaint;
    if (this.topLabel != null) {
      canvas.drawText(this.topLabel, x, ((float) this.labelHeight) + this.labelMargin, textPaint);
    }
    if (this.bottomLabel != null) {
      canvas.drawText(
          this.bottomLabel,
          x,
          ((float) getMeasuredHeight()) - this.labelMargin,
          textPaint);
    }
  }

  /**
   * Both thumb rectangles move to the value's y; the inner one sits thumbInset lower and turns
   * activePaint while pressed.
   */
  private void drawThumb(Canvas canvas, SliderState sliderState) {
    this.thumbTrackRect.offsetTo(
        this.thumbTrackRect.left, this.thumbInset + valueToY(sliderState.getValue()));
    this.thumbRect.offsetTo(this.thumbRect.left, valueToY(sliderState.getValue()));
    Paint p = this.inactivePaint;
    if (sliderState.isPressed()) {
      p = this.activePaint;
    }
    canvas.drawRoundRect(this.thumbRect, (float) this.cornerRadius, (float) this.cornerRadius, this.thumbPaint);
    canvas.drawRoundRect(
        this.thumbTrackRect, (float) this.cornerRadius, (float) this.cornerRadius, p);
  }

  public float getSliderValue() {
    return this.valueTracker.getValue();
  }

  /**
   * Used only to place the redraw band. With trackHeight 288, value 0.5 and thumbSize 10 it gives
   * 144+5=149; thumbSize/2 uses integer division.
   */
  protected float computeThumbY(SliderState sliderState) {
    return (((float) this.trackHeight) * sliderState.getValue()) + ((float) (this.thumbSize / 2));
  }

  /**
   * Records the pointer and marks it pressed only when the touch is inside sliderRect. The value
   * itself changes only on later moves.
   */
  protected boolean beginDrag(MotionEvent motionEvent) {
    int actionIndex = motionEvent.getActionIndex();
    if (actionIndex >= motionEvent.getPointerCount()) {
      return false;
    }
    int pointerId = motionEvent.getPointerId(actionIndex);
    if (isPointInSlider(motionEvent)) {
      this.valueTracker.setPointerId(pointerId);
      this.valueTracker.setPressed(true);
      invalidate();
      return true;
    }
    return false;
  }

  /**
   * Looks for the tracked pointer among the current pointers. Returns false when no pointer
   * matches, for example after endDrag reset the id to -1, but still redraws. Each match notifies
   * the listener, even if the value is unchanged.
   */
  protected boolean continueDrag(MotionEvent motionEvent) {
    boolean handled = false;
    int pointerCount = motionEvent.getPointerCount();
    int i = 0;
    while (true) {
      if (i >= pointerCount) {
        break;
      } else if (motionEvent.getPointerId(i) == this.valueTracker.getPointerId()) {
        float position = snapValue(touchYToValue(motionEvent.getY(i)));
        if (this.valueChangeListener != null) {
          this.valueChangeListener.onValueChanged(this, position);
        }
        handled = true;
        break;
      } else {
        i++;
      }
    }
    invalidate();
    return handled;
  }

  /**
   * Releases the drag only when the lifted pointer is the tracked one, so lifting a second finger
   * leaves the first one dragging.
   */
  protected boolean endDrag(MotionEvent motionEvent) {
    int actionIndex = motionEvent.getActionIndex();
    if (actionIndex >= motionEvent.getPointerCount()) {
      return false;
    }
    boolean handled = false;
    if (motionEvent.getPointerId(actionIndex) == this.valueTracker.getPointerId()) {
      this.valueTracker.setPointerId(-1);
      this.valueTracker.setPressed(false);
      handled = true;
    }
    invalidate();
    return handled;
  }

  protected void initFromAttributes(Context context, AttributeSet attrs) {
    this.valueTracker = new SliderState(this);
    // Styleable attributes are read by index into R.styleable.SliderView, so these indices must
    // match that array's order.
    TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SliderView, 0, 0);
    try {
      this.thumbSize = a.getDimensionPixelSize(24, 10);
      a.getDimensionPixelSize(27, 45);
      this.thumbInset = a.getDimensionPixelSize(23, 2);
      this.cornerRadius = a.getDimensionPixelSize(29, 6);
      this.trackColor = a.getColor(8, DEFAULT_PRIMARY_COLOR);
      this.highlightColor = a.getColor(9, DEFAULT_HIGHLIGHT_COLOR);
      this.activeColor = a.getColor(7, DEFAULT_ACTIVE_COLOR);
      this.topLabel = a.getString(28);
      this.bottomLabel = a.getString(0);
      this.labelColor = a.getColor(5, -7829368);
      this.labelTextSize = (float) a.getDimensionPixelOffset(17, 22);
      this.labelMargin = (float) a.getDimensionPixelOffset(16, 15);
      this.fillColor = a.getColor(2, DEFAULT_FILL_COLOR);
      this.trackPadding = a.getDimensionPixelSize(22, 6);
      // The frame inset reuses trackPadding, so the track and the slider area line up vertically.
      this.framePadding = this.trackPadding;
      this.centerLineWidth = a.getDimensionPixelSize(20, 2);

      this.isVertical = a.getBoolean(19, false);
      this.defaultValue = a.getFloat(12, 0f);
      valueTracker.setValue(this.defaultValue);
    } finally {
      // Recycled in finally so the TypedArray is returned even if a read throws.
      a.recycle();
    }
    bounds = new RectF();
    thumbTrackRect = new RectF();
    thumbRect = new RectF();
    trackRect = new RectF();
    fillRect = new RectF();
    sliderRect = new RectF();

    centerPaint = new Paint();
    centerPaint.setColor(ContextCompat.getColor(context, R.color.fx_slider_center_color));
    centerPaint.setStrokeWidth((float) this.centerLineWidth);

    strokePaint = new Paint();
    strokePaint.setColor(ContextCompat.getColor(context, R.color.fx_slider_stroke_color));
    backgroundPaint = new Paint();
    backgroundPaint.setColor(ContextCompat.getColor(context, R.color.fx_slider_bkg_inactive));

    fillPaint = new Paint();
    fillPaint.setColor(this.fillColor);

    // The label paints exist only when at least one label attribute is set; setColors checks for
    // this before using activeLabelPaint.
    if (topLabel != null || bottomLabel != null) {
      hasLabels = true;
      labelPaint = new Paint(1);
      labelPaint.setColor(this.labelColor);
      labelPaint.setTextAlign(Paint.Align.CENTER);
      labelPaint.setTextSize(this.labelTextSize);

      activeLabelPaint = new Paint(1);
      activeLabelPaint.setTextAlign(Paint.Align.CENTER);
      activeLabelPaint.setTextSize(this.labelTextSize);

      // only the top label is drawn at the measured text height
      if (topLabel != null) {
        Rect bounds = new Rect();
        labelPaint.getTextBounds(topLabel, 0, topLabel.length(), bounds);
        // Stays 0 when there is no top label.
        labelHeight = bounds.height();
      }
    }

    inactivePaint = new Paint();
    inactivePaint.setColor(this.trackColor);
    inactivePaint.setAntiAlias(true);

    thumbPaint = new Paint();
    thumbPaint.setColor(this.highlightColor);
    thumbPaint.setAntiAlias(true);

    activePaint = new Paint();
    activePaint.setColor(this.activeColor);
    activePaint.setAntiAlias(true);

    // initialize gesture detector
    GestureListener gestureListener = new GestureListener();
    gestureDetector = new GestureDetector(context, gestureListener);
    ignoreTouch = false;
  }

  /**
   * Checks the pointer at the action index against sliderRect, edges included. sliderRect spans
   * the view's full width and stops trackPadding short of the top and bottom.
   */
  protected boolean isPointInSlider(MotionEvent motionEvent) {
    int actionIndex = motionEvent.getActionIndex();
    float x = motionEvent.getX(actionIndex);
    float y = motionEvent.getY(actionIndex);
    return x <= this.sliderRect.right && x >= this.sliderRect.left && y >= this.sliderRect.top && y <= this.sliderRect.bottom;
  }

  /**
   * Invalidates a band thumbSize+20 above and below computeThumbY, across trackRect's width.
   * thumbSize 10 and thumbY 149 give rows 119 to 179.
   */
  protected void invalidateThumb(SliderState sliderState) {
    float thumbY = computeThumbY(sliderState);
    float thumbSize2 = (float) (this.thumbSize + 20);
    invalidate(
        (int) this.trackRect.left,
        (int) (thumbY - thumbSize2),
        (int) this.trackRect.right,
        (int) (thumbY + thumbSize2));
  }

  /**
   * Clamps y to the track and divides by track height minus thumb height, so the value grows
   * downward in vertical mode and upward otherwise. The touch is taken as the thumb centre, so
   * the value stays within 0 to 1.
   */
  protected float touchYToValue(float y) {
    // Example with trackRect 6 to 294 and a 10px thumb (half 5): y=100 is inside 11 to 289. The
    // non-vertical value is (294-5-100)/278≈0.68; the vertical value is (100-6-5)/278≈0.32.
    float half = this.thumbRect.height() / 2.0f;
    float y2 = Math.min(Math.max(y, this.trackRect.top + half), this.trackRect.bottom - half);

    if (isVertical) {
      return (y2 - this.trackRect.top - half) / (this.trackRect.height() - this.thumbRect.height());
    } else {
      return (this.trackRect.bottom - half - y2) / (this.trackRect.height() - this.thumbRect.height());
    }
  }

  /**
   * Drawn in order: track and fill, then the thumb on top, then the labels.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawTrack(canvas);

    drawThumb(canvas, valueTracker);
    if (hasLabels) {
      drawLabels(canvas);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Example: a 60x300 view with trackPadding 6, thumbSize 10 and thumbInset 2. It gives
    // trackRect (6,6,54,294), sliderRect (0,6,60,294) with centre 150, thumbRect (6,145,54,155),
    // thumbTrackRect (8,147,52,153) and trackHeight 288. The thumb's top is then moved by
    // drawThumb.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    this.bounds.set(0.0f, 0.0f, (float) getMeasuredWidth(), (float) getMeasuredHeight());
    this.trackRect.set(
            this.bounds.left + this.framePadding,
            this.bounds.top + this.framePadding,
            this.bounds.right - this.framePadding,
            this.bounds.bottom - this.framePadding);
    this.sliderRect.set(
            this.bounds.left,
            this.bounds.top + this.trackPadding,
            this.bounds.right,
            this.bounds.bottom - this.trackPadding);

    this.thumbTrackRect.set(
            this.sliderRect.left + this.trackPadding + this.thumbInset,
            (this.sliderRect.centerY() - this.thumbSize / 2) + this.thumbInset,
            (this.sliderRect.right - this.trackPadding) - this.thumbInset,
            (this.sliderRect.centerY() + (this.thumbSize / 2)) - this.thumbInset);
    this.thumbRect.set(
            this.sliderRect.left + this.trackPadding,
            this.sliderRect.centerY() - (this.thumbSize / 2),
            this.sliderRect.right - this.trackPadding,
            this.sliderRect.centerY() + (this.thumbSize / 2));
    this.trackHeight = (int) this.sliderRect.height();
  }

  /**
   * A Bundle restores the value without notifying the listener, plus the active flag. Any other
   * parcelable gives super EMPTY_STATE and restores nothing.
   */
  @Override
  protected void onRestoreInstanceState(Parcelable parcelable) {
    if (parcelable instanceof Bundle) {
      Bundle bundle = (Bundle) parcelable;
      super.onRestoreInstanceState(bundle.getParcelable("Bundle.Keys.SAVED_INSTANCE"));
      setSliderValue(bundle.getFloat("Bundle.Keys.EQUALIZER_VALUES"), false);
      isActive = bundle.getBoolean("Bundle.Keys.ACTIVE_STATE");
      return;
    }
    super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    // Wraps the superclass state in a Bundle with the value and active flag, under the same keys
    // onRestoreInstanceState reads.
    Parcelable state = super.onSaveInstanceState();
    Bundle savedState = new Bundle();
    savedState.putParcelable("Bundle.Keys.SAVED_INSTANCE", state);
    savedState.putFloat("Bundle.Keys.EQUALIZER_VALUES", getSliderValue());
    savedState.putBoolean("Bundle.Keys.ACTIVE_STATE", isActive);
    return savedState;
  }

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent) {
    boolean handled = false;
    // The masked action codes are MotionEvent constants: 0 DOWN and 5 POINTER_DOWN start a drag, 1
    // UP, 3 CANCEL and 6 POINTER_UP end it, and 2 MOVE continues it.
    int action = motionEvent.getActionMasked();

    handled = this.gestureDetector.onTouchEvent(motionEvent);

    // The second DOWN of a double tap reaches onDoubleTap first, so the flag makes it skip
    // beginDrag. It is cleared straight away, so only that one event is skipped.
    if (this.ignoreTouch) {
      this.ignoreTouch = false;
      return handled;
    }
    switch (action) {
      case 0:
      case 5:
        return beginDrag(motionEvent);
      case 1:
      case 3:
      case 6:
        return endDrag(motionEvent);
      case 2:
        return continueDrag(motionEvent);
      default:
        return handled;
    }
  }

  /**
   * Returns the thumb's top edge. With trackRect 6 to 294 and a 10px thumb, value 0.75 gives
   * 278*0.25+6=75.5 when non-vertical. With isVertical it gives 150-5+0.25*278=214.5, so larger
   * values move the thumb down.
   */
  protected float valueToY(float value) {
    if (isVertical) {
      return this.trackRect.centerY()
          - (thumbRect.height() / 2.0f)
          + (value - 0.5f) * (this.trackRect.height() - thumbRect.height());
    } else {
      return (this.trackRect.height() - thumbRect.height()) * (1.0f - value) + this.trackRect.top;
    }
  }

  protected float snapValue(float value) {
    // Only with isVertical are values strictly between 0.48 and 0.52 pulled to exactly 0.5. The
    // result is stored, so the drag and valueTracker stay in step.
    if (isVertical && value > 0.48f && value < 0.52f) {
      value = 0.5f;
    }
    this.valueTracker.setValue(value);
    return value;
  }

  /**
   * Pass freshEvent false to set the value silently, as restore does. The redraw covers the whole
   * trackRect because the fill can change anywhere along it.
   */
  public void setSliderValue(float value, boolean freshEvent) {
    this.valueTracker.setValue(value);
    if (freshEvent && this.valueChangeListener != null) {
      this.valueChangeListener.onValueChanged(this, value);
    }
    invalidate((int) this.trackRect.left, (int) this.trackRect.top, (int) this.trackRect.right, (int) this.trackRect.bottom);
  }

  /**
   * labelColor2 goes only to activeLabelPaint; labelPaint keeps its attribute colour.
   */
  public void setColors(int trackColor2, int activeColor2, int highlightColor2, int labelColor2) {
    this.inactivePaint.setColor(trackColor2);
    this.activePaint.setColor(activeColor2);
    this.thumbPaint.setColor(highlightColor2);
    // activeLabelPaint exists only when a label attribute was set.
    if (this.activeLabelPaint != null) {
      this.activeLabelPaint.setColor(labelColor2);
    }
    invalidate();
  }

  /**
   * Switches the label paint used by drawLabels.
   */
  public void setIsActive(boolean isActive2) {
    this.isActive = isActive2;
    invalidate();
  }

  /**
   * onDown returns true so the detector keeps tracking the gesture and can see the second tap.
   * onDoubleTap restores defaultValue, notifies the listener and marks the event to skip dragging.
   */
  private class GestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onDoubleTap(MotionEvent event) {
      ignoreTouch = true;
      valueTracker.setValue(defaultValue);

      if (valueChangeListener != null) valueChangeListener.onValueChanged(FXSliderView.this, valueTracker.getValue());

      return true;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
      return true;
    }

  }

  /**
   * Called from continueDrag, from setSliderValue when freshEvent is true, and on double tap,
   * always on the thread delivering touch events or setter calls.
   */
  public interface OnSliderValueChangeListener {
    void onValueChanged(FXSliderView slider, float value);
  }

  /**
   * Sets the listener that receives value from slide changes.
   *
   * @param listener listener
   */
  public void setOnSliderValueChangeListener(OnSliderValueChangeListener listener) {
    this.valueChangeListener = listener;
  }

}
