package app.listeners;

/*
 * A class implementing this interface tells whether it is ready.
 */

public interface ReadyCheck {

    /**
     * @return true if ready, false otherwise.
     */

    public abstract boolean isReady();
}
