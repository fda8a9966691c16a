/*
 * Coordinates three sources of change: row actions from SeldenorSettingsAdapter, job events from
 * the manager, and the buttons of NoSeldenorDialog. The rows come from the manager's list, kept as
 * mixfaders, and job events keep it in step with the adapter. A connect or refresh request starts
 * one timed scan. When the scan ends, each unbound mixfader found is bound to the first free job,
 * and the dialog appears if none was bound.
 */
package com.belberio.android.seldenor.library.settings;

import com.belberio.apps.renvoza.scratch.R;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mixer.FaderRole;
import app.seldenor.injection.BaseSeldenorActivity;
import app.seldenor.injection.SeldenorInjector;
import app.seldenor.listener.SeldeNorJobListener;
import app.seldenor.manager.SeldeNor;
import app.seldenor.manager.SeldeNorConnectManager;
import app.seldenor.manager.SeldeNorManager;
import bluetooth.device.listener.BleDevice;

import com.belberio.android.seldenor.library.calibration.CalibrationActivity;

import java.util.List;

/**
 * Settings of the bound mixfaders, one row each: job and deck, cut point, direction, disconnect,
 * calibration; the last row scans for mixfaders not bound yet.
 */
public class SeldenorSettingsActivity extends BaseSeldenorActivity
    implements SeldenorSettingsAdapter.SeldenorSettingsListener, SeldeNorJobListener,
    NoSeldenorDialog.NoSeldenorDialogListener {

  /**
   * Same duration as the scan at start.
   */
  private static final long SCAN_DURATION = 5000;

  /*package*/ SeldeNorManager manager;

  /*package*/ SeldeNorConnectManager connectManager;

  /**
   * Uses the main looper, so the delayed scan result runs on the UI thread and may show a dialog.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private SeldenorSettingsAdapter adapter;
  /**
   * The same list the adapter was built with; the job callbacks check it first, so a mixfader
   * already listed is not added again.
   */
  private List<SeldeNor> mixfaders;

  private final Runnable scanResultRunnable = new Runnable() {
    @Override
    public void run() {
      int bound = 0;
      // Runs when the scan time is up. It takes the mixfaders found and binds each one whose
      // address the manager does not know as an id.
      for (BleDevice device : connectManager.fetchMixFaders()) {
        if (manager.findSeldeNorById(device.getAddress()) == null) {
          // A free job is looked up again for each new device.
          FaderRole job = findFreeJob();
          manager.bindSeldeNor(new SeldeNor(device, job), job);
          bound++;
        }
      }
      // The dialog appears only when nothing new was bound, including when the scan found only
      // mixfaders that were already bound.
      if (bound == 0) {
        NoSeldenorDialog.createNoSeldenorDialog(SeldenorSettingsActivity.this, SeldenorSettingsActivity.this).show();
      }
    }
  };

  @Override
  protected void inject(SeldenorInjector injector) {
    injector.injectSettingsActivity(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_seldenor_settings);

    // Read once here; later changes reach the screen through the job listener.
    mixfaders = manager.getMixFaders();
    adapter = new SeldenorSettingsAdapter(this, mixfaders, this);
    RecyclerView recyclerView = findViewById(R.id.recycler_seldenor_settings);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);

    manager.addJobListener(this);
  }

  @Override
  protected void onDestroy() {
    manager.removeJobListener(this);
    // A pending scan result means this activity's scan is still running. The result is dropped,
    // and fetchMixFaders is called as the runnable would have done.
    if (handler.hasCallbacks(scanResultRunnable)) {
      handler.removeCallbacks(scanResultRunnable);
      connectManager.fetchMixFaders();
    }
    super.onDestroy();
  }

  /**
   * The first job, in the order of {@link FaderRole#getRoleOrder()}, that no bound mixfader holds;
   * the crossfader when all are taken.
   */
  private FaderRole findFreeJob() {
    // Walks the roles in order. For example, if the roles are ordered 0 then r, and role 0 and r
    // on deck 0 are bound, the answer is r on deck 1.
    for (int role : FaderRole.getRoleOrder()) {
      // Role 0 has no deck, so it is tried once; every other role is tried for decks 0 and 1.
      for (int deck = 0; deck < (role == 0 ? 1 : 2); deck++) {
        FaderRole job = role == 0 ? FaderRole.createDefault(this) : new FaderRole(role, deck, this);
        boolean taken = false;
        for (SeldeNor seldeNor : manager.getMixFaders()) {
          // The OR runs over all bound mixfaders, and a single match marks the job as taken.
          taken |= job.isSameAs(seldeNor.getJob());
        }
        if (!taken) {
          return job;
        }
      }
    }
    // When every job is taken, the default job is handed out again, so two mixfaders can then
    // share it.
    return FaderRole.createDefault(this);
  }

  private void startDetection() {
    // No scan starts without an initialized manager, nor while a scan is still waiting for its
    // result, so repeated taps start only one scan.
    if (!connectManager.isInitialized() || handler.hasCallbacks(scanResultRunnable)) {
      return;
    }
    connectManager.startScan();
    // The result runs SCAN_DURATION, 5 seconds, after the scan starts.
    handler.postDelayed(scanResultRunnable, SCAN_DURATION);
  }

  // SeldenorSettingsListener

  @Override
  public void onDisconnectRequested(SeldeNor seldeNor) {
    manager.removeSeldeNor(seldeNor);
  }

  @Override
  public void onAssociationRequested(SeldeNor seldeNor) {
    SeldenorChooseJobActivity.start(this, seldeNor.getId());
  }

  @Override
  public void onCalibrationRequested(SeldeNor seldeNor) {
    CalibrationActivity.start(this, seldeNor.getId());
  }

  /**
   * The cut point is the gain sent to the mixfader, 0 to 63.
   */
  @Override
  public void onCutPointChanged(SeldeNor seldeNor, float percentage) {
    // Scaled to 0 to 63 and rounded: a percentage of 0.5 gives round(31.5) = 32.
    int gain = Math.round(percentage * 63);
    if (gain != seldeNor.getDeviceIndex()) {
      seldeNor.setDeckValue(gain, gain);
    }
  }

  @Override
  public void onDirectionChanged(SeldeNor seldeNor, boolean isInverse) {
    seldeNor.getDevice().setSelected(isInverse);
  }

  @Override
  public void onConnectRequested() {
    startDetection();
  }

  // SeldeNorJobListener

  @Override
  public void onJobRemoved(final SeldeNor seldeNor) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The row is removed only if the mixfader is still listed.
        if (mixfaders.contains(seldeNor)) {
          adapter.removeSeldenor(seldeNor);
        }
      }
    });
  }

  @Override
  public void onJobAdded(final SeldeNor seldeNor) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (!mixfaders.contains(seldeNor)) {
          adapter.addSeldenor(seldeNor);
        }
      }
    });
  }

  @Override
  public void onJobReplaced(SeldeNor seldeNor, FaderRole oldJob) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // A replaced job changes a row's text but not the list, so all rows are rebound.
        adapter.notifyDataSetChanged();
      }
    });
  }

  // NoSeldenorDialogListener

  @Override
  public void onBuy() {
    // Opens the web address held in a string resource with whatever app handles ACTION_VIEW.
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_prestashop))));
  }

  @Override
  public void onLeave() {
  }

  @Override
  public void onRefresh() {
    // The dialog's refresh uses the same guarded start as the connect row.
    startDetection();
  }
}
