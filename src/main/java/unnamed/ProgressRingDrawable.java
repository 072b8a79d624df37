/*
 * Draws a spinner from the shared ProgressRing state. Each draw insets the bounds so the stroke
 * and arrow fit, strokes the trimmed arc, then, when arrowScale is above 0, fills a small triangle
 * turned to the arc's end. Changes to ring's fields show on the next draw. Alpha and the color
 * filter go on the one paint shared by arc and arrow.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A pull-to-refresh spinner: an arc with an arrow head at its end, drawn from ring.
 */
public final class ProgressRingDrawable extends Drawable {
    public final ProgressRing ring = new ProgressRing();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path arrow = new Path();
    public final RectF arcBounds = new RectF();

    public ProgressRingDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        ProgressRing r = ring;
        // The inset is 2.5 strokes: half a stroke plus room for the arrow. The default strokeWidth
        // of 5 insets 12.5 px on each side.
        float inset = r.strokeWidth / 2f + r.strokeWidth * 2f;
        arcBounds.set(bounds);
        arcBounds.inset(inset, inset);
        // Trims and rotation are fractions of a turn. The defaults (startTrim 0, endTrim 0.75,
        // rotation 0) give a start of 0° and a sweep of 270°.
        float startAngle = (r.startTrim + r.rotation) * 360f;
        float sweepAngle = (r.endTrim - r.startTrim) * 360f;
        paint.setColor(r.color);
        paint.setStrokeWidth(r.strokeWidth);
        // This resets the style because the arrow step below leaves the paint set to FILL from the
        // previous draw.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
        if (r.arrowScale > 0f) {
            // A triangle at the arc's end, as wide as two strokes at scale 1.
            float size = r.strokeWidth * 2f * r.arrowScale;
            float radius = arcBounds.width() / 2f;
            arrow.reset();
            arrow.moveTo(0, 0);
            arrow.lineTo(size, 0);
            arrow.lineTo(size / 2f, size / 2f);
            arrow.close();
            // This centers the triangle on the circle's rightmost point (angle 0); the rotate
            // below then carries it to the arc's end angle.
            arrow.offset(radius + arcBounds.centerX() - size / 2f, arcBounds.centerY());
            // The save/restore pair keeps the rotation from affecting anything drawn on the canvas
            // afterwards.
            canvas.save();
            canvas.rotate(startAngle + sweepAngle, arcBounds.centerX(), arcBounds.centerY());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(arrow, paint);
            canvas.restore();
        }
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
