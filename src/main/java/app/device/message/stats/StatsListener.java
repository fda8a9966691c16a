/*
 * Callback that receives the four counters decoded by StatsUnit.
 */
package app.device.message.stats;

public interface StatsListener {

    public void onStats(int stat1, int stat2, int stat3, int stat4);

}
