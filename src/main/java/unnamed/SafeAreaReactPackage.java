/*
 * Plugs the safe area library into React Native. It supplies the provider and view managers,
 * builds its one native module when asked by name, and describes that module through a map built
 * from the module's ReactModule annotation.
 */
package unnamed;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.uimanager.ViewManager;
import com.th3rdwave.safeareacontext.SafeAreaContextModule;
import com.th3rdwave.safeareacontext.SafeAreaProviderManager;
import com.th3rdwave.safeareacontext.SafeAreaViewManager;

import java.util.HashMap;
import java.util.List;

public final class SafeAreaReactPackage extends ReactPackage {
    @Override
    public final List createViewManagers(ReactApplicationContext reactContext) {
        // Each call returns a new list with the provider manager first.
        return Lists.asList(new ViewManager[]{
                new SafeAreaProviderManager(), new SafeAreaViewManager()
        });
    }

    @Override
    public final NativeModule createNativeModule(ReactApplicationContext reactContext, String name) {
        // getClass only forces a null check, so a null context throws NullPointerException.
        reactContext.getClass();
        // Any other name gives null, meaning this package doesn't provide that module.
        return name.equals("RNCSafeAreaContext")
                ? new SafeAreaContextModule(reactContext)
                : null;
    }

    @Override
    public final DialogState getReactModuleInfoProvider() {
        Class[] moduleList = new Class[] {
                SafeAreaContextModule.class
        };

        HashMap reactModuleInfoMap = new HashMap();
        for (Class moduleClass : moduleList) {
            // Classes without the annotation are skipped, so the map holds only annotated modules,
            // keyed by annotation name.
            ReactModule annotation = (ReactModule) moduleClass.getAnnotation(ReactModule.class);
            if (annotation != null) {
                boolean needsEagerInit = annotation.needsEagerInit();
                annotation.isCxxModule();
                // The info reuses the annotation name, the class name and the eager-init flag, and
                // the other flags are fixed.
                reactModuleInfoMap.put(
                        annotation.name(),
                        new ReactModuleInfo(
                                annotation.name(),
                                moduleClass.getName(),
                                true,
                                needsEagerInit,
                                false, true
                        )
                );
            }
        }
        return new DialogState(reactModuleInfoMap, 1);
    }
}
