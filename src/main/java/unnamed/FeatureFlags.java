package unnamed;

import com.facebook.react.internal.featureflags.ReactNativeFeatureFlags;

/**
 * React Native's feature flags as one instance (INSTANCE, also reachable as current). Flags that
 * react-android 0.81.5 has are read from ReactNativeFeatureFlags on every call; a flag it does not
 * have yet answers its default.
 */
public final class FeatureFlags {
    public static final FeatureFlags INSTANCE = new FeatureFlags();
    /** The flags in force; the same instance as INSTANCE. */
    public static final FeatureFlags current = INSTANCE;

    public boolean enableFabricLogs() {
        return ReactNativeFeatureFlags.enableFabricLogs();
    }

    public boolean enablePreparedTextLayout() {
        return ReactNativeFeatureFlags.enablePreparedTextLayout();
    }

    /** Not in 0.81.5; off by default, so vertical scroll views use ReactScrollViewManager. */
    public boolean useNestedScrollViewAndroid() {
        return false;
    }
}
