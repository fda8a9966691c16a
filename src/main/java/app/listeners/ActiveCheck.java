package app.listeners;

/*
 * A class implementing this interface tells whether it is active.
 */

public interface ActiveCheck {

    /**
     * @return
     * True if active, false otherwise.
     */

    public abstract boolean isActive();
}
