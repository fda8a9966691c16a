/*
 * Callback that receives the new name once RenameUnit sees it change.
 */
package app.device.message.rename;

public interface RenameListener {

    void onRenamed(String name);

}
