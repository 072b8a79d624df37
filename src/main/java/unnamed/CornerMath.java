package unnamed;

/**
 * Corner geometry of box shadows.
 */
public final class CornerMath {
    private CornerMath() {
    }

    /**
     * The radius of a corner grown by spread (CSS box-shadow rules): a negative spread shrinks it
     * (not below 0); a positive one adds spread, scaled by 1 + (r - 1)^3 when the radius is
     * smaller than the spread (r = radius / spread), so a square corner stays square.
     */
    public static float spreadRadius(float radius, float spread) {
        if (spread < 0f) {
            return Math.max(radius + spread, 0f);
        }
        if (spread == 0f || radius >= spread) {
            return radius + spread;
        }
        float r = radius / spread - 1f;
        return radius + spread * (1f + r * r * r);
    }
}
