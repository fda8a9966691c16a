/*
 * Empty Activity; ConnectionConfig returns this class as its notification target.
 */
package app.bluetooth.connection;

import android.app.Activity;

public class DeviceActivity extends Activity {

}
