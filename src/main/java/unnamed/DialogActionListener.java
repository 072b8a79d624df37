package unnamed;

import android.content.DialogInterface;
import android.widget.TextView;

import com.dalbeto.pos.NativeRegisterActivity;

import java.util.LinkedHashSet;

import org.json.JSONArray;

/**
 * A dialog button of the register, kind picks the action.
 * 1: "use" of the coupon dialog (ClickDispatcher kind 7): the field's text, split at spaces,
 *    becomes the cart's coupon codes (context "coupons"; each code once, in typed order; an empty
 *    field removes them all); the draft is repriced, saved and the screen redrawn.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final NativeRegisterActivity activity;
    public final TextView field;

    public DialogActionListener(int kind, NativeRegisterActivity activity, TextView field) {
        this.kind = kind;
        this.activity = activity;
        this.field = field;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 1: {
                LinkedHashSet<String> codes = new LinkedHashSet<>();
                for (String code : field.getText().toString().trim().split("\\s+")) {
                    if (!code.isEmpty()) {
                        codes.add(code);
                    }
                }
                try {
                    if (codes.isEmpty()) {
                        activity.context.remove("coupons");
                    } else {
                        activity.context.put("coupons", new JSONArray(codes));
                    }
                    activity.repriceDraftLines();
                    activity.persistDraft();
                    activity.renderScreen();
                } catch (Exception e) {
                    activity.showMessage(e.getMessage());
                }
                return;
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
