package unnamed;

/**
 * What a hit test may return: the view itself (SELF) or one of its descendants (CHILD).
 */
public enum HitTestMode {
    SELF,
    CHILD
}
