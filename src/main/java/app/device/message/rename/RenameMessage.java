/*
 * Bus message of type 7 that carries a name, read back through getName. The protected constructor
 * passes 0 to the base message, so only subclasses or this package create it.
 */
package app.device.message.rename;

import device.messages.Message2;

public class RenameMessage extends Message2 {

    private String name;

    protected RenameMessage() {
        super(0);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "RenameMessage{" + super.toString() + '}';
    }

    @Override
    public int getType() {
        return 7;
    }
}
