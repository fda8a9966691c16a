/*
 * Turns a single tap on a list row into an automatic drag. The tapped row is hidden and replaced
 * by a floating bitmap copy, and AutoScroller scrolls the list forward, swapping the dragged
 * position with its neighbours as the copy passes them. onInterceptTouchEvent stores the down
 * point and feeds a GestureDetector whose tap-up calls startDrag; every swap goes through
 * swapWith, which reports it to the reorder listener. finishDrag ends the drag once the scroller
 * makes no progress for 15 runs or reaches an edge with the copy past the middle. It then reports
 * the total move and removes the copy after a short delay. draggedPosition, dragView and
 * dragBitmap are state shared across these steps.
 */
package app.dranera.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvoza.core.ui.dranera.SnappyRecyclerView;
import com.renvoza.core.ui.dranera.adapter.CoverSwipeCallback;

/**
 * Track drag and swipe controller.
 *
 */
class TrackDragController implements RecyclerView.OnItemTouchListener {

    private SnappyRecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private DefaultSwipeGuard model;
    private SnappySwipeHelper.SwapListener reorderListener;
    private SnappySwipeHelper.SwipeCallbacks swipeListener;
    private AutoScroller autoScroller;
    private SwipeAnimator.SwipeAnimationListener animationListener;
    private SwipeAnimator animationTimer;
    /**
     * Id of the latest animation queued in startDrag; the shared listener acts only when this id
     * ends.
     */
    private long animationId;

    /**
     * Nearest indices below and above the dragged position whose swipe is disabled, or -1 when
     * none; filled by computeBounds.
     */
    private int lowerBound;
    private int upperBound;

    /**
     * Point of the last ACTION_DOWN relative to the recycler; startDrag looks up the row under it.
     */
    private int touchDownX = -1;
    private int touchDownY = -1;

    /**
     * touchedPosition keeps where the drag began, draggedPosition follows each swap; finishDrag
     * sets both to -1.
     */
    private int draggedPosition = -1;
    private int touchedPosition = -1;
    /**
     * Adapter id of the dragged item, compared while scrolling to find it at a new position; reset
     * to 0 with the drag view.
     */
    private long dragItemId;

    private GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener;

    private boolean enabled = true;
    /**
     * True from startDrag until finishDrag; while set, onInterceptTouchEvent lets events through
     * untouched.
     */
    private boolean dragging;

    private View dragView;
    private Bitmap dragBitmap;
    private SwipeStrategy animationHelper;
    /**
     * Pixels per scroller step, fixed at construction from DP_PER_SEC and the screen density.
     */
    private final int scrollStepPx;

    /**
     * Base length of an automatic scroll iteration, divided by the screen
     * density to get the scroll step.
     */
    private static final int DP_PER_SEC = 300;

    /**
     * Posts itself on the recycler to scroll step by step and carry the drag along; it stops by
     * calling finishDrag or when its callbacks are removed.
     */
    private final class AutoScroller implements Runnable {

        public static final int SCROLL_BACKWARD = -1;
        public static final int SCROLL_FORWARD = 1;

        private int direction;
        private int frameCount = 0;

        /**
         * Only the two direction constants are accepted, anything else throws; each start resets
         * the no-progress counter and posts the first run.
         */
        public void start(int direction) {
            switch (direction) {
                case SCROLL_FORWARD:
                case SCROLL_BACKWARD:
                    frameCount = 0;
                    this.direction = direction;
                    recyclerView.post(this);
                    break;

                default:
                    throw new IllegalArgumentException("Direction unknown");
            }
        }

        @Override
        public void run() {
            // Scroll the underlying view.
            animationHelper.scrollByStep(recyclerView, direction * scrollStepPx);

            // Keep the drag view over the item it stands for, or swap it with a neighbour.
            boolean isVisible = false;
            // If the adapter item at the track-size position is the dragged one, the copy follows
            // that row's X; otherwise a swap with a neighbour is tried.
            int trackPosition = ((CoverSwipeCallback) adapter).getTrackSize();
            if (adapter.getItemId(trackPosition) == dragItemId) {
               // getViewAt returns null when no holder is laid out at the position; the drag view
               // then stays where it is.
               View neighbourView = getViewAt(trackPosition);
               if (neighbourView != null) {
                   dragView.setX(neighbourView.getX());
                   isVisible = true;
               }
            } else {
                isVisible = swapWithNeighbour();
            }

            // An edge counts only when scrolling toward it is exhausted: the first track going
            // backward with the list at its start, or the last track going forward at its end.
            int edge = getEdgeState();
            boolean atEdge = (edge == 1 && direction == SCROLL_BACKWARD && recyclerView.isAtStart())
                    || (edge == 0 && direction == SCROLL_FORWARD && recyclerView.isAtEnd());

            // The copy's right edge must also be at or left of the middle: in a 1080 px list, x
            // 300 and width 200 (edge 500 <= 540) qualifies, x 400 (edge 600) does not.
            boolean dragViewPassOverLimit = dragView.getX() + dragView.getWidth() <= recyclerView.getWidth() / 2;
            if (atEdge && dragViewPassOverLimit) {
                finishDrag();
                return;
            }

            // If we managed to reveal a new item, keep looping. Otherwise stop
            // looping after 15 frames without progress.
            if (isVisible) {
                frameCount = 0;
            }

            // Scrolling alone does not reset the count, so finishDrag can be reached while the
            // list still moves.
            final int maxFrame = 15;
            if (++frameCount < maxFrame) {
                recyclerView.post(this);

            } else {
                finishDrag();
            }
        }
    }

    /**
     * Constructs a new TrackDragController.
     *
     * @param list            The {@link SnappyRecyclerView}to attach to.
     * @param adapter         The adapter to use
     * @param reorderListener Callback to call when the items are reordered.
     * @param listener        Callback interface for swipe events.
     * @param callback        Modifies the behavior of the drag and drop controller.
     * @param animationHelper defined how views are swapped/inserted in the list.
     */
    public TrackDragController(SnappyRecyclerView list, RecyclerView.Adapter adapter,
                               SnappySwipeHelper.SwapListener reorderListener, SwipeStrategy animationHelper,
                               DefaultSwipeGuard callback, SnappySwipeHelper.SwipeCallbacks listener) {

        this.animationHelper = animationHelper;
        recyclerView = list;
        model = callback;
        this.adapter = adapter;
        this.reorderListener = reorderListener;
        swipeListener = listener;
        dragging = false;

        DisplayMetrics displayMetrics = list.getResources().getDisplayMetrics();
        // Density 2.0 gives 300 / 2.0 = 150 px per step, 3.0 gives 100; the cast truncates, so
        // 2.625 gives 114.
        scrollStepPx = (int) (DP_PER_SEC / displayMetrics.density);

        // The detector is built from the recycler's context, so recyclerView must be assigned
        // before this call.
        setupGestureDetector();

        autoScroller = new AutoScroller();
        animationTimer = new SwipeAnimator(list, true);
        lowerBound = -1;
        upperBound = -1;
    }

    /**
     * Returns 1 when the dragged item is the first track, 0 when it is the last
     * track, 2 otherwise.
     */
    private int getEdgeState() {
        // With 10 items, position 1 gives 1, position 8 gives 0, and 0, 5 or 9 give 2.
        if (draggedPosition == 1) {
            return 1;

        } else if (draggedPosition == (adapter.getItemCount()-2)) {
            return 0;
        }
        return 2;
    }

    /**
     * Returns null when no holder is laid out at the position, so callers must handle off-screen
     * positions.
     */
    private View getViewAt(int position) {
        RecyclerView.ViewHolder holder = recyclerView
                .findViewHolderForLayoutPosition(position);

        if (holder == null) {
            return null;
        }

        return holder.itemView;
    }

    /**
     * Sets up the gesture detector that starts a drag on a single tap.
     */
    private void setupGestureDetector() {
        // A tap, not a long press, starts the drag; returning true from tap-up makes
        // onInterceptTouchEvent claim the gesture.
        gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return startDrag();
            }
        };

        gestureDetector = new GestureDetector(recyclerView.getContext(), gestureListener);
    }

    /**
     * Tells the reorder listener about one step of the swap, then tells the adapter that the item
     * at the new position changed.
     */
    private void onItemMoved(int previousPosition, int curPosition) {
        reorderListener.onItemSwapped(previousPosition, curPosition);
        adapter.notifyItemChanged(curPosition);
    }

    /**
     * Runs on tap-up with the stored down point; returns false, leaving the touch to the list,
     * when no row is hit, the row may not swipe or the recycler reports an end drag.
     */
    private boolean startDrag() {
        final View childView = recyclerView.findChildViewUnder(touchDownX, touchDownY);
        touchedPosition = draggedPosition = recyclerView.getChildLayoutPosition(childView);
        if (childView == null) {
            return false;
        }

        if (!model.isSwipeAllowed(draggedPosition) || recyclerView.isItemEndDragged()) {
            return false;
        }

        // The item before the last one is not dragged, only the swipe callbacks are invoked
        if (draggedPosition == (adapter.getItemCount()-2)) {
            swipeListener.onSwiped(touchedPosition);
            swipeListener.onSwipeStarted();
            return true;
        }

        // List start and end animations stay off until finishDrag turns them back on.
        dragging = true;
        recyclerView.setDisableStartAndEndAnimation(true);

        swipeListener.onSwiped(touchedPosition);
        computeBounds();

        // Create a bitmap copy of the touched list item
        dragView = createDragView(childView);
        // Read before any swap moves the item, so the scroller can recognise it later at another
        // position.
        dragItemId = adapter.getItemId(touchedPosition);

        // Left and top are relative to the recycler, so its offset is added to place the copy over
        // the row inside the parent.
        dragView.setX(childView.getLeft() + recyclerView.getLeft());
        dragView.setY(childView.getTop() + recyclerView.getTop());

        // For the recycler's first child, the copy first glides to the first visible item's X; the
        // swap and forward scroll start only when that animation ends.
        if (childView.equals(recyclerView.getChildAt(0))) {
            View firstItemView = getViewAt(((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
            if (firstItemView != null) {
                ViewPropertyAnimator animator = dragView.animate().x(firstItemView.getX());
                animationId = animationTimer.addAnimation(animator);

                // Registered once and kept across drags; the id check ignores the end of earlier
                // or unrelated queued animations.
                if (animationListener == null) {
                    animationListener = new SwipeAnimator.SwipeAnimationListener() {

                        @Override
                        public void onAnimationStart(long id) {
                        }

                        @Override
                        public void onAnimationEnd(long id) {
                            if (animationId == id) {
                                swapWithNeighbour();
                                autoScroller.start(AutoScroller.SCROLL_FORWARD);
                            }
                        }

                        @Override
                        public void onAnimationCancel(long id) {
                        }
                    };

                    animationTimer.addListener(animationListener);
                }
            }
            else
                throw new IllegalStateException("The first item is null!");
        }
        else {
            // The first run is posted, so it executes after this method has added the drag view
            // and hidden the row.
            autoScroller.start(AutoScroller.SCROLL_FORWARD);
        }

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Added right after the recycler in the parent's child order so the copy draws above the
        // list.
        int index = ((ViewGroup)recyclerView.getParent()).indexOfChild(recyclerView);
        ((ViewGroup)recyclerView.getParent()).addView(dragView, index + 1, lp);

        // Hide the list item to start the drag
        childView.setVisibility(View.INVISIBLE);

        // Return true to consume the touch event
        return true;
    }

    /**
     * Tries the previous position first and the next only if that fails; neighbours not laid out
     * reach the strategy as null. Returns whether either swap was accepted.
     */
    private boolean swapWithNeighbour() {
        boolean moved;

        int overlappingPosition = -1;
        int nextPosition = -1;

        int curPosition = draggedPosition;
        int previousPosition = curPosition - 1;
        nextPosition = curPosition + 1;

        final View overlappingView = getViewAt(previousPosition);
        final View nextView = getViewAt(nextPosition);

        moved = animationHelper.canSwapForward(dragView, overlappingView);
        if (moved) {
            overlappingPosition = previousPosition;
            swapWith(overlappingView, curPosition, overlappingPosition);
        }
        else {
            moved = animationHelper.canSwapBackward(dragView, nextView);
            if (moved) {
                overlappingPosition = nextPosition;
                swapWith(nextView, curPosition, overlappingPosition);
            }
        }

        return moved;
    }

    /**
     * Reports the swap, hides the neighbour, shows the dragged row at its old spot, animates the
     * pair for 200 ms, then moves draggedPosition to the neighbour so the next swap starts there.
     * Does nothing if the dragged row is not laid out.
     */
    private void swapWith(final View neighbourView, int startPosition, int endPosition) {
        final View curView = getViewAt(startPosition);
        if (curView == null)
            return;

        // Swap both views
        onItemMoved(startPosition, endPosition);

        // Hide _hidden view_
        neighbourView.setVisibility(View.INVISIBLE);
        // Show _selected_ view
        curView.setVisibility(View.VISIBLE);

        // Set the neighbour view at the _origin view_ position
        ViewPropertyAnimator animator = animationHelper.animateSwapForward(curView, neighbourView)
                .setDuration(200);
        animationTimer.addAnimation(animator);

        draggedPosition = endPosition;
    }

    private void finishDrag() {
        // The return animation plays only when both the final row and the copy exist; the report
        // below runs either way.
        final View targetView = getViewAt(draggedPosition);
        if (targetView != null && dragView != null) {
            final View finalView = targetView;
            // Captured so the delayed cleanup removes this drag's copy and bitmap even after a new
            // drag has replaced the fields.
            final View finishedDragView = dragView;
            final Bitmap finishedDragBitmap = dragBitmap;
            animationHelper.animateReturn(dragView, targetView)
                    .setDuration(50)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Cleanup waits a further 200 ms after the 50 ms return animation.
                            recyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finalView.setVisibility(View.VISIBLE);
                                    // The parent check skips cleanup when this drag view was
                                    // already removed before the delayed runnable ran.
                                    if (finishedDragView.getParent() != null) {
                                        ViewPropertyAnimator animator =  finishedDragView.animate().scaleX(1.f).scaleY(1.f).setDuration(200);
                                        animationTimer.addAnimation(animator);

                                        // Remove the drag view.
                                        ((ViewGroup) finishedDragView.getParent()).removeView(finishedDragView);
                                        finishedDragBitmap.recycle();
                                        // The fields are cleared only if no newer drag has taken
                                        // them over.
                                        if (dragView == finishedDragView) {
                                            dragBitmap = null;
                                            dragView = null;
                                            dragItemId = 0;
                                            // Make sure auto scroller is not running anymore
                                            recyclerView.removeCallbacks(autoScroller);
                                        }
                                        swipeListener.onSwipeStarted();
                                    }
                                }
                            }, 200);
                        }
                    })
                    .start();
        }

        // Reports the whole move at once, before the delayed cleanup: a drag that began at 6 and
        // swapped twice toward lower positions reports (6, 4).
        reorderListener.onItemMoved(touchedPosition, draggedPosition);

        adapter.notifyItemChanged(draggedPosition);

        dragging = false;
        // Reset before the delayed cleanup, so a new tap can start a drag while the old copy is
        // still visible.
        touchedPosition = draggedPosition = -1;
        recyclerView.setDisableStartAndEndAnimation(false);
    }

    /**
     * With swipe disabled at 0, 2, 7 and 9 and draggedPosition 5, lowerBound becomes 2 and
     * upperBound 7; the dragged index itself is skipped.
     */
    private void computeBounds() {
        lowerBound = -1;
        upperBound = -1;
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            if (!model.isSwipeEnabled(i)) {
                if (i < draggedPosition) {
                    if (lowerBound == -1) {
                        lowerBound = i;
                    } else if (i > lowerBound) {
                        lowerBound = i;
                    }
                } else if (i > draggedPosition) {
                    if (upperBound == -1) {
                        upperBound = i;
                    } else if (i < upperBound) {
                        upperBound = i;
                    }
                }
            }
        }
    }

    /**
     * Hides the row's selector, draws the row into an RGB_565 bitmap kept in dragBitmap for later
     * recycling, and returns an ImageView showing it with a 200 ms scale-up to 1.05 queued. The
     * row needs a nonzero size for createBitmap.
     */
    private View createDragView(View childView) {
        if (childView instanceof FrameLayout) {
            Drawable foreground = ((FrameLayout) childView).getForeground();
            if (foreground != null) {
                // remove 'selector' from view
                foreground.setVisible(false, false);
            }
        } else if (childView.getBackground() != null) {
            // remove 'selector' from view
            childView.getBackground().setVisible(false, false);
        }
        dragBitmap = Bitmap.createBitmap(childView.getWidth(), childView.getHeight(), Bitmap.Config.RGB_565);
        childView.draw(new Canvas(dragBitmap));

        ImageView imageView = new ImageView(recyclerView.getContext());
        ViewPropertyAnimator animator = imageView.animate().scaleY(1.05f).scaleX(1.05f).setDuration(200);
        animationTimer.addAnimation(animator);
        imageView.setImageBitmap(dragBitmap);
        return imageView;
    }

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView rv, final MotionEvent event) {
        // While enabled and idle, the down point is stored and the detector's result decides
        // interception, including the value startDrag returns on tap-up.
        if (enabled && !dragging) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
            }

            return gestureDetector.onTouchEvent(event);
        }

        return false;
    }

    @Override
    public void onTouchEvent(final RecyclerView rv, final MotionEvent event) {
        // Events after interception still reach the detector so its gesture state stays current.
        gestureDetector.onTouchEvent(event);
    }

    /**
     * Disallow requests are ignored; interception depends only on enabled and dragging.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept) {

    }
}
