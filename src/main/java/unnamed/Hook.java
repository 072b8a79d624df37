package unnamed;

/**
 * A hook installed around native library loads.
 */
public interface Hook {
}
