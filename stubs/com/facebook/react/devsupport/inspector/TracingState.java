// Stands in for com.facebook.react.devsupport.inspector.TracingState of newer React Native
// releases (react-android 0.81.5 does not ship it): whether performance tracing is running.
package com.facebook.react.devsupport.inspector;

public enum TracingState {
    ENABLED_IN_BACKGROUND_MODE,
    ENABLED_IN_CDP_MODE,
    DISABLED
}
