/*
 * Holds a character sequence and a two-argument function as a Kotlin Sequence; each iterator()
 * call builds a new DelimitedRangeIterator over this object.
 */
package unnamed;

import java.util.Iterator;

import kotlin.jvm.functions.Function2;
import kotlin.sequences.Sequence;

public final class DelimitedRangeSequence implements Sequence {

    public final CharSequence text;
    public final Function2 transform;


    public DelimitedRangeSequence(CharSequence charSequence, Function2 function) {
        // Throws NullPointerException at construction when the text is null.
        charSequence.getClass();
        this.text = charSequence;
        this.transform = function;
    }


    @Override
    public final Iterator iterator() {
        return new DelimitedRangeIterator(this);
    }
}
