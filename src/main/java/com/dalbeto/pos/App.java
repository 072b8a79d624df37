package com.dalbeto.pos;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.List;

import unnamed.MemoryPressureDispatcher;
import unnamed.SafeAreaReactPackage;

/**
 * The application. It forwards memory-pressure levels to the listeners of memoryPressure, and is
 * the React Native host of ReactPosActivity: the host and its package list (React Native's core
 * modules and view managers, safe-area context, PosReactModule) are built when that screen first
 * asks, so starting the app loads no native code.
 */
public final class App extends Application implements ReactApplication {
    public MemoryPressureDispatcher memoryPressure;
    public ReactNativeHost reactNativeHost;
    public ReactHost reactHost;

    @Override
    public void onCreate() {
        super.onCreate();
        memoryPressure = new MemoryPressureDispatcher(this);
    }

    @Override
    public synchronized ReactNativeHost getReactNativeHost() {
        if (reactNativeHost == null) {
            reactNativeHost = new Host(this);
        }
        return reactNativeHost;
    }

    @Override
    public synchronized ReactHost getReactHost() {
        if (reactHost == null) {
            reactHost = DefaultReactHost.getDefaultReactHost(getApplicationContext(), getReactNativeHost(), null);
        }
        return reactHost;
    }

    /** Release settings: the JS bundle comes from the app's assets, with no developer support. */
    public static final class Host extends DefaultReactNativeHost {
        public Host(Application application) {
            super(application);
        }

        @Override
        protected List<ReactPackage> getPackages() {
            List<ReactPackage> packages = new ArrayList<>();
            packages.add(new MainReactPackage());
            packages.add(new SafeAreaReactPackage());
            packages.add(new PosReactPackage());
            return packages;
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }

        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected boolean isNewArchEnabled() {
            return true;
        }
    }
}
