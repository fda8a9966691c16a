/*
 * Stands for a real mixfader (the Bluetooth LE crossfader the app binds to), which can't be had here.
 * It runs on Robolectric's Bluetooth shadows (org.robolectric:shadows-framework, provided at run time
 * by Robolectric): it advertises as the app's scanner expects, serves the GATT services the app reads
 * and subscribes to, records what the app writes, and sends what a run tells it to.
 */
package standin.mixfader;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * One mixfader. Advert: manufacturer entry whose company id carries the firmware (low byte) and
 * the role / mode bits (high byte: 0xC0 master, 0x01 normal mode, 0x04 DFU mode), then hardware
 * version, colour R G B and the 40-bit serial (high byte, then 4 bytes little endian); the vendor
 * service UUID (the DFU one in DFU mode); the local name. GATT: FAB1 (FAB2 notify, FAB3 write),
 * FAB4 (FAB5 flags, read + notify), FAB6 (FAB7 stats, read), 180F (2A19 battery, read + notify).
 */
public class StandInMixfader {

  private static final String BASE = "-0DF1-EE99-4044-CE17A517DADE";
  public static final UUID MAIN_SERVICE = UUID.fromString("0100FAB1" + BASE);
  public static final UUID MAIN_NOTIFY = UUID.fromString("0100FAB2" + BASE);
  public static final UUID MAIN_WRITE = UUID.fromString("0100FAB3" + BASE);
  public static final UUID STATE_SERVICE = UUID.fromString("0100FAB4" + BASE);
  public static final UUID STATE_FLAGS = UUID.fromString("0100FAB5" + BASE);
  public static final UUID STATS_SERVICE = UUID.fromString("0100FAB6" + BASE);
  public static final UUID STATS = UUID.fromString("0100FAB7" + BASE);
  public static final UUID DFU_SERVICE = UUID.fromString("00001530-1212-EFDE-1523-785FEABCD123");
  public static final UUID BATTERY_SERVICE = UUID.fromString("0000180F-0000-1000-8000-00805F9B34FB");
  public static final UUID BATTERY_LEVEL = UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB");
  public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

  private final BluetoothDevice device;
  private final long serial;
  private final int firmware;
  private final boolean master;
  private final int color;
  private final String name;
  private boolean dfuMode;
  private int rssi = -60;

  /** Byte 3 bit 6: calibration supported, as on a current mixfader. */
  private byte[] flags = {0, 0, 0, 0x40};
  private byte[] battery = {100};
  private byte[] stats = new byte[16];
  private int sequence;

  private BluetoothGatt gatt;
  private BluetoothGattCharacteristic mainNotify;
  private BluetoothGattCharacteristic flagsCharacteristic;
  private BluetoothGattCharacteristic batteryCharacteristic;
  private final List<byte[]> writes = Collections.synchronizedList(new ArrayList<byte[]>());

  /**
   * @param mac      Bluetooth address, e.g. "AA:BB:CC:DD:EE:01"
   * @param serial   40-bit serial number, the id the app stores the binding under
   * @param firmware 9 or more, else the scanner ignores the device
   * @param color    0xRRGGBB
   * @param name     advertised local name, or null for none
   */
  public StandInMixfader(String mac, long serial, int firmware, boolean master, int color, String name) {
    this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    this.serial = serial;
    this.firmware = firmware;
    this.master = master;
    this.color = color;
    this.name = name;
    shadowOf(device).setName(name);
    shadowOf(device).setGattConnectionInterceptor(this::serve);
  }

  /**
   * The host features and adapter state the app's Bluetooth checks need.
   */
  public static void setUpBluetooth(Context context) {
    shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
    shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
  }

  public BluetoothDevice getDevice() {
    return device;
  }

  public void setDfuMode(boolean dfuMode) {
    this.dfuMode = dfuMode;
  }

  public void setRssi(int rssi) {
    this.rssi = rssi;
  }

  /**
   * The advert bytes as described in the class comment.
   */
  public byte[] advertBytes() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int roleBits = (master ? 0xC0 : 0) | (dfuMode ? 0x04 : 0x01);
    out.write(new byte[] {0x0C, (byte) 0xFF, (byte) firmware, (byte) roleBits, 1,
        (byte) (color >> 16), (byte) (color >> 8), (byte) color,
        (byte) (serial >> 32), (byte) serial, (byte) (serial >> 8), (byte) (serial >> 16), (byte) (serial >> 24)}, 0, 13);
    ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
    UUID service = dfuMode ? DFU_SERVICE : MAIN_SERVICE;
    uuid.putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits());
    out.write(0x11);
    out.write(0x07);
    out.write(uuid.array(), 0, 16);
    if (name != null) {
      byte[] bytes = name.getBytes();
      out.write(bytes.length + 1);
      out.write(0x09);
      out.write(bytes, 0, bytes.length);
    }
    return out.toByteArray();
  }

  /**
   * Sends one advert to the running scans, or leaves it for the next scan to find when none runs.
   * The main looper must then be idled for the app to see it.
   */
  public void advertise() {
    ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertBytes()), rssi, System.nanoTime());
    ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
    if (scanner.getScanCallbacks().isEmpty()) {
      scanner.addScanResult(result);
    }
    for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) {
      callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
    }
  }

  private BluetoothGattCharacteristic characteristic(BluetoothGattService service, UUID uuid, int properties, boolean notify) {
    BluetoothGattCharacteristic characteristic;
    if (uuid.equals(MAIN_WRITE)) {
      // Every value the app sets before writing is recorded here.
      characteristic = new BluetoothGattCharacteristic(uuid, properties, BluetoothGattCharacteristic.PERMISSION_WRITE) {
        @Override
        public boolean setValue(byte[] value) {
          writes.add(value == null ? null : value.clone());
          return super.setValue(value);
        }
      };
    } else {
      characteristic = new BluetoothGattCharacteristic(uuid, properties, BluetoothGattCharacteristic.PERMISSION_READ);
    }
    if (notify) {
      characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
          BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
    }
    service.addCharacteristic(characteristic);
    return characteristic;
  }

  /**
   * Called by the shadow when the app opens a GATT link: serves the services, then reports the
   * link connected once the app holds its BluetoothGatt.
   */
  private void serve(BluetoothGatt gatt) {
    this.gatt = gatt;
    int notifyRead = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY;

    BluetoothGattService main = new BluetoothGattService(MAIN_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    mainNotify = characteristic(main, MAIN_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, true);
    characteristic(main, MAIN_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, false);

    BluetoothGattService state = new BluetoothGattService(STATE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    flagsCharacteristic = characteristic(state, STATE_FLAGS, notifyRead, true);
    flagsCharacteristic.setValue(flags);

    BluetoothGattService batteryService = new BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    batteryCharacteristic = characteristic(batteryService, BATTERY_LEVEL, notifyRead, true);
    batteryCharacteristic.setValue(battery);

    shadowOf(gatt).addDiscoverableService(main);
    shadowOf(gatt).addDiscoverableService(state);
    shadowOf(gatt).addDiscoverableService(batteryService);
    if (master) {
      BluetoothGattService statsService = new BluetoothGattService(STATS_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
      characteristic(statsService, STATS, BluetoothGattCharacteristic.PROPERTY_READ, false).setValue(stats);
      shadowOf(gatt).addDiscoverableService(statsService);
    }
    shadowOf(gatt).setRssi(rssi);

    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        shadowOf(gatt).notifyConnection(device.getAddress());
      }
    });
  }

  /**
   * True while the app holds a GATT link to this mixfader that it has neither disconnected nor closed.
   */
  public boolean isLinked() {
    return gatt != null && shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed();
  }

  private void notifyApp(BluetoothGattCharacteristic characteristic, byte[] value) {
    characteristic.setValue(value);
    if (gatt != null) {
      shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
    }
  }

  /**
   * Sends one frame (type, length, payload) on the main notify characteristic.
   */
  public void sendFrame(byte... frame) {
    notifyApp(mainNotify, frame);
  }

  /**
   * Moves the fader to a raw position 0..255 (8 is the left stop, 248 the right one).
   */
  public void moveFader(int position) {
    sequence = (sequence + 1) & 0xff;
    if (firmware >= 11) {
      sendFrame((byte) 7, (byte) 3, (byte) 2, (byte) position, (byte) sequence);
    } else {
      sendFrame((byte) 7, (byte) 3, (byte) position, (byte) 0, (byte) 0);
    }
  }

  /**
   * Calibration settings reply: limits and gains as 16-bit little endian values.
   */
  public void sendCalibrationSettings(int low, int high, int gainX, int gainY) {
    sendFrame((byte) 0x0F, (byte) 9, (byte) 2, (byte) low, (byte) (low >> 8), (byte) high, (byte) (high >> 8),
        (byte) gainX, (byte) (gainX >> 8), (byte) gainY, (byte) (gainY >> 8));
  }

  public void setBattery(int level) {
    battery = new byte[] {(byte) level};
    if (batteryCharacteristic != null) {
      notifyApp(batteryCharacteristic, battery);
    }
  }

  /**
   * The 4 state flag bytes: byte 3 bit 6 calibration supported, bits 3-4 mode, bit 5 button, bit 7
   * charging (bits 5 and 7 in byte 2 before firmware 11).
   */
  public void setFlags(byte[] flags) {
    this.flags = flags.clone();
    if (flagsCharacteristic != null) {
      notifyApp(flagsCharacteristic, this.flags);
    }
  }

  public void setStats(byte[] stats) {
    this.stats = stats.clone();
  }

  /**
   * Everything the app wrote to the device, oldest first.
   */
  public List<byte[]> getWrites() {
    synchronized (writes) {
      return new ArrayList<>(writes);
    }
  }

  /**
   * Drops the link, as when the mixfader is switched off.
   */
  public void disconnect() {
    if (gatt != null) {
      shadowOf(gatt).notifyDisconnection(device.getAddress());
      gatt = null;
    }
  }
}
