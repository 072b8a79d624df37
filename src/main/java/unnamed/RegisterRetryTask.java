/*
 * Runnable that calls changeLineQty on a NativeRegisterActivity with the stored row index and -1.
 */
package unnamed;

import com.dalbeto.pos.NativeRegisterActivity;

public final class RegisterRetryTask implements Runnable {
  public final int mode;
  public final NativeRegisterActivity activity;
  public final int index;

  public RegisterRetryTask(NativeRegisterActivity activity, int index, int mode) {
    this.mode = mode;
    this.activity = activity;
    this.index = index;
  }

  @Override public final void run() {
    int m = mode;
    int row = index;
    NativeRegisterActivity self = activity;
    // Both branches make the same call, so mode does not change what run does.
    if (m == 0) {
      self.changeLineQty(row, -1);
      return;
    }
    self.changeLineQty(row, -1);
  }
}
