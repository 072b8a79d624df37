package unnamed;

/**
 * A popup that shows a list: drag-to-open touch forwarding sends events to its list view.
 */
public interface PopupWindow2 {
    void show();

    void dismiss();

    boolean isShowing();

    /** The list shown, or null while the popup is not built. */
    DropDownListView getContentView();
}
