package app.seldenor.listener;

import app.seldenor.manager.SeldeNor;

/**
 * <p> Interface to implement in order to get notified when a event occur on the seldeNor.</p>
 */
public interface SeldeNorEventListener {

    /**
     * Called when a event occur on the seldeNor in parameter.
     *
     * @param seldeNor seldeNor binded to a job on which a event have occurred.
     */
    void onSeldeNorEvent(SeldeNor seldeNor);
}
