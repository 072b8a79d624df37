package unnamed;

import android.text.EmojiConsistency;

import java.util.Set;

public abstract class ModernExecutors {
    /** The emoji sequences the platform renders consistently (API 34 and newer); each is an int[] of code points. */
    public static Set create() {
        return EmojiConsistency.getEmojiConsistencySet();
    }
}
