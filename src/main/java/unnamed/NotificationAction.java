/*
 * Holds the title, intent, extras and icon of one notification action, and is always built with a
 * fixed drawable resource as its icon. The constructor works out the icon's type, asking the
 * platform icon when IconCompat reports -1, and keeps the resource id only when that type is 2.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import com.dalbeto.pos.R;

import java.lang.reflect.InvocationTargetException;

public final class NotificationAction {
  public boolean enabled;
  public IconCompat icon;
  public int iconResId;
  public final PendingIntent actionIntent;
  public final Bundle extras;
  public final CharSequence title;
  public final boolean showsUserInterface;

  public NotificationAction(String title, PendingIntent actionIntent) {
    IconCompat compat = IconCompat.createWithResource(null, "", R.drawable.common_full_open_on_phone);
    Bundle bundle = new Bundle();
    this.enabled = true;
    this.icon = compat;
    if (compat != null) {
      int type = compat.mType;
      // The icon type is not known yet, so ask the platform icon for it.
      if (type == -1) {
        Object platformIcon = compat.toIcon();
        // From API 28 the type comes from IconTypes.typeOf. Older versions call getType by
        // reflection instead, and any reflection failure leaves the type at -1, so no resource id
        // is stored.
        if (Build.VERSION.SDK_INT >= 28) {
          type = IconTypes.typeOf(platformIcon);
        } else {
          try {
            type = (Integer) platformIcon.getClass().getMethod("getType").invoke(platformIcon);
          } catch (IllegalAccessException e) {
            Log.e("IconCompat", "Unable to get icon type " + platformIcon, e);
            type = -1;
          } catch (InvocationTargetException e) {
            Log.e("IconCompat", "Unable to get icon type " + platformIcon, e);
            type = -1;
          } catch (NoSuchMethodException e) {
            Log.e("IconCompat", "Unable to get icon type " + platformIcon, e);
            type = -1;
          }
        }
      }
      if (type == 2) {
        this.iconResId = compat.getResId();
      }
    }
    // The title passes through NotificationTexts.limit before it is stored.
    this.title = NotificationTexts.limit(title);
    this.actionIntent = actionIntent;
    this.extras = bundle;
    this.showsUserInterface = true;
    this.enabled = true;
  }
}
