/*
 * Runs a fixed-rate loop on its own thread. run calls the listener, moves the due time on by one
 * period and sleeps until then. release stops the loop through a volatile flag plus an interrupt
 * that cuts a sleep short.
 */
package com.belberio.android.sdk.soundsystem.library.ui;

import android.os.SystemClock;

/**
 * Calls its listener every period, on its own thread, until release() is called. Ticks that come
 * late are not repeated: the schedule restarts from the late tick.
 */
public class TickerThread extends Thread {

    public interface TickListener {
        /**
         * @param scheduledTime the SystemClock.uptimeMillis() time the tick was due at.
         */
        void onTick(long scheduledTime);
    }

    private final TickListener mListener;
    private final long mPeriodMs;
    /**
     * Volatile so that the write in release, made on another thread, is seen by the loop's next
     * check.
     */
    private volatile boolean mRunning = true;

    public TickerThread(TickListener listener, long periodMs) {
        mListener = listener;
        mPeriodMs = periodMs;
    }

    @Override
    public void run() {
        // The first tick fires at once, due at the start time.
        long next = SystemClock.uptimeMillis();
        while (mRunning) {
            mListener.onTick(next);
            next += mPeriodMs;
            long now = SystemClock.uptimeMillis();
            long delay = next - now;
            // A late tick, for example with period 100 and the tick due at 100 but onTick
            // returning at 250, runs the next tick at once with scheduledTime 250, not at 100 or
            // 200.
            if (delay < 0) {
                next = now;
                delay = 0;
            } else if (delay > mPeriodMs) {
                // The clock went back or stands still: wait one period from now.
                next = now + mPeriodMs;
                delay = mPeriodMs;
            }
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                // An interrupt from release ends the thread here, with no last tick.
                return;
            }
        }
    }

    /**
     * Stops the ticks; the listener is not called again once the current tick returns.
     */
    public void release() {
        mRunning = false;
        // Without the interrupt, the thread could sleep up to a full period before it sees the
        // flag.
        interrupt();
    }
}
