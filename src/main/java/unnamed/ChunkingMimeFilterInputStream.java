package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;

/**
 * The ✕ of a purchase order line (CartItemRenderer): takes the line's row and the separator
 * above it out of the list, forgets the line's fields, then runs the total updater.
 */
public final class ChunkingMimeFilterInputStream implements View.OnClickListener {
    public final LinearLayout container;
    public final View row;
    public final View separator;
    public final LinkedHashMap lines;
    public final String variantId;
    public final Runnable onDone;

    public ChunkingMimeFilterInputStream(LinearLayout container, View row, View separator, LinkedHashMap lines, String variantId, Runnable onDone) {
        this.container = container;
        this.row = row;
        this.separator = separator;
        this.lines = lines;
        this.variantId = variantId;
        this.onDone = onDone;
    }

    @Override
    public final void onClick(View v) {
        container.removeView(separator);
        container.removeView(row);
        lines.remove(variantId);
        onDone.run();
    }
}
