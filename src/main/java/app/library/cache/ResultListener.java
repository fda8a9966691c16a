/*
 * Callback that receives the single boolean outcome of an operation.
 */
package app.library.cache;

public interface ResultListener {
    public void onResult(boolean result);
}
