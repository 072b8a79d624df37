package unnamed;

import java.util.concurrent.Future;

/**
 * A Future that also takes completion listeners.
 */
public interface RequestEntry extends Future, ListenerTarget {
}
