/*
 * Draws a vertical two-mode slider inside a curved clip shape and turns touches into values for a
 * listener. Mode zero is centered: its 0..1 position maps linearly onto the pitch range 1 ±
 * pitchInterval, the fill grows from the track center toward the value, and touches near the
 * middle snap to center. Mode one fills up from the bottom and reports 1 minus its position. Two
 * slots (activeIndex 0 and 1) each remember their own mode in mMode, and the injected DeckState
 * picks the color scheme. onMeasure must run before drawing, because it builds the rects, clip
 * paths, icon bounds and gradients that onDraw and updateFilledRect read; mode switches animate
 * the fill through an ObjectAnimator that calls setChangeMode.
 */
package com.renvoza.edjingscratch.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import javax.inject.Inject;

import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.config.RenvozaScratchApp;
import app.deck.DeckState;
import app.util2.DisplayUtils;

public class DualModeSlider extends View {
    @Inject
    DeckState modeProvider;
    /**
     * Each clear variant has the same RGB as its glow color but zero alpha, so the gradients fade
     * toward the clear stop without shifting hue.
     */
    private static final int GLOW_ORANGE_CLEAR = android.graphics.Color.parseColor("#00fea25f");
    private static final int GLOW_ORANGE = android.graphics.Color.parseColor("#4bfea25f");
    private static final int GLOW_WHITE_CLEAR = android.graphics.Color.parseColor("#00ffffff");
    private static final int GLOW_WHITE = android.graphics.Color.parseColor("#4bffffff");

    /**
     * The text size.
     */
    private int textSize;

    /**
     * The dot size.
     */
    private int dotSize;

    /**
     * The stroke width.
     */
    private int strokeWidth;

    /**
     * The text padding.
     */
    private int textPadding;

    /**
     * The bar thickness.
     */
    private int barThickness;

    /**
     * The thumb size.
     */
    private int thumbSize;

    /**
     * The color of mode zero.
     */
    private int modeZeroColor;

    /**
     * The color of mode one.
     */
    private int modeOneColor;

    /**
     * The track fill color.
     */
    private int trackFillColor;

    /**
     * The track stroke color.
     */
    private int trackStrokeColor;

    /**
     * The center line color.
     */
    private int trackLineColor;

    /**
     * The pitch interval default value.
     */
    private float pitchDefault = 0.30f;
    /**
     * Fallback bounds for setPitchIntervalValue; init overwrites these and pitchDefault with
     * resource values read as floats.
     */
    private float pitchMin = 0.01f;
    private float pitchMax = 0.60f;
    /**
     * Mode currently drawn and handled by touch: 0 is the centered pitch layout, 1 the
     * bottom-anchored layout; the drawing and color code handles only these two values.
     */
    private int selectedMode = 0;
    /**
     * Slot (0 or 1) last chosen through setValue; it indexes mMode and both enabled arrays.
     */
    private int activeIndex = 0;
    /**
     * Mode remembered per slot, so setValue can restore a slot's mode when that slot becomes
     * active again.
     */
    private int mMode[] = {0, 0};

    /**
     * The text color.
     */
    private int textColor;

    /**
     * The label drawn in mode one.
     */
    private String modeOneLabel;

    /**
     * The label drawn in mode zero.
     */
    private String modeZeroLabel;

    /**
     * The icon drawn at the top of the track.
     */
    private BitmapDrawable topIcon;

    /**
     * The icon drawn at the bottom of the track.
     */
    private BitmapDrawable bottomIcon;

    /**
     * Normalized position in mode one.
     */
    private float modeOnePosition = 0.5f;

    /**
     * Normalized position in mode zero.
     */
    private float modeZeroPosition = 0.5f;


    /**
     * Half-width of the pitch range in mode zero: interval 0.3 gives values from 0.7 to 1.3. Set
     * to pitchDefault in init.
     */
    private float pitchInterval = 0.30f;

    /**
     * Stroke paint for the outer stroke of the track.
     */
    private Paint strokePaint;

    /**
     * Fill paint for the track.
     */
    private Paint fillPaint;

    /**
     * Fill Bar paint for the track.
     */
    private Paint fillBarPaint;

    /**
     * Text paint for the text labels.
     */
    private Paint textPaint;

    /**
     * Fill paint for the knob.
     */
    private Paint knobPaint;

    /**
     * Paint for the center line.
     */
    private Paint linePaint;
    /**
     * Solid paint for the thin bar that marks the current value; colored per deck by
     * updateModeColors.
     */
    private Paint barPaint;

    /**
     * The outline path for the track stroke.
     */
    private Path strokePath = new Path();

    /**
     * The clipping path for the track.
     */
    private Path fillPath = new Path();

    /**
     * The region covered by the stroke path.
     */
    private Region pathRegion = new Region();

    /**
     * The valid touch bound.
     */
    private Region touchRegion = new Region();

    /**
     * The rectangle which covers the drawing area.
     */
    private Rect contentRect = new Rect();

    /**
     * The rectangle which defines the surface of the track.
     */
    private Rect trackRect = new Rect();
    /**
     * Outline inset by half the stroke width, so a stroke centered on it spans exactly from
     * contentRect to trackRect.
     */
    private RectF trackRectF = new RectF();
    /**
     * Area between the value and its anchor (track center in mode zero, track bottom in mode one);
     * it receives the glow gradient.
     */
    private Rect filledRect = new Rect();

    /**
     * The bounding rectangle for the text labels.
     */
    private Rect textBounds = new Rect();

    /**
     * Variables for the gradient
     */
    private LinearGradient gradientZeroForward;
    /**
     * Reverse gradients run from clear at the bottom to full glow at the top, for mode one's
     * bottom-anchored fill; forward ones glow at both ends and are clear at the center, for mode
     * zero.
     */
    private LinearGradient gradientZeroReverse;
    private LinearGradient gradientOneForward;
    private LinearGradient gradientOneReverse;

    /**
     * Horizontal position of the knob.
     */
    private int knobX;
    /**
     * Animates the fill between the old and new position on a mode switch. While it runs, touches
     * cancel it and setModePosition skips redraws.
     */
    private ObjectAnimator modeAnimator;
    /**
     * Last value the animator passed in; while the animation runs, onDraw uses it instead of
     * modeZeroPosition to choose which edge of the fill gets the bar.
     */
    private float animatedValue;
    /**
     * Per-slot touch enable flags read with activeIndex in onTouchEvent, so any replacement arrays
     * need at least two entries.
     */
    private boolean[] modeOneEnabled = {true, true};
    private boolean[] modeZeroEnabled = {true, true};

    /**
     * May be null; touches are then still consumed but reported nowhere.
     */
    private DualModeSliderListener listener;

    /**
     * Only the attribute-set constructor is declared; init performs injection, attribute reading
     * and paint setup here.
     */
    public DualModeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Applies the color scheme for id 0 or 1: the bar color plus the glow shader that matches the
     * current mode. Other ids leave the paints unchanged but still invalidate. Before onMeasure
     * the gradient fields are still null, so the shader set here stays null until updateGradients
     * calls this again.
     */
    private void updateModeColors(int id) {
        if (id == 0) {
            barPaint.setColor(modeZeroColor);
            fillBarPaint.setShader(selectedMode == 0 ? gradientZeroForward : gradientZeroReverse);
        } else if (id == 1) {
            barPaint.setColor(modeOneColor);
            fillBarPaint.setShader(selectedMode == 0 ? gradientOneForward : gradientOneReverse);
        }
        invalidate();
    }

    private void handleTouch(float y) {
        // A touch overrides a running mode animation, so animator frames cannot overwrite the
        // dragged position.
        if (modeAnimator.isRunning()) {
            modeAnimator.cancel();
        }
        float value = snapValue(y);
        // Mode zero sends a pitch value (position 0.25 with interval 0.3 gives 0.85); mode one
        // sends the snapped value unchanged. The stored positions do not change here, only through
        // setModePosition or setValue.
        if (listener != null) {
            listener.onValueChanged(selectedMode == 0 ? positionToValue(value, pitchInterval) : value, selectedMode);
        }
    }

    /**
     * Callback for values produced by dragging; mode tells the receiver which scale the value
     * uses.
     */
    public interface DualModeSliderListener {
        void onValueChanged(float value, int mode);
    }

    /**
     * Maps a pitch value in [1 - pitchInterval, 1 + pitchInterval] to a 0..1 position and clamps
     * values outside that range. With interval 0.3, value 1.15 gives (1.15 - 0.7) / 0.6 = 0.75,
     * and 1.4 clamps to 1.
     */
    public static float valueToPosition(float value, float pitchInterval) {
        float d = pitchInterval * 2f;
        return Math.min(Math.max((value - (1f - pitchInterval)) / d, 0f), 1f);
    }

    /**
     * Inverse of valueToPosition: position 0 gives 1 - pitchInterval, position 1 gives 1 +
     * pitchInterval, and the result is clamped into that range.
     */
    public static float positionToValue(float position, float pitchInterval) {
        float min = 1f - pitchInterval;
        float max = 1f + pitchInterval;
        float d = pitchInterval * 2f;
        return Math.min(Math.max(d * position + min, min), max);
    }

    /**
     * Reads the attributes from the layout inflater.
     *
     * @param context The context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attribute set of the current view.
     */
    private void readAttributes(Context context, AttributeSet attrs) {

        // The styleable indices below must match the attribute order of
        // R.styleable.DualModeSlider. The TypedArray is recycled in the finally block even if a
        // read throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DualModeSlider, 0, 0);
        // Fallback dimensions below are given in dp and converted with these display metrics.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        try {
            // Unit : Pixels
            strokeWidth = a.getDimensionPixelOffset(11, DisplayUtils.dpToPx(displayMetrics, 2));
            // getDimensionPixelOffset truncates, while getDimensionPixelSize rounds and keeps any
            // non-zero size at least one pixel.
            textPadding = a.getDimensionPixelOffset(6, DisplayUtils.dpToPx(displayMetrics, 10));
            textSize = a.getDimensionPixelSize(12, DisplayUtils.dpToPx(displayMetrics, 12));
            // With the zero fallback, the value bar and the end margins in snapValue and valueToY
            // disappear.
            barThickness = a.getDimensionPixelSize(14, DisplayUtils.dpToPx(displayMetrics, 0));
            thumbSize = a.getDimensionPixelSize(9, DisplayUtils.dpToPx(displayMetrics, 25));

            // Define Color Values
            modeZeroColor = a.getColor(2, Color.RED);
            modeOneColor = a.getColor(3, Color.WHITE);
            trackLineColor = a.getColor(5, Color.DKGRAY);
            trackFillColor = a.getColor(0, Color.BLACK);
            trackStrokeColor = a.getColor(1, Color.GRAY);
            textColor = a.getColor(4, Color.WHITE);

            // Read String Resources
            modeOneLabel = a.getString(13);
            // Either label may be null; onDraw skips a null label.
            modeZeroLabel = a.getString(10);

            // Read Drawables
            topIcon = (BitmapDrawable) a.getDrawable(7);
            // Icons are tinted with the text color. Both icon attributes must be present as bitmap
            // drawables, because the casts and these calls have no null check and onMeasure reads
            // their intrinsic sizes.
            topIcon.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP));
            bottomIcon = (BitmapDrawable) a.getDrawable(8);
            bottomIcon.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP));
        } finally {
            a.recycle();
        }
    }

    /**
     * Initializes the UI elements.
     *
     * @param context The context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attribute set of the current view.
     */
    private void init(Context context, AttributeSet attrs) {

        ((RenvozaScratchApp) context.getApplicationContext()).getComponent().inject(this);

        // Before API 18, hardware acceleration does not support the path clipping in onDraw, so
        // those devices use a software layer.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Get all attributes from the layout inflater.
        readAttributes(context, attrs);

        // Default, minimum and maximum pitch interval come from resources as floats, replacing the
        // field initializers.
        Resources resources = getResources();
        TypedValue typedValue = new TypedValue();
        resources.getValue(R.integer.settings_pitch_default_value, typedValue, true);
        pitchDefault = typedValue.getFloat();
        resources.getValue(R.integer.settings_pitch_min_value, typedValue, true);
        pitchMin = typedValue.getFloat();
        resources.getValue(R.integer.settings_pitch_max_value, typedValue, true);
        pitchMax = typedValue.getFloat();

        // The pitch interval value.
        pitchInterval = pitchDefault;

        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Initialize the stroke paint for the stroke of the track.
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(trackStrokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        // Fill paint for the track.
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(trackFillColor);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);

        // Paint for the text labels.
        String path = "fonts/" + getResources().getString(R.string.renvoza_default_font);
        // The label typeface is loaded from assets, with the file name taken from a string
        // resource.
        Typeface mFont = Typeface.createFromAsset(getContext().getAssets(), path);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(mFont);
        // The height of a capital A sets the label baseline in onDraw, one text height below the
        // top padding.
        textPaint.getTextBounds("A", 0, 1, textBounds);

        // Fill paint for the knob.
        knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        knobPaint.setColor(textColor);

        // Paint for the center line.
        linePaint = new Paint();
        linePaint.setColor(trackLineColor);

        barPaint = new Paint();
        barPaint.setColor(modeZeroColor);

        // Dot size
        dotSize = DisplayUtils.dpToPx(dm, 4);

        fillBarPaint = new Paint();

        // The animator starts with placeholder 0 to 0 values, and switchMode replaces them before
        // each start. Its property name changeMode resolves to setChangeMode.
        animatedValue = 0f;
        modeAnimator = ObjectAnimator.ofFloat(this, "changeMode", 0f, 0f);
        modeAnimator.setDuration(200);
        modeAnimator.setInterpolator(new LinearInterpolator());

        // Needs the injection at the top of init. The gradients do not exist yet, so only the bar
        // color takes effect until onMeasure calls updateGradients.
        updateModeColors(modeProvider.getActiveDeck());
    }

    /**
     * Rebuilds the four gradients from the current trackRect, so it must run after onMeasure sets
     * trackRect. It then reapplies the deck colors and the selected mode's fill so they use the
     * new shaders and geometry.
     */
    private void updateGradients() {
        gradientZeroForward = new LinearGradient(trackRect.centerX(), trackRect.top, trackRect.centerX(), trackRect.bottom, new int[]{GLOW_ORANGE, GLOW_ORANGE_CLEAR, GLOW_ORANGE}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        gradientZeroReverse = new LinearGradient(trackRect.centerX(), trackRect.bottom, trackRect.centerX(), trackRect.top, GLOW_ORANGE_CLEAR, GLOW_ORANGE, Shader.TileMode.CLAMP);

        gradientOneForward = new LinearGradient(trackRect.centerX(), trackRect.top, trackRect.centerX(), trackRect.bottom, new int[]{GLOW_WHITE, GLOW_WHITE_CLEAR, GLOW_WHITE}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        gradientOneReverse = new LinearGradient(trackRect.centerX(), trackRect.bottom, trackRect.centerX(), trackRect.top, GLOW_WHITE_CLEAR, GLOW_WHITE, Shader.TileMode.CLAMP);

        updateModeColors(modeProvider.getActiveDeck());
        updateFilledRect(selectedMode == 0 ? modeZeroPosition : modeOnePosition, selectedMode);
    }

    /**
     * Only ACTION_DOWN uses this hit test; the coordinates are truncated to ints.
     */
    private boolean isTouchInside(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        return touchRegion.contains(x, y);
    }

    /**
     * Records the mode for the current slot before animating, so setValue must update activeIndex
     * before calling this. The active deck chooses the gradient family: mode zero gets a forward
     * gradient, mode one a reverse one.
     */
    private void switchMode(int mode, float fromValue, float toValue) {
        selectedMode = mode;
        mMode[activeIndex] = mode;
        if (mode == 0) {
            fillBarPaint.setShader(modeProvider.getActiveDeck() == 0 ? gradientZeroForward : gradientOneForward);
        } else {
            fillBarPaint.setShader(modeProvider.getActiveDeck() == 0 ? gradientZeroReverse : gradientOneReverse);
        }
        // Over 200 ms, each frame calls setChangeMode, which moves filledRect to the interpolated
        // position.
        modeAnimator.setFloatValues(fromValue, toValue);
        modeAnimator.start();
    }

    /**
     * Calls for a mode that is not shown are ignored, because filledRect describes only the
     * selected mode. In mode zero the rect spans from the track center to the value's y, on
     * whichever side it lies; in mode one it spans from the value down to the track bottom.
     * Example: track 0..200, mode zero, value 0.25 gives y 50 and a rect from 50 to 100.
     */
    private void updateFilledRect(float value, int mode) {
        if (mode == selectedMode) {
            float y = valueToY(value);
            int cy = trackRect.centerY();
            if (selectedMode == 0) {
                if (y < cy) {
                    filledRect.set(trackRect.left, (int) y, trackRect.right, cy);
                } else {
                    filledRect.set(trackRect.left, cy, trackRect.right, (int) y);
                }
            } else {
                filledRect.set(trackRect.left, (int) y, trackRect.right, trackRect.bottom);
            }
            invalidate();
        }
    }

    /**
     * Activates slot index and shows that slot's remembered mode. valueForce is a pitch value
     * converted with the interval; valueThreshold is stored inverted, so 0.25 becomes position
     * 0.75. Both positions are updated, and the fill animates from the previously shown position
     * to the new mode's position. updateModeColors then receives the slot index as its id.
     */
    public void setValue(int index, float valueForce, float valueThreshold) {
        float modeZeroPos = valueToPosition(valueForce, pitchInterval);
        float modeOnePos = 1f - valueThreshold;
        int mode = mMode[index];
        float fromValue = selectedMode == 0 ? modeZeroPosition : modeOnePosition;
        float toValue = mode == 0 ? modeZeroPos : modeOnePos;
        modeZeroPosition = modeZeroPos;
        modeOnePosition = modeOnePos;

        activeIndex = index;
        switchMode(mode, fromValue, toValue);
        updateModeColors(activeIndex);
    }

    /**
     * Here index selects the mode scale, not the slot: 0 returns the pitch value, any other index
     * the un-inverted mode-one value.
     */
    public float getValue(int index) {
        if (index == 0) {
            return positionToValue(modeZeroPosition, pitchInterval);
        }
        return 1f - modeOnePosition;
    }

    public int getSelectedMode() {
        return selectedMode;
    }

    /**
     * Converts a touch y coordinate to a normalized value, snapping to the center in mode zero.
     */
    protected float snapValue(float y) {
        // Half the bar thickness is a margin at both ends, and touches inside it pin to the end
        // value. Integer division drops an odd remainder.
        float modeInnerLeft = barThickness / 2;
        float value;

        if (y <= trackRect.top + modeInnerLeft) {
            // Top
            value = selectedMode == 0 ? 0 : 1f;
        } else if (y >= trackRect.bottom - modeInnerLeft) {
            // Bottom
            value = selectedMode == 0 ? 1f : 0;
        } else {
            // Fraction measured up from the bottom, using the raw y rather than y minus
            // trackRect.top. Mode zero flips it so 0 is at the top, and anything within 0.03 of
            // the middle snaps to 0.5: height 200 and y 96 give 0.52, which flips to 0.48 and
            // snaps to 0.5.
            value = (float) (trackRect.height() - y) / (float) trackRect.height();
            if (selectedMode == 0) {
                value = 1f - value;

                if (value > 0.5f - 0.03f &&
                        value < 0.5f + 0.03f) {
                    value = 0.5f;
                }
            }
        }
        return value;
    }

    /**
     * Maps a 0..1 position to a y with 0 at the top, truncated to an int. It then clamps y half a
     * bar thickness inside each end, so the bar drawn around y stays within the track.
     */
    protected float valueToY(float value) {
        float y = (int) (trackRect.top + value * trackRect.height());
        float modeInnerLeft = barThickness / 2;
        if (y <= trackRect.top + modeInnerLeft) {
            y = trackRect.top + modeInnerLeft;
        } else if (y >= trackRect.bottom - modeInnerLeft) {
            y = trackRect.bottom - modeInnerLeft;
        }
        return y;
    }

    /**
     * Stores the caller's arrays themselves, not copies, so later changes the caller makes to them
     * affect touch handling.
     */
    public void setEnabledModes(boolean[] modeOne, boolean[] modeZero) {
        modeOneEnabled = modeOne;
        modeZeroEnabled = modeZero;
    }

    /**
     * Updates one mode's stored position from an outside value: mode zero takes a pitch value,
     * mode one a value that is stored inverted. The fill is redrawn only if the position changed
     * and no animation is running, and only when mode is the selected one, which updateFilledRect
     * checks.
     */
    public void setModePosition(float position, int mode) {
        boolean valueChenged;
        float value;
        if (mode == 0) {
            value = valueToPosition(position, pitchInterval);
            valueChenged = modeZeroPosition != value;
            modeZeroPosition = value;
        } else {
            value = 1f - position;
            valueChenged = modeOnePosition != value;
            modeOnePosition = value;
        }

        if (valueChenged && !modeAnimator.isRunning()) {
            updateFilledRect(value, mode);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw the model fill.
        canvas.drawPath(fillPath, fillPaint);
        canvas.save();
        canvas.clipPath(fillPath);

        // During an animation the interpolated value decides which edge gets the bar; otherwise
        // the stored mode-zero position decides.
        float mod = modeAnimator.isRunning() ? animatedValue : modeZeroPosition;
        if (selectedMode == 0) {
            canvas.drawLine(trackRect.left, trackRect.centerY(), trackRect.right, trackRect.centerY(), linePaint);

            // At or above the center, the value sits on the rect's top edge; below it, on the
            // bottom edge. The bar is centered on that edge and is barThickness tall.
            if (mod <= 0.5f) {
                canvas.drawRect(filledRect.left, filledRect.top - barThickness / 2, filledRect.right, filledRect.top + barThickness / 2, barPaint);
            } else {
                canvas.drawRect(filledRect.left, filledRect.bottom - barThickness / 2, filledRect.right, filledRect.bottom + barThickness / 2, barPaint);
            }
        } else {
            // In mode one the value is always the rect's top edge.
            canvas.drawRect(filledRect.left, filledRect.top - barThickness / 2, filledRect.right, filledRect.top + barThickness / 2, barPaint);
        }
        // The glow is drawn over the bar and, like it, clipped to the curved track shape.
        canvas.drawRect(filledRect, fillBarPaint);
        canvas.restore();

        // Draw the model stroke.
        canvas.drawPath(strokePath, strokePaint);

        if (selectedMode == 0) {
            // Draw the knob of the slider.
            if (modeZeroPosition == 0.5f) knobPaint.setColor(modeProvider.getActiveDeck() == 0 ? modeZeroColor : modeOneColor);
            else knobPaint.setColor(textColor);
            canvas.drawCircle(knobX, trackRectF.centerY(), dotSize / 2, knobPaint);

            // Draw the icons.
            if (topIcon != null) topIcon.draw(canvas);
            if (bottomIcon != null) bottomIcon.draw(canvas);

            // Draw the mode labels.
            if (modeZeroLabel != null)
                canvas.drawText(modeZeroLabel, textPadding, textPadding + this.textBounds.height(), textPaint);
        } else {
            // Draw the mode labels.
            if (modeOneLabel != null)
                canvas.drawText(modeOneLabel, textPadding, textPadding + this.textBounds.height(), textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // All geometry is rebuilt on every measure pass from the measured size, the padding and
        // the parent's height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        contentRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        // trackRect sits a full stroke width inside contentRect. The fill uses trackRect, and the
        // stroke uses trackRectF, which is half a stroke inside.
        trackRect.set(contentRect.left + strokeWidth, contentRect.top + strokeWidth, contentRect.right - strokeWidth, contentRect.bottom - strokeWidth);

        float halfStrokeWidth = strokeWidth / 2.0f;
        trackRectF.set(contentRect.left + halfStrokeWidth,
                contentRect.top + halfStrokeWidth,
                contentRect.right - halfStrokeWidth,
                contentRect.bottom - halfStrokeWidth);
        // Collapsed onto the center line until a value is applied.
        filledRect.set(trackRect.left, trackRect.centerY(), trackRect.right, trackRect.centerY());

        // Create corner path
        int offset = MasterCroppedLinearLayout.getTopOffset(DualModeSlider.this);
        // The curved right edge comes from MasterCroppedLinearLayout helpers, evaluated at this
        // view's top offset and at that offset plus the parent's height. flip is true when the top
        // curve point lies further right than the bottom one.
        int bottomOffset = ((View) getParent()).getMeasuredHeight();
        PointF point = MasterCroppedLinearLayout.getCurvePoint(DualModeSlider.this, getTop() + offset);
        PointF point1 = MasterCroppedLinearLayout.getCurvePoint(DualModeSlider.this, getTop() + offset + bottomOffset);
        boolean flip = point.x > point1.x;
        fillPath.reset();
        Path clipPathHr = MasterCroppedLinearLayout.getClipPath(DualModeSlider.this, offset + trackRect.top, offset + trackRect.bottom);
        // Shifts the clip path so the chosen curve point lands on trackRect.right, and moves it up
        // by offset into view coordinates; the non-flipped case moves it half a pixel less.
        if (flip) {
            fillPath.addPath(clipPathHr, trackRect.right - point.x, -offset);
        } else {
            fillPath.addPath(clipPathHr, trackRect.right - point1.x, -offset + 0.5f);
        }
        // Closing along trackRect.left gives the shape a straight left side opposite the curved
        // right side.
        fillPath.lineTo(trackRect.left, trackRect.bottom);
        fillPath.lineTo(trackRect.left, trackRect.top);
        fillPath.close();

        strokePath.reset();
        Path clipPath = MasterCroppedLinearLayout.getClipPath(DualModeSlider.this, (int) (offset + trackRectF.top), (int) (offset + trackRectF.bottom));
        if (flip) {
            strokePath.addPath(clipPath, trackRectF.right - point.x, -offset);
        } else {
            strokePath.addPath(clipPath, trackRectF.right - point1.x, -offset + 0.5f);
        }
        strokePath.lineTo(trackRectF.left, trackRectF.bottom);
        strokePath.lineTo(trackRectF.left, trackRectF.top);
        strokePath.close();

        // Touches are tested against the whole content rectangle, not the curved outline.
        touchRegion.set(contentRect);
        pathRegion.setPath(strokePath, touchRegion);

        // Helper variable to calculate position of the icons
        float curveMod = flip ? point.x - trackRect.right : point1.x - trackRect.right;

        // Calculate TopIcon bounds.
        int classicIconX = (int) (MasterCroppedLinearLayout.getCurvePoint(DualModeSlider.this, trackRect.top + offset + textPadding + topIcon.getIntrinsicHeight() / 2).x - curveMod - topIcon.getIntrinsicWidth()) - textPadding;
        // Each icon sits textPadding inside its track end. Its right edge is textPadding left of
        // the curve at the icon's middle height, shifted by curveMod like the paths.
        int classicIconY = trackRect.top + textPadding;
        topIcon.setBounds(classicIconX, classicIconY, classicIconX + topIcon.getIntrinsicWidth(), classicIconY + topIcon.getIntrinsicHeight());

        // Calculate BottomIcon bounds.
        int hrIconX = (int) (MasterCroppedLinearLayout.getCurvePoint(DualModeSlider.this, trackRect.bottom + offset - textPadding - bottomIcon.getIntrinsicHeight() / 2).x - curveMod - bottomIcon.getIntrinsicWidth()) - textPadding;
        int hrIconY = trackRect.bottom - textPadding;
        bottomIcon.setBounds(hrIconX, hrIconY - bottomIcon.getIntrinsicHeight(), hrIconX + bottomIcon.getIntrinsicWidth(), hrIconY);

        // Knob x is the curve's x at the track center minus three fifths of thumbSize, in integer
        // arithmetic.
        int kWidth = (int) (MasterCroppedLinearLayout.getCurvePoint(DualModeSlider.this, trackRect.centerY() + MasterCroppedLinearLayout.getTopOffset(DualModeSlider.this)).x - thumbSize * 3 / 5);
        knobX = kWidth;
        // The gradients depend on trackRect, so they are rebuilt last.
        updateGradients();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are handled only if the current mode is enabled for the active slot. A gesture
        // must start with ACTION_DOWN inside contentRect, because returning false there stops the
        // rest of the gesture from reaching the view. After that, MOVE and UP events are consumed
        // wherever they fall, and snapValue pins positions beyond the track to the ends.
        if (
                selectedMode == 0 && modeZeroEnabled[activeIndex] ||
                selectedMode == 1 && modeOneEnabled[activeIndex]) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isTouchInside(event)) {
                        handleTouch(event.getY());
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    handleTouch(event.getY());
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Setter for the animated value.
     *
     * @param animatedValue The new animated value from the animator.
     */
    public void setChangeMode(float animatedValue) {
        // Called by modeAnimator each frame through the changeMode property; the value is a 0..1
        // position in the selected mode.
        this.animatedValue = animatedValue;
        updateFilledRect(animatedValue, selectedMode);
    }

    public void setDualModeSliderListener(DualModeSliderListener listener) {
        this.listener = listener;
    }

    /**
     * Switches the current slot to mode and animates from the shown position to the target mode's
     * stored position. Passing the mode already selected plays an animation that does not move and
     * reapplies the shader.
     */
    public void setMode(int mode) {
        if (selectedMode == 0) {
            switchMode(mode, modeZeroPosition, mode == 0 ? modeZeroPosition : modeOnePosition);
        } else {
            switchMode(mode, modeOnePosition, mode == 0 ? modeZeroPosition : modeOnePosition);
        }
    }

    /**
     * Accepts intervals within [pitchMin, pitchMax] inclusive and throws otherwise. Stored
     * positions are not rescaled, so getValue(0) changes: position 0.75 reads 1.15 at interval 0.3
     * but 1.05 at 0.1.
     */
    public void setPitchIntervalValue(float interval) {
        if (interval < pitchMin || interval > pitchMax)
            throw new IllegalStateException("The pitch interval value must be between [0.1 - 0.6]. found : " + interval);
        pitchInterval = interval;
        invalidate();
    }

}
