package unnamed;

/**
 * Hears a presenter's menu open a submenu or close.
 */
public interface MenuCallback {
    /** True when the callback handled the opened submenu. */
    boolean onSubMenuOpened(MenuBuilder menu);

    void onMenuClosed(MenuBuilder menu, boolean allMenusAreClosing);
}
