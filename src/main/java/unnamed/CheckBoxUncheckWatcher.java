/*
 * Text watcher that unchecks one check box, picked by index from a shared array, after every edit
 * to the watched text.
 */
package unnamed;

import android.text.Editable;
import android.widget.CheckBox;

public final class CheckBoxUncheckWatcher extends BaseTextWatcher {
  public final CheckBox[] boxes;
  public final int index;

  public CheckBoxUncheckWatcher(CheckBox[] boxes, int index) {
    this.boxes = boxes;
    this.index = index;
  }

  @Override public final void afterTextChanged(Editable editable) {
    CheckBox[] arr = boxes;
    int target = index;
    // An index outside the array makes this throw ArrayIndexOutOfBoundsException on every edit.
    CheckBox box = arr[target];
    box.setChecked(false);
  }
}
