/*
 * A single query telling whether something can be used right now.
 */
package app.mix.model.impl;

public interface Availability {
    boolean isAvailable();
}
