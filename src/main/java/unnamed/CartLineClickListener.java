package unnamed;

import android.view.View;

/** The stepper of a cart line in the bill table: kind 0 minus one unit, kind 1 plus one unit. */
public final class CartLineClickListener implements View.OnClickListener {
    public final ActionMenu actions;
    public final int index;
    public final int kind;

    public CartLineClickListener(ActionMenu actions, int index, int kind) {
        this.actions = actions;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                actions.onDecreaseQuantity.accept(index, -1);
                return;
            case 1:
                actions.onIncreaseQuantity.accept(index, 1);
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
