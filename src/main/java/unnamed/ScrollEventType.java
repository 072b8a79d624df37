package unnamed;

/**
 * Scroll events a scroll view sends, in the order CacheLogger.scrollEventName maps them to event
 * names (topScrollBeginDrag, topScrollEndDrag, topScroll, topMomentumScrollBegin,
 * topMomentumScrollEnd).
 */
public enum ScrollEventType {
    BEGIN_DRAG,
    END_DRAG,
    SCROLL,
    MOMENTUM_BEGIN,
    MOMENTUM_END
}
