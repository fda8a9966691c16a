package bluetooth.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import app.device.SeldeNorManager;
import app.device.util.BleUuids;
import bluetooth.device.listener.BleDevice;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * Scans for vendor devices and drops them once unseen across two polling passes.
 */
public class BleScanner extends ScanCallback {

    private Context context;
    private long lastScanTime;
    private ScanListener listener = null;
    private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    private final Runnable scanRunnable = createScanRunnable();
    private final java.util.concurrent.atomic.AtomicBoolean running = new java.util.concurrent.atomic.AtomicBoolean(false);
    private java.util.List<BleDevice> devices = new java.util.ArrayList<BleDevice>();
    private java.util.List<BleDevice> pendingDevices = new java.util.ArrayList<BleDevice>();
    private boolean seenAny = false;
    private boolean scanning = false;
    // The device object that accepted a firmware update, until the DFU service has started for its
    // master and slave.
    private BleDevice updating = null;


    private Runnable createScanRunnable() {
        return new Runnable() {
            @Override
            public void run() {

                if (!running.get()) return;

                // Skips loss checks while no results are fresh, so a stalled radio does not mark
                // every device lost.
                if(!scanning || !isRecent() || listener == null || devices == null || devices.isEmpty()) {
                    handler.postDelayed(this, 1 * 1000);
                    return;
                }

                // Iterates a copy because devices is modified inside the loop.
                java.util.List<BleDevice> snapshot = new java.util.ArrayList<>(devices);

                for (int i = 0, n = snapshot.size(); i < n; i++) {

                    BleDevice currentDevice = snapshot.get(i);

                    if (currentDevice != updating && !currentDevice.isConnected() && !currentDevice.isConnecting()) {

                        // A device is dropped only when idle on two consecutive one-second checks;
                        // the first idle check just marks it pending.
                        if(pendingDevices.contains(currentDevice)) {
                            //remove device found on last check
                            pendingDevices.remove(currentDevice);

                            devices.remove(currentDevice);

                            listener.onDeviceLost(currentDevice);
                        }else{
                            //check if device is lost on next scan
                            pendingDevices.add(currentDevice);
                        }

                    }else{

                        // A connected or connecting device clears any pending mark so it needs two
                        // fresh idle checks.
                        if(pendingDevices.contains(currentDevice)) {
                            //remove lost device found on last check
                            pendingDevices.remove(currentDevice);
                        }

                    }

                }

                //reschedule scanner runnable
                handler.postDelayed(this, 1 * 1000);

            }
        };
    }

    /////////////////////////////////////////////////////////////////////////////////////


    private void handleDevice(BluetoothDevice device, int rssi, ConnectionManager connectionManager) {

        // Set on any result, even one later rejected by the UUID checks.
        if (!seenAny){
            seenAny = true;
        }

        boolean found = false;

        if(connectionManager == null) return;

        java.util.List<android.os.ParcelUuid> uuids = connectionManager.getServiceUuids();

        // Advertisements without service UUIDs are ignored.
        if(uuids == null) return;

        if(!uuids.contains(android.os.ParcelUuid.fromString(BleUuids.VENDOR_UUID_1.toString())) &&
                !uuids.contains(android.os.ParcelUuid.fromString(BleUuids.VENDOR_UUID_8.toString()))) return;

        // Every matching entry is updated, so duplicates in the list each get onDeviceUpdated.
        for(BleDevice bluetoothDevice : devices) {
            if (bluetoothDevice.updateFrom(device, connectionManager, rssi)) {
                found = true;

                if (listener != null){
                    listener.onDeviceUpdated(bluetoothDevice);
                }
            }
        }

        if(!found){

                BleDevice newDevice = new SeldeNorManager(context, this);

                newDevice.updateFrom(device, connectionManager, rssi);

                // Unmatched advertisers with fewer than 9 matches are discarded, and are built
                // again on each later result.
                if (newDevice.getMatchCount() >= 9) {
                    devices.add(newDevice);

                    if (listener != null){
                        listener.onDeviceFound(newDevice);
                    }
                }

        }

    }


    /////////////////////////////////////////////////////////////////////////////////////


    private void setScanActive(boolean active){

        if (active) {

            //get BLE scanner instance
            final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();

            //Build scan settings
            ScanSettings.Builder scanSettingsBuilder = new ScanSettings.Builder();

            scanSettingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);

            scanSettingsBuilder.setUseHardwareBatchingIfSupported(false);

            //Build scan settings
            ScanSettings scanSettings = scanSettingsBuilder.build();

            //Build scan filter (not passed to the scanner below)
            java.util.List<ScanFilter> scanFilters = new java.util.ArrayList<>();
            ScanFilter.Builder filterBuilder = new ScanFilter.Builder();

            //Set filter to filter vendor UUID
            filterBuilder.setServiceUuid(android.os.ParcelUuid.fromString(BleUuids.VENDOR_UUID_1.toString()));
            scanFilters.add(filterBuilder.build());

            // Null filter list means all advertisements arrive; vendor filtering happens in
            // handleDevice instead.
            scanner.startScan(null, scanSettings, this);

        }else{

            //Get BLE scanner instance
            final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();

            //Stop scanning
            scanner.stopScan(this);

        }
    }

    private void startPolling() {
        // Make sure any previous callbacks are removed (defensive)
        this.handler.removeCallbacks(this.scanRunnable);
        // Set before posting so the first run is not skipped by the running check.
        this.running.set(true);
        // Start immediately
        this.handler.postDelayed(this.scanRunnable, 0);
    }

    private void stopPolling() {
        // Remove any queued callbacks immediately
        this.handler.removeCallbacks(this.scanRunnable);
        // Prevent in-flight runs from doing work or rescheduling
        this.running.set(false);
    }

    /////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        super.onBatchScanResults(results);
    }

    /////////////////////////////////////////////////////////////////////////////

    @Override
    public void onScanFailed(int errorCode) {
        // Stops the radio scan and clears the scanning flag so a later startScan restarts it;
        // polling stays as it was.
        setScanActive(false);
        scanning = false;
    }

    /////////////////////////////////////////////////////////////////////////////

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);

        BluetoothDevice bluetoothDevice = result.getDevice();

        if (bluetoothDevice == null) {
            // Throws on the binder callback thread rather than skipping the result.
            throw new IllegalStateException("The scanned device is null.");
        }

        // Get the current time in nanoseconds
        lastScanTime = java.lang.System.nanoTime();

        if (result.getScanRecord() == null || result.getScanRecord().getBytes() == null) {
            throw new IllegalStateException("The scan record is invalid.");
        }

        ConnectionManager connectionManager = ConnectionManager.parseFromBytes(result.getScanRecord().getBytes());

        //check if data from ADV packet is valid before moving ahead
        if(connectionManager != null && connectionManager.getManufacturerSpecificData() != null && connectionManager.getManufacturerSpecificData().size() != 0) {

            // Only the first manufacturer entry is checked.
            byte[] aBytes = connectionManager.getManufacturerSpecificData().valueAt(0);

            if(aBytes != null) {

                //ignore packets whose first manufacturer data entry is not 9 bytes long
                if(aBytes.length != 9) {

                    return;

                }

            }

        }

        handleDevice(bluetoothDevice, result.getRssi(), connectionManager);

    }

    /////////////////////////////////////////////////////////////////////////////////////

    public int initialize(Context applicationContext) {

        // Make sure valid context has been used
        if (applicationContext == null) {
            // Codes: 0 ok, 1 null context, 2 no BLE feature, 3 no scanner, 4 no adapter, 5 no
            // manager or Bluetooth off.
            return 1;
        }
        context = applicationContext;


        // Make sure the phone supports Bluetooth Low Energy
        if(!context.getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE)) {
            return 2;
        }

        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final android.bluetooth.BluetoothManager bluetoothManager =
                (android.bluetooth.BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        if (bluetoothManager == null) {
            // Shares code 5 with the disabled case, so callers cannot tell them apart.
            return 5; // Bluetooth LE not available
        }

        final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if(bluetoothAdapter == null){
            return 4; // Make sure that Bluetooth hardware is available on the device
        }

        // Checks if Bluetooth is enabled on the phone
        if(!bluetoothAdapter.isEnabled()){
            return 5; // Bluetooth is not enabled!
        }

        // Make sure that this device supports BLE scanning
        final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();

        if(scanner == null) {
            return 3; // This device doesn't support Bluetooth LE scanning!
        }

        return 0;
    }


    /////////////////////////////////////////////////////////////////////////////////////


    public boolean isRecent(){

        // Check if the last scan result arrived within the last 1000000000 nanoseconds (1 second)
        return java.lang.System.nanoTime() - lastScanTime < 1000000000L;
    }


    /////////////////////////////////////////////////////////////////////////////////////


    public void clearDevices(){
        // Does not clear pendingDevices, so stale pending marks may remain.
        if (devices != null) {
            devices.clear();
            // The device object under a firmware update stays, to see its update-mode adverts.
            if (updating != null) {
                devices.add(updating);
            }
        }
    }


    /////////////////////////////////////////////////////////////////////////////////////

    public void setListener(ScanListener scanListener){
        listener = scanListener;
    }

    /////////////////////////////////////////////////////////////////////////////////////

    public void startScan(){

        // Listener is told before the scan actually starts.
        if(listener != null){
            listener.onScanStateChanged(true, seenAny);
        }

        // A scan already running (the one a firmware update started) is taken over, not started
        // twice.
        if(!scanning){
            setScanActive(true);
        }
        startPolling();
        // Set after polling starts; the first run may see false and just reschedule one second
        // later.
        scanning = true;
    }

    /////////////////////////////////////////////////////////////////////////////////////

    /**
     * A device object accepted a firmware update: the scan runs on with the devices kept, the one
     * that accepted among them (a scan since may have cleared it), so that it sees its master and
     * slave advertise in update mode. Told again (not accepted) once the DFU service has started
     * for both.
     */
    public void onDfuStatus(BleDevice device, boolean accepted){
        updating = accepted ? device : null;
        if(!accepted){
            return;
        }
        if(!devices.contains(device)){
            devices.add(device);
        }
        if(!scanning){
            startScan();
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////


    public void stopScan(){

        // The scan runs on while a device object is under a firmware update.
        if(updating != null){
            return;
        }

        // Polling stops first so no loss check runs against a halted scan.
        stopPolling();
        setScanActive(false);
        scanning = false;

        if(listener != null){
            listener.onScanStateChanged(false, seenAny);
        }

    }

    /////////////////////////////////////////////////////////////////////////////////////

}
