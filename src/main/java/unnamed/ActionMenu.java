package unnamed;

/**
 * The actions of the wide (bill table) sell screen. The buttons (MenuClickListener), the action
 * tiles (ClickDispatcher kind 3, by key) and the quantity steppers (CartLineClickListener) run
 * them.
 */
public final class ActionMenu {
    /** "Pick product": the full-screen product picker. */
    public Runnable onCatalog;
    /** "Scan barcode": the camera scanner. */
    public Runnable onScan;
    /** The pay tile: the cart review before payment. */
    public Runnable onCheckout;
    /** Tile "parked": the parked bills. */
    public Runnable onParked;
    /** Tile "operations": the operations board. */
    public Runnable onOperations;
    /** Tile "clear": asks, then empties the cart. */
    public Runnable onClear;
    /** Switches to the product-card layout. */
    public Runnable onSwitchLayout;
    /** Tile "reload": reloads products and prices. */
    public Runnable onReload;
    /** Tile "printer" (settings): the sell screen settings with the printer. */
    public Runnable onPrinter;
    /** Any other tile key, which is the exit tile. */
    public Runnable onOther;
    /** Minus and plus of a cart line's stepper. */
    public ActivityActionHandler onDecreaseQuantity;
    public ActivityActionHandler onIncreaseQuantity;
}
