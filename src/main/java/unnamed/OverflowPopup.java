/*
 * A popup for an overflow menu or submenu that reports its dismissal back to the owning
 * OverflowPresenter. The constructor used sets kind, which decides in onDismiss which presenter
 * field is cleared. Both constructors pass the presenter's popupCallback to the menu presenter
 * when one exists.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.dalbeto.pos.R;

public final class OverflowPopup extends DismissTarget {
    public final int kind;
    public final OverflowPresenter menuHost;

    public OverflowPopup(OverflowPresenter menuHost, Context context, SubMenuBuilder subMenu, View view) {
        super(context, subMenu, view, false, R.attr.actionOverflowMenuStyle, 0);
        this.menuHost = menuHost;
        // When bit 32 of the item's flags is clear, the anchor becomes the overflow button, or the
        // menu view if there is no button; otherwise the anchor set by the base constructor stays.
        if ((subMenu.item.flags & 32) != 32) {
            View view2 = menuHost.overflowButton;
            this.anchorView = view2 == null ? (View) menuHost.menuView : view2;
        }
        this.kind = 0;
        ViewState2 callback = (ViewState2) (this.callback = menuHost.popupCallback);
        MenuPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.setCallback(callback);
        }
    }

    public OverflowPopup(OverflowPresenter menuHost, Context context, MenuBuilder rootMenu, View view) {
        super(context, rootMenu, view, true, R.attr.actionOverflowMenuStyle, 0);
        this.menuHost = menuHost;
        this.kind = 1;
        this.gravity = 8388613;
        ViewState2 callback = (ViewState2) (this.callback = menuHost.popupCallback);
        MenuPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.setCallback(callback);
        }
    }

    @Override
    public final void onDismiss() {
        OverflowPresenter menuHost;
        // Kind 0 only drops the presenter's overflowPopup reference; kind 1 also closes the whole
        // menu before clearing actionButtonPopup.
        switch (this.kind) {
            case 0:
                menuHost = this.menuHost;
                menuHost.overflowPopup = null;
                break;
            default:
                menuHost = this.menuHost;
                MenuBuilder menuBuilder = menuHost.menu;
                if (menuBuilder != null) {
                    menuBuilder.close(true);
                }
                menuHost.actionButtonPopup = null;
                break;
        }
        // The base dismissal runs only after the presenter's field has been cleared.
        super.onDismiss();
    }
}
