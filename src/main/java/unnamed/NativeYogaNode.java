/*
 * Frees the native Yoga node on finalization, and skips this when the pointer is already zero.
 */
package unnamed;

import com.facebook.yoga.YogaNodeJNIFinalizer;

public final class NativeYogaNode extends YogaNodeJNIFinalizer {
    @Override
    public final void finalize() {
        long j = this.mNativePointer;
        if (j != 0) {
            freeNatives();
        }
    }
}
