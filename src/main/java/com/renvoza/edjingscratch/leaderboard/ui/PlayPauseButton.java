/*
 * A custom view drawn entirely in onDraw. setStatus and setSweepAngle store state and invalidate
 * only when the value really changes. Each draw fits a ring, a progress arc and an icon into the
 * largest centred square inside the padding.
 */
package com.renvoza.edjingscratch.leaderboard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round play / pause button drawn over a leaderboard cover. A stopped preview shows the play
 * triangle, a loading or playing one the pause bars; the ring around it shows the preview progress
 * as an angle from 0 to 360, starting at the top.
 */
public class PlayPauseButton extends View {

    /**
     * Only STATUS_STOPPED draws differently; loading and playing both take the pause branch.
     */
    public static final int STATUS_STOPPED = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_PLAYING = 2;

    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path iconPath = new Path();
    private final RectF ringBounds = new RectF();

    private int status = STATUS_STOPPED;
    private float sweepAngle;

    public PlayPauseButton(Context context) {
        this(context, null);
    }

    public PlayPauseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayPauseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Two density-independent pixels; on a screen with density 2 the stroke is 4 px.
        float strokeWidth = 2f * context.getResources().getDisplayMetrics().density;
        iconPaint.setColor(Color.WHITE);
        iconPaint.setStyle(Paint.Style.FILL);
        // White with partial alpha, so the full ring stays fainter than the opaque white progress
        // arc drawn over it.
        ringPaint.setColor(0x66FFFFFF);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * @param status {@link #STATUS_STOPPED}, {@link #STATUS_LOADING} or {@link #STATUS_PLAYING}
     */
    public void setStatus(int status) {
        if (this.status != status) {
            this.status = status;
            invalidate();
        }
    }

    /**
     * @param sweepAngle progress of the preview, in degrees from 0 to 360
     */
    public void setSweepAngle(float sweepAngle) {
        // Clamped to 0..360: for example, 400 becomes 360 and -10 becomes 0, so the arc never
        // wraps past a full turn.
        float angle = Math.max(0f, Math.min(360f, sweepAngle));
        // Equal values skip invalidate, so repeated progress updates with no change cause no
        // redraw.
        if (this.sweepAngle != angle) {
            this.sweepAngle = angle;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        // When the padding leaves no room, nothing is drawn.
        if (size <= 0f) {
            return;
        }
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        // Pulling the radius in by half the stroke keeps the stroked ring inside the square; for
        // example, a 48 px square with a 4 px stroke gives a radius of 22.
        float inset = ringPaint.getStrokeWidth() / 2f;
        float radius = size / 2f - inset;

        ringBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        canvas.drawOval(ringBounds, ringPaint);
        if (sweepAngle > 0f) {
            // An angle of -90 is the top, because on the canvas 0 points right and angles grow
            // clockwise; useCenter false draws only the arc, not a wedge.
            canvas.drawArc(ringBounds, -90f, sweepAngle, false, progressPaint);
        }

        // Half-height of the icon; with a radius of 22 it is 9.9 px.
        float icon = radius * 0.45f;
        if (status == STATUS_STOPPED) {
            // play triangle, pointing right and centred on its area
            iconPath.reset();
            iconPath.moveTo(centerX - icon * 0.7f, centerY - icon);
            iconPath.lineTo(centerX + icon, centerY);
            iconPath.lineTo(centerX - icon * 0.7f, centerY + icon);
            iconPath.close();
            canvas.drawPath(iconPath, iconPaint);
        } else {
            // pause bars
            float barWidth = icon * 0.6f;
            float gap = icon * 0.4f;
            // Bars are 0.6 icon wide, with a 0.4 icon gap centred on centerX: at icon 9.9, each
            // bar is 5.94 px wide and the pair spans about 15.8 px.
            canvas.drawRect(centerX - gap / 2f - barWidth, centerY - icon, centerX - gap / 2f, centerY + icon, iconPaint);
            canvas.drawRect(centerX + gap / 2f, centerY - icon, centerX + gap / 2f + barWidth, centerY + icon, iconPaint);
        }
    }
}
