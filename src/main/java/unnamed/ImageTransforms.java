/*
 * Static geometry helpers: a matrix that maps one rectangle onto another with rotation and
 * optional mirroring, the rotation read back from a matrix, size swaps for quarter turns, and an
 * aspect-ratio comparison.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;

public abstract class ImageTransforms {
    public static final RectF NORMALIZED_RECT = new RectF(-1.0F, -1.0F, 1.0F, 1.0F);

    public static Matrix createTransform(RectF sourceRect, RectF targetRect, int rotationDegrees, boolean isMirrored) {
        Matrix matrix = new Matrix();
        // Passing through the fixed -1..1 square makes rotation and mirroring turn about the
        // centre before the result is stretched onto the target.
        matrix.setRectToRect(sourceRect, NORMALIZED_RECT, Matrix.ScaleToFit.FILL);
        matrix.postRotate((float) rotationDegrees);
        if (isMirrored) {
            matrix.postScale(-1.0F, 1.0F);
        }
        Matrix normalizedToTarget = new Matrix();
        normalizedToTarget.setRectToRect(NORMALIZED_RECT, targetRect, Matrix.ScaleToFit.FILL);
        matrix.postConcat(normalizedToTarget);
        return matrix;
    }

    public static int getRotationDegrees(Matrix matrix) {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float scaleX = matrixValues[0];
        float skewY = matrixValues[3];
        // Entries 0 and 3 hold the cosine and sine of the rotation, so atan2 gives the angle in
        // radians; 57.29… is 180/π, e.g. a 90° rotation yields atan2(1, 0), which becomes 90.
        int degrees = (int) Math.round(Math.atan2(skewY, scaleX) * 57.29577951308232d);
        int normalized = degrees % 360;
        // Java's remainder keeps the sign, so -90 is shifted to 270.
        return normalized >= 0 ? normalized : normalized + 360;
    }

    public static boolean isQuarterTurn(int degrees) {
        if (degrees == 90 || degrees == 270) {
            return true;
        }
        if (degrees == 0 || degrees == 180) {
            return false;
        }
        // Any other value, including 360 and negatives, goes to Logger2.invalid and then answers
        // false.
        Logger2.invalid(Errors.describe(degrees, "Invalid rotation degrees: "));
        return false;
    }

    // Checks whether the aspect-ratio ranges of both sizes overlap, allowing one pixel of rounding.
    public static boolean isAspectRatioCompatible(Size size1, boolean isApproximate, Size size2) {
        float ratio1;
        float ratio2;
        if (isApproximate) {
            ratio1 = (float) size1.getWidth() / size1.getHeight();
            ratio2 = ratio1;
        } else {
            // Without the approximate flag, size1 covers a range of ratios, e.g. 640x480 spans
            // 639/481 ≈ 1.328 to 641/479 ≈ 1.338.
            ratio1 = (size1.getWidth() + 1.0F) / (size1.getHeight() - 1.0F);
            ratio2 = (size1.getWidth() - 1.0F) / (size1.getHeight() + 1.0F);
        }
        float ratio3 = (size2.getWidth() + 1.0F) / (size2.getHeight() - 1.0F);
        float ratio4 = (size2.getWidth() - 1.0F) / (size2.getHeight() + 1.0F);
        // The two ranges overlap when each upper end reaches the other's lower end.
        return ratio1 >= ratio4 && ratio3 >= ratio2;
    }

    public static Size toSize(Rect rect) {
        return new Size(rect.width(), rect.height());
    }

    public static Size rotateSize(Size size, int rotationDegrees) {
        // -90 normalizes to 270 and swaps width and height; 0 or 180 return the same Size object.
        Checks2.require("Invalid rotation degrees: " + rotationDegrees, rotationDegrees % 90 == 0);
        int normalized = rotationDegrees % 360;
        if (normalized < 0) {
            normalized += 360;
        }
        if (isQuarterTurn(normalized)) {
            return new Size(size.getHeight(), size.getWidth());
        }
        return size;
    }

    public static int normalizeDegrees(int degrees) {
        // Adding 360 before the second remainder fixes negatives: -450 becomes -90, then 270.
        return (degrees % 360 + 360) % 360;
    }
}
