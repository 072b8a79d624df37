package unnamed;

import android.view.View;

/**
 * An accessibility property of a view: read and written through the platform from API level
 * extra on, kept in the view tag resId before. flags is the content-change type reported when
 * the value changes; valueType is the value's class.
 */
public abstract class PropertyAccessor {
    public final int kind;
    public int resId;
    public Class valueType;
    public int flags;
    public int extra;

    public PropertyAccessor(int kind) {
        this.kind = kind;
    }

    public abstract Object getValue(View view);

    public abstract void setValue(View view, Object value);

    /** True when old and new values differ. */
    public abstract boolean hasChanged(Object oldValue, Object newValue);
}
