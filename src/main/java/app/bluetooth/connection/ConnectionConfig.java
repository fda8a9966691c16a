package app.bluetooth.connection;

import android.app.Activity;
import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Hedef Activity olarak DeviceActivity'yi belirler.
 */
public class ConnectionConfig extends DfuBaseService {

    /**
     * @return kullanılacak Activity class'ı.
     * */
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        // The DeviceActivity class is returned here and used as the target Activity.
        return DeviceActivity.class;
    }
}
