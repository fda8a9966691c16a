package app.dfu;

public interface DfuStatusListener
{


    /**
     * Fired after a status 1 DFU message.
     */
    void onDfuStatus();


}
