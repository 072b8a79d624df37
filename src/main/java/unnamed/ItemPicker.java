package unnamed;

/**
 * What a choice dialog of the owner screen (OwnerActivity.showChoiceDialog) calls with the index
 * of the row the user picked.
 */
public interface ItemPicker {
    void onItemSelected(int which);
}
