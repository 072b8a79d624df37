package unnamed;

public abstract class IndexChecks {
    /** Returns index when it is an element index of a list of size elements, else throws. */
    public static int checkIndex(int index, int size) {
        if (index < 0) {
            throw new IndexOutOfBoundsException("index (" + index + ") must not be negative");
        }
        if (index >= size) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be less than size (" + size + ")");
        }
        return index;
    }
}
