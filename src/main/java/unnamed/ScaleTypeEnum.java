package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * Built-in scale types. NONE stretches the content to fill the bounds exactly, so drawables using
 * it set the bounds directly and need no matrix.
 */
public enum ScaleTypeEnum implements ScaleConfig {
    NONE;

    @Override
    public Matrix apply(Matrix outTransform, Rect bounds, int childWidth, int childHeight, float focusX, float focusY) {
        float scaleX = (float) bounds.width() / (float) childWidth;
        float scaleY = (float) bounds.height() / (float) childHeight;
        outTransform.setScale(scaleX, scaleY);
        outTransform.postTranslate(bounds.left, bounds.top);
        return outTransform;
    }
}
