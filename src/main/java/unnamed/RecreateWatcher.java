/*
 * Tracks one activity through lifecycle callbacks. onActivityStarted and onActivityDestroyed set
 * flags for that instance only, and onActivityPaused acts on whichever activity pauses next. After
 * a destroy with no start seen, a pause asks RecreateSupport to queue a stop. recreatingToken is
 * not set by the constructor; it is compared by identity with the paused activity's token.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Watches one activity being recreated: if the old instance is destroyed and then paused without
 * having been stopped or restarted, its stop is queued (RecreateSupport) so it is not leaked.
 */
public final class RecreateWatcher implements Application.ActivityLifecycleCallbacks {
    public Object recreatingToken;
    public Activity activity;
    /**
     * Taken at construction, so the pause check can still match the old instance after the
     * reference is dropped on destroy.
     */
    public final int recreatingHashCode;
    public boolean started;
    public boolean destroyed;
    public boolean stopQueued;

    public RecreateWatcher(Activity activity) {
        this.activity = activity;
        this.recreatingHashCode = activity.hashCode();
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        if (this.activity == activity) {
            this.started = true;
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (this.activity == activity) {
            // The reference is dropped so the destroyed instance is not held here; destroyed keeps
            // the fact.
            this.activity = null;
            this.destroyed = true;
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (this.destroyed && !this.stopQueued && !this.started
                && RecreateSupport.queueOnStopIfNecessary(this.recreatingToken, this.recreatingHashCode, activity)) {
            // Setting stopQueued and clearing the token keeps the stop from being queued again.
            this.stopQueued = true;
            this.recreatingToken = null;
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }
}
