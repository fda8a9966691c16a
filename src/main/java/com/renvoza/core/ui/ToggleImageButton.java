/*
 * A toggle button that shows either one bitmap per checked state or colored text, depending on the
 * isTextState attribute. In image mode, onDraw paints imageOn or imageOff into the padding-inset
 * bounds that onMeasure computes. It tints them through color filters for the checked, unchecked,
 * pressed and disabled states, and can fade the unchecked image. In text mode it only switches the
 * text color. Colors are read in readAttributes, turned into filters in applyFont, and rebuilt by
 * the setters, which invalidate so the change is drawn; a color of 0 means no filter for that
 * state.
 */
package com.renvoza.core.ui;


import com.renvoza.core.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;


public class ToggleImageButton extends FontToggleButton {

    private Paint paint;

    /**
     * Each filter multiplies the bitmap's channels by its color; a null filter draws the bitmap
     * untinted.
     */
    private LightingColorFilter filterOn, filterOff, filterPressed, filterDisabled;

    /**
     * Alpha for the unchecked image, as a fraction from 0 to 1; -1 means unset, and then onDraw
     * leaves the paint alpha alone.
     */
    private float alphaOff = -1;

    /**
     * Padding-inset drawing area, set in onMeasure and used by onDraw.
     */
    private Rect bounds;

    private boolean textState = false;

    private BitmapDrawable imageOn;

    private BitmapDrawable imageOff;

    /**
     * True scales the bitmap to fill bounds; false draws it at its own size, centered.
     */
    private boolean imageClipToPadding = true;

    private int colorOn = 0;

    private int colorOff = 0;

    private int pressedColor = 0;

    private int disabledColor = Color.GRAY;

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The superclass constructor already dispatches to the override below. This class's field
        // initializers run only after that constructor returns and reset textState, alphaOff and
        // the colors, so this second call reads the attributes again into the initialized fields.
        applyFont(context, attrs);
    }

    @Override
    protected void applyFont(Context context, AttributeSet attrs) {
        super.applyFont(context, attrs);
        readAttributes(context, attrs);

        // Image mode requires both drawables and clears all text so that only the bitmap shows;
        // the on and off tints are built only for nonzero colors.
        if (!textState) {
            if (imageOn == null || imageOff == null)
                throw new IllegalStateException(" the imageOn and/or imageOff is null!");
            setText(null);
            setTextOn(null);
            setTextOff(null);
            if (colorOn != 0)
                filterOn = new LightingColorFilter(colorOn, 1);
            if (colorOff != 0)
                filterOff = new LightingColorFilter(colorOff, 1);
        } else {
            if (colorOn != 0) {
                this.setTextColor(colorOn);
            }
            if (colorOff != 0) {
                this.setTextColor(colorOff);
            }
        }

        // The disabled and pressed filters are built in both modes, but onDraw reads them only in
        // image mode.
        if (disabledColor != 0)
            filterDisabled = new LightingColorFilter(disabledColor, 1);
        if (pressedColor != 0)
            filterPressed = new LightingColorFilter(pressedColor, 1);
        bounds = new Rect();
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray myAttrs = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.ToggleImageButton, 0, 0);
        // Each attribute falls back to the current field value, so an absent attribute keeps the
        // initializer's default; for example, disabledColor stays gray.
        try {
            textState = myAttrs.getBoolean(R.styleable.ToggleImageButton_isTextState,
                    textState);
            imageClipToPadding = myAttrs.getBoolean(
                    R.styleable.ToggleImageButton_scaleImageClipToPadding,
                    imageClipToPadding);
            // The image attributes must reference bitmap drawables, because any other Drawable
            // type fails this cast with ClassCastException; an absent attribute gives null.
            imageOn = (BitmapDrawable) myAttrs
                    .getDrawable(R.styleable.ToggleImageButton_imageOn);
            imageOff = (BitmapDrawable) myAttrs
                    .getDrawable(R.styleable.ToggleImageButton_imageOff);
            alphaOff = myAttrs.getFloat(R.styleable.ToggleImageButton_alphaOff,
                    alphaOff);
            colorOn = myAttrs.getColor(
                    R.styleable.ToggleImageButton_colorFilterOn,
                    colorOn);
            colorOff = myAttrs.getColor(
                    R.styleable.ToggleImageButton_colorFilterOff,
                    colorOff);
            pressedColor = myAttrs.getColor(
                    R.styleable.ToggleImageButton_colorPressed,
                    pressedColor);
            disabledColor = myAttrs
                    .getColor(
                            R.styleable.ToggleImageButton_desabledColor,
                            disabledColor);
        } finally {
            myAttrs.recycle();
        }
    }

    public int getColorFilterOff() {
        return colorOff;
    }

    public int getColorFilterOn() {
        return colorOn;
    }

    public int getDisabledColor() {
        return disabledColor;
    }

    public BitmapDrawable getImageOff() {
        return imageOff;
    }

    public BitmapDrawable getImageOn() {
        return imageOn;
    }

    public int getPressedColor() {
        return pressedColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Enabled and checked draws imageOn, enabled and unchecked draws imageOff, and disabled
        // draws imageOff with the disabled tint. While the button is pressed, the pressed tint
        // replaces the on or off tint when one is set.
        if (!textState) {
            paint.setColorFilter(null);
            Bitmap image = null;
            if (isEnabled() && isChecked()) {
                if (isPressed() && filterPressed != null) {
                    paint.setColorFilter(filterPressed);
                } else if (filterOn != null) {
                    paint.setColorFilter(filterOn);
                }
                // With alphaOff set, the checked image is drawn opaque and the unchecked one at
                // alphaOff times 255, so 0.4 gives 102; the disabled branch leaves the alpha as
                // the last draw set it.
                if (alphaOff != -1) {
                    paint.setAlpha(255);
                }
                image = imageOn.getBitmap();
            } else if (isEnabled() && !isChecked()) {
                if (isPressed() && filterPressed != null) {
                    paint.setColorFilter(filterPressed);
                } else if (filterOff != null) {
                    paint.setColorFilter(filterOff);
                }
                if (alphaOff != -1) {
                    paint.setAlpha((int) (alphaOff * 255));
                }
                image = imageOff.getBitmap();
            } else {
                if (filterDisabled != null)
                    paint.setColorFilter(filterDisabled);
                image = imageOff.getBitmap();
            }

            // Unscaled drawing centers the bitmap on bounds, so a bounds center of 32 and an image
            // width of 40 put the left edge at 12; otherwise the whole bitmap is stretched into
            // bounds.
            if (!imageClipToPadding) {
                canvas.drawBitmap(image, bounds.centerX() - image.getWidth() / 2, bounds.centerY() - image.getHeight() / 2, paint);
            } else {
                canvas.drawBitmap(image, null, bounds, paint);
            }
        } else {
            // In text mode, the state only selects the text color, and disabledColor is used
            // whenever the matching state color is 0.
            if (isEnabled() && isChecked() && colorOn != 0)
                this.setTextColor(colorOn);
            else if (isEnabled() && !isChecked() && colorOff != 0)
                this.setTextColor(colorOff);
            else
                this.setTextColor(disabledColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Without both drawables (text mode), the measurement from the superclass is kept.
        if (imageOn == null || imageOff == null)
            return;

        // The size wanted is the larger of the two images plus padding, so toggling never resizes
        // the view.
        int sizeWidth = Math.max(imageOn.getIntrinsicWidth(), imageOff.getIntrinsicWidth()) + getPaddingRight() + getPaddingLeft();
        int sizeHeight = Math.max(imageOn.getIntrinsicHeight(), imageOff.getIntrinsicHeight()) + getPaddingTop() + getPaddingBottom();

        // An EXACTLY spec takes the parent's size, AT_MOST caps the wanted size, and UNSPECIFIED
        // keeps it. For example, images 48 and 40 wide with 8 px padding on each side want 64, so
        // AT_MOST 50 gives 50.
        int modalWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeW = MeasureSpec.getSize(widthMeasureSpec);
        int modalHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeH = MeasureSpec.getSize(heightMeasureSpec);

        int tempSizeW = sizeWidth;
        int tempSizeH = sizeHeight;

        if (modalWidth == MeasureSpec.EXACTLY)
            tempSizeW = sizeW;
        else if (modalWidth == MeasureSpec.AT_MOST)
            tempSizeW = Math.min(sizeWidth, sizeW);

        if (modalHeight == MeasureSpec.EXACTLY)
            tempSizeH = sizeH;
        else if (modalHeight == MeasureSpec.AT_MOST)
            tempSizeH = Math.min(tempSizeH, sizeH);

        setMeasuredDimension(tempSizeW, tempSizeH);

        // bounds follows the measured size with the padding removed, so a width of 64 with 8 px
        // padding spans 8 to 56.
        bounds.set(getPaddingLeft(), getPaddingTop(), tempSizeW - getPaddingRight(),
                tempSizeH - getPaddingBottom());
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // The drawing depends on the checked state, so a redraw is requested whenever it is set.
        invalidate();
    }

    public void setColorFilterOff(int colorOff) {
        this.colorOff = colorOff;
        // 0 removes the unchecked tint, matching how applyFont treats 0 as unset.
        if (colorOff == 0)
            filterOff = null;
        else
            filterOff = new LightingColorFilter(this.colorOff, 1);

        invalidate();
    }

    public void setColorFilterOffResource(int resource) {
        // Resolves a color resource id to its value and applies it through setColorFilterOff.
        setColorFilterOff(ContextCompat.getColor(getContext(), resource));
    }

    public void setColorFilterOn(int colorOn) {
        this.colorOn = colorOn;
        if (colorOn == 0)
            filterOn = null;
        else
            filterOn = new LightingColorFilter(this.colorOn, 1);
        invalidate();
    }

    public void setColorFilterOnResource(int resource) {
        setColorFilterOn(ContextCompat.getColor(this.getContext(), resource));
    }

    public void setDisabledColor(int disabledColor) {
        this.disabledColor = disabledColor;
        // In image mode, 0 removes the disabled tint; text mode uses disabledColor directly, so 0
        // there gives transparent text.
        if (disabledColor == 0)
            filterDisabled = null;
        else
            filterDisabled = new LightingColorFilter(this.disabledColor, 1);

        invalidate();
    }

    public void setDisabledColorResource(int resource) {
        setDisabledColor(ContextCompat.getColor(this.getContext(), resource));
    }

    public void setImageClipToPadding(boolean imageClipToPadding) {
        this.imageClipToPadding = imageClipToPadding;
    }

    public void setImageOff(BitmapDrawable imageOff) {
        // The new bitmap's intrinsic size counts only from the next measure pass; until then it is
        // drawn into the current bounds.
        this.imageOff = imageOff;
        invalidate();
    }

    public void setImageOn(BitmapDrawable imageOn) {
        this.imageOn = imageOn;
        invalidate();
    }

    public void setPressedColor(int pressedColor) {
        this.pressedColor = pressedColor;
        // 0 clears the pressed tint, so a pressed button then shows the on or off tint instead.
        if (pressedColor == 0)
            filterPressed = null;
        else
            filterPressed = new LightingColorFilter(this.pressedColor, 1);
        invalidate();
    }
}
