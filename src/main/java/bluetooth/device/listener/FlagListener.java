/*
 * Delivers a changed boolean flag along with its device.
 */
package bluetooth.device.listener;

public interface FlagListener {
    void onFlagChanged(BleDevice device, boolean flag);
}
