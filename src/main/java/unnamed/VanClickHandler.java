/*
 * Click handler for unload quantity buttons. Kind 0 lowers the returned quantity for key by one,
 * not below zero, and any other kind raises it by one. Both then redraw the unload screen with the
 * stored event name and items.
 */
package unnamed;

import android.view.View;

import com.dalbeto.pos.VanActivity;

import org.json.JSONArray;

public final class VanClickHandler implements View.OnClickListener {
  public final int kind;
  public final VanActivity activity;
  public final String key;
  public final double amount;
  public final JSONArray items;
  public final String eventName;

  public VanClickHandler(VanActivity activity, String key, double amount, JSONArray items, String eventName, int kind) {
    this.kind = kind;
    this.activity = activity;
    this.key = key;
    this.amount = amount;
    this.items = items;
    this.eventName = eventName;
  }

  @Override
  public final void onClick(View view) {
    int kind = this.kind;
    String eventName = this.eventName;
    JSONArray items = this.items;
    double amount = this.amount;
    String key = this.key;
    VanActivity activity = this.activity;
    switch (kind) {
      case 0:
      {
        // The new value comes from the amount captured at construction, not the map's current
        // entry; for example, 0.5 becomes max(0, -0.5) = 0.
        activity.returnedQuantities.put(key, Math.max(0.0, amount - 1.0));
        activity.renderUnload(eventName, items);
        break;
      }
      default:
      {
        activity.returnedQuantities.put(key, amount + 1.0);
        activity.renderUnload(eventName, items);
        break;
      }
    }
  }
}
