package app.bluetooth.connection;

import android.app.Activity;
import launcher.base.ActivityClassProvider;

/**
 * Hedef Activity olarak ProfileActivity'yi belirler.
 */
public class ConnectionConfig extends ActivityClassProvider {

    /**
     * @return kullanılacak Activity class'ı.
     * */
    @Override
    protected Class<? extends Activity> getActivityClass() {
        // The ProfileActivity class is returned here and used as the target Activity.
        return ProfileActivity.class;
    }
}
