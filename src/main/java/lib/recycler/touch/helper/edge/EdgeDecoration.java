/*
 * An ItemTouchHelper whose callback allows swipes but never drags, with the direction chosen per
 * item by an EdgeProvider. The Builder checks the adapter type, writes the default edge into the
 * provider and attaches the helper. On a swipe, the callback lets the adapter dismiss the item,
 * then notifies depending on whether the item count dropped.
 */
package lib.recycler.touch.helper.edge;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.recycler.swipe.helper.swipe.SwipeCallbacks;

/**
 * Lets the items of a list be swiped off over one of its edges. The adapter of the list must
 * implement {@link SwipeCallbacks.SwipeListener}: it is told of each dismissed item and removes
 * it, then the list is notified of the removal.
 */
public class EdgeDecoration extends ItemTouchHelper {

  /**
   * Private, so instances come only from Builder.build, which also attaches them.
   */
  private EdgeDecoration(EdgeCallback callback) {
    super(callback);
  }

  /**
   * Swipe flags of {@link ItemTouchHelper} for an edge.
   */
  private static int toSwipeFlags(EdgePosition edgePosition) {
    // Only TOP gives a direction; NONE gets 0, which ItemTouchHelper treats as no swipe allowed
    // for that item.
    if (edgePosition == EdgePosition.TOP) {
      return ItemTouchHelper.UP;
    }
    return 0;
  }

  private static final class EdgeCallback extends ItemTouchHelper.Callback {

    private final RecyclerView recyclerView;
    private final EdgeProvider provider;

    EdgeCallback(RecyclerView recyclerView, EdgeProvider provider) {
      this.recyclerView = recyclerView;
      this.provider = provider;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
      int position = viewHolder.getAdapterPosition();
      // A holder can have no adapter position, for example while its item is being removed; it
      // then gets no movement at all.
      if (position == RecyclerView.NO_POSITION) {
        return 0;
      }
      // Drag flags are 0, so items can't be reordered; the swipe flags come from the provider for
      // this position.
      return makeMovementFlags(0, toSwipeFlags(provider.getPosition(position)));
    }

    @Override
    public boolean isLongPressDragEnabled() {
      return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
        RecyclerView.ViewHolder target) {
      return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
      RecyclerView.Adapter adapter = recyclerView.getAdapter();
      int position = viewHolder.getAdapterPosition();
      if (adapter == null || position == RecyclerView.NO_POSITION) {
        return;
      }

      // Counting before and after shows whether the adapter really removed the item. Example: with
      // 5 items and a swipe at 2, a count of 4 afterwards gives notifyItemRemoved(2), and a count
      // still at 5 gives notifyItemChanged(2), which rebinds the holder.
      int itemCount = adapter.getItemCount();
      ((SwipeCallbacks.SwipeListener) adapter).onItemDismissed(position);

      // The adapter removes the item without notifying; an item it kept is put back in place.
      if (adapter.getItemCount() < itemCount) {
        adapter.notifyItemRemoved(position);
      } else {
        adapter.notifyItemChanged(position);
      }
    }
  }

  /**
   * Builder class for {@link EdgeDecoration}
   */
  public static final class Builder {

    private final EdgePosition edgePosition;

    private EdgeProvider provider = null;

    private RecyclerView recyclerView = null;

    /**
     * @param edgePosition the edge the items are swiped toward, unless the provider tells
     *                     otherwise
     */
    public Builder(EdgePosition edgePosition) {
      this.edgePosition = edgePosition;
    }

    /**
     * Sets the provider that tells the edge of each item.
     *
     * @return this instance for chaining
     */
    public Builder withProvider(EdgeProvider provider) {
      this.provider = provider;
      return this;
    }

    /**
     * Sets the list whose items are swiped.
     *
     * @return this instance for chaining
     */
    public Builder on(RecyclerView recyclerView) {
      this.recyclerView = recyclerView;
      // The adapter must already be set on the list before on is called, since its type is checked
      // at this point.
      if (!(recyclerView.getAdapter() instanceof SwipeCallbacks.SwipeListener)) {
        throw new IllegalArgumentException(
            "RecyclerView adapter must implement SwipeCallbacks.SwipeListener");
      }
      return this;
    }

    /**
     * Builds the decoration and attaches it to the list.
     *
     * @return new {@link EdgeDecoration} instance
     */
    public EdgeDecoration build() {
      if (recyclerView == null) {
        throw new IllegalStateException("Recycler view can't be null, see Builder.on(recyclerView)");
      }

      if (provider == null) {
        provider = new EdgeProvider();
      }
      // Runs even for a caller's provider and overwrites its default with the builder's edge; a
      // subclass that overrides getPosition can still ignore it.
      provider.setDefaultPosition(edgePosition);

      EdgeDecoration decoration = new EdgeDecoration(new EdgeCallback(recyclerView, provider));
      decoration.attachToRecyclerView(recyclerView);
      return decoration;
    }
  }
}
