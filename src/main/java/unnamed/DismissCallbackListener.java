/*
 * Forwards each PopupWindow dismiss notification to the stored DismissTarget's onDismiss.
 */
package unnamed;

import android.widget.PopupWindow;

public final class DismissCallbackListener
  implements PopupWindow.OnDismissListener
{
  public final DismissTarget callback;
  
  public DismissCallbackListener(DismissTarget paramDismissTarget)
  {
    callback = paramDismissTarget;
  }
  
  @Override
  public final void onDismiss()
  {
    callback.onDismiss();
  }
}
