/*
 * Finds views and reports visibility for one of two owners, chosen by the constructor. For a
 * FragmentBase, views are looked up in its dialog and the showing state is its showsDialog flag.
 * For a plain Owner, lookup throws IllegalStateException and isShowing returns false.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class FragmentViewSource extends ViewSource {
    public final int type;
    public final Owner owner;

    /**
     * Sets type 0, and the FragmentBase casts below rely on this being the only constructor that
     * does so.
     */
    public FragmentViewSource(FragmentBase fragmentBase, FragmentViewSource other) {
        this.type = 0;
        this.owner = fragmentBase;
    }

    public FragmentViewSource(Owner owner) {
        this.type = 1;
        this.owner = owner;
    }

    @Override // unnamed.ViewSource
    public final View findViewById(int i) {
        switch (this.type) {
            case 0:
                Dialog dialog = ((FragmentBase) this.owner).dialog;
                // A FragmentBase with no dialog yields null rather than an error.
                if (dialog == null) {
                    return null;
                }
                return dialog.findViewById(i);
            default:
                throw new IllegalStateException("Fragment " + this.owner + " does not have a view");
        }
    }

    @Override // unnamed.ViewSource
    public final boolean isShowing() {
        switch (this.type) {
            case 0:
                return ((FragmentBase) this.owner).showsDialog;
            default:
                return false;
        }
    }
}
