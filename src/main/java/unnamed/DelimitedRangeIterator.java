package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.Pair;
import kotlin.ranges.IntRange;

/**
 * Yields the ranges of text between delimiters. The sequence's transform gets the text and the
 * index to search from, and returns (index, length) of the next delimiter or null when none is
 * left; the last range runs to the end of the text.
 */
public final class DelimitedRangeIterator implements Iterator, CollectionMarker {
    public final DelimitedRangeSequence sequence;
    /** -1: next item not computed yet, 0: no more items, 1: nextItem is ready. */
    public int nextState = -1;
    public int currentStartIndex;
    public int nextSearchIndex;
    public IntRange nextItem;

    public DelimitedRangeIterator(DelimitedRangeSequence sequence) {
        this.sequence = sequence;
    }

    public final void calcNext() {
        CharSequence text = this.sequence.text;
        if (this.nextSearchIndex < 0) {
            this.nextState = 0;
            this.nextItem = null;
            return;
        }
        Pair match = this.nextSearchIndex > text.length() ? null : (Pair) this.sequence.transform.invoke(text, this.nextSearchIndex);
        if (match == null) {
            this.nextItem = new IntRange(this.currentStartIndex, text.length() - 1);
            this.nextSearchIndex = -1;
        } else {
            int index = (Integer) match.getFirst();
            int length = (Integer) match.getSecond();
            this.nextItem = new IntRange(this.currentStartIndex, index - 1);
            this.currentStartIndex = index + length;
            // An empty delimiter moves the search on by one so it is not found again at once.
            this.nextSearchIndex = this.currentStartIndex + (length == 0 ? 1 : 0);
        }
        this.nextState = 1;
    }

    @Override
    public final boolean hasNext() {
        if (this.nextState == -1) {
            calcNext();
        }
        return this.nextState == 1;
    }

    @Override
    public final Object next() {
        if (this.nextState == -1) {
            calcNext();
        }
        if (this.nextState == 0) {
            throw new NoSuchElementException();
        }
        IntRange result = this.nextItem;
        this.nextItem = null;
        this.nextState = -1;
        return result;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
