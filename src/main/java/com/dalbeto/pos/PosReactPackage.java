package com.dalbeto.pos;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;

import java.util.HashMap;

import unnamed.DialogState;

/**
 * The app's own React Native package: hands PosReactModule to the host under the name JavaScript
 * calls it by ("DalbetoPos"). It is a plain (not turbo) module, built when first asked for.
 */
public final class PosReactPackage extends unnamed.ReactPackage {
    public static final String MODULE_NAME = "DalbetoPos";

    @Override
    public NativeModule createNativeModule(ReactApplicationContext reactContext, String name) {
        return MODULE_NAME.equals(name) ? new PosReactModule(reactContext) : null;
    }

    @Override
    public DialogState getReactModuleInfoProvider() {
        HashMap modules = new HashMap();
        modules.put(MODULE_NAME, new ReactModuleInfo(MODULE_NAME, PosReactModule.class.getName(), false, false, false, false));
        return new DialogState(modules, 1);
    }
}
