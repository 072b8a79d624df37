package unnamed;

import java.util.LinkedHashSet;

/**
 * The camera ids a presence source has marked (e.g. as already reported); kept in insertion order.
 */
public final class MarkerSet {
    public final LinkedHashSet<String> ids = new LinkedHashSet<>();
}
