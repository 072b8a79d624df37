/*
 * Carries a drawer state integer to React Native as a topDrawerStateChanged event whose payload
 * map holds a single drawerState entry.
 */
package unnamed;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * Event emitted by the drawer layout for state changes.
 */
public final class DrawerStateEvent extends EventBase {

    public final int drawerState;

    public DrawerStateEvent(int viewId, int coalescingKey, int drawerState) {
        // The view id and coalescing key are handed to EventBase unchanged.
        super(viewId, coalescingKey);
        this.drawerState = drawerState;
    }

    @Override
    public final String getEventName() {
        return "topDrawerStateChanged";
    }

    @Override
    public final WritableMap getEventData() {
        WritableMap event = Arguments.createMap();
        event.putInt("drawerState", drawerState);
        return event;
    }
}
