package app.dranera.animation;

/**
 * Base guard; both checks return true, so subclasses override them to block items.
 */
public class SwipeGuard {

  public SwipeGuard() {
  }

  /**
   * This method allows to enable/disable swipe dynamically
   *
   * @param itemPosition the item to handle
   * @return true if swipe is enabled for this item, false otherwise
   */
  public boolean isSwipeEnabled(int itemPosition) {
    // Checked once when a drag starts, with the long-pressed item position.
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
    // Items returning false become fixed barriers the dragged item cannot pass.
    return true;
  }
}
