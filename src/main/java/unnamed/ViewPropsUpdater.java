/*
 * props and manager hold different types depending on the constructor, and each method casts them
 * for its own use. In the props role, props is a PropRegistry and manager a ViewManager, and
 * updateProp calls a reflected setter on that manager. In the mode-default role, both fields are
 * synchronized weak maps from keys to Boolean, which failPending reads. onComplete expects props
 * to be another ViewPropsUpdater whose props is a map. A mismatched pairing of constructor and
 * method fails with ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ViewManager;
import com.google.android.gms.common.api.Status;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class ViewPropsUpdater implements PropsListener, ViewCallbacks {
    public Object props;
    public Object manager;

    /**
     * Mode 4 pairs a SparseIntArray with ApiAvailability. Any other mode uses two synchronized
     * WeakHashMaps, whose entries disappear once their keys are garbage-collected.
     */
    public ViewPropsUpdater(int mode) {
        switch (mode) {
            case 4:
                {
                    ApiAvailability availability = ApiAvailability.INSTANCE;
                    manager = new SparseIntArray();
                    props = availability;
                    return;
                }
            default:
                manager = Collections.synchronizedMap(new WeakHashMap<Object, Boolean>());
                props = Collections.synchronizedMap(new WeakHashMap<Object, Boolean>());
                return;
        }
    }

    public static ViewPropsUpdater create() {
        return new ViewPropsUpdater(new ViewConfig2(10));
    }

    @Override
    public void applyCommand(View view, String str, ReadableArray readableArray) {
        view.getClass();
        str.getClass();
        readableArray.getClass();
    }

    @Override
    public void updateProp(View view, String str, Object obj) {
        view.getClass();
        str.getClass();
        PropRegistry propRegistry = (PropRegistry) props;
        ViewManager viewManager = (ViewManager) manager;
        propRegistry.getClass();
        // A prop name without a binding is ignored without any report.
        ArgumentBinding argumentBinding = (ArgumentBinding) propRegistry.bindings.get(str);
        if (argumentBinding != null) {
            String name = argumentBinding.name;
            try {
                Context context = view.getContext();
                context.getClass();
                Object resolveValue = argumentBinding.resolveValue(obj, context);
                Integer num = argumentBinding.index;
                Method method = argumentBinding.method;
                // Without an index, the setter is called as (view, value). Indexed props pass
                // (view, index, value).
                if (num == null) {
                    method.invoke(viewManager, view, resolveValue);
                } else {
                    method.invoke(viewManager, view, num, resolveValue);
                }
            } catch (Throwable th) {
                Log2.e(ViewManager.class, "Error while updating prop " + name, th);
                throw new JSApplicationIllegalArgumentException(Errors.concat("Error while updating property '", name, "' of a view managed by: ", viewManager.getName()), th);
            }
        }
    }

    public void failPending(boolean z, Status status) {
        HashMap hashMap;
        HashMap hashMap2;
        // Each map is copied under its own lock, so iteration works on a snapshot rather than the
        // live synchronized map.
        synchronized (manager) {
            hashMap = new HashMap((Map) manager);
        }
        synchronized (props) {
            hashMap2 = new HashMap((Map) props);
        }
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            // Entries marked false are skipped unless z is true.
            if (!z && !(Boolean) entry.getValue()) {
                continue;
            }
            entry.getKey().getClass();
            // The first matching manager entry calls Logger2.unsupported and returns, so the props
            // loop does not run.
            Logger2.unsupported();
            return;
        }
        for (Map.Entry entry2 : (Set<Map.Entry>) hashMap2.entrySet()) {
            if (!z && !(Boolean) entry2.getValue()) {
                continue;
            }
            ((CompletionListener) entry2.getKey()).setException(new com.google.android.gms.common.api.ApiException(status));
        }
    }

    /**
     * Removes manager, as a CompletionListener key, from the map held by the nested updater's
     * props.
     */
    @Override
    public void onComplete(CompleteEvent completeEvent) {
        ((Map) ((ViewPropsUpdater) props).props).remove((CompletionListener) manager);
    }

    public ViewPropsUpdater(Object props, Object manager) {
        this.props = props;
        this.manager = manager;
    }

    /**
     * props becomes a new ConcurrentHolder, manager holds the config, and FeatureFlags2.initialize
     * runs during construction.
     */
    public ViewPropsUpdater(ViewConfig2 viewConfig2) {
        props = new ConcurrentHolder();
        manager = viewConfig2;
        FeatureFlags2.initialize();
    }

    /**
     * Leaves both fields null.
     */
    public ViewPropsUpdater() {}
}
