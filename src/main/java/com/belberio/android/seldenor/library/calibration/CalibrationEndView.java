/*
 * Final calibration page. It inflates its layout, centres its content vertically and tints the
 * image in the accent colour. A tap anywhere on the page is reported to the listener set by its
 * owner.
 */
package com.belberio.android.seldenor.library.calibration;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;


public class CalibrationEndView extends LinearLayout
    implements View.OnClickListener {

  private EndCalibrationListener listener;

  public CalibrationEndView(Context context) {
    super(context);
    init(context);
  }

  private void init(Context context) {
    inflate(context, R.layout.view_calibration_end, this);

    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;
    setLayoutParams(params);

    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);

    ImageView imageView = findViewById(R.id.view_calibration_progress_image_view);
    imageView.setColorFilter(ContextCompat.getColor(context, R.color.color_accent), PorterDuff.Mode.SRC_ATOP);

    // The whole page is the click target, not a specific button inside the layout.
    setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // With no listener set, taps are ignored.
    if (listener != null) {
      listener.onEndCalibrationClicked(v);
    }
  }

  public void setEndCalibrationCallback(EndCalibrationListener listener) {
    this.listener = listener;
  }

  /**
   * Package-private; CalibrationActivity implements it and finishes when notified.
   */
  interface EndCalibrationListener {
    void onEndCalibrationClicked(View v);
  }
}
