package unnamed;

/**
 * Ordinals follow declaration order: Unknown 0, Rendered 1, None 2.
 */
public enum RenderState {
    Unknown,
    Rendered,
    None
}
