package unnamed;

/**
 * Held weakly by the images it hands out; told when one of them is closed, e.g. to analyze the
 * image it kept back meanwhile.
 */
public interface ReferenceTarget {
    void onImageClosed();
}
