/*
 * Keeps two registries and delivers to them in registration order. Every handler gets broadcast
 * messages, and handlers that also implement MessageListener additionally get crossfader messages
 * from broadcastToSources.
 */
package app.bus;

import device.messages.Message2;
import device.messages.MessageHandler;
import device.messages.MessageListener;
import app.crossfader.CrossfaderRawMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageRouter {

    private List<MessageHandler> messages = new ArrayList<>();
    private List<MessageListener> sources = new ArrayList<>();

    public void broadcast(Message2 message) {
        for (int i = 0; i < messages.size(); i++)
            messages.get(i).handle(message);
    }

    public void broadcastToSources(CrossfaderRawMessage message) {

        for (int i = 0; i < sources.size(); i++)
            sources.get(i).onReceive(message);
    }

    /**
     * Duplicates are skipped in each list on its own, so registering the same handler twice still
     * delivers each message to it once.
     */
    public void register(MessageHandler handler) {
        if (!messages.contains(handler))
            messages.add(handler);
        if (handler instanceof MessageListener && !sources.contains(handler))
            sources.add((MessageListener) handler);
    }
}
