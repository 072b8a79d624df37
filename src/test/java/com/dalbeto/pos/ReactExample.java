package com.dalbeto.pos;

import org.json.JSONArray;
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
            for (int i = 0; i < methods.length; i++) {
                String method = methods[i].trim();
                JSONArray callArgs = i < all.length() ? all.getJSONArray(i) : new JSONArray();
                System.out.println("== " + method + callArgs);
                ReactDriver.Answer answer = host.call(method, callArgs);
                if (i == methods.length - 1) walk(host);
                System.out.println(answer.await());
            }
        }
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
