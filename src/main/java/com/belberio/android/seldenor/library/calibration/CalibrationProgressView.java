package com.belberio.android.seldenor.library.calibration;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.seldenor.ColorResourceIds;
import app.seldenor.IdResourceIds;
import app.seldenor.LayoutResourceIds;

/**
 * Middle calibration page: a tinted spinner with an instruction text that changes as the device
 * reports each step.
 */
public class CalibrationProgressView extends LinearLayout {

  private TextView textView;

  public CalibrationProgressView(Context context) {
    super(context);
    init(context);
  }

  private void init(Context context) {
    inflate(context, LayoutResourceIds.view_calibration_progress, this);

    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;
    setLayoutParams(params);

    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);

    textView = findViewById(IdResourceIds.view_calibration_progress_text_view);

    ProgressBar progressBar = findViewById(IdResourceIds.view_calibration_progress_progress_bar);
    progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, ColorResourceIds.color_accent), PorterDuff.Mode.SRC_ATOP);
  }

  /**
   * newText is a string resource id, not a literal value.
   */
  public void setTextProgress(int newText) {
    textView.setText(newText);
  }
}
