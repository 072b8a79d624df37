package unnamed;

import android.graphics.drawable.Drawable;

/**
 * One item of a MenuBuilder. flags bit 32 marks an item shown as an action; invoke() runs the
 * item's action.
 */
public class MenuItemData {
    /** Item shown as an action button. */
    public static final int IS_ACTION = 32;
    public static final int HIDDEN = 8;
    public static final int ENABLED = 16;

    public final MenuBuilder menu;
    public final int id;
    public CharSequence title;
    public Drawable icon;
    public int flags = ENABLED;
    public SubMenuBuilder subMenu;
    public Runnable action;

    public MenuItemData(MenuBuilder menu, int id, CharSequence title) {
        this.menu = menu;
        this.id = id;
        this.title = title;
    }

    public boolean isVisible() {
        return (flags & HIDDEN) == 0;
    }

    public boolean isEnabled() {
        return (flags & ENABLED) != 0;
    }

    public boolean hasSubMenu() {
        return subMenu != null;
    }

    /** True when the item had an action to run. */
    public boolean invoke() {
        if (action != null) {
            action.run();
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return title == null ? "" : title.toString();
    }
}
