/*
 * Middle calibration page: an indeterminate progress bar tinted in the accent colour, above a text
 * that the activity replaces as each side of the calibration completes.
 */
package com.belberio.android.seldenor.library.calibration;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;


public class CalibrationProgressView extends LinearLayout {

  private TextView textView;

  public CalibrationProgressView(Context context) {
    super(context);
    init(context);
  }

  private void init(Context context) {
    inflate(context, R.layout.view_calibration_progress, this);

    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;
    setLayoutParams(params);

    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);

    textView = findViewById(R.id.view_calibration_progress_text_view);

    ProgressBar progressBar = findViewById(R.id.view_calibration_progress_progress_bar);
    // Tinting the indeterminate drawable with SRC_ATOP recolours the spinner while keeping its
    // shape.
    progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.color_accent), PorterDuff.Mode.SRC_ATOP);
  }

  /**
   * newText is a string resource id, not literal text; the activity passes ids from
   * StringResourceIds.
   */
  public void setTextProgress(int newText) {
    textView.setText(newText);
  }
}
