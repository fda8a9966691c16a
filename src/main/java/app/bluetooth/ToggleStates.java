package app.bluetooth;

/**
 * Checks for on/off values.
 *
 */
public final class ToggleStates {

    /**
     * Checks if the value is one of the on/off values (0 or 1)
     *
     * @param enabled value to check
     * @return true if the value is 0 or 1
     */
    public static boolean isOnOffValue(int enabled) {
        // Any other value, including negatives, is rejected.
        return enabled == 0 || enabled == 1;
    }
}
