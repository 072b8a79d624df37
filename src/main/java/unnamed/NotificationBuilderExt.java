/*
 * Static helpers that each forward a single call to a Notification.Builder or
 * Notification.Action.Builder setter. Each helper returns the builder the setter gives back, so
 * calls can be chained.
 */
package unnamed;

import android.app.Notification;
import android.widget.RemoteViews;

public abstract class NotificationBuilderExt {
    public static Notification.Builder applyCustomContentView(Notification.Builder builder, RemoteViews remoteViews) {
        return builder.setCustomContentView(remoteViews);
    }

    public static Notification.Builder applyCustomBigContentView(Notification.Builder builder, RemoteViews remoteViews) {
        return builder.setCustomBigContentView(remoteViews);
    }

    public static Notification.Builder applyCustomHeadsUpContentView(Notification.Builder builder, RemoteViews remoteViews) {
        return builder.setCustomHeadsUpContentView(remoteViews);
    }

    /**
     * The array goes to the builder exactly as passed.
     */
    public static Notification.Builder applyRemoteInputHistory(Notification.Builder builder, CharSequence[] charSequenceArr) {
        return builder.setRemoteInputHistory(charSequenceArr);
    }

    /**
     * The flag is forwarded unchanged to the action builder.
     */
    public static Notification.Action.Builder applyAllowGeneratedReplies(Notification.Action.Builder builder, boolean z) {
        return builder.setAllowGeneratedReplies(z);
    }
}
