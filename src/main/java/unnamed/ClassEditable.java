package unnamed;

import android.text.SpannableStringBuilder;

/**
 * Editable text for emoji input that remembers the class of the span watchers it serves.
 */
public final class ClassEditable extends SpannableStringBuilder {
    public final Class watcherClass;

    public ClassEditable(Class watcherClass, CharSequence text) {
        super(text);
        this.watcherClass = watcherClass;
    }
}
