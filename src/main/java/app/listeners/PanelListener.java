/*
 * Three no-argument callbacks for a panel being shown, hidden or reset.
 */
package app.listeners;

public interface PanelListener {

    public abstract void onShow();

    public abstract void onHide();

    public abstract void onReset();
}
