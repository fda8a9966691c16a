package device.messages;

import app.crossfader.CrossfaderRawMessage;

/**
 * Interface for listeners of raw crossfader messages.
 */
public interface MessageListener {
    /**
     * Called for raw crossfader messages, separately from Message2 routing.
     */
    void onReceive(CrossfaderRawMessage crossfaderRawMessage);
}
