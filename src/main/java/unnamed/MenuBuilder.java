package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A menu: its items, an optional header (view, or title and icon) and the presenters showing it.
 * Presenters are held weakly; closing tells each of them once.
 */
public class MenuBuilder {
    /** performItemAction flag: keep the menu open after the action. */
    public static final int FLAG_PERFORM_NO_CLOSE = 1;

    public final Context context;
    public final ArrayList<MenuItemData> items = new ArrayList<>();
    public final CopyOnWriteArrayList<WeakReference<MenuPresenter>> presenters = new CopyOnWriteArrayList<>();
    public CharSequence headerTitle;
    public Drawable headerIcon;
    public View headerView;
    public boolean isClosing;

    public MenuBuilder(Context context) {
        this.context = context;
    }

    public MenuItemData add(int id, CharSequence title) {
        MenuItemData item = new MenuItemData(this, id, title);
        items.add(item);
        onItemsChanged();
        return item;
    }

    public void addMenuPresenter(MenuPresenter presenter, Context menuContext) {
        presenters.add(new WeakReference<>(presenter));
        presenter.initForMenu(menuContext, this);
    }

    public boolean hasVisibleItems() {
        for (MenuItemData item : items) {
            if (item.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /** The items a list shows: the visible ones. */
    public ArrayList<MenuItemData> getVisibleItems() {
        ArrayList<MenuItemData> visible = new ArrayList<>();
        for (MenuItemData item : items) {
            if (item.isVisible()) {
                visible.add(item);
            }
        }
        return visible;
    }

    public void onItemsChanged() {
        for (WeakReference<MenuPresenter> ref : presenters) {
            MenuPresenter presenter = ref.get();
            if (presenter == null) {
                presenters.remove(ref);
            } else {
                presenter.updateMenuView();
            }
        }
    }

    /**
     * Runs the item. A submenu goes to the presenters (the preferred one first) and the menu stays
     * open; otherwise the whole menu closes unless FLAG_PERFORM_NO_CLOSE is set.
     */
    public boolean performItemAction(MenuItemData item, MenuPresenter preferredPresenter, int flags) {
        if (item == null || !item.isEnabled()) {
            return false;
        }
        boolean invoked = item.invoke();
        if (item.hasSubMenu()) {
            if (item.subMenu.hasVisibleItems()) {
                invoked |= dispatchSubMenuSelected(item.subMenu, preferredPresenter);
            }
            if (!invoked) {
                close(true);
            }
        } else if ((flags & FLAG_PERFORM_NO_CLOSE) == 0) {
            close(true);
        }
        return invoked;
    }

    private boolean dispatchSubMenuSelected(SubMenuBuilder subMenu, MenuPresenter preferredPresenter) {
        if (presenters.isEmpty()) {
            return false;
        }
        if (preferredPresenter != null && preferredPresenter.onSubMenuSelected(subMenu)) {
            return true;
        }
        for (WeakReference<MenuPresenter> ref : presenters) {
            MenuPresenter presenter = ref.get();
            if (presenter == null) {
                presenters.remove(ref);
            } else if (presenter != preferredPresenter && presenter.onSubMenuSelected(subMenu)) {
                return true;
            }
        }
        return false;
    }

    /** Tells every presenter once; a close started while closing is ignored. */
    public final void close(boolean allMenusAreClosing) {
        if (isClosing) {
            return;
        }
        isClosing = true;
        for (WeakReference<MenuPresenter> ref : presenters) {
            MenuPresenter presenter = ref.get();
            if (presenter == null) {
                presenters.remove(ref);
            } else {
                presenter.onCloseMenu(this, allMenusAreClosing);
            }
        }
        isClosing = false;
    }
}
