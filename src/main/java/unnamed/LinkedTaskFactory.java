/*
 * Task factory that gives each LinkedTask the requested priority, the capacity from TaskDefaults
 * and a fresh LinkedList queue. Construction is delegated to TaskFactory.
 */
package unnamed;

import java.util.LinkedList;

public final class LinkedTaskFactory extends TaskFactory {

    @Override
    public final Task createTask(int priority) {
        final var task = new LinkedTask(priority, TaskDefaults.capacity, 0);
        task.queue = new LinkedList<>();
        return task;
    }

    public LinkedTaskFactory(TaskContext context, TaskScheduler scheduler, TaskConfig config) {
        super(context, scheduler, config);
    }
}
