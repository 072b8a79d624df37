package unnamed;

import android.content.Context;

/**
 * Shows a MenuBuilder's items in some form (list, dialog, popup) and hears when the menu closes
 * or a submenu is picked.
 */
public interface MenuPresenter {
    void initForMenu(Context context, MenuBuilder menu);

    void updateMenuView();

    void setCallback(MenuCallback callback);

    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    /** True when the presenter opened the submenu itself. */
    boolean onSubMenuSelected(SubMenuBuilder subMenu);

    boolean flagActionItems();

    boolean expandItemActionView(MenuItemData item);

    boolean collapseItemActionView(MenuItemData item);
}
