package com.dalbeto.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import com.facebook.react.BaseReactPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.MemoryPressureListener;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsForTests;
import com.facebook.react.uimanager.ViewManager;
import com.th3rdwave.safeareacontext.SafeAreaContextModule;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The React Native host side: the app starts with App (the manifest's Application, which Robolectric
 * creates), and App's host hands its package list's native modules (PosReactModule among them) and view
 * managers to React Native, as the host asks a package for them. The JS bundle itself does not run here.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactHostTest {
    @Test
    public void appsHostHandsOverPosReactModuleAndTheViewManagers() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        App.Host host = (App.Host) app.getReactNativeHost();
        assertFalse(host.getUseDeveloperSupport());

        ReactNativeFeatureFlagsForTests.INSTANCE.setUp();
        BridgeReactContext context = new BridgeReactContext(app);
        Map<String, NativeModule> modules = new HashMap<>();
        Set<String> views = new HashSet<>();
        for (ReactPackage reactPackage : host.getPackages()) {
            // As the host does: each module listed in the package's module info is built by name.
            BaseReactPackage listed = (BaseReactPackage) reactPackage;
            for (String name : listed.getReactModuleInfoProvider().getReactModuleInfos().keySet()) {
                if (name.equals("DalbetoPos") || name.equals("RNCSafeAreaContext") || name.equals("AppState")) {
                    modules.put(name, listed.getModule(name, context));
                }
            }
            for (ViewManager<?, ?> manager : reactPackage.createViewManagers(context)) views.add(manager.getName());
        }
        assertTrue(modules.get("DalbetoPos") instanceof PosReactModule);
        assertEquals("DalbetoPos", modules.get("DalbetoPos").getName());
        assertTrue(modules.get("RNCSafeAreaContext") instanceof SafeAreaContextModule);
        assertTrue(modules.get("AppState") != null);
        modules.get("DalbetoPos").invalidate();
        for (String view : new String[] {"RCTView", "RCTText", "RCTScrollView", "RCTImageView", "AndroidTextInput",
                "RNCSafeAreaProvider", "RNCSafeAreaView"}) {
            assertTrue(view, views.contains(view));
        }
    }

    @Test
    public void appForwardsMemoryPressureToItsListeners() {
        App app = (App) RuntimeEnvironment.getApplication();
        List<Integer> levels = new ArrayList<>();
        MemoryPressureListener listener = levels::add;
        app.memoryPressure.listeners.add(listener);
        // The system tells the application; App's dispatcher passes the level on.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        app.memoryPressure.listeners.remove(listener);
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        assertEquals(List.of(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW), levels);
    }
}
