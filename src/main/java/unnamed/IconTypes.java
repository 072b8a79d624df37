package unnamed;

import android.graphics.drawable.Icon;

public abstract class IconTypes {
    /** The platform icon's type (API 28+), e.g. Icon.TYPE_RESOURCE (2). */
    public static int typeOf(Object icon) {
        return ((Icon) icon).getType();
    }
}
