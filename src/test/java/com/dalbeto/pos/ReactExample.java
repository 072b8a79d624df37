package com.dalbeto.pos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The React Native start command (README): does the host's part for PosReactModule (ReactDriver), calls one
 * @ReactMethod by name and prints what its promise gets.
 *   -Dmethod=NAME -Dargs='JSON array'       one call, e.g. -Dmethod=accountLogin -Dargs='["a@b","pw",""]'
 *   -Dmethod=A,B,C -Dargs='[[..],[..],[..]]' several calls in turn, each answer printed (a paired, signed-in
 *                                          register keeps its state from one call to the next)
 *   -Dsteps='click:TEXT;type:HINT=VALUE;back' walks a screen the last call opened (scanner, pickers), then waits
 *   an argument text "$.a.b" (also inside a JSON argument) is field a.b of the previous call's answer, e.g.
 *                                          {"draft":"$.state.draft"}: the cart a checkout echoes back
 * Not named *Test, so the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactExample {
    @Test
    public void call() throws Exception {
        String[] methods = System.getProperty("method", "version").split(",");
        String args = System.getProperty("args", "");
        JSONArray all = new JSONArray(args.isBlank() ? "[]" : args);
        if (methods.length == 1) all = new JSONArray().put(all);
        try (ReactDriver host = ReactDriver.start()) {
            Object last = null;
            for (int i = 0; i < methods.length; i++) {
                String method = methods[i].trim();
                JSONArray callArgs = (JSONArray) fill(i < all.length() ? all.getJSONArray(i) : new JSONArray(), last);
                System.out.println("== " + method + callArgs);
                ReactDriver.Answer answer = host.call(method, callArgs);
                if (i == methods.length - 1) walk(host);
                System.out.println(answer.await());
                if (answer.resolved() && answer.value != null) last = new JSONTokener(String.valueOf(answer.value)).nextValue();
            }
        }
    }

    /** The arguments with each "$.a.b" text replaced by that field of the previous answer. */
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
        if (!(value instanceof String) || !((String) value).startsWith("$.")) return value;
        Object found = last;
        for (String key : ((String) value).substring(2).split("\\.")) found = ((JSONObject) found).get(key);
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
