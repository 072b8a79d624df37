/*
 * Contract for a named bitmap transform identified by a processor key.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    BitmapRef process(Bitmap bitmap, ActionModeCallback actionModeCallback);

    Item getProcessorKey();

    String getName();
}
