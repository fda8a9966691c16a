/*
 * Drives the app under Robolectric in the roles of the system and the user, keeping its own record
 * of started activities and of the lifecycle state each one was moved to. New screens go through
 * start, which reuses singleTask and singleTop instances. follow drains the activity intents the
 * app queued, hands back results and tears down finished activities. Time passes only through
 * idle: it advances the main looper in 50 ms steps, and settle waits between steps for AsyncTasks
 * on the real thread pool. The constructor and restart reset the queue singleton and reload the
 * media library, so the library is ready before any screen reads it.
 */
package com.renvoza.edjingscratch;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.library.cache.LocalMediaSource;
import app.mix.source.MediaLibrary;
import standin.mediastore.StandInMediaStore;
import standin.mixfader.StandInMixfader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the app under Robolectric: launches the launcher activity as the
 * launcher does, starts the activities the app asks for, idles the main looper as a device
 * would, and reports each screen (texts and a PNG under target/screens).
 */
public final class AppHost {

    /**
     * Controllers in start order, never removed: destroyed activities stay in the list and are
     * skipped by their entry in states. top, below and reuse all depend on this order.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /**
     * Counts report calls, so screenshot names run 01, 02 and so on.
     */
    private int shots;
    /**
     * The provider currently registered for the media authority; music shuts it down before
     * registering a new one.
     */
    private StandInMediaStore store;

    /** The media store stand-in holds the audio files of the folder -Dstart.music names, if any. */
    public AppHost() {
        // Statics outlive the app between tests: a queue made by an earlier test's app is dropped
        // and this app gets its own, as a new process would.
        dropQueue();
        // Creates the queue instance afresh with this application right after the static was
        // cleared, so nothing from an earlier test's app is reused.
        app.dranera.QueueManager.getInstanceWithInit2(app());
        music(System.getProperty("start.music"));
    }

    /**
     * Clears the static field named "instance" by reflection. If the field is missing or
     * inaccessible, an IllegalStateException fails the caller at once.
     */
    private static void dropQueue() {
        try {
            java.lang.reflect.Field queue = app.dranera.QueueManager.class.getDeclaredField("instance");
            queue.setAccessible(true);
            queue.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Registers the media store stand-in over the audio files of a folder (null: none) and lets
     * the app's local library load them, as the media scanner would have before the app started.
     */
    public void music(String folder) {
        // The caller's start.music value is kept and restored afterwards, so the folder given here
        // applies only while the provider is created. For example, with given null and folder
        // "/sdcard/Music", the property is set, the provider reads it, and the property is cleared
        // again.
        String given = System.getProperty("start.music");
        if (folder == null) System.clearProperty("start.music");
        else System.setProperty("start.music", folder);
        if (store != null) store.shutdown();
        store = Robolectric.setupContentProvider(StandInMediaStore.class, MediaStore.AUTHORITY);
        if (given == null) System.clearProperty("start.music");
        else System.setProperty("start.music", given);
        // A one-element array so the refresh callback, a lambda, can flag completion.
        final boolean[] loaded = {false};
        ((LocalMediaSource) MediaLibrary.getInstance().getSource(0)).refresh(result -> loaded[0] = true);
        // Polls for up to 20 s of wall-clock time, running due main-looper work and yielding so
        // the library's own threads can progress. If the callback never fires, the loop just ends
        // without failing.
        for (long end = System.currentTimeMillis() + 20000; !loaded[0] && System.currentTimeMillis() < end; ) {
            idle(0);
            Thread.yield();
        }
        // One more pass runs anything the refresh callback posted to the main looper.
        idle(0);
    }

    /** Writes a WAV file (16-bit PCM, mono, 8 kHz tone) with its title, artist and album in a LIST/INFO chunk. */
    public static File wav(File dir, String name, String title, String artist, String album, int seconds)
            throws IOException {
        // Mono at 8000 samples per second: six seconds gives 48000 samples, or 96000 data bytes.
        int samples = 8000 * seconds;
        // The INFO list body is built first so its length is known before the outer buffer is
        // sized. Tags longer than its 4096 bytes overflow the buffer and throw.
        java.nio.ByteBuffer info = java.nio.ByteBuffer.allocate(4096).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        info.put("INFO".getBytes());
        String[][] tags = {{"INAM", title}, {"IART", artist}, {"IPRD", album}};
        for (String[] tag : tags) {
            // Each tag value is UTF-8 plus a terminating NUL, and the size written counts that
            // NUL.
            byte[] text = (tag[1] + "\0").getBytes("UTF-8");
            info.put(tag[0].getBytes()).putInt(text.length).put(text);
            // An odd-sized value gets one zero pad byte, not counted in its size, so the next
            // sub-chunk starts on an even offset. For example, "Kick Loop" plus NUL is 10 bytes
            // and gets no pad, while "Kick" plus NUL is 5 bytes and gets one.
            if ((text.length & 1) == 1) info.put((byte) 0);
        }
        // Capacity is the 44-byte header, the data, the 8-byte LIST header and the INFO body. For
        // the six-second "Kick Loop", "DJ Test", "Beats" file the body is 4+18+16+14 = 52 bytes,
        // so the total is 44+96000+8+52 = 96104.
        java.nio.ByteBuffer out = java.nio.ByteBuffer.allocate(44 + samples * 2 + 8 + info.position())
                .order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // Header fields in order: RIFF size (capacity minus 8), fmt size 16, format 1 (PCM), 1
        // channel, 8000 Hz, byte rate 16000 (8000 × 2), block align 2, 16 bits, then the data size
        // of samples × 2.
        out.put("RIFF".getBytes()).putInt(out.capacity() - 8).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        // Each sample is a 440 Hz sine at amplitude 8000, well inside the signed 16-bit range.
        for (int i = 0; i < samples; i++) out.putShort((short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 8000)));
        // The LIST chunk follows the audio data. Its size is the INFO body's position, which
        // includes any pad bytes.
        out.put("LIST".getBytes()).putInt(info.position()).put(info.array(), 0, info.position());
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(out.array());
        }
        return file;
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity of the manifest with a MAIN / LAUNCHER intent. */
    public Activity launch() {
        // The device setup runs before the launch intent is built, so the first activity already
        // sees Bluetooth, the browser and the landscape qualifier.
        device();
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            // The activity class comes from the intent's component. A name not on the classpath
            // ends in an IllegalStateException.
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity reused = reuse(type, intent);
            if (reused != null) return reused;
            // The activity below is paused before the new one is built and stopped only after the
            // new one has resumed, in the order a device uses.
            Activity below = top();
            if (below != null) moveTo(below, PAUSED);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // requestCode drains the lower activity's started-for-result records. Only when this
            // intent is among them is the pair recorded, so follow can hand the result back and
            // getCallingActivity answers.
            if (below != null && requestCode(below, intent) >= 0) {
                callers.put(controller.get(), new Object[] {below, intent});
                shadowOf(controller.get()).setCallingActivity(below.getComponentName());
            }
            // setup runs the new activity through create, start and resume in one call.
            controller.setup();
            started.add(controller);
            states.put(controller.get(), RESUMED);
            if (below != null) moveTo(below, STOPPED);
            // Runs the work that onCreate and onResume posted before the activity is handed back.
            idle(0);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * As the system does for an activity declared singleTask (or singleTop, when on top) that is
     * running: the activities above it finish, and it gets the intent in onNewIntent. Returns it,
     * or null when a new instance is to be started.
     */
    private Activity reuse(Class<? extends Activity> type, Intent intent) {
        int mode;
        try {
            // Reads the launch mode from the manifest. A component the package manager doesn't
            // know falls back to starting a new instance.
            mode = app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        // Scans from the oldest start, so the first live, unfinished instance of the type is the
        // one considered.
        for (ActivityController<? extends Activity> controller : started) {
            Activity live = controller.get();
            if (live.getClass() != type || states.get(live) == DESTROYED || live.isFinishing()) continue;
            // Any mode other than singleTask gets a new instance, except singleTop when the live
            // instance is already on top. A singleTop activity under another one is therefore
            // started again.
            if (mode != ActivityInfo.LAUNCH_SINGLE_TASK && (mode != ActivityInfo.LAUNCH_SINGLE_TOP || live != top())) return null;
            // top is recomputed after each destroy, so every activity above the reused one
            // finishes, top first. For singleTop on top, the loop body never runs.
            for (Activity above = top(); above != live; above = top()) {
                above.finish();
                moveTo(above, DESTROYED);
            }
            // The instance is paused, given the intent, then resumed, so onNewIntent runs while it
            // is paused.
            moveTo(live, PAUSED);
            controller.newIntent(intent);
            moveTo(live, RESUMED);
            idle(0);
            return live;
        }
        return null;
    }

    /**
     * Launches the app with the permissions its loading screen asks for granted, as the user would
     * on the permission page, and waits until the loading screen has started the sound system, wired
     * its decks and ended its 5 s mixfader scan.
     */
    public Activity launchWithSoundSystem() {
        // Granted before the launch, so the loading screen's permission check passes without
        // showing a request.
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT);
        Activity loading = launch();
        // Polls for up to 20 s of wall-clock time, advancing the looper 100 ms per pass. If the
        // sound system never starts, the method carries on without failing.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && !com.belberio.android.sdk.soundsystem.library.SSLifeCycleManager.getInstance().getIsSoundSystemStarted(); ) {
            idle(100);
            Thread.yield();
        }
        // 6000 ms of looper time covers the 5 s mixfader scan with a margin.
        idle(6000);
        return loading;
    }

    /**
     * Starts the app from its launcher and takes it to the deck screen as a user without a
     * mixfader does: allows the permissions asked for, then taps the no-mixfader dialog's bottom
     * button ("Continue without", then "Continue" in limited mode). Returns the deck screen.
     */
    public Activity openDeckScreen() {
        Activity screen = launch();
        // At most 30 rounds of about one second of looper time each.
        for (int step = 0; step < 30 && !(screen instanceof com.renvoza.edjingscratch.activities.PlatineActivity); step++) {
            // A round that answers a permission request does nothing else. The bottom button is
            // tapped only when no request was waiting, so "Continue without" and "Continue" take
            // one round each.
            if (!answerPermissions(screen, true) && dialog() != null
                    && dialog().findViewById(com.belberio.apps.renvoza.scratch.R.id.btn_bottom) != null) {
                tap(com.belberio.apps.renvoza.scratch.R.id.btn_bottom);
            }
            idle(1000);
            // follow starts whatever screen the last tap or answer asked for and returns the one
            // on top.
            screen = follow();
        }
        if (!(screen instanceof com.renvoza.edjingscratch.activities.PlatineActivity)) {
            throw new AssertionError("The deck screen did not open: " + texts(screen));
        }
        return screen;
    }

    /** A touch event of the given action at (x, y) of the view, as a finger makes it. */
    public static void touch(View view, int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A tap on the middle of a view, as a finger does (down, then up). */
    public static void press(View view) {
        // Coordinates are local to the view, so both events land on its centre.
        touch(view, android.view.MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, android.view.MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /**
     * A finger's tap at the view's place on the screen: the view must show whole on the display
     * (a button cut off or squeezed to nothing can't be tapped); the touch goes to its window at that place.
     */
    public void tapOnScreen(View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        android.util.DisplayMetrics screen = view.getResources().getDisplayMetrics();
        int[] onScreen = new int[2];
        view.getLocationOnScreen(onScreen);
        // Fails when the view has zero height, isn't visible, is clipped vertically, or runs past
        // the display's bottom or right edge. For example, a 48 px button at y 340 on a 360 px
        // screen ends at 388 and fails.
        if (view.getHeight() == 0 || !view.getGlobalVisibleRect(shown) || shown.height() != view.getHeight()
                || onScreen[1] + view.getHeight() > screen.heightPixels || onScreen[0] + view.getWidth() > screen.widthPixels) {
            throw new AssertionError("Not whole on screen: " + view + " at " + onScreen[0] + "," + onScreen[1] + " shown " + shown);
        }
        int[] inWindow = new int[2];
        view.getLocationInWindow(inWindow);
        // The centre in window coordinates. Dispatching there through the root lets normal
        // hit-testing pick the receiver, so a view lying over the target would take the touch.
        float x = inWindow[0] + view.getWidth() / 2f, y = inWindow[1] + view.getHeight() / 2f;
        touch(view.getRootView(), android.view.MotionEvent.ACTION_DOWN, x, y);
        touch(view.getRootView(), android.view.MotionEvent.ACTION_UP, x, y);
        idle(0);
    }

    /** Taps deck A's vinyl in the deck screen's top bar, as a user opens the library. Returns the library. */
    public Activity openLibrary(Activity decks) {
        // press dispatches straight to the vinyl, with none of tapOnScreen's visibility checks.
        press(decks.findViewById(com.belberio.apps.renvoza.scratch.R.id.top_bar_vinyl_and_cover_deck_a));
        // The 400 ms lets the tap's start request be queued before follow starts the library. The
        // 500 ms after gives the library time to load.
        idle(400);
        Activity library = follow();
        idle(500);
        return library;
    }

    /**
     * Taps a settings row by its title, as the user would after scrolling to it: the row of the
     * preference list on the dialog on top (a sub-screen) when it holds one, else on the top activity.
     */
    public void tapPreference(String title) {
        // The dialog's decor view is searched when any dialog shows; otherwise the top activity's
        // is.
        View root = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
        android.widget.ListView list = root.findViewById(android.R.id.list);
        // Rows are read by adapter position, including rows not laid out on screen. The first
        // selectable Preference whose title matches exactly is clicked.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof android.preference.Preference && ((android.preference.Preference) item).isSelectable()
                    && title.contentEquals(((android.preference.Preference) item).getTitle())) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                idle(0);
                return;
            }
        }
        throw new AssertionError("No setting \"" + title + "\" on screen");
    }

    /** Starts the next activity the app asked for, or returns null when it asked for none. */
    public Activity followNext() {
        // Takes only the next queued intent. One without a component is consumed and yields null.
        Intent next = shadowOf(app()).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : start(next);
    }

    /** The device is on a Wi-Fi network, as the connectivity service reports it to the app. */
    public static void wifi() {
        // Static: it sets the connectivity shadow's active network without needing a host
        // instance.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI,
                        0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /**
     * Creates and starts the service of the given class as the system does once the app asked to
     * start it (startService / startForegroundService), or returns null when it did not ask.
     */
    public <T extends android.app.Service> org.robolectric.android.controller.ServiceController<T> followService(Class<T> type) {
        Intent asked = null;
        // Drains every queued start request, keeping the last one that names the type. The others
        // are discarded and can't be followed afterwards.
        for (Intent next; (next = shadowOf(app()).getNextStartedService()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) asked = next;
        }
        // Creates the service, then calls onStartCommand with flags 0 and start id 1.
        return asked == null ? null : Robolectric.buildService(type, asked).create().startCommand(0, 1);
    }

    /**
     * Keeps the work the app queues to a job (JobScheduler.enqueue, as JobIntentService does), which
     * Robolectric's scheduler drops, for {@link #runJobs} to hand out as the system does. A test
     * that runs jobs registers it: {@code @Config(shadows = AppHost.QueuedWork.class)}.
     */
    @org.robolectric.annotation.Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class QueuedWork extends org.robolectric.shadows.ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static and keyed by job id, with each list in enqueue order. It outlives any single
         * shadow instance.
         */
        private static final Map<Integer, List<android.app.job.JobWorkItem>> queued = new HashMap<>();

        @org.robolectric.annotation.Implementation
        @Override
        public int enqueue(android.app.job.JobInfo job, android.app.job.JobWorkItem work) {
            // All access is under the map's monitor, since enqueue runs on whatever thread the app
            // calls from while runJobs dequeues.
            synchronized (queued) {
                queued.computeIfAbsent(job.getId(), id -> new ArrayList<>()).add(work);
            }
            // Passing the call on keeps the job in the scheduler's pending list, which runJobs
            // reads.
            return super.enqueue(job, work);
        }

        /**
         * Removes and returns the oldest work item for the id, or null when none is queued.
         */
        static android.app.job.JobWorkItem next(int jobId) {
            synchronized (queued) {
                List<android.app.job.JobWorkItem> work = queued.get(jobId);
                return work == null || work.isEmpty() ? null : work.remove(0);
            }
        }
    }

    /**
     * Runs, once each, the jobs the app has scheduled, as the system does when their time comes:
     * binds the job's service and starts the job, handing out the work queued to it, until the job
     * says it is done (or its work runs out); a one-off job is then dropped, a periodic one stays.
     */
    @SuppressWarnings("unchecked")
    public void runJobs() throws Exception {
        android.app.job.JobScheduler scheduler = app().getSystemService(android.app.job.JobScheduler.class);
        // Each job pending at this moment runs once.
        for (android.app.job.JobInfo job : scheduler.getAllPendingJobs()) {
            final boolean[] done = {false};
            // done goes true on any end signal from the job: its work runs out, it reports no
            // ongoing work at start, or it calls jobFinished.
            android.app.job.IJobCallback.Stub callback = new android.app.job.IJobCallback.Stub() {
                @Override public android.app.job.JobWorkItem dequeueWork(int jobId) {
                    android.app.job.JobWorkItem work = QueuedWork.next(jobId);
                    // A null here both tells the service there is no more work and ends the wait.
                    done[0] |= work == null;
                    return work;
                }
                // Every completion is accepted.
                @Override public boolean completeWork(int jobId, int workId) { return true; }
                // ongoing false means onStartJob returned false, so nothing more is coming.
                @Override public void acknowledgeStartMessage(int jobId, boolean ongoing) { done[0] |= !ongoing; }
                // The job ends whatever reschedule says; the flag isn't acted on.
                @Override public void jobFinished(int jobId, boolean reschedule) { done[0] = true; }
                @Override public void acknowledgeStopMessage(int jobId, boolean reschedule) { }
                @Override public void acknowledgeGetTransferredDownloadBytesMessage(int jobId, int workId, long bytes) { }
                @Override public void acknowledgeGetTransferredUploadBytesMessage(int jobId, int workId, long bytes) { }
                @Override public void updateEstimatedNetworkBytes(int jobId, android.app.job.JobWorkItem item, long down, long up) { }
                @Override public void updateTransferredNetworkBytes(int jobId, android.app.job.JobWorkItem item, long down, long up) { }
                @Override public void setNotification(int jobId, int id, android.app.Notification notification, int policy) { }
            };
            Intent bind = new Intent().setComponent(job.getService());
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> service = Robolectric.buildService(
                    (Class<? extends android.app.Service>) Class.forName(job.getService().getClassName()), bind).create();
            // The binder from onBind is wrapped as IJobService, and startJob receives the job's
            // id, extras and transient extras through this callback.
            android.app.job.IJobService.Stub.asInterface(service.get().onBind(bind)).startJob(new android.app.job.JobParameters(
                    callback, null, job.getId(), job.getExtras(), job.getTransientExtras(), null, 0, false, false, false,
                    null, null, null));
            // Fails with "timed out" if the job hasn't signalled its end within 30 s.
            until(() -> done[0]);
            // The service is destroyed after each job, so the next job gets a fresh instance.
            service.destroy();
            // A one-off job is cancelled. A periodic one stays pending and runs again on the next
            // runJobs.
            if (!job.isPeriodic()) scheduler.cancel(job.getId());
        }
    }

    /** Lets the given time pass on the main looper, running what falls due. */
    public void idle(long millis) {
        // The looper advances in steps of at most 50 ms, with a settle before each step and one at
        // the end. idle(120) settles, runs 50, settles, runs 50, settles, runs 20, settles and
        // returns; idle(0) just settles once.
        for (long done = 0; ; done += 50) {
            settle();
            if (done >= millis) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, millis - done)));
        }
    }

    /** Lets time pass on the main looper until the condition holds, while the app's own threads (encoder, network) work; at most 30 s. */
    public void until(java.util.function.BooleanSupplier condition) {
        // Uses wall-clock time and checks the condition before every 50 ms idle, so a condition
        // already true returns at once.
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.yield()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle(50);
        }
    }

    /** The app's AsyncTasks not yet done: they run on the real thread pool, counted here. */
    private static final java.util.concurrent.atomic.AtomicInteger tasks = new java.util.concurrent.atomic.AtomicInteger();

    /** Runs what is due now, letting the app's AsyncTasks finish and hand their results back (waits up to 20 s). */
    private static void settle() {
        // The executor is reinstalled on every settle. Each AsyncTask handed to it counts up
        // before being queued on the real pool and counts down in finally, even when it throws.
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            tasks.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    command.run();
                } finally {
                    tasks.decrementAndGet();
                }
            });
        });
        long end = System.currentTimeMillis() + 20000;
        // Idles the main looper until no counted task is left, so results posted back are run.
        // After 20 s of wall-clock time it stops waiting, even with tasks still out.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (tasks.get() == 0) break;
            Thread.yield();
        } while (System.currentTimeMillis() < end);
        // A task can finish just after an idle, leaving its result posted but unrun; this last
        // idle runs it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the system's and the user's part around the app: activities, permissions, devices ----

    private static final int RESUMED = 0, PAUSED = 1, STOPPED = 2, DESTROYED = 3;
    private static final String BROWSER = "com.android.browser";
    /**
     * The state this class last moved each activity to, not one read back from the activity.
     */
    private final Map<Activity, Integer> states = new HashMap<>();
    /** For each activity started for a result: the activity that asked for it and the intent. */
    private final Map<Activity, Object[]> callers = new HashMap<>();
    /**
     * getLastRequestedPermission keeps returning the last request, so answered ones are remembered
     * to avoid answering a request twice.
     */
    private final Set<Object> answered = new HashSet<>();
    /** The browser's custom tabs service the app binds to. */
    public final standin.browser.StandInCustomTabsService browserTabs = new standin.browser.StandInCustomTabsService();
    /** The intents the app sent to other apps (browser, system settings), oldest first. */
    public final List<Intent> external = new ArrayList<>();

    /**
     * The device: Bluetooth LE present and on, a browser that serves custom tabs; the screen in
     * landscape when the launcher activity asks for it.
     */
    private void device() {
        StandInMixfader.setUpBluetooth(app());
        PackageManager pm = app().getPackageManager();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = BROWSER;
        browser.activityInfo.name = BROWSER + ".BrowserActivity";
        // ACTION_VIEW on an http URL now resolves to the browser activity, so the app finds a
        // browser.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com")), browser);
        ResolveInfo tabs = new ResolveInfo();
        tabs.serviceInfo = new ServiceInfo();
        tabs.serviceInfo.packageName = BROWSER;
        tabs.serviceInfo.name = BROWSER + ".CustomTabsService";
        // The custom tabs action in the browser package resolves to its service, and binding to
        // that component returns browserTabs' binder.
        shadowOf(pm).addResolveInfoForIntent(new Intent("android.support.customtabs.action.CustomTabsService").setPackage(BROWSER), tabs);
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(BROWSER, tabs.serviceInfo.name), browserTabs.onBind(null));
        Intent main = pm.getLaunchIntentForPackage(app().getPackageName());
        try {
            // A landscape or sensor-landscape launcher activity adds "+land" to the current
            // configuration before any activity is created.
            int orientation = pm.getActivityInfo(main.getComponent(), 0).screenOrientation;
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                RuntimeEnvironment.setQualifiers("+land");
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Puts stand-in mixfaders in range: each advertises every 200 ms while a scan runs, as a
     * switched-on mixfader does. Their names are "Mixfader 1", "Mixfader 2", ...
     */
    public List<StandInMixfader> mixfadersInRange(int count) {
        StandInMixfader.setUpBluetooth(app());
        final List<StandInMixfader> mixfaders = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            // Addresses end in the index in hex, so mixfader 10 gets "AA:BB:CC:DD:EE:0A". The
            // other arguments are passed through unchanged.
            mixfaders.add(new StandInMixfader(String.format("AA:BB:CC:DD:EE:%02X", i), 0x1000 + i, 11, true, 0xFF6600, "Mixfader " + i));
        }
        final Handler main = new Handler(Looper.getMainLooper());
        // The runnable reposts itself every 200 ms of looper time for as long as the looper runs.
        // It advertises only while at least one scan callback is registered.
        main.post(new Runnable() {
            @Override
            public void run() {
                ShadowBluetoothLeScanner radio = shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
                if (!radio.getScanCallbacks().isEmpty()) {
                    for (StandInMixfader mixfader : mixfaders) mixfader.advertise();
                }
                main.postDelayed(this, 200);
            }
        });
        return mixfaders;
    }

    /**
     * Answers the system's permission dialog as the user would: allow grants what was asked;
     * deny refuses it (the system then tells the app to show a rationale, as after a first
     * refusal). Returns false when no request waits for an answer.
     */
    public boolean answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A request already in answered gives false, as does no request at all.
        if (request == null || !answered.add(request)) return false;
        int[] results = new int[request.requestedPermissions.length];
        // Every permission in the request gets the same result.
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        for (String permission : request.requestedPermissions) {
            // Allow grants each permission. Deny instead makes
            // shouldShowRequestPermissionRationale return true for it.
            if (allow) shadowOf(app()).grantPermissions(permission);
            else shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // The activity's callback is called directly with the request's code, as the system's
        // dialog would, then posted work runs.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle(0);
        return true;
    }

    /** The activity on top: the last started one not yet destroyed, or null. */
    public Activity top() {
        // Searches from the newest start, so the most recent activity not destroyed wins.
        for (int i = started.size() - 1; i >= 0; i--) {
            if (states.get(started.get(i).get()) != DESTROYED) return started.get(i).get();
        }
        return null;
    }

    /** The dialog showing on top, or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The newest dialog that still shows wins; dismissed ones stay in the list and are
        // skipped.
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /** Taps the view with the given id: on the dialog on top when it holds one, else on the top activity. */
    public void tap(int id) {
        // The id is looked up in the top dialog first, then in the top activity when the dialog
        // doesn't hold it.
        View view = dialog() != null ? dialog().findViewById(id) : null;
        if (view == null) view = top().findViewById(id);
        view.performClick();
        idle(0);
    }

    /**
     * Taps the shown text as the user would: the clickable view holding it, or the list row it is
     * in (on the dialog on top when it shows the text, else on the top activity).
     */
    public void tapText(String text) {
        // The dialog is searched first and the top activity only when the dialog doesn't show the
        // text.
        View view = dialog() != null ? shown(dialog().getWindow().getDecorView(), text) : null;
        if (view == null) view = shown(top().getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("No \"" + text + "\" on screen: " + texts(top()));
        // Walks up from the text's view, the view itself included. It clicks the first clickable
        // one, or, when a view's parent is an AdapterView, clicks that row by position. If the
        // walk reaches the root without either, nothing is clicked.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                v.performClick();
                break;
            }
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
        }
        idle(0);
    }

    private static View shown(View view, String text) {
        // Views that aren't shown are skipped with all their children.
        if (!view.isShown()) return null;
        // Exact text match. The search is depth-first in child order and returns the first hit.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Does what the system does after the app asked for activities or finished some: starts the
     * activities asked for (other apps' intents only go to {@link #external}), hands each finished
     * activity's result to the one that started it for a result, resumes the one below and
     * destroys the finished. Returns the activity on top.
     */
    public Activity follow() {
        // Repeats until a whole pass changes nothing, since a start or a finish can queue further
        // starts or finishes.
        for (boolean changed = true; changed; ) {
            changed = false;
            // One queued intent is handled per pass.
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                changed = true;
                // Only intents naming a component in the app's own package start an activity.
                // Others are recorded in external and printed with an "EXTERNAL" prefix.
                if (next.getComponent() != null && app().getPackageName().equals(next.getComponent().getPackageName())) {
                    start(next);
                } else {
                    external.add(next);
                    System.out.println("EXTERNAL " + next);
                }
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(started)) {
                Activity activity = controller.get();
                // Handles activities that called finish and aren't yet destroyed.
                if (activity.isFinishing() && states.get(activity) != DESTROYED) {
                    changed = true;
                    moveTo(activity, PAUSED);
                    Object[] caller = callers.remove(activity);
                    // The activity below is resumed only when the finishing one is on top; a
                    // finishing activity lower down is just destroyed.
                    Activity below = top() == activity ? below(activity) : null;
                    if (below != null) {
                        // moveTo does nothing when the activity below is already stopped. The
                        // result is then handed over before it resumes, so onActivityResult runs
                        // before onResume.
                        moveTo(below, PAUSED);
                        // The result goes back only when the activity below is the one that
                        // started this one for a result.
                        if (caller != null && caller[0] == below) {
                            shadowOf(below).receiveResult((Intent) caller[1], shadowOf(activity).getResultCode(),
                                    shadowOf(activity).getResultIntent());
                        }
                        moveTo(below, RESUMED);
                    }
                    moveTo(activity, DESTROYED);
                }
            }
            idle(0);
        }
        return top();
    }

    private Activity below(Activity activity) {
        Activity below = null;
        for (ActivityController<? extends Activity> controller : started) {
            // Returns the last live activity started before this one; null when it is the first or
            // isn't in the list.
            if (controller.get() == activity) return below;
            if (states.get(controller.get()) != DESTROYED) below = controller.get();
        }
        return null;
    }

    /** The request code the app started the intent with (-1: not for a result). */
    private static int requestCode(Activity from, Intent intent) {
        // Records are consumed up to and including the match, compared by identity. Records before
        // the match are lost.
        for (ShadowActivity.IntentForResult request; (request = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            if (request.intent == intent) return request.requestCode;
        }
        return -1;
    }

    /** Moves an activity along its lifecycle as the system would, one state at a time. */
    private void moveTo(Activity activity, int target) {
        ActivityController<? extends Activity> controller = null;
        for (ActivityController<? extends Activity> c : started) if (c.get() == activity) controller = c;
        Integer state = states.get(activity);
        // Stops when the activity is unknown or already destroyed, or when a non-resume target is
        // already reached. A STOPPED activity asked for PAUSED stays as it is.
        if (controller == null || state == null || state == DESTROYED || (target != RESUMED && state >= target)) return;
        if (target == RESUMED) {
            // STOPPED to RESUMED runs restart, then resume; PAUSED to RESUMED runs only resume.
            if (state == STOPPED) controller.restart();
            if (state != RESUMED) controller.resume();
        } else {
            // RESUMED to DESTROYED runs pause, stop and destroy. STOPPED to DESTROYED runs only
            // destroy.
            if (state == RESUMED) controller.pause();
            if (target >= STOPPED && state < STOPPED) controller.stop();
            if (target == DESTROYED) controller.destroy();
        }
        // A RESUMED target on a resumed activity calls nothing and just records the state.
        states.put(activity, target);
    }

    /**
     * Starts the app again on the same files (databases, preferences, media store), as after its
     * process ended: the activities are destroyed, the queue singleton, which only the process's
     * end lets go, is dropped, and the application's start code runs again; its local library
     * loads (and the saved queue comes back from the preferences) before this returns.
     */
    public void restart() {
        // The controllers stay in started, so top returns null after this until a new activity
        // starts.
        for (ActivityController<? extends Activity> controller : started) moveTo(controller.get(), DESTROYED);
        dropQueue();
        // onCreate runs again on the same Application object, so files, databases and preferences
        // carry over.
        app().onCreate();
        LocalMediaSource local = (LocalMediaSource) MediaLibrary.getInstance().getSource(0);
        // Waits up to 20 s of wall-clock time for the local source's getState to return 1, idling
        // the looper on each pass.
        for (long end = System.currentTimeMillis() + 20000; local.getState() != 1 && System.currentTimeMillis() < end; ) {
            idle(0);
            Thread.yield();
        }
        idle(0);
    }

    /** The texts shown on the activity and on the dialog on top, if any. */
    public List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        // Uses the latest dialog, and only while it still shows. Its texts follow the activity's
        // in the list.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Adds the texts that the view shows, its children's included. */
    public static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty and null texts are left out.
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** Prints the screen and saves it as target/screens/NN-Name.png; returns the file. */
    public File report(Activity activity) throws IOException {
        // The counter goes up before use, so the first report is named like "01-PlatineActivity".
        String name = String.format("%02d-%s", ++shots, activity.getClass().getSimpleName());
        System.out.println("SCREEN " + name + " " + texts(activity));
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        // The dialog is drawn to its own file, since its decor view is separate from the
        // activity's.
        save(root, file);
        if (dialog != null && dialog.isShowing()) {
            save(dialog.getWindow().getDecorView(), new File(dir, name + "-dialog.png"));
        }
        return file;
    }

    private static void save(View root, File file) throws IOException {
        // Each side is at least 1 px, because createBitmap rejects a zero width or height, as a
        // view that was never laid out would give.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The view tree draws itself onto a canvas backed by the bitmap, which is then written as
        // PNG.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
