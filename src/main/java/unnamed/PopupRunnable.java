/*
 * Runnable for a PopupMenuWindow whose action depends on mode. Mode 0 hides the list selection and
 * requests a new layout. Any other mode shows the popup again when its list has more items than
 * child views.
 */
package unnamed;

import android.widget.PopupWindow;

public final class PopupRunnable implements Runnable {
    public final int mode;
    public final PopupMenuWindow owner;

    public PopupRunnable(PopupMenuWindow owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        PopupMenuWindow owner = this.owner;
        switch (mode) {
            case 0:
                if (owner.popupView != null) {
                    owner.popupView.setListSelectionHidden(true);
                    owner.popupView.requestLayout();
                }
                break;
            default:
                if (owner.popupView != null && owner.popupView.isAttachedToWindow()) {
                    // Shows again only if the list is attached, holds more items than child views,
                    // and has no more child views than maxHeight. Before showing, the popup's
                    // input method mode is set to not needed.
                    if (owner.popupView.getCount() > owner.popupView.getChildCount() &&
                            owner.popupView.getChildCount() <= owner.maxHeight) {
                        owner.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                        owner.show();
                    }
                }
        }
    }
}
