package unnamed;

import android.graphics.drawable.Animatable;

/**
 * Hears when a view's final image is set; animatable is null for still images.
 */
public interface RequestListener {
    void onFinalImageSet(String id, Object imageInfo, Animatable animatable);
}
