package com.renvoza.edjingscratch.ui.nomixfaderdetected;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import androidx.core.content.ContextCompat;


import com.belberio.apps.renvoza.scratch.R;

/**
 * Button custom view that manages 3 different states which have just 1 button over
 */
public class ButtonThreeStatus extends Button
{
	private ObjectAnimator rotateOutAnimator;
	private ObjectAnimator rotateInAnimator;
	/**
	 * Only 0, 1 and 2 are acted on. Statuses 0 and 2 leave the button disabled. Status 1 enables
	 * it once the rotate-in ends.
	 */
	private int status;

	private Drawable currentDrawable;
	/* drawables that will be used depending on current status */
	private int stateOneDrawableRes, stateTwoDrawableRes, stateThreeDrawableRes;
	/* context */
	private Context context;

	/* default Ripple effect depending on APIs */
	private boolean usesRipple;
	/* custom stroke drawable, giving border effect for Buttons */
	private GradientDrawable strokeDrawable;
	/* stroke width */
	private int strokeWidth;
	/* stroke color */
	private int borderColor;

	public ButtonThreeStatus(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context, attrs);
	}



	/**
	 * Private init view
	 */
	@SuppressLint("NewApi")
    private void initView(Context context, AttributeSet attrs)
	{
		this.context = context;

		// Indexes 0 to 2 of the styleable give the drawables for statuses 0 to 2. The value 0 is
		// returned when an attribute is absent.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ButtonThreeState, 0, 0);
		try
		{
			stateOneDrawableRes = a.getResourceId(0, 0);
			stateTwoDrawableRes = a.getResourceId(1, 0);
			stateThreeDrawableRes = a.getResourceId(2, 0);
		}
		finally
		{
			// Recycled in finally so the TypedArray is released even if a read throws.
			a.recycle();
		}
		final LinearInterpolator interpolator  = new LinearInterpolator();

		/** Init rotate out animator which swaps the first show icon **/
		rotateOutAnimator = ObjectAnimator.ofFloat(this,"rotationY", 0.0f, 90.0f);
		rotateOutAnimator.setInterpolator(interpolator);
		rotateOutAnimator.setDuration(200);
		// The drawable is swapped at 90 degrees, when the button is edge-on, and then the
		// rotate-in starts. A full flip takes 400 ms.
		rotateOutAnimator.addListener(rotateOutListener);

		/** Init rotate in animator which shows new icon **/
		rotateInAnimator = ObjectAnimator.ofFloat(this,"rotationY", 90.0f, 0.0f);
		rotateInAnimator.setInterpolator(interpolator);
		rotateInAnimator.setDuration(200);
		rotateInAnimator.addListener(enableListener);

		/** Init first drawable state **/
		currentDrawable = ContextCompat.getDrawable(this.context, stateOneDrawableRes);
		// A white SRC_ATOP filter recolours the icon but keeps its alpha shape. Every later
		// drawable gets the same filter.
		currentDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

		usesRipple  = Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT;
		if(usesRipple)
		{
			// From API 21 the background must be a RippleDrawable whose layer 0 is a
			// GradientDrawable, or these casts throw ClassCastException.
			strokeDrawable = (GradientDrawable) ((RippleDrawable) getBackground()).getDrawable(0);
		}

		Resources resources = this.context.getResources();
		strokeWidth = resources.getDimensionPixelOffset(R.dimen.dialog_no_seldenor_detected_stroke_width);
		borderColor = ContextCompat.getColor(this.context, R.color.button_three_status_border);

		/* Init disabled button */
		setEnabled(false);
	}

	/* Rotate out listener for ButtonThreeStatus animations */
	private AnimatorListenerAdapter rotateOutListener = new AnimatorListenerAdapter()
	{
		// Status is read when the rotation ends, so the newest setButtonStatus call decides the
		// icon. Any other status keeps the previous drawable.
		@Override
		public void onAnimationEnd(Animator animation)
		{
			/** Set next drawable on button **/
			if(status== 0)
			{
				currentDrawable = ContextCompat.getDrawable(context, stateOneDrawableRes);
			}
			else if(status==1)
			{
				currentDrawable = ContextCompat.getDrawable(context, stateTwoDrawableRes);
			}
			else if(status==2)
			{
				currentDrawable = ContextCompat.getDrawable(context, stateThreeDrawableRes);
			}

			currentDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

			// The new icon may have another intrinsic height. requestLayout reruns onMeasure,
			// which recentres the bounds.
			requestLayout();

			/** Animation to show the new drawable **/
			rotateInAnimator.start();
		}
	};


	/* rotate in listener to activate button when the current icon has just shown */
	private AnimatorListenerAdapter enableListener = new AnimatorListenerAdapter()
	{
		@Override
		public void onAnimationEnd(Animator animation)
		{
			// Only status 1 re-enables. Statuses 0 and 2 were already disabled in setButtonStatus.
			if(status ==1)
			{
				/** Enable button **/
				setEnabled(true);
			}
		}
	};

	/**
	 * On draw button to draw current state icon
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The icon is drawn after super so it sits over the background.
		currentDrawable.draw(canvas);
	}

	/**
	 * Override on measure to center drawable
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int viewWidth =  getMeasuredWidth();
		final int viewHeight = getMeasuredHeight();

		// The icon is treated as square, with its height used on both axes. A 100x80 view with a
		// 40 px icon gets bounds (30,20,70,60).
		final int drawableSize = currentDrawable.getIntrinsicHeight();

		/** Center drawable **/
		currentDrawable.setBounds((viewWidth - drawableSize) / 2, (viewHeight - drawableSize) / 2, (drawableSize + viewWidth) / 2, (drawableSize + viewHeight) / 2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(usesRipple && isEnabled())
		{
			int action = event.getAction();

			/* Handle border color depending on touch event */
			switch (action)
			{
				// Only DOWN and UP change the stroke. Other actions leave it as it is.
				case MotionEvent.ACTION_DOWN: /** Set white stroke while pressed **/
					strokeDrawable.setStroke(strokeWidth, Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:  /** Set stroke normal color **/
					strokeDrawable.setStroke(strokeWidth, borderColor);
					break;
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Method to set the current button state
	 */
	public void setButtonStatus(int newStatus)
	{
		/** Start rotate out animator to remove old drawable **/
		rotateOutAnimator.start();

		// Status is stored after the rotate-out starts. That is fine, because it is only read when
		// that animation ends.
		status = newStatus;
		// Statuses 0 and 2 disable at once, so the button cannot be clicked mid-flip. Status 1
		// enables only after the rotate-in.
		if(status == 0 || status == 2)
		{
			/** Disable button **/
			setEnabled(false);
		}

		requestLayout();
	}

}
