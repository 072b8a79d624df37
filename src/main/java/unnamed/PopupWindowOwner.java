/*
 * Presents one MenuBuilder as a modal list in a PopupMenuWindow under an anchor view, and
 * registers itself with that menu when it is built. tryShow makes this object the click and
 * dismiss listener, starts watching the anchor's layout passes and attach state, and then shows
 * the adapter. A row click sends the item to the menu. A dismiss from any cause closes the menu,
 * unhooks both anchor listeners and tells onDismissListener. Because wasDismissed is never
 * cleared, each instance shows at most once, and a submenu opens in a fresh popup.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * A menu shown as one list below its anchor. While showing it follows the anchor's layout passes
 * (PopupLayoutListener mode 3) and stops listening when the anchor leaves its window
 * (DetachListener mode 1). A submenu opens in a new popup on the same anchor.
 */
public final class PopupWindowOwner extends MenuPopup implements PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {
    public final Context context;
    public final MenuBuilder menu;
    public final MenuAdapter adapter;
    public final boolean overflowOnly;
    public final int popupStyleAttr;
    public final int popupStyleRes;
    public final PopupMenuWindow popupWindow;
    public final PopupLayoutListener globalLayoutListener = new PopupLayoutListener(this, 3);
    public final DetachListener attachListener = new DetachListener(this, 1);
    public PopupWindow.OnDismissListener onDismissListener;
    public View anchorView;
    public View shownAnchorView;
    public MenuCallback callback;
    public ViewTreeObserver treeObserver;
    /**
     * Set by onDismiss and never reset, so a dismissed instance reports not showing and refuses
     * every later show.
     */
    public boolean wasDismissed;

    public PopupWindowOwner(Context context, MenuBuilder menu, View anchorView, int popupStyleAttr, int popupStyleRes, boolean overflowOnly) {
        this.context = context;
        this.menu = menu;
        this.overflowOnly = overflowOnly;
        this.adapter = new MenuAdapter(menu);
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;
        this.anchorView = anchorView;
        this.popupWindow = new PopupMenuWindow(context, null, popupStyleAttr, popupStyleRes);
        menu.addMenuPresenter(this, context);
    }

    @Override
    public boolean isShowing() {
        // Once this instance is dismissed it reports false, whatever the window says.
        return !wasDismissed && popupWindow.isShowing();
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** False when this popup was dismissed before or has no anchor. */
    public boolean tryShow() {
        // A repeated show is a no-op that still reports success.
        if (isShowing()) {
            return true;
        }
        if (wasDismissed || anchorView == null) {
            return false;
        }
        // The anchor is fixed at show time, so a later setAnchorView neither moves a visible popup
        // nor changes which view onDismiss unhooks.
        shownAnchorView = anchorView;
        popupWindow.popupWindow.setOnDismissListener(this);
        popupWindow.itemClickListener = this;
        popupWindow.setModal(true);
        // The layout listener is added only while no observer is held, so it is never registered
        // twice; onDismiss clears treeObserver again.
        boolean addGlobalListener = treeObserver == null;
        treeObserver = shownAnchorView.getViewTreeObserver();
        if (addGlobalListener) {
            treeObserver.addOnGlobalLayoutListener(globalLayoutListener);
        }
        shownAnchorView.addOnAttachStateChangeListener(attachListener);
        popupWindow.anchorView = shownAnchorView;
        popupWindow.adapter = adapter;
        // Anchor, adapter and listeners are all set first, because show reads them when it builds
        // and places the list.
        popupWindow.show();
        return true;
    }

    @Override
    public void show() {
        // tryShow fails after a dismiss or without an anchor, and show turns either case into an
        // exception.
        if (!tryShow()) {
            throw new IllegalStateException("StandardMenuPopup cannot be used without an anchor");
        }
    }

    @Override
    public DropDownListView getContentView() {
        return popupWindow.getContentView();
    }

    @Override
    public void onDismiss() {
        wasDismissed = true;
        menu.close(true);
        if (treeObserver != null) {
            // Removing a listener from an observer that is no longer alive throws, so a live
            // observer is fetched from the anchor first.
            if (!treeObserver.isAlive()) {
                treeObserver = shownAnchorView.getViewTreeObserver();
            }
            treeObserver.removeGlobalOnLayoutListener(globalLayoutListener);
            treeObserver = null;
        }
        shownAnchorView.removeOnAttachStateChangeListener(attachListener);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is mapped back to its menu item through the adapter, and the item is
        // performed with this object as the presenter.
        menu.performItemAction(adapter.getItem(position), this, 0);
    }

    @Override
    public void addMenu(MenuBuilder menu) {
        // The one menu is given to the constructor.
    }

    @Override
    public void setAnchorView(View anchor) {
        // Takes effect only on the next tryShow; a popup already showing stays on shownAnchorView.
        this.anchorView = anchor;
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public void updateMenuView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setCallback(MenuCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCloseMenu(MenuBuilder closed, boolean allMenusAreClosing) {
        // Only the menu shown here closes this popup.
        if (closed != menu) {
            return;
        }
        // dismiss does nothing when this popup is not showing, but the callback is still told that
        // the menu closed.
        dismiss();
        if (callback != null) {
            callback.onMenuClosed(closed, allMenusAreClosing);
        }
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        // A submenu with no visible items is not opened, and false is returned.
        if (!subMenu.hasVisibleItems()) {
            return false;
        }
        // The submenu gets its own popup on the anchor this popup was shown on, with the same
        // style and overflow setting and this popup's callback.
        DismissTarget subPopup = new DismissTarget(context, subMenu, shownAnchorView, overflowOnly, popupStyleAttr, popupStyleRes);
        subPopup.setPresenterCallback(callback);
        if (subPopup.tryShow()) {
            // The callback hears of the submenu only when it actually showed.
            if (callback != null) {
                callback.onSubMenuOpened(subMenu);
            }
            return true;
        }
        return false;
    }
}
