/*
 * Checked-change listener that runs its callback on every change, ignoring the button and whether
 * it became checked; mode is only kept in a field.
 */
package unnamed;

import android.widget.CompoundButton;

public final class ToggleActionListener implements CompoundButton.OnCheckedChangeListener {
  public final int mode;
  public final Runnable callback;

  public ToggleActionListener(Runnable callback, int mode) {
    this.mode = mode;
    this.callback = callback;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
    this.callback.run();
  }
}
