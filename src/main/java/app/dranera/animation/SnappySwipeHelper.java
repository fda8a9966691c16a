package app.dranera.animation;

import androidx.recyclerview.widget.RecyclerView;

import com.renvoza.core.ui.dranera.SnappyRecyclerView;

import app.ui.SwipeBase;

public final class SnappySwipeHelper extends SwipeBase {

  /**
   * Installed as an item touch listener on the recycler view at construction.
   */
  private TrackDragController touchHandler;

  /*
  * Default callbacks (no operation)
  * */
  private static SwipeCallbacks noOpCallbacks = new SwipeCallbacks() {
    @Override
    public void onSwipeStarted() {
    }

    @Override
    public void onSwiped(int itemPosition) {
    }
  };

  /**
   * Builder class for {@link SnappySwipeHelper}
   */
  public final static class Builder {

    private SnappyRecyclerView recyclerView = null;

    private RecyclerView.Adapter adapter = null;

    private SwipeStrategy strategy = null;

    private DefaultSwipeGuard guard = null;

    private SwapListener swapListener = null;

    private SwipeCallbacks callbacks = noOpCallbacks;

    public Builder() {
    }

    /**
     * Sets a swipe guard that can disable swipe for the recyclerview items
     *
     * @param guard the new {@link DefaultSwipeGuard} instance
     * @return this instance for chaining
     */
    public Builder withGuard(DefaultSwipeGuard guard) {
      this.guard = guard;
      return this;
    }

    /**
     * Constructs a new {@link SnappySwipeHelper} using the configuration in this builder
     *
     * @return new {@link SnappySwipeHelper} instance
     */
    public SnappySwipeHelper build() {
      // on(recyclerView) sets both adapter and recycler view, so it must precede build.
      if (this.adapter == null) {
        throw new IllegalStateException("Adapter can't be null, see Builder.with(adapter)");
      }

      if (this.recyclerView == null) {
        throw new IllegalStateException(
            "Recycler view can't be null, see Builder.on(recyclerView)");
      }

      // Without a guard every item may be dragged and passed.
      if (guard == null) {
        guard = new DefaultSwipeGuard();
      }

      // Strategy stays null unless withDefaults or withReverseStrategy was called.
      return new SnappySwipeHelper(this.recyclerView, this.adapter, this.swapListener, this.strategy,
          guard, this.callbacks);
    }

    /**
     * Sets the default swap strategy, {@link HorizontalSwipeStrategy}.
     *
     * @return this instance for chaining
     */
    public Builder withDefaults() {
      this.strategy = new HorizontalSwipeStrategy();
      return this;
    }

    /**
     * Sets the swap strategy to {@link ReverseHorizontalSwipeStrategy}.
     *
     * @return this instance for chaining
     */
    public Builder withReverseStrategy() {
      this.strategy = new ReverseHorizontalSwipeStrategy();
      return this;
    }

    /**
     * Configure the recycler view and adapter affected by swap operations
     */
    public Builder on(SnappyRecyclerView recyclerView) {
      this.recyclerView = recyclerView;
      // The adapter is read now; one set on the recycler view later is not picked up.
      this.adapter = recyclerView.getAdapter();

      // The adapter must implement SwapListener; otherwise on throws and no helper can be built.
      if (adapter instanceof SwapListener) {
        this.swapListener = (SwapListener) adapter;
      } else {
        throw new IllegalArgumentException(
            "RecyclerView adapter must implement MoveSwapper interface to proceed to the data swapping");
      }
      return this;
    }

    /**
     * Set swipe callbacks ({@link SwipeCallbacks}). All methods are triggered even if this is
     * not set or null as an empty {@link SwipeCallbacks} is set in this case
     */
    public Builder withCallbacks(SwipeCallbacks callbacks) {
      // Null resets to the no-op instance, so callbacks never need null checks.
      if (callbacks == null) {
        this.callbacks = noOpCallbacks;
      } else {
        this.callbacks = callbacks;
      }
      return this;
    }
  }

  /**
   * Callbacks for Dragging and swipe events
   */
  public interface SwipeCallbacks {

    /**
     * Triggers when dragging is performed over the recycler view.
     */
    void onSwipeStarted();

    /**
     * Triggers with the position of the swiped item
     */
    void onSwiped(int itemPosition);
  }

  /**
   * An internal interface used to switch two items in the given RecyclerView
   */
  public interface SwapListener {

    /**
     * Call when an item is swapped with another one (based on position)
     *
     * @param itemPosition1 first position
     * @param itemPosition2 second position
     */
    void onItemSwapped(int itemPosition1, int itemPosition2);

    void onItemMoved(int fromPosition, int toPosition);
  }

  /**
   * Creates a swipe helper that handles move/swap operation for the given recyclerView
   *
   * @param recyclerView the recyclerView to handle
   * @param adapter      the recyclerView's adapter which must implement SwapListener interface
   * @param swapListener the swap listener implementation
   * @param strategy     the strategy to use
   * @param guard        the guard that allows to disable the swipe (at application level)
   * @param callbacks    the callbacks that will be triggered by swipe handler
   */
  private SnappySwipeHelper(SnappyRecyclerView recyclerView, RecyclerView.Adapter adapter,
      SwapListener swapListener, SwipeStrategy strategy,
      DefaultSwipeGuard guard, SwipeCallbacks callbacks) {
    // The helper only installs the controller and keeps it; it has no detach method.
    touchHandler = new TrackDragController(recyclerView, adapter, swapListener,
        strategy, guard,
        callbacks);
    recyclerView.addOnItemTouchListener(touchHandler);
  }
}
