/*
 * Maps each LifecycleEvent ordinal to a fixed case number from 1 to 7, so a switch can branch on
 * stable numbers rather than on ordinals; any slot never assigned stays 0.
 */
package unnamed;

public abstract class LifecycleEventSwitchMap {
    public static final int[] $SwitchMap$unnamed$LifecycleEvent;

    static {
        int[] eventSwitchMap = new int[LifecycleEvent.values().length];
        // Each entry has its own guard, so a constant missing from LifecycleEvent at run time
        // leaves only that slot at 0 instead of failing class initialization.
        try {
            eventSwitchMap[LifecycleEvent.ON_CREATE.ordinal()] = 1;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            eventSwitchMap[LifecycleEvent.ON_START.ordinal()] = 2;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            eventSwitchMap[LifecycleEvent.ON_RESUME.ordinal()] = 3;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            eventSwitchMap[LifecycleEvent.ON_PAUSE.ordinal()] = 4;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            eventSwitchMap[LifecycleEvent.ON_STOP.ordinal()] = 5;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            eventSwitchMap[LifecycleEvent.ON_DESTROY.ordinal()] = 6;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            eventSwitchMap[LifecycleEvent.ON_ANY.ordinal()] = 7;
        } catch (NoSuchFieldError ignore) {
        }
        $SwitchMap$unnamed$LifecycleEvent = eventSwitchMap;
    }
}
