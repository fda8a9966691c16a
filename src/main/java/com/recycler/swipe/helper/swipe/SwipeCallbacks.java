package com.recycler.swipe.helper.swipe;

/**
 * Callbacks of the swipe-to-dismiss helpers.
 */
public interface SwipeCallbacks {

  /**
   * Implemented by the adapter: told when an item has been swiped off the list.
   */
  interface SwipeListener {

    /**
     * @param position adapter position of the dismissed item
     */
    void onItemDismissed(int position);
  }
}
