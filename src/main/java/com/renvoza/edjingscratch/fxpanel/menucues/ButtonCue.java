/*
 * Draws a rounded, stroked hot-cue button and turns touches into set, press, release and clear
 * events for a listener. When empty it shows a label with a circle icon beside it; once set, it
 * shows a cue icon with the circle moved to its right. Styled attributes are read once in
 * readAttributes, which builds the paints, drawables and animators; onMeasure then lays out the
 * geometry and calls setUpCue to snap to the current selected state. The touch handlers flip the
 * selected, pressed and clearMode flags and pick one of four color schemes. On set or clear they
 * also run an animator set that drives the public setFadeText, setCueTranslationX and setFadeCue
 * setters by name.
 */
package com.renvoza.edjingscratch.fxpanel.menucues;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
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
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.belberio.apps.renvoza.scratch.R;

@SuppressWarnings("unused")
public class ButtonCue extends View {
    /**
     * Fallback colors, used only when the matching styled attribute is absent.
     */
    private static final int colorOrange = Color.parseColor("#fd9c55");
    private static final int colorDarkBackground = Color.parseColor("#191a1e");
    private static final int colorGray = Color.parseColor("#777777");
    private static final int colorWhite = Color.parseColor("#FFFFFF");
    private static final int colorSlate = Color.parseColor("#55565B");

    /*--------------------------------------------------*
     * Attributes
     *--------------------------------------------------*/
    private String text;
    /**
     * Filled once from attributes; the color fields feed the four apply*Colors methods, which copy
     * them into the shared paints and drawable filters.
     */
    private int cueId, textSize, strokeWidth, cornerRadius, textOffsetX, textColor, disabledTextColor, fillColor, strokeColor, iconColor, disabledIconColor, selectedColor, selectedFillColor, pressedFilterColor;
    /**
     * 0 makes a held cue use selectedFillColor; any other value makes it use selectedColor.
     */
    private int colorMode;
    private Drawable circleImage, cueImage;

    /*--------------------------------------------------*
     * Shape
     *--------------------------------------------------*/
    private Paint strokePaint, fillPaint, textPaint;
    private RectF fillRect, strokeRect;

    /*--------------------------------------------------*
     * Text state and painting
     *--------------------------------------------------*/
    private Rect textBounds;
    /**
     * True while a touch that began on this view is still inside fillRect; handleUp acts only when
     * it is still true.
     */
    private boolean pressed;
    /**
     * Whether a cue is stored on this button; handleDown sets it, and handleUp in clear mode or
     * setUpCue can clear it.
     */
    private boolean selected;
    /**
     * Chooses in onDraw between the cue icon and the text label; the animator setters switch it
     * partway through an animation.
     */
    private boolean cueShown;
    /**
     * Set by animateOut so that the first setCueTranslationX frame of the hide sequence resets the
     * cue bounds and switches back to the label; that frame then clears it.
     */
    private boolean animatingOut;
    private int centerX, centerY;
    /**
     * In clear mode a tap on a set cue clears it, and a touch on an empty cue does nothing.
     */
    private boolean clearMode;

    /*--------------------------------------------------*
     * Animations
     *--------------------------------------------------*/
    private AnimatorSet showAnimatorSet, hideAnimatorSet;
    /**
     * The three animators are shared by both sets, so animateIn and animateOut rewrite their value
     * ranges before each start.
     */
    private ObjectAnimator translationAnimator, fadeCueAnimator, fadeTextAnimator;
    /**
     * Left edge of the circle at translation 0; at translation 1 it is the right edge of cueImage.
     */
    private float startX;

    /*--------------------------------------------------*
     * Listener
     *--------------------------------------------------*/
    private ButtonCueListener listener;

    public ButtonCue(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public ButtonCue(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ButtonCue(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * The four-argument View constructor exists only on API 21 and later.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ButtonCue(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    /**
     * Every constructor funnels here, and the steps are ordered on purpose. Validation runs before
     * the drawables are loaded, so a missing resource id is reported by attribute name. initState
     * runs before textBounds and fillPaint are used. textSize is read before createAnimators uses
     * it as the fade range.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        int imageCueRef;
        int imageCircleRef;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HotCueButton);
        try {
            // The attribute indexes are positions in R.styleable.HotCueButton, so reordering that array
            // silently swaps which color or size each field gets.
            cueTint = a.getColor(7, 0xffffffff);
            pressedFilterColor = a.getColor(6, 0xff000000);
            iconColor = a.getColor(4, 0xffff0000);
            disabledIconColor = a.getColor(5, 0xff888888);
            selectedFillColor = a.getColor(8, colorOrange);
            selectedColor = a.getColor(9, 0xffffffff);
            fillColor = a.getColor(0, colorDarkBackground);
            disabledTextColor = a.getColor(10, colorSlate);
            textColor = a.getColor(11, colorWhite);
            strokeColor = a.getColor(1, colorGray);

            cueId = a.getInt(18, 0);

            text = a.getString(12);
            textOffsetX = a.getDimensionPixelOffset(16, 20);
            textSize = a.getDimensionPixelOffset(3, 11);
            strokeWidth = a.getDimensionPixelOffset(2, 30);
            cornerRadius = a.getDimensionPixelOffset(15, 20);
            imageCueRef = a.getResourceId(13, 0);
            imageCircleRef = a.getResourceId(14, 0);
            validateAttributes(imageCueRef, imageCircleRef, text);
        } finally {
            a.recycle();
        }

        colorMode = 0;

        initState();

        // newDrawable().mutate() gives this view its own drawable state, so the color filters set
        // later do not tint other users of the same resource.
        cueImage = ContextCompat.getDrawable(context, imageCueRef).getConstantState().newDrawable().mutate();
        circleImage = ContextCompat.getDrawable(context, imageCircleRef).getConstantState().newDrawable().mutate();
        circleImage.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);

        strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        createAnimators();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // textBounds is measured once here at the full textSize. It is reused for vertical
        // centering in onDraw and for placing the circle left of the label.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + getResources().getString(R.string.renvoza_default_font));
        textPaint.setTypeface(font);

        fillPaint.setColor(fillColor);
    }

    /**
     * Allocates the objects that readAttributes writes into and clears the interaction flags; it
     * must run before textBounds or fillPaint is touched.
     */
    private void initState() {
        selected = false;
        clearMode = false;
        pressed = false;
        textBounds = new Rect();
        fillRect = new RectF();
        strokeRect = new RectF();
        fillPaint = new Paint();
    }

    /**
     * A resource id of 0 means the attribute was not set; any missing piece throws
     * IllegalStateException.
     */
    private void validateAttributes(int imageCueRef, int imageCircleRef, String text) {
        if (text == null) {
            throw new IllegalStateException("Attribute TextSetCue must be define in xml");
        }

        if (imageCueRef == 0) {
            throw new IllegalStateException("Attribute ImageCue must be define in xml");
        }

        if (imageCircleRef == 0) {
            throw new IllegalStateException("Attribute ImageCircle must be define in xml");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width, height;
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        centerX = width / 2;
        centerY = height / 2;

        fillRect.set(0, 0, width, height);

        // A stroke is centered on its path, so insetting by half the width keeps it inside the
        // view. For example, width 30 on a 200x100 view gives strokeRect 15,15 to 185,85.
        int strokeHalf = strokeWidth / 2;
        strokeRect.set(strokeHalf, strokeHalf, width - strokeHalf, height - strokeHalf);

        // Each measure pass resets the cue to full scale and snaps the circle and colors to the
        // current selected state, overriding any position an animation had set at that moment.
        setCueBounds(1.0f);
        setUpCue(selected);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, fillPaint);
        canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, strokePaint);

        // The circle is drawn in both states; only the cue icon or the label differs.
        if (cueShown) {
            circleImage.draw(canvas);
            cueImage.draw(canvas);
        } else {
            circleImage.draw(canvas);
            // The label is centered on centerX plus textOffsetX; adding half the measured height
            // lowers the baseline so the glyphs sit roughly on centerY.
            canvas.drawText(text, centerX + textOffsetX, centerY + textBounds.height() / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN and MOVE fall through to invalidate and return pressed as the consumed flag; UP
        // returns true straight after handleUp, which redraws by itself.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleDown();
                break;
            case MotionEvent.ACTION_UP:
                handleUp();
                return true;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled hold on a set cue is reported as a release, as in handleUp, but
                // nothing is cleared.
                if (pressed && selected && !clearMode) {
                    applyPressedColors();
                    if (listener != null) listener.onCuePressed(cueId, false);
                }
                pressed = false;
                break;
        }
        invalidate();

        return pressed;
    }

    /**
     * A first touch on an empty button outside clear mode sets the cue: it notifies onCueSet,
     * marks it selected and animates the icon in. On a set cue it highlights and reports the start
     * of a press. In clear mode it only records the press and leaves clearing to handleUp.
     */
    private void handleDown() {
        pressed = true;

        if (!selected && !clearMode) {
            if (listener != null) listener.onCueSet(cueId);
            selected = true;
            applySelectedColors();
            animateIn();
        } else {
            if (!clearMode) {
                applySelectedColors();
                if (listener != null) listener.onCuePressed(cueId, true);
            }
        }
    }

    /**
     * Leaving fillRect restores the unhighlighted colors and, for a set cue outside clear mode,
     * reports a release; this repeats on every move outside. In clear mode, leaving greys an empty
     * cue, and coming back inside rehighlights only a set one.
     */
    private void handleMove(MotionEvent event) {
        pressed = fillRect.contains(event.getX(), event.getY());

        if (!pressed) {
            applyPressedColors();
            if (!clearMode) {
                if (selected) {
                    if (listener != null) listener.onCuePressed(cueId, false);
                }
            } else {
                if (!selected) applyDisabledColors();
            }
        } else {
            if (clearMode && selected) applySelectedColors();
        }
    }

    /**
     * Acts only if the finger lifts inside the view. Because handleDown already marked a newly set
     * cue as selected, the tap that set it also ends here with onCuePressed(cueId, false). In
     * clear mode a set cue is greyed, unselected, reported through onCueCleared and animated back
     * to the label.
     */
    private void handleUp() {
        if (pressed) {
            if (selected) {
                applyPressedColors();
                if (clearMode) {
                    applyDisabledColors();
                    selected = false;
                    if (listener != null) listener.onCueCleared(cueId);
                    animateOut();
                } else {
                    if (listener != null) listener.onCuePressed(cueId, false);
                }
            } else {
                if (!clearMode) {
                    applyPressedColors();
                }
            }
        }
        pressed = false;
        invalidate();
    }

    /**
     * The property names resolve by reflection to setCueTranslationX, setFadeCue and setFadeText,
     * so renaming those setters breaks the animations. Each step lasts 100 ms. Show shrinks the
     * text, slides the circle, then grows the cue icon; hide plays the text, then the cue icon,
     * then the slide.
     */
    private void createAnimators() {
        translationAnimator = ObjectAnimator.ofFloat(this, "cueTranslationX", 0, 1);
        translationAnimator.setDuration(100);
        translationAnimator.setInterpolator(new LinearInterpolator());

        fadeCueAnimator = ObjectAnimator.ofFloat(this, "fadeCue", 0, 1);
        fadeCueAnimator.setDuration(100);
        fadeCueAnimator.setInterpolator(new LinearInterpolator());

        fadeTextAnimator = ObjectAnimator.ofFloat(this, "fadeText", textSize, 0);
        fadeTextAnimator.setDuration(100);
        fadeTextAnimator.setInterpolator(new LinearInterpolator());

        showAnimatorSet = new AnimatorSet();
        showAnimatorSet.playSequentially(fadeTextAnimator, translationAnimator, fadeCueAnimator);

        hideAnimatorSet = new AnimatorSet();
        hideAnimatorSet.playSequentially(fadeTextAnimator, fadeCueAnimator, translationAnimator);
    }

    private void animateIn() {
        animatingOut = false;
        // Slides from wherever the circle is now, which is normally the spot chosen by
        // positionCueLeft.
        startX = circleImage.getBounds().left;
        fadeCueAnimator.setFloatValues(0, 1);
        fadeTextAnimator.setFloatValues(textSize, 0);
        translationAnimator.setFloatValues(0, 1);
        showAnimatorSet.start();
    }

    public void animateOut() {
        animatingOut = true;
        // Recomputes positionCueLeft's left edge so the slide ends beside the label. For example,
        // centerX 100, text width 40 and circle width 20 give startX 60.
        startX = centerX - textBounds.width() / 2 - circleImage.getIntrinsicWidth();
        fadeCueAnimator.setFloatValues(1, 0);
        fadeTextAnimator.setFloatValues(0, textSize);
        translationAnimator.setFloatValues(1, 0);
        hideAnimatorSet.start();
    }

    /**
     * Centers cueImage on centerX, shifted left by half the circle width, and scales its intrinsic
     * size. For example, centerX 100, a 40x40 icon, circle width 20 and scale 0.5 give horizontal
     * bounds 80 to 100.
     */
    private void setCueBounds(float scale) {
        int widthHalfCueImage = cueImage.getIntrinsicWidth() / 2;
        int heightHalfCueImage = cueImage.getIntrinsicHeight() / 2;
        cueImage.setBounds((int) (centerX - widthHalfCueImage * scale - circleImage.getIntrinsicWidth() / 2), (int) (centerY - heightHalfCueImage * scale),
                (int) (widthHalfCueImage * scale + centerX - circleImage.getIntrinsicWidth() / 2), (int) (heightHalfCueImage * scale + centerY));
    }

    /**
     * Animated label size: it runs from textSize down to 0 when a cue is set and back up when one
     * is cleared.
     */
    public void setFadeText(float textSize) {
        textPaint.setTextSize(textSize);
        invalidate();
    }

    public void setFadeCue(float scale) {
        // Any cue-scale frame forces cueShown. The icon is therefore visible from the first frame
        // of the show step and stays drawn while it scales down on hide.
        cueShown = true;
        setCueBounds(scale);
        invalidate();
    }

    /**
     * Computes left = (cueRight - startX) * t + startX; for example, startX 60, cueRight 110 and t
     * 0.5 give 85. On hide, the first frame restores the full-scale cue bounds, because the fade
     * step left the icon shrunk and its right edge is the slide's end point.
     */
    public void setCueTranslationX(float translationX) {
        if (animatingOut) {
            setCueBounds(1);
            cueShown = false;
            animatingOut = false;
        }

        int heightHalfCircleImage = circleImage.getIntrinsicHeight() / 2;
        int left = (int) ((cueImage.getBounds().right - startX) * translationX + startX);
        circleImage.setBounds(left, centerY - heightHalfCircleImage, left + circleImage.getIntrinsicWidth(), heightHalfCircleImage + centerY);
        invalidate();
    }

    /**
     * Highlight scheme for a held cue: both icons are tinted with pressedFilterColor, and fill and
     * stroke take the selected color chosen by colorMode.
     */
    private void applySelectedColors() {
        circleImage.setColorFilter(pressedFilterColor, PorterDuff.Mode.SRC_ATOP);
        cueImage.setColorFilter(pressedFilterColor, PorterDuff.Mode.SRC_ATOP);
        int applyColor = (colorMode == 0) ? selectedFillColor : selectedColor;

        fillPaint.setColor(applyColor);
        strokePaint.setColor(applyColor);
    }

    /**
     * Idle scheme for an empty cue; it restores the label color but leaves cueImage's filter
     * unchanged.
     */
    private void applyDefaultColors() {
        circleImage.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        fillPaint.setColor(fillColor);
        textPaint.setColor(textColor);
        strokePaint.setColor(strokeColor);
    }

    /**
     * Scheme for a set cue at rest: default fill and stroke, the circle in iconColor and the cue
     * icon tinted with cueTint.
     */
    private void applyPressedColors() {
        circleImage.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        cueImage.setColorFilter(cueTint, PorterDuff.Mode.SRC_ATOP);
        fillPaint.setColor(fillColor);
        strokePaint.setColor(strokeColor);
    }

    /**
     * Greyed scheme used in clear mode for empty cues; the stroke takes disabledIconColor so the
     * outline matches the icon.
     */
    private void applyDisabledColors() {
        circleImage.setColorFilter(disabledIconColor, PorterDuff.Mode.SRC_ATOP);
        textPaint.setColor(disabledTextColor);
        fillPaint.setColor(fillColor);
        strokePaint.setColor(disabledIconColor);
    }

    private void positionCueRight() {
        int heightHalfCircleImage = circleImage.getIntrinsicHeight() / 2;
        // Puts the circle just right of cueImage, vertically centered.
        circleImage.setBounds(cueImage.getBounds().right, centerY - heightHalfCircleImage, cueImage.getBounds().right + circleImage.getIntrinsicWidth(), heightHalfCircleImage + centerY);
    }

    private void positionCueLeft() {
        // Puts the circle's right edge at the left edge of a label centered on centerX. For
        // example, centerX 100, text width 40 and circle width 20 give bounds 60 to 80.
        int left = centerX - textBounds.width() / 2;
        int heightHalfCircleImage = circleImage.getIntrinsicHeight() / 2;
        circleImage.setBounds(left - circleImage.getIntrinsicWidth(), centerY - heightHalfCircleImage, left, heightHalfCircleImage + centerY);
    }

    /**
     * Entering clear mode greys only empty buttons and leaves set ones as they are; leaving it
     * resets every button to the idle scheme.
     */
    public void setIsClearMode(boolean clearMode) {
        this.clearMode = clearMode;
        if (this.clearMode && !selected) {
            applyDisabledColors();
        } else if (!this.clearMode) {
            applyDefaultColors();
        }

        invalidate();
    }

    /**
     * Snaps to a state with no animation. A set cue shows the icon with the circle on its right
     * and a zero-size label; an empty one shows the full label with the circle on its left.
     */
    public void setUpCue(boolean selected) {
        this.selected = selected;
        this.cueShown = selected;
        if (this.selected) {
            positionCueRight();
            applyPressedColors();
            textPaint.setTextSize(0);
        } else {
            positionCueLeft();
            applyDefaultColors();
            textPaint.setTextSize(textSize);
        }
        invalidate();
    }

    public void setButtonCueListener(ButtonCueListener buttonCueListener) {
        listener = buttonCueListener;
    }

    /**
     * Affects only the color that applySelectedColors picks on the next press. The schemes applied
     * here ignore colorMode, and this method does not call invalidate.
     */
    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
        if (selected) {
            applyPressedColors();
        } else {
            applyDefaultColors();
        }
    }

    /**
     * Filter for the cue icon when it is not held, read from attribute index 7 with white as the
     * default; it is written first in readAttributes despite being declared here.
     */
    private int cueTint;
}
