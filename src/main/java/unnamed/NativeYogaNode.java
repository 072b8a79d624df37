package unnamed;

import com.facebook.yoga.YogaNative;
import com.facebook.yoga.YogaNodeJNIBase;

public final class NativeYogaNode extends YogaNodeJNIBase {
    @Override
    public final void finalize() {
        long j = this.mNativePointer;
        // Zeroing the pointer first means the native node is freed at most once.
        if (j != 0) {
            this.mNativePointer = 0;
            YogaNative.jni_YGNodeFinalizeJNI(j);
        }
    }
}
