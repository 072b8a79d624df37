/*
 * Text watcher that runs its callback after every text change, whatever the new text; mode is only
 * kept in a public field.
 */
package unnamed;

import android.text.Editable;

public final class TextChangedRunner extends BaseTextWatcher {
  public final int mode;
   public final Runnable callback;

    public TextChangedRunner(Runnable callback, int mode) {
            this.mode = mode;
            this.callback = callback;
   }

    @Override
    public final void afterTextChanged(Editable editable) {
        this.callback.run();
   }
}
