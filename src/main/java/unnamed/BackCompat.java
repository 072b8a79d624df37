/*
 * Static helpers that hand back callbacks, text and intents straight to platform calls, so callers
 * reach those APIs only through this class. One helper registers a back callback at overlay
 * priority. Seven others register at default priority with identical bodies. measureBoring asks
 * BoringLayout whether text fits one boring line, getNestedIntent reads the nested intent extra as
 * an Intent, and asBackCallback casts a plain object to the callback type.
 */
package unnamed;

import android.content.Intent;
import android.text.BoringLayout;
import android.text.Spannable;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

// Calls into platform APIs that only exist on newer API levels.
public abstract class BackCompat {
    /**
     * Overlay priority puts this callback ahead of default-priority callbacks on the same
     * dispatcher.
     */
    public static void registerOverlayBackCallback(
            OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }

    public static void registerBackCallback(
            OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    /**
     * Returns null when the text cannot be laid out as one boring line. Null metrics makes the
     * call allocate a fresh Metrics, and true turns on fallback line spacing.
     */
    public static BoringLayout.Metrics measureBoring(Spannable text, TextPaint paint) {
        return BoringLayout.isBoring(
                text,
                paint,
                TextDirectionHeuristics.FIRSTSTRONG_LTR,
                true,
                null);
    }

    /**
     * Uses the typed getParcelableExtra overload, which gives null when the extra is absent or is
     * not an Intent.
     */
    public static Object getNestedIntent(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    /**
     * Takes Object so callers can hold the callback without naming its type; any other object
     * throws ClassCastException here.
     */
    public static OnBackInvokedCallback asBackCallback(Object callback) {
        return (OnBackInvokedCallback) callback;
    }

    public static void addBackCallback(
            OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    public static void addBackInvokedCallback(
            OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    public static void registerBackHandler(
            OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    public static void registerBackInvokedCallback(
            OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    public static void registerOnBackInvokedCallback(
            OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    public static void registerDefaultBackCallback(
            OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }
}
