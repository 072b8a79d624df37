package unnamed;

/**
 * Builder for platforms without WindowInsets.Builder: builds empty insets.
 */
public class InsetsBuilderBase {
    public WindowInsetsCompat build() {
        return new WindowInsetsCompat();
    }
}
