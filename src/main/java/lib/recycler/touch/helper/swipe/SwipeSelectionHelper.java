/*
 * The Builder collects a SnappyRecyclerView, its adapter as the swap callback, a strategy and a
 * guard. build passes them to a new SwipeTouchListener. The helper's only effect is that listener,
 * which the constructor adds to the list.
 */
package lib.recycler.touch.helper.swipe;

import androidx.recyclerview.widget.RecyclerView;

import com.renvoza.core.ui.dranera.SnappyRecyclerView;

import app.dranera.animation.HorizontalSwipeStrategy;
import app.dranera.animation.SwipeGuard;
import app.dranera.animation.SwipeHelperContract;
import app.dranera.animation.SwipeStrategy;
import app.dranera.animation.SwipeTouchListener;

/**
 * Lets an item of the list be picked up by a long press and dragged over the others, swapping the
 * data as it passes them (see {@link SwipeTouchListener}).
 */
public final class SwipeSelectionHelper {

  /*
   * Default callbacks (no operation)
   * */
  private static SwipeHelperContract.SwipeEventContract noOpCallbacks =
      new SwipeHelperContract.SwipeEventContract() {
        @Override
        public void onSwipeStarted() {
        }

        @Override
        public void onSwipeFinished() {
        }
      };

  /**
   * Installed as an item touch listener on the recycler view at construction.
   */
  private final SwipeTouchListener touchListener;

  private SwipeSelectionHelper(SnappyRecyclerView recyclerView, RecyclerView.Adapter adapter,
      SwipeHelperContract.SwapCallbackContract swapListener, SwipeStrategy strategy,
      SwipeGuard guard, SwipeHelperContract.SwipeEventContract callbacks) {
    // Construction changes the list: the listener is registered at once, so building twice adds
    // two listeners.
    touchListener = new SwipeTouchListener(recyclerView, adapter, swapListener, strategy, guard,
        callbacks);
    recyclerView.addOnItemTouchListener(touchListener);
  }

  /**
   * Builder class for {@link SwipeSelectionHelper}
   */
  public static final class Builder {

    private SnappyRecyclerView recyclerView = null;

    private RecyclerView.Adapter adapter = null;

    private SwipeHelperContract.SwapCallbackContract swapListener = null;

    private SwipeStrategy strategy = null;

    private SwipeGuard guard = null;

    /**
     * Starts as the shared no-op pair, so the listener is never handed null event callbacks.
     */
    private SwipeHelperContract.SwipeEventContract callbacks = noOpCallbacks;

    public Builder() {
    }

    /**
     * Configures the recycler view and its adapter, which must implement
     * {@link SwipeHelperContract.SwapCallbackContract} to swap the data.
     *
     * @return this instance for chaining
     */
    public Builder setRecyclerView(SnappyRecyclerView recyclerView) {
      this.recyclerView = recyclerView;
      // The adapter is read now, so the list needs its adapter before this call, and an adapter
      // set on the list later is not picked up.
      this.adapter = recyclerView.getAdapter();

      if (adapter instanceof SwipeHelperContract.SwapCallbackContract) {
        this.swapListener = (SwipeHelperContract.SwapCallbackContract) adapter;
      } else {
        // A list without an adapter also fails here, since null is not an instance of the
        // contract.
        throw new IllegalArgumentException(
            "RecyclerView adapter must implement SwapCallbackContract to proceed to the data swapping");
      }
      return this;
    }

    /**
     * Sets the default swap strategy, {@link HorizontalSwipeStrategy}.
     *
     * @return this instance for chaining
     */
    public Builder withDefaults() {
      // Without this call build throws, because no other method sets a strategy.
      this.strategy = new HorizontalSwipeStrategy();
      return this;
    }

    /**
     * Sets a guard that tells which items can be picked up and which ones can be passed.
     *
     * @return this instance for chaining
     */
    public Builder setGuard(SwipeGuard guard) {
      // Passing null is allowed; build then replaces it with a default SwipeGuard.
      this.guard = guard;
      return this;
    }

    /**
     * Constructs a new {@link SwipeSelectionHelper} using the configuration in this builder
     *
     * @return new {@link SwipeSelectionHelper} instance
     */
    public SwipeSelectionHelper build() {
      // Checked in order: a missing list fails before a missing strategy.
      if (this.recyclerView == null) {
        throw new IllegalStateException(
            "Recycler view can't be null, see Builder.setRecyclerView(recyclerView)");
      }

      if (this.strategy == null) {
        throw new IllegalStateException("Swipe strategy can't be null, see Builder.withDefaults()");
      }

      // Without a guard every item may be picked up and passed.
      if (guard == null) {
        guard = new SwipeGuard();
      }

      // adapter and swapListener are the same object, passed once under each type.
      return new SwipeSelectionHelper(this.recyclerView, this.adapter, this.swapListener,
          this.strategy, guard, this.callbacks);
    }
  }
}
