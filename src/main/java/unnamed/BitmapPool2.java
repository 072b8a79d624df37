/*
 * Pool that hands out RGB_565 bitmaps one pixel wide and releases them by recycling them.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapPool2 implements Pool {
    @Override
    public final void release(Object object) {
        Bitmap bitmap = (Bitmap) object;
        bitmap.getClass();
        bitmap.recycle();
    }

    @Override
    public final Object get(int byteCount) {
        // RGB_565 uses 2 bytes per pixel, so the height is byteCount/2 rounded up. For example, 7
        // bytes gives 4 pixels.
        Bitmap createBitmap = Bitmap.createBitmap(1, (int) Math.ceil((double) byteCount / 2.0d),
                Bitmap.Config.RGB_565);
        createBitmap.getClass();
        return createBitmap;
    }
}
