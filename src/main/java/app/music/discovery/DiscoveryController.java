package app.music.discovery;

import java.util.ArrayList;

public class DiscoveryController {
    private DiscoveryResponder worker;

    /**
     * serviceName is ignored here.
     */
    public DiscoveryController(String serviceName) {
        // the list is created but not kept
        new ArrayList<>();
    }

    /**
     * Services added before start, or after stop, are dropped because no worker exists.
     */
    public void addService(ServiceInfo service) {
        if(worker != null) {
            worker.registerService(service);
        }
    }

    public void setServiceName(String serviceName) {

    }

    public void stop() {
        if(worker != null) {
            worker.stop();
            worker = null;
        }
    }

    /**
     * Each call creates a new responder on a new thread, and the previous worker is not stopped.
     */
    public void start() {
        worker = new DiscoveryResponder();
        new Thread(worker).start();
    }
}
