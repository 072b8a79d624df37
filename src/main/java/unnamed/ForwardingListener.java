package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A {@link View.OnTouchListener} which makes the given {@link View} forward all
 * of its touch events to a {@link PopupWindow2}.
 */
public abstract class ForwardingListener implements View.OnTouchListener, View.OnAttachStateChangeListener {
    public final float touchSlop;

    public final int tapTimeout;

    public final int longPressDelay;

    public final View view;

    public DelayedTapRunnable pendingPress;

    public DelayedTapRunnable pendingLongPress;

    public boolean forwarding;

    public int activePointerId;

    public final int[] locationBuffer = new int[2];

    /**
     * Creates a new forwarding listener to attach to the specified {@link View}.
     *
     * @param view the {@link View} to attach the listener to
     */
    public ForwardingListener(View view) {
        this.view = view;

        view.setLongClickable(true);
        // Detach notifications reset forwarding state when the view leaves its window.
        view.addOnAttachStateChangeListener(this);
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        tapTimeout = ViewConfiguration.getTapTimeout();

        // The long-press check fires midway between the two system timeouts. For example, with a
        // tap timeout of 100 ms and a long-press timeout of 500 ms it fires at 300 ms.
        longPressDelay = (tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    /**
     * Returns the popup to which this listener is forwarding events.
     */
    public abstract PopupWindow2 getPopup();

    /**
     * Called when the pointer has left the view and touch forwarding should start.
     *
     * @return {@code true} to enable touch forwarding
     */
    public abstract boolean startForwarding();

    /**
     * Dismisses the popup if it is showing.
     *
     * @return {@code true} if forwarding should stop
     */
    public boolean dismissPopup() {
        var popup = getPopup();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }

        return true;
    }

    /**
     * Cleans up pending long press and tap timeouts.
     */
    public final void cancelPendingCallbacks() {
        if (pendingLongPress != null) {
            view.removeCallbacks(pendingLongPress);
        }

        if (pendingPress != null) {
            view.removeCallbacks(pendingPress);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        var wasForwarding = forwarding;

        boolean forwarding;
        if (wasForwarding) {
            // The base dismissPopup always returns true, so forwarding stops as soon as the popup
            // no longer handles the event.
            forwarding = isForwarding(motionEvent) || !dismissPopup();
        } else {
            forwarding = onTouchListener(motionEvent);
            if (forwarding) {
                // Cancel the touch sequence the view itself has started.
                long now = SystemClock.uptimeMillis();
                // A synthetic cancel makes the view abandon its own press handling before the
                // popup takes over the gesture.
                MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                this.view.onTouchEvent(cancel);
                cancel.recycle();
            }
        }
        this.forwarding = forwarding;
        // The event that ends forwarding is still consumed, so the closing UP or CANCEL never
        // reaches the view.
        return forwarding || wasForwarding;
    }

    private boolean onTouchListener(MotionEvent motionEvent) {
        var view = this.view;
        if (!view.isEnabled()) {
            return false;
        }
        int pointerIndex;
        float x;
        float y;
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The first pointer's id is remembered so later moves track the same finger.
                activePointerId = motionEvent.getPointerId(0);

                // The runnables are created lazily and reused on every down event.
                if (pendingPress == null) {
                    pendingPress = new DelayedTapRunnable(this, 0);
                }
                view.postDelayed(pendingPress, tapTimeout);

                if (pendingLongPress == null) {
                    pendingLongPress = new DelayedTapRunnable(this, 1);
                }
                view.postDelayed(pendingLongPress, longPressDelay);
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                pointerIndex = motionEvent.findPointerIndex(activePointerId);
                if (pointerIndex >= 0) {
                    x = motionEvent.getX(pointerIndex);
                    y = motionEvent.getY(pointerIndex);

                    // Has the pointer has moved longer than the threshold?
                    if (!pointInView(x, y, touchSlop)) {
                        cancelPendingCallbacks();

                        // Don't let parents intercept our events.
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        // If startForwarding declines, the event is not consumed, and later moves
                        // outside the view try again.
                        if (startForwarding()) {
                            return true;
                        }
                    }
                }
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                cancelPendingCallbacks();
                return false;
            }
            default:
                return false;
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        forwarding = false;
        activePointerId = MotionEvent.INVALID_POINTER_ID;

        if (pendingPress != null) {
            view.removeCallbacks(pendingPress);
        }
    }

    /**
     * Checks whether the motion event is forwardable to a popup view
     *
     * @param event the incoming touch event
     * @return true if the motion event is forwardable to a linked popup view
     */
    private boolean isForwarding(MotionEvent event) {
        var view = this.view;
        var popup = getPopup();
        if (popup == null || !popup.isShowing()) {
            // Wait for the popup to show.
            return false;
        }

        var dropDown = popup.getContentView();
        if (dropDown == null || !dropDown.isShown()) {
            // Wait for the dropdown to be shown.
            return false;
        }

        // Translate the event into the drop-down's coordinates.
        MotionEvent eventCopy = MotionEvent.obtainNoHistory(event);
        final int[] location = locationBuffer;
        view.getLocationOnScreen(location);
        eventCopy.offsetLocation(location[0], location[1]);

        dropDown.getLocationOnScreen(location);
        eventCopy.offsetLocation(-location[0], -location[1]);

        boolean handled = dropDown.forwardTouch(eventCopy, activePointerId);
        eventCopy.recycle();

        final int action = event.getActionMasked();
        // UP and CANCEL end forwarding even when the drop-down handled them.
        return handled && (action != MotionEvent.ACTION_UP) && (action != MotionEvent.ACTION_CANCEL);
    }

    /**
     * Determines whether the given point, in local coordinates is inside the
     * view, where the area of the view is expanded by the slop factor.
     * <p>
     * This method is called while processing touch-move events to determine if
     * the event is still within the view.
     *
     * @param localX the local x-coordinate
     * @param localY the local y-coordinate
     * @param slop   slop, in pixels
     * @return true if the specified coordinates are inside the view bounds
     */
    private boolean pointInView(float localX, float localY, float slop) {
        var view = this.view;
        // Slop widens all four sides. The right and bottom edges are exclusive.
        return localX >= -slop && localY >= -slop
                && localX < ((view.getRight() - view.getLeft()) + slop)
                && localY < ((view.getBottom() - view.getTop()) + slop);
    }
}
