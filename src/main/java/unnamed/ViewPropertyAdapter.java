/*
 * Reads and writes one view property, chosen by kind: 0 is a Boolean flag handled by
 * ViewPropertyUtils, 1 a text label handled by ViewPropertyUtils, 2 a text label handled by
 * ViewPropertyCompat, and any other value a second Boolean flag. The constructor passes 0 to the
 * superclass and then sets the inherited resId, valueType, flags and extra fields. hasChanged
 * compares values in the same way as the kind used by the getter and setter.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

public final class ViewPropertyAdapter extends PropertyAccessor {
    public final int kind;

    public ViewPropertyAdapter(int i, Class valueType, int flags, int extra, int kind) {
        super(0);
        this.kind = kind;
        this.resId = i;
        this.valueType = valueType;
        this.flags = flags;
        this.extra = extra;
    }

    @Override
    public final Object getValue(View view) {
        switch (kind) {
            case 0:
                return ViewPropertyUtils.getPrimaryFlag(view);
            case 1:
                return ViewPropertyUtils.getTextLabel(view);
            case 2:
                return ViewPropertyCompat.getTextLabel(view);
            default:
                return ViewPropertyUtils.getSecondaryFlag(view);
        }
    }

    @Override
    public final void setValue(View view, Object obj) {
        // obj is cast to the type that kind implies, so a value of the wrong type throws
        // ClassCastException.
        switch (kind) {
            case 0:
                ViewPropertyUtils.setPrimaryFlag(view, (Boolean) obj);
                break;
            case 1:
                ViewPropertyUtils.setTextLabel(view, (CharSequence) obj);
                break;
            case 2:
                ViewPropertyCompat.setTextLabel(view, (CharSequence) obj);
                break;
            default:
                ViewPropertyUtils.setSecondaryFlag(view, (Boolean) obj);
        }
    }

    @Override
    public final boolean hasChanged(Object obj, Object obj2) {
        switch (kind) {
            case 1:
            case 2:
                // TextUtils.equals treats two null labels as equal, so a change from null to null
                // reports no change.
                return !TextUtils.equals((CharSequence) obj, (CharSequence) obj2);
            default:
                // A null Boolean counts as false.
                return (obj != null && (Boolean) obj) != (obj2 != null && (Boolean) obj2);
        }
    }
}
