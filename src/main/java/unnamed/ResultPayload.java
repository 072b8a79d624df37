package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Base activity with a lifecycle that observers hear, a context-available step, a store of
 * retained objects (cleared on a destroy that is not a configuration change) and a draw-time
 * task runner. From the start it stops pending input on ON_STOP and releases its state on
 * ON_DESTROY (LifecycleHandler kinds 0 and 1).
 */
public class ResultPayload extends Activity implements LifecycleOwner {
    /** The mode results are delivered in. */
    public static final int DEFAULT_MODE = 0;

    public final ArrayList<LifecycleObserver> observers = new ArrayList<>();
    public final ContextAwareHelper contextHelper = new ContextAwareHelper();
    public final DecorViewCallback decorCallback = new DecorViewCallback(this);
    /** Posts work to the main thread. */
    public final Handler dispatcher = new Handler(Looper.getMainLooper());
    public CloseableRegistry store;
    /** Back presses go to its callbacks; with none enabled, to onBackPressed. */
    public final androidx.activity.a backDispatcher = new androidx.activity.a(this::onBackPressed);

    public ResultPayload() {
        addObserver(new LifecycleHandler(this, 0));
        addObserver(new LifecycleHandler(this, 1));
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        observers.add(observer);
    }

    public CloseableRegistry getStore() {
        if (store == null) {
            store = new CloseableRegistry();
        }
        return store;
    }

    public void dispatchEvent(LifecycleEvent event) {
        for (LifecycleObserver observer : new ArrayList<>(observers)) {
            observer.onStateChanged(this, event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        contextHelper.dispatchAvailable(this);
        super.onCreate(savedInstanceState);
        // The platform's back (API 33 and up) reaches the back dispatcher (TaskRunnable case 13).
        new TaskRunnable(13, this, backDispatcher).run();
        dispatchEvent(LifecycleEvent.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        dispatchEvent(LifecycleEvent.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dispatchEvent(LifecycleEvent.ON_RESUME);
    }

    @Override
    protected void onPause() {
        dispatchEvent(LifecycleEvent.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        dispatchEvent(LifecycleEvent.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        dispatchEvent(LifecycleEvent.ON_DESTROY);
        super.onDestroy();
    }
}
