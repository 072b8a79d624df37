package unnamed;

import android.view.View;

import com.dalbeto.pos.ReportsActivity;

/**
 * One click listener, a role per kind (the last constructor argument); target is cast to match:
 * 1 runs a back action (the pairing screen's back button),
 * 2 shows a hidden view (the van visit's reason chips behind "not buying"),
 * 8 is the report screen's back button (a report back to the list, otherwise closes).
 */
public final class HideViewListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public HideViewListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1:
                ((Runnable) target).run();
                return;
            case 2:
                ((View) target).setVisibility(View.VISIBLE);
                return;
            case 8:
                ((ReportsActivity) target).handleBack();
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
