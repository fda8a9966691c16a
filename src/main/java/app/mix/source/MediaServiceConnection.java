/*
 * Implements Android's ServiceConnection with empty callbacks, so a binding through it reacts to
 * neither connection nor disconnection.
 */
package app.mix.source;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class MediaServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
