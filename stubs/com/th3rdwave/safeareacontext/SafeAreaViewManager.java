// Stand-in for react-native-safe-area-context's SafeAreaViewManager (npm package, not on Maven
// Central): the view manager of <SafeAreaView>. Here a plain React view group under the same name;
// it adds no inset padding.
package com.th3rdwave.safeareacontext;

import com.facebook.react.views.view.ReactViewManager;

public class SafeAreaViewManager extends ReactViewManager {
    public static final String REACT_CLASS = "RNCSafeAreaView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
