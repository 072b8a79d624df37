package unnamed;

/**
 * The step run after a payment choice has been copied into its holders (RegisterClickHandler
 * kind 5), after the activity's own task.
 */
public interface CompletionTask extends Runnable {
}
