/*
 * Lets callers ask whether a byte stream can become a drawable, then resolve it.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableResolver {
   Drawable resolveDrawable(ByteStream source);

   boolean canResolve(ByteStream source);
}
