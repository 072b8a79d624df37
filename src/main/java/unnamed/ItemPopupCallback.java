package unnamed;

/**
 * Gives an action menu item view the popup its submenu shows in, for drag-to-open.
 */
public abstract class ItemPopupCallback {
    public abstract PopupWindow2 getPopup();
}
