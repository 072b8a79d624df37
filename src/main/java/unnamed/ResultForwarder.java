package unnamed;

import android.os.Build;
import android.window.OnBackInvokedDispatcher;

/**
 * One class, a role per constructor.
 * new ResultForwarder(dispatcher, activity): posted by TaskRunnable case 13; when run, the back
 * dispatcher (androidx.activity.a) starts hearing the platform's back gestures of the activity
 * (API 33 and up; older systems deliver back through onBackPressed).
 * new ResultForwarder(observer): passes a load's outcome on to observer (DispatchTask case 0:
 * the error, or else the items).
 */
public final class ResultForwarder implements Runnable {
    /** Hears the outcome passed on by the second role. */
    public interface Target {
        void onNext(Object items);

        void onError(Throwable error);
    }

    public final androidx.activity.a dispatcher;
    public final ResultPayload activity;
    public final Target observer;

    public ResultForwarder(androidx.activity.a dispatcher, ResultPayload activity) {
        this.dispatcher = dispatcher;
        this.activity = activity;
        this.observer = null;
    }

    public ResultForwarder(Target observer) {
        this.dispatcher = null;
        this.activity = null;
        this.observer = observer;
    }

    @Override
    public void run() {
        if (dispatcher == null) {
            throw new IllegalStateException("not a back dispatcher forwarder");
        }
        if (Build.VERSION.SDK_INT >= 33) {
            activity.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, dispatcher::c);
        }
    }
}
