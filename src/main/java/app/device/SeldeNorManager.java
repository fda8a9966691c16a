/*
 * Represents one scanned device identity to the rest of the app. The constructor builds a set of
 * message components that share one bus and one registration list, and registers each one. It then
 * turns their callbacks into calls on typed listener lists, always passing this object as the
 * source. Scan results arrive through updateFrom, which copies the advert into a bundle and
 * accepts only records whose serial matches the stored settings name. For an accepted record it
 * creates or refreshes one connection per role: a GATT connection in normal mode, a plain handle
 * in update mode. Getters and commands mostly delegate to a single component and return a fixed
 * default when that component is missing.
 */
package app.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import bluetooth.device.listener.BleDevice;
import bluetooth.device.listener.DeviceEventListener;
import bluetooth.device.listener.DeviceStateListener;
import bluetooth.device.listener.DistanceListener;
import bluetooth.device.listener.FlagListener;
import bluetooth.device.listener.IntCallback;
import bluetooth.device.listener.IntEventListener;
import bluetooth.device.listener.IntListener;
import bluetooth.device.listener.QuadIntListener;
import bluetooth.device.listener.RssiListener;
import bluetooth.device.listener.StringListener;
import app.bus.BusController;
import app.bluetooth.connection.ConnectionHandle;
import app.bluetooth.gatt.GattConnection;
import device.messages.battery.BatteryHandler;
import device.messages.battery.BatteryListener;
import device.messages.button.ButtonStateHandler;
import device.messages.button.ButtonStateListener;
import device.messages.calibration.CalibrationHandler;
import device.messages.calibration.CalibrationListener;
import app.color.ColorHandler;
import app.color.ColorListener;
import app.connection.ConnectionHandler;
import app.connection.ConnectionListener;
import app.crossfader.CrossfaderHandler;
import app.crossfader.FaderListener;
import app.data.DataHandler;
import app.data.DataSink;
import app.dfu.DfuHandler;
import app.device.message.handler.MessageHandler;
import app.device.message.midi.MidiListener;
import app.device.message.midi.MidiUnit;
import app.device.message.mode.ModeListener;
import app.device.message.mode.ModeUnit;
import app.device.message.rename.RenameListener;
import app.device.message.rename.RenameUnit;
import app.device.message.rssi.RssiUnit;
import app.device.message.settings.Settings2;
import app.device.message.stats.StatsListener;
import app.device.message.stats.StatsUnit;
import bluetooth.scan.BleScanner;
import bluetooth.scan.ConnectionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The component listener interfaces let every component built in initComponents report back to
 * this one object.
 */
public class SeldeNorManager
  implements BleDevice, ConnectionListener, FaderListener, app.device.message.rssi.RssiListener, StatsListener, BatteryListener, RenameListener, ButtonStateListener, ModeListener, CalibrationListener, ColorListener, MidiListener, DataSink
{
  /**
   * Connections for the two roles in normal mode. Each is created on the first matching advert for
   * its role in updateFrom, refreshed by later adverts, and assigned nowhere else.
   */
  private GattConnection masterFader;
  private GattConnection slaveFader;
  /**
   * Update-mode counterparts, created the same way when the advert's mode state is 3.
   */
  private ConnectionHandle dfuMasterFader;
  private ConnectionHandle dfuSlaveFader;
  private ConnectionHandler connection;
  private CrossfaderHandler crossfader;
  private RssiUnit rssiUnit;
  private StatsUnit statsUnit;
  private BatteryHandler batteryHandler;
  private RenameUnit renameUnit;
  private ButtonStateHandler buttonStateHandler;
  private MessageHandler messageHandler;
  private ModeUnit modeUnit;
  private CalibrationHandler calibrationHandler;
  private ColorHandler colorHandler;
  private MidiUnit midiUnit;
  private Settings2 settings;
  private DataHandler dataHandler;
  private DfuHandler dfuHandler;
  private Context context;
  /**
   * Scratch space for one scan record at a time. It is cleared before each fill, so values from an
   * earlier advert cannot carry into the next.
   */
  private Bundle bundle;
  /**
   * Every component that takes part in registration, in creation order. The bus is built around
   * this same list object.
   */
  private List<device.messages.MessageHandler> listeners;
  private BusController bus;
  /**
   * One list per callback kind. Each is created only after the components are registered, so a
   * callback fired during registration finds a null list and returns without delivering.
   */
  private List<DeviceEventListener> faderListeners;
  private List<DistanceListener> distanceListeners;
  private List<IntEventListener> intEventListeners;
  private List<QuadIntListener> quadIntListeners;
  private List<DeviceStateListener> stateListeners;
  private List<StringListener> stringListeners;
  private List<FlagListener> flagListeners;
  private List<IntCallback> intCallbacks;
  private List<RssiListener> rssiListeners;
  private List<IntListener> intListeners;
  private boolean started;
    
  /**
   * The order matters. context must be set before initComponents because isMidiSupported reads it.
   * dfuHandler exists only after initComponents, so its listener is set between building and
   * registering.
   */
  public SeldeNorManager(Context context, BleScanner scanner)
  {
    this.context = context;
    this.bundle = new Bundle();
    this.listeners = new ArrayList();
    this.bus = new BusController(this.listeners);

    initComponents();
    // Told when an update is accepted, so that this object sees the update-mode adverts.
    dfuHandler.setListener(accepted -> scanner.onDfuStatus(this, accepted));
    startComponents();

    this.faderListeners = new ArrayList();
    this.distanceListeners = new ArrayList();
    this.intEventListeners = new ArrayList();
    this.quadIntListeners = new ArrayList();
    this.stateListeners = new ArrayList();
    this.stringListeners = new ArrayList();
    this.flagListeners = new ArrayList();
    this.intCallbacks = new ArrayList();
    this.rssiListeners = new ArrayList();
    this.intListeners = new ArrayList();

    if (isMidiSupported())
    {
      new ArrayList();
    }

    new ArrayList();
    new ArrayList();
  }
    
    /**
     * Each component gets the bus, reports back to this object and joins the registration list.
     * The exceptions are the message handler, which joins without a listener, and settings, which
     * is plain state kept outside the list. midiUnit stays null unless isMidiSupported is true.
     */
    private void initComponents()
    {
        this.connection = new ConnectionHandler(this.bus);
        this.connection.setListener(this);
        this.listeners.add(this.connection);
        
        crossfader = new CrossfaderHandler(this.bus);
        crossfader.setListener(this);
        listeners.add(crossfader);
        
        rssiUnit = new RssiUnit(this.bus);
        rssiUnit.setListener(this);
        listeners.add(rssiUnit);
        
        statsUnit = new StatsUnit(this.bus);
        statsUnit.setListener(this);
        listeners.add(statsUnit);
        
        batteryHandler = new BatteryHandler(this.bus);
        batteryHandler.setListener(this);
        listeners.add(batteryHandler);
        
        renameUnit = new RenameUnit(this.bus);
        renameUnit.setListener(this);
        listeners.add(renameUnit);
        
        buttonStateHandler = new ButtonStateHandler(this.bus);
        buttonStateHandler.setListener(this);
        listeners.add(buttonStateHandler);
        
        messageHandler = new MessageHandler(this.bus);
        listeners.add(messageHandler);
        
        modeUnit = new ModeUnit(this.bus);
        modeUnit.setListener(this);
        listeners.add(modeUnit);
        
        calibrationHandler = new CalibrationHandler(this.bus);
        calibrationHandler.setListener(this);
        listeners.add(calibrationHandler);
        
        colorHandler = new ColorHandler(this.bus);
        colorHandler.setListener(this);
        listeners.add(colorHandler);
      
        if (isMidiSupported())
        {
            midiUnit = new MidiUnit(this.bus, this.context);
            midiUnit.setListener(this);
            listeners.add(midiUnit);
        }
        
        settings = new Settings2();
        
        dataHandler = new DataHandler(this.bus);
        dataHandler.setSink(this);
        listeners.add(dataHandler);
        
        // DfuHandler gets its listener in the constructor; updateFrom drives it once the update
        // is accepted.
        dfuHandler = new DfuHandler(this.bus, this.context);
        listeners.add(dfuHandler);
    }

  /**
   * Calls register on each component in list order, so registration follows creation order. The
   * size is read once, so anything appended during a register call is not registered in this pass.
   */
  private void startComponents()
  {
    if (this.listeners == null) {
      return;
    }

    int n = this.listeners.size();
    int i = 0;

    while (i < n)
    {
      this.listeners.get(i).register();

      ++i;
    }
  }

  /**
   * Reports the calibration handler's X gain, or 0 before that handler exists.
   */
  @Override
  public int getRssi()
  {
    if (calibrationHandler == null) {
      return 0;
    }
    return calibrationHandler.getGainX();
  }

  /**
   * True while the connection handler reports recent activity.
   */
  @Override
  public boolean isConnecting()
  {
    if (connection == null) {
      return false;
    }
    return connection.isRecentlyActive();
  }

  @Override
  public void disconnect()
  {
    if (connection == null) {
      return;
    }
    connection.disconnect();
  }

  @Override
  public void connect()
  {
    if (connection == null) {
      return;
    }
    connection.connect();
  }

  /**
   * Like every relay below, this walks the list up to the size read at entry and passes this
   * object as the source. Colour goes to the int listeners, while mode goes to the int callbacks.
   */
  @Override
  public void onColorChanged(int color)
  {
    if (intListeners == null) {
      return;
    }

    int n = intListeners.size();
    int i = 0;

    while (i < n)
    {
      intListeners.get(i).onIntChanged(this, color);

      ++i;
    }
  }

  @Override
  public void onModeChanged(int mode)
  {
    if (intCallbacks == null) {
      return;
    }

    int n = intCallbacks.size();
    int i = 0;

    while (i < n)
    {
      intCallbacks.get(i).onIntReceived(this, mode);

      ++i;
    }
  }

  /**
   * Passes both gains to the calibration handler and returns whatever its setter reports, or false
   * without a handler.
   */
  @Override
  public boolean isInRange(int gainX, int gainY)
  {
    if (calibrationHandler == null) {
      return false;
    }
    return calibrationHandler.setGains(gainX, gainY);
  }

  /**
   * Both checks must pass: API level 23 or later and the platform MIDI feature. The &&
   * short-circuits, so on older releases the package manager is never queried.
   */
  public boolean isMidiSupported()
  {
    return (Build.VERSION.SDK_INT >= 23) && (context.getPackageManager().hasSystemFeature("android.software.midi"));
  }

  @Override
  public void resetTimer()
  {
    if (calibrationHandler == null) {
      return;
    }
    calibrationHandler.start();
  }

  /**
   * Forwards the four counters to each four-int listener unchanged and in the same order.
   */
  @Override
  public void onStats(int gapCount, int writeCount, int writeFailureCount, int retryCount)
  {
    if (quadIntListeners == null) {
      return;
    }

    int n = quadIntListeners.size();
    int i = 0;

    while (i < n)
    {
      quadIntListeners.get(i).onQuadIntEvent(this, gapCount, writeCount, writeFailureCount, retryCount);

      ++i;
    }
  }

  /**
   * The fader position is forwarded as the distance value.
   */
  @Override
  public void onFaderChanged(float fader)
  {
    if (distanceListeners == null) {
      return;
    }

    int n = distanceListeners.size();
    int i = 0;

    while (i < n)
    {
      distanceListeners.get(i).onDistanceChanged(this, fader);

      ++i;
    }
  }

  /**
   * setSelected and isConnectable both go through the crossfader's reversed flag, so isConnectable
   * reports the last value set here.
   */
  @Override
  public void setSelected(boolean selected)
  {
    if (crossfader == null) {
      return;
    }
    crossfader.setReversed(selected);
  }

  /**
   * Reports whether calibration is running, or false without a handler.
   */
  @Override
  public boolean isPaired()
  {
    if (calibrationHandler == null) {
      return false;
    }
    return calibrationHandler.isCalibrating();
  }

  /**
   * Returns the RSSI unit's signal level, or 0 without the unit.
   */
  @Override
  public int getType()
  {
    if (rssiUnit == null) {
      return 0;
    }
    return rssiUnit.getSignalLevel();
  }

  /**
   * Calibration state codes go to the RSSI listeners unchanged.
   */
  @Override
  public void onCalibrationState(int state)
  {
    if (rssiListeners == null) {
      return;
    }

    int n = rssiListeners.size();
    int i = 0;

    while (i < n)
    {
      rssiListeners.get(i).onRssiChanged(this, state);

      ++i;
    }
  }

  /**
   * This is the advertised name held by the rename unit. getAddress instead returns the serial
   * stored in settings.
   */
  @Override
  public String getName()
  {
    if (renameUnit == null) {
      return "";
    }
    return renameUnit.getName();
  }

  /**
   * Aborts any calibration in progress.
   */
  @Override
  public void markSeen()
  {
    if (calibrationHandler == null) {
      return;
    }
    calibrationHandler.abort();
  }

    
    /**
     * Returns true only when the record's serial equals the stored name. In that case it refreshes
     * settings and, depending on mode state, creates or refreshes the matching connection. A
     * record with any other serial, or with none, changes nothing but the scratch bundle and
     * returns false.
     */
    @Override
    public boolean updateFrom(BluetoothDevice dv, ConnectionManager record, int rssi)
    {
        boolean isFirstRecord = false;
        String key = "";
        int version = 0;
        int role = 0;

        //first run?
        if ((this.masterFader == null) && (this.slaveFader == null) && (this.dfuMasterFader == null) && (this.dfuSlaveFader == null)) {
            isFirstRecord = true;
        }

        //write scan record info into bundle as key-value pairs
        this.bundle.clear();
        app.device2.GattConnection.fillScanRecordInfo(this.bundle, record);
        
        // Bundle.getString returns null for an absent key. A record without a serial is then
        // ignored by the comparison further down.
        key = this.bundle.getString("Device.Key.SerialNumber");
        
        // Bundle.getInt returns 0 for a missing key. An advert without a mode state therefore
        // counts as normal mode, and one without a role counts as master (role 0).
        version = this.bundle.getInt( "Device.Key.ModeState");
        
        role = this.bundle.getInt("Device.Key.Role");
        
        // On the first record the name is set just before the comparison, so the check below
        // always passes for it and the settings are written twice. Only a normal-mode record seeds
        // the identity: a device first seen in update mode (3) keeps no name or level, so the
        // scanner does not list it as a mixfader to bind.
        if (isFirstRecord && version != 3)
        {
            this.settings.setName(this.bundle.getString("Device.Key.SerialNumber")); //set Name = SerialNumber
            this.settings.setLevel(this.bundle.getInt("Device.Key.SoftwareVersion")); //set Level = SoftwareVersion
            this.settings.notifyLevel(this.bundle.getInt("Device.Key.HardwareVersion")); //pass HardwareVersion
        }

        if (key != null && key.equals(this.settings.getName())) 
        {
            this.settings.setName(this.bundle.getString("Device.Key.SerialNumber")); //set Name = SerialNumber
            this.settings.setLevel(this.bundle.getInt("Device.Key.SoftwareVersion")); //set Level = SoftwareVersion
            this.settings.notifyLevel(this.bundle.getInt("Device.Key.HardwareVersion")); //pass HardwareVersion

            // mode state 3 means the device is in DFU mode
            if (version != 3)
            {
                //pass software and hardware versions to the bus
                this.bus.setMode(this.bundle.getInt("Device.Key.SoftwareVersion"), this.bundle.getInt("Device.Key.HardwareVersion"));
                //forward the name from the scan record
                this.renameUnit.setName(record.getDeviceName());
                // Mode and colour come from the same advert, so these components hold the latest
                // advertised values before the connection below is created or refreshed.
                this.modeUnit.setMode(this.bundle.getInt("Device.Key.ModeState"));
                this.colorHandler.setColor(this.bundle.getInt("Device.Key.Color"));
              
                //if master
                if (role == 0)
                {
                    // The first normal-mode master advert creates the GATT connection and hands it
                    // to the bus. Later adverts update that same object with the new record, RSSI
                    // and device, and the bus is not given a new object.
                    if (this.masterFader == null)
                    {
                        Log.i("SeldeNor", "NEW SELDENOR MASTER " + dv.getAddress());
                        this.masterFader = new GattConnection(this.context, dv, record, rssi);
                        this.bus.setSourceTwo(this.masterFader);
                    }
                    else
                    {
                        this.masterFader.parseScanRecord(record);
                        this.masterFader.notifyRssi(rssi);
                        this.masterFader.setDevice(dv);
                    }
                }
                else
                {
                    // Any role other than 0 is treated as the slave; for example, role 1 and role
                    // 2 both land here.
                    if (this.slaveFader == null)
                    {
                        Log.i("SeldeNor", "NEW SELDENOR SLAVE " + dv.getAddress());
                        this.slaveFader = new GattConnection(this.context, dv, record, rssi);
                        this.bus.setSourceThree(this.slaveFader);
                    }
                    else
                        {
                            this.slaveFader.setDevice(dv);
                            this.slaveFader.parseScanRecord(record);
                            this.slaveFader.notifyRssi(rssi);
                        }
                }
            }
                else //device in DFU mode
                {
                    // In update mode the master's handle goes to the bus as its auxiliary
                    // connection. While the DFU handler's manager is active, each master advert
                    // calls startProcess.
                    if (role == 0)
                    {
                        if (this.dfuMasterFader == null)
                        {
                            Log.i("SeldeNor", "NEW DFU MASTER " + dv.getAddress());
                            this.dfuMasterFader = new ConnectionHandle(this.context, dv, record, rssi);
                            this.bus.setAuxConnection(this.dfuMasterFader);
                        }
                        else
                        {
                            this.dfuMasterFader.setDevice(dv);
                            this.dfuMasterFader.parseScanRecord(record);
                            this.dfuMasterFader.notifyRssi(rssi);
                        }
                        if (this.dfuHandler.isManagerActive()) {
                            this.dfuHandler.startProcess();
                        }
                    }
                    else
                    {
                        // Works the same way for the slave, except that an active manager gets
                        // stopProcess on each slave advert.
                        if (this.dfuSlaveFader == null)
                        {
                            Log.i("SeldeNor", "NEW DFU SLAVE " + dv.getAddress());
                            this.dfuSlaveFader = new ConnectionHandle(this.context, dv, record, rssi);
                            this.bus.setFourthConnection(this.dfuSlaveFader);
                        }
                        else
                        {
                            this.dfuSlaveFader.setDevice(dv);
                            this.dfuSlaveFader.parseScanRecord(record);
                            this.dfuSlaveFader.notifyRssi(rssi);
                        }
                        if (this.dfuHandler.isManagerActive()) {
                            this.dfuHandler.stopProcess();
                        }
                    }
                }

                // Reached for every matching record, whichever branch ran.
                return true;
            }

      return false;
    }

  /**
   * Returns the serial number seeded by updateFrom, not a Bluetooth address. The result is an
   * empty string without settings.
   */
  @Override
  public String getAddress()
  {
    if (settings == null) {
      return "";
    }
    return settings.getName();
  }

  /**
   * Each state listener receives the level and then the charging flag before the next listener is
   * called.
   */
  @Override
  public void onBatteryUpdate(int level, boolean isCharging)
  {
    if (stateListeners == null) {
      return;
    }

    int n = stateListeners.size();
    int i = 0;

    while (i < n)
    {
      stateListeners.get(i).onLevelChanged(this, level);
      stateListeners.get(i).onStateChanged(this, isCharging);

      ++i;
    }
  }

  /**
   * Mirrors the reversed flag written by setSelected.
   */
  @Override
  public boolean isConnectable()
  {
    if (crossfader == null) {
      return false;
    }
    return crossfader.isReversed();
  }

  /**
   * Registration methods append without checking for duplicates, so a listener added twice is
   * called twice per event. A null listener is stored and throws a NullPointerException at the
   * next dispatch.
   */
  @Override
  public void setDistanceListener(DistanceListener listener)
  {
    if (distanceListeners == null) {
      return;
    }
    distanceListeners.add(listener);
  }

  /**
   * Returns the software version stored by updateFrom, or -1 when no settings exist.
   */
  @Override
  public int getMatchCount()
  {
    if (settings == null) {
      return -1;
    }
    return settings.getLevel();
  }

  @Override
  public void onRenamed(String getName)
  {
    if (stringListeners == null) {
      return;
    }

    int n = stringListeners.size();
    int i = 0;

    while (i < n)
    {
      stringListeners.get(i).onStringChanged(this, getName);

      ++i;
    }
  }

  /**
   * Connection events are renamed on the way out: an abort becomes onError, a reconnect becomes
   * onServicesDiscovered, a status change becomes onDisconnected and a connect request becomes
   * onConnected.
   */
  @Override
  public void onConnectionAborted()
  {
    if (faderListeners == null) {
      return;
    }

    int n = faderListeners.size();
    int i = 0;

    while (i < n)
    {
      faderListeners.get(i).onError(this);

      ++i;
    }
  }

  @Override
  public void onReconnecting()
  {
    if (faderListeners == null) {
      return;
    }

    int n = faderListeners.size();
    int i = 0;
    
    while (i < n)
    {
      faderListeners.get(i).onServicesDiscovered(this);

      ++i;
    }
  }

  @Override
  public boolean isConnected()
  {
    if (connection == null) {
      return false;
    }
    return connection.isConnected();
  }

  /**
   * The rssi argument is not forwarded; each event listener receives only onDisconnected.
   */
  @Override
  public void onStatusChanged(int rssi)
  {
    if (faderListeners == null) {
      return;
    }

    int n = faderListeners.size();
    int i = 0;

    while (i < n)
    {
      faderListeners.get(i).onDisconnected(this);

      ++i;
    }
  }

  @Override
  public void onConnectRequested()
  {
    if (faderListeners == null) {
      return;
    }

    int n = faderListeners.size();
    int i = 0;

    while (i < n)
    {
      faderListeners.get(i).onConnected(this);

      ++i;
    }
  }

  @Override
  public void setStateListener(DeviceStateListener listener)
  {
    if (stateListeners == null) {
      return;
    }
    stateListeners.add(listener);
  }

  /**
   * RSSI readings go to the int event listeners. The RssiListener list is not used here, because
   * it carries calibration states.
   */
  @Override
  public void onRssi(int rssi)
  {
    if (intEventListeners == null) {
      return;
    }

    int n = intEventListeners.size();
    int i = 0;

    while (i < n)
    {
      intEventListeners.get(i).onIntEvent(this, rssi);

      ++i;
    }
  }

  @Override
  public void setEventListener(DeviceEventListener listener)
  {
    if (faderListeners == null) {
      return;
    }
    faderListeners.add(listener);
  }

  /**
   * A button press or release reaches each flag listener as a boolean.
   */
  @Override
  public void onButtonState(boolean isPressed)
  {
    if (flagListeners == null) {
      return;
    }

    int n = flagListeners.size();
    int i = 0;

    while (i < n)
    {
      flagListeners.get(i).onFlagChanged(this, isPressed);

      ++i;
    }
  }

  /**
   * Sends the switch state through the crossfader, and does nothing without one.
   */
  @Override
  public void setEnabled(boolean enabled)
  {
    if (crossfader == null) {
      return;
    }
    crossfader.sendSwitch(enabled);
  }

  @Override
  public void setRssiListener(RssiListener listener)
  {
    if (rssiListeners == null) {
      return;
    }
    rssiListeners.add(listener);
  }

  @Override
  public void setStarted(boolean started)
  {
    this.started = started;
  }
}
