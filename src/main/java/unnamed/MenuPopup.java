package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup that shows menus: a single list (PopupWindowOwner) or cascading lists for submenus
 * (CascadingPopup). It is the presenter of the menus it shows.
 */
public abstract class MenuPopup implements PopupWindow2, MenuPresenter {
    /** Adds a menu to show; a popup already showing shows it right away. */
    public abstract void addMenu(MenuBuilder menu);

    public abstract void setAnchorView(View anchor);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener listener);

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        // Menus come through addMenu or the constructor.
    }

    @Override
    public boolean flagActionItems() {
        return false;
    }

    @Override
    public boolean expandItemActionView(MenuItemData item) {
        return false;
    }

    @Override
    public boolean collapseItemActionView(MenuItemData item) {
        return false;
    }
}
