package app.mix.source;

/**
 * Common checks that throw exceptions when predicates are not qualified.
 *
 * @see java.lang.Exception
 */
public final class Preconditions {

    /**
     * Checks that the object is not <code>null</code>.
     *
     * @param object The object to check.
     * @throws NullPointerException if the object is <code>null</code>.
     */
    public static void checkNotNull(Object object) {
        // All null checks share one fixed message, so the message does not say which argument was
        // null.
        throwIfNull(object, "Object can not be null.");
    }

    /**
     * Throws a NullPointerException if [object] is null.
     *
     * @param object       The object to check.
     * @param errorMessage The error message throws if [object] is null.
     */
    private static void throwIfNull(Object object, String errorMessage) {
        // The thrown NullPointerException is unchecked, so callers need no throws clause.
        if (object == null) {
            throw new NullPointerException(errorMessage);
        }
    }

}
