package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows a submenu in a dialog list. Picking a row runs that item; dismissing the dialog closes the
 * submenu; the dialog goes away when its menu (or every menu) closes.
 */
public final class SubMenuHelper implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, MenuCallback {
    public SubMenuBuilder subMenu;
    public ListMenuPresenter presenter;
    public AlertDialog dialog;

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        subMenu.performItemAction(presenter.adapter.getItem(which), null, 0);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        presenter.onCloseMenu(subMenu, true);
    }

    @Override
    public boolean onSubMenuOpened(MenuBuilder menu) {
        return false;
    }

    @Override
    public void onMenuClosed(MenuBuilder menu, boolean allMenusAreClosing) {
        if ((allMenusAreClosing || menu == subMenu) && dialog != null) {
            dialog.dismiss();
        }
    }
}
