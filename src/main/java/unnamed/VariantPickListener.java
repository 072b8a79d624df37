package unnamed;

import android.content.DialogInterface;

import com.dalbeto.pos.NativeRegisterActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * The variant list of a product with several active variants (kind 2): the tapped row is the
 * variant at the same index, which is added to the cart like a single-variant product.
 */
public final class VariantPickListener implements DialogInterface.OnClickListener {
    public final NativeRegisterActivity activity;
    public final JSONObject product;
    public final List<JSONObject> variants;
    public final int kind;

    public VariantPickListener(NativeRegisterActivity activity, JSONObject product, List<JSONObject> variants, int kind) {
        this.activity = activity;
        this.product = product;
        this.variants = variants;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.addToCart(product, variants.get(which));
    }
}
