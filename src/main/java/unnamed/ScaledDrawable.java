/*
 * Draws a delegate drawable scaled into this drawable's bounds by a matrix from ScaleConfig.
 * configureBounds records the delegate's intrinsic size. It then either gives the delegate the
 * full bounds with no matrix, or sets it to its intrinsic size and builds drawMatrix. draw and
 * getTransform redo this when the intrinsic size has changed since the last layout. A bounds
 * change or a new delegate redoes it at once.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class ScaledDrawable extends DelegatingDrawable {
    public ScaleConfig scaleType;
    /**
     * The intrinsic size seen at the last configureBounds; a mismatch with the delegate triggers a
     * new layout.
     */
    public int intrinsicWidth;
    public int intrinsicHeight;
    /**
     * Reused for every layout, so drawMatrix is either null or this same object.
     */
    public final Matrix tempMatrix = new Matrix();
    public Matrix drawMatrix;

    public ScaledDrawable(Drawable drawable, ScaleConfig scaleType) {
        super(drawable);
        if (scaleType == null) {
            throw new NullPointerException();
        } else {
            this.scaleType = scaleType;
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        if (canvas == null) {
            throw new NullPointerException();
        } else {
            Drawable current = this.delegate;
            // The layout is redone lazily when the delegate's intrinsic size no longer matches the
            // cached one.
            if (current != null && (this.intrinsicWidth != current.getIntrinsicWidth() || this.intrinsicHeight != current.getIntrinsicHeight())) {
                this.configureBounds();
            }

            if (this.drawMatrix != null) {
                // Clipping to the bounds before concat keeps a scaled delegate inside this
                // drawable, and restoreToCount undoes both.
                int saveCount = canvas.save();
                canvas.clipRect(this.getBounds());
                canvas.concat(this.drawMatrix);
                super.draw(canvas);
                canvas.restoreToCount(saveCount);
            } else {
                super.draw(canvas);
            }

        }
    }

    @Override
    public final void getTransform(Matrix transform) {
        if (transform == null) {
            throw new NullPointerException();
        } else {
            // Starts from the delegate transform and pre-concatenates the scale matrix, so points
            // pass through the scaling first.
            this.getDelegateTransform(transform);
            Drawable current = this.delegate;
            if (current != null && (this.intrinsicWidth != current.getIntrinsicWidth() || this.intrinsicHeight != current.getIntrinsicHeight())) {
                this.configureBounds();
            }

            if (this.drawMatrix != null) {
                transform.preConcat(this.drawMatrix);
            }

        }
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        if (bounds == null) {
            throw new NullPointerException();
        } else {
            this.configureBounds();
        }
    }

    @Override
    public final Drawable replaceDelegate(Drawable newDelegate) {
        Drawable previous = super.replaceDelegate(newDelegate);
        this.configureBounds();
        return previous;
    }

    // Sizes the delegate and computes the matrix that scales it into these bounds.
    public final void configureBounds() {
        Drawable current = this.delegate;
        if (current == null) {
            this.intrinsicHeight = this.intrinsicWidth = 0;
            this.drawMatrix = null;
        } else {
            Rect bounds = this.getBounds();
            if (bounds == null) {
                throw new NullPointerException();
            }

            int width = bounds.width();
            int height = bounds.height();
            this.intrinsicWidth = current.getIntrinsicWidth();
            this.intrinsicHeight = current.getIntrinsicHeight();
            int childWidth = this.intrinsicWidth;
            // A delegate without a positive intrinsic size, such as a plain color, just fills the
            // bounds.
            if (childWidth > 0 && this.intrinsicHeight > 0) {
                // An exact size match needs no scaling, and NONE also fills the bounds without a
                // matrix.
                if (childWidth == width && this.intrinsicHeight == height) {
                    current.setBounds(bounds);
                    this.drawMatrix = null;
                } else if (this.scaleType == ScaleTypeEnum.NONE) {
                    current.setBounds(bounds);
                    this.drawMatrix = null;
                } else {
                    // Example: a 100x50 delegate in 200x200 bounds is set to 0,0,100,50, and apply
                    // builds the matrix that maps it into the bounds.
                    current.setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight);
                    Matrix matrix = this.tempMatrix;
                    matrix.reset();
                    this.scaleType.apply(matrix, bounds, this.intrinsicWidth, this.intrinsicHeight, 0.5F, 0.5F);
                    this.drawMatrix = matrix;
                }
            } else {
                current.setBounds(bounds);
                this.drawMatrix = null;
            }
        }
    }
}
