/*
 * Callback that receives each raw signal reading handled by RssiUnit.
 */
package app.device.message.rssi;

public interface RssiListener {

    public void onRssi(int rssi);
}
