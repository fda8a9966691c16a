/*
 * Callbacks for an item's elapsed progress, its end, and actions that carry durations.
 */
package app.listeners;

public interface ItemListener {

    public abstract void onProgress(int elapsed);

    public abstract void onEnd();

    public abstract void onItemAction(MenuListener listener, int duration);
}
