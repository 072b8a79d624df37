/*
 * Records that a compound button's checked state changed by setting the first element of a boolean
 * array shared with whoever created the listener, so that code can check the flag later.
 */
package unnamed;

import android.widget.CompoundButton;

public final class CheckedFlagListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final boolean[] touched;

    public CheckedFlagListener(boolean[] touched, int mode) {
        this.mode = mode;
        this.touched = touched;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        int mode = this.mode;
        boolean[] touched = this.touched;
        // Mode 0 and every other mode set the same flag, and the checked value itself is not
        // stored.
        switch (mode) {
            case 0:
                {
                    touched[0] = true;
                    return;
                }
            default:
                {
                    touched[0] = true;
                    return;
                }
        }
    }
}
