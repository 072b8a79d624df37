/*
 * Function whose output is chosen by the kind fixed at construction. It always returns a new empty
 * container, and the input's value is never used.
 */
package unnamed;

import java.util.ArrayList;
import java.util.function.Function;

import org.json.JSONArray;

public final class ValueFactory implements Function {
    public final int kind;

    public ValueFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object input) {
        int i = this.kind;
        // Kinds 0 to 3 give a zeroed double[3] and kind 4 an empty JSONArray; any other kind gives
        // an empty ArrayList. A non-null input must be a Double, or a String for kind 4, or the
        // cast throws.
        switch (i) {
            case 0: {
                Double value = (Double) input;
                return new double[3];
            }
            case 1: {
                Double value = (Double) input;
                return new double[3];
            }
            case 2: {
                Double value = (Double) input;
                return new double[3];
            }
            case 3: {
                Double value = (Double) input;
                return new double[3];
            }
            case 4: {
                String text = (String) input;
                return new JSONArray();
            }
            default: {
                Double value = (Double) input;
                return new ArrayList();
            }
        }
    }
}
