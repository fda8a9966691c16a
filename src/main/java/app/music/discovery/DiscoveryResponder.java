/*
 * Answers UDP discovery requests: run binds a broadcast-enabled socket to port 8888 on all
 * interfaces and, for each datagram received, replies to the sender's address and port with a JSON
 * array of every registered service. registerService skips any service already present, as judged
 * by ServiceInfo.equals. stop clears the volatile flag and closes the socket. Any exception,
 * including the one a closed socket raises in receive, ends the loop and is printed.
 */
package app.music.discovery;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DiscoveryResponder implements Runnable {
    private volatile boolean running = true;
    private DatagramSocket socket;
    private int port = 8888;
    private List<ServiceInfo> services;

    private byte[] buildResponse() {
        JSONArray array = new JSONArray();
        for(ServiceInfo service : services) {
            array.put(service.toJson());
        }

        // The JSON text is encoded with the platform default charset.
        return array.toString().getBytes();
    }

    public DiscoveryResponder() {
        services = new ArrayList<>();
    }

    public void registerService(ServiceInfo service) {
        // contains relies on ServiceInfo.equals, which compares service keys.
        if(!services.contains(service)) {
            services.add(service);
        }
    }

    public void stop() {
        // Closing the socket ends a blocked receive and frees the port.
        running = false;
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public void run() {
        try {
            socket = new DatagramSocket(port, InetAddress.getByName("0.0.0.0"));
            socket.setBroadcast(true);

            while (running) {
                // The request's content is never read; any datagram gets the same reply.
                byte[] recvBuf = new byte[2048];
                DatagramPacket packet = new DatagramPacket(recvBuf, recvBuf.length);
                socket.receive(packet);

                Log.d("ServiceInfoThread", "Receive request, respond to : "
                        + packet.getAddress() + " - " + packet.getPort());

                byte[] data = buildResponse();
                DatagramPacket sendPacket = new DatagramPacket(data, data.length,
                        packet.getAddress(), packet.getPort());
                socket.send(sendPacket);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
