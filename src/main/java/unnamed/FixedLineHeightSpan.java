/*
 * Forces each line to a fixed pixel height by spreading the gap between the requested height and
 * the font's natural height over ascent and descent.
 */
package unnamed;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public final class FixedLineHeightSpan implements LineHeightSpan, SpanMarker {
  public final int lineHeight;

  public FixedLineHeightSpan(float lineHeight) {
    this.lineHeight = (int) Math.ceil((double) lineHeight);
  }

  @Override
  public final void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
    int originalHeight = -fm.ascent + fm.descent;
    // Example: height 20 with ascent -14 and descent 4 gives 1.0 per side; a gap of 3 adds 2 above
    // by ceil and 1 below by floor.
    double spacingAdded = (this.lineHeight - originalHeight) / 2.0F;
    fm.ascent -= (int) (float) Math.ceil(spacingAdded);
    fm.descent += (int) (float) Math.floor(spacingAdded);
    if (start == 0) {
      fm.top = fm.ascent;
    }

    if (end == text.length()) {
      fm.bottom = fm.descent;
    }

  }
}
