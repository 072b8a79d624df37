package com.dalbeto.pos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import com.facebook.react.bridge.BridgeReactContext;
import android.content.res.AssetManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.NativeArrayInterface;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.NotThreadSafeBridgeIdleDebugListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.RuntimeExecutor;
import com.facebook.react.bridge.RuntimeScheduler;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsForTests;
import com.facebook.react.internal.turbomodule.core.interfaces.TurboModuleRegistry;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.turbomodule.core.interfaces.CallInvokerHolder;
import com.facebook.react.turbomodule.core.interfaces.NativeMethodCallInvokerHolder;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * The React Native host's part for PosReactModule, on the JVM under Robolectric (RN's native libraries are not
 * there): the server stand-in comes up (AppDriver), a BridgeReactContext is built with the host's queue threads
 * and an event emitter that records what the module sends to JavaScript, a host activity is resumed (the
 * module's current activity; it hands its pauses, resumes and activity results to the context, as ReactActivity
 * does), and the module comes from PosReactPackage as the host asks for it. call() invokes one @ReactMethod by
 * name with JSON arguments and an own Promise (PromiseImpl.reject needs native libraries).
 */
public final class ReactDriver implements AutoCloseable {
    public final AppDriver app;
    public final BridgeReactContext context;
    public final PosReactModule module;
    /** What the module emitted to JavaScript, "name value" each. */
    public final List<String> events = new CopyOnWriteArrayList<>();
    private final ReactQueueConfigurationImpl queues;

    /** The React Native screen's stand-in: a plain activity that passes results on to the React context. */
    public static final class HostActivity extends Activity {
        static BridgeReactContext context;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            context.onActivityResult(this, requestCode, resultCode, data);
        }

        @Override
        protected void onResume() {
            super.onResume();
            context.onHostResume(this);
        }

        @Override
        protected void onPause() {
            super.onPause();
            context.onHostPause();
        }
    }

    private ReactDriver() throws Exception {
        // React Native's feature flags come from their JVM defaults; the C++ side that normally answers is not there.
        ReactNativeFeatureFlagsForTests.INSTANCE.setUp();
        context = new BridgeReactContext(RuntimeEnvironment.getApplication());
        queues = ReactQueueConfigurationImpl.create(ReactQueueConfigurationSpec.createDefault(), error -> {
            throw new RuntimeException(error);
        });
        context.initializeWithInstance(new HostBridge());
        HostActivity.context = context;
        // The user has allowed what the app asks for (Bluetooth, location, camera), as on a set-up till.
        String[] asked = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The till's devices: Bluetooth switched on, and a GPS fix of the shop (Vientiane).
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        fix(17.9667, 102.6000);
        // And its key store, where the app creates the session key that staff and security credentials are sealed with.
        KeyStoreStandIn.install();
        app = AppDriver.start(HostActivity.class);
        module = (PosReactModule) new PosReactPackage().createNativeModule(context, PosReactPackage.MODULE_NAME);
        module.initialize();
    }

    /** The GPS receiver reports a position (the last known one, and an answer to a pending request). */
    public static void fix(double latitude, double longitude) {
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(8);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(location);
    }

    /** What the module started for a result on the host's screen, once it has. */
    public org.robolectric.shadows.ShadowActivity.IntentForResult startedForResult() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(app.current()).getNextStartedActivityForResult();
            if (started != null) return started;
            Thread.sleep(10);
        }
        throw new AssertionError("nothing was started");
    }

    public static ReactDriver start() throws Exception {
        return new ReactDriver();
    }

    /** The server stand-in's state (lock it while changing it). */
    public server.State server() {
        return app.server.state;
    }

    /** Calls the @ReactMethod with that name; args are converted to its parameter types, a JSON object or
     * array given for a String parameter is passed as its text. Returns the call's promise, unsettled maybe. */
    public Answer call(String method, JSONArray args) throws Exception {
        Method target = null;
        for (Method candidate : PosReactModule.class.getMethods()) {
            if (candidate.getName().equals(method) && candidate.isAnnotationPresent(ReactMethod.class)) target = candidate;
        }
        if (target == null) throw new IllegalArgumentException("no @ReactMethod " + method);
        Class<?>[] types = target.getParameterTypes();
        Answer answer = new Answer();
        answer.app = app;
        Object[] values = new Object[types.length];
        int given = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Promise.class) {
                values[i] = answer;
                continue;
            }
            if (given >= args.length()) throw new IllegalArgumentException(method + " takes " + describe(types));
            values[i] = convert(types[i], args, given++);
        }
        if (given != args.length()) throw new IllegalArgumentException(method + " takes " + describe(types));
        target.invoke(module, values);
        // A method without a promise (cancelPin, cancelAccountLogin) has nothing to wait for.
        if (!java.util.Arrays.asList(types).contains(Promise.class)) answer.resolve(null);
        return answer;
    }

    /** call() and wait until its promise settles. */
    public Answer run(String method, Object... args) throws Exception {
        return call(method, new JSONArray(args)).await();
    }

    private static Object convert(Class<?> type, JSONArray args, int i) throws JSONException {
        if (type == String.class) return args.isNull(i) ? null : String.valueOf(args.get(i));
        if (type == boolean.class) return args.getBoolean(i);
        if (type == int.class) return args.getInt(i);
        if (type == double.class) return args.getDouble(i);
        throw new IllegalArgumentException("no JSON form for " + type.getName());
    }

    private static String describe(Class<?>[] types) {
        List<String> names = new ArrayList<>();
        for (Class<?> type : types) if (type != Promise.class) names.add(type.getSimpleName());
        return "(" + String.join(", ", names) + ")";
    }

    @Override
    public void close() {
        module.invalidate();
        queues.destroy();
        app.close();
    }

    /** The bridge as far as the module reaches it: the queue threads and the device event emitter; the rest
     * (the JavaScript side) is not there. */
    private final class HostBridge implements CatalystInstance {
        private final DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (event, data) -> {
            events.add(event + " " + data);
            System.out.println("(event " + event + " " + data + ")");
        };

        @Override public ReactQueueConfiguration getReactQueueConfiguration() { return queues; }

        @Override
        public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
            if (type != DeviceEventManagerModule.RCTDeviceEventEmitter.class) throw new UnsupportedOperationException(type.getName());
            return type.cast(emitter);
        }

        @Override public void runJSBundle() {}
        @Override public boolean hasRunJSBundle() { return false; }
        @Override public String getSourceURL() { return null; }
        @Override public void invokeCallback(int callbackId, NativeArrayInterface arguments) {}
        @Override public void callFunction(String module, String method, NativeArray arguments) {}
        @Override public void destroy() {}
        @Override public boolean isDestroyed() { return false; }
        @Override public void initialize() {}
        @Override public <T extends NativeModule> boolean hasNativeModule(Class<T> type) { return false; }
        @Override public <T extends NativeModule> T getNativeModule(Class<T> type) { return null; }
        @Override public NativeModule getNativeModule(String name) { return null; }
        @Override public Collection<NativeModule> getNativeModules() { return List.of(); }
        @Override public void extendNativeModules(NativeModuleRegistry registry) {}
        @Override public void addBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {}
        @Override public void removeBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {}
        @Override public void registerSegment(int id, String path) {}
        @Override public void setGlobalVariable(String name, String json) {}
        @Override public JavaScriptContextHolder getJavaScriptContextHolder() { return null; }
        @Override public RuntimeExecutor getRuntimeExecutor() { return null; }
        @Override public RuntimeScheduler getRuntimeScheduler() { return null; }
        @Override public CallInvokerHolder getJSCallInvokerHolder() { return null; }
        @Override public NativeMethodCallInvokerHolder getNativeMethodCallInvokerHolder() { return null; }
        @Override public void setTurboModuleRegistry(TurboModuleRegistry registry) {}
        @Override public void setFabricUIManager(UIManager manager) {}
        @Override public UIManager getFabricUIManager() { return null; }
        @Override public void handleMemoryPressure(int level) {}
        @Override public void loadScriptFromAssets(AssetManager assets, String url, boolean synchronously) {}
        @Override public void loadScriptFromFile(String file, String url, boolean synchronously) {}
        @Override public void loadSplitBundleFromFile(String file, String url) {}
        @Override public void setSourceURLs(String device, String remote) {}
    }

    /** The example's own Promise: keeps what the module settled it with. */
    public static final class Answer implements Promise {
        public volatile boolean settled;
        public volatile Object value;
        public volatile String code;
        public volatile String message;
        /** The walk whose screens the wait moves on (a screen that finishes late hands its result back). */
        AppDriver app;

        public boolean resolved() {
            return settled && code == null;
        }

        public JSONObject json() throws JSONException {
            if (!resolved()) throw new AssertionError("not resolved: " + this);
            return new JSONObject(String.valueOf(value));
        }

        /** Waits (up to 60 s) while the main looper runs, for the module's threads to settle the promise. */
        public Answer await() throws InterruptedException {
            for (long end = System.currentTimeMillis() + 60_000; !settled && System.currentTimeMillis() < end; ) {
                // The main looper's clock moves on with the wait, so the module's timeouts come due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                app.poll();
                Thread.sleep(10);
            }
            return this;
        }

        @Override
        public String toString() {
            return !settled ? "pending" : code == null ? "resolve " + value : "reject " + code + (code.equals(message) ? "" : " " + message);
        }

        @Override
        public void resolve(Object value) {
            this.value = value;
            settled = true;
        }

        @Override
        public void reject(String code, String message) {
            reject(code, message, null, null);
        }

        @Override
        public void reject(String code, Throwable throwable) {
            reject(code, null, throwable, null);
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            reject(code, message, throwable, null);
        }

        @Override
        public void reject(Throwable throwable) {
            reject(null, null, throwable, null);
        }

        @Override
        public void reject(Throwable throwable, WritableMap userInfo) {
            reject(null, null, throwable, userInfo);
        }

        @Override
        public void reject(String code, WritableMap userInfo) {
            reject(code, null, null, userInfo);
        }

        @Override
        public void reject(String code, Throwable throwable, WritableMap userInfo) {
            reject(code, null, throwable, userInfo);
        }

        @Override
        public void reject(String code, String message, WritableMap userInfo) {
            reject(code, message, null, userInfo);
        }

        @Override
        public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
            this.code = code != null ? code : "EUNSPECIFIED";
            this.message = message != null ? message : throwable != null ? String.valueOf(throwable) : this.code;
            settled = true;
        }

        @Override
        @Deprecated
        public void reject(String message) {
            reject(null, message, null, null);
        }
    }
}
