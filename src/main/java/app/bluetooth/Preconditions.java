package app.bluetooth;

/**
 * Null checks
 *
 */
public final class Preconditions {
    /**
     * Throws a {@link NullPointerException} if the reference is null.
     *
     * @param reference object to check
     */
    public static void checkNotNull(Object reference) {
        // Always NullPointerException with a fixed message, so callers cannot tell which argument
        // failed.
        requireNonNull(reference, "Object can not be null.");
    }

    private static void requireNonNull(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }
}
