package unnamed;

/**
 * One node of a field-descriptor chain (see Registry): a marker type, the value it carries (a
 * ServiceFactory tag value or the inner TypedMethod of a nested field), and the field number it
 * sits at (0 until withIndex places it).
 */
public final class TypedMethod {
    public final Class<?> type;
    public final Object value;
    public final int index;

    public TypedMethod(Class<?> type, Object value, int index) {
        this.type = type;
        this.value = value;
        this.index = index;
    }
}
