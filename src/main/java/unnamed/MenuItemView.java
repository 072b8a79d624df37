/*
 * Lets a view store, and hand back, the menu item data it shows.
 */
package unnamed;

public interface MenuItemView {

  void setItemData(MenuItemData itemData);

  MenuItemData getItemData();
}
