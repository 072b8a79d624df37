/*
 * Pool of one-pixel-wide RGB_565 bitmaps sized by byte count. get creates a new bitmap and records
 * it in an identity set, and release removes it from that set and recycles it.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public final class BitmapPool3 implements Pool {

    /**
     * Identity-based, so each bitmap is tracked as its own object whatever equals says.
     */
    public final Set<Bitmap> liveBitmaps = Collections.newSetFromMap(new IdentityHashMap<>());

    @Override
    public final void release(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        liveBitmaps.remove(bitmap);
        bitmap.recycle();
    }

    // One pixel wide, with enough RGB_565 rows (2 bytes each) to hold the requested size.
    @Override
    public final Object get(int obj) {
        // For 5 bytes, ceil(5 / 2) gives 3 rows, 6 bytes in all.
        Bitmap bitmapCreateBitmap = Bitmap.createBitmap(1, (int) Math.ceil((double) obj / (double) 2), Bitmap.Config.RGB_565);
        liveBitmaps.add(bitmapCreateBitmap);
        return bitmapCreateBitmap;
    }
}
