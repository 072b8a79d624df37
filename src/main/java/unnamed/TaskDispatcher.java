/*
 * Both execute and finish cast the single target according to kind. execute sets an AtomicBoolean,
 * runs one of several task objects, or, for any kind outside 0 to 5, runs a TaskD's delegate only
 * while that task is active. finish acts only for kind 0, triggering a TaskE's listener when its
 * status is set.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

// One callback type for several targets, chosen by kind.
public final class TaskDispatcher extends TaskCallback {
    public final int kind;
    public final Object target;

    @Override
    public void execute() {
        switch (this.kind) {
            case 0:
                // Kind 0 does nothing on execute; its only work happens in finish.
                break;
            case 1:
                ((AtomicBoolean) this.target).set(true);
                break;
            case 2:
                ((TaskA) this.target).run();
                break;
            case 3:
                ((TaskB) this.target).run();
                break;
            case 4:
                ((TaskC) this.target).run();
                break;
            case 5:
                ((TaskB) this.target).run();
                break;
            default:
                TaskD taskD = (TaskD) this.target;
                if (taskD.isActive()) {
                    taskD.delegate.run();
                }
                break;
        }
    }

    @Override
    public void finish() {
        switch (this.kind) {
            case 0:
                TaskE taskE = (TaskE) this.target;
                if (taskE.status.isSet()) {
                    taskE.listener.trigger();
                }
                return;
            default:
                return;
        }
    }

    public TaskDispatcher(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    private final void reset() {
    }
}
