package unnamed;

import android.text.InputFilter;
import android.text.method.TransformationMethod;

/**
 * Emoji support of a TextView: the input filters and transformation method it needs, and whether
 * it is on. The base adds nothing and is always off.
 */
public abstract class EmojiHelperBase {
    public InputFilter[] applyFilters(InputFilter[] filters) {
        return filters;
    }

    public boolean isEnabled() {
        return false;
    }

    public void setEnabled(boolean enabled) {
    }

    public void updateEnabled(boolean enabled) {
    }

    public TransformationMethod wrapTransformationMethod(TransformationMethod method) {
        return method;
    }
}
