package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shared static helper bag: exception factories that the throwing handlers use
 * ({@code throw Errors.create(x)}), plus small string, JSON and layout helpers that the screens
 * call. ErrorFactory, Helpers and ExceptionFactory were other names of this class.
 */
public final class Errors {

    private Errors() {
    }

    // ---- Exception factories. Each returns (never throws) an unchecked exception for the caller to
    // throw. A Throwable argument is passed on as it is (an Error is thrown directly, a checked
    // exception is wrapped); any other value becomes the exception's message.

    private static RuntimeException toUnchecked(Object value, int kind) {
        if (value instanceof RuntimeException) {
            return (RuntimeException) value;
        }
        if (value instanceof Error) {
            throw (Error) value;
        }
        if (value instanceof Throwable) {
            return new RuntimeException((Throwable) value);
        }
        String message = String.valueOf(value);
        switch (kind) {
            case 1:
                return new UnsupportedOperationException(message);
            case 2:
                return new ClassCastException(message);
            default:
                return new IllegalStateException(message);
        }
    }

    public static RuntimeException create(Object value) { return toUnchecked(value, 0); }
    public static RuntimeException createError(Object value) { return toUnchecked(value, 0); }
    public static RuntimeException newFailure(Object value) { return toUnchecked(value, 0); }
    public static RuntimeException failure(Object value) { return toUnchecked(value, 0); }
    public static RuntimeException toFailure(Object value) { return toUnchecked(value, 0); }
    public static RuntimeException errorFor(Object value) { return toUnchecked(value, 0); }
    public static RuntimeException unexpected(Object value) { return toUnchecked(value, 0); }
    public static RuntimeException wrap(Object value) { return toUnchecked(value, 0); }
    public static RuntimeException asThrowable(Object value) { return toUnchecked(value, 0); }
    public static RuntimeException toThrowable(Object value) { return toUnchecked(value, 0); }
    public static RuntimeException asError(Object value) { return toUnchecked(value, 0); }
    public static RuntimeException toError(Object value) { return toUnchecked(value, 0); }
    public static RuntimeException unsupported(Object value) { return toUnchecked(value, 1); }
    public static RuntimeException notSupported(Object value) { return toUnchecked(value, 1); }
    public static RuntimeException castError(Object value) { return toUnchecked(value, 2); }

    /** Always throws IllegalArgumentException with the message. */
    public static void invalidArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /** Always throws IOException with the message (export codes such as "cancelled"). */
    public static void ioFailure(String message) throws IOException {
        throw new IOException(message);
    }

    // ---- Strings. Each joins its parts in the order given.

    /** Joins all parts: concat("a", 1, "b") gives "a1b"; a StringBuilder part adds its text. */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /** Index message: concat("index: ", ", size: ", 3, 2) gives "index: 3, size: 2". */
    public static String concat(String first, String second, int a, int b) {
        return first + a + second + b;
    }

    public static String join(Object... parts) { return concat(parts); }
    public static String joinCount(String prefix, int count, String suffix) { return prefix + count + suffix; }
    public static String joinPair(String a, Object b) { return a + b; }
    public static String joinTwo(String a, Object b) { return a + b; }
    public static String joinThree(String a, Object b, String c) { return a + b + c; }
    public static String joinTriple(String a, String b, Object c) { return a + b + c; }

    /** Appends two values to the builder and returns its text. */
    public static String build(StringBuilder sb, Object a, Object b) { return sb.append(a).append(b).toString(); }
    public static String appendPair(StringBuilder sb, Object a, Object b) { return build(sb, a, b); }
    public static String appendAll(StringBuilder sb, Object a, Object b) { return build(sb, a, b); }
    public static String appendAndClose(StringBuilder sb, Object a, Object b) { return build(sb, a, b); }
    public static String appendAndBuild(StringBuilder sb, Object a, Object b) { return build(sb, a, b); }
    public static String appendIndent(StringBuilder sb, Object a, Object b) { return build(sb, a, b); }
    public static String finish(StringBuilder sb, Object a, Object b) { return build(sb, a, b); }
    public static String finishString(StringBuilder sb, Object a, Object b) { return build(sb, a, b); }

    /** Starts a builder with five parts, e.g. a toString() that finishString completes. */
    public static StringBuilder startString(String a, Object b, String c, Object d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    /** The prefix followed by the value: prefixed(7, "at index ") gives "at index 7". */
    public static String prefixed(Object value, String prefix) { return prefix + value; }
    public static String describe(Object value, String prefix) { return prefix + value; }
    public static String withMessage(Object value, String prefix) { return prefix + value; }
    public static String indexMessage(Object value, String prefix) { return prefix + value; }

    // ---- JSON.

    /** The builder's text followed by the field (optString: a missing field adds ""). */
    public static String appendField(JSONObject object, String key, StringBuilder sb) {
        return sb.append(object.optString(key)).toString();
    }
    public static String appendOpt(JSONObject object, String key, StringBuilder sb) { return appendField(object, key, sb); }
    public static String appendOptString(JSONObject object, String key, StringBuilder sb) { return appendField(object, key, sb); }
    public static String appendString(JSONObject object, String key, StringBuilder sb) { return appendField(object, key, sb); }
    public static String roleLabel(JSONObject object, String key, StringBuilder sb) { return appendField(object, key, sb); }

    /** True when the object at index holds the value under key; a non-object entry never matches. */
    public static boolean fieldEquals(JSONArray array, int index, String key, String value) {
        JSONObject object = array.optJSONObject(index);
        return object != null && object.has(key) && object.optString(key).equals(value);
    }
    public static boolean matchesField(JSONArray array, int index, String key, String value) { return fieldEquals(array, index, key, value); }
    public static boolean matches(JSONArray array, int index, String key, String value) { return fieldEquals(array, index, key, value); }
    public static boolean matchesId(JSONArray array, int index, String key, String value) { return fieldEquals(array, index, key, value); }
    public static boolean matchesAt(JSONArray array, int index, String key, String value) { return fieldEquals(array, index, key, value); }

    /** A new object with two fields, in order. */
    public static JSONObject jsonOf(String key1, Object value1, String key2, Object value2) {
        try {
            return new JSONObject().put(key1, value1).put(key2, value2);
        } catch (JSONException e) {
            // put only fails for a null key or a non-finite number.
            throw new IllegalArgumentException(e);
        }
    }
    public static JSONObject objectOf(String key1, Object value1, String key2, Object value2) { return jsonOf(key1, value1, key2, value2); }
    public static JSONObject of(String key1, Object value1, String key2, Object value2) { return jsonOf(key1, value1, key2, value2); }

    // ---- Layout.

    /** Adds child to parent with LinearLayout params of the given size and weight. */
    public static void addWeighted(int width, int height, float weight, ViewGroup parent, View child) {
        parent.addView(child, new LinearLayout.LayoutParams(width, height, weight));
    }
    public static void addWeightedView(int width, int height, float weight, ViewGroup parent, View child) { addWeighted(width, height, weight, parent, child); }
    public static void addWeightedRow(int width, int height, float weight, ViewGroup parent, View child) { addWeighted(width, height, weight, parent, child); }

    /** Adds child to parent with LinearLayout params of the given size (dividers and spacers). */
    public static void addSized(int width, int height, ViewGroup parent, View child) {
        parent.addView(child, new LinearLayout.LayoutParams(width, height));
    }
    public static void addSpacer(int width, int height, ViewGroup parent, View child) { addSized(width, height, parent, child); }
    public static void addRow(int width, int height, ViewGroup parent, View child) { addSized(width, height, parent, child); }
    public static void addDivider(int width, int height, ViewGroup parent, View child) { addSized(width, height, parent, child); }
    public static void addViewSized(int width, int height, ViewGroup parent, View child) { addSized(width, height, parent, child); }
    public static void addFixed(int width, int height, ViewGroup parent, View child) { addSized(width, height, parent, child); }
}
