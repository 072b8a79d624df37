package unnamed;

import android.content.Context;

/**
 * The submenu of one item of a parent menu; its header defaults to the item's title and icon.
 */
public class SubMenuBuilder extends MenuBuilder {
    public final MenuBuilder parentMenu;
    public final MenuItemData item;

    public SubMenuBuilder(Context context, MenuBuilder parentMenu, MenuItemData item) {
        super(context);
        this.parentMenu = parentMenu;
        this.item = item;
        item.subMenu = this;
        this.headerTitle = item.title;
        this.headerIcon = item.icon;
    }
}
