// Stand-in for react-native-safe-area-context's SafeAreaContextModule (npm package, not on Maven
// Central): the native module JavaScript reaches as "RNCSafeAreaContext". Only what SafeAreaReactPackage
// uses: the constructor and the @ReactModule name it reads. Like the real one it is a turbo module.
package com.th3rdwave.safeareacontext;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

@ReactModule(name = SafeAreaContextModule.NAME)
public class SafeAreaContextModule extends ReactContextBaseJavaModule implements TurboModule {
    public static final String NAME = "RNCSafeAreaContext";

    public SafeAreaContextModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
