/*
 * Coordinates the update with an active flag and two readiness flags. notifyCancelled sets active
 * and fires onStart. onMasterReady and onSlaveReady each set their flag once, the slave one also
 * firing onSlaveReady, and whichever call completes the pair fires onReady. cancel clears all
 * three flags, but only while active.
 */
package app.dfu;

import android.util.Log;

class DfuProcessManager
{


    private DfuListener listener;
    private boolean active;
    private boolean masterReady;
    private boolean slaveReady;


    DfuProcessManager()
    {
        this.listener = null;
        this.active = false;
        this.masterReady = false;
        this.slaveReady = false;
    }


    private void checkReady()
    {
        // Fires at most once per pair, because repeated ready calls return early; onReady can fire
        // again only after cancel clears the flags.
        if (masterReady && slaveReady) {
            if (listener != null) {
                listener.onReady();
            }
        }
    }


    void cancel()
    {
        Log.i("DfuProcessManager", "cancelDfuProcess");
        // Reset only happens while active; notifyCancelled sets it.
        if (!active) {
            return;
        }

        active = false;
        masterReady = false;
        slaveReady = false;
    }


    boolean isActive()
    {
        return active;
    }


    void onMasterReady()
    {
        if (masterReady) {
            return;
        }

        masterReady = true;
        checkReady();
    }


    void onSlaveReady()
    {
        if (slaveReady) {
            return;
        }

        slaveReady = true;
        if (listener != null) {
            listener.onSlaveReady();
        }
        checkReady();
    }


    void notifyCancelled()
    {
        // Sets active even if it is already set, and fires onStart on every call.
        active = true;
        if (listener != null) {
            listener.onStart();
        }
    }


    void setListener(DfuListener listener)
    {
        this.listener = listener;
    }


}
