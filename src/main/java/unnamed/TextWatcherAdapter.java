/*
 * Routes text-change events from several screens through one TextWatcher, with mode choosing both
 * the target's type and the reaction. Most modes act in afterTextChanged by running a debounced
 * search, enabling a button, setting a flag or running an update task. Only mode 4 acts in
 * onTextChanged, copying the typed text into a label, and beforeTextChanged does nothing.
 */
package unnamed;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import com.dalbeto.pos.CustomersActivity;
import com.dalbeto.pos.VanActivity;

public final class TextWatcherAdapter implements TextWatcher {
    public final int mode;
    public final Object target;

    public TextWatcherAdapter(Object target, int i) {
        this.mode = i;
        this.target = target;
    }

    private final void afterProductNameChanged(Editable editable) {

    }

    private final void beforeCustomerSearchChanged(int start, int before, int count, CharSequence text) {

    }

    private final void beforeCodeChanged(int start, int before, int count, CharSequence text) {

    }

    private final void beforeDirtyFlagChanged(int start, int before, int count, CharSequence text) {

    }

    private final void beforeRefreshChanged(int start, int before, int count, CharSequence text) {

    }

    private final void beforeProductNameChanged(int start, int before, int count, CharSequence text) {

    }

    private final void beforeVanSearchChanged(int start, int before, int count, CharSequence text) {

    }

    private final void beforeAmountChanged(int start, int before, int count, CharSequence text) {

    }

    private final void onCustomerSearchChanged(int start, int before, int count, CharSequence text) {

    }

    private final void onCodeChanged(int start, int before, int count, CharSequence text) {

    }

    private final void onDirtyFlagChanged(int start, int before, int count, CharSequence text) {

    }

    private final void onRefreshChanged(int start, int before, int count, CharSequence text) {

    }

    private final void onVanSearchChanged(int start, int before, int count, CharSequence text) {

    }

    private final void onAmountChanged(int start, int before, int count, CharSequence text) {

    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0:
                CustomersActivity customersActivity = (CustomersActivity) target;
                // A pending search is cancelled before a new one is posted, so each edit restarts
                // the 350 ms wait and only the last edit within it runs a search.
                Handler handler = customersActivity.searchHandler;
                TaskRunnable task = customersActivity.pendingSearch;
                if (task != null) {
                    handler.removeCallbacks(task);
                }

                TaskRunnable task1 = new TaskRunnable(15, this, editable);
                customersActivity.pendingSearch = task1;
                handler.postDelayed(task1, 350L);
                return;
            case 1:
                ((Button) target).setEnabled(editable.toString().replaceAll("\\D", "").length() == 6);
                return;
            case 2:
                ((boolean[]) target)[0] = true;
                return;
            case 3:
                DispatchTask finisher = (DispatchTask) target;
                finisher.run();
                return;
            case 4:
                // Mode 4 reacts in onTextChanged instead.
                return;
            case 5:
                VanActivity vanActivity = (VanActivity) target;
                // Same debounce as mode 0 with a 200 ms delay; the new runnable is stored on the
                // activity so the next edit can cancel it.
                Handler handler2 = vanActivity.mainHandler;
                TaskRunner2 taskRunner = vanActivity.stateHolder;
                if (taskRunner != null) {
                    handler2.removeCallbacks(taskRunner);
                }

                vanActivity.stateHolder = new TaskRunner2(26, this, editable);
                handler2.postDelayed(vanActivity.stateHolder, 200L);
                return;
            default:
                // Any mode above 5 treats the target as an AmountDiffUpdater and runs it on every
                // edit.
                AmountDiffUpdater amountDiffUpdater = (AmountDiffUpdater) target;
                amountDiffUpdater.run();
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                return;
            case 4:
                TextView textView = (TextView) target;
                // An empty field shows a fixed placeholder, so the label is never blank.
                if (s.length() == 0) {
                    s = "ສິນຄ້າ";
                }

                textView.setText(s);
                return;
            default:
                return;
        }
    }
}
