/*
 * A horizontal cover list that replaces RecyclerView's touch and fling handling with snapping and
 * two drag effects. setAdapter and setLayoutManager reject anything but TrackAdapter and
 * SnappyLinearLayoutManager, and several methods throw IllegalStateException until both are set. A
 * gesture is taken only when it begins on a cover; moves can drag the start item's cover toward
 * its stacked offset and rotation, or stretch the whole list once its first item reaches the right
 * half. Release snaps the start item, springs the stretch back with an overshoot and scrolls to
 * the centre item. ObjectAnimators drive setStartChildAnimation and
 * setPositionItemEndListAnimation by the property names "startChildAnimation" and
 * "positionItemEndListAnimation", so those setters must keep their names.
 */
package com.renvoza.core.ui.dranera;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.OvershootInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.renvoza.core.ui.dranera.adapter.TrackAdapter.EmptyViewHolder;
import com.renvoza.core.ui.dranera.adapter.TrackAdapter.TrackViewHolder;
import com.renvoza.core.ui.dranera.adapter.TrackAdapter;

public class SnappyRecyclerView extends RecyclerView {

    /**
     * downX and downY are the press point used to pick a scroll direction; lastX is the X of the
     * last processed move, so drags use per-event deltas.
     */
    private float downX;
    private float lastX;
    private float downY;
    /**
     * Pixels a move must travel from the press point before a gesture is classed as horizontal, or
     * as vertical (upward only).
     */
    private float scrollThreshold = 50;
    private boolean horizontalScroll;
    private boolean verticalScroll;
    /**
     * itemEndDragged is set once the stretch exceeds the touch slop; totalItemEndDrag sums finger
     * X deltas while the first item sits on the right half.
     */
    private boolean itemEndDragged;
    private float totalItemEndDrag;
    /**
     * When false, onTouchEvent ignores every event.
     */
    private boolean actionEnabled = true;
    private boolean disableStartAndEndAnimation;
    /**
     * When true, setStartChildAnimation reports each frame to onCoverProgress.
     */
    private boolean animateChildReverse;

    private TrackAdapter adapter;
    private SnappyLinearLayoutManager layoutManager;
    private ViewConfiguration viewConfiguration;
    protected OnScrollListener internalScrollListener;
    protected OnScrollListener externalScrollListener;
    private GestureDetector gestureDetector;
    /**
     * Springs the stretch back to 0 on release; it is created on attach, and its values are set on
     * each release.
     */
    private ObjectAnimator positionItemEndAnimator;

    /**
     * The cover view that setStartChildAnimation moves and rotates; when null, that setter does
     * nothing.
     */
    private View animatedChild;
    private CoverListAnimationListener coverListAnimationListener;

    public SnappyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Find a cover at x, y, return null if not found
     */
    private View findCoverChildAt(float x, float y) {
        // Returns the first attached child whose TrackViewHolder reports the point on its cover;
        // coordinates are truncated to int.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewHolder vh = getChildViewHolder(child);
            if (vh instanceof TrackViewHolder && ((TrackViewHolder) vh).hitsCover((int) x, (int) y)) {
                return child;
            }
        }

        return null;
    }

    /**
     * The ObjectAnimator calls setStartChildAnimation each frame, animating its value from offsetX
     * down to 0, which ends the child at the full stack offset and rotation.
     */
    private void animateChild(View animatedChild, float offsetX, boolean animate) {
        this.animatedChild = animatedChild;
        this.animateChildReverse = animate;
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "startChildAnimation", new float[]{offsetX, 0});
        anim.start();
    }

    public void setPositionItemEndListAnimation(float offsetX) {
        // Each attached child moves by half the offset and the listener gets a quarter: an offset
        // of 80 px shifts children 40 px and reports 20.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View item = layoutManager.getChildAt(i);
            item.setTranslationX(offsetX / 2);
        }

        if (coverListAnimationListener != null) {
            coverListAnimationListener.onItemEndProgress(this, offsetX / 4);
        }
    }

    /**
     * Animate Start Child
     */
    public void setStartChildAnimation(float backscrollOffset) {
        if (adapter == null) {
            throw new IllegalStateException(
                    "The adapter is null (at initialization of RecyclerView call setAdapter())");
        }

        if (animatedChild != null) {
            // A value of 1 puts the child at zero translation and rotation, and 0 puts it at the
            // full stack offset S and rotation; 0.25 gives translation 0.75 × S.
            float progress = 1 - backscrollOffset;
            float translation = progress * adapter.getStackOffset();
            float rotation = progress * adapter.getRotation();

            animatedChild.setRotation(rotation);
            animatedChild.setTranslationX(translation);

            // Only snaps started through animateChild with animate set report progress;
            // getAnimationUnstackFisrtChild clears the flag.
            if (animateChildReverse && coverListAnimationListener != null) {
                coverListAnimationListener.onCoverProgress(this, backscrollOffset);
            }
        }
    }

    public boolean isItemEndDragged() {
        return itemEndDragged;
    }

    public View findChildAtPosition(int positionInList) {
        // Linear scan of attached children by layout position; returns null for positions not laid
        // out.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getChildLayoutPosition(child) == positionInList) {
                return child;
            }
        }
        return null;
    }

    public boolean isCurrentItemAtCenter() {
        if (layoutManager == null) {
            throw new IllegalStateException(
                    "The layoutManager is null (at initialization of RecyclerView call setLayoutManager())");
        }

        if (adapter == null) {
            throw new IllegalStateException(
                    "The adapter is null (at initialization of RecyclerView call setAdapter())");
        }

        // Worked case: recycler width 1000 (half 500), child width 200 with right edge 600, track
        // count 5, end snap position 3; pos = 500 - 500 = 0, plus (5 - 3) × 200 = 400, divided by
        // 200 × 5 - 100 = 900, gives about 0.44, so the result is true.
        int viewWidth = getWidth() / 2;
        float lastPosition = adapter.getTrackCount();

        int p2 = layoutManager.getEndSnapPosition();
        View v = findChildAtPosition(p2);

        float pos = 0;
        // With no child at the end snap position, pos stays 0 and the method returns false.
        if (v != null) {
            pos = (v.getRight() - (v.getWidth() / 2));
            pos -= viewWidth;
            float totalLocation = (v.getWidth() * lastPosition);
            pos += ((lastPosition - p2) * v.getWidth());
            pos /= totalLocation - (v.getWidth() / 2);
        }
        return pos > 0;
    }

    /**
     * Adjust the recyclerview fling to play one cover by one cover
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (layoutManager != null) {
            // Orientation 0 is horizontal, so the velocity on the list's axis is tested: above 600
            // px/s the list smooth-scrolls to the position the layout manager derives from the
            // velocity, otherwise back to the centre item.
            if (Math.abs(layoutManager.getOrientation() == 0 ? velocityX : velocityY) > 600) {
                super.smoothScrollToPosition(
                        layoutManager.getPositionForVelocity(velocityX, velocityY));
            } else {
                smoothScrollToPosition(layoutManager.getCentrePosition());
            }
            // Returning true reports the fling handled, so RecyclerView's own fling does not run;
            // without a layout manager the default fling is used.
            return true;
        }
        return super.fling(velocityX, velocityY);
    }

    public boolean isAtEnd() {
        if (layoutManager == null) {
            throw new IllegalStateException(
                    "The layoutManager is null (at initialization of RecyclerView call setLayoutManager())");
        }
        if (adapter == null) {
            throw new IllegalStateException(
                    "The adapter is null (at initialization of RecyclerView call setAdapter())");
        }

        // With no tracks the list counts as being at both ends; with tracks but no attached
        // children it counts as at neither.
        if (adapter.getTrackCount() == 0) {
            return true;
        }
        int childCount = getChildCount();
        if (childCount == 0) {
            return false;
        }

        ViewHolder lastHolder = getChildViewHolder(getChildAt(childCount - 1));
        // At the end only when the last attached child is an EmptyViewHolder whose right edge fits
        // within the view.
        return (lastHolder instanceof EmptyViewHolder && lastHolder.itemView.getRight() <= getWidth());
    }

    public ObjectAnimator getAnimationUnstackFisrtChild() {
        if (layoutManager == null) {
            throw new IllegalStateException(
                    "The layoutManager is null (at initialization of RecyclerView call setLayoutManager())");
        }
        if (adapter == null) {
            throw new IllegalStateException(
                    "The adapter is null (at initialization of RecyclerView call setAdapter())");
        }

        int fristCompletQuestionItem = layoutManager.findFirstCompletelyVisibleItemPosition();

        ObjectAnimator objectAnimator = null;
        // Runs only when the first fully visible position equals the track size; the animator runs
        // from 0 to 1, taking the cover from its stacked offset and rotation to none without
        // reporting progress, and is returned already started, or null otherwise.
        if (fristCompletQuestionItem == adapter.getTrackSize()) {

            animatedChild = findChildAtPosition(fristCompletQuestionItem);
            animateChildReverse = false;

            ObjectAnimator anim =
                    ObjectAnimator.ofFloat(this, "startChildAnimation", new float[]{0, 1});
            anim.start();

            objectAnimator = anim;
        }
        return objectAnimator;
    }

    public int getPositionAddTrack() {
        // Example: track count 10 and centre position 4 give 10 - 3 = 7; centre position 0 gives
        // 0.
        int position = layoutManager.getCentrePosition() - 1;
        if (position == -1) {
            return 0;
        }

        return adapter.getTrackCount() - position;
    }

    public boolean isAtStart() {
        if (layoutManager == null) {
            throw new IllegalStateException(
                    "The layoutManager is null (at initialization of RecyclerView call setLayoutManager())");
        }
        if (adapter == null) {
            throw new IllegalStateException(
                    "The adapter is null (at initialization of RecyclerView call setAdapter())");
        }

        if (adapter.getTrackCount() == 0) {
            return true;
        }
        if (getChildCount() == 0) {
            return false;
        }

        ViewHolder firstHolder = getChildViewHolder(getChildAt(0));
        // At the start only when the first attached child is an EmptyViewHolder whose left edge is
        // not left of the view.
        return (firstHolder instanceof EmptyViewHolder && firstHolder.itemView.getLeft() >= 0);
    }

    /**
     * Animates the start item back into place when it lies on the left half of the list
     */
    public boolean snapToNearestItem(boolean animate) {
        if (layoutManager == null) {
            throw new IllegalStateException(
                    "The layoutManager is null (at initialization of RecyclerView call setLayoutManager())");
        }
        if (adapter == null) {
            throw new IllegalStateException(
                    "The adapter is null (at initialization of RecyclerView call setAdapter())");
        }

        // Animate the start item
        int fristCompletQuestionItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        // Only the start item (position equal to the track size) snaps, and only while its right
        // edge plus translation lies on the left half.
        if (fristCompletQuestionItem == adapter.getTrackSize()) {
            View v = findChildAtPosition(fristCompletQuestionItem);
            if (v != null) {
                // is on left side ?
                if (v.getRight() + v.getTranslationX() <= getWidth() / 2) {
                    float x = v.getTranslationX();
                    float maxTranslation = adapter.getStackOffset();
                    // per makes the first frame (1 - per) × S equal the current translation x when
                    // x lies between 0 and the stack offset S: with S = 300 and x = 120, per = 0.6
                    // and the first frame is 0.4 × 300 = 120; per is clamped to 0..1.
                    float per = Math.min(1.0f, Math.max(0, Math.abs((x - maxTranslation) /
                            maxTranslation)));

                    animateChild(v, per, animate);

                    // Returns true only when a snap animation was started.
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The gesture detector, scroll listener and stretch animator are created here, so touch
        // handling relies on the view being attached.
        viewConfiguration = ViewConfiguration.get(getContext());

        gestureDetector = new GestureDetector(getContext(), new TapGestureListener());
        internalScrollListener = new OnScrollListener() {

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int state) {
                if (layoutManager == null) {
                    throw new IllegalStateException(
                            "The layoutManager is null (at initialization of RecyclerView call setLayoutManager())");
                }
                if (adapter == null) {
                    throw new IllegalStateException(
                            "The adapter is null (at initialization of RecyclerView call setAdapter())");
                }
                super.onScrollStateChanged(recyclerView, state);
                if (externalScrollListener != null) {
                    externalScrollListener.onScrollStateChanged(recyclerView, state);
                }

                // Each time scrolling comes to rest, the start item is snapped again.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    snapToNearestItem(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerview, int i, int i1) {
                super.onScrolled(recyclerview, i, i1);
                if (externalScrollListener != null) {
                    externalScrollListener.onScrolled(recyclerview, i, i1);
                }
            }
        };

        // Installed in the single legacy listener slot; other code receives scroll events through
        // setExternalOnScrollListener, which this listener forwards to.
        setOnScrollListener(internalScrollListener);

        positionItemEndAnimator =
                ObjectAnimator.ofFloat(this, "positionItemEndListAnimation", new float[]{0, 0});
        // Overshoot tension 5 makes the stretched list spring past 0 before settling.
        positionItemEndAnimator.setInterpolator(new OvershootInterpolator(5.0f));
    }

    /**
     * Watch when we change size of the view to know the size of the covers
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        // Each measure pass with a positive width hands that width to the adapter, so cover sizes
        // follow the view width.
        if (getMeasuredWidth() > 0 && adapter != null) {
            adapter.setDimensions(getMeasuredWidth());
        }
    }

    /**
     * Handle movements manually and snap to nearest items when stopping touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layoutManager == null) {
            throw new IllegalStateException(
                    "The layoutManager is null (at initialization of RecyclerView call setLayoutManager())");
        }
        if (adapter == null) {
            throw new IllegalStateException(
                    "The adapter is null (at initialization of RecyclerView call setAdapter())");
        }

        // Returning false here leaves the events unconsumed.
        if (!actionEnabled) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                // A press off every cover returns false and stays unclaimed by this view; a press
                // on a cover is consumed without passing it to RecyclerView.
                if (findCoverChildAt(x, y) != null) {
                    gestureDetector.onTouchEvent(event);
                    downX = lastX = x;
                    downY = y;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalScroll = false;
                verticalScroll = false;
                downX = 0;
                downY = 0;

                // When the detector reports the event handled, the switch breaks and only
                // RecyclerView's own handling runs, skipping the snap, stretch release and
                // recentring below.
                if (gestureDetector.onTouchEvent(event)) {
                    break;
                }

                // Settle the start item
                snapToNearestItem(true);

                // RecyclerView handles the release first, which may start a fling through the
                // overridden fling method.
                boolean s = super.onTouchEvent(event);

                // A stretch springs back from its accumulated offset to 0, and the drag state is
                // then reset for the next gesture.
                if (itemEndDragged || totalItemEndDrag > 0) {
                    positionItemEndAnimator.setFloatValues(totalItemEndDrag, 0);
                    positionItemEndAnimator.start();
                }
                itemEndDragged = false;
                totalItemEndDrag = 0;

                // Drag to the corrected position
                if (getScrollState() == SCROLL_STATE_IDLE) {
                    // Runs only when no fling or scroll is in progress, so the list comes to rest
                    // on the centre item.
                    smoothScrollToPosition(layoutManager.getCentrePosition());
                }

                return s;
            case MotionEvent.ACTION_MOVE:
                // Determines if we are scrolling horizontally or vertically
                if (!verticalScroll && !horizontalScroll) {
                    // Direction is decided once per gesture, on the first move past the threshold:
                    // vertical needs an upward move over 50 px, horizontal a move over 50 px
                    // either way, and the flags stay until release.
                    float diffY = event.getY() - downY;
                    verticalScroll = diffY < -scrollThreshold;
                    float diffX = Math.abs(event.getX() - downX);
                    horizontalScroll = diffX > scrollThreshold;
                }

                // Custom dragging is skipped for upward-only vertical gestures and when start and
                // end animation is disabled; those moves go straight to RecyclerView.
                if (!gestureDetector.onTouchEvent(event) &&
                        (!verticalScroll || horizontalScroll) && !disableStartAndEndAnimation) {

                    // Drag the start item
                    int p2 = layoutManager.getEndSnapPosition();
                    View v = findChildAtPosition(p2);
                    // The child at the end snap position is dragged only if it is the start item
                    // (position equal to the track size); a null child yields no position and
                    // fails this check.
                    if (getChildAdapterPosition(v) == adapter.getTrackSize()) {
                        // Drag cover if visible on the left side
                        if (v != null && (v.getRight() + v.getTranslationX() <= getWidth() / 2 ||
                                v.getTranslationX() < 0)) {

                            float xTouch = event.getX();
                            float diffSlide = xTouch - lastX;
                            float posCurrentSlide = v.getTranslationX();

                            // Translation follows the finger delta, clamped to [S - 1, 0]; with S
                            // = -300, rotation R and translation -150, the cover turns R/2 and
                            // reports progress |(-150 + 300) / -300| = 0.5.
                            posCurrentSlide += diffSlide;
                            posCurrentSlide = Math.min(0.0f,
                                    Math.max(adapter.getStackOffset() - 1, posCurrentSlide));
                            v.setTranslationX(posCurrentSlide);
                            v.setRotation(posCurrentSlide * adapter.getRotation() /
                                    adapter.getStackOffset());

                            float per = Math.abs((posCurrentSlide - adapter.getStackOffset()) /
                                    adapter.getStackOffset());
                            if (coverListAnimationListener != null) {
                                coverListAnimationListener.onCoverProgress(SnappyRecyclerView.this,
                                        per);
                            }
                        }
                    }

                    // Stretch the list when dragged past its end
                    int p1 = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // The first fully visible child is checked for the stretch; a missing child
                    // gives no position and never matches the header count.
                    v = findChildAtPosition(p1);

                    if (getChildAdapterPosition(v) == adapter.getHeaderCount()) {
                        if (v.getLeft() + v.getTranslationX() >= getWidth() / 2) {

                            float ff = (float) (event.getX() - lastX);
                            totalItemEndDrag = totalItemEndDrag + ff;

                            // Below the touch slop no stretch is shown; above it, the children
                            // shift and the move is consumed without RecyclerView scrolling.
                            if (totalItemEndDrag > viewConfiguration.getScaledTouchSlop()) {
                                setPositionItemEndListAnimation(totalItemEndDrag);
                                itemEndDragged = true;

                                lastX = event.getX();
                                float posTouch = event.getY();
                                return true;
                            }
                        } else if (itemEndDragged) {
                            // If the first item leaves the right half while stretched, the stretch
                            // is cancelled immediately.
                            setPositionItemEndListAnimation(0);
                            totalItemEndDrag = 0;
                            itemEndDragged = false;
                        }
                    }

                    // lastX is advanced so the next move computes its delta from this event.
                    lastX = event.getX();
                    float posTouch = event.getY();
                    return super.onTouchEvent(event);
                }

                return super.onTouchEvent(event);
            default:
                // Other actions, such as secondary pointers, are ignored and not consumed.
                return false;
        }

        // Tap consumed by the gesture detector
        return super.onTouchEvent(event);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The TrackAdapter is cached before super.setAdapter; any other adapter type is rejected.
        if (!(adapter instanceof TrackAdapter)) {
            throw new IllegalStateException("The adapter must implement SnappyAdapter");
        }
        this.adapter = (TrackAdapter) adapter;
        super.setAdapter(adapter);
    }

    public void setAnimationText(float slideOffset) {
        // Applies the same cover offset to each attached TrackViewHolder through the adapter.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewHolder vh = getChildViewHolder(child);
            if (vh instanceof TrackViewHolder) {
                adapter.translateCover(slideOffset, vh);
            }
        }
    }

    public void setDisableStartAndEndAnimation(boolean disableStartAndEndAnimation) {
        this.disableStartAndEndAnimation = disableStartAndEndAnimation;
    }

    public void setEnableActionEvent(boolean actionEnabled) {
        this.actionEnabled = actionEnabled;
    }

    public void setExternalOnScrollListener(OnScrollListener listener) {
        externalScrollListener = listener;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        if (!(layout instanceof SnappyLinearLayoutManager)) {
            throw new IllegalStateException("The layout must implement SnappyLinearLayoutManager");
        }
        this.layoutManager = (SnappyLinearLayoutManager) layout;
        super.setLayoutManager(layout);
    }

    public void setOnCoverListAnimationListener(CoverListAnimationListener coverListAnimationListener) {
        this.coverListAnimationListener = coverListAnimationListener;
    }

    /**
     * Consumes confirmed single taps
     */
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * Reports confirmed single taps as handled.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }

    }

    /**
     * onCoverProgress comes from dragging the start cover and from setStartChildAnimation when the
     * reverse flag is set; onItemEndProgress comes from each stretch update.
     */
    public interface CoverListAnimationListener {

        /**
         * @param per progress of the first cover animation
         */
        void onCoverProgress(RecyclerView rv, float per);

        /**
         * @param per a quarter of the drag offset past the end of the list
         */
        void onItemEndProgress(RecyclerView rv, float per);

    }
}
