/*
 * A ViewPager whose swiping stays off until setPagingEnabled(true), whose height matches its
 * tallest page, and which passes a ratio value to every page.
 */
package com.renvoza.edjingscratch.ui;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvoza.edjingscratch.fxpanel.ratio.RatioListener;

public class CustomViewPager extends ViewPager {

	private float ratio;
	private boolean pagingEnabled = false;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While paging is disabled, touches return false before reaching ViewPager, so the user
		// can't drag between pages.
		return this.pagingEnabled && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here also stops the pager from taking over touches meant for the pages.
		return this.pagingEnabled && super.onInterceptTouchEvent(ev);
	}

	/*
	 * The pager takes the height of its tallest child.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child is measured with the pager's own specs to learn its height; for example,
			// pages of 300 and 420 px make the pager exactly 420 px tall.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int h = child.getMeasuredHeight();
			if (h > height) height = h;
		}

		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	/*
	 * Pass new ratio value to children.
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;
		// Every child must implement RatioListener, or this cast throws ClassCastException.
		for (int i = 0; i < getChildCount(); i++) {
			((RatioListener) getChildAt(i)).setRatio(ratio);
		}
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
}
