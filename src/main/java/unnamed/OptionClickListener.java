package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * One chip of a single-choice row; a tap stores the chip's value in the one-slot holder the
 * form reads and restyles every chip of the row so only the tapped one shows as chosen.
 * kind 0: payment method chips of the customer payment dialog (value = methods[index][0]).
 * kind 1: receiving-account rows of that dialog (value = the account's id; the last row has no
 *         account and stores null).
 * kind 2: no-sale reason chips of a van stop (value = the reason text).
 */
public final class OptionClickListener implements View.OnClickListener {
    public final int kind;
    public final Context context;
    public final String[] selected;
    // kind 0: String[][] of {value, label}; kind 1: the account JSONObject or null; kind 2: String.
    public final Object value;
    public final TextView[] views;
    public final int index;

    public OptionClickListener(Context context, String[] selected, String[][] options, int index, TextView[] views) {
        this.kind = 0;
        this.context = context;
        this.selected = selected;
        this.value = options;
        this.index = index;
        this.views = views;
    }

    public OptionClickListener(Context context, String[] selected, Object value, TextView[] views, int index, int kind) {
        this.kind = kind;
        this.context = context;
        this.selected = selected;
        this.value = value;
        this.views = views;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                selected[0] = ((String[][]) value)[index][0];
                for (int i = 0; i < views.length; i++) {
                    if (views[i] == null) continue;
                    boolean chosen = i == index;
                    views[i].setBackground(ViewFactory.createRoundedBackground(chosen ? -15195600 : -591879, ViewFactory.dp(context, 99f), 0, 0));
                    views[i].setTextColor(chosen ? -1 : -15195600);
                }
                return;
            case 1:
                selected[0] = value == null ? null : ((JSONObject) value).optString("id");
                for (int i = 0; i < views.length; i++) {
                    if (views[i] == null) continue;
                    boolean chosen = i == index;
                    views[i].setBackground(ViewFactory.createRoundedBackground(chosen ? ViewFactory.colorForIndex(3) : -591879, ViewFactory.dp(context, 14f), 0, 0));
                    views[i].setTypeface(Typeface.DEFAULT, chosen ? Typeface.BOLD : Typeface.NORMAL);
                }
                return;
            case 2:
                selected[0] = (String) value;
                for (int i = 0; i < views.length; i++) {
                    if (views[i] == null) continue;
                    boolean chosen = i == index;
                    views[i].setBackground(ViewFactory.createRoundedBackground(chosen ? -15195600 : -591879, ViewFactory.dp(context, 12f), 0, 0));
                    views[i].setTextColor(chosen ? -1 : -15195600);
                }
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
