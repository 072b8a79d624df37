/*
 * Text watcher that reruns the calculation task after every edit. The action code selects a
 * branch, but both branches call task.run(), so its value changes nothing.
 */
package unnamed;

import android.text.Editable;

public final class TextChangeRunner extends BaseTextWatcher {
    public final int action;
    public final CalculationTask task;

    public TextChangeRunner(CalculationTask task, int action) {
        super();
        this.action = action;
        this.task = task;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int action = this.action;
        CalculationTask task = this.task;
        switch (action) {
            case 0:
                task.run();
                return;
            default:
                task.run();
                return;
        }
    }
}
