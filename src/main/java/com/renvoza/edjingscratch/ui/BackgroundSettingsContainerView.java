/*
 * Draws a settings-panel background whose right edge follows a curve supplied by
 * MasterCroppedLinearLayout, as a filled shape and a stroked outline. The constructor reads
 * colours and stroke width from XML into two paints. onMeasure rebuilds both paths from the
 * measured size and padding, and onDraw only paints them, so the shape updates only through a
 * measure pass. Here the rectangles keep the content's top and are trimmed at the right and bottom
 * instead.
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

public class BackgroundSettingsContainerView extends View {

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
     * Reused scratch rectangle that receives the clip path bounds.
     */
    private RectF tempRect;

    private Path fillPath;
    private Path strokePath;
    private Paint fillPaint;
    private Paint strokePaint;

    private int fillColor;
    private int strokeColor;
    /**
     * Begins at 1 so readAttributes can convert it as a dp default; afterwards it holds pixels.
     */
    private int strokeWidth;

    public BackgroundSettingsContainerView(Context context, AttributeSet attrs) {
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
            // A missing attribute yields 1 dp converted through DisplayUtils.dpToPx.
            strokeWidth = a.getDimensionPixelSize(2, DisplayUtils.dpToPx(dm, strokeWidth));
            strokeColor = a.getColor(1, Color.WHITE);
            fillColor = a.getColor(0, Color.DKGRAY);

        } finally {
            // The finally block makes recycle run even if a lookup fails.
            a.recycle();
        }
    }

    private void initPaints(Context context, AttributeSet attrs) {
        // Must run first, because the paints copy colour and width at construction.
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

        // Example with strokeWidth 3: the fill rectangle loses 3 pixels at the right and bottom.
        // The outline rectangle loses 1, which is 1.5 truncated to int.
        int secondBottomOffset = (int) (strokeWidth / 2F);

        firstRect.set(contentRect.left, contentRect.top, contentRect.right - strokeWidth, contentRect.bottom - strokeWidth);
        secondRect.set(contentRect.left, contentRect.top, contentRect.right - secondBottomOffset, contentRect.bottom - secondBottomOffset);

        // Rectangle edges are shifted by this offset before they reach the layout's curve helpers.
        int top = MasterCroppedLinearLayout.getTopOffset(this);
        float offsetX;
        PointF curvePoint;
        Path clipPath;

        fillPath.reset();
        // Here the curve is anchored at the top edge, with top passed before bottom.
        clipPath = MasterCroppedLinearLayout.getClipPath(this, firstRect.top + top, firstRect.bottom + top);
        curvePoint = MasterCroppedLinearLayout.getCurvePoint(this, firstRect.top + top);
        // Horizontal shift that puts the curve's top point on the rectangle's right side.
        offsetX = firstRect.right - curvePoint.x;
        clipPath.computeBounds(tempRect, true);
        // The clip path is added with no vertical shift, so it keeps the vertical position the
        // layout gave it.
        fillPath.addPath(clipPath, offsetX, 0);
        // The shape closes through the bottom-left and top-left corners.
        fillPath.lineTo(firstRect.left, firstRect.bottom);
        fillPath.lineTo(firstRect.left, firstRect.top);
        fillPath.close();

        strokePath.reset();
        clipPath = MasterCroppedLinearLayout.getClipPath(this, secondRect.top + top, secondRect.bottom + top);
        curvePoint = MasterCroppedLinearLayout.getCurvePoint(this, secondRect.top + top);
        offsetX = secondRect.right - curvePoint.x;
        clipPath.computeBounds(tempRect, true);
        // The outline uses the same curve but stays open. It adds only a segment to the
        // bottom-left corner.
        strokePath.addPath(clipPath, offsetX, 0);
        strokePath.lineTo(secondRect.left, secondRect.bottom);
    }
}
