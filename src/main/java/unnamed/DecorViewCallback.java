package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs a task at the next frame the activity's window draws (or right away when called on a
 * posted run). Once run, it stops listening for draws.
 */
public final class DecorViewCallback implements Runnable, ViewTreeObserver.OnDrawListener {
    public final Activity activity;
    public Runnable pending;
    public boolean onDrawScheduled;

    public DecorViewCallback(Activity activity) {
        this.activity = activity;
    }

    /** Queues task for the next draw of the decor view. */
    public void execute(Runnable task) {
        pending = task;
        View decorView = activity.getWindow().getDecorView();
        if (!onDrawScheduled) {
            onDrawScheduled = true;
            decorView.getViewTreeObserver().addOnDrawListener(this);
            decorView.postInvalidate();
        }
    }

    @Override
    public void onDraw() {
        Runnable task = pending;
        if (task != null) {
            pending = null;
            task.run();
        }
        // Listeners cannot be removed during a draw: the removal is posted.
        activity.getWindow().getDecorView().post(this);
    }

    @Override
    public void run() {
        onDrawScheduled = false;
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }
}
