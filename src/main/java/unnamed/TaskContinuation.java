package unnamed;

/**
 * Work to run once a Task2 is complete; it gets the finished task.
 */
public interface TaskContinuation {
    Object then(Task2 task) throws Exception;
}
