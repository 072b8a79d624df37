/*
 * Shows a stack of menu lists in popup windows, each later list anchored on the content view of
 * the list before it. addMenu queues menus until show() displays them in queue order and hooks
 * layout and attach listeners on the anchor; after that, added menus appear at once. showingMenus
 * keeps open order, so index 0 is the root and later entries are its submenus. When the last entry
 * is removed, the listeners are unhooked and the callback and dismiss listener are told.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * Menus shown as cascading lists: the first below the anchor, each submenu next to the list it
 * came from. Menus added before show() wait in pendingMenus. Closing a menu closes the lists
 * opened after it; when the last list goes, the popup is dismissed.
 */
public final class CascadingPopup extends MenuPopup implements PopupWindow.OnDismissListener {
    public final Context context;
    public final int popupStyleAttr;
    public final int popupStyleRes;
    public final boolean overflowOnly;
    /**
     * Menus added while nothing shows; show() displays them in this order and then empties the
     * list.
     */
    public final ArrayList<MenuBuilder> pendingMenus = new ArrayList<>();
    /**
     * Open lists, root first; isShowing looks only at index 0 and getContentView only at the last
     * entry.
     */
    public final ArrayList<PopupEntry> showingMenus = new ArrayList<>();
    public final PopupLayoutListener globalLayoutListener = new PopupLayoutListener(this, 2);
    public final DetachListener attachListener = new DetachListener(this, 0);
    public View anchorView;
    /**
     * The anchor captured by show(); setAnchorView changes only anchorView, so it moves the next
     * show, not lists already open.
     */
    public View shownAnchorView;
    public ViewTreeObserver treeObserver;
    public MenuCallback callback;
    public PopupWindow.OnDismissListener onDismissListener;

    public CascadingPopup(Context context, View anchorView, int popupStyleAttr, int popupStyleRes, boolean overflowOnly) {
        this.context = context;
        this.anchorView = anchorView;
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;
        this.overflowOnly = overflowOnly;
    }

    @Override
    public void addMenu(MenuBuilder menu) {
        menu.addMenuPresenter(this, context);
        if (isShowing()) {
            showMenu(menu);
        } else {
            pendingMenus.add(menu);
        }
    }

    private void showMenu(MenuBuilder menu) {
        PopupMenuWindow window = new PopupMenuWindow(context, null, popupStyleAttr, popupStyleRes);
        MenuAdapter adapter = new MenuAdapter(menu);
        window.adapter = adapter;
        window.itemClickListener = (parent, view, position, id) -> menu.performItemAction(adapter.getItem(position), this, 0);
        window.setModal(true);
        // A list closed from outside reports to onDismiss; onCloseMenu clears this listener before
        // dismissing a list itself.
        window.popupWindow.setOnDismissListener(this);
        int position = 0;
        // With no list open the menu is the root and hangs from the captured anchor; a null
        // shownAnchorView leaves it with no anchor.
        if (showingMenus.isEmpty()) {
            window.anchorView = shownAnchorView;
        } else {
            // A submenu opens beside the list it came from.
            PopupEntry parent = showingMenus.get(showingMenus.size() - 1);
            window.anchorView = parent.window.getContentView();
            position = parent.position;
        }
        window.show();
        showingMenus.add(new PopupEntry(window, menu, position));
    }

    @Override
    public void show() {
        if (isShowing()) {
            return;
        }
        // Pending menus are shown in order, so with two queued the second opens beside the first
        // as its submenu.
        shownAnchorView = anchorView;
        for (MenuBuilder menu : pendingMenus) {
            showMenu(menu);
        }
        pendingMenus.clear();
        if (shownAnchorView != null) {
            // treeObserver is non-null only while the layout listener is registered, so the
            // listener is added once; onCloseMenu resets it when the last list closes.
            boolean addGlobalListener = treeObserver == null;
            treeObserver = shownAnchorView.getViewTreeObserver();
            if (addGlobalListener) {
                treeObserver.addOnGlobalLayoutListener(globalLayoutListener);
            }
            shownAnchorView.addOnAttachStateChangeListener(attachListener);
        }
    }

    @Override
    public void dismiss() {
        // Latest list first, so submenus go before their parents.
        for (int i = showingMenus.size() - 1; i >= 0; i--) {
            PopupEntry entry = showingMenus.get(i);
            if (entry.window.isShowing()) {
                entry.window.dismiss();
            }
        }
    }

    @Override
    public boolean isShowing() {
        return showingMenus.size() > 0 && showingMenus.get(0).window.isShowing();
    }

    @Override
    public DropDownListView getContentView() {
        return showingMenus.isEmpty() ? null : showingMenus.get(showingMenus.size() - 1).window.getContentView();
    }

    /** A list went away on its own (outside touch, back): its menu closes. */
    @Override
    public void onDismiss() {
        // Loops over a copy, so entries removed from showingMenus while a menu closes do not
        // disturb the loop; only the first list found no longer showing has its menu closed.
        for (PopupEntry entry : new ArrayList<>(showingMenus)) {
            if (!entry.window.isShowing()) {
                entry.menu.close(false);
                break;
            }
        }
    }

    @Override
    public void setAnchorView(View anchor) {
        this.anchorView = anchor;
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public void updateMenuView() {
        for (PopupEntry entry : showingMenus) {
            DropDownListView list = entry.window.getContentView();
            if (list != null && list.getAdapter() instanceof MenuAdapter) {
                ((MenuAdapter) list.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setCallback(MenuCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // Menus are matched by identity; one not shown here is ignored.
        int index = -1;
        for (int i = 0; i < showingMenus.size(); i++) {
            if (showingMenus.get(i).menu == menu) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        // Lists opened after this one are submenus of it: close them too.
        if (index + 1 < showingMenus.size()) {
            showingMenus.get(index + 1).menu.close(false);
        }
        PopupEntry entry = showingMenus.remove(index);
        // Cleared first so this deliberate dismiss does not come back through onDismiss.
        entry.window.popupWindow.setOnDismissListener(null);
        entry.window.dismiss();
        // The last list is gone: the callback hears the closed menu with true, and the layout
        // listener is removed only while the observer is alive. treeObserver is nulled so a later
        // show() registers the listener again.
        if (showingMenus.isEmpty()) {
            if (callback != null) {
                callback.onMenuClosed(menu, true);
            }
            if (treeObserver != null) {
                if (treeObserver.isAlive()) {
                    treeObserver.removeGlobalOnLayoutListener(globalLayoutListener);
                }
                treeObserver = null;
            }
            if (shownAnchorView != null) {
                shownAnchorView.removeOnAttachStateChangeListener(attachListener);
            }
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        } else if (allMenusAreClosing) {
            // Lists remain but every menu is closing, so the root menu is closed too.
            showingMenus.get(0).menu.close(false);
        }
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        // A submenu already open only regains focus, and true reports it handled.
        for (PopupEntry entry : showingMenus) {
            if (entry.menu == subMenu) {
                entry.window.getContentView().requestFocus();
                return true;
            }
        }
        // A submenu with no visible items is not opened and false is returned; otherwise addMenu
        // shows it at once while the popup shows, or queues it.
        if (subMenu.hasVisibleItems()) {
            addMenu(subMenu);
            if (callback != null) {
                callback.onSubMenuOpened(subMenu);
            }
            return true;
        }
        return false;
    }
}
