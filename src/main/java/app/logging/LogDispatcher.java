package app.logging;

/*
 * Allows log messages to be sent to other components.
 */

public abstract class LogDispatcher {

    /**
     * Set by the constructor, so the most recently created dispatcher receives every log call.
     */
    private static LogDispatcher instance;

    /**
     * Registers this dispatcher as the one that receives log messages.
     */

    public LogDispatcher() {
        instance = this;
    }

    /**
     * Log a string as debug information, if a dispatcher is present.
     *
     * @param string
     * The string to log.
     */

    public static void logDebug(String string) {

        // Silently ignores messages when no dispatcher is set, instead of throwing.
        if (instance == null)
            return;

        instance.writeDebug(string);
    }

    /**
     * Log a string as warning information, if a dispatcher is present.
     *
     * @param string
     * The string to log.
     */

    public static void logWarning(String string) {

        if (instance == null)
            return;

        instance.writeWarning(string);
    }

    /**
     * Log a string as error information, if a dispatcher is present.
     *
     * @param string
     * The string to log.
     */

    public static void logError(String string) {

        if (instance == null)
            return;

        instance.writeError(string);
    }

    /**
     * A dispatcher must implement this method.
     *
     * @param string
     * The string to log.
     */

    public abstract void writeDebug(String string);

    /**
     * A dispatcher must implement this method.
     *
     * @param string
     * The string to log.
     */

    public abstract void writeWarning(String string);

    /**
     * A dispatcher must implement this method.
     *
     * @param string
     * The string to log.
     */

    public abstract void writeError(String string);
}
