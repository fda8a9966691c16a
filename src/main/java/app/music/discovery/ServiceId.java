/*
 * Identity key for a service, whose subclasses must define equality.
 */
package app.music.discovery;

public abstract class ServiceId {
    @Override
    public abstract boolean equals(Object object);
}
