package unnamed;

import android.graphics.drawable.Animatable;

/**
 * Hears about an image load; every callback does nothing unless a subclass overrides it.
 */
public class ImageLoadListener implements RequestListener {
    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
    }
}
