/*
 * A single lifecycle observer that plays one of three roles, chosen by kind. Kind 0 cancels
 * pending input on an activity's decor view when it stops. Kind 1 cleans up a ResultPayload when
 * it is destroyed. Any other kind sets a FocusTracker's started flag on start and clears it on
 * stop. obj is cast unchecked, so it must match the kind.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public final class LifecycleHandler implements LifecycleObserver {
    public final int kind;
    public final Object obj;

    public LifecycleHandler(Object obj, int i) {
        this.kind = i;
        this.obj = obj;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, LifecycleEvent event) {
        int i = this.kind;
        Object obj = this.obj;
        switch (i) {
            case 0:
                Activity activity = (ResultPayload) obj;
                if (event == LifecycleEvent.ON_STOP) {
                    Window window = activity.getWindow();
                    if (window != null) {
                        // peekDecorView does not create a decor view, so nothing happens if one
                        // does not exist yet.
                        View peekDecorView = window.peekDecorView();
                        if (peekDecorView != null) {
                            peekDecorView.cancelPendingInputEvents();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
                ResultPayload resultPayload = (ResultPayload) obj;
                if (event == LifecycleEvent.ON_DESTROY) {
                    // On destroy the context reference is dropped. The store is closed only when
                    // the activity is not being recreated for a configuration change, so its
                    // contents are kept across recreation.
                    resultPayload.contextHelper.context = null;
                    if (!resultPayload.isChangingConfigurations()) {
                        resultPayload.getStore().closeAll();
                    }
                    // The decor callback is removed both as a posted runnable and as a draw
                    // listener, so neither path can invoke it after destroy.
                    DecorViewCallback decorViewCallback = resultPayload.decorCallback;
                    Activity activity2 = decorViewCallback.activity;
                    activity2.getWindow().getDecorView().removeCallbacks(decorViewCallback);
                    activity2.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(decorViewCallback);
                    return;
                }
                return;
            default:
                FocusTracker focusTracker = (FocusTracker) obj;
                // Events other than start and stop leave started unchanged.
                if (event == LifecycleEvent.ON_START) {
                    focusTracker.started = true;
                    return;
                } else {
                    if (event == LifecycleEvent.ON_STOP) {
                        focusTracker.started = false;
                        return;
                    }
                    return;
                }
        }
    }
}
