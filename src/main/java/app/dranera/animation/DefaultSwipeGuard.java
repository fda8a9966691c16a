package app.dranera.animation;

/**
 * Swipe guard that allows swipe on all items
 */
public class DefaultSwipeGuard {

  /**
   * Allows every item; the builder uses it when no guard is set.
   */
  public DefaultSwipeGuard() {
  }

  /**
   * This method allows to enable/disable swipe dynamically
   *
   * @param itemPosition the item to handle
   * @return true if swipe is enabled for this item, false otherwise
   */
  public boolean isSwipeEnabled(int itemPosition) {
    // Always true, so any item can start a drag.
    return true;
  }

  /**
   * This method allows to define if the swap with an specific position of the recyclerview is
   * allowed or not.
   *
   * @param itemPosition the position of the item to check
   * @return true if it's allowed for the dragging item to swap with the specified position
   */
  public boolean isSwipeAllowed(int itemPosition) {
    // Always true, so no item acts as a barrier.
    return true;
  }
}
