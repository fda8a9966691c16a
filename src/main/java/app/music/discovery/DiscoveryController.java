package app.music.discovery;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryController {
    private DiscoveryResponder worker;
    private final List<ServiceInfo> services;

    /**
     * serviceName is ignored here.
     */
    public DiscoveryController(String serviceName) {
        // the list keeps every added service
        services = new ArrayList<>();
    }

    /**
     * Services added before start, or after stop, are kept and registered when a worker starts.
     */
    public void addService(ServiceInfo service) {
        services.add(service);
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
        for(ServiceInfo service : services) {
            worker.registerService(service);
        }
        new Thread(worker).start();
    }
}
