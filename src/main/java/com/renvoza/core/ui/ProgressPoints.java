/*
 * Draws three dots in a row that swell to one and a half times their base radius and back, first
 * the left dot, then the center, then the right, and then rest until the cycle restarts. An
 * ObjectAnimator built in readAttributes drives setCalculatingBpmProgress from 0 to 1 every 1500
 * ms, and each call stores the three radii and invalidates so onDraw paints them. The animator
 * runs only while the view is attached and shown, and the attach, detach and visibility callbacks
 * switch it on and off. onMeasure stores the center point that onDraw uses.
 */
package com.renvoza.core.ui;


import com.renvoza.core.R;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.util.DisplayUtils2;

/**
 * View drawing three points whose radii grow and shrink one after the other.
 */
public class ProgressPoints extends View {

    /**
     * Fallback dot color when colorPoints is not set in the layout.
     */
    private static final int defaultColor = Color.parseColor("#fd9c55");

    private Paint paint;

    private ObjectAnimator animator;

    /**
     * Extra spread factor read by onDraw; only setProgress writes it, so at 0 the dots keep their
     * plain positions and animated radii.
     */
    private float progress;

    private float leftRadius;

    private float centerRadius;

    private int centerX;

    private int centerY;

    private float rightRadius;

    /**
     * Base dot radius in pixels, 13dp unless set; circlePadding is the distance from the center
     * dot to each outer dot, 20dp unless set.
     */
    private int circleRadius;

    private int circlePadding;

    private int halfSize;

    public ProgressPoints(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimator();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the endless animation from invalidating a view that is no longer
        // in a window.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimator();
    }

    /**
     * The points are animated only while the view is attached and shown.
     */
    private void updateAnimator() {
        // Null while the View constructor reports the first visibility.
        if (animator == null) {
            return;
        }
        // isShown also checks the visibility of every ancestor, so hiding a parent stops the
        // animation too.
        if (isAttachedToWindow() && isShown()) {
            // The isStarted check keeps repeated visibility events from restarting a running cycle
            // at 0.
            if (!animator.isStarted()) {
                animator.start();
            }
        } else {
            animator.cancel();
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int colorPoints;

        TypedArray myAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressPoints, 0, 0);
        try {
            colorPoints = myAttrs.getColor(R.styleable.ProgressPoints_colorPoints, defaultColor);
            circleRadius = myAttrs.getDimensionPixelOffset(R.styleable.ProgressPoints_circleRadius,
                    DisplayUtils2.dpToPx(displayMetrics, 13f));
            circlePadding = myAttrs.getDimensionPixelOffset(R.styleable.ProgressPoints_circlePadding,
                    DisplayUtils2.dpToPx(displayMetrics, 20f));
        } finally {
            myAttrs.recycle();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(colorPoints);
        // The property name maps to setCalculatingBpmProgress by reflection, so renaming that
        // method stops the dots from updating; an infinite repeat with a linear interpolator gives
        // an even, endless 1.5 second cycle.
        animator = ObjectAnimator.ofFloat(this, "calculatingBpmProgress", 0, 1);
        animator.setDuration(1500);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outer dots sit circlePadding away from the center. progress pushes them further out
        // and enlarges all three dots in proportion to their current radius.
        canvas.drawCircle(centerX - circlePadding - (circleRadius * circlePadding * progress), centerY, leftRadius + (circleRadius * leftRadius * progress), paint);
        canvas.drawCircle(centerX, centerY, centerRadius + (circleRadius * centerRadius * progress), paint);
        canvas.drawCircle(centerX + circlePadding + (circleRadius * circlePadding * progress), centerY, rightRadius + (circleRadius * rightRadius * progress), paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The smaller measured side is used, and the dots are centered at half of it; for example,
        // 200 by 80 gives a size of 80 and a center of (40, 40).
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        halfSize = size / 2;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        centerY = centerX = halfSize;
        setMeasuredDimension(widthSpec, heightSpec);
    }

    /**
     * Computes the growth of each point for the given animation progress (0 to 1),
     * the left, center and right points growing and shrinking in turn.
     */
    public void setCalculatingBpmProgress(float progress) {
        float currentLeftPadding = 0;
        float currentCenterPadding = 0;
        float currentRightPadding = 0;
        // Each dot's factor rises from 0 to 1 over 0.2 of the cycle and falls back over the next
        // 0.2, each dot starting 0.1 after the one before. Left peaks at 0.2, center at 0.3 and
        // right at 0.4. From 0.6 on, all factors stay 0, so the dots rest for the last 600 ms.
        if (progress < 0.1f) {
            float base = (progress / 0.2f);
            currentLeftPadding = base;
        } else if (progress < 0.2f) {
            float base1 = (progress - 0.1f) / 0.2f;
            float base2 = (progress / 0.2f);
            currentCenterPadding = base1;
            currentLeftPadding = base2;
        } else if (progress < 0.3f) {
            // For example, progress 0.25 gives right (0.05 / 0.2) = 0.25, center (0.15 / 0.2) =
            // 0.75 and left 1 - 0.25 = 0.75. At each boundary the neighbouring branches give equal
            // values, so sizes change without jumps.
            float base1 = (progress - 0.2f) / 0.2f;
            float base2 = (progress - 0.1f) / 0.2f;
            currentRightPadding = base1;
            currentCenterPadding = base2;
            currentLeftPadding = 1 - currentRightPadding;
        } else if (progress < 0.4f) {
            float base1 = (progress - 0.2f) / 0.2f;
            float base2 = 1 - (progress - 0.3f) / 0.2f;
            currentRightPadding = base1;
            currentCenterPadding = base2;
            currentLeftPadding = 1 - currentRightPadding;
        } else if (progress < 0.5f) {
            float base1 = 1 - (progress - 0.4f) / 0.2f;
            float base2 = 1 - (progress - 0.3f) / 0.2f;
            currentRightPadding = base1;
            currentCenterPadding = base2;
        } else if (progress < 0.6f) {
            float base1 = 1 - (progress - 0.4f) / 0.2f;
            currentRightPadding = base1;
        }

        // A factor of 1 gives 1.5 times circleRadius, so a 13 px base becomes 19.5 px; a factor of
        // 0 leaves the base radius.
        leftRadius = circleRadius + (circleRadius * 0.5f * currentLeftPadding);
        centerRadius = circleRadius + (circleRadius * 0.5f * currentCenterPadding);
        rightRadius = circleRadius + (circleRadius * 0.5f * currentRightPadding);

        // A redraw is requested on every animation frame because the radii have just changed.
        invalidate();
    }

    public void setColorCircle(int color) {
        paint.setColor(color);
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
