/*
 * Decides when to show the NoSeldenorDetectedDialogFragment dialog, and shows it. A 3-minute
 * cooldown is checked with isCooldownElapsed and restarted with resetCooldown. showDialog adds the
 * fragment unless one with its tag already exists. Callers must call resetCooldown themselves,
 * since showDialog does not touch the timestamp.
 */
package app.seldenor.di;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.seldenor.ui.SeldenorMainActivity;
import app.bluetooth.Preconditions;

import com.renvoza.edjingscratch.config.RenvozaScratchApp;
import com.renvoza.edjingscratch.dialogs.NoSeldenorDetectedDialogFragment;

public class Seldenor {

    /* TIME BETWEEN DISPLAYS, 3 MINUTES */
    private static final long DIALOG_INTERVAL = 1000 * 60 * 3;

    /**
     * Set one interval in the past so that the first isCooldownElapsed check already returns true.
     */
    private long lastShownTime = System.currentTimeMillis() - DIALOG_INTERVAL;

    public Seldenor(Context context) {
        RenvozaScratchApp.getInstance(context).getComponent().inject(this);
    }

    public boolean isCooldownElapsed() {
        long currentTime = System.currentTimeMillis();

        // Example: a dialog shown 120000 ms ago gives 180000 - 120000 = 60000, still positive, so
        // the result is false; at exactly 180000 ms the difference reaches 0 and the result is
        // true.
        long diff = DIALOG_INTERVAL - (currentTime - lastShownTime);

        return diff <= 0;
    }

    public boolean showDialog(FragmentActivity activity) {
        Preconditions.checkNotNull(activity);

        FragmentManager fm = activity.getSupportFragmentManager();

        // only show 1 dialog at a time
        Fragment existing = fm.findFragmentByTag("NoSeldenorDetectedDialogFragment");
        // The return value tells the caller whether a new dialog was added.
        if (existing == null) {
            NoSeldenorDetectedDialogFragment dialog
                    = NoSeldenorDetectedDialogFragment.newInstance(true);
            dialog.show(fm, "NoSeldenorDetectedDialogFragment");

            return true;
        }

        return false;
    }

    public boolean isSeldenorConnected(Context context) {
        // State 0 is STATE_DISCONNECTED (no mixfader bound): true then, as the limited-mode reminder wants.
        boolean isConnected = SeldenorMainActivity.getInstance().getConnectionState() == 0;

        return isConnected;
    }

    public void resetCooldown() {
        lastShownTime = System.currentTimeMillis();
    }
}
