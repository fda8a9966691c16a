/*
 * Callbacks the DFU process manager fires on start, on slave readiness, and when both sides are
 * ready.
 */
package app.dfu;

public interface DfuListener
{


    void onStart();


    void onSlaveReady();


    void onReady();


}
