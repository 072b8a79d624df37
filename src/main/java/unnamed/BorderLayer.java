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
 * The border layer of a view: a line of borderWidth px drawn just inside the bounds, following the
 * corners of the shape if any. A zero width draws nothing.
 */
public final class BorderLayer extends Drawable {
    public final Context context;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ShapeProvider shape;
    public float borderWidth;

    public BorderLayer(Context context, int color, float borderWidth, ShapeProvider shape) {
        this.context = context;
        this.shape = shape;
        this.borderWidth = borderWidth;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(borderWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        if (borderWidth <= 0f) {
            return;
        }
        RectF bounds = new RectF(getBounds());
        RoundedShape radii = shape == null ? null : shape.resolve(getLayoutDirection(), context,
                PixelUtil.toDIPFromPixel(bounds.width()), PixelUtil.toDIPFromPixel(bounds.height()));
        // The stroke is centred on the path, so the path runs half a width inside the bounds.
        float half = borderWidth / 2f;
        bounds.inset(half, half);
        if (radii == null || !radii.isRounded()) {
            canvas.drawRect(bounds, paint);
            return;
        }
        Path path = new Path();
        path.addRoundRect(bounds, new float[]{
                inner(radii.topLeft.horizontal), inner(radii.topLeft.vertical),
                inner(radii.topRight.horizontal), inner(radii.topRight.vertical),
                inner(radii.bottomRight.horizontal), inner(radii.bottomRight.vertical),
                inner(radii.bottomLeft.horizontal), inner(radii.bottomLeft.vertical)},
                Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    /** A radius in dp, as px along the inset path. */
    public float inner(float radiusDp) {
        return Math.max(PixelUtil.toPixelFromDIP(radiusDp) - borderWidth / 2f, 0f);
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
        return PixelFormat.TRANSLUCENT;
    }
}
