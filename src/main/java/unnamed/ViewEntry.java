package unnamed;

import android.view.View;

/**
 * A view on a touch's hit path with its React tag (the view id).
 */
public final class ViewEntry {
    public final View view;
    public final int tag;

    public ViewEntry(View view, int tag) {
        this.view = view;
        this.tag = tag;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ViewEntry && ((ViewEntry) other).tag == tag;
    }

    @Override
    public int hashCode() {
        return tag;
    }
}
