/*
 * Runnable run on an OwnerActivity after an operation completes. Every kind clears the shared
 * running flag, dismisses the dialog, shows a toast built from payload fields and reloads the
 * summary. Kind 0 reports the changed and counted values. Kind 1 reports the number with a status
 * suffix, runs afterSave and opens the detail view. Any other kind reports stockAdjusted and runs
 * the reloader.
 */
package unnamed;

import android.app.Dialog;
import android.widget.Toast;

import com.dalbeto.pos.OwnerActivity;

import org.json.JSONObject;

public final class SyncResultToast implements Runnable {
   public final int kind;
   public final OwnerActivity activity;
   /**
    * Single-element array shared with the caller; element 0 is reset to false in every branch.
    */
   public final boolean[] running;
   public final Dialog dialog;
   public final JSONObject payload;

   public SyncResultToast(OwnerActivity activity, boolean[] running, Dialog dialog, JSONObject payload, int kind) {
      this.kind = kind;
      this.activity = activity;
      this.running = running;
      this.dialog = dialog;
      this.payload = payload;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      JSONObject payload = this.payload;
      Dialog dialog = this.dialog;
      boolean[] running = this.running;
      OwnerActivity activity = this.activity;
      switch(kind) {
      case 0: {
         String[][] periods = OwnerActivity.PERIODS;
         running[0] = false;
         dialog.dismiss();
         // optInt gives 0 for a missing key, so a payload without these fields still yields a
         // message.
         Toast.makeText(activity,
               "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0e81\u0eb2\u0e99\u0e99\u0eb1\u0e9a\u0ec1\u0ea5\u0ec9\u0ea7 \u00b7 \u0e9b\u0ec8\u0ebd\u0e99\u0e8d\u0ead\u0e94 "
               + payload.optInt("changed") + " \u0e88\u0eb2\u0e81 " + payload.optInt("counted")
               + " \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99", Toast.LENGTH_LONG).show();
         activity.loadSummary(false);
         return;
      }
      case 1: {
         String[][] periods = OwnerActivity.PERIODS;
         running[0] = false;
         dialog.dismiss();
         String status = payload.optString("status");
         String suffix;
         // The statuses "sent" and "draft" each pick their own suffix. Any other value, including
         // a missing status read as an empty string, takes the third.
         if(status.equals("sent")) {
            suffix = " \u00b7 \u0ea5\u0ecd\u0e96\u0ec9\u0eb2\u0eae\u0eb1\u0e9a";
         } else if(status.equals("draft")) {
            suffix = " \u00b7 \u0eae\u0ec8\u0eb2\u0e87";
         } else {
            suffix = " \u00b7 \u0ea5\u0ecd\u0ead\u0eb0\u0e99\u0eb8\u0ea1\u0eb1\u0e94";
         }

         String message = (new StringBuilder()).append(payload.optString("number")).append(suffix).toString();
         Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
         // afterSave is read at run time, so a callback already cleared by DismissHandler kind 0
         // is skipped.
         Runnable afterSave = activity.afterSave;
         if(afterSave != null) {
            afterSave.run();
         }

         activity.loadSummary(false);
         activity.openDetail(payload.optString("id"));
         return;
      }
      default: {
         String[][] periods = OwnerActivity.PERIODS;
         running[0] = false;
         dialog.dismiss();
         String adjusted;
         // The stock part is appended only for a positive count; zero or a missing key gives the
         // bare message.
         if(payload.optInt("stockAdjusted") > 0) {
            adjusted = " \u00b7 \u0e9b\u0eb1\u0e9a\u0eaa\u0eb0\u0e95\u0eb1\u0ead\u0e81 "
                  + payload.optInt("stockAdjusted") + " \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99";
         } else {
            adjusted = "";
         }

         // This branch uses a short toast, while the other two use a long one.
         Toast.makeText(activity, "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0ec1\u0ea5\u0ec9\u0ea7".concat(adjusted), Toast.LENGTH_SHORT).show();
         activity.loadSummary(false);
         // A null reloader is skipped, and the summary reload above still happens.
         ReloadTask reloader = activity.reloader;
         if(reloader != null) {
            reloader.run();
         }
         return;
      }
      }
   }
}
