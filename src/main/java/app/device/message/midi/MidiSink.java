/*
 * Abstract MIDI output that subclasses connect and then feed velocity values through sendVelocity.
 */
package app.device.message.midi;

import android.annotation.TargetApi;
import android.os.Build;

public abstract class MidiSink {

    public abstract void connect();
    public abstract boolean isConnected();

    @TargetApi(Build.VERSION_CODES.M)
    public abstract void sendVelocity(int velocity);
}
