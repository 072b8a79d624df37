package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalbeto.pos.NativeRegisterActivity;

/**
 * A method button of the debt collection dialog: stores the method key (methods[index][0]) in
 * selected[0], draws this button as chosen and the others as plain, and shows the reference field
 * for every method but cash (the save button then requires a reference).
 */
public final class PaymentMethodListener implements View.OnClickListener {
    public final NativeRegisterActivity activity;
    public final String[] selected;
    public final String[][] methods;
    public final int index;
    public final EditText reference;
    public final Button[] buttons;

    public PaymentMethodListener(NativeRegisterActivity activity, String[] selected, String[][] methods, int index,
            EditText reference, Button[] buttons) {
        this.activity = activity;
        this.selected = selected;
        this.methods = methods;
        this.index = index;
        this.reference = reference;
        this.buttons = buttons;
    }

    @Override
    public final void onClick(View view) {
        selected[0] = methods[index][0];
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] == null) continue;
            // Same colours as the dialog draws for the starting choice.
            buttons[i].setTextColor(i == index ? -3665874 : -10984332);
            buttons[i].setBackground(ViewFactory.createRoundedBackground(i == index ? -3854 : -1,
                    ViewFactory.dp(activity, 8.0f), ViewFactory.dp(activity, 1.0f), -1644309));
        }
        reference.setVisibility("cash".equals(selected[0]) ? View.GONE : View.VISIBLE);
    }
}
