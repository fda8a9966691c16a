/*
 * Four no-argument callbacks for menu open, close, back and select.
 */
package app.listeners;

public interface MenuListener {

    public abstract void onOpen();

    public abstract void onClose();

    public abstract void onBack();

    public abstract void onSelect();
}
