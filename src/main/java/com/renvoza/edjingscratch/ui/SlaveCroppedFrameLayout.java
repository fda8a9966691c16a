/*
 * FrameLayout whose children carry SlaveCroppedLayoutParams, so each child can report an integer
 * crop value to MasterCroppedLinearLayout through the CropOffsetProvider interface. The three
 * generateLayoutParams overrides cover default params, params inflated from XML and params
 * converted from another type.
 */
package com.renvoza.edjingscratch.ui;


import com.belberio.apps.renvoza.scratch.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;


public class SlaveCroppedFrameLayout extends FrameLayout {
    public SlaveCroppedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SlaveCroppedLayoutParams generateDefaultLayoutParams() {
        return new SlaveCroppedLayoutParams(SlaveCroppedLayoutParams.WRAP_CONTENT, SlaveCroppedLayoutParams.WRAP_CONTENT);
    }

    @Override
    public SlaveCroppedLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new SlaveCroppedLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Overload resolution sends both the MarginLayoutParams branch and the last branch to the
        // ViewGroup.LayoutParams constructor, since no MarginLayoutParams overload exists; in
        // every branch cropMode starts at 0.
        return p instanceof SlaveCroppedLayoutParams ? new SlaveCroppedLayoutParams((SlaveCroppedLayoutParams) p)
                : p instanceof ViewGroup.MarginLayoutParams ? new SlaveCroppedLayoutParams((ViewGroup.MarginLayoutParams) p)
                : new SlaveCroppedLayoutParams(p);
    }

    public static class SlaveCroppedLayoutParams extends FrameLayout.LayoutParams implements MasterCroppedLinearLayout.CropOffsetProvider {

        /**
         * Returned by getCropOffset; only the XML constructor sets it, from attribute index 0 of
         * CroppedLinearLayout_LayoutParams, defaulting to 0.
         */
        public int cropMode = 0;

        public SlaveCroppedLayoutParams(int width, int height) {
            super(width, height);
        }

        @Override
        public int getCropOffset() {
            return cropMode;
        }

        SlaveCroppedLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CroppedLinearLayout_LayoutParams);
            cropMode = a.getInteger(0, 0);
            a.recycle();
        }

        /**
         * The FrameLayout.LayoutParams copy constructor called here exists only from API 19.
         */
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public SlaveCroppedLayoutParams(SlaveCroppedLayoutParams source) {
            super(source);
        }

        public SlaveCroppedLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }


}
