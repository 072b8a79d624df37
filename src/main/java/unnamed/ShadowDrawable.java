/*
 * Draws a blurred, offset shadow around a shape while leaving the shape's own area empty. The
 * constructor fixes the color and blur in a Paint. Each draw resolves the current ShapeProvider at
 * the view's size in DIP and converts the corner radii to pixels. It then grows the bounds by
 * spread, shifts them by the offset, clips out the shape itself and fills the enlarged shape.
 * setAlpha scales the paint's alpha relative to the color's own alpha.
 */
package unnamed;

import com.facebook.react.uimanager.PixelUtil;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class ShadowDrawable extends Drawable {
    public final Context context;
    public final int color;
    /**
     * The offsets and spread are kept in DIP and converted to pixels on every draw.
     */
    public final float offsetX;
    public final float offsetY;
    public final float spread;
    /**
     * This field is mutable and is read at each draw, so replacing it changes the next frame.
     */
    public ShapeProvider shape;
    public final Paint paint;

    public ShadowDrawable(Context context, int color, float offsetX, float offsetY, float blur, float spread, ShapeProvider shape) {
        this.context = context;
        this.color = color;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.spread = spread;
        this.shape = shape;
        final Paint p = new Paint();
        p.setColor(color);
        final float shadowRadius = PixelUtil.toPixelFromDIP(blur * 0.5f);
        // Converts the shadow radius into the radius used by the blur mask filter.
        float blurRadius = shadowRadius > 0.5f ? (shadowRadius - 0.5f) / 0.57735f : 0f;
        // A shadow radius of 2.5 px gives a blur radius of (2.5 - 0.5) / 0.57735 ≈ 3.46. At 0.5 px
        // or less the radius is 0 and the paint stays unblurred.
        if (blurRadius > 0f) p.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        paint = p;
    }

    @Override
    public final void draw(Canvas canvas) {
        // The provider works in DIP, so the bounds are converted before resolving.
        final float width = PixelUtil.toDIPFromPixel(getBounds().width());
        final float height = PixelUtil.toDIPFromPixel(getBounds().height());
        final RoundedShape shp = shape != null ? shape.resolve(getLayoutDirection(), context, width, height) : null;
        final RoundedShape shape = this.shape == null ? null : new RoundedShape(new CornerRadii(PixelUtil.toPixelFromDIP(shp.topLeft.horizontal), PixelUtil.toPixelFromDIP(shp.topLeft.vertical)), new CornerRadii(PixelUtil.toPixelFromDIP(shp.topRight.horizontal), PixelUtil.toPixelFromDIP(shp.topRight.vertical)), new CornerRadii(PixelUtil.toPixelFromDIP(shp.bottomLeft.horizontal), PixelUtil.toPixelFromDIP(shp.bottomLeft.vertical)), new CornerRadii(PixelUtil.toPixelFromDIP(shp.bottomRight.horizontal), PixelUtil.toPixelFromDIP(shp.bottomRight.vertical)));
        final float spread = PixelUtil.toPixelFromDIP(this.spread);
        final RectF shapeRect = new RectF(getBounds());
        // A negative inset enlarges the rectangle: a spread of 4 px turns 100×50 bounds into
        // 108×58 before the offset moves it.
        shapeRect.inset(-spread, -spread);
        shapeRect.offset(PixelUtil.toPixelFromDIP(offsetX), PixelUtil.toPixelFromDIP(offsetY));
        // Saving and restoring the canvas undoes the clip, so it does not affect later drawing.
        final int saveCharacterCount = canvas.save();
        final Paint p = paint;
        if (shape != null) {
            CornerRadii r = shape.topLeft;
            if (shape.isRounded()) {
                final RectF shapeRectForClip = new RectF(getBounds());
                // The cut-out is 0.4 px smaller than the bounds on each side, so shadow pixels
                // reach slightly under the shape's edge.
                shapeRectForClip.inset(0.4f, 0.4f);
                final Path clipPath = new Path();
                // The radii go in Path order (top-left, top-right, bottom-right, bottom-left),
                // each as x then y.
                clipPath.addRoundRect(shapeRectForClip, new float[]{r.horizontal, r.vertical, shape.topRight.horizontal, shape.topRight.vertical, shape.bottomRight.horizontal, shape.bottomRight.vertical, shape.bottomLeft.horizontal, shape.bottomLeft.vertical}, Path.Direction.CW);
                canvas.clipOutPath(clipPath);
                final Path shapePath = new Path();
                shapePath.addRoundRect(shapeRect, new float[]{CornerMath.spreadRadius(r.horizontal, spread), CornerMath.spreadRadius(r.vertical, spread), CornerMath.spreadRadius(shape.topRight.horizontal, spread), CornerMath.spreadRadius(shape.topRight.vertical, spread), CornerMath.spreadRadius(shape.bottomRight.horizontal, spread), CornerMath.spreadRadius(shape.bottomRight.vertical, spread), CornerMath.spreadRadius(shape.bottomLeft.horizontal, spread), CornerMath.spreadRadius(shape.bottomLeft.vertical, spread)}, Path.Direction.CW);
                canvas.drawPath(shapePath, p);
            } else {
                // Shapes without rounding, like a missing shape, use plain rectangles for both the
                // clip and the shadow.
                canvas.clipOutRect(getBounds());
                canvas.drawRect(shapeRect, p);
            }
        } else {
            canvas.clipOutRect(getBounds());
            canvas.drawRect(shapeRect, p);
        }
        canvas.restoreToCount(saveCharacterCount);
    }

    @Override
    public final int getOpacity() { final int alpha = paint.getAlpha(); return alpha == 255 ? PixelFormat.OPAQUE : (1 <= alpha && alpha < 255) ? PixelFormat.TRANSLUCENT : PixelFormat.TRANSPARENT; }

    @Override
    public final void setAlpha(int alpha) { paint.setAlpha(kotlin.math.MathKt.roundToInt(((float) Color.alpha(this.color) / 255f) * ((float) alpha / 255f) * 255f)); invalidateSelf(); }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) { paint.setColorFilter(colorFilter); invalidateSelf(); }
}
