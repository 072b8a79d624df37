package unnamed;

import android.widget.EditText;

import com.dalbeto.pos.OwnerActivity;

/**
 * What the owner screen does with the codes a camera scan returns (ScanCamActivity's parallel
 * "codes" and "counts" extras); it is stored before the scanner starts and run on its result.
 * Kind 5: the stock count sheet, or the product list of a new purchase order: every code is
 * looked up in the chosen store (storeSel[0]) and the matches go to the renderer. Kinds 1 and 2: the barcode field of the product form (edit,
 * new) takes the first code.
 */
public final class PendingAction {
    public final int kind;
    public final OwnerActivity activity;
    public final String[] storeSel;
    public final PairListCallback renderer;
    public final EditText field;

    public PendingAction(OwnerActivity activity, String[] storeSel, PairListCallback renderer, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.storeSel = storeSel;
        this.renderer = renderer;
        this.field = null;
    }

    public PendingAction(OwnerActivity activity, EditText field, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.storeSel = null;
        this.renderer = null;
        this.field = field;
    }

    /** codes and counts are parallel; an empty scan does nothing. */
    public final void onScanned(String[] codes, int[] counts) {
        if (codes == null || codes.length == 0) {
            return;
        }
        switch (kind) {
            case 5:
                new Thread(new PosUiTask(activity, codes, storeSel[0], counts, renderer, 8)).start();
                return;
            default:
                field.setText(codes[0]);
                field.requestFocus();
                field.setSelection(field.getText().length());
                return;
        }
    }
}
