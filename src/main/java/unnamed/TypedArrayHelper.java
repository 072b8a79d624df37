package unnamed;

import android.content.res.TypedArray;

public abstract class TypedArrayHelper {
    /** The TypedValue type of the item at index, e.g. TypedValue.TYPE_REFERENCE. */
    public static int getType(TypedArray typedArray, int index) {
        return typedArray.getType(index);
    }
}
