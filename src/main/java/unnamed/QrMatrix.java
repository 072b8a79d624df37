package unnamed;

/** A rendered QR code: width x height pixels, each dark or light; get(x, y) is true for dark. */
public final class QrMatrix {
    public final int width;
    public final int height;
    public final boolean[] dark;

    public QrMatrix(int width, int height) {
        this.width = width;
        this.height = height;
        this.dark = new boolean[width * height];
    }

    public final boolean get(int x, int y) {
        return this.dark[y * this.width + x];
    }

    public final void setRegion(int left, int top, int regionWidth, int regionHeight) {
        for (int y = top; y < top + regionHeight; y++) {
            for (int x = left; x < left + regionWidth; x++) {
                this.dark[y * this.width + x] = true;
            }
        }
    }
}
