package unnamed;

import com.facebook.react.uimanager.events.Event;

/**
 * A React Native view event for the view viewTag of surface surfaceId; subclasses name it and give
 * its data. It is a real RN Event, so any EventDispatcher can deliver it.
 */
public abstract class EventBase extends Event<EventBase> {
    public final int viewTag;

    public EventBase(int surfaceId, int viewTag) {
        super(surfaceId, viewTag);
        this.viewTag = viewTag;
    }
}
