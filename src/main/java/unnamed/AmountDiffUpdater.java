/*
 * Shows, when run, how far the number typed into an input lies from an expected amount, as text
 * and a colour in a view. Commas are stripped before parsing, and text that fails to parse counts
 * as zero.
 */
package unnamed;

import android.widget.EditText;
import android.widget.TextView;

import com.dalbeto.pos.VanActivity;

public final class AmountDiffUpdater implements Runnable {
    public final EditText input;
    public final double expected;
    public final TextView view;

    public AmountDiffUpdater(final EditText input, final double expected, final TextView view) {
        this.input = input;
        this.expected = expected;
        this.view = view;
    }

    @Override
    public final void run() {
        final EditText input = this.input;
        final int zero = VanActivity.ZERO_VALUE;
        double val = 0.0;
        try {
            val = Double.parseDouble(input.getText().toString().replace(",", "").trim());
        }
        catch (final Exception ex) {}
        final double diff = val - this.expected;
        String text;
        // Differences under half a unit count as a match, e.g. typing 1,000.4 against an expected
        // 1000 gives 0.4 and the fixed match label.
        if (Math.abs(diff) < 0.5) {
            text = "\u0e84\u0ebb\u0e9a";
        }
        else {
            // The sign picks one of two prefixes, and the magnitude is always shown positive
            // through ViewFactory.formatInteger.
            text = new StringBuilder().append((diff > 0.0) ? "\u0ec0\u0e81\u0eb5\u0e99 " : "\u0e82\u0eb2\u0e94 ").append(ViewFactory.formatInteger(Math.abs(diff))).append(" \u20ad").toString();
        }
        this.view.setText(text);
        // There are three colours: one for -0.5 or below, one inside the match band and one for
        // 0.5 or above.
        this.view.setTextColor((diff <= -0.5) ? -4971722 : ((Math.abs(diff) < 0.5) ? -15501749 : -4959479));
    }
}
