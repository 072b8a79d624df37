package unnamed;

import android.util.SparseArray;

/**
 * The typefaces of one asset font family by style: 0 regular, 1 bold, 2 italic, 3 bold italic.
 */
public final class FontStyleCache {
    public final SparseArray typefaces = new SparseArray(4);
}
