/*
 * Declares the two callbacks a swipe listener drives: one swaps item data as items move, the other
 * brackets each swipe with a start and a finish.
 */
package app.dranera.animation;

/**
 * Callbacks used by {@link SwipeTouchListener}: the data swap of two items and the start and end
 * of a swipe.
 */
public interface SwipeHelperContract {

  /**
   * Swaps the data of two items of the list.
   */
  interface SwapCallbackContract {

    void onItemSwapping(int fromPosition, int toPosition);
  }

  /**
   * Told when a swipe starts and when it ends.
   */
  interface SwipeEventContract {

    void onSwipeStarted();

    void onSwipeFinished();
  }
}
