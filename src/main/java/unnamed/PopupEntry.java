package unnamed;

/**
 * One list of a cascading popup: its window, the menu it shows and where it opened relative to
 * its parent list (0 right, 1 left).
 */
public final class PopupEntry {
    public final PopupMenuWindow window;
    public final MenuBuilder menu;
    public final int position;

    public PopupEntry(PopupMenuWindow window, MenuBuilder menu, int position) {
        this.window = window;
        this.menu = menu;
        this.position = position;
    }
}
