/*
 * Gives the app the device state it expects and makes its background work visible to tests.
 * setup() starts the backend, writes the device id and a signing certificate, marks the network
 * online and sends every AsyncTask through the tracking executor. waitFor() and idle() then loop,
 * running the main looper and checking both that executor and the platform AsyncTask pool until
 * all is quiet for three checks in a row. Build activities only after setup(), and call idle() or
 * waitFor() after any step that queues work.
 */
package com.fendavio.pictureappslibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part that a device gives and Robolectric does not, shared by the start and the tests:
 * the stub backend, ANDROID_ID, a signing certificate and a connected network; plus waiting for
 * AsyncTasks and the main looper.
 */
public final class TestHost {

    /**
     * Only static members; never instantiated.
     */
    private TestHost() {}

    /** AsyncTasks run one at a time, in order, as on a device; pending counts those not done. */
    private static final AtomicInteger pending = new AtomicInteger();
    /**
     * A daemon thread, so a task that never ends does not keep the JVM alive after the tests.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "test-host-asynctask");
        t.setDaemon(true);
        return t;
    });
    /**
     * The count goes up before the task is queued, so waitFor never sees zero between submission
     * and start; the finally block counts a task as done even when it throws.
     */
    private static final Executor tracking = task -> {
        pending.incrementAndGet();
        worker.execute(() -> {
            try { task.run(); } finally { pending.decrementAndGet(); }
        });
    };

    /** Starts the stub backend (idempotent) and does the device setup on app; call it first. */
    public static void setup(Application app) {
        backend.StubBackend.start();
        // Written into the shadow's secure settings so the app's reads of ANDROID_ID find a value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Editing the package manager's own record makes later package-info lookups for this app
        // return these signatures.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("3082010a0282010100c0ffee")};
        setOnline(app, true);
        // Without this override AsyncTasks would bypass tracking and pending would stay at zero
        // while they run.
        ShadowPausedAsyncTask.overrideExecutor(tracking);
    }

    /** Gives the shadow ConnectivityManager a connected (or a disconnected) active network. */
    public static void setOnline(Application app, boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // A Wi-Fi network, subtype 0 and marked available; only the two states change with online.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Runs the main looper until no AsyncTask is running or queued and the looper is idle. */
    public static void idle() {
        // An always-true condition makes waitFor wait only for the host to settle.
        waitFor(() -> true);
    }

    /** Runs the main looper until condition holds and all AsyncTasks are done; fails after 60 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The platform pool is checked as well, so tasks that bypass the tracking executor also
        // keep the loop waiting; the cast relies on that pool being a ThreadPoolExecutor.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR; // without setup
        long end = System.currentTimeMillis() + 60000;
        // quiet counts consecutive settled checks; any busy check resets it to 0, and three in a
        // row (with 10 ms sleeps between them) are needed because a finished task can post to the
        // looper just after a check.
        int quiet = 0;
        while (quiet < 3) {
            // Idling first lets results posted by finished tasks run before busyness is measured.
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pending.get() > 0 || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = !busy && condition.getAsBoolean() ? quiet + 1 : 0;
            // The 60000 ms deadline is checked on every round, so a condition that never holds
            // fails instead of hanging.
            if (System.currentTimeMillis() > end)
                throw new AssertionError("host did not settle in 60 s");
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
