/*
 * Feeds a list view one text row per visible menu item and rereads the menu on every call, so
 * counts and rows follow later changes.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows for the visible items of a menu: the menu of a ListMenuPresenter (read on every call, so
 * a later initForMenu is seen) or a fixed menu.
 */
public final class MenuAdapter extends BaseAdapter {
    public final ListMenuPresenter presenter;
    public final MenuBuilder fixedMenu;

    public MenuAdapter(ListMenuPresenter presenter) {
        this.presenter = presenter;
        this.fixedMenu = null;
    }

    public MenuAdapter(MenuBuilder menu) {
        this.presenter = null;
        this.fixedMenu = menu;
    }

    public MenuBuilder menu() {
        // A presenter's menu wins and may still be null before the presenter is given one.
        return presenter != null ? presenter.menu : fixedMenu;
    }

    private ArrayList<MenuItemData> items() {
        MenuBuilder menu = menu();
        // A null menu counts as empty, so the list shows no rows.
        return menu == null ? new ArrayList<>() : menu.getVisibleItems();
    }

    @Override
    public int getCount() {
        return items().size();
    }

    @Override
    public MenuItemData getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id shifts when an earlier item is hidden or shown.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // A recycled row is reused; otherwise the platform one-line row is inflated
            // unattached, because the list view adds it itself.
            row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        MenuItemData item = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.title);
        row.setEnabled(item.isEnabled());
        return row;
    }
}
