package app.dfu;

public interface DfuStatusListener
{


    /**
     * Fired after a status 1 DFU message (accepted), and once the DFU service has been started for
     * master and slave (not accepted).
     */
    void onDfuStatus(boolean accepted);


}
