package unnamed;

/**
 * Runs a menu item picked in a view; true when it was handled.
 */
public interface MenuItemInvoker {
    boolean invokeItem(MenuItemData item);
}
