/*
 * Runs a calibration of one SeldeNor device chosen by serial number. onCreate looks the device up
 * through the injected manager and registers this activity for level, cross fader and mode
 * callbacks. It then builds a three-page pager with start, progress and end pages. Pressing start
 * either releases a playing device at once or sets hasLaunchCalibration, so that the next mode
 * change to 1 releases it two seconds later. Level commands then move the pager and change the
 * progress text, while cross fader positions move the on-screen knob; onDestroy removes the
 * listeners.
 */
package com.belberio.android.seldenor.library.calibration;


import com.belberio.apps.renvoza.scratch.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.seldenor.ui.StringResourceIds;
import app.seldenor.injection.AppComponentHolder;
import app.seldenor.manager.SeldeNor;
import app.seldenor.manager.SeldeNorManager;
import app.bluetooth.Preconditions;

/**
 * Screen that drives a SeldeNor calibration: three pages (start, in progress, end) advanced by
 * level commands received from the device.
 */
public class CalibrationActivity extends AppCompatActivity
    implements CalibrationInitialView.StartCalibrationListener
    , SeldeNor.LevelListener
    , CalibrationEndView.EndCalibrationListener
    , SeldeNor.CrossFaderListener
    , SeldeNor.ModeListener {

  /**
   * Intent extra key, read by onCreate only on a fresh start, when there is no saved state.
   */
  private static class Args {
    public static final String ARG_MIX_FADER_SERIAL_NUMBER = "CalibrationActivity.Args.ARG_MIX_FADER_SERIAL_NUMBER";
  }

  /**
   * Instance-state key holding the device id; onSaveInstanceState writes it and onCreate reads it
   * back after recreation.
   */
  private static class Saved {
    public static final String SAVED_MIX_FADER_SERIAL_NUMBER = "CalibrationActivity.Saved.SAVED_MIX_FADER_SERIAL_NUMBER";
  }

  /**
   * A Runnable that carries a value: setProgress stores it before the object is posted, and run
   * applies it.
   */
  public interface ProgressUpdate extends Runnable {
    void setProgress(float progress);
  }

  /*package*/ SeldeNorManager manager;

  private SeldeNor seldeNor;
  private CalibrationPagerAdapter pagerAdapter;
  private TextView nameView;
  private SeldeNorCrossFaderView crossFaderView;
  private ViewPager viewPager;
  private CalibrationProgressView progressView;
  /**
   * Set when start is pressed while the device is not playing; onModeChanged clears it as it acts,
   * so one press yields at most one delayed release.
   */
  private boolean hasLaunchCalibration;

  private void initViews() {
    nameView = findViewById(R.id.activity_mix_fader_calibration_name);
    crossFaderView = findViewById(R.id.activity_mix_fader_calibration_slider);
    viewPager = findViewById(R.id.activity_mix_fader_calibration_view_pager);
  }

  private void setupToolbar() {
    {
      Toolbar toolbar = (Toolbar) findViewById(R.id.activity_mix_fader_calibration_toolbar);
      setSupportActionBar(toolbar);
    }

    ActionBar actionBarFinal = getSupportActionBar();
    if (actionBarFinal != null) {
      actionBarFinal.setDisplayHomeAsUpEnabled(true);
    }
  }

  /**
   * Needs seldeNor and the views from initViews. Pages are added in this order, so index 1 and
   * getCount() - 1, used by onLevelChanged, are the progress and end views.
   */
  private void setupPages() {
    nameView.setText(seldeNor.getName());

    pagerAdapter = new CalibrationPagerAdapter();

    CalibrationInitialView initialView = new CalibrationInitialView(this);
    initialView.setStartCalibrationButtonCallback(this);
    progressView = new CalibrationProgressView(this);
    CalibrationEndView endView = new CalibrationEndView(this);
    endView.setEndCalibrationCallback(this);

    pagerAdapter.addView(initialView);
    pagerAdapter.addView(progressView);
    pagerAdapter.addView(endView);

    viewPager.setAdapter(pagerAdapter);
  }

  /**
   * Both arguments must be non-null. Starting an activity from a non-Activity context, such as a
   * service, requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
   */
  public static void start(Context context, String seldeNorSerialNumber) {
    Preconditions.checkNotNull(context);
    Preconditions.checkNotNull(seldeNorSerialNumber);

    final Intent intent = new Intent(context, CalibrationActivity.class);

    // if we launch this activity from outside an activity context (ie serviceContext), we need to add the flag
    // New task
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    intent.putExtra(Args.ARG_MIX_FADER_SERIAL_NUMBER, seldeNorSerialNumber);

    context.startActivity(intent);
  }

  @Override
  public void onLevelChanged(final SeldeNor seldeNor, final int command) {
    // Device callbacks may arrive on any thread, and the cases below touch views, so a call made
    // off the main thread re-posts itself to the UI thread and returns.
    if (Looper.getMainLooper() != Looper.myLooper()) {
      this.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          onLevelChanged(seldeNor, command);
        }
      });
      return;
    }
    // Command values not listed here are ignored, and the idle and cancelled cases only log.
    switch (command) {
      case 0x00: // CALIBRATION_IDLE
        Log.d("AAAAAAAAAAAAAAA", "CALIBRATION_IDLE");
        break;
      case 0x01: // CALIBRATION_START
        Log.d("AAAAAAAAAAAAAAA", "CALIBRATION_START");
        viewPager.setCurrentItem(1);
        progressView.setTextProgress(StringResourceIds.activity_mix_fader_calibration_in_progress_move_right);
        break;
      case 0x02: // CALIBRATION_LEFT_DONE
        Log.d("AAAAAAAAAAAAAAA", "CALIBRATION_LEFT_DONE");
        progressView.setTextProgress(StringResourceIds.activity_mix_fader_calibration_in_progress_move_right);
        break;
      case 0x03: // CALIBRATION_RIGHT_DONE
        Log.d("AAAAAAAAAAAAAAA", "CALIBRATION_RIGHT_DONE");
        progressView.setTextProgress(StringResourceIds.activity_mix_fader_calibration_in_progress_move_left);
        break;
      case 0x05: // CALIBRATION_CANCELLED
        Log.d("AAAAAAAAAAAAAAA", "CALIBRATION_CANCELLED");
        break;
      case 0x04: // CALIBRATION_FAIL
        Log.d("AAAAAAAAAAAAAAA", "CALIBRATION_FAIL");
        Toast.makeText(this, StringResourceIds.activity_mix_fader_calibration_in_progress_failed, Toast.LENGTH_SHORT).show();
        finish();
        break;
      case 0x06: // CALIBRATION_END
        Log.d("AAAAAAAAAAAAAAA", "CALIBRATION_END");
        // Jumps to the last page, the end view, only when the pager is not already there, so
        // repeated end commands leave it alone.
        if (viewPager.getCurrentItem() != pagerAdapter.getCount() - 1) {
          viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
        }
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // The device is disconnected only while the manager still reports it available. The toolbar
    // home item in onOptionsItemSelected routes here too, so both ways out behave the same.
    if (manager.isSeldeNorAvailable(seldeNor)) {
      manager.disconnectSeldeNor(seldeNor);
    }
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_mix_fader_calibration);

    // Injection must come before the lookups below, which dereference manager.
    AppComponentHolder.getInstance().getComponent().injectCalibrationActivity(this);

    final Bundle extraBundle = this.getIntent().getExtras();
    // Extras are used only on a first creation. After recreation the saved id is used, and the
    // extra is ignored even if present.
    if (savedInstanceState == null
        && extraBundle != null
        && extraBundle.containsKey(Args.ARG_MIX_FADER_SERIAL_NUMBER)) {
      final String seldeNorSerialNumber = extraBundle.getString(Args.ARG_MIX_FADER_SERIAL_NUMBER);
      this.seldeNor = this.manager.findSeldeNorById(seldeNorSerialNumber);
    } else if (savedInstanceState != null) {
      final String seldeNorSerialNumber = savedInstanceState.getString(Saved.SAVED_MIX_FADER_SERIAL_NUMBER);
      this.seldeNor = this.manager.findSeldeNorById(seldeNorSerialNumber);
    }

    // Every later step dereferences seldeNor, so an unknown serial number stops here with both
    // candidate ids in the message.
    if (seldeNor == null) {
      throw new IllegalStateException("mSeldeNor is null"
          + ": " + (savedInstanceState != null ? savedInstanceState.getString(Saved.SAVED_MIX_FADER_SERIAL_NUMBER) : "")
          + " " + (extraBundle != null && extraBundle.containsKey(Args.ARG_MIX_FADER_SERIAL_NUMBER) ? extraBundle.getString(Args.ARG_MIX_FADER_SERIAL_NUMBER) : ""));
    }

    // These listeners are registered before initViews runs; progressUpdater copes with a null
    // crossFaderView during that window.
    seldeNor.addLevelListener(this);
    seldeNor.addCrossFaderListener(this);
    seldeNor.addModeListener(this);

    initViews();

    setupToolbar();
    setupPages();
  }

  /**
   * Removes the three listeners added in onCreate, so the device no longer calls into this
   * destroyed activity.
   */
  @Override
  protected void onDestroy() {
    // seldeNor is non-null here because onCreate throws otherwise.
    seldeNor.removeLevelListener(this);
    seldeNor.removeCrossFaderListener(this);
    seldeNor.removeModeListener(this);

    super.onDestroy();
  }

  @Override
  public void onEndCalibrationClicked(View v) {
    finish();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Saving the id lets onCreate's savedInstanceState branch find the same device through
    // findSeldeNorById.
    outState.putString(Saved.SAVED_MIX_FADER_SERIAL_NUMBER, this.seldeNor.getId());
  }

  @Override
  public void onStartCalibrationButtonClicked(View v) {
    Preconditions.checkNotNull(v);

    Log.d("AAAAAAAAAAAAAAA", "onStartCalibrationButtonClicked : isConnected : " + seldeNor.isPlaying());

    // A playing device is released at once. Otherwise the release waits for onModeChanged, and
    // hasLaunchCalibration marks that start was pressed.
    if (seldeNor.isPlaying()) {
      Log.d("AAAAAAAAAAAAAAA", "onStartCalibrationButtonClicked : AAAAAAAAAAAAAA ");
      manager.releaseSeldeNor(seldeNor);
    } else {
      Log.d("AAAAAAAAAAAAAAA", "onStartCalibrationButtonClicked : BBBBBBBBBBBBBB ");
      this.hasLaunchCalibration = true;
    }
  }

  @Override
  public void onModeChanged(SeldeNor device, int mode) {
    Log.d("AAAAAAAAAAAAAAA", "onSeldeNorConnectionStateChanged : connectionState : " + mode + " mHasLaunchCalibration : " + hasLaunchCalibration);
    // Only mode value 1 after a start press triggers the release. The flag is cleared first, so
    // later mode changes do nothing.
    if (mode == 1 && hasLaunchCalibration) {
      Log.d("AAAAAAAAAAAAAAA", "mHasLaunchCalibration : " + hasLaunchCalibration);
      hasLaunchCalibration = false;
      // Posted through progressView, the release runs 2000 ms later on the UI thread rather than
      // inside the mode callback.
      progressView.postDelayed(new Runnable() {
        @Override
        public void run() {
          manager.releaseSeldeNor(seldeNor);
        }
      }, 2000);
    }
  }
  /**
   * One shared updater: each cross fader callback overwrites its progress and posts it, so run
   * draws whatever value was stored last.
   */
  private final ProgressUpdate progressUpdater = new ProgressUpdate() {
    private float progress;

    @Override
    public void setProgress(float progress) {
      this.progress = progress;
    }

    @Override
    public void run() {
      // crossFaderView stays null until initViews runs in onCreate.
      if (crossFaderView != null) {
        crossFaderView.setProgress(progress);
      }
    }
  };

  @Override
  public void onCrossFaderChanged(SeldeNor seldeNor, float position) {
    // Events from any device other than the one being calibrated are ignored; devices are compared
    // by id.
    if (this.seldeNor != null && seldeNor.getId().equals(this.seldeNor.getId())) {
      progressUpdater.setProgress(position);
      // runOnUiThread runs the updater at once when already on the UI thread and posts it
      // otherwise.
      runOnUiThread(progressUpdater);
    }
  }
}
