/*
 * getSize scales the glyph's stored metrics to the current font height and keeps the resulting
 * scale and pixel width in fields. draw then uses that width for the background rectangle and
 * draws two chars from the rasterizer's shared char array in its typeface. Paint state changed for
 * drawing is put back afterwards, and a TextPaint is cached for reuse when other character styles
 * overlap the text.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ReplacementSpan;

import java.nio.ByteBuffer;

/**
 * {@link ReplacementSpan} that draws a single glyph supplied by a {@link Rasterizer} in place of
 * its text.
 */
public final class GlyphReplacementSpan extends ReplacementSpan {

    public TextPaint cachedPaint;
    public final Rasterizer rasterizer;
    /**
     * Set by getSize and stays -1 until getSize has run; draw uses it as the background width.
     */
    public short width = -1;
    public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    public float scale = 1.0f;

    /**
     * @param rasterizer {@link Rasterizer} instance used for rasterization.
     */
    public GlyphReplacementSpan(final Rasterizer rasterizer) {
        Checks2.checkNotNull(rasterizer, "rasterizer cannot be null");
        this.rasterizer = rasterizer;
    }

    @Override
    public final void draw(
            Canvas canvas,
            CharSequence text,
            int start,
            int end,
            float x,
            int top,
            int y,
            int bottom,
            Paint paint) {
        TextPaint drawPaint = null;

        // When other character styles cover the range, their draw state is merged into a copy of
        // the paint so the glyph follows them; with no spans, or only this one, the given paint is
        // used directly.
        if (text instanceof Spanned) {
            final CharacterStyle[] spans =
                    ((Spanned) text).getSpans(start, end, CharacterStyle.class);
            if (spans.length == 0 || (spans.length == 1 && spans[0] == this)) {
                if (paint instanceof TextPaint) {
                    drawPaint = (TextPaint) paint;
                }
            } else {
                // The copy lives in a field and is reused on later draws instead of allocating a
                // new TextPaint each time.
                drawPaint = cachedPaint;
                if (drawPaint == null) {
                    drawPaint = new TextPaint();
                    cachedPaint = drawPaint;
                }

                drawPaint.set(paint);
                for (int i = 0; i < spans.length; i++) {
                    spans[i].updateDrawState(drawPaint);
                }
            }
        } else {
            if (paint instanceof TextPaint) {
                drawPaint = (TextPaint) paint;
            }
        }

        // A non-zero background color from the paint or merged spans is filled as a rectangle
        // width pixels wide, and color and style are restored so the paint is left as it was.
        if (drawPaint != null && drawPaint.bgColor != 0) {
            final float right = x + width;
            final int oldColor = drawPaint.getColor();
            final Paint.Style oldStyle = drawPaint.getStyle();
            drawPaint.setColor(drawPaint.bgColor);
            drawPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x, top, right, bottom, drawPaint);
            drawPaint.setStyle(oldStyle);
            drawPaint.setColor(oldColor);
        }

        InitController.get();
        final Paint textPaint = drawPaint != null ? drawPaint : paint;
        final Value repo = rasterizer.repo;
        final Typeface typeface = (Typeface) repo.typeface;
        // The typeface is swapped only for this draw and restored right after it.
        final Typeface oldTypeface = textPaint.getTypeface();
        textPaint.setTypeface(typeface);
        // Each glyph occupies two chars in the repo's char array.
        canvas.drawText((char[]) repo.glyphChars, rasterizer.index * 2, 2, x, y, textPaint);
        textPaint.setTypeface(oldTypeface);
    }

    @Override
    public final int getSize(
            Paint paint,
            CharSequence text,
            int start,
            int end,
            Paint.FontMetricsInt fm) {
        // Scale the glyph's metadata values to the height of the paint's font.
        paint.getFontMetricsInt(fontMetrics);
        // Example: ascent -28 and descent 7 give 35; with field 14 holding 70 the scale is 0.5.
        final float scaleFont = 1f * Math.abs(fontMetrics.descent - fontMetrics.ascent);
        final MetadataTable scaleTable = rasterizer.metadataItem();
        final int scaleOffset = scaleTable.fieldOffset(14);
        final short fallback = 0;
        scale =
                scaleFont
                        / (scaleOffset != 0
                                ? ((ByteBuffer) scaleTable.buffer).getShort(scaleOffset + scaleTable.position)
                                : (short) 0);

        final MetadataTable checkTable = rasterizer.metadataItem();
        final int checkOffset = checkTable.fieldOffset(14);
        if (checkOffset != 0) {
            ((ByteBuffer) checkTable.buffer).getShort(checkOffset + checkTable.position);
        }

        // Width is field 12 times scale, truncated toward zero: 81 at scale 0.5 gives 40.5, stored
        // as 40; if the field is absent the width is 0.
        final MetadataTable widthTable = rasterizer.metadataItem();
        final int widthOffset = widthTable.fieldOffset(12);
        width =
                (short)
                        (int)
                        ((widthOffset != 0
                                ? ((ByteBuffer) widthTable.buffer).getShort(widthOffset + widthTable.position)
                                : fallback)
                                * scale);
        // Copies the paint's own metrics so the line height around the glyph matches the
        // surrounding font.
        if (fm != null) {
            fm.ascent = fontMetrics.ascent;
            fm.descent = fontMetrics.descent;
            fm.top = fontMetrics.top;
            fm.bottom = fontMetrics.bottom;
        }
        return width;
    }
}
