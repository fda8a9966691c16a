/*
 * A LinearLayoutManager for a horizontal list that estimates how many items a fling will pass and
 * scrolls items to the middle. getPositionForVelocity finds the child nearest the horizontal
 * centre and adds the fling distance in item widths, using a spline deceleration model built from
 * the display density and the system scroll friction. The first and last visible queries are
 * answered by findEdgeView, which walks in from one end and counts only LinearLayout children that
 * pass the edge test. smoothScrollToPosition uses a slower scroller that moves the target's left
 * edge to the list's horizontal centre.
 */
package com.renvoza.core.ui.dranera;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.logging.Logger;

public class SnappyLinearLayoutManager extends LinearLayoutManager {

    private static final Logger LOG = Logger.getLogger(SnappyLinearLayoutManager.class.getName());

    /**
     * Exponent of the deceleration curve, ln(0.78)/ln(0.9), about 2.358.
     */
    private static float decelerationRate = (float) (Math.log(0.78) / Math.log(0.9));

    private static double flingCoefficient = 0.84;
    /**
     * Depends on screen density, so it is computed per instance in initPhysicalCoeff.
     */
    private double physicalCoeff;


    public SnappyLinearLayoutManager(Context context, int offset, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);

        initPhysicalCoeff(context);
    }

    private int getUnitOffset() {
        return 1;
    }

    private int computeSnapOffset(int velocityX, int left, int width, int position) {
        // Converts the fling distance into item widths around the current position, plus one:
        // position 5, distance 900 and width 300 give 5 + 3 + 1 = 9 forward, and max(5 - 3 + 1, 0)
        // = 3 for a negative velocity.
        double splineFlingDistance = computeSplineFlingDistance(Math.sqrt(velocityX * velocityX));
        return (int) ((velocityX < 0
                ? Math.max(position - splineFlingDistance / width + getUnitOffset(), 0.0)
                : position + splineFlingDistance / width + getUnitOffset()));
    }

    private void initPhysicalCoeff(Context context) {
        // Screen density multiplied by fixed constants and flingCoefficient, so fling distances
        // scale with the display.
        physicalCoeff = context.getResources().getDisplayMetrics().density * 386.0885886511961 * 160.0 * flingCoefficient;
    }

    private boolean isSnapCandidate(View v, boolean alignedWithParentStart, boolean forScrollBackwards) {
        // The backward variant needs both edges inside the padded bounds, a whole-view test, while
        // the forward variant accepts either edge, so a partly shown child also counts.
        if (forScrollBackwards) {
            if (alignedWithParentStart) {
                return v.getLeft() > getPaddingLeft() && v.getRight() > getPaddingLeft();
            } else {
                return v.getLeft() < (getWidth() - getPaddingRight())
                        && v.getRight() < (getWidth() - getPaddingRight());
            }
        } else {
            if (alignedWithParentStart) {
                return v.getLeft() > getPaddingLeft() || v.getRight() > getPaddingLeft();
            } else {
                return v.getLeft() < (getWidth() - getPaddingRight())
                        || v.getRight() < (getWidth() - getPaddingRight());
            }
        }
    }

    private View findViewNearCentre(int centre) {
        View centreView = getChildAt(0);
        View toSnap = centreView;
        int i = 0;
        // Walks the children in index order and stops at the first whose midpoint is at or past
        // centre; returns null when every midpoint lies before it.
        while (toSnap != null && toSnap.getLeft() + toSnap.getWidth() / 2 < centre) {
            i += 1;
            toSnap = getChildAt(i);
        }
        return toSnap;
    }

    private View findEdgeView(boolean alignedWithParentStart, boolean forScrollBackwards) {
        int l0;
        // Starts at the first or last child and moves inward until a LinearLayout passes
        // isSnapCandidate; returns null if none does.
        if (alignedWithParentStart)
            l0 = 0;
        else
            l0 = getChildCount() - 1;

        View toSnap = getChildAt(l0);
        while (toSnap != null && !((toSnap instanceof LinearLayout) && isSnapCandidate(toSnap,
                alignedWithParentStart, forScrollBackwards))) {
            if (alignedWithParentStart)
                l0 += 1;
            else
                l0 -= 1;
            toSnap = getChildAt(l0);
        }
        return toSnap;
    }

    private double computeDeceleration(double velocity) {
        // Natural log of 0.35 times |velocity|, divided by the product of scroll friction and
        // physicalCoeff.
        return Math.log(0.35f * Math.abs(velocity)
                / (ViewConfiguration.getScrollFriction() * physicalCoeff));
    }

    private double computeSplineFlingDistance(double velocity) {
        double l = computeDeceleration(velocity);
        double decelMinusOne = SnappyLinearLayoutManager.decelerationRate - 1.0;

        // Distance is friction * physicalCoeff * exp(rate / (rate - 1) * l), so it grows faster
        // than the velocity itself.
        return ViewConfiguration.getScrollFriction()
                * physicalCoeff
                * Math.exp((SnappyLinearLayoutManager.decelerationRate / decelMinusOne) * l);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView rv, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(rv.getContext()) {

            @Override
            protected int getHorizontalSnapPreference() {
                // -1 is LinearSmoothScroller's snap-to-start preference; with the box set to the
                // centre line below, it moves the view's left edge there.
                return -1;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return -1;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel, so 1.5 times the default makes the scroll
                // slower.
                return super.calculateSpeedPerPixel(displayMetrics) * 1.5f;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return SnappyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference) {
                RecyclerView.LayoutManager layoutManager = getLayoutManager();

                // Vertical scrolling gets no horizontal correction.
                if (!layoutManager.canScrollHorizontally()) {
                    return 0;
                }

                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                int left = layoutManager.getDecoratedLeft(view) - lp.leftMargin;
                int right = layoutManager.getDecoratedRight(view) + lp.rightMargin;
                int start = layoutManager.getWidth() / 2;
                int end = layoutManager.getWidth() / 2;
                // Start and end are both width/2, so the result moves the view's margin-adjusted
                // left edge onto the horizontal centre.
                int dx = calculateDtToFit(left, right, start, end, snapPreference);
                return dx;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    @Override
    public int findFirstVisibleItemPosition() {
        // Forward test from the start: the first LinearLayout with any part past the left padding.
        View snapView = findEdgeView(true, false);
        return snapView == null ? -1 : getPosition(snapView);
    }

    @Override
    public int findLastVisibleItemPosition() {
        View snapView = findEdgeView(false, false);
        return snapView == null ? -1 : getPosition(snapView);
    }

    public int getLastCompletelyVisiblePosition() {
        // Whole-view test from the end: the last LinearLayout lying fully left of the right
        // padding.
        View snapView = findEdgeView(false, true);
        return snapView == null ? -1 : getPosition(snapView);
    }

    @Override
    public int findFirstCompletelyVisibleItemPosition() {
        View snapView = findEdgeView(true, true);
        return snapView == null ? -1 : getPosition(snapView);
    }

    public int getPositionForVelocity(int velocityX, int velocityY) {

        // An empty layout reports position 0.
        if (getChildCount() == 0)
            return 0;

        View nearestView = findViewNearCentre(getWidth() / 2);
        // Null means every child's midpoint lies before the centre, so the last child is used.
        if (nearestView == null) {
            nearestView = getChildAt(getChildCount() - 1);
        }

        return computeSnapOffset(velocityX, nearestView.getLeft(),
                nearestView.getWidth(), getPosition(nearestView));
    }

    public int getCentrePosition() {
        if (getChildCount() == 0)
            return 0;

        View nearestView = findViewNearCentre(getWidth() / 2);
        // When every child lies before the centre, this returns getItemCount, one past the last
        // position.
        return nearestView == null ? getItemCount() : getPosition(nearestView);
    }

    /**
     * Adapter position of the last cover that is still in view at the end of the list, the one the
     * list settles on at its end.
     */
    public int getEndSnapPosition() {
        // Same result as findLastVisibleItemPosition.
        return findLastVisibleItemPosition();
    }
}
