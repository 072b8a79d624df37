package com.dalbeto.pos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The React Native start command (README): does the host's part for PosReactModule (ReactDriver), calls one
 * @ReactMethod by name and prints what its promise gets.
 *   -Dmethod=NAME -Dargs='JSON array'       one call, e.g. -Dmethod=accountLogin -Dargs='["a@b","pw",""]'
 *   -Dmethod=A,B,C -Dargs='[[..],[..],[..]]' several calls in turn, each answer printed (a paired, signed-in
 *                                          register keeps its state from one call to the next)
 *   -Dsteps='click:TEXT;type:HINT=VALUE;back' walks a screen the last call opened (scanner, pickers), then waits
 *   -Dmethod=A,offline,B                   a walk step among the calls (offline/online, save, photo, pick,
 *                                          allow-install...) runs between them and takes no -Dargs entry
 *   an argument text "$.a.b" (also inside a JSON argument) is field a.b of the previous call's answer, e.g.
 *                                          {"draft":"$.state.draft"}: the cart a checkout echoes back; "$.a.0.id"
 *                                          indexes a list; "$" alone is all of it (a text answer too)
 * Not named *Test, so the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstallerStandIn.class)
public class ReactExample {
    @Test
    public void call() throws Exception {
        String[] methods = System.getProperty("method", "version").split(",");
        String args = System.getProperty("args", "");
        JSONArray all = new JSONArray(args.isBlank() ? "[]" : args);
        int calls = 0;
        for (String method : methods) if (isMethod(method.trim())) calls++;
        if (calls == 1) all = new JSONArray().put(all);
        try (ReactDriver host = ReactDriver.start()) {
            ReactDriver.Answer open = null;
            for (int i = 0, call = 0; i < methods.length; i++) {
                String method = methods[i].trim();
                if (!isMethod(method)) {
                    // A step between calls: the call before it has its answer first, unless it waits for another app's.
                    for (long end = System.currentTimeMillis() + 60_000; open != null && !open.settled
                            && !host.app.handedOver() && System.currentTimeMillis() < end; ) {
                        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
                        Thread.sleep(10);
                    }
                    if (open != null && open.settled) {
                        answered(open);
                        open = null;
                    }
                    host.app.step(method);
                    show(host, method);
                    continue;
                }
                if (open != null) answered(open.await());
                JSONArray callArgs = (JSONArray) fill(call < all.length() ? all.getJSONArray(call) : new JSONArray(), last);
                call++;
                System.out.println("== " + method + callArgs);
                open = host.call(method, callArgs);
                if (i == methods.length - 1) walk(host);
            }
            if (open != null) answered(open.await());
        }
    }

    private Object last;

    /** Prints the answer; a resolved one is what "$." arguments of the next call read. */
    private void answered(ReactDriver.Answer answer) {
        System.out.println(answer);
        if (!answer.resolved() || answer.value == null) return;
        String text = String.valueOf(answer.value).trim();
        try {
            // An object or a list is read as JSON; another text (e.g. a picked image's Base64) is kept whole, for "$".
            last = text.startsWith("{") || text.startsWith("[") ? new JSONTokener(text).nextValue() : answer.value;
        } catch (JSONException notJson) {
            last = answer.value;
        }
    }

    private static boolean isMethod(String name) {
        for (java.lang.reflect.Method method : PosReactModule.class.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(com.facebook.react.bridge.ReactMethod.class)) return true;
        }
        return false;
    }

    /** The arguments with each "$.a.b" text replaced by that field of the previous answer ("$" by all of it). */
    private static Object fill(Object value, Object last) throws JSONException {
        if (value instanceof JSONArray) {
            JSONArray filled = new JSONArray();
            for (int i = 0; i < ((JSONArray) value).length(); i++) filled.put(fill(((JSONArray) value).get(i), last));
            return filled;
        }
        if (value instanceof JSONObject) {
            JSONObject filled = new JSONObject();
            for (java.util.Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                filled.put(key, fill(((JSONObject) value).get(key), last));
            }
            return filled;
        }
        if ("$".equals(value)) return last;
        if (!(value instanceof String) || !((String) value).startsWith("$.")) return value;
        Object found = last;
        for (String key : ((String) value).substring(2).split("\\.")) {
            found = found instanceof JSONArray ? ((JSONArray) found).get(Integer.parseInt(key)) : ((JSONObject) found).get(key);
        }
        return found;
    }

    private static void walk(ReactDriver host) throws InterruptedException {
        String steps = System.getProperty("steps", "");
        if (steps.isBlank()) return;
        host.app.settle();
        show(host, "call");
        for (String step : steps.split(";")) {
            if (step.isBlank()) continue;
            host.app.step(step.trim());
            show(host, step.trim());
        }
    }

    private static void show(ReactDriver host, String after) {
        System.out.println("== " + host.app.current().getClass().getSimpleName() + " (after " + after + ")");
        for (String text : host.app.texts()) System.out.println(text);
    }
}
