/*
 * Holds a network session that can be refreshed or cleared, and reports its availability.
 */
package app.music.network.session;

import app.mix.model.impl.Availability;

public abstract class SessionHolder implements Availability {
    public abstract NetworkConnection getSession();
    public abstract void refresh();
    public abstract void clear();
}
