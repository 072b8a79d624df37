package unnamed;

/** Delivery priority of a logged event. */
public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
