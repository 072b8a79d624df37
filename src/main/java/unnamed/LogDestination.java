/*
 * Names one backend and the two payload encodings it takes; LogRuntime.newFactory passes both to
 * each sender factory, and LogRuntime.send finds the backend by that name.
 */
package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The Clearcut logging backend ("cct") and the payload encodings it accepts. */
public final class LogDestination {
    public static final String NAME = "cct";
    public static final Set<EncodingName> ENCODINGS;
    public static final LogDestination INSTANCE = new LogDestination();

    static {
        HashSet<EncodingName> encodings = new HashSet<>();
        encodings.add(new EncodingName("proto"));
        encodings.add(new EncodingName("json"));
        ENCODINGS = Collections.unmodifiableSet(encodings);
    }

    public final String name = NAME;
}
