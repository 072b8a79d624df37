/*
 * React Native event that reports a drawer slide under the name topDrawerSlide, carrying the slide
 * offset as a double named offset in its payload.
 */
package unnamed;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public final class DrawerSlideEvent extends EventBase
{
    public final float offset;
    
    public DrawerSlideEvent(final int n, final int n2, final float offset) {
        super(n, n2);
        this.offset = offset;
    }
    
    @Override
    public final String getEventName() {
        return "topDrawerSlide";
    }
    
    @Override
    public final WritableMap getEventData() {
        final WritableMap map = Arguments.createMap();
        map.putDouble("offset", this.offset);
        return map;
    }
}
