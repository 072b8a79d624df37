package unnamed;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * A React Native package that builds its native modules by name (createNativeModule, null for a
 * name it does not have) and lists them in getReactModuleInfoProvider; the host asks getModule.
 */
public abstract class ReactPackage extends BaseReactPackage {
    public abstract NativeModule createNativeModule(ReactApplicationContext reactContext, String name);

    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        return createNativeModule(reactContext, name);
    }
}
