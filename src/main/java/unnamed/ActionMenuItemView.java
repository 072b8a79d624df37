/*
 * Binds a MenuItemData to a TextView button: setItemData copies the item's title, enabled state
 * and visibility, onClick hands the item to mItemInvoker, and onTouchEvent lets forwardingListener
 * claim touches first when the item has a submenu.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A menu item shown as an action button. A click runs the item through mItemInvoker; an item with
 * a submenu also opens it by dragging from the button (MenuItemForwardingListener).
 */
public class ActionMenuItemView extends TextView implements MenuItemView, View.OnClickListener {
    public MenuItemData mItemData;
    public MenuItemInvoker mItemInvoker;
    public ItemPopupCallback mPopupCallback;
    public MenuItemForwardingListener forwardingListener;

    public ActionMenuItemView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    @Override
    public void setItemData(MenuItemData itemData) {
        this.mItemData = itemData;
        setText(itemData.title);
        setEnabled(itemData.isEnabled());
        setVisibility(itemData.isVisible() ? VISIBLE : GONE);
        // The forwarding listener is made only once, for the first bound item that has a submenu;
        // later bindings keep it even if the new item has none, but onTouchEvent checks hasSubMenu
        // on each event.
        if (itemData.hasSubMenu() && forwardingListener == null) {
            forwardingListener = new MenuItemForwardingListener(this);
        }
    }

    @Override
    public MenuItemData getItemData() {
        return mItemData;
    }

    @Override
    public void onClick(View v) {
        // With no invoker set, a click does nothing.
        if (mItemInvoker != null) {
            mItemInvoker.invokeItem(mItemData);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItemData != null && mItemData.hasSubMenu() && forwardingListener != null && forwardingListener.onTouch(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
