/*
 * Editable factory that, while editableClass is set, wraps new text in a ClassEditable of that
 * class and otherwise uses the platform default.
 */
package unnamed;

import android.text.Editable;

public final class CustomEditableFactory extends Editable.Factory {
    public static volatile CustomEditableFactory instance;
    public static Class editableClass;
    public static final Object LOCK = new Object();

    @Override
    public final Editable newEditable(CharSequence source) {
        Class cls = CustomEditableFactory.editableClass;
        if (cls != null) {
            return new ClassEditable(cls, source);
        }
        return super.newEditable(source);
    }
}
