package unnamed;

/**
 * An encoded image format, compared by identity. UNKNOWN is used when the header matches none.
 */
public final class ImageFormat {
    public static final ImageFormat UNKNOWN = new ImageFormat("UNKNOWN");

    public final String name;

    public ImageFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
