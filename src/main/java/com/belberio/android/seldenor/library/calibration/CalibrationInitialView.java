/*
 * First calibration page: a start button with an explanatory text, and a hidden progress bar. When
 * the button is tapped and a listener is set, it notifies the listener and switches to a waiting
 * state. It hides the button, changes the text and shows the progress bar.
 */
package com.belberio.android.seldenor.library.calibration;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.seldenor.ui.StringResourceIds;

public class CalibrationInitialView
    extends LinearLayout
    implements View.OnClickListener {

  interface StartCalibrationListener {
    void onStartCalibrationButtonClicked(View v);
  }

  private View startButton;
  private View progressBar;
  private StartCalibrationListener listener;
  private TextView textView;

  public CalibrationInitialView(Context context) {
    super(context);
    init(context);
  }

  private void init(final Context context) {
    inflate(context, R.layout.view_calibration_initial, this);

    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;
    setLayoutParams(params);

    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);

    startButton = findViewById(R.id.view_calibration_initial_button);
    startButton.setOnClickListener(this);
    startButton.setVisibility(View.VISIBLE);

    progressBar = findViewById(R.id.view_calibration_initial_progress_bar);
    progressBar.setVisibility(View.GONE);

    textView = (TextView) findViewById(R.id.view_calibration_initial_text_view);
    textView.setText(StringResourceIds.settings_seldenor_calibration_start_main_text);
  }

  @Override
  public void onClick(View v) {
    // Without a listener a tap changes nothing, and the page stays on the start button. Nothing in
    // this view reverses the swap to the waiting state, so the page accepts one start press.
    if (listener != null) {
      listener.onStartCalibrationButtonClicked(v);
      startButton.setVisibility(View.GONE);
      textView.setText(StringResourceIds.settings_seldenor_calibration_waiting_subtext);
      progressBar.setVisibility(View.VISIBLE);
    }
  }

  public void setStartCalibrationButtonCallback(StartCalibrationListener listener) {
    this.listener = listener;
  }
}
