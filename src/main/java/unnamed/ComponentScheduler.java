package unnamed;

/**
 * The part of a ComponentBundle that schedules component work.
 */
public interface ComponentScheduler {
}
