/*
 * Turns touches on a round platter into scratch calls on one deck's controller, and reports the
 * platter angle in degrees to a listener about 60 times a second. Touch points become angles
 * around mCentre. A touch start turns inertia off and sends the start angle, moves send new
 * angles, and a touch end turns inertia back on. The tick loop runs on a Handler created on the
 * constructing thread; it is restarted on attach and stopped on detach. setDeckId and mCentre must
 * be set before any touch call, since those paths use both without checks.
 */
package com.belberio.android.sdk.soundsystem.library.ui.vinyl;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemVinylMode;

public class SSVinylView extends LinearLayout
{
    /**
     * Reposts itself every 16 ms while mIsRunning is set. stop clears the flag and also removes
     * queued posts, so no further tick runs after it.
     */
    private class VinylRunnable implements Runnable
    {
        private boolean mIsRunning = false;

        public void run()
        {
            if (mIsRunning)
            {
                onTimerInertiaTick();

                // 60 Hz => * 16 msec
                mInertiaHandler.postDelayed(this, 16);
            }
        }

        public void start()
        {
            mIsRunning = true;
            mInertiaHandler.post(this);
        }

        public void stop()
        {
            mIsRunning = false;
            mInertiaHandler.removeCallbacks(this);
        }
    }

    /**
     * Multiplying radians by this gives degrees, e.g. pi/2 times about 57.3 gives 90.
     */
    private static float RAD_TO_DEG_RATIO = 180.0f / (float) Math.PI;

    private VinylRunnable mVinylRunnable;

    private Handler mInertiaHandler;

    protected SSDefaultDeckController mSSDeckController = null;

    protected PointF mCentre = null;

    private SSVinylViewListener mSSVinylViewListener = null;

    protected boolean mIsStartTouchScratch;

    /**
     * Last angle sent to the listener, in radians. It starts at 0, so the first report needs the
     * controller angle to differ from 0 by more than 0.01.
     */
    private float mPreviousVinylAngle = 0.0f;

    public SSVinylView(Context context)
	{
	    super(context);
	    initView(context, null);
	}

    public SSVinylView(Context context, AttributeSet attrs)
	{
	    super(context, attrs);
	    initView(context, attrs);
	}

    public SSVinylView(Context context, AttributeSet attrs, int defStyle)
	{
	    super(context, attrs, defStyle);
	    initView(context, attrs);
	}

    @TargetApi(21)
    public SSVinylView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
	    super(context, attrs, defStyleAttr, defStyleRes);
		initView(context, attrs);
    }

	/**
	 * Uses the first controller listed for the id. Touch handling, inertia and getMode all need
	 * this to have been called.
	 */
	protected void setDeckId(int deckId)
    {
        mSSDeckController = ( (SSDefaultDeckController) SSInterface.getInstance()
                                                .getDeckControllersForId(deckId)
                                                .get(0) );
	}

    private void initView(Context context, AttributeSet attrs)
    {
        mInertiaHandler = new Handler();
        mVinylRunnable = new VinylRunnable();
        // The tick loop starts with the view, but ticks do nothing until both a listener and a
        // deck controller are set.
        mVinylRunnable.start();

        mIsStartTouchScratch = false;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Stopping first keeps the loop already started in initView from being posted twice, which
        // would run two ticks per 16 ms.
        mVinylRunnable.stop();
        mVinylRunnable.start();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        mVinylRunnable.stop();
        super.onDetachedFromWindow();
    }

    /***
     * Convert a position on screen into an angle (in rad)
     */
    private float coordToAngle(float x, float y)
    {
	    // Result is in 0 to 2pi, measured from the positive x axis. Example with centre (100,100)
	    // and a touch at (100,50): dX is 0 and dY is -50, acos(0) gives pi/2, and since dY < 0 the
	    // result is 2pi - pi/2 = 3pi/2. A touch exactly on the centre divides 0 by 0 and yields
	    // NaN.
	    float dX = x - mCentre.x;
        float dY = y - mCentre.y;

        float angle = (float) Math.acos( dX / (float) Math.sqrt(dX * dX + dY * dY) );
	    // acos only returns 0 to pi, so points with negative dY are mirrored into pi to 2pi.
	    if (dY < 0)
	    {
		    angle = 2.0f * (float) Math.PI - angle;
	    }

	    return angle;
    }

    public float getInertiaFactor()
    {
        return mSSDeckController != null ? mSSDeckController.getInertiaFactor() : 0f;
    }

    public SoundSystemVinylMode getMode()
    {
        return mSSDeckController.getVinylMode();
    }

    public float getQuickStartFactor()
    {
        return mSSDeckController != null ? mSSDeckController.getQuickStartFactor() : 0f;
    }

    public float getSmoothnessFactor()
    {
        return mSSDeckController != null ? mSSDeckController.getScratchSmoothnessFactor() : 0f;
    }

    public SSVinylViewListener getVinylViewListener()
    {
        return mSSVinylViewListener;
    }

    private void onTimerInertiaTick()
    {
        if (mSSVinylViewListener != null && mSSDeckController != null)
        {
            final float vinylAngle = mSSDeckController.getVinylAngle();
            // The 0.01 rad threshold, about 0.57 degrees, keeps the listener from being called on
            // every tick while the platter is still.
            if (Math.abs(vinylAngle - mPreviousVinylAngle) > 0.01f)
            {
                mSSVinylViewListener.updateVinylAngle(mSSDeckController.getVinylAngle() * RAD_TO_DEG_RATIO);
                mPreviousVinylAngle = vinylAngle;
            }
        }
    }

    protected void onTouchEnd()
    {
        mIsStartTouchScratch = false;
        // After the finger lifts, the controller's inertia keeps the platter moving, and the tick
        // loop keeps reporting its angle.
        startScratchInertia();
    }

    protected void onTouchMove(float x, float y)
    {
        final float currentAngle = coordToAngle(x, y);

        mSSDeckController.setScratchAngle(currentAngle);
    }

    protected void onTouchStart(float x, float y)
    {
        // Inertia is turned off before the start angle is sent, so the platter stops spinning on
        // its own when the finger lands.
        stopScratchInertia();

        final float currentAngle = coordToAngle(x, y);

        mSSDeckController.setScratchStart(currentAngle);

        mIsStartTouchScratch = true;
    }

    private void startScratchInertia()
    {
        mSSDeckController.setInertiaActive(true);
    }

    private void stopScratchInertia()
    {
        mSSDeckController.setInertiaActive(false);
    }

    public void setInertiaFactor(float newInertiaFactor)
    {
        // With no deck set, each setter does nothing, and the matching getters return 0.
        if (mSSDeckController != null)
        {
            mSSDeckController.setInertiaFactor(newInertiaFactor);
        }
    }

    public void setMode(SoundSystemVinylMode newMode)
    {
        if (mSSDeckController != null)
        {
            mSSDeckController.setVinylMode(newMode);
        }
    }

    public void setQuickStartFactor(float newQuickStartFactor)
    {
        if (mSSDeckController != null)
        {
            mSSDeckController.setQuickStartFactor(newQuickStartFactor);
        }
    }

    public void setSmoothnessFactor(float smoothnessFactor)
    {
        if (mSSDeckController != null)
        {
            mSSDeckController.setScratchSmoothnessFactor(smoothnessFactor);
        }
    }

    public void setVinylViewListener(SSVinylViewListener vinylViewListener)
    {
        mSSVinylViewListener = vinylViewListener;
    }

    public interface SSVinylViewListener
    {
        public void updateVinylAngle(float vinylAngle);
    }
}
