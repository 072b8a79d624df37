/*
 * Runnable that either recreates a live activity or passes it to the POS module's scan task,
 * depending on its kind. The recreate path reads its reflective handles and main-thread handler
 * from RecreateSupport. Below API 28 it registers a RecreateWatcher on the application and posts a
 * TokenTask before triggering the relaunch. It then posts a CleanupTask with the application and
 * watcher whether or not the relaunch throws.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;

import com.dalbeto.pos.PosReactModule;

import java.lang.reflect.Method;

/**
 * Kind 0 recreates the activity, on API 26/27 through a reflective relaunch with a
 * plain {@code recreate()} as fallback; any other kind hands the activity to
 * {@link PosReactModule}.
 */
public final class ActivityRecreateRunnable implements Runnable {
    public final int kind;
    public final Activity activity;

    public ActivityRecreateRunnable(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        switch (kind) {
            case 0:
                // A finishing activity is left alone: nothing is recreated and run() returns.
                if (!activity.isFinishing()) {
                    Handler handler = RecreateSupport.mainHandler;
                    Method relaunchMethod = RecreateSupport.relaunchMethod;
                    int sdk = Build.VERSION.SDK_INT;
                    // From API 28 the plain recreate() is used, with no reflective handling.
                    if (sdk >= 28) {
                        activity.recreate();
                    } else {
                        // On API 26 and 27 the relaunch goes through the reflected relaunchMethod;
                        // below 26 the watched path still ends in recreate().
                        boolean legacy = sdk == 26 || sdk == 27;
                        // The watched path needs at least one of the two stop methods resolved,
                        // and on API 26/27 the relaunch method too; without them control drops to
                        // the plain recreate() below.
                        if ((!legacy || relaunchMethod != null)
                                && (RecreateSupport.stopMethod != null || RecreateSupport.legacyStopMethod != null)) {
                            try {
                                // A null token or a null main-thread object skips the watched path
                                // and ends in the plain recreate() below.
                                Object token = RecreateSupport.tokenField.get(activity);
                                if (token != null) {
                                    Object mainThread = RecreateSupport.mainThreadField.get(activity);
                                    if (mainThread != null) {
                                        Application application = activity.getApplication();
                                        RecreateWatcher watcher = new RecreateWatcher(activity);
                                        application.registerActivityLifecycleCallbacks(watcher);
                                        // The TokenTask is posted before the relaunch is
                                        // triggered, so it is queued ahead of the CleanupTask.
                                        handler.post(new TokenTask(2, watcher, token));
                                        try {
                                            if (legacy) {
                                                Boolean no = Boolean.FALSE;
                                                // Passes the token plus nulls, 0 and false for the
                                                // remaining eight parameters of the reflected
                                                // method.
                                                relaunchMethod.invoke(mainThread, token, null, null, 0, no, null, null, no, no);
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            // Posted in finally, so the CleanupTask is queued even
                                            // when the relaunch throws. That exception then
                                            // reaches the catch below, and a plain recreate()
                                            // follows.
                                            handler.post(new CleanupTask(2, application, watcher));
                                        }
                                        // Returning here skips the fallback recreate() after a
                                        // watched relaunch that did not throw.
                                        return;
                                    }
                                }
                            } catch (Throwable ignored) {
                                // fall back to a plain recreate below
                            }
                        }
                        // Fallback, reached when prerequisites are missing or any reflective step
                        // above threw.
                        activity.recreate();
                    }
                }
                return;
            default:
                PosReactModule.runScanTask(activity);
                return;
        }
    }
}
