package unnamed;

/** Tells whether the observed thing is currently active. */
public interface StateSource {
    boolean isActive();
}
