/*
 * Throws NullPointerException with a default or caller-given message when an argument is null;
 * both public overloads use one private check.
 */
package app.util;

/**
 * Checks for null values.
 */
public final class NullChecks {

    public static void requireNotNull(Object object) {
        checkNotNull(object, "Object can not be null.");
    }

    public static void requireNotNull(Object object, String message) {
        checkNotNull(object, message);
    }

    private static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }
}
