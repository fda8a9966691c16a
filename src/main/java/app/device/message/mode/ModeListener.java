/*
 * Callback that receives the mode number each time ModeUnit handles a mode message.
 */
package app.device.message.mode;

public interface ModeListener {

    void onModeChanged(int mode);

}
