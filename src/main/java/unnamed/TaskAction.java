package unnamed;

/** A block of work run once by a task. */
public interface TaskAction {
    void invoke();
}
