package unnamed;

/**
 * A view drawing several React elements itself (such as text with nested spans): tagForTouch
 * gives the tag of the element at a point in its coordinates, or its own id.
 */
public interface CompoundTouchView {
    int tagForTouch(float x, float y);
}
