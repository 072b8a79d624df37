// Stand-in for react-native-safe-area-context's SafeAreaProviderManager (npm package, not on Maven
// Central): the view manager of <SafeAreaProvider>. Here a plain React view group under the same
// name; it reports no insets.
package com.th3rdwave.safeareacontext;

import com.facebook.react.views.view.ReactViewManager;

public class SafeAreaProviderManager extends ReactViewManager {
    public static final String REACT_CLASS = "RNCSafeAreaProvider";

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
