/*
 * Single no-argument callback that implementers run when something is dismissed.
 */
package app.listeners;

public interface DismissListener {

    public abstract void onDismiss();
}
