/*
 * Wraps a bitmap drawable and shows it turned by a multiple of 90 degrees or by an EXIF flip or
 * transpose. onBoundsChange builds rotationMatrix around the new bounds and gives the delegate
 * those bounds mapped back through the inverse, draw applies the matrix on the canvas, and the
 * intrinsic sizes swap width and height for a quarter turn.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

public final class RotatedDrawable extends DelegatingDrawable {
    public final Matrix rotationMatrix = new Matrix();
    public final int degrees;
    public final int orientation;
    /** {@code orientation} is an EXIF orientation value; values out of range are treated as undefined. */
    public RotatedDrawable(final BitmapDrawable drawable, int degrees, int orientation) {
        super(drawable);
        // Ensure we get multiples of 90 degrees.
        this.degrees = degrees - (degrees % 90);
        // EXIF rotate values within the range are kept as they are and, when bounds change, fall
        // to the branch that rotates by degrees.
        if (orientation < ExifInterface.ORIENTATION_UNDEFINED || orientation > ExifInterface.ORIENTATION_ROTATE_270) {
            orientation = ExifInterface.ORIENTATION_UNDEFINED;
        }
        this.orientation = orientation;
        this.inverseMatrix = new Matrix();
        this.rotatedBounds = new RectF();
    }

    @Override
    public void draw(final Canvas canvas) {
        // No rotation with a normal or undefined orientation draws the delegate directly, without
        // a canvas save.
        if ((degrees == 0) && ((orientation == ExifInterface.ORIENTATION_UNDEFINED) || (orientation == ExifInterface.ORIENTATION_NORMAL))) {
            super.draw(canvas);
            return;
        }
        final int saveCount = canvas.save();
        canvas.concat(rotationMatrix);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public int getIntrinsicHeight() {
        // Transpose, transverse or an odd quarter turn swap the sides; degrees % 180 is non-zero
        // for 90, 270 and -90.
        if (orientation == ExifInterface.ORIENTATION_TRANSPOSE || orientation == ExifInterface.ORIENTATION_TRANSVERSE || degrees % 180 != 0) {
            return super.getIntrinsicWidth();
        }
        return super.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        if (orientation == ExifInterface.ORIENTATION_TRANSPOSE || orientation == ExifInterface.ORIENTATION_TRANSVERSE || degrees % 180 != 0) {
            return super.getIntrinsicHeight();
        }
        return super.getIntrinsicWidth();
    }

    @Override
    public void getTransform(final Matrix matrix) {
        // order matters, rotation must be applied first
        getDelegateTransform(matrix);
        // preConcat makes rotationMatrix act on points before the delegate's own transform.
        if (!rotationMatrix.isIdentity()) {
            matrix.preConcat(rotationMatrix);
        }
    }

    public final Matrix inverseMatrix;
    public final RectF rotatedBounds;

    @Override
    public void onBoundsChange(final Rect bounds) {
        final Drawable drawable = delegate;
        if (drawable == null) {
            return;
        }
        if ((degrees == 0) && ((orientation == ExifInterface.ORIENTATION_UNDEFINED) || (orientation == ExifInterface.ORIENTATION_NORMAL))) {
            drawable.setBounds(bounds);
            return;
        }
        // Flips scale about the origin, transpose and transverse rotate 270 degrees about the
        // centre and then mirror, and other orientations rotate by degrees about the centre.
        final Matrix matrix = rotationMatrix;
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(270, bounds.centerX(), bounds.centerY());
                matrix.postScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(270, bounds.centerX(), bounds.centerY());
                matrix.postScale(-1, 1);
                break;
            default:
                matrix.setRotate(degrees, bounds.centerX(), bounds.centerY());
        }
        final Matrix inverseMatrix = this.inverseMatrix;
        // Reset first so that, if invert fails, the inverse is the identity rather than the
        // previous one.
        inverseMatrix.reset();
        matrix.invert(inverseMatrix);
        final RectF rotatedBounds = this.rotatedBounds;
        // Bounds 0,0,200,100 turned 90 degrees about 100,50 map back to 50,-50,150,150, a 100 by
        // 200 area that draw turns back to fill the view; edges are truncated to int.
        rotatedBounds.set(bounds);
        inverseMatrix.mapRect(rotatedBounds);
        drawable.setBounds((int) rotatedBounds.left, (int) rotatedBounds.top, (int) rotatedBounds.right, (int) rotatedBounds.bottom);
    }
}
