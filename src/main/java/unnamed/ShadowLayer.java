/*
 * Fills the drawable's bounds with one paint color, as a plain rectangle or, when a ShapeProvider
 * resolves rounded corners, as a rounded-rect path. draw measures the bounds in dp for the shape
 * and turns the resolved radii back into pixels. setAlpha and setColorFilter change the single
 * shared paint and ask for a redraw, and getOpacity is read from that paint's alpha.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.facebook.react.uimanager.PixelUtil;

/**
 * The background color layer of a view: fills the bounds, with the corners of the shape if any.
 */
public final class ShadowLayer extends Drawable {
    public final Context context;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ShapeProvider shape;

    public ShadowLayer(Context context, int color, ShapeProvider shape) {
        this.context = context;
        this.shape = shape;
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF bounds = new RectF(getBounds());
        // The shape works in dp, so the pixel bounds are converted first; percentage radii are
        // then taken of the size in dp.
        RoundedShape radii = shape == null ? null : shape.resolve(getLayoutDirection(), context,
                PixelUtil.toDIPFromPixel(bounds.width()), PixelUtil.toDIPFromPixel(bounds.height()));
        // With no shape, or one whose resolved radii are not rounded, a plain rectangle is cheaper
        // than a path.
        if (radii == null || !radii.isRounded()) {
            canvas.drawRect(bounds, paint);
            return;
        }
        Path path = new Path();
        // Each corner gives a horizontal and a vertical radius, in dp, converted to pixels.
        path.addRoundRect(bounds, new float[]{
                PixelUtil.toPixelFromDIP(radii.topLeft.horizontal), PixelUtil.toPixelFromDIP(radii.topLeft.vertical),
                PixelUtil.toPixelFromDIP(radii.topRight.horizontal), PixelUtil.toPixelFromDIP(radii.topRight.vertical),
                PixelUtil.toPixelFromDIP(radii.bottomRight.horizontal), PixelUtil.toPixelFromDIP(radii.bottomRight.vertical),
                PixelUtil.toPixelFromDIP(radii.bottomLeft.horizontal), PixelUtil.toPixelFromDIP(radii.bottomLeft.vertical)},
                Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        int alpha = paint.getAlpha();
        // For example, alpha 128 gives TRANSLUCENT; only 255 is OPAQUE and only 0 is TRANSPARENT.
        return alpha == 255 ? PixelFormat.OPAQUE : alpha == 0 ? PixelFormat.TRANSPARENT : PixelFormat.TRANSLUCENT;
    }
}
