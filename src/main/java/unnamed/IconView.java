/*
 * Draws one of two things with canvas calls, chosen once by which constructor runs: a line-art
 * glyph picked by name, or a scanner overlay that dims the view around a rounded frame and marks
 * its corners. Glyphs are laid out on a 24 by 24 grid that onDraw scales to the shorter side of
 * the view and centres, then one switch arm builds the paths, lines, arcs and circles for that
 * name. The mode field steers onDraw and glyphOrPaint holds either a String or a Paint, so the
 * casts in onDraw and drawScanFrame only hold because each constructor sets both fields together.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.dalbeto.pos.ScanCamActivity;

public final class IconView extends View {
  /** 0 draws a named glyph, any other value draws the scanner frame overlay. */
  public final int mode;
  /**
   * In scanner mode this fills the dimmed area; in icon mode it is the one paint for every stroke
   * and fill of the glyph, and some arms change its style partway through a draw.
   */
  public final Paint paint;
  /** The glyph name in icon mode, the corner paint in scanner mode. */
  public final Object glyphOrPaint;

  /**
   * Scanner constructor: mode 1 sends every onDraw to drawScanFrame, and the corner stroke paint
   * goes into glyphOrPaint for the cast there.
   */
  public IconView(ScanCamActivity activity) {
    super(activity);
    mode = 1;
    paint = new Paint();
    Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    glyphOrPaint = cornerPaint;
    paint.setColor(0x99000000);
    cornerPaint.setColor(0xFFC8102E);
    cornerPaint.setStyle(Paint.Style.STROKE);
    // Stroke width comes from ViewFactory.dp with the activity as context; the round cap rounds
    // both ends of each corner line.
    cornerPaint.setStrokeWidth(ViewFactory.dp(activity, 4f));
    cornerPaint.setStrokeCap(Paint.Cap.ROUND);
  }

  /**
   * Glyph constructor: mode 0 and the name string are set together so the String cast in onDraw
   * holds. The name must not be null, because a switch on a null String throws
   * NullPointerException.
   */
  public IconView(int color, Context context, String glyph) {
    super(context);
    mode = 0;
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.glyphOrPaint = glyph;
    paint.setColor(color);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStrokeJoin(Paint.Join.ROUND);
    // Glyph views are left out of the accessibility tree, so accessibility services skip them.
    setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
  }

  @Override
  public void onDraw(Canvas canvas) {
    // Any nonzero mode takes the scanner path, not just 1.
    if (mode != 0) {
      drawScanFrame(canvas);
      return;
    }
    float width = getWidth();
    float height = getHeight();
    // One grid unit is the shorter side divided by 24, so the glyph stays square: for a 96 by 48
    // view, unit is 2 and the glyph spans 48 by 48.
    float unit = Math.min(width, height) / 24f;
    canvas.save();
    // Centres the square along the longer side: in the 96 by 48 example the shift is (96 - 48) / 2
    // = 24 across and 0 down. The save here and the restore at the end keep this translate from
    // affecting later drawing on the same canvas.
    canvas.translate((width - unit * 24f) / 2f, (height - unit * 24f) / 2f);
    // Stroke width is two grid units, 4 pixels in the example, so line weight scales with the
    // view.
    paint.setStrokeWidth(unit * 2f);
    // Reset on every draw because several arms switch the shared paint to FILL and never switch
    // back; without this, the next onDraw would fill outlines instead of stroking them.
    paint.setStyle(Paint.Style.STROKE);
    Path path = new Path();
    String glyph = (String) glyphOrPaint;

    // Names match exactly and are case-sensitive; any name not listed falls through to the default
    // arm.
    switch (glyph) {
      case "home" -> {
        path.moveTo(unit * 3.5f, unit * 11f);
        path.lineTo(unit * 12f, unit * 3.5f);
        path.lineTo(unit * 20.5f, unit * 11f);
        path.moveTo(unit * 6f, unit * 9.5f);
        path.lineTo(unit * 6f, unit * 20f);
        path.lineTo(unit * 18f, unit * 20f);
        path.lineTo(unit * 18f, unit * 9.5f);
        // Roof and walls share one path; the door is three separate lines rising from the floor at
        // y 20.
        canvas.drawPath(path, paint);
        canvas.drawLine(unit * 10f, unit * 20f, unit * 10f, unit * 14.5f, paint);
        canvas.drawLine(unit * 10f, unit * 14.5f, unit * 14f, unit * 14.5f, paint);
        canvas.drawLine(unit * 14f, unit * 14.5f, unit * 14f, unit * 20f, paint);
      }
      case "cart" -> {
        path.moveTo(unit * 2f, unit * 3f);
        path.lineTo(unit * 5f, unit * 3f);
        path.lineTo(unit * 7.5f, unit * 15f);
        path.lineTo(unit * 19f, unit * 15f);
        path.lineTo(unit * 21f, unit * 7f);
        path.lineTo(unit * 6f, unit * 7f);
        canvas.drawPath(path, paint);
        // Outline first in STROKE, then the wheels as filled circles; the order matters because
        // the style change lasts for the rest of this draw.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(unit * 9f, unit * 19.5f, unit * 1.7f, paint);
        canvas.drawCircle(unit * 17.5f, unit * 19.5f, unit * 1.7f, paint);
      }
      case "calendar" -> {
        RectF body = new RectF(unit * 3.5f, unit * 5f, unit * 20.5f, unit * 20.5f);
        canvas.drawRoundRect(body, unit * 2.5f, unit * 2.5f, paint);
        canvas.drawLine(unit * 3.5f, unit * 10f, unit * 20.5f, unit * 10f, paint);
        canvas.drawLine(unit * 8f, unit * 3f, unit * 8f, unit * 7f, paint);
        canvas.drawLine(unit * 16f, unit * 3f, unit * 16f, unit * 7f, paint);
        paint.setStyle(Paint.Style.FILL);
        float y = unit * 14.5f;
        canvas.drawCircle(unit * 8.5f, y, unit * 1.2f, paint);
        canvas.drawCircle(unit * 12f, y, unit * 1.2f, paint);
        canvas.drawCircle(unit * 15.5f, y, unit * 1.2f, paint);
      }
      case "chart" -> {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(unit * 3f, unit * 12f, unit * 7.5f, unit * 21f), unit * 1.2f, unit * 1.2f, paint);
        canvas.drawRoundRect(new RectF(unit * 9.75f, unit * 6f, unit * 14.25f, unit * 21f), unit * 1.2f, unit * 1.2f, paint);
        canvas.drawRoundRect(new RectF(unit * 16.5f, unit * 2.5f, unit * 21f, unit * 21f), unit * 1.2f, unit * 1.2f, paint);
      }
      case "box" -> {
        path.moveTo(unit * 12f, unit * 3f);
        path.lineTo(unit * 20.5f, unit * 7.5f);
        path.lineTo(unit * 20.5f, unit * 16.5f);
        path.lineTo(unit * 12f, unit * 21f);
        path.lineTo(unit * 3.5f, unit * 16.5f);
        path.lineTo(unit * 3.5f, unit * 7.5f);
        // close() joins the hexagon back to its start, then moveTo begins the inner edges without
        // a connecting line from the last point.
        path.close();
        path.moveTo(unit * 3.5f, unit * 7.5f);
        path.lineTo(unit * 12f, unit * 12f);
        path.lineTo(unit * 20.5f, unit * 7.5f);
        path.moveTo(unit * 12f, unit * 12f);
        path.lineTo(unit * 12f, unit * 21f);
        canvas.drawPath(path, paint);
      }
      case "receipt" -> {
        path.moveTo(unit * 5f, unit * 3f);
        path.lineTo(unit * 19f, unit * 3f);
        path.lineTo(unit * 19f, unit * 21f);
        path.lineTo(unit * 16.5f, unit * 19.3f);
        path.lineTo(unit * 14f, unit * 21f);
        path.lineTo(unit * 12f, unit * 19.3f);
        path.lineTo(unit * 10f, unit * 21f);
        path.lineTo(unit * 7.5f, unit * 19.3f);
        path.lineTo(unit * 5f, unit * 21f);
        // The bottom edge zigzags between y 21 and 19.3 before close() joins it back to the
        // top-left corner.
        path.close();
        canvas.drawPath(path, paint);
        canvas.drawLine(unit * 8.5f, unit * 8f, unit * 15.5f, unit * 8f, paint);
        canvas.drawLine(unit * 8.5f, unit * 12f, unit * 15.5f, unit * 12f, paint);
        canvas.drawLine(unit * 8.5f, unit * 15.5f, unit * 12.5f, unit * 15.5f, paint);
      }
      case "bell" -> {
        path.moveTo(unit * 6f, unit * 17f);
        path.lineTo(unit * 6f, unit * 11f);
        // Two cubic curves form the rounded top and meet at the apex (12, 4.5).
        path.cubicTo(unit * 6f, unit * 7f, unit * 8.5f, unit * 4.5f, unit * 12f, unit * 4.5f);
        path.cubicTo(unit * 15.5f, unit * 4.5f, unit * 18f, unit * 7f, unit * 18f, unit * 11f);
        path.lineTo(unit * 18f, unit * 17f);
        path.lineTo(unit * 20f, unit * 19f);
        path.lineTo(unit * 4f, unit * 19f);
        path.close();
        canvas.drawPath(path, paint);
        canvas.drawLine(unit * 10f, unit * 22f, unit * 14f, unit * 22f, paint);
      }
      case "more" -> {
        paint.setStyle(Paint.Style.FILL);
        for (float x : new float[] {5f, 12f, 19f}) {
          canvas.drawCircle(unit * x, unit * 12f, unit * 1.9f, paint);
        }
      }
      case "exit" -> {
        path.moveTo(unit * 14f, unit * 4f);
        path.lineTo(unit * 6f, unit * 4f);
        path.lineTo(unit * 6f, unit * 20f);
        path.lineTo(unit * 14f, unit * 20f);
        canvas.drawPath(path, paint);
        canvas.drawLine(unit * 10.5f, unit * 12f, unit * 20.5f, unit * 12f, paint);
        // The arrowhead is a separate Path drawn after the shaft, so it is not joined to the door
        // outline held in path.
        Path arrow = new Path();
        arrow.moveTo(unit * 17f, unit * 8.5f);
        arrow.lineTo(unit * 20.5f, unit * 12f);
        arrow.lineTo(unit * 17f, unit * 15.5f);
        canvas.drawPath(arrow, paint);
      }
      case "back" -> {
        path.moveTo(unit * 15f, unit * 5f);
        path.lineTo(unit * 8f, unit * 12f);
        path.lineTo(unit * 15f, unit * 19f);
        canvas.drawPath(path, paint);
      }
      case "refresh" -> {
        // Starts at -30 degrees and sweeps 300 degrees counterclockwise to 30 degrees, leaving a
        // 60 degree gap on the right; the arrowhead bends at (18.6, 8.4), next to the arc's start
        // near (18.5, 8.25).
        canvas.drawArc(new RectF(unit * 4.5f, unit * 4.5f, unit * 19.5f, unit * 19.5f),
            -30f, -300f, false, paint);
        path.moveTo(unit * 19.6f, unit * 3.6f);
        path.lineTo(unit * 18.6f, unit * 8.4f);
        path.lineTo(unit * 13.9f, unit * 7.3f);
        canvas.drawPath(path, paint);
      }
      case "car" -> {
        path.moveTo(unit * 3f, unit * 16f);
        path.lineTo(unit * 3f, unit * 11.5f);
        path.lineTo(unit * 5.5f, unit * 6f);
        path.lineTo(unit * 18.5f, unit * 6f);
        path.lineTo(unit * 21f, unit * 11.5f);
        path.lineTo(unit * 21f, unit * 16f);
        path.close();
        path.moveTo(unit * 3.5f, unit * 11.5f);
        path.lineTo(unit * 20.5f, unit * 11.5f);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(unit * 7.5f, unit * 18.5f, unit * 2f, paint);
        canvas.drawCircle(unit * 16.5f, unit * 18.5f, unit * 2f, paint);
      }
      case "shirt" -> {
        path.moveTo(unit * 8.5f, unit * 3.5f);
        path.lineTo(unit * 3f, unit * 7f);
        path.lineTo(unit * 5f, unit * 11f);
        path.lineTo(unit * 7f, unit * 10f);
        path.lineTo(unit * 7f, unit * 20.5f);
        path.lineTo(unit * 17f, unit * 20.5f);
        path.lineTo(unit * 17f, unit * 10f);
        path.lineTo(unit * 19f, unit * 11f);
        path.lineTo(unit * 21f, unit * 7f);
        path.lineTo(unit * 15.5f, unit * 3.5f);
        // The cubic curve dips between the two shoulder points at y 3.5 to form the neckline
        // before close() ends the outline.
        path.cubicTo(unit * 14.8f, unit * 5.5f, unit * 9.2f, unit * 5.5f, unit * 8.5f, unit * 3.5f);
        path.close();
        canvas.drawPath(path, paint);
      }
      case "tool" -> {
        path.moveTo(unit * 14.5f, unit * 6.5f);
        path.cubicTo(unit * 13.5f, unit * 4f, unit * 16f, unit * 2f, unit * 18.5f, unit * 3f);
        path.lineTo(unit * 16f, unit * 5.5f);
        path.lineTo(unit * 18.5f, unit * 8f);
        path.lineTo(unit * 21f, unit * 5.5f);
        path.cubicTo(unit * 22f, unit * 8f, unit * 20f, unit * 10.5f, unit * 17.5f, unit * 9.5f);
        path.lineTo(unit * 7f, unit * 20f);
        path.cubicTo(unit * 6f, unit * 21f, unit * 4f, unit * 19f, unit * 5f, unit * 18f);
        path.close();
        canvas.drawPath(path, paint);
      }
      case "truck" -> {
        path.moveTo(unit * 2.5f, unit * 6f);
        path.lineTo(unit * 14.5f, unit * 6f);
        path.lineTo(unit * 14.5f, unit * 16.5f);
        path.lineTo(unit * 2.5f, unit * 16.5f);
        path.close();
        // After the body box is closed, moveTo starts the cab on the body's right edge, so both
        // shapes share that side without an extra connecting line.
        path.moveTo(unit * 14.5f, unit * 9.5f);
        path.lineTo(unit * 18.5f, unit * 9.5f);
        path.lineTo(unit * 21.5f, unit * 13f);
        path.lineTo(unit * 21.5f, unit * 16.5f);
        path.lineTo(unit * 14.5f, unit * 16.5f);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(unit * 6.5f, unit * 18.5f, unit * 2f, paint);
        canvas.drawCircle(unit * 17.5f, unit * 18.5f, unit * 2f, paint);
      }
      case "scan" -> {
        path.moveTo(unit * 3f, unit * 8f);
        path.lineTo(unit * 3f, unit * 4f);
        path.lineTo(unit * 7f, unit * 4f);
        path.moveTo(unit * 17f, unit * 4f);
        path.lineTo(unit * 21f, unit * 4f);
        path.lineTo(unit * 21f, unit * 8f);
        path.moveTo(unit * 21f, unit * 16f);
        path.lineTo(unit * 21f, unit * 20f);
        path.lineTo(unit * 17f, unit * 20f);
        path.moveTo(unit * 7f, unit * 20f);
        path.lineTo(unit * 3f, unit * 20f);
        path.lineTo(unit * 3f, unit * 16f);
        canvas.drawPath(path, paint);
        // Four vertical bars run from y 8 to 16, inside the four corner brackets drawn above.
        for (float x : new float[] {7.5f, 10f, 13.5f, 16.5f}) {
          canvas.drawLine(unit * x, unit * 8f, unit * x, unit * 16f, paint);
        }
      }
      case "check" -> {
        path.moveTo(unit * 5f, unit * 12.5f);
        path.lineTo(unit * 10f, unit * 17.5f);
        path.lineTo(unit * 19.5f, unit * 7f);
        canvas.drawPath(path, paint);
      }
      case "chev" -> {
        path.moveTo(unit * 9f, unit * 5.5f);
        path.lineTo(unit * 15.5f, unit * 12f);
        path.lineTo(unit * 9f, unit * 18.5f);
        canvas.drawPath(path, paint);
      }
      case "alert" -> {
        canvas.drawLine(unit * 12f, unit * 6f, unit * 12f, unit * 13.5f, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(unit * 12f, unit * 18f, unit * 1.6f, paint);
      }
      case "download" -> {
        canvas.drawLine(unit * 12f, unit * 3.5f, unit * 12f, unit * 15f, paint);
        path.moveTo(unit * 7f, unit * 10.5f);
        path.lineTo(unit * 12f, unit * 15.5f);
        path.lineTo(unit * 17f, unit * 10.5f);
        canvas.drawPath(path, paint);
        canvas.drawLine(unit * 4.5f, unit * 20f, unit * 19.5f, unit * 20f, paint);
      }
      case "wallet" -> {
        RectF body = new RectF(unit * 3f, unit * 6f, unit * 21f, unit * 20f);
        canvas.drawRoundRect(body, unit * 2.5f, unit * 2.5f, paint);
        path.moveTo(unit * 5f, unit * 6f);
        path.lineTo(unit * 15f, unit * 3f);
        path.lineTo(unit * 16.5f, unit * 6f);
        canvas.drawPath(path, paint);
        canvas.drawRoundRect(new RectF(unit * 14.5f, unit * 11f, unit * 21f, unit * 15.5f), unit * 1.5f, unit * 1.5f, paint);
      }
      case "chevdown" -> {
        path.moveTo(unit * 6f, unit * 9.5f);
        path.lineTo(unit * 12f, unit * 15.5f);
        path.lineTo(unit * 18f, unit * 9.5f);
        canvas.drawPath(path, paint);
      }
      // Fallback for any unknown name: two concentric arcs centred at (12, 15), each sweeping the
      // upper 90 degrees from 225 to 315, above a filled dot at (12, 19).
      default -> {
        canvas.drawArc(new RectF(unit * 2f, unit * 5f, unit * 22f, unit * 25f), 225f, 90f, false, paint);
        canvas.drawArc(new RectF(unit * 6f, unit * 9f, unit * 18f, unit * 21f), 225f, 90f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(unit * 12f, unit * 19f, unit * 1.8f, paint);
      }
    }
    canvas.restore();
  }

  /** Dims everything outside a rounded frame and marks its four corners. */
  private void drawScanFrame(Canvas canvas) {
    float width = getWidth();
    float height = getHeight();
    // The frame is 78% of the view width and its height is 62% of that: for a 1000 by 2000 view,
    // the frame is 780 by 483.6 and its left edge is 110.
    float frameWidth = 0.78f * width;
    float frameHeight = 0.62f * frameWidth;
    float left = (width - frameWidth) / 2f;
    // Top is centred vertically and then lifted by 4% of the height: (2000 - 483.6) / 2 - 80 =
    // 678.2 in the example.
    float top = (height - frameHeight) / 2f - 0.04f * height;
    RectF frame = new RectF(left, top, frameWidth + left, frameHeight + top);
    Path path = new Path();
    // Even-odd fill turns the inner rounded rectangle into a hole in the full-view rectangle, so
    // only the surround is dimmed; with both added clockwise, the default winding rule would fill
    // the frame as well.
    path.setFillType(Path.FillType.EVEN_ODD);
    Path.Direction direction = Path.Direction.CW;
    path.addRect(0f, 0f, width, height, direction);
    path.addRoundRect(frame, ViewFactory.dp(getContext(), 18f), ViewFactory.dp(getContext(), 18f), direction);
    canvas.drawPath(path, paint);
    // Each corner mark is two lines of this length meeting at a sharp corner of the frame
    // rectangle, not on the rounded outline of the dimmed hole.
    float corner = ViewFactory.dp(getContext(), 28f);
    // Valid only in scanner mode, where the first constructor stored a Paint here.
    Paint cornerPaint = (Paint) glyphOrPaint;
    canvas.drawLine(frame.left, frame.top + corner, frame.left, frame.top, cornerPaint);
    canvas.drawLine(frame.left, frame.top, frame.left + corner, frame.top, cornerPaint);
    canvas.drawLine(frame.right - corner, frame.top, frame.right, frame.top, cornerPaint);
    canvas.drawLine(frame.right, frame.top, frame.right, frame.top + corner, cornerPaint);
    canvas.drawLine(frame.left, frame.bottom - corner, frame.left, frame.bottom, cornerPaint);
    canvas.drawLine(frame.left, frame.bottom, frame.left + corner, frame.bottom, cornerPaint);
    canvas.drawLine(frame.right - corner, frame.bottom, frame.right, frame.bottom, cornerPaint);
    canvas.drawLine(frame.right, frame.bottom - corner, frame.right, frame.bottom, cornerPaint);
  }
}
