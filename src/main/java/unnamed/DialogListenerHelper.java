package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.facebook.react.bridge.Callback;

/**
 * Shows the alerts of React Native's dialog module on its activity. The bundle holds title,
 * message, button_positive/negative/neutral, items and cancelable; the callback hears
 * ("buttonClicked", which) for a button or item, or ("dismissed") when the alert goes away
 * otherwise. Only one alert shows at a time: a new one replaces the old.
 */
public final class DialogListenerHelper {
    public static final String ACTION_BUTTON_CLICKED = "buttonClicked";
    public static final String ACTION_DISMISSED = "dismissed";

    public final Activity activity;
    public AlertDialog current;

    public DialogListenerHelper(Activity activity) {
        this.activity = activity;
    }

    public void showNewAlert(Bundle arguments, Callback callback) {
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        boolean[] answered = new boolean[1];
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(arguments.getString("title"))
                .setMessage(arguments.getString("message"));
        android.content.DialogInterface.OnClickListener click = (dialog, which) -> {
            answered[0] = true;
            if (callback != null) {
                callback.invoke(ACTION_BUTTON_CLICKED, which);
            }
        };
        if (arguments.containsKey("button_positive")) {
            builder.setPositiveButton(arguments.getString("button_positive"), click);
        }
        if (arguments.containsKey("button_negative")) {
            builder.setNegativeButton(arguments.getString("button_negative"), click);
        }
        if (arguments.containsKey("button_neutral")) {
            builder.setNeutralButton(arguments.getString("button_neutral"), click);
        }
        CharSequence[] items = arguments.getCharSequenceArray("items");
        if (items != null) {
            builder.setMessage(null).setItems(items, click);
        }
        builder.setCancelable(arguments.getBoolean("cancelable", true));
        builder.setOnDismissListener(dialog -> {
            if (!answered[0] && callback != null) {
                callback.invoke(ACTION_DISMISSED);
            }
        });
        current = builder.show();
    }
}
