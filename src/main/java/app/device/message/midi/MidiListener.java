/*
 * Marker interface with no methods, taken by MidiUnit.setListener.
 */
package app.device.message.midi;

public interface MidiListener {
}
