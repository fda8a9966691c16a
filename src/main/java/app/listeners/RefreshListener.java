/*
 * Single no-argument callback that implementers run when a refresh happens.
 */
package app.listeners;

public interface RefreshListener {

    public abstract void onRefresh();
}
