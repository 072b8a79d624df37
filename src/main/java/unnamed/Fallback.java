package unnamed;

import android.util.Range;

/**
 * A stream spec a use case pipeline is built for. UNSPECIFIED is the frame rate range (0, 0) that
 * stands for "not set".
 */
public final class Fallback {
    public static final Range<Integer> UNSPECIFIED = new Range<>(0, 0);
}
