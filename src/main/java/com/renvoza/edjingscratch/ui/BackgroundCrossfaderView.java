/*
 * Draws a background whose right edge follows a curve supplied by MasterCroppedLinearLayout, as a
 * filled shape plus a stroked outline. The constructor reads colours and stroke width from XML and
 * builds both paints from them. onMeasure rebuilds both paths from the measured size and padding,
 * and onDraw only paints the stored paths, so the shape changes only after a measure pass. The
 * fill uses a rectangle moved in by the full stroke width and the outline one moved by half of it.
 */
package com.renvoza.edjingscratch.ui;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import app.util2.DisplayUtils;

public class BackgroundCrossfaderView extends View {

    /**
     * Padding-adjusted drawing area, recomputed on every measure.
     */
    private Rect contentRect;

    /**
     * firstRect frames the filled shape; secondRect frames the stroked outline.
     */
    private Rect firstRect;
    private Rect secondRect;
    /**
     * Reused scratch rectangle that receives the clip path bounds during measure.
     */
    private RectF tempRect;

    private Path fillPath;
    private Path strokePath;
    private Paint fillPaint;
    private Paint strokePaint;

    private int fillColor;
    private int strokeColor;
    /**
     * Starts at 1 so readAttributes can convert it as a dp default; after that it holds pixels.
     */
    private int strokeWidth;

    public BackgroundCrossfaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentRect = new Rect();
        firstRect = new Rect();
        secondRect = new Rect();
        tempRect = new RectF();
        fillPath = new Path();
        strokePath = new Path();
        strokeWidth = 1;

        initPaints(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        Resources resources =  getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.BackgroundCrossfaderView, 0, 0);

        try {
            // When the attribute is absent, the width falls back to 1 dp converted through
            // DisplayUtils.dpToPx.
            strokeWidth = a.getDimensionPixelSize(2, DisplayUtils.dpToPx(dm, strokeWidth));
            strokeColor = a.getColor(1, Color.WHITE);
            fillColor = a.getColor(0, Color.DKGRAY);

        } finally {
            // The finally block makes recycle run even if a lookup throws.
            a.recycle();
        }
    }

    private void initPaints(Context context, AttributeSet attrs) {
        // Attributes are read before the paints are built, because each paint copies the colour
        // and width when it is created.
        readAttributes(context, attrs);
        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(fillPath, fillPaint);
        canvas.drawPath(strokePath, strokePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        contentRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);

        // Example with strokeWidth 3: the fill rectangle moves down 3 and in from the right by 3.
        // The outline rectangle moves by 1, which is 1.5 truncated to int. Both bottoms extend 1
        // past the content.
        int firstBottomOffset = strokeWidth;
        int secondBottomOffset = (int) (strokeWidth / 2F);

        firstRect.set(
                contentRect.left,
                contentRect.top + firstBottomOffset,
                contentRect.right - strokeWidth,
                contentRect.bottom + secondBottomOffset
        );

        secondRect.set(
                contentRect.left,
                contentRect.top + secondBottomOffset,
                contentRect.right - secondBottomOffset,
                contentRect.bottom + secondBottomOffset
        );

        // Rectangle edges are shifted by this offset before they are passed to the layout's curve
        // helpers.
        int top = MasterCroppedLinearLayout.getTopOffset(this);
        float offsetX;
        PointF curvePoint;
        Path clipPath;

        fillPath.reset();
        clipPath = MasterCroppedLinearLayout.getClipPath(this, firstRect.bottom + top, firstRect.top + top);
        curvePoint = MasterCroppedLinearLayout.getCurvePoint(this, firstRect.bottom + top);
        // Horizontal shift that puts the curve's point at the bottom edge on the rectangle's right
        // side.
        offsetX = firstRect.right - curvePoint.x;
        clipPath.computeBounds(tempRect, true);
        // The clip path is shifted up so its top lands at half the stroke width. The division is
        // on ints, so a width of 3 gives 1. The shape is then closed along the left edge.
        fillPath.addPath(clipPath, offsetX, -tempRect.top + strokeWidth / 2);
        fillPath.lineTo(firstRect.left, firstRect.top);
        fillPath.lineTo(firstRect.left, firstRect.bottom);
        fillPath.close();


        strokePath.reset();
        clipPath = MasterCroppedLinearLayout.getClipPath(this, secondRect.bottom + top, secondRect.top + top);
        curvePoint = MasterCroppedLinearLayout.getCurvePoint(this, secondRect.bottom + top);
        offsetX = secondRect.right - curvePoint.x;
        clipPath.computeBounds(tempRect, true);
        // Unlike the fill, the outline is not closed. It gets only one extra segment, to the
        // top-left corner.
        strokePath.addPath(clipPath, offsetX, -tempRect.top + strokeWidth / 2);
        strokePath.lineTo(secondRect.left, secondRect.top);
    }

}
