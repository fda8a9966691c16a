package app.seldenor.listener;

import app.mixer.FaderRole;
import app.seldenor.manager.SeldeNor;

/**
 * <p> Interface class registered in the {@link app.seldenor.manager.SeldeNorManager} to get notified when a
 * {@link SeldeNor} is associated, disassociated or replaced from a job. </p>
 */
public interface SeldeNorJobListener {
    /**
     * Called after the fader's entry is removed from the manager's map, including when a job is
     * handed over to another fader.
     */
    void onJobRemoved(SeldeNor seldeNor);

    void onJobAdded(SeldeNor seldeNor);

    void onJobReplaced(SeldeNor seldeNor, FaderRole oldJob);
}
