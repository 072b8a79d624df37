package unnamed;

import android.view.View;

/**
 * Buttons of the wide sell screen: 0 pick product, 1 scan barcode, 2 the pay tile (cart review),
 * 3 switch to the product-card layout.
 */
public final class MenuClickListener implements View.OnClickListener {
    public final ActionMenu actions;
    public final int kind;

    public MenuClickListener(ActionMenu actions, int kind) {
        this.actions = actions;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                actions.onCatalog.run();
                return;
            case 1:
                actions.onScan.run();
                return;
            case 2:
                actions.onCheckout.run();
                return;
            case 3:
                actions.onSwitchLayout.run();
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
