/*
 * Draws a rounded cue button with a label and a circle indicator, and turns touch gestures into
 * cue start, toggle and clear callbacks on a CueListener. The constructor reads the XML attributes
 * once to build the paints, the drawables and two animator sets. onMeasure then lays out the image
 * and the circle around the measured centre and applies either the active or the inactive look.
 * Touches run through onPress, onMove and onRelease, which share the active, pressed and clearMode
 * flags and swap colour sets through the apply*Colors helpers. The show and hide sets drive the
 * public setters setFadeText, setCueTranslationX and setFadeCue, which move the circle between the
 * label's left edge and the image's right edge.
 */
package com.renvoza.edjingscratch.fxpanel.menus.cues;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.belberio.apps.renvoza.scratch.R;


public class ButtonCue extends View
{
    /**
     * Fallback colours used when the matching styleable attribute is absent; the other colour
     * fields fall back to framework Color constants instead.
     */
    private static final int DEFAULT_ACTIVE_COLOR = Color.parseColor("#fd9c55");
    private static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#191a1e");
    private static final int DEFAULT_STROKE_COLOR = Color.parseColor("#777777");
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#FFFFFF");
    private static final int DEFAULT_CLEAR_MODE_COLOR = Color.parseColor("#55565B");

    /**
     * Cue image, drawn only while fading is true; setCueBounds centres it and scales it during the
     * fade.
     */
    private Drawable imageDrawable;

    /**
     * Circle indicator drawn in both states; layoutCircle, layoutCue and setCueTranslationX move
     * its bounds, and its tint shows the current colour state.
     */
    private Drawable circleDrawable;

    /**
     * Whole view area, set in onMeasure; serves both as the fill rectangle and as the hit area
     * checked on ACTION_MOVE.
     */
    private RectF bounds;

    /**
     * The view area inset by half the stroke width, so the whole stroke line stays inside the
     * view.
     */
    private RectF strokeBounds;

    private Paint strokePaint;

    private Paint fillPaint;

    private Paint textPaint;

    /**
     * Pixel bounds of the label at the configured text size, measured once in readAttributes; the
     * label width positions the circle in layoutCue and startHideAnimation.
     */
    private Rect textBounds;

    private int centerX;

    private int centerY;

    /**
     * Colour scheme selector: 0 picks activeColor for the pressed fill and stroke, and any other
     * value picks modeColor.
     */
    private int mode;

    private int accentColor;

    private int normalColor;

    private int pressedColor;

    private int clearColor;

    private int textColor;

    private int strokeColor;

    private int activeColor;

    private int modeColor;

    private int backgroundColor;

    private int clearModeColor;

    /**
     * Circle left edge that the translation animation starts from; the animated position is startX
     * + (image right - startX) * factor.
     */
    private float startX;

    private int cornerRadius;

    private int strokeWidth;

    private String text;

    private int textSize;

    private int textOffset;

    /**
     * True once a cue has been started on this button; only a release in clear mode or
     * setUpCue(false) sets it back to false.
     */
    private boolean active;

    /**
     * True while the finger is down inside bounds; onTouchEvent returns it, so a move outside the
     * view stops claiming the gesture.
     */
    private boolean pressed;

    /**
     * Selects what onDraw paints next to the circle: the image when true, the label when false.
     */
    private boolean fading;

    private boolean clearMode;

    /**
     * Set by startHideAnimation so that the first translation frame resets the image to full size
     * and switches drawing back to the label.
     */
    private boolean animatingOut;

    /**
     * Mirrors the enabled state; seeded from android:enabled in XML and reapplied by onMeasure
     * through setEnabled.
     */
    private boolean cueEnabled;

    /**
     * Index passed to every listener callback, read from styleable position 10 with a default of
     * 0.
     */
    private int cueIndex;

    private CueListener listener;

    private ObjectAnimator translationAnimator;

    private ObjectAnimator fadeCueAnimator;

    private ObjectAnimator fadeTextAnimator;

    private AnimatorSet showAnimator;

    private AnimatorSet hideAnimator;


    /**
     * Only the XML constructor exists, so the view must be inflated with its required attributes
     * or readAttributes throws.
     */
    public ButtonCue(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Throws IllegalStateException when the label text or either drawable resource id is missing;
     * an id of 0 counts as missing because readAttributes passes 0 as the getResourceId default.
     */
    private void validateAttributes(int imageCue, int imageCircle, String textSetCue) {
        if (textSetCue == null) {
            throw new IllegalStateException("Attribute TextSetCue must be define in xml");
        }
        if (imageCue == 0) {
            throw new IllegalStateException("Attribute ImageCue must be define in xml");
        }

        if (imageCircle == 0){
            throw new IllegalStateException("Attribute ImageCircle must be define in xml");
        }
    }

    /**
     * Handles ACTION_DOWN. Outside clear mode, the first touch on an inactive button reports
     * onCueStarted, marks the button active and plays the show animation, while a touch on an
     * already active button reports onCueToggled(index, true). In clear mode this only sets
     * pressed, so clearing waits for the release.
     */
    private void onPress() {
        pressed = true;
        if (!active && !clearMode) {
            if (listener != null) {
                listener.onCueStarted(cueIndex);
            }
            active = true;
            applyPressedColors();
            startShowAnimation();
        }
        else if (!clearMode) {
            applyPressedColors();
            if (listener != null) {
                listener.onCueToggled(cueIndex, true);
            }
        }
    }

    /**
     * Tracks whether the finger is still inside the view. Leaving it restores idle colours and,
     * outside clear mode on an active cue, reports onCueToggled(index, false); in clear mode an
     * inactive button goes back to clear colours. Sliding back inside in clear mode on an active
     * cue highlights it again.
     */
    private void onMove(MotionEvent event) {
        pressed = bounds.contains(event.getX(), event.getY());
        if (pressed) {
            if (clearMode && active) {
                applyPressedColors();
            }
        }
        else {
            applyIdleColors();
            if (!clearMode) {
                if (active) {
                    if (listener != null) {
                        listener.onCueToggled(cueIndex, false);
                    }
                }
            }
            else if (!active) {
                applyClearColors();
            }
        }
    }

    /**
     * Acts only if the finger was still inside. In clear mode an active cue becomes inactive,
     * reports onCueCleared and plays the hide animation; outside clear mode an active cue reports
     * onCueToggled(index, false), the tap-out that matches onPress's tap-in.
     */
    private void onRelease() {
        if (pressed) {
            if (active) {
                applyIdleColors();
                if (clearMode) {
                    applyClearColors();
                    active = false;
                    if (listener != null) {
                        listener.onCueCleared(cueIndex);
                    }
                    startHideAnimation();
                }
                else {
                    if (listener != null) {
                        listener.onCueToggled(cueIndex, false);
                    }
                }
            }
            else if (!clearMode) {
                applyIdleColors();
            }
        }
        // Reset after every release, including releases that end outside the view.
        pressed = false;
        invalidate();
    }

    /**
     * Runs once from the constructor: reads colours, sizes, text and drawable ids, validates them,
     * then builds the paints and animators.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        int imageCue;
        int imageCircle;

        // The getColor/getInt indices below are positions in R.styleable.ButtonCue, so
        // reordering that array breaks every lookup.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ButtonCue);
        try {
            // Read straight from the raw AttributeSet in the android namespace rather than from
            // the styleable array, with a default of true.
            cueEnabled = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "enabled", true);
            normalColor = array.getColor(5, Color.WHITE);
            pressedColor = array.getColor(7, Color.BLACK);
            accentColor = array.getColor(4, Color.RED);
            clearColor = array.getColor(6, Color.GRAY);
            activeColor = array.getColor(1, DEFAULT_ACTIVE_COLOR);
            modeColor = array.getColor(2, Color.WHITE);
            backgroundColor = array.getColor(0, DEFAULT_BACKGROUND_COLOR);
            clearModeColor = array.getColor(9, DEFAULT_CLEAR_MODE_COLOR);
            textColor = array.getColor(8, DEFAULT_TEXT_COLOR);
            strokeColor = array.getColor(3, DEFAULT_STROKE_COLOR);

            cueIndex = array.getInt(10, 0);

            text = array.getString(17);
            // The defaults are raw pixel counts, used only when the attribute is absent, for
            // example a 20 px text offset and an 11 px text size.
            textOffset = array.getDimensionPixelOffset(13, 20);
            textSize = array.getDimensionPixelOffset(18, 11);

            strokeWidth = array.getDimensionPixelOffset(16, 30);
            cornerRadius = array.getDimensionPixelOffset(15, 20);

            imageCue = array.getResourceId(12, 0);
            imageCircle = array.getResourceId(11, 0);

            validateAttributes(imageCue, imageCircle, text);

        }
        finally {
            // Recycled in finally so the TypedArray is released even when validateAttributes
            // throws.
            array.recycle();
        }

        mode = 0;

        // Must run before the code below, because it allocates textBounds and fillPaint, which
        // getTextBounds and the final setColor use.
        initState();

        // newDrawable().mutate() gives this view its own drawable state, so the colour filters set
        // later do not carry over to other users of the same resource.
        imageDrawable = ContextCompat.getDrawable(context, imageCue).getConstantState().newDrawable().mutate();
        circleDrawable = ContextCompat.getDrawable(context, imageCircle).getConstantState().newDrawable().mutate();
        circleDrawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);

        strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        // fadeTextAnimator takes the configured textSize as its start value here.
        createAnimators();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // textBounds is measured here, before the asset typeface below is applied to textPaint.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        // The font file name comes from a string resource and is loaded from the fonts folder in
        // the app assets.
        Typeface defaultTypeFace = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/" + getResources().getString(R.string.renvoza_default_font));
        textPaint.setTypeface(defaultTypeFace);

        fillPaint.setColor(backgroundColor);
    }

    /**
     * Resets the state flags and allocates the geometry objects and fillPaint; onMeasure later
     * fills bounds and strokeBounds.
     */
    private void initState() {
        active = false;
        clearMode = false;
        pressed = false;
        textBounds = new Rect();
        bounds = new RectF();
        strokeBounds = new RectF();
        fillPaint = new Paint();
    }

    /**
     * Each property name maps to a public setter: cueTranslationX to setCueTranslationX, fadeCue
     * to setFadeCue, fadeText to setFadeText. Both sets share the same three animators in
     * different orders. Show shrinks the label, slides the circle, then grows the image. Hide
     * restores the text size, shrinks the image, then slides the circle back. Each step lasts 100
     * ms, so a full run takes 300 ms.
     */
    private void createAnimators() {
        translationAnimator = ObjectAnimator.ofFloat(this, "cueTranslationX", 0f, 1f);
        translationAnimator.setDuration(100);
        translationAnimator.setInterpolator(new LinearInterpolator());

        fadeCueAnimator = ObjectAnimator.ofFloat(this, "fadeCue", 0f, 1f);
        fadeCueAnimator.setDuration(100);
        fadeCueAnimator.setInterpolator(new LinearInterpolator());

        fadeTextAnimator = ObjectAnimator.ofFloat(this, "fadeText", textSize, 0);
        fadeTextAnimator.setDuration(100);
        fadeTextAnimator.setInterpolator(new LinearInterpolator());

        showAnimator = new AnimatorSet();
        showAnimator.playSequentially(fadeTextAnimator,translationAnimator,fadeCueAnimator);

        hideAnimator = new AnimatorSet();
        hideAnimator.playSequentially(fadeTextAnimator,fadeCueAnimator,translationAnimator);
    }

    /**
     * Slides from the circle's current left edge. The float values are reset on every call because
     * startHideAnimation reverses them on the same shared animators.
     */
    private void startShowAnimation() {
        animatingOut = false;

        startX = circleDrawable.getBounds().left;

        fadeCueAnimator.setFloatValues(0,1);
        fadeTextAnimator.setFloatValues(textSize,0);
        translationAnimator.setFloatValues(0,1);

        showAnimator.start();
    }

    /**
     * Look for an inactive cue: accent circle, background fill, and the configured text and stroke
     * colours; unlike applyIdleColors it leaves the image tint untouched.
     */
    private void applyNormalColors() {
        circleDrawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
        fillPaint.setColor(backgroundColor);
        textPaint.setColor(textColor);
        strokePaint.setColor(strokeColor);
    }

    /**
     * Clear-mode look for an inactive cue: clearColor on the circle and stroke, clearModeColor on
     * the label.
     */
    private void applyClearColors() {
        circleDrawable.setColorFilter(clearColor, PorterDuff.Mode.SRC_ATOP);
        textPaint.setColor(clearModeColor);
        fillPaint.setColor(backgroundColor);
        strokePaint.setColor(clearColor);
    }

    /**
     * Pressed look: pressedColor tints the circle and the image, while fill and stroke take
     * activeColor when mode is 0 and modeColor otherwise.
     */
    private void applyPressedColors() {
        circleDrawable.setColorFilter(pressedColor, PorterDuff.Mode.SRC_ATOP);
        imageDrawable.setColorFilter(pressedColor, PorterDuff.Mode.SRC_ATOP);

        int color = (mode == 0) ? activeColor : modeColor;
        fillPaint.setColor(color);
        strokePaint.setColor(color);
    }

    /**
     * Idle look for an active cue: accent circle, normalColor image, background fill and default
     * stroke; the text colour is left unchanged.
     */
    private void applyIdleColors() {
        circleDrawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
        imageDrawable.setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
        fillPaint.setColor(backgroundColor);
        strokePaint.setColor(strokeColor);
    }

    /**
     * Places the circle at its intrinsic size, centred vertically, with its left edge on the
     * image's right edge; this is the layout for the active state.
     */
    private void layoutCircle() {
        int halfHeight = circleDrawable.getIntrinsicHeight() / 2;
        circleDrawable.setBounds(
                imageDrawable.getBounds().right,
                centerY - halfHeight,
                imageDrawable.getBounds().right + circleDrawable.getIntrinsicWidth(),
                centerY + halfHeight);
    }

    /**
     * Inactive layout: the circle's right edge touches the label's left edge. For example, centerX
     * 100 and a 40 px label give a right edge of 80, so a 24 px circle spans 56 to 80.
     */
    private void layoutCue() {
        int intrinsicWidth = centerX - (textBounds.width() / 2);
        int halfCircle = circleDrawable.getIntrinsicHeight() / 2;
        circleDrawable.setBounds(
                intrinsicWidth - circleDrawable.getIntrinsicWidth(),
                centerY - halfCircle,
                intrinsicWidth,
                centerY + halfCircle);
    }

    /**
     * Centres the image on the view, shifted left by half the circle width, and scales its
     * half-extents, so scale 1 is full size and 0 collapses it to a point. Example: centerX 100, a
     * 40 px image, a 24 px circle and scale 0.5 give left 100 - 10 - 12 = 78 and right 100 + 10 -
     * 12 = 98.
     */
    private void setCueBounds(float scale) {
        int halfWidth = imageDrawable.getIntrinsicWidth() / 2;
        int halfHeight = imageDrawable.getIntrinsicHeight() / 2;

        imageDrawable.setBounds(
                (int) ((float) centerX - ((float) halfWidth) * scale - (circleDrawable.getIntrinsicWidth() / 2)),
                (int) ((float) centerY - ((float) halfHeight) * scale),
                (int) (centerX + ((float) halfWidth) * scale - (circleDrawable.getIntrinsicWidth() / 2)),
                (int) (centerY + ((float) halfHeight) * scale));
    }

    /**
     * Animator target for cueTranslationX. Factor 0 puts the circle's left edge at startX and
     * factor 1 on the image's right edge; for example, startX 56, image right 88 and factor 0.5
     * give 72. On the first frame after startHideAnimation it also restores the image to full size
     * and switches drawing back to the label.
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public void setCueTranslationX(float factor) {

        if(animatingOut){
            setCueBounds(1.0f);
            fading = false;
            animatingOut = false;
        }

        // The vertical half-extent comes from the intrinsic height, the same as in layoutCircle
        // and layoutCue.
        int cWidth = circleDrawable.getIntrinsicHeight() / 2;
        int translateX = (int) (startX + ((imageDrawable.getBounds().right - startX) * factor));
        circleDrawable.setBounds(
                translateX,
                centerY - cWidth,
                translateX + circleDrawable.getIntrinsicWidth(),
                centerY + cWidth);
        invalidate();

    }

    /**
     * Animator target for fadeCue: switches drawing to the image and scales it by factor through
     * setCueBounds.
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public void setFadeCue(float factor) {
        fading = true;
        setCueBounds(factor);
        invalidate();
    }

    /**
     * Animator target for fadeText: the animated value is the label's text size in pixels, so 0
     * makes the label vanish.
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public void setFadeText(float scale) {
        textPaint.setTextSize(scale);
        invalidate();
    }

    /**
     * The slide starts where layoutCue places the circle, and all three animators are set to run
     * in reverse before the hide set starts.
     */
    public void startHideAnimation() {
        animatingOut = true;
        startX = (centerX - (textBounds.width() / 2)) - circleDrawable.getIntrinsicWidth();

        fadeCueAnimator.setFloatValues(1,0);
        fadeTextAnimator.setFloatValues(0,textSize);
        translationAnimator.setFloatValues(1,0);

        hideAnimator.start();
    }

    /**
     * Stores the scheme for the next applyPressedColors and resets the colours at once:
     * applyIdleColors for an active cue, applyNormalColors otherwise.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (active) {
            applyIdleColors();
        }
        else {
            applyNormalColors();
        }
    }


    /**
     * Draws the fill, then the inset stroke, then the circle with either the image or the label;
     * the label baseline sits half the measured text height below centre, shifted right by
     * textOffset.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        canvas.drawRoundRect(strokeBounds, cornerRadius, cornerRadius, strokePaint);
        if (fading) {
            circleDrawable.draw(canvas);
            imageDrawable.draw(canvas);
        }
        else {
            circleDrawable.draw(canvas);
            canvas.drawText(text, centerX + textOffset, centerY + (textBounds.height() / 2), textPaint);
        }
    }

    /**
     * Recomputes the centre and the fill and stroke rectangles from the measured size, then lays
     * out the image and circle for the current active state and reapplies the enabled look.
     * Because this runs on every measure pass, it also resets any colours and text size that
     * touches or animations changed.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        centerX = width / 2;
        centerY = height / 2;

        bounds.set(0, 0, width, height);

        // For example, a 30 px stroke on a 200 px wide view gives strokeBounds from 15 to 185,
        // because a stroke is centred on its path.
        int halfStroke = strokeWidth / 2;
        strokeBounds.set(
                (float) halfStroke,
                (float) halfStroke,
                (float)(width - halfStroke),
                (float)(height - halfStroke));

        setCueBounds(1.0f);
        setUpCue(active);
        setEnabled(cueEnabled);
    }

    /**
     * Returns false while disabled. ACTION_UP always returns true; the other actions return
     * pressed, so a DOWN claims the gesture and a MOVE outside the view returns false. Actions not
     * listed here, such as ACTION_CANCEL, change no state.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(isEnabled()){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onPress();
                    break;

                case MotionEvent.ACTION_MOVE:
                    onMove(event);
                    break;

                case MotionEvent.ACTION_UP:
                    onRelease();
                    return true;
            }
            invalidate();
            return pressed;

        }
        else{
            return false;
        }

    }

    /**
     * Set button cue listener
     * @param listener button cue listener
     */
    public void setButtonCueListener(CueListener listener){
        this.listener = listener;
    }

    /**
     * Also stores cueEnabled and restyles the button: enabling restores the look for the current
     * active state through setUpCue, and disabling tints the stroke, circle and label with the
     * disabled resource colours.
     */
    @Override
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        cueEnabled  = enabled;
        if(cueEnabled){
            setUpCue(active);
        }
        else{
            int color = ContextCompat.getColor(getContext(), R.color.fx_panel_border_button_disable);
            strokePaint.setColor(color);

            int disableTextColor = ContextCompat.getColor(getContext(), R.color.bg_menu_fx_button_disable);
            circleDrawable.setColorFilter(disableTextColor, PorterDuff.Mode.SRC_ATOP);
            textPaint.setColor(disableTextColor);

            invalidate();
        }
    }

    /**
     * Entering clear mode restyles only inactive cues; leaving it applies applyNormalColors
     * whether or not the cue is active.
     */
    public void setIsClearMode(boolean clear) {
        this.clearMode = clear;
        if (clear && !active) {
            applyClearColors();
        }
        else if (!clearMode) {
            applyNormalColors();
        }
        invalidate();
    }

    /**
     * Jumps to a state with no animation and sets both active and fading to state. Active shows
     * the image beside the circle with the label at size 0; inactive puts the circle left of the
     * full-size label.
     */
    public void setUpCue(boolean state){
        active = fading =state;
        if(active){
            layoutCircle();
            applyIdleColors();
            textPaint.setTextSize(0);
        }
        else{
            layoutCue();
            applyNormalColors();
            textPaint.setTextSize(textSize);
        }
        invalidate();
    }


    /**
     * This interface must be made implemented to listen on button cue event.
     */
    public interface CueListener {

        /**
         * This method must be called when a button cue is started.
         * @param cueIndex start cue index
         */
        void onCueStarted(int cueIndex);

        /**
         * This method must be called when a button cue is toggled (ON/OFF).
         * @param cueIndex cue index toggled
         * @param tapIn true if tap in, false otherwise
         */
        void onCueToggled(int cueIndex, boolean tapIn);

        /**
         * This method must be called when a button cue is cleared.
         * @param cueIndex cue index cleared
         */
        void onCueCleared(int cueIndex);
    }

}
