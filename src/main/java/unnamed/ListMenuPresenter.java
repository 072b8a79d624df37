/*
 * Presents a menu as a list: a MenuAdapter built on this presenter supplies the rows, item clicks
 * go to the menu's performItemAction, and close and submenu events go to callback. A submenu with
 * visible items opens in a dialog backed by a new presenter on the dialog's context. A
 * SubMenuHelper serves as that dialog's callback, click listener and dismiss listener. initForMenu
 * must run before any click, since onItemClick uses menu.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.view.menu.ExpandedMenuView;

public final class ListMenuPresenter implements MenuPresenter, AdapterView.OnItemClickListener {
    public Context context;
    public LayoutInflater inflater;
    public MenuBuilder menu;
    public ExpandedMenuView menuView;
    public MenuAdapter adapter;
    public MenuCallback callback;

    public ListMenuPresenter(ContextWrapper context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        // The stored context is replaced only when one is already present; the inflater is rebuilt
        // only if missing.
        if (this.context != null) {
            this.context = context;
            if (this.inflater == null) {
                this.inflater = LayoutInflater.from(context);
            }
        }
        // Refreshing an existing adapter makes its rows reflect the new menu.
        this.menu = menu;
        MenuAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateMenuView() {
        MenuAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCallback(MenuCallback callback) {
        throw null;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        MenuCallback callback = this.callback;
        if (callback != null) {
            callback.onMenuClosed(menu, allMenusAreClosing);
        }
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        if (!subMenu.hasVisibleItems()) {
            return false;
        }
        // The helper ends up holding the submenu, the child presenter and the dialog, so it can
        // route clicks, dismissal and close events.
        SubMenuHelper dialogSubMenuHelper = new SubMenuHelper();
        dialogSubMenuHelper.subMenu = subMenu;
        DialogBuilder builder = new DialogBuilder(subMenu.context);
        ConfigHolder p = (ConfigHolder) builder.params;
        // The child presenter takes the dialog builder's context, cast to ContextThemeWrapper, so
        // its rows inflate with the dialog's theme.
        ListMenuPresenter presenter = new ListMenuPresenter((ContextThemeWrapper) p.context);
        dialogSubMenuHelper.presenter = presenter;
        presenter.callback = dialogSubMenuHelper;
        subMenu.addMenuPresenter(presenter, subMenu.context);
        ListMenuPresenter helperPresenter = dialogSubMenuHelper.presenter;
        // The adapter is created lazily and then shared with the dialog parameters.
        if (helperPresenter.adapter == null) {
            helperPresenter.adapter = new MenuAdapter(helperPresenter);
        }
        p.adapter = helperPresenter.adapter;
        p.onClickListener = dialogSubMenuHelper;
        // A custom header view replaces the title and icon, which are set only when no header view
        // exists.
        View subMenuHeaderView = subMenu.headerView;
        if (subMenuHeaderView != null) {
            p.view = subMenuHeaderView;
        } else {
            p.title = subMenu.headerTitle;
            p.icon = subMenu.headerIcon;
        }
        p.onDismissListener = dialogSubMenuHelper;
        (dialogSubMenuHelper.dialog = builder.create()).setOnDismissListener(dialogSubMenuHelper);
        // The window type and the added flag are set before show(), so they are in place when the
        // dialog window appears.
        WindowManager.LayoutParams attributes = dialogSubMenuHelper.dialog.getWindow().getAttributes();
        attributes.type = 1003;
        attributes.flags |= 131072;
        dialogSubMenuHelper.dialog.show();
        MenuCallback callback = this.callback;
        if (callback != null) {
            callback.onSubMenuOpened(subMenu);
        }
        return true;
    }

    /**
     * This presenter has no action items and never expands or collapses action views, so these
     * return false.
     */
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

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The clicked row is mapped to its menu item through the adapter and performed with this
        // presenter and flags 0.
        this.menu.performItemAction(this.adapter.getItem(position), this, 0);
    }
}
