/*
 * Keeps a device list that mirrors the scanner. onCreate copies the mixfaders already known and
 * registers for discovery callbacks, which add or remove devices on the UI thread and rebuild the
 * rows. stopScan ends the activity's own scan on a pick or on destroy. The manager fields are
 * package-private so the generated injector in this package can set them.
 */
package com.belberio.android.seldenor.library.settings;

import com.belberio.apps.renvoza.scratch.R;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.mixer.FaderRole;
import app.seldenor.injection.BaseSeldenorActivity;
import app.seldenor.injection.SeldenorInjector;
import app.seldenor.manager.SeldeNor;
import app.seldenor.manager.SeldeNorConnectManager;
import app.seldenor.manager.SeldeNorManager;
import bluetooth.device.listener.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection picker: lists the mixfaders found by the scanner, scanning again when none are known,
 * and binds the one picked. Started for a result it answers RESULT_OK once a mixfader is bound;
 * started on its own it then opens the settings.
 */
public abstract class SeldenorConnectionActivity extends BaseSeldenorActivity
    implements SeldeNorConnectManager.SeldeNorDiscoveryListener, AdapterView.OnItemClickListener {

  /*package*/ SeldeNorConnectManager connectManager;

  /*package*/ SeldeNorManager manager;

  /**
   * Parallel to the adapter rows, so a row position indexes this list; it is only touched on the
   * UI thread.
   */
  private final List<BleDevice> devices = new ArrayList<>();
  private ArrayAdapter<String> adapter;
  /**
   * True only while a scan this activity started is running, so stopScan leaves a scan begun
   * elsewhere alone.
   */
  private boolean scanning;

  @Override
  protected void inject(SeldenorInjector injector) {
    injector.injectConnectionActivity(this);
  }

  /**
   * Opens the settings of the mixfaders once one has been bound.
   */
  protected abstract void openSettings();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_seldenor_connection);

    adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
    ListView listView = findViewById(R.id.list_seldenor_connection);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);

    // Registered before the known list is copied, so a device found in between is not missed; the
    // contains check in onSeldeNorDiscovered drops the duplicate.
    connectManager.addListener(this);
    // Iterates a copy, so changes to the manager's list do not affect this loop.
    for (BleDevice device : new ArrayList<>(connectManager.getMixFaders())) {
      devices.add(device);
    }
    refreshList();

    // An uninitialized connect manager gets no scan, and the list stays as copied.
    if (devices.isEmpty() && connectManager.isInitialized()) {
      scanning = true;
      connectManager.startScan();
    }
  }

  @Override
  protected void onDestroy() {
    // The listener is removed first, so no callback arrives for a finishing activity.
    connectManager.removeListener(this);
    stopScan();
    super.onDestroy();
  }

  private void stopScan() {
    if (scanning) {
      scanning = false;
      // This class ends a scan it started by calling fetchMixFaders.
      connectManager.fetchMixFaders();
    }
  }

  private void refreshList() {
    // Rebuilds every row from devices, keeping row order equal to list order.
    adapter.clear();
    for (BleDevice device : devices) {
      String name = device.getName();
      // Falls back to the address when the name is null or empty.
      adapter.add(name == null || name.isEmpty() ? device.getAddress() : name);
    }
  }

  @Override
  public void onSeldeNorDiscovered(final BleDevice device) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (!devices.contains(device)) {
          devices.add(device);
          refreshList();
        }
      }
    });
  }

  @Override
  public void onSeldeNorLost(final BleDevice device) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // remove returns false for a device that is not listed, and the rows are then left as they
        // are.
        if (devices.remove(device)) {
          refreshList();
        }
      }
    });
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    BleDevice device = devices.get(position);
    // The scan is ended before binding, whatever the outcome.
    stopScan();

    // A mixfader already bound keeps its job; a new one gets the default job.
    SeldeNor seldeNor = manager.findSeldeNorById(device.getAddress());
    if (seldeNor == null) {
      seldeNor = new SeldeNor(device, FaderRole.createDefault(this));
    }
    // Binding is done in both cases, with the job the mixfader holds at this point.
    manager.bindSeldeNor(seldeNor, seldeNor.getJob());

    setResult(RESULT_OK);
    // getCallingActivity is null unless the activity was started for a result, so only a plain
    // start opens the settings.
    if (getCallingActivity() == null) {
      openSettings();
    }
    finish();
  }
}
