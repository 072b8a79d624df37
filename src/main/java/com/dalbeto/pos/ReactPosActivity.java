package com.dalbeto.pos;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactDelegate;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.soloader.OpenSourceMergedSoMapping;
import com.facebook.soloader.SoLoader;

import java.io.IOException;

import unnamed.AppCompatInitializer;
import unnamed.Errors;
import unnamed.FocusTracker;
import unnamed.LifecycleHandler;
import unnamed.ResultPayload;
import unnamed.ThemeDelegate;

/**
 * The React Native screen: shows the JavaScript app registered as MAIN_COMPONENT, whose calls reach
 * PosReactModule, with the host App builds. React Native's native libraries are loaded once, on the
 * first create. When the context becomes available, the AppCompat delegate is set up
 * (AppCompatInitializer) while its saved state is taken out of stateHolder.
 */
public final class ReactPosActivity extends ResultPayload implements DefaultHardwareBackBtnHandler {
    public static final String MAIN_COMPONENT = "DalbetoPos";
    /** Key of the saved-state entries in the activity's bundle. */
    public static final String SAVED_STATE_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";
    public static boolean nativeLoaded;

    public final StateHolder stateHolder = new StateHolder();
    public ThemeDelegate delegate;
    public ReactDelegate reactDelegate;

    public ReactPosActivity() {
        addObserver(new LifecycleHandler(stateHolder.registry, 2));
        contextHelper.addListener(new AppCompatInitializer(this), this);
    }

    /** The saved state of the activity by key (restored in onCreate, written in onSaveInstanceState). */
    public static final class StateHolder {
        public final FocusTracker registry = new FocusTracker();
    }

    public ThemeDelegate getDelegate() {
        if (delegate == null) {
            delegate = new ThemeDelegate(this);
        }
        return delegate;
    }

    public static synchronized void loadNative(ReactPosActivity activity) {
        if (nativeLoaded) {
            return;
        }
        try {
            SoLoader.init(activity.getApplicationContext(), OpenSourceMergedSoMapping.INSTANCE);
        } catch (IOException e) {
            throw Errors.wrap(e);
        }
        DefaultNewArchitectureEntryPoint.load();
        nativeLoaded = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restored before the context-available step, which takes the delegate's entry.
        stateHolder.registry.restoredState = savedInstanceState == null ? null : savedInstanceState.getBundle(SAVED_STATE_KEY);
        super.onCreate(savedInstanceState);
        loadNative(this);
        reactDelegate = new ReactDelegate(this, ((ReactApplication) getApplication()).getReactHost(), MAIN_COMPONENT, getIntent().getExtras());
        reactDelegate.loadApp();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle appCompat = new Bundle();
        getDelegate().save(appCompat);
        Bundle entries = new Bundle();
        entries.putBundle("androidx:appcompat", appCompat);
        outState.putBundle(SAVED_STATE_KEY, entries);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reactDelegate.onHostResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        reactDelegate.onHostPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reactDelegate.onHostDestroy();
        getDelegate().destroy();
    }

    @Override
    public void onBackPressed() {
        if (!reactDelegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /** JavaScript did not handle the back press: the screen closes. */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        reactDelegate.onActivityResult(requestCode, resultCode, data, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        reactDelegate.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        reactDelegate.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        reactDelegate.onConfigurationChanged(newConfig);
    }
}
