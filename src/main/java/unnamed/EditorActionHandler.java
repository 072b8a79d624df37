/*
 * Runs the given task on any editor action, whatever the action id or key event, and returns true
 * to mark it handled.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionHandler implements TextView.OnEditorActionListener {

    public final DispatchTask done;

    public EditorActionHandler(DispatchTask done) {
        this.done = done;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        done.run();
        return true;
    }
}
