/*
 * Draws a toggle-style button whose shape has a curved side taken from MasterCroppedLinearLayout
 * and a straight left side. onMeasure rebuilds the fill and stroke paths and the rectangular touch
 * region, and onDraw paints the fill, the centred text, an optional ripple and then the stroke on
 * top. Touches are accepted only while the button is checked or a gesture is still pressed. A
 * press inside flips the checked state, notifies the listener and starts a ripple driven by two
 * ObjectAnimators that call setFadeRippleEffect and setRadiusRippleEffect. Stroke and text colours
 * follow the checked state and, through updateColor, the active deck from DeckState.
 */
package com.renvoza.edjingscratch.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.deck.DeckState;
import app.util2.DisplayUtils;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.config.RenvozaScratchApp;

/**
 * The ResetCurvedButton is a curved button with a ripple touch effect, which reacts to touches
 * only while it is checked. Its shape follows the curve of the master layout.
 *
 * @see MasterCroppedLinearLayout
 */
public class ResetCurvedButton extends View {

    /**
     * Read from attribute 8 with getString, which yields null when the attribute is absent; init
     * calls text.length(), so layouts must set it.
     */
    private String text;
    /**
     * Pixel size; an absent attribute gives the raw default of 20 pixels.
     */
    private int textSize;
    private Paint textPaint;

    private OnResetClickListener clickListener;

    private Paint strokePaint, fillPaint;
    /**
     * In pixels: the fill path is inset by the full width and the stroke path by half of it.
     */
    private int strokeWidth;
    /**
     * updateColor picks primaryColor when the active deck is 0 and secondaryColor for any other
     * deck.
     */
    private int primaryColor, secondaryColor;
    /**
     * The attribute value is replaced by updateColor at the end of init, so the effective checked
     * colour always comes from primaryColor or secondaryColor.
     */
    private int checkedColor;
    private int uncheckedColor;
    private int fillColor, pressedFillColor;
    private int rippleColor;

    private Path strokePath = new Path();
    private Path fillPath = new Path();
    private Region clipRegion = new Region();
    /**
     * Holds the rectangle bounds, so hit testing uses the whole padded rectangle rather than the
     * curved shape.
     */
    private Region touchRegion = new Region();

    private Rect textBounds;
    private Rect bounds    = new Rect();
    private Rect insetBounds  = new Rect();
    private RectF insetRect = new RectF();

    // Ripple touch effect data
    private Paint         ripplePaint;
    private PointF        touchPoint    = new PointF();
    /**
     * Written by fadeAnimator through setFadeRippleEffect on each frame and used as the ripple
     * paint alpha in onDraw.
     */
    protected int         rippleAlpha;
    protected float       rippleRadius;
    /**
     * True from a press until a fade animation ends with rippleAlpha at 0; onDraw skips the ripple
     * otherwise.
     */
    private boolean       rippling;

    /**
     * True between a down inside the region and the end of that gesture or the finger leaving; it
     * lets the rest of the gesture through after the press unchecks the button.
     */
    private boolean pressed;
    private boolean checked;

    /**
     * Package-private so ResetCurvedButtonMembersInjector can assign it; it must be set before
     * init reaches updateColor.
     */
    DeckState interfaceManager;

    // Default values
    private static final int DEFAULT_ORANGE_COLOR	   = Color.parseColor("#FEA25F");
    /**
     * Fallbacks passed to readAttributes for attributes the layout leaves out.
     */
    private static final int DEFAULT_CHECKED_COLOR     = Color.parseColor("#ff04cc");
    private static final int DEFAULT_UNCHECKED_COLOR   = Color.parseColor("#ff56dc");
    private static final int DEFAULT_FILL_COLOR        = Color.parseColor("#cccc00");
    private static final int DEFAULT_PRESSED_COLOR     = Color.parseColor("#EEEE00");
    private static final int DEFAULT_RIPPLE_COLOR = Color.parseColor("#ff00ff");

    /**
     * Both animators get new values, durations and delays before every start.
     */
    protected ObjectAnimator radiusAnimator;
    protected ObjectAnimator fadeAnimator;

    public ResetCurvedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Sets the state of the button.
     * @param checked true if the button should be enabled, false otherwise.
     */
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing, not even an invalidate.
        if (this.checked != checked) {
            this.checked = checked;
            // If the paints do not exist yet only the flag changes; init later creates them and
            // updateColor applies the colour for the flag.
            if (strokePaint != null) {
                // Changes the color of the stroke and text.
                if (this.checked) {
                    strokePaint.setColor(checkedColor);
                    textPaint.setColor(checkedColor);
                } else {
                    strokePaint.setColor(uncheckedColor);
                    textPaint.setColor(uncheckedColor);
                }
            }
            invalidate();
        }
    }

    /**
     * The numeric indexes address entries of R.styleable.ResetCurvedButton and must follow its
     * attribute order.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.ResetCurvedButton,
                0, 0);

        // recycle sits in finally so the TypedArray is returned even when a getter throws.
        try {
            // The default is whatever DisplayUtils.dpToPx returns for 5 with the current display
            // metrics.
            strokeWidth = a.getDimensionPixelOffset(
                    7,
                    DisplayUtils.dpToPx(getResources().getDisplayMetrics(), 5.0F));
            primaryColor = a.getColor(
                    4,
                    DEFAULT_ORANGE_COLOR);
            secondaryColor = a.getColor(
                    5,
                    Color.WHITE);
            checkedColor = a.getColor(
                    2,
                    DEFAULT_CHECKED_COLOR);
            uncheckedColor = a.getColor(
                    3,
                    DEFAULT_UNCHECKED_COLOR);
            fillColor = a.getColor(
                    0,
                    DEFAULT_FILL_COLOR);
            pressedFillColor = a.getColor(
                    1,
                    DEFAULT_PRESSED_COLOR);
            rippleColor = a.getColor(
                    6,
                    DEFAULT_RIPPLE_COLOR);

            text = a.getString(8);
            textSize = a.getDimensionPixelOffset(
                    9,
                    20);
        } finally {
            a.recycle();
        }
    }

    private void initAnimators() {
        // Alpha animation for ripple touch effect
        fadeAnimator = ObjectAnimator.ofInt(this, "fadeRippleEffect", 0);
        fadeAnimator.setInterpolator(new LinearInterpolator());
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs when the fade is cancelled or ends at the press alpha;
                // only a fade that finished at 0 stops the ripple drawing.
                if (rippleAlpha == 0) {
                    rippling = false;
                }
            }
        });

        // Radius animation for ripple touch effect
        radiusAnimator = ObjectAnimator.ofFloat(this, "radiusRippleEffect", 0);
        radiusAnimator.setInterpolator(new LinearInterpolator());
    }

    protected void init(Context context, AttributeSet attrs) {
        ((RenvozaScratchApp) context.getApplicationContext()).getComponent().injectResetCurvedButton(this);

        // onDraw calls canvas.clipPath, which hardware-accelerated canvases support only from API
        // 18, so older versions draw this view in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        // Runs before any paint is created, since the paints take their colours and sizes from the
        // values read here.
        readAttributes(context, attrs);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(uncheckedColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        // custom font
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/"+getResources().getString(R.string.renvoza_default_font));
        textPaint.setTypeface(typeface);
        textBounds = new Rect();
        // textBounds is measured once; onDraw reuses its height for vertical placement.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(uncheckedColor);
        strokePaint.setStrokeWidth((float)strokeWidth);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);

        ripplePaint = new Paint();
        ripplePaint.setColor(rippleColor);
        ripplePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Sets checkedColor from the active deck and applies the stroke and text colour for the
        // current checked state.
        updateColor(interfaceManager.getActiveDeck());
        initAnimators();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        fillPaint.setColor(pressed ? pressedFillColor : fillColor);
        canvas.drawPath(fillPath, fillPaint);

        // Place the text at the height of the middle of the layout and placed at the end of the layout.
        PointF topTextPoint = MasterCroppedLinearLayout.getCurvePoint(this, MasterCroppedLinearLayout.getTopOffset(this) + getMeasuredHeight() / 2);
        // x is the midpoint between the view's right edge and bounds.right minus the curve's x at
        // mid-height: width 300, bounds.right 300 and curve x 100 give (300 + 200) / 2 = 250. y is
        // an integer baseline: bounds height 80 and text height 20 give 40 + 10 = 50.
        canvas.drawText(text, (getMeasuredWidth() + (bounds.right - topTextPoint.x)) / 2,
                bounds.height() / 2 + textBounds.height() / 2, textPaint);

        // The ripple first tints the whole fill path at rippleAlpha, then draws the circle clipped
        // to that path; save and restore keep the clip from reaching the stroke drawn next.
        if (rippling) {
            ripplePaint.setAlpha(rippleAlpha);
            canvas.drawPath(fillPath, ripplePaint);
            canvas.save();
            canvas.clipPath(fillPath);
            canvas.drawCircle(touchPoint.x, touchPoint.y, rippleRadius, ripplePaint);
            canvas.restore();
        }

        // Drawn last so the border stays above the fill and the ripple.
        canvas.drawPath(strokePath, strokePaint);

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int w = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();
        final int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        bounds.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        insetBounds.set(bounds.left + strokeWidth, bounds.top + strokeWidth, bounds.right - strokeWidth, bounds.bottom - strokeWidth);
        // A stroke is centred on its path, so a path half the width inside bounds keeps it within
        // the view: strokeWidth 10 puts the stroke path 5 px in, covering 0 to 10, with the fill
        // edge at 10.
        float insetOffset = strokeWidth / 2f;
        insetRect.set(bounds.left + insetOffset, bounds.top + insetOffset, bounds.right - insetOffset, bounds.bottom - insetOffset);

        // Position of this view along the curve of the master layout.
        final int verticalOffset = MasterCroppedLinearLayout.getTopOffset(this);
        final PointF clipPoint = MasterCroppedLinearLayout.getCurvePoint(this, verticalOffset - getTop());

        fillPath.reset();
        Path curvePath = MasterCroppedLinearLayout.getClipPath(this, insetBounds.top + verticalOffset, insetBounds.bottom + verticalOffset);
        PointF curvePoint = MasterCroppedLinearLayout.getCurvePoint(this, insetBounds.top + verticalOffset);
        // Compose the new path and offset it to the right position
        fillPath.addPath(curvePath, insetBounds.right - clipPoint.x, insetBounds.top - curvePoint.y);
        // Add bottom and left border path
        fillPath.lineTo(insetBounds.left, insetBounds.bottom);
        fillPath.lineTo(insetBounds.left, insetBounds.top);
        // close joins the top-left corner back to the first point of the curve, completing the top
        // edge.
        fillPath.close();

        strokePath.reset();
        // The float edges are truncated to int for the query, while the addPath offsets below keep
        // the float values.
        curvePath = MasterCroppedLinearLayout.getClipPath(this, (int)(insetRect.top + verticalOffset), (int)(insetRect.bottom + verticalOffset));
        curvePoint = MasterCroppedLinearLayout.getCurvePoint(this, (int)(insetRect.top + verticalOffset));
        // Compose the new path and offset it to the right position
        strokePath.addPath(curvePath, insetRect.right - clipPoint.x, insetRect.top - curvePoint.y);
        // Add bottom and left border path
        strokePath.lineTo(insetRect.left, insetRect.bottom);
        strokePath.lineTo(insetRect.left, insetRect.top);
        strokePath.close();
        // touchRegion is the plain rectangle; clipRegion is that rectangle intersected with the
        // area of the stroke path.
        touchRegion.set(bounds);
        clipRegion.setPath(strokePath, touchRegion);
    }

    /**
     * Fades the ripple in to the alpha of rippleColor over 50 ms and, after that 50 ms delay,
     * grows the radius from 0 to the larger side over 600 ms; a 200 x 80 view grows to 200.
     */
    private void startPressAnimation() {

        rippling = true;
        rippleRadius = 0;

        // A running animator is cancelled before its values and timing change, and the fade
        // restarts from the current alpha.
        if (fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }

        fadeAnimator.setIntValues(rippleAlpha, Color.alpha(rippleColor));
        fadeAnimator.setDuration(50);
        fadeAnimator.setStartDelay(0);
        fadeAnimator.start();

        if (radiusAnimator.isRunning()) {
            radiusAnimator.cancel();
        }

        int maxSize = getHeight() > getWidth() ? getHeight() : getWidth();
        radiusAnimator.setFloatValues(0, maxSize);
        radiusAnimator.setDuration(600);

        radiusAnimator.setStartDelay(50);

        radiusAnimator.start();
    }

    /**
     * Finishes the ripple: the radius runs from its current value to the larger side over 200 ms,
     * and the fade to 0 waits in proportion to the distance left.
     */
    private void startReleaseAnimation() {
        if (radiusAnimator.isRunning()) {
            radiusAnimator.cancel();
        }

        int maxSize = getHeight() > getWidth() ? getHeight() : getWidth();

        // If the press animation already reached the full size, no radius animation is started.
        if (rippleRadius != maxSize) {
            radiusAnimator.setFloatValues(rippleRadius, maxSize);
            radiusAnimator.setDuration(200);
            radiusAnimator.setStartDelay(0);
            radiusAnimator.start();
        }

        if (fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }

        // With radius 50 of 200 the fade waits (1 - 0.25) * 200 = 150 ms and then takes 50 ms; at
        // full radius it starts at once.
        long endDelay = (long) ((1 - rippleRadius / maxSize) * 200);

        fadeAnimator.setDuration(50);
        fadeAnimator.setStartDelay(endDelay);

        fadeAnimator.setIntValues(rippleAlpha, 0);

        fadeAnimator.start();
    }

    private boolean isTouchInside(MotionEvent event) {
        int eventX = (int)event.getX();
        int eventY = (int)event.getY();

        return touchRegion.contains(eventX, eventY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored while unchecked, except for the rest of a gesture that is still pressed.
        if (!checked && !pressed) { return false;};
        boolean touching = isTouchInside(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touching) {
                    // pressed is set before setChecked unchecks the button, so the early return
                    // above lets the rest of this gesture through.
                    pressed = true;
                    touchPoint.set(event.getX(), event.getY());
                    startPressAnimation();

                    // The button unchecks itself on press. Later events of the same gesture still
                    // pass the early return above while pressed, so the release animation runs.
                    setChecked(!checked);
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                    // Returning true for the down keeps the following events of the gesture coming
                    // to this view.
                    return true;
                }
                // A down outside the region falls through to false, declining the gesture.
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the region ends the press and starts the release animation; later events
                // then hit the early return because the button is unchecked and no longer pressed.
                if (pressed && !touching) {
                    pressed = false;
                    startReleaseAnimation();
                    return false;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // pressed is cleared on both up and cancel, but the release animation only starts
                // when the event lies inside the region.
                pressed = false;
                if (touching) {
                    startReleaseAnimation();
                    return true;
                }
                break;
        }


        return false;
    }

    /**
     * Called by fadeAnimator on each frame through the fadeRippleEffect property name, so the name
     * and the setter must match.
     */
    public void setFadeRippleEffect(int alpha) {
        rippleAlpha = alpha;
        invalidate();
    }

    public void setRadiusRippleEffect(float radius) {
        rippleRadius = radius;
        invalidate();
    }

    public void setOnClickResetButtonListener(OnResetClickListener onClickResetButtonListener) {
        this.clickListener = onClickResetButtonListener;
    }

    /**
     * Any deck other than 0 selects secondaryColor; strokePaint and textPaint are used without a
     * null check, so this must run after init has created them.
     */
    public void updateColor(int activeDeck) {

        checkedColor = (activeDeck == 0) ? primaryColor : secondaryColor;

        if (checked) {
            strokePaint.setColor(checkedColor);
            textPaint.setColor(checkedColor);
        } else {
            strokePaint.setColor(uncheckedColor);
            textPaint.setColor(uncheckedColor);
        }

        invalidate();
    }

    /**
     * Receives a call for each press that starts inside the region while the button is checked.
     */
    public interface OnResetClickListener {
        public void onClick();
    }

}
