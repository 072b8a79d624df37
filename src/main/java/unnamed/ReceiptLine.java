package unnamed;

/**
 * One row of a rendered receipt: left text (wrapped), optional right-aligned text on the first
 * line, text size in px, bold and centred flags. A separator row draws a dashed rule and ignores
 * the rest.
 */
public final class ReceiptLine {
    public final String text;
    public final String rightText;
    public final int textSize;
    public final boolean bold;
    public final boolean centered;
    public final boolean separator;

    public ReceiptLine(String text, String rightText, int textSize, boolean bold, boolean centered, boolean separator) {
        this.text = text;
        this.rightText = rightText;
        this.textSize = textSize;
        this.bold = bold;
        this.centered = centered;
        this.separator = separator;
    }
}
