package unnamed;

/**
 * Where memory-trimmable objects (pools) register to be asked to shrink under memory pressure.
 * The registries in use ignore registrations, so no member is needed.
 */
public interface TaskContext {
}
