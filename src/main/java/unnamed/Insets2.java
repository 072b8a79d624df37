/*
 * Immutable value type for four edge insets. Both factories funnel into of(int...), which turns
 * all-zero values into the shared NONE and otherwise builds a new instance, because the
 * constructor is private; equals and hashCode go field by field.
 */
package unnamed;

/**
 * Immutable left/top/right/bottom insets (the project's copy of androidx Insets). Equal values
 * compare equal, and NONE is the shared all-zero instance.
 */
public final class Insets2 {
    public static final Insets2 NONE = new Insets2(0, 0, 0, 0);

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    private Insets2(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** All-zero values give the shared NONE instance. */
    public static Insets2 of(int left, int top, int right, int bottom) {
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return NONE;
        }
        return new Insets2(left, top, right, bottom);
    }

    public static Insets2 of(android.graphics.Insets insets) {
        // Copies the platform object's four fields, so zero platform insets also come back as
        // NONE.
        return of(insets.left, insets.top, insets.right, insets.bottom);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Insets2)) {
            return false;
        }
        Insets2 other = (Insets2) o;
        return left == other.left && top == other.top && right == other.right && bottom == other.bottom;
    }

    @Override
    public int hashCode() {
        // Folds the fields in base 31; for example, of(1, 2, 3, 4) gives ((1*31+2)*31+3)*31+4 =
        // 31810.
        return ((left * 31 + top) * 31 + right) * 31 + bottom;
    }

    @Override
    public String toString() {
        return "Insets{left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + '}';
    }
}
