/*
 * Draws a fader image with a cross fader knob above it, with the pair centred in the view. The
 * knob slides sideways with a progress from 0 to 1. onMeasure places both images from the measured
 * size and the bitmap heights. onDraw paints the fader first, then the knob on top.
 */
package com.belberio.android.seldenor.library.calibration;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import app.util2.DisplayUtils;


public class SeldeNorCrossFaderView extends View {

  protected Bitmap faderBitmap;
  protected Bitmap crossFaderBitmap;

  protected float measuredHeight;
  protected float measuredWidth;

  private float faderX;
  private float faderY;
  private float crossFaderX;
  private float crossFaderY;

  private DisplayMetrics displayMetrics;

  private float crossFaderTopOffset;
  private float crossFaderRange;

  protected float progress;
  protected Paint paint;

  public SeldeNorCrossFaderView(Context context,
      AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    Resources resources = context.getResources();
    displayMetrics = resources.getDisplayMetrics();
    paint = new Paint();
    paint.setFilterBitmap(true);
    faderBitmap = BitmapFactory.decodeResource(getResources(),
        R.drawable.seldenor);
    crossFaderBitmap = BitmapFactory.decodeResource(getResources(),
        R.drawable.seldenor_crossfader);

    // A negative offset of 8 dp, added to the knob height in onMeasure, so the fader starts 8 dp
    // above the knob's bottom edge and the two overlap.
    crossFaderTopOffset = DisplayUtils.dpToPx(displayMetrics, -7 - 1);
    // horizontal travel of the cross fader knob
    crossFaderRange = DisplayUtils.dpToPx(displayMetrics, 70 * 2);

    // Starts centred: 0.5 places the knob 70 dp into its 140 dp travel.
    progress = 0.5f;
  }

  protected void drawFader(Canvas canvas) {
    if (faderBitmap != null) {
      canvas.drawBitmap(faderBitmap,
          faderX,
          faderY,
          paint);
    }
  }

  protected void drawCrossFader(Canvas canvas) {
    if (crossFaderBitmap != null) {
      // The knob's x runs from crossFaderX at progress 0 to crossFaderX + 140 dp at 1. With
      // crossFaderX = faderX + 70 dp, progress 0.5 puts it at faderX + 140 dp.
      canvas.drawBitmap(crossFaderBitmap,
          crossFaderX + progress * crossFaderRange,
          crossFaderY,
          paint);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawFader(canvas);
    drawCrossFader(canvas);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec,
      int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec,
        heightMeasureSpec);
    measuredHeight = getMeasuredHeight();
    measuredWidth = getMeasuredWidth();

    float centerX = measuredWidth / 2;
    float centerY = measuredHeight / 2;

    if (faderBitmap != null && crossFaderBitmap != null) {
      // Stacks knob and fader and centres the pair. With knob height 40 px, offset -8 px, fader
      // height 100 px and view height 200 px: top = 32 and center = 66. So crossFaderY = 34 and
      // faderY = 66, and the pair spans 34 to 166 around the centre at 100.
      float top = crossFaderBitmap.getHeight() + crossFaderTopOffset;
      float center = top + faderBitmap.getHeight();
      center /= 2;

      faderX = centerX - (faderBitmap.getWidth() / 2);
      faderY = top - center + centerY;
      crossFaderY = centerY - center;
      crossFaderX = faderX + DisplayUtils.dpToPx(displayMetrics, 70);
    }
  }

  public void setProgress(float progress) {
    // Values outside [0,1] throw rather than being clamped; invalidate() then schedules a redraw
    // at the new position.
    if (progress < 0 || progress > 1) {
      throw new IllegalArgumentException("Progress must be in range [0,1]");
    }

    this.progress = progress;

    this.invalidate();
  }
}
