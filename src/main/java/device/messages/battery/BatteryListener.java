/*
 * Callback receiving the current battery level and charging flag together.
 */
package device.messages.battery;

public interface BatteryListener {
    void onBatteryUpdate(int level, boolean charging);
}
