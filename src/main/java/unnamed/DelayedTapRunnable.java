package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Timed steps of a ForwardingListener. Kind 0 (after the tap timeout) keeps parents from taking
 * the touch; kind 1 (long press) starts forwarding to the popup and cancels the view's own
 * press handling.
 */
public final class DelayedTapRunnable implements Runnable {
    public final ForwardingListener listener;
    public final int kind;

    public DelayedTapRunnable(ForwardingListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                if (listener.view.getParent() != null) {
                    listener.view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return;
            }
            default: {
                listener.cancelPendingCallbacks();
                View view = listener.view;
                // A disabled view, or one with its own long click, keeps the gesture.
                if (!view.isEnabled() || view.isLongClickable()) {
                    return;
                }
                if (!listener.startForwarding()) {
                    return;
                }
                view.getParent().requestDisallowInterceptTouchEvent(true);
                long now = SystemClock.uptimeMillis();
                MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                view.onTouchEvent(cancel);
                cancel.recycle();
                listener.forwarding = true;
                return;
            }
        }
    }
}
