package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

/**
 * Collects an alert dialog's parts in params (a ConfigHolder in its dialog role) and builds the
 * dialog: a custom title view wins over title and icon; an adapter gives the list rows.
 */
public final class DialogBuilder {
    public final ConfigHolder params;

    public DialogBuilder(Context context) {
        this.params = new ConfigHolder(new ContextThemeWrapper(context, resolveDialogTheme(context)));
    }

    /** The theme's alertDialogTheme, or 0 for the platform default. */
    private static int resolveDialogTheme(Context context) {
        TypedValue outValue = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, outValue, true)) {
            return outValue.resourceId;
        }
        return 0;
    }

    public AlertDialog create() {
        ConfigHolder p = params;
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) p.context);
        if (p.view != null) {
            builder.setCustomTitle(p.view);
        } else {
            if (p.title != null) {
                builder.setTitle(p.title);
            }
            if (p.icon != null) {
                builder.setIcon(p.icon);
            }
        }
        if (p.adapter != null) {
            builder.setAdapter(p.adapter, p.onClickListener);
        }
        builder.setOnDismissListener(p.onDismissListener);
        return builder.create();
    }
}
