/*
 * Draws a crossfader indicator over a curve image that follows the turntable's crossfader mode. At
 * construction it reads styling attributes, builds the text and line paints, and takes the first
 * turntable controller from SSInterface.getInstance() to seed the current value and mode. While
 * attached to a window it observes that turntable: mode changes swap the curve drawable, and value
 * changes recolor the line and trigger a redraw. onMeasure caches the sizes that onDraw and
 * drawIndicator use to place the A and B labels and the vertical line.
 */
package com.renvoza.edjingscratch.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;
import com.belberio.android.sdk.soundsystem.library.event.SSCrossFaderObserver;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemCrossfaderMode;
import com.belberio.apps.renvoza.scratch.R;

public class IndicatorCrossfader extends ImageView implements SSCrossFaderObserver {

    private Paint linePaint;
    private Paint textPaint;

    private SSTurntableInterface turntable;

    private int startColor;
    private int endColor;

    /**
     * Latest crossfader position. The observer callback writes it, and onDraw reads it on the UI
     * thread; a value of 0 lands at the left padding and 1 at the right padding.
     */
    private float crossfaderValue;

    /**
     * Line thickness in pixels. It is also the inset at the top and bottom of the line, so the
     * rounded caps stay inside the view.
     */
    private int strokeWidth;
    private int viewWidth;
    private int viewHeight;
    /**
     * Content width between the left and right padding, set in onMeasure. It is 0 before the first
     * measure, which pins the line at the left padding.
     */
    private int drawableWidth;

    /**
     * Width of the B label, used to align it flush with the view's right edge.
     */
    private float textWidth;

    private static final int DEFAULT_START_COLOR = Color.parseColor("#FD9C55");
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#858489");

    public IndicatorCrossfader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void drawIndicator(Canvas canvas) {
        // Example: value 0.5, drawableWidth 200 and left padding 16 give x = 116. The int cast
        // snaps the position to whole pixels.
        float left = (int) (crossfaderValue * drawableWidth) + getPaddingLeft();
        float right = left;
        float top = strokeWidth;
        float bottom = viewHeight - strokeWidth;

        canvas.drawLine(left, top, right, bottom, linePaint);
    }

    /**
     * Reads the attributes by index with fallbacks (12 px stroke, 4 px text, white end color),
     * then builds the paints and seeds state from the turntable. It must finish before attach,
     * because onAttachedToWindow uses turntable.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IndicatorCrossfader , 0, 0);
        int textSize;
        int textColor;
        try {
            startColor = a.getColor(0, DEFAULT_START_COLOR);
            endColor = a.getColor(1, Color.WHITE);
            textColor = a.getColor(2, DEFAULT_TEXT_COLOR);
            strokeWidth = a.getDimensionPixelOffset(5, 12);
            textSize = a.getDimensionPixelOffset(4, 4);
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws.
            a.recycle();
        }

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        Typeface typeFaceFont = Typeface.createFromAsset(
                getContext().getAssets(),
                "fonts/" + getResources().getString(R.string.renvoza_default_font));
        textPaint.setTypeface(typeFaceFont);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(startColor);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        textWidth = textPaint.measureText("B");

        // Only the controller at index 0 is used, so SSInterface must already hold one there when
        // this view is inflated.
        SSTurntableInterface currentTurntable = (SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0);
        crossfaderValue = currentTurntable.getCrossFader();
        turntable = currentTurntable ;

        // Picks the initial curve image from the current mode. The line keeps startColor until the
        // first value change, because blending only happens in setCrossfaderValue.
        updateCurveImage(turntable.getCrossFaderMode().getValue());
    }

    private void updateCurveImage(final int mode) {
        // Posting defers setImageResource to the view's UI message queue, so mode callbacks can
        // arrive on any thread. A mode that matches none of the eight cases leaves the current
        // image in place.
        post(new Runnable() {
            @Override
            public void run() {

                if (mode == SoundSystemCrossfaderMode.SOUND_SYSTEM_CROSSFADER_MODE_SCRATCH_CUT.getValue()) {

                    setImageResource(R.drawable.curve_scratch_cut);

                } else if (mode == SoundSystemCrossfaderMode.SOUND_SYSTEM_CROSSFADER_MODE_INTERMEDIATE.getValue()) {

                    setImageResource(R.drawable.curve_intermediate);

                } else if (mode == SoundSystemCrossfaderMode.SOUND_SYSTEM_CROSSFADER_MODE_DIPPED.getValue()) {

                    setImageResource(R.drawable.curve_dipped);

                } else if (mode == SoundSystemCrossfaderMode.SOUND_SYSTEM_CROSSFADER_MODE_FAST_CUT.getValue()) {

                    setImageResource(R.drawable.curve_fast_cut);

                } else if (mode == SoundSystemCrossfaderMode.SOUND_SYSTEM_CROSSFADER_MODE_STANDARD.getValue()) {

                    setImageResource(R.drawable.curve_standard);

                } else if (mode == SoundSystemCrossfaderMode.SOUND_SYSTEM_CROSSFADER_MODE_SLOW_FADE.getValue()) {

                    setImageResource(R.drawable.curve_slow_fade);

                } else if (mode == SoundSystemCrossfaderMode.SOUND_SYSTEM_CROSSFADER_MODE_CONSTANT_POWER.getValue()) {

                    setImageResource(R.drawable.curve_constant_power);

                } else if (mode == SoundSystemCrossfaderMode.SOUND_SYSTEM_CROSSFADER_MODE_SLOW_CUT.getValue()) {

                    setImageResource(R.drawable.curve_slow_cut);

                }
            }
        });
    }

    private void setIndicatorColor(int color) {
        linePaint.setColor(color);
        invalidate();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for crossfader events only while attached, and onDetachedFromWindow removes
        // the registration, so attach and detach must stay paired.
        turntable.addCrossFaderObserver(this);

    }

    @Override
    public void onCrossFaderModeChanged(int mode, SSTurntableInterface soundSystemTurnTable) {
        updateCurveImage(mode);
    }

    @Override
    public void onCrossFaderValueDidChanged(float value, SSTurntableInterface soundSystemTurnTable) {
        // Stores the value first and then posts the UI work. The runnable reads the field when it
        // runs, so a burst of events always renders the newest value.
        crossfaderValue = value;

        post(new Runnable() {
            @Override
            public void run() {
                setCrossfaderValue(crossfaderValue);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        turntable.removeCrossFaderObserver(this);

        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both labels sit on the bottom edge with their baseline at viewHeight. A is flush left,
        // and B ends at the right edge because it starts textWidth before it.
        canvas.drawText("A", 0, viewHeight, textPaint);
        canvas.drawText("B", viewWidth - textWidth, viewHeight, textPaint);

        drawIndicator(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // Padding is removed so the 0 to 1 range spans only the content area.
        drawableWidth = viewWidth - getPaddingLeft() - getPaddingRight();
    }

    public void setCrossfaderValue(float currentValue) {
        // Only the color is set here. The position is read again from crossfaderValue in onDraw,
        // which the invalidate inside setIndicatorColor schedules.
        final int colorTransition = blendColor(currentValue, startColor, endColor);
        setIndicatorColor(colorTransition);
    }

    /**
     * Interpolates each ARGB channel separately. Example: mix 0.5 from 0xFFFD9C55 to white gives
     * red 253+1=254, green 156+49=205, blue 85+85=170 and alpha 255, which is 0xFFFECDAA. Keep mix
     * within 0 to 1, or a channel leaves 0 to 255 and spills into its neighbour's bits.
     */
    public int blendColor(float mix, int start, int end) {
        // The & 0xff after each shift strips sign extension. This matters for alpha, since colors
        // with alpha above 127 are negative ints.
        int startA = (start >> 24) & 0xff;
        int startR = (start >> 16) & 0xff;
        int startG = (start >> 8) & 0xff;
        int startB = start & 0xff;

        int endA = (end >> 24) & 0xff;
        int endR = (end >> 16) & 0xff;
        int endG = (end >> 8) & 0xff;
        int endB = end & 0xff;

        return  (startA + (int)(mix * (endA - startA))) << 24 |
                (startR + (int)(mix * (endR - startR))) << 16 |
                (startG + (int)(mix * (endG - startG))) << 8 |
                (startB + (int)(mix * (endB - startB)));
    }

}
