/*
 * Dismiss listener whose kind decides the cleanup: kind 0 clears the owner activity's afterSave
 * callback, and any other kind destroys the target as a WebView.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dalbeto.pos.OwnerActivity;

public final class DismissHandler implements DialogInterface.OnDismissListener {
   public final int kind;
   public final KeyEvent.Callback target;

   public DismissHandler(KeyEvent.Callback target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      switch(this.kind) {
      case 0:
         // The target must be an OwnerActivity for kind 0 and a WebView otherwise, or the cast
         // throws.
         OwnerActivity activity = (OwnerActivity)this.target;
         activity.afterSave = null;
         return;
      default:
         WebView webView = (WebView)this.target;
         webView.destroy();
      }
   }
}
