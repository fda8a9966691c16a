/*
 * Turns type 3 bus messages into MIDI velocity values and sends them to a MidiSink. The
 * constructor fails fast when the device has no MIDI feature, then registers a device callback
 * with the system MidiManager. That callback only acts once outputReady is set: when output port 0
 * reports at least one open connection and the sink is not yet connected, it connects the sink.
 * handle and the callback share the sink field, and handle skips sending while the sink is null.
 */
package app.device.message.midi;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiDeviceStatus;
import android.media.midi.MidiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.bus.BusController;
import device.messages.Message2;
import device.messages.MessageHandler;

@TargetApi(Build.VERSION_CODES.M)
public class MidiUnit extends MessageHandler {

    private final Context context;

    /**
     * Sink that handle writes to; while it is null, incoming values are dropped.
     */
    private MidiSink sink = null;

    /**
     * Gate for the device callback, which ignores status changes while this is false.
     */
    private boolean outputReady;


    public MidiUnit(BusController busController, Context context) {
        super(busController);

        // Keeps the application context rather than the caller's, and uses it for the MIDI service
        // lookup.
        this.context = context.getApplicationContext();

        outputReady = false;
        // Runs before the callback is registered, so a device without MIDI throws here and nothing
        // is left registered.
        PackageManager pm = context.getPackageManager();
        if (!pm.hasSystemFeature(PackageManager.FEATURE_MIDI)) {
            Log.e("MidiUnit", "initMidiWithContext: no midi feature available");
            throw new IllegalStateException("Can't use Midi if feature is not supported...");
        }

        MidiManager manager = (MidiManager) this.context.getSystemService(Context.MIDI_SERVICE);
        // The handler on the main looper makes all device callbacks run on the main thread.
        manager.registerDeviceCallback(deviceCallback, new Handler(Looper.getMainLooper()));
    }

    private MidiManager.DeviceCallback deviceCallback = new MidiManager.DeviceCallback() {
        @Override
        public void onDeviceAdded(MidiDeviceInfo device) {
            super.onDeviceAdded(device);
        }

        @Override
        public void onDeviceRemoved(MidiDeviceInfo device) {
            super.onDeviceRemoved(device);
        }

        @Override
        public void onDeviceStatusChanged(MidiDeviceStatus status) {
            super.onDeviceStatusChanged(status);
            if (outputReady) {
                // Only port 0 is checked; a count above zero means some client has that output
                // port open.
                int isPortOpen = status.getOutputPortOpenCount(0);
                if (isPortOpen > 0 && !sink.isConnected()) {
                    sink.connect();
                }
            }
        }
    };

    @Override
    public void handle(Message2 message) {
        int type = message.getType();
        switch (type) {
            // Only type 3 is acted on; every other type falls through the switch and is ignored.
            case 3:

                if (sink != null) {
                    float value = message.getValue();
                    // Scales a value of 0.0 to 1.0 onto velocity 0 to 127; for example 0.5 gives
                    // 64.
                    sink.sendVelocity(Math.round(value * 127));
                }
                break;
        }

    }

    public void setListener(MidiListener listener) {
    }
}
