/*
 * Clips a LinearLayout on its right side along a circular arc and pads nested children so their
 * content stays inside the visible part. pointOnArc gives the x on the left half of a circle
 * centred at (centerOffset + radius, height / 2) for a given y. setCurve uses it to shrink the
 * layout's width to the arc and to build the clip path used by draw and the touch region used by
 * onTouchEvent. On each measure, children whose layout params report a crop offset get a right
 * padding taken from the arc at their top and bottom, recursing through SlaveCroppedFrameLayout
 * children. Static helpers walk up the parent chain so nested views can reach the nearest
 * enclosing layout's arc.
 */
package com.renvoza.edjingscratch.ui;


import com.belberio.apps.renvoza.scratch.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.util2.BezierUtils;

public class MasterCroppedLinearLayout extends LinearLayout {

    /*
     * ===========================================================================================
     * Inner classe
     * ===========================================================================================
     */

    public static class CroppedLayoutParams extends LayoutParams implements CropOffsetProvider {
        /**
         * Crop offset codes. BOTTOM is 0, so it matches the fallback used when the attribute is
         * absent and yields no right padding.
         */
        public @interface CropOffset {
            int TOP_LEFT = 1;
            int TOP_RIGHT = 3;
            int MIDDLE = 2;
            int BOTTOM = 0;
        }

        public int cropOffset = CropOffset.BOTTOM;

        @Override
        public int getCropOffset() {
            return cropOffset;
        }

        CroppedLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray ta = c.obtainStyledAttributes(attrs, R.styleable.CroppedLinearLayout_LayoutParams);
            // Index 0 of the styleable holds the crop offset. A missing value falls back to 0,
            // which is BOTTOM.
            cropOffset = ta.getInteger(0, 0);
            ta.recycle();
        }

        public CroppedLayoutParams(int w, int h) {
            super(w, h);
        }

        public CroppedLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        public CroppedLayoutParams(CroppedLayoutParams source) {
            super(source);
        }
    }

    /**
     * Lets applyPaddingToChildren accept any layout params that report a crop offset, not only
     * CroppedLayoutParams.
     */
    public interface CropOffsetProvider {
        int getCropOffset();
    }

    /*
     * ===========================================================================================
     * Attributes
     * ===========================================================================================
     */

    protected float centerOffset;
    /**
     * Arc radius in pixels; centerOffset shifts the arc horizontally. pointOnArc needs radius to
     * be at least the distance from any queried y to the vertical centre, or the square root goes
     * negative and x becomes NaN.
     */
    protected float radius;

    /**
     * Measured bounds in local coordinates, refreshed in onMeasure. setCurve uses them to limit
     * clipRegion.
     */
    private Rect bounds = new Rect();
    /**
     * Starts as the full measured rectangle and becomes the arc-shaped path once setCurve runs.
     */
    private Path clipPath = new Path();

    /**
     * Empty until setCurve fills it, so before then onTouchEvent never consumes a touch on its
     * own.
     */
    private Region clipRegion = new Region();
    /**
     * Reused on every touch event instead of allocating a new point.
     */
    private PointF touchPoint = new PointF();

    /**
     * Set once resizeWidth runs. After that, onMeasure stops resetting clipPath to a plain
     * rectangle, which would erase the arc.
     */
    private boolean layoutSized;

    /*
     * ===========================================================================================
     * Constructor
     * ===========================================================================================
     */

    public MasterCroppedLinearLayout(Context c, AttributeSet attrs) {
        super(c, attrs);
        init();
    }

    private void init() {
        // ViewGroups skip their own drawing by default; clearing the flag lets this layout draw.
        setWillNotDraw(false);
    }

    /*
     * ===========================================================================================
     * Padding computing
     * ===========================================================================================
     */

    private void applyPaddingToChildren(ViewGroup group) {
        // Uses each child's top and bottom from the last layout pass. Before any layout both are
        // 0, so the padding comes from a single arc point.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof CropOffsetProvider) {
                CropOffsetProvider croppedLayoutParams = (CropOffsetProvider) lp;
                float top = child.getTop();
                float bottom = child.getBottom();
                float rightPadding = computeChildPadding(group, croppedLayoutParams.getCropOffset(), top, bottom);
                // Replaces only the right padding and keeps the other three.
                child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), (int) rightPadding, child.getPaddingBottom());
            }

            // Recurses into slave frames so their crop-aware children are padded too.
            // computeChildPadding then walks back up from the frame to this layout.
            if (child instanceof SlaveCroppedFrameLayout) {
                applyPaddingToChildren((SlaveCroppedFrameLayout) child);
            }
        }
    }

    /**
     * Moves top and bottom into the coordinates of the nearest MasterCroppedLinearLayout ancestor
     * by adding each intermediate view's top, then picks a right padding from the arc x at those
     * two heights. Example with measured width 100 and arc x of 80 at the top and 60 at the
     * bottom: TOP_LEFT gives 20, TOP_RIGHT gives 40 and MIDDLE gives 20 + 10 = 30. BOTTOM and
     * unknown codes give 0.
     */
    protected static float computeChildPadding(View view, int cropOffset, float top, float bottom) {
        float rightPadding = 0;
        if (view instanceof MasterCroppedLinearLayout) {
            MasterCroppedLinearLayout croppedLinearLayout = (MasterCroppedLinearLayout) view;
            PointF topPoint = croppedLinearLayout.pointOnArc(top);
            PointF bottomPoint = croppedLinearLayout.pointOnArc(bottom);

            switch (cropOffset) {
                case CroppedLayoutParams.CropOffset.TOP_LEFT:

                    rightPadding = croppedLinearLayout.getMeasuredWidth() - Math.max(topPoint.x, bottomPoint.x);
                    break;

                case CroppedLayoutParams.CropOffset.TOP_RIGHT:

                    rightPadding = croppedLinearLayout.getMeasuredWidth() - Math.min(topPoint.x, bottomPoint.x);
                    break;

                case CroppedLayoutParams.CropOffset.MIDDLE:

                    float width = Math.abs(topPoint.x - bottomPoint.x);
                    rightPadding = croppedLinearLayout.getMeasuredWidth() - Math.max(topPoint.x, bottomPoint.x);
                    rightPadding = rightPadding + (float) width / 2;

                    break;
                case CroppedLayoutParams.CropOffset.BOTTOM:
                    break;
            }
        } else {
            // view sits between the child and the master, so its own top shifts the band into its
            // parent's coordinates before recursing.
            float translatedTopBound = view.getTop() + top;
            float translatedBottomBound = view.getTop() + bottom;
            rightPadding = computeChildPadding((View) view.getParent(), cropOffset, translatedTopBound, translatedBottomBound);
        }

        return rightPadding;
    }

    /**
     * Finds the nearest MasterCroppedLinearLayout from view upward, including view itself, and
     * returns its curve between heights toT and tobT. Reaching a null parent throws
     * IllegalStateException.
     */
    public static Path getClipPath(View view, int toT, int tobT) {
        Path path;
        if (view == null) {
            throw new IllegalStateException("This method does not be compute if none of his parents isn't type CroppedLinearLayout");
        }
        if (view instanceof MasterCroppedLinearLayout) {
            path = ((MasterCroppedLinearLayout) view).buildClipPath(toT, tobT);
        } else {
            path = getClipPath((View) view.getParent(), toT, tobT);
        }
        return path;
    }

    /**
     * Sums getTop from view up to, but not including, the master, giving view's top in master
     * coordinates. Example: a view at 10 inside a frame at 40 inside the master returns 50.
     */
    public static int getTopOffset(View view) {
        int topOffset;
        if (view == null) {
            throw new IllegalStateException("This method does not be compute if none of his parents isn't type CroppedLinearLayout");
        }
        if (view.getParent() instanceof MasterCroppedLinearLayout) {
            topOffset = view.getTop();
        } else {
            topOffset = view.getTop() + getTopOffset((View) view.getParent());
        }
        return topOffset;
    }

    /**
     * Uses the same upward search as getClipPath and returns the arc point at height in the
     * master's coordinates.
     */
    public static PointF getCurvePoint(View view, int height) {
        PointF point;
        if (view == null) {
            throw new IllegalStateException("This method does not be compute if none of his parents isn't type CroppedLinearLayout");
        }
        if (view instanceof MasterCroppedLinearLayout) {
            point = ((MasterCroppedLinearLayout) view).pointOnArc(height);
        } else {
            point = getCurvePoint((View) view.getParent(), height);
        }
        return point;
    }

    /*
     * ===========================================================================================
     * Layout params
     * ===========================================================================================
     */

    @Override
    public CroppedLayoutParams generateLayoutParams(AttributeSet attrs) {
        // All three factories return CroppedLayoutParams, so every child's params is a
        // CropOffsetProvider for applyPaddingToChildren.
        return new CroppedLayoutParams(getContext(), attrs);
    }

    @Override
    protected CroppedLayoutParams generateDefaultLayoutParams() {
        // Default params keep cropOffset at BOTTOM, so these children get zero right padding.
        return new CroppedLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected CroppedLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof CroppedLayoutParams) {
            return new CroppedLayoutParams((CroppedLayoutParams) p);
        }

        if (p instanceof MarginLayoutParams) {
            return new CroppedLayoutParams((MarginLayoutParams) p);
        }

        return new CroppedLayoutParams(p);
    }

    /*
     * ===========================================================================================
     * Draw methods
     * ===========================================================================================
     */

    @Override
    public void draw(Canvas canvas) {
        // Clipping around super.draw limits the background, this layout's own drawing and its
        // children to clipPath. save and restore keep the clip from reaching later drawing on the
        // same canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * Passes the circle centre as the control point, plus the arc points at the two heights, to
     * BezierUtils. Unlike createLeftClipPath, it adds only the curve and no straight edges.
     */
    public Path buildClipPath(int toT, int tobT) {

        Path path = new Path();
        PointF topPoint = pointOnArc(toT);
        PointF bottomPoint = pointOnArc(tobT);

        PointF controlPoint = new PointF(radius + centerOffset, (float) getHeight() / 2);

        BezierUtils.addCurve(path, controlPoint, topPoint, bottomPoint, true);
        return path;
    }

    public PointF pointOnArc(float y) {
        // h is the signed distance of y from the vertical centre, and the negative root keeps the
        // left half of the circle. Example: height 200, radius 100 and centerOffset 0 give x 100
        // at y 0, x 0 at y 100 and x 100 at y 200, so the edge bows left at mid-height.
        float h = (float) getHeight() / 2 - y;
        float xt = (float) -Math.sqrt(radius * radius - h * h);
        // This works out to y itself.
        float yt = (float) getHeight() / 2 - h;
        float x = centerOffset + radius + xt;
        return new PointF(x, yt);
    }

    protected Path createLeftClipPath(int toT, int tobT) {
        Path path = new Path();
        PointF topPoint = pointOnArc(toT);
        PointF bottomPoint = pointOnArc(tobT);
        PointF control = new PointF(radius + centerOffset, (float) getHeight() / 2);

        // Builds a closed shape: from the left edge across to the arc at the top, along the arc to
        // the bottom, and back to the left edge.
        path.moveTo(getLeft(), topPoint.y);
        path.lineTo(topPoint.x, topPoint.y);

        BezierUtils.addCurve(path, control, topPoint, bottomPoint, false);

        path.lineTo(getLeft(), tobT);
        path.close();
        return path;
    }

    /**
     * Reads getHeight, so call it once the layout has a height. It narrows the width to the arc,
     * replaces clipPath and rebuilds the touch region limited to the last measured bounds.
     */
    public void setCurve(float radius, float center) {
        this.radius = radius;
        this.centerOffset = center;
        resizeWidth(0, getHeight());
        clipPath = createLeftClipPath(0, getHeight());
        clipRegion.setPath(clipPath, new Region(bounds));
    }

    protected void resizeWidth(int toT, int tobT) {
        layoutSized = true;
        PointF topPoint = pointOnArc(toT);
        PointF bottomPoint = pointOnArc(tobT);
        // Requires the parent to be a FrameLayout; any other parent type makes this cast throw.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // The layout ends at the arc's rightmost point between the two heights.
        lp.width = (int) Math.max(topPoint.x, bottomPoint.x);

        setLayoutParams(lp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding is set before super.onMeasure so children are measured with their new right
        // padding.
        applyPaddingToChildren(this);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses this pass's measured size.
        bounds.set(0,0,getMeasuredWidth(), getMeasuredHeight());

        // Until setCurve has sized the layout, the clip is the whole measured rectangle, so
        // nothing is hidden.
        if (!layoutSized) {
            clipPath.reset();
            clipPath.addRect(bounds.left, bounds.top, bounds.right, bounds.bottom, Path.Direction.CCW);
        }
    }

    /*
     * ===========================================================================================
     * Interactions management
     * ===========================================================================================
     */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchPoint.x = event.getX();
        touchPoint.y = event.getY();

        // Touches inside the arc region are consumed here whatever super would do. Touches outside
        // it fall through to the default handling.
        if (clipRegion.contains((int) touchPoint.x, (int) touchPoint.y)) {
            return true;
        }

        return super.onTouchEvent(event);
    }
}
