package unnamed;

/**
 * How a border line is drawn. The order matters: drawables pick the dash pattern by ordinal.
 */
public enum BorderStyle {
    SOLID,
    DASHED,
    DOTTED
}
