/*
 * When the view this listener is registered on detaches from its window, removes the owning
 * popup's global layout listener from that popup's stored ViewTreeObserver, then removes itself
 * from the view. Mode chooses whether the owner is read as a CascadingPopup or a PopupWindowOwner;
 * both branches run the same steps on that class's treeObserver and globalLayoutListener fields.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class DetachListener implements View.OnAttachStateChangeListener {

    /**
     * POPUP casts owner to CascadingPopup; every other mode value casts it to PopupWindowOwner, so
     * a mismatched pair throws ClassCastException on detach.
     */
    static final int POPUP = 0;

    public final int mode;
    public final MenuPopup owner;

    public DetachListener(final MenuPopup owner, final int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    private final void handleAttach(final View v) {
    }

    private final void handleDetach(final View v) {
    }

    @Override
    public final void onViewAttachedToWindow(final View v) {
    }

    @Override
    public final void onViewDetachedFromWindow(final View v) {
        switch (mode) {
            case POPUP: {
                final CascadingPopup popup = (CascadingPopup) owner;
                final ViewTreeObserver observer = popup.treeObserver;
                if (observer != null) {
                    // a dead observer can no longer be used, so fetch the view's current one
                    if (!observer.isAlive()) {
                        popup.treeObserver = v.getViewTreeObserver();
                    }
                    popup.treeObserver.removeGlobalOnLayoutListener(popup.globalLayoutListener);
                }
                // Removing itself makes this a one-shot listener; it must be added again to act on
                // a later detach.
                v.removeOnAttachStateChangeListener(this);
                return;
            }
            default: {
                final PopupWindowOwner popup = (PopupWindowOwner) owner;
                final ViewTreeObserver observer = popup.treeObserver;
                if (observer != null) {
                    if (!observer.isAlive()) {
                        popup.treeObserver = v.getViewTreeObserver();
                    }
                    popup.treeObserver.removeGlobalOnLayoutListener(popup.globalLayoutListener);
                }
                v.removeOnAttachStateChangeListener(this);
                return;
            }
        }
    }
}
