package unnamed;

/**
 * The arc a ProgressRingDrawable draws: its trim (fractions of a turn), rotation, stroke and the
 * scale of the arrow at its end (0 hides the arrow).
 */
public final class ProgressRing {
    public float startTrim;
    public float endTrim = 0.75f;
    public float rotation;
    public float strokeWidth = 5f;
    public float arrowScale = 1f;
    public int color = 0xFF000000;
}
