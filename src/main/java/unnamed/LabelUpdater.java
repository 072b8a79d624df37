/*
 * Runnable that sets a TextView label from a JSON array of stores, matching args[0] as an id; the
 * label built depends on which constructor was used.
 */
package unnamed;

import android.widget.TextView;

import com.dalbeto.pos.OwnerActivity;

import org.json.JSONArray;

public final class LabelUpdater implements Runnable {
   // 0 = branch label, 1 = stock store label
   public final int mode;
   public final JSONArray array;
   public final String[] args;
   public final TextView view;

   /**
    * This parameter order selects mode 0; the (array, args, view) order below selects mode 1, so
    * argument order alone picks the label.
    */
   public LabelUpdater(TextView view, JSONArray array, String[] args) {
      this.mode = 0;
      this.view = view;
      this.array = array;
      this.args = args;
   }

   public LabelUpdater(JSONArray array, String[] args, TextView view) {
      this.mode = 1;
      this.array = array;
      this.args = args;
      this.view = view;
   }

   @Override
   public final void run() {
      switch (this.mode) {
         case 0:
            // The name comes from OwnerActivity.storeName for id args[0]; the label ends with a
            // down-pointing triangle.
            this.view
               .setText(
                  "\u0e99\u0eb1\u0e9a\u0e97\u0eb5\u0ec8\u0eaa\u0eb2\u0e82\u0eb2: "
                     + OwnerActivity.storeName(this.args[0], this.array)
                     + " \u25be"
               );
            return;
         default:
            // Every entry is scanned and each one whose id equals args[0] sets the text, so with
            // duplicate ids the last match shows; no match leaves the text unchanged.
            for (int i = 0; i < this.array.length(); i++) {
               if (this.array.optJSONObject(i).optString("id").equals(this.args[0])) {
                  this.view
                     .setText(
                        "ສະຕັອກເຂົ້າ: "
                           + this.array.optJSONObject(i).optString("code")
                           + " · "
                           + this.array.optJSONObject(i).optString("name")
                           + " \u25be"
                     );
               }
            }
            return;
      }
   }
}
