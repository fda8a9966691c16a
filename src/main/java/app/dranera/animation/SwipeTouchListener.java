/*
 * Turns a long press on a track row's cover into a drag. The row is replaced by a floating bitmap
 * snapshot that follows the pointer, and adapter items are swapped as the snapshot passes its
 * neighbours. handleDown must record the pointer and its coordinates before the gesture detector's
 * long press calls startDrag, which fixes swipedPosition, finds the nearest positions the guard
 * refuses, and adds the snapshot above the RecyclerView. handleMove and the AutoScroller then
 * share swipedView, swipedPosition, the neighbour holders and the autoScrolling flag. endDrag
 * animates the snapshot back to its row, frees it, and resets the state.
 */
package app.dranera.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.renvoza.core.ui.dranera.SnappyRecyclerView;
import com.renvoza.core.ui.dranera.adapter.TrackAdapter;

/**
 * This class is in charge of handling the drag and swap animations on the recyclerview.
 */
public class SwipeTouchListener implements RecyclerView.OnItemTouchListener {

  private SnappyRecyclerView recyclerView;
  private GestureDetector gestureDetector;

  /**
   * Coordinates of the last ACTION_DOWN; they are the origin for pointer deltas in handleMove and
   * the hit point startDrag uses to find the row. Both are -1 until the first down.
   */
  private int downY = -1;
  private int downX = -1;
  /**
   * Id of the first pointer at the last down; handleMove reads only this pointer, so other fingers
   * are ignored.
   */
  private int activePointerId;
  /*
   * Start y position of the dragged view when drag is started
   * */
  private float viewStartY = -1;
  /*
   * Start x position of the dragged view when drag is started
   * */
  private float viewStartX = -1;
  private RecyclerView.Adapter adapter;
  private SwipeTouchListener.AutoScroller autoScroller;
  private boolean autoScrolling;
  /**
   * The floating ImageView snapshot, not the row itself; it is null whenever no drag is active.
   */
  private View swipedView;
  /**
   * Position on the RecyclerView of the item that is being swiped
   */
  private int swipedPosition = -1;
  /*
   * Swapper callbacks for data swapping
   * */
  private SwipeHelperContract.SwapCallbackContract swapListener;
  /*
   * Swapper callbacks for events
   * */
  private SwipeHelperContract.SwipeEventContract callbacks;
  /*
   * Strategy for handling the drag&drop direction
   * */
  private SwipeStrategy strategy;
  /*
   * Determine if the swipe can be performed or not
   * */
  private SwipeGuard guard;
  /**
   * While true, moves and ups are intercepted and the gesture detector is no longer fed.
   */
  private boolean dragging;
  private boolean enabled = true;
  /**
   * Nearest positions below and above the dragged item that the guard refuses, or -1 if there is
   * none. Their holders are null when those rows are not laid out.
   */
  private RecyclerView.ViewHolder leftViewHolder;
  private RecyclerView.ViewHolder rightViewHolder;
  private int leftPosition;
  private int rightPosition;
  private GestureDetector.SimpleOnGestureListener gestureListener;
  /**
   * Bitmap drawn into the snapshot view; endDrag recycles it once the snapshot is removed.
   */
  private Bitmap snapshot;
  /**
   * Automatic flow scrolling step
   */
  private final int scrollStep;

  public SwipeTouchListener(SnappyRecyclerView rv, RecyclerView.Adapter recyclerViewAdapter,
      SwipeHelperContract.SwapCallbackContract swapListener,
      SwipeStrategy strategy, SwipeGuard guard,
      SwipeHelperContract.SwipeEventContract callbacks) {
    this.strategy = strategy;
    recyclerView = rv;
    this.guard = guard;
    adapter = recyclerViewAdapter;
    this.swapListener = swapListener;
    this.callbacks = callbacks;
    dragging = false;
    // scrollStep is 50 divided by the display density, truncated: density 2.0 gives 25 and density
    // 3.0 gives 16 (from 16.67).
    float DRAG_STEP_DP = 50;
    this.scrollStep = (int) (DRAG_STEP_DP / rv.getResources().getDisplayMetrics().density);
    setupGestureDetector();
    autoScroller = new SwipeTouchListener.AutoScroller();
    leftViewHolder = null;
    rightViewHolder = null;
    leftPosition = -1;
    rightPosition = -1;
  }

  private View findViewAtPosition(int position) {
    RecyclerView.ViewHolder vhAt = recyclerView.findViewHolderForPosition(position);
    // Returns null when no holder is currently laid out for the position, for example a row
    // scrolled off screen.
    return vhAt == null ? null : vhAt.itemView;
  }

  private void setupGestureDetector() {
    gestureListener = new GestureDetector.SimpleOnGestureListener() {
      @Override
      public void onLongPress(MotionEvent e) {
        // A drag starts only when the long press lands on a TrackViewHolder and inside its cover
        // area; any other row, or a press outside the cover, is ignored.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null) {
          RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(child);
          if (childViewHolder instanceof TrackAdapter.TrackViewHolder) {
            final boolean hitsCover =
                ((TrackAdapter.TrackViewHolder) childViewHolder).hitsCover((int) e.getX(),
                    (int) e.getY());
            if (hitsCover) {
              startDrag();
            }
          }
        }
      }
    };
    gestureDetector = new GestureDetector(recyclerView.getContext(), gestureListener);
  }

  @Override
  public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
    if (!enabled) {
      return false;
    }

    // The detector is fed only while idle, so a long press during a drag cannot start a second
    // drag.
    if (!dragging) {
      gestureDetector.onTouchEvent(event);
    }
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN: {
        // The down is recorded but not intercepted, so the RecyclerView can still scroll normally
        // until a drag begins.
        return handleDown(event);
      }
      case MotionEvent.ACTION_MOVE: {
        // Once dragging, returning true from handleMove makes the RecyclerView send the rest of
        // the gesture to onTouchEvent.
        if (dragging == true) {
          return handleMove(event);
        }
        break;
      }
      case MotionEvent.ACTION_UP: {
        return handleUpRelease(event);
      }
      case MotionEvent.ACTION_CANCEL: {
        return handleCancel(event);
      }
    }
    return false;
  }

  @Override
  public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    // Events outside a drag are left to the RecyclerView.
    if (!dragging) {
      return;
    }
    switch (e.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_MOVE: {
        handleMove(e);
        break;
      }
      case MotionEvent.ACTION_UP: {
        handleUpRelease(e);
        break;
      }
      case MotionEvent.ACTION_CANCEL: {
        handleCancel(e);
        break;
      }
    }
  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    // Disallow requests from children are ignored, so this listener keeps seeing events that
    // continue a drag.
    return;
  }

  private boolean handleMove(MotionEvent event) {
    if (activePointerId == -1) {
      return false;
    }

    final int pointerIndex = event.findPointerIndex(activePointerId);
    // The destination is the drag start position plus the pointer delta: viewStartX 100, downX 40
    // and a pointer at 70 give destX 130.
    final int xDiff = ((int) event.getX(pointerIndex)) - downX;
    final int yDiff = ((int) event.getY(pointerIndex)) - downY;

    float destX = viewStartX + xDiff;
    float destY = viewStartY + yDiff;

    boolean movingBack = leftViewHolder != null && leftViewHolder.itemView != null && strategy
        .isMovingBack(leftViewHolder.itemView, destX,
            destY);
    // Crossing a refused neighbour makes the move return early, so the snapshot stays where it was
    // instead of passing that row.
    if (movingBack) { // Blocked by the left neighbour that can't be swapped
      return false;
    }

    boolean movingPast = rightViewHolder != null && rightViewHolder.itemView != null && strategy
        .isMovingPast(rightViewHolder.itemView, destX,
            destY);
    if (movingPast) { // Blocked by the right neighbour that can't be swapped
      return false;
    }

    // Edge checks run before the move, so reaching an edge starts or stops auto-scrolling for this
    // event.
    updateAutoScroll();

    strategy.moveView(destX, destY, swipedView);

    // Check whether the dragged view should swap with a neighbour
    if (!autoScrolling) {
      checkSwap();
    }
    return true;
  }

  private void checkSwap() {
    // Only the two rows directly next to swipedPosition are tested, so at most one swap happens
    // per call and a fast drag moves one slot at a time.
    int prevPosition = swipedPosition;
    int previous = prevPosition - 1;
    int next = prevPosition + 1;

    View leftView = findViewAtPosition(previous);
    View rightView = findViewAtPosition(next);

    // Has the dragged view passed the previous item?
    final boolean canSwapForward =
        strategy.canSwapForward(swipedView, leftView);

    // Has the dragged view passed the next item?
    final boolean canSwapBackward =
        strategy.canSwapBackward(swipedView, rightView);

    // If both tests pass, the swap with the previous row wins.
    if (canSwapForward) {
      performSwap(leftView, prevPosition, previous);
    } else if (canSwapBackward) {
      performSwap(rightView, prevPosition, next);
    }
  }

  private boolean handleUpRelease(MotionEvent event) {
    endDrag();
    return false;
  }

  private boolean handleCancel(MotionEvent event) {
    endDrag();
    return false;
  }

  private void performSwap(View viewToSwapWith, int prevPosition, int nextPosition) {
    // The row at the old slot is the hidden view for the dragged item; it is fetched before the
    // swap changes the data.
    View swappedForViewAlreadyRemoved = findViewAtPosition(prevPosition);
    swapItems(prevPosition, nextPosition);
    // The neighbour's view now stands for the dragged item's new slot, so it is hidden under the
    // snapshot, while the old-slot view is shown and slides in from the neighbour's place.
    viewToSwapWith.setVisibility(View.INVISIBLE);
    // findViewAtPosition may return null here when the old slot is off screen.
    if (swappedForViewAlreadyRemoved != null) {
      swappedForViewAlreadyRemoved.setVisibility(View.VISIBLE);
      strategy.animateSwapForward(swappedForViewAlreadyRemoved, viewToSwapWith)
          .setDuration(150);
    }
    // Moving swipedPosition keeps later swap checks and the final release aimed at the dragged
    // item's current slot.
    swipedPosition = nextPosition;
  }

  /**
   * Handle event on user down
   */
  private boolean handleDown(MotionEvent event) {
    // Only the first pointer's id and coordinates are stored; the down is never intercepted.
    activePointerId = event.getPointerId(0);
    downY = (int) event.getY();
    downX = (int) event.getX();
    return false;
  }

  /**
   * Floating view and bitmap are freed after the return animation; with no view at the
   * position, they are freed at once.
   */
  private void endDrag() {
    // Auto-scrolling stops first, so no scroll step can run checkSwap after the release.
    autoScroller.stop();
    final View releasedView = findViewAtPosition(swipedPosition);
    if (releasedView != null && swipedView != null) {
      // The snapshot slides to the released row's position over 150 ms; the row is shown and the
      // snapshot removed only when that animation ends.
      strategy.animateReturn(swipedView, releasedView).setDuration(150)
          .setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              releasedView.setVisibility(View.VISIBLE);
              // The field is read again at animation end because it may already have been cleared.
              if (swipedView != null) {
                ViewGroup parent = (ViewGroup) swipedView.getParent();
                parent.removeView(swipedView);
                snapshot.recycle();
                snapshot = null;
                swipedView = null;
                // Removes any AutoScroller step still waiting in the queue.
                recyclerView.removeCallbacks(autoScroller);
              }
            }
          }).start();
    } else if (dragging && swipedView != null) {
      ((ViewGroup) swipedView.getParent()).removeView(swipedView);
      // With no row view at the slot there is nothing to animate toward, so the snapshot view and
      // its bitmap are released at once.
      snapshot.recycle();
      snapshot = null;
      swipedView = null;
    }

    // These resets run immediately, before the return animation ends, so the animation callback
    // works only from the captured releasedView and the swipedView field.
    dragging = false;
    viewStartY = -1;
    viewStartX = -1;
    swipedPosition = -1;
    // Item animations that startDrag turned off are turned back on.
    recyclerView.setDisableStartAndEndAnimation(false);
    // Notify drag end
    callbacks.onSwipeFinished();
  }

  private void startDrag() {
    final View swipedView = recyclerView.findChildViewUnder(downX, downY);
    // The position is read before the null check, so a press that finds no row leaves
    // swipedPosition set to whatever getChildPosition returned.
    swipedPosition = recyclerView.getChildPosition(swipedView);
    if (swipedView == null) {
      return;
    }
    // A drag is refused when the guard disables this position or the list is still scrolling or
    // settling.
    if (!guard.isSwipeEnabled(swipedPosition) || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
      return;
    }
    dragging = true;
    recyclerView.setDisableStartAndEndAnimation(true);
    // This must run after swipedPosition is set, because the neighbour search is relative to it.
    findNeighbourPositions();

    this.swipedView = createDragSnapshot(swipedView);

    // The snapshot is placed over the row in the parent's coordinates: the row's offset inside the
    // RecyclerView plus the RecyclerView's offset in its parent. That spot becomes the origin for
    // handleMove.
    this.swipedView.setX(swipedView.getLeft() + recyclerView.getLeft());
    this.swipedView.setY(swipedView.getTop() + recyclerView.getTop());
    viewStartY = this.swipedView.getY();
    viewStartX = this.swipedView.getX();
    ViewGroup.LayoutParams lp =
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    // Inserting the snapshot right after the RecyclerView makes the parent draw it above the list.
    int index = ((ViewGroup) recyclerView.getParent()).indexOfChild(recyclerView);
    ((ViewGroup) recyclerView.getParent()).addView(this.swipedView, index + 1, lp);
    // The original row is hidden so only the snapshot appears to move.
    swipedView.setVisibility(View.INVISIBLE);
    // Notify drag start
    this.callbacks.onSwipeStarted();
  }

  private void findNeighbourPositions() {
    leftViewHolder = null;
    rightViewHolder = null;
    leftPosition = -1;
    rightPosition = -1;
    // Every adapter position is scanned; the closest refused position below the dragged item and
    // the closest above it are kept. With swipedPosition 5 and refused positions 1, 3, 8 and 10,
    // leftPosition is 3 and rightPosition is 8.
    for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
      if (!guard.isSwipeAllowed(i)) {
        if (i < swipedPosition) {
          // Storing left neighbour of not swipable
          if (leftPosition == -1) {
            leftPosition = i;
          } else {
            // The closest neighbour is stored
            if (i > leftPosition) {
              leftPosition = i;
            }
          }
        } else if (i > swipedPosition) {
          // Storing right neighbour of not swipable
          if (rightPosition == -1) {
            rightPosition = i;
          } else {
            // The closest neighbour is stored
            if (i < rightPosition) {
              rightPosition = i;
            }
          }
        }
      }
    }

    // These holders are null for -1 or for rows off screen; the AutoScroller looks them up again
    // after each scroll.
    leftViewHolder = recyclerView.findViewHolderForPosition(leftPosition);
    rightViewHolder = recyclerView.findViewHolderForPosition(rightPosition);
  }

  private void swapItems(int fromPosition, int toPosition) {
    swapListener.onItemSwapping(fromPosition, toPosition);
    // Only the destination position is rebound here; any other data updates are left to the swap
    // listener.
    adapter.notifyItemChanged(toPosition);
  }

  private boolean updateAutoScroll() {
    boolean atStart = strategy.isAtEdge(recyclerView, swipedView);
    boolean atEnd = strategy.isNearEnd(recyclerView, swipedView);
    // The auto-scroll direction is fixed at start and changes only after a stop, which happens
    // once the snapshot is away from both edges; the return value is not read by handleMove.
    if (atStart && !autoScrolling) {
      autoScroller.start(-1);
    } else if (atEnd && !autoScrolling) {
      autoScroller.start(1);
    } else if (!atEnd && !atStart) {
      if (autoScrolling) {
        autoScroller.stop();
      }
    }
    return autoScrolling;
  }

  /**
   * Creates drag and drop preview snapshot
   */
  private View createDragSnapshot(View view) {
    // The row's foreground drawable, or its background for other view types, is hidden before
    // drawing so it does not appear in the snapshot.
    if (view instanceof FrameLayout) {
      Drawable foreground = ((FrameLayout) view).getForeground();
      if (foreground != null) {
        foreground.setVisible(false, false);
      }
    } else {
      if (view.getBackground() != null) {
        view.getBackground().setVisible(false, false);
      }
    }
    // Creates bitmap to have similar view as the original one
    snapshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
    // The bitmap is the row's size in RGB_565, which has no alpha channel, so transparent areas of
    // the row come out opaque.
    Canvas canvas = new Canvas(snapshot);
    view.draw(canvas);

    ImageView imgView = new ImageView(recyclerView.getContext());
    ViewPropertyAnimatorCompat animator = ViewCompat.animate(imgView);
    // The snapshot grows to 105% over 200 ms to show that it has been picked up.
    float dragScale = 1.05f;
    animator.scaleY(dragScale);
    animator.scaleX(dragScale);
    animator.setDuration(200);
    animator.start();
    imgView.setImageBitmap(snapshot);
    return imgView;
  }

  /**
   * Auto-scrolling acts by self-propagating runnable: it scrolls one step and reposts itself
   * until it is stopped or blocked by a neighbour that can't be swapped.
   */
  private final class AutoScroller implements Runnable {

    public AutoScroller() {
    }

    /**
     * Either -1 toward the start edge or 1 toward the end edge; start rejects any other value.
     */
    private int direction;

    public void start(int direction) {
      if (direction != -1 && direction != 1) {
        throw new IllegalArgumentException("Direction unknown");
      }
      // The flag is set before posting, so handleMove stops running its own swap checks right
      // away.
      autoScrolling = true;
      this.direction = direction;
      recyclerView.post(this);
    }

    public void stop() {
      autoScrolling = false;
      recyclerView.removeCallbacks(this);
    }

    @Override
    public void run() {
      strategy.scrollByStep(recyclerView, direction * scrollStep);
      // The predicted destination adds the step on both axes because each strategy reads only its
      // own axis. The snapshot itself is not moved by this runnable.
      float destX = swipedView.getX() + direction * scrollStep;
      float destY = swipedView.getY() + direction * scrollStep;

      // Scrolling can bind different rows, so the refused neighbours' holders are looked up again
      // on every step.
      if (leftPosition != -1) {
        leftViewHolder = recyclerView.findViewHolderForPosition(leftPosition);
      }
      if (rightPosition != -1) {
        rightViewHolder = recyclerView.findViewHolderForPosition(rightPosition);
      }

      if (leftViewHolder != null && leftViewHolder.itemView != null) {
        View leftView = leftViewHolder.itemView;
        if (strategy.isMovingBack(leftView, destX, destY)) {
          // Blocked by a refused neighbour: the flag is cleared and the runnable is not posted
          // again, which ends auto-scrolling until updateAutoScroll restarts it.
          autoScrolling = false;
          return;
        }
      }

      if (rightViewHolder != null && rightViewHolder.itemView != null) {
        View rightView = rightViewHolder.itemView;
        if (strategy.isMovingPast(rightView, destX, destY)) {
          autoScrolling = false;
          return;
        }
      }

      checkSwap();
      // Reposting makes the scroll continue on each loop pass until stop removes the callback or a
      // neighbour blocks it.
      recyclerView.post(this);
    }
  }
}
