/*
 * Callback receiving the button's pressed state after each button message.
 */
package device.messages.button;

public interface ButtonStateListener {
    void onButtonState(boolean pressed);
}
