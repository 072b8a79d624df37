package unnamed;

import java.util.Set;
import java.util.concurrent.Executor;

/**
 * The emoji processor built from a loaded metadata set: the glyph check, the executor and the
 * emoji sequences excluded from replacement.
 */
public final class CachedService {
    public final Value metadata;
    public final ObjectPredicate glyphChecker;
    public final Executor executor;
    public final Set exclusions;

    public CachedService(Value metadata, ObjectPredicate glyphChecker, Executor executor, Set exclusions) {
        this.metadata = metadata;
        this.glyphChecker = glyphChecker;
        this.executor = executor;
        this.exclusions = exclusions;
    }
}
