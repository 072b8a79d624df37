package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * How content of a given size is placed into bounds: sets outTransform and returns it. focusX and
 * focusY (0..1) are the point of the content kept in view when it is cropped.
 */
public interface ScaleConfig {
    Matrix apply(Matrix outTransform, Rect bounds, int childWidth, int childHeight, float focusX, float focusY);
}
