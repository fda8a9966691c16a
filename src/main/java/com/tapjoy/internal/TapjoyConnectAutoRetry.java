/*
 * Manages one SDK connection with automatic retries, using a single ReentrantLock to guard the
 * state, the pending and queued requests, the listener list and retryDelay. connect saves the
 * caller's listener, then either starts a first attempt through the abstract doConnect, stores the
 * request behind one already running, wakes a retry that is waiting, or reports success at once
 * when already connected. If a first attempt fails, a ConnectionRetryTask is stored and f() is
 * called on it; its b() loop retries with the newest request, reports each outcome to the waiting
 * listeners, and between failures waits in BACKOFF on a Condition. A connectivity broadcast or a
 * new connect call signals that Condition, so a retry starts early with the delay reset to one
 * second.
 */
package com.tapjoy.internal;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tapjoy.TJConnectListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public abstract class TapjoyConnectAutoRetry
{
    /**
     * Guards state changes, both request slots, the listener list and retryDelay; reentrant, so
     * setState can be called while it is held.
     */
    private final ReentrantLock lock;
    /**
     * waitBackoff waits on this condition and wakeRetry signals it.
     */
    private final Condition backoffCondition;
    /**
     * Request being tried now; queuedRequest holds only the latest request made meanwhile, so a
     * later connect replaces an earlier queued one.
     */
    private TapjoyConnectAutoRetry$a pendingRequest;
    private TapjoyConnectAutoRetry$a queuedRequest;
    /**
     * Volatile, so isConnected and getState can read it without taking the lock.
     */
    private volatile TapjoyConnectAutoRetry$c state;
    /**
     * Proxied listeners waiting for the next outcome; notifyListeners empties the list, so each
     * listener hears exactly one result.
     */
    private final LinkedList listeners;
    /**
     * Milliseconds to wait after the next failure; it starts at 1000 and wakeRetry resets it to
     * 1000.
     */
    long retryDelay;
    ConnectionRetryTask failureTask;
    
    public TapjoyConnectAutoRetry() {
        super();
        this.lock = new ReentrantLock();
        this.backoffCondition = this.lock.newCondition();
        this.state = TapjoyConnectAutoRetry$c.STOPPED;
        this.listeners = new LinkedList();
        this.retryDelay = 1000L;
    }
    
    public boolean isConnected() {
        return this.state == TapjoyConnectAutoRetry$c.CONNECTED;
    }
    
    public boolean connect(Context context, String sdkKey, Hashtable connectFlags, TJConnectListener listener) {
        this.lock.lock();
        try {
            if (listener != null) {
                // Only non-null listeners are added; a caller without one still starts or queues a
                // request.
                this.listeners.addLast(AndroidListenerProxy.newProxyInstance(listener, TJConnectListener.class));
            }
            // Converting to the application context means the stored request and the receiver
            // registered later use the application context rather than the caller's.
            if (!(context instanceof Application)) {
                context = context.getApplicationContext();
            }
            TapjoyConnectAutoRetry$a connectRequest = new TapjoyConnectAutoRetry$a(this, context, sdkKey, connectFlags);
            switch (this.state) {
                case STOPPED: {
                    this.pendingRequest = connectRequest;
                    // A false return means the attempt could not start: waiting listeners are
                    // dropped without a callback, the state stays STOPPED and connect returns
                    // false.
                    if (!this.doConnect(connectRequest.a, connectRequest.b, connectRequest.c, new TJConnectListener() {
                        @Override
                        public final void onConnectSuccess() {
                            TapjoyConnectAutoRetry.this.setState(TapjoyConnectAutoRetry$c.CONNECTED);
                            TapjoyConnectAutoRetry.this.notifyListeners(true);
                        }
                        
                        @Override
                        public final void onConnectFailure() {
                            (TapjoyConnectAutoRetry.this.failureTask = new ConnectionRetryTask()).f();
                            TapjoyConnectAutoRetry.this.notifyListeners(false);
                        }
                    })) {
                        this.listeners.clear();
                        return false;
                    }
                    this.setState(TapjoyConnectAutoRetry$c.TRYING);
                    return true;
                }
                case TRYING:
                case RETRYING:
                    // The running attempt is left alone; the retry loop picks this request up at
                    // its next takeNextRequest.
                    this.queuedRequest = connectRequest;
                    return true;
                case BACKOFF: {
                    this.queuedRequest = connectRequest;
                    // Ends the backoff wait early, so the queued request is tried with the delay
                    // reset to one second.
                    this.wakeRetry();
                    return true;
                }
                case CONNECTED: {
                    // Already connected, so the listener just added is told of success at once.
                    this.notifyListeners(true);
                    return true;
                }
                default: {
                    this.setState(TapjoyConnectAutoRetry$c.STOPPED);
                    return false;
                }
            }
        }
        finally {
            this.lock.unlock();
        }
    }
    
    final TapjoyConnectAutoRetry$c getState() {
        return this.state;
    }
    
    private void setState(final TapjoyConnectAutoRetry$c state) {
        this.lock.lock();
        try {
            final TapjoyConnectAutoRetry$c previousState = this.state;
            this.state = state;
        }
        finally {
            this.lock.unlock();
        }
    }
    
    /* Promotes a queued request, if any, and returns the current one. */
    final TapjoyConnectAutoRetry$a takeNextRequest() {
        // For example, with pending A and queued B, this makes B pending, clears the queue and
        // returns B; a second call returns B again.
        this.lock.lock();
        try {
            if (this.queuedRequest != null) {
                this.pendingRequest = this.queuedRequest;
                this.queuedRequest = null;
            }
            return this.pendingRequest;
        }
        finally {
            this.lock.unlock();
        }
    }
    
    private void notifyListeners(final boolean success) {
        this.lock.lock();
        // The list is copied and cleared under the lock, and callbacks run after unlocking so
        // other threads aren't blocked while listener code runs; listeners added during a callback
        // wait for the next outcome.
        ArrayList list = null;
        try {
            if (this.listeners.size() == 0) {
                return;
            }
            list = new ArrayList(this.listeners);
            this.listeners.clear();
        }
        finally {
            this.lock.unlock();
        }
        final Iterator<TJConnectListener> iterator = list.iterator();
        while (iterator.hasNext()) {
            final TJConnectListener tjConnectListener = iterator.next();
            if (success) {
                tjConnectListener.onConnectSuccess();
            }
            else {
                tjConnectListener.onConnectFailure();
            }
        }
    }
    
    final void wakeRetry() {
        this.lock.lock();
        try {
            // Resetting the delay means the next failure waits one second before growing again.
            this.retryDelay = 1000L;
            this.backoffCondition.signal();
        }
        finally {
            this.lock.unlock();
        }
    }
    
    /* Waits for the given delay unless woken earlier. */
    final boolean waitBackoff(final long timeoutMillis) {
        this.lock.lock();
        try {
            // The BACKOFF state lets connect and the connectivity receiver know they may wake this
            // wait.
            this.setState(TapjoyConnectAutoRetry$c.BACKOFF);
            // await returns true when signalled before the timeout; the delay is then reset to one
            // second.
            if (this.backoffCondition.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                this.retryDelay = 1000L;
            }
        }
        catch (InterruptedException ex) {
            return false;
        }
        finally {
            // RETRYING is set before unlocking, so a concurrent connect queues its request instead
            // of signalling.
            this.setState(TapjoyConnectAutoRetry$c.RETRYING);
            this.lock.unlock();
        }
        return false;
    }
    
    protected abstract boolean doConnect(final Context context, final String sdkKey, final Hashtable connectFlags, final TJConnectListener listener);
    
    /**
     * d() sets the cancelled flag and wakes any backoff wait, so the loop in b() stops at its next
     * check.
     */
    final class ConnectionRetryTask extends df
    {
        /**
         * Set by the success callback and read after the latch opens.
         */
        boolean connected;
        private Context context;
        private boolean cancelled;
        private BroadcastReceiver connectivityReceiver;
        
        private ConnectionRetryTask() {
            super();
            this.connectivityReceiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(final Context context, final Intent intent) {
                    TapjoyConnectAutoRetry.this.lock.lock();
                    try {
                        // A connectivity broadcast wakes the wait unless an attempt is already
                        // running or the task is cancelled.
                        if (TapjoyConnectAutoRetry.this.getState() == TapjoyConnectAutoRetry$c.RETRYING || TapjoyConnectAutoRetry.this.getState() == TapjoyConnectAutoRetry$c.TRYING || ConnectionRetryTask.this.cancelled) {
                            return;
                        }
                    }
                    finally {
                        TapjoyConnectAutoRetry.this.lock.unlock();
                    }
                    // Called after unlocking; wakeRetry takes the lock itself.
                    TapjoyConnectAutoRetry.this.wakeRetry();
                }
            };
        }
        
        @Override
        protected final void d() {
            this.cancelled = true;
            TapjoyConnectAutoRetry.this.wakeRetry();
        }
        
        @Override
        protected final void a() {
            TapjoyConnectAutoRetry.this.setState(TapjoyConnectAutoRetry$c.RETRYING);
        }
        
        @Override
        protected final void c() {
            // Cleared only if this is still the stored task, so a newer task's reference is kept;
            // STOPPED is set only from RETRYING, so a CONNECTED result stays.
            if (TapjoyConnectAutoRetry.this.failureTask == this) {
                TapjoyConnectAutoRetry.this.failureTask = null;
            }
            if (TapjoyConnectAutoRetry.this.getState() == TapjoyConnectAutoRetry$c.RETRYING) {
                TapjoyConnectAutoRetry.this.setState(TapjoyConnectAutoRetry$c.STOPPED);
            }
        }
        
        @Override
        protected final void b() {
            // The receiver is registered on the first request's context and unregistered on that
            // same context in the finally block.
            final TapjoyConnectAutoRetry$a nextRequest = TapjoyConnectAutoRetry.this.takeNextRequest();
            this.context = nextRequest.a;
            this.context.registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            try {
                while (!this.cancelled) {
                    final CountDownLatch countDownLatch = new CountDownLatch(1);
                    // Read again on every pass, so a request queued during backoff is the one
                    // tried.
                    final TapjoyConnectAutoRetry$a request = TapjoyConnectAutoRetry.this.takeNextRequest();
                    if (!TapjoyConnectAutoRetry.this.doConnect(request.a, request.b, request.c, new TJConnectListener() {
                        @Override
                        public final void onConnectSuccess() {
                            ConnectionRetryTask.this.connected = true;
                            countDownLatch.countDown();
                        }
                        
                        @Override
                        public final void onConnectFailure() {
                            countDownLatch.countDown();
                        }
                    })) {
                        // If an attempt can't even start, the waiting listeners are told of
                        // failure and the loop ends.
                        TapjoyConnectAutoRetry.this.notifyListeners(false);
                        return;
                    }
                    try {
                        // Blocks until either callback counts down; an interrupt is ignored and
                        // the connected flag is checked either way.
                        countDownLatch.await();
                    }
                    catch (InterruptedException ex) {}
                    if (this.connected) {
                        TapjoyConnectAutoRetry.this.setState(TapjoyConnectAutoRetry$c.CONNECTED);
                        TapjoyConnectAutoRetry.this.notifyListeners(true);
                        break;
                    }
                    TapjoyConnectAutoRetry.this.notifyListeners(false);
                    // Wait the current delay, and quadruple it for the next attempt (capped at one hour)
                    final long delay = Math.max(TapjoyConnectAutoRetry.this.retryDelay, 1000L);
                    TapjoyConnectAutoRetry.this.retryDelay = Math.min(delay << 2, 3600000L);
                    TapjoyConnectAutoRetry.this.waitBackoff(delay);
                }
            }
            finally {
                this.context.unregisterReceiver(this.connectivityReceiver);
            }
        }
    }
}
