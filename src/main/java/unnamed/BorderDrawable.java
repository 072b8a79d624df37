/*
 * Draws a single stroked border, square or rounded, around the drawable's bounds. Each draw reads
 * the current color, stroke width, dash style and offset from public fields. It then resolves the
 * corner shape from the shape provider, using the layout direction and the bounds size in dp,
 * rebuilds the path and strokes it. The rectangle and the corner radii are both pushed outward by
 * the offset plus half the stroke, less a fixed 0.8 px.
 */
package unnamed;

import com.facebook.react.uimanager.PixelUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class BorderDrawable extends Drawable {
    public final RectF bounds;
    public final Context context;
    public final Paint paint;
    public final Path path;
    public RoundedShape roundedShape;
    public ShapeProvider shapeProvider;
    /**
     * Fixed 0.8 px taken back from each side's outward shift, set in the constructor.
     */
    public final float width;

    public float offset = 0.0f;
    public BorderStyle style = BorderStyle.SOLID;
    /**
     * Opaque black, the same value the paint starts with. appliedColor tracks the color the paint
     * currently holds, so draw calls setColor only when the color changes.
     */
    public int color = -16777216;
    public float strokeWidth = 0.0f;
    private int appliedColor = -16777216;

    public BorderDrawable(Context context, ShapeProvider shapeProvider) {
        this.context = context;
        this.shapeProvider = shapeProvider;
        this.width = 0.8f;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, and the paint strokes outlines rather than filling
        // them.
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(-16777216);
        paint.setStrokeWidth(0.0f);
        paint.setPathEffect(createDashEffect(BorderStyle.SOLID, 0.0f));
        this.paint = paint;
        this.bounds = new RectF();
        this.path = new Path();
    }

    @Override
    public final void draw(Canvas canvas) {
        // A zero stroke width, which is the initial state, draws nothing.
        if (this.strokeWidth == 0.0f) {
            return;
        }
        if (this.color != this.appliedColor) {
            this.appliedColor = this.color;
            this.paint.setColor(this.color);
        }
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setPathEffect(createDashEffect(this.style, this.strokeWidth));
        this.path.reset();
        ShapeProvider shapeProvider = this.shapeProvider;
        RoundedShape shape;
        if (shapeProvider != null) {
            int layoutDirection = getLayoutDirection();
            float dp = PixelUtil.toDIPFromPixel(getBounds().width());
            float dp2 = PixelUtil.toDIPFromPixel(getBounds().height());
            shape = shapeProvider.resolve(layoutDirection, this.context, dp, dp2);
        } else {
            shape = null;
        }
        this.roundedShape = shape;
        this.bounds.set(getBounds());
        // Each side moves outward by offset + strokeWidth/2 - 0.8. For example, stroke 4 with
        // offset 0 moves every edge out 1.2 px, while stroke 1 pulls it in 0.3 px.
        this.bounds.top -= (this.offset + (this.strokeWidth * 0.5f)) - this.width;
        this.bounds.bottom += (this.offset + (this.strokeWidth * 0.5f)) - this.width;
        this.bounds.left -= (this.offset + (this.strokeWidth * 0.5f)) - this.width;
        this.bounds.right += (this.offset + (0.5f * this.strokeWidth)) - this.width;
        RoundedShape roundedShape = this.roundedShape;
        if (roundedShape != null && roundedShape.isRounded()) {
            RoundedShape roundedShape2 = this.roundedShape;
            CornerRadii rounded = roundedShape2 != null ? roundedShape2.topLeft.rounded() : new CornerRadii(0.0f, 0.0f);
            RoundedShape roundedShape3 = this.roundedShape;
            CornerRadii rounded2 = roundedShape3 != null ? roundedShape3.topRight.rounded() : new CornerRadii(0.0f, 0.0f);
            RoundedShape roundedShape4 = this.roundedShape;
            CornerRadii rounded3 = roundedShape4 != null ? roundedShape4.bottomLeft.rounded() : new CornerRadii(0.0f, 0.0f);
            RoundedShape roundedShape5 = this.roundedShape;
            CornerRadii rounded4 = roundedShape5 != null ? roundedShape5.bottomRight.rounded() : new CornerRadii(0.0f, 0.0f);
            // Path.addRoundRect takes x/y radius pairs clockwise from the top-left corner, which
            // is why bottom-right (rounded4) comes before bottom-left (rounded3).
            this.path.addRoundRect(this.bounds, new float[]{computeCornerRadius(rounded.horizontal, this.strokeWidth, this.offset), computeCornerRadius(rounded.vertical, this.strokeWidth, this.offset), computeCornerRadius(rounded2.horizontal, this.strokeWidth, this.offset), computeCornerRadius(rounded2.vertical, this.strokeWidth, this.offset), computeCornerRadius(rounded4.horizontal, this.strokeWidth, this.offset), computeCornerRadius(rounded4.vertical, this.strokeWidth, this.offset), computeCornerRadius(rounded3.horizontal, this.strokeWidth, this.offset), computeCornerRadius(rounded3.vertical, this.strokeWidth, this.offset)}, Path.Direction.CW);
            canvas.drawPath(this.path, this.paint);
            return;
        }
        // Without a shape, or with one that is not rounded, a plain rectangle is stroked.
        this.path.addRect(this.bounds, Path.Direction.CW);
        canvas.drawPath(this.path, this.paint);
    }

    @Override
    public final int getOpacity() {
        // Maps the paint alpha to PixelFormat codes: 255 gives OPAQUE (-1), 1 to 254 gives
        // TRANSLUCENT (-3), and 0 gives TRANSPARENT (-2).
        int alpha = this.paint.getAlpha();
        boolean z = true;
        if (alpha != 255) {
            if (1 > alpha || alpha >= 255) {
                z = false;
            }
            if (z) {
                return -3;
            }
            return -2;
        }
        return -1;
    }

    @Override
    public final void setAlpha(int i) {
        float f = i;
        // Scales the color's own alpha by i/255. For example, color alpha 128 with i = 128 gives
        // round(128/255 × 128/255 × 255) = 64.
        this.paint.setAlpha(kotlin.math.MathKt.roundToInt((Color.alpha(this.color) / 255.0f) * (f / 255.0f) * 255.0f));
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    /**
     * Ordinal 0 returns null for a continuous line, and ordinal 1 gives dashes and gaps of three
     * stroke widths each (stroke 2 gives 6). Ordinal 2 gives dashes and gaps of one stroke width.
     * Any other ordinal calls Logger2.fail and returns null.
     */
    public static DashPathEffect createDashEffect(BorderStyle borderStyle, float f) {
        int ordinal = borderStyle.ordinal();
        if (ordinal == 0) {
            return null;
        }
        if (ordinal == 1) {
            float f2 = f * 3.0f;
            return new DashPathEffect(new float[]{f2, f2, f2, f2}, 0.0f);
        }
        if (ordinal == 2) {
            return new DashPathEffect(new float[]{f, f, f, f}, 0.0f);
        }
        Logger2.fail();
        return null;
    }

    /**
     * A zero radius stays zero, so square corners stay square. Otherwise the radius grows by half
     * the stroke plus the offset, matching the rectangle's shift; for example, radius 8, stroke 4
     * and offset 1 give 11.
     */
    public static float computeCornerRadius(float radius, float strokeWidth, float offset) {
        if (radius == 0.0f) {
            return 0.0f;
        }
        return strokeWidth * 0.5f + radius + offset;
    }
}
