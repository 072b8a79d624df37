/*
 * Reports a match only for character sequences that are PrecomputedText instances.
 */
package unnamed;

import android.text.PrecomputedText;

public final class PrecomputedTextMatcher extends FeatureFlags2 {
    @Override
    public final boolean matches(CharSequence sequence) {
        return sequence instanceof PrecomputedText;
    }

    public PrecomputedTextMatcher() {
        super(0);
    }
}
