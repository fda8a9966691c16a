/*
 * Delivers four integer values at once along with the originating device.
 */
package bluetooth.device.listener;

public interface QuadIntListener {
    void onQuadIntEvent(BleDevice device, int value1, int value2, int value3, int value4);
}
