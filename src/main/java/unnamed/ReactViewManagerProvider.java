/*
 * One class whose receiverFlags picks how it behaves under four interfaces. toRowCells turns a
 * JSON row into three display cells, with flags 25 to 28 and a default layout. invoke either
 * compares SortEntry order (flag 3) or applies window insets as view margins. get builds a new
 * React Native view manager for flags 6 to 20, with a fallback for any other value. apply accepts
 * any Item. Static helpers build a message and throw an exception.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.views.drawer.ReactDrawerLayoutManager;
import com.facebook.react.views.image.ReactImageManager;
import com.facebook.react.views.modal.ReactModalHostManager;
import com.facebook.react.views.progressbar.ReactProgressBarViewManager;
import com.facebook.react.views.safeareaview.ReactSafeAreaViewManager;
import com.facebook.react.views.scroll.ReactHorizontalScrollContainerViewManager;
import com.facebook.react.views.scroll.ReactHorizontalScrollViewManager;
import com.facebook.react.views.scroll.ReactNestedScrollViewManager;
import com.facebook.react.views.scroll.ReactScrollViewManager;
import com.facebook.react.views.swiperefresh.SwipeRefreshLayoutManager;
import com.facebook.react.views.switchview.ReactSwitchManager;
import com.facebook.react.views.text.PreparedLayoutTextViewManager;
import com.facebook.react.views.text.ReactTextViewManager;
import com.facebook.react.views.text.SelectableTextViewManager;
import com.facebook.react.views.textinput.ReactTextInputManager;
import com.facebook.react.views.unimplementedview.ReactUnimplementedViewManager;
import com.facebook.react.views.view.ReactViewManager;
import com.facebook.react.views.virtualview.ReactVirtualViewManager;
import com.dalbeto.pos.OwnerActivity;

import javax.inject.Provider;

import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

public final class ReactViewManagerProvider implements ObjectPredicate, Function2, Provider, RowFormatter {
    /**
     * Fixed per instance. Each interface method switches on it, so one object serves only the
     * branches its value selects.
     */
    public final int receiverFlags;

    public ReactViewManagerProvider(int receiverFlags) {
        this.receiverFlags = receiverFlags;
    }

    public static void throwIllegalState(Object value, String message) {
        // The value is appended after the message, so the message should end with its own
        // separator.
        throw new IllegalStateException((new StringBuilder(message)).append(value).toString().toString());
    }

    public static void throwRuntime(String message) {
        throw new RuntimeException(message);
    }

    public static void throwIllegalArgumentChar(String message, int character, Object value) {
        // The order is message, then value, then the code unit as a char. For example, message
        // "bad ", value 3 and character 'x' give "bad 3x".
        String text = (new StringBuilder(message)).append(value).append((char)character).toString();
        throw new IllegalArgumentException(text.toString());
    }

    public static void throwWrapped(Throwable cause) {
        throw new RuntimeException(cause);
    }

    public static void throwIllegalStateWith(Object value, String message) {
        String text = (new StringBuilder(message)).append(value).toString();
        throw new IllegalStateException(text.toString());
    }

    public static void throwIllegalArgumentWith(Object value, String message) {
        String text = (new StringBuilder(message)).append(value).toString();
        throw new IllegalArgumentException(text.toString());
    }

    @Override
    public final boolean apply(Object item) {
        ((Item)item).getClass();
        // The cast throws ClassCastException for a non-Item, and getClass throws for null.
        // Otherwise the result is true.
        return true;
    }

    @Override
    public final String[] toRowCells(JSONObject it) {
        String suffix = "";
        String[][] options;
        String text;
        switch (this.receiverFlags) {
            case 25:
                options = OwnerActivity.periodOptions;
                // org.json opt methods do not throw on a missing key: optString gives "" and
                // optDouble gives NaN.
                return new String[]{it.optString("name"), it.optString("store"), "\u0ec0\u0eab\u0ebc\u0eb7\u0ead " + ViewFactory.formatInteger(it.optDouble("onHand"))};
            case 26:
                options = OwnerActivity.periodOptions;
                text = ViewFactory.formatInteger(it.optDouble("bills")) + " \u0e9a\u0eb4\u0e99";
                // The refund and void counts are appended, each after " · ", only when above 0.
                // With 3 refunds and 0 voids, only the refund part follows the bill count.
                if (it.optInt("refunds") > 0) {
                    text = (new StringBuilder(text)).append(" \u00b7 \u0e84\u0eb7\u0e99\u0ec0\u0e87\u0eb4\u0e99 ").append(it.optInt("refunds")).toString();
                }

                if (it.optInt("voids") > 0) {
                    text = (new StringBuilder(text)).append(" \u00b7 \u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81 ").append(it.optInt("voids")).toString();
                }

                return new String[]{it.optString("name"), text, ViewFactory.formatInteger(it.optDouble("sales"))};
            case 27:
                options = OwnerActivity.periodOptions;
                text = it.optString("label");
                // LAK is the only currency left without a suffix. "USD" gives "label (USD)", and a
                // missing currency reads as "", so it gives "label ()".
                text = (new StringBuilder(text)).append((!"LAK".equals(it.optString("currency")) ? " (" + it.optString("currency") + ")" : "")).toString();
                // The middle cell is empty in this layout.
                return new String[]{text, "", ViewFactory.formatInteger(it.optDouble("net"))};
            case 28:
                options = OwnerActivity.periodOptions;
                text = it.optString("number");
                String timeText = OwnerActivity.formatTime(it.optString("at"));
                String status = it.optString("status");
                status.getClass();
                // Statuses other than the three listed leave the suffix empty, so only the time is
                // shown.
                switch (status) {
                    case "voided":
                        suffix = " \u00b7 \u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81";
                        break;
                    case "refunded":
                        suffix = " \u00b7 \u0e84\u0eb7\u0e99\u0edd\u0ebb\u0e94";
                        break;
                    case "partially_refunded":
                        suffix = " \u00b7 \u0e84\u0eb7\u0e99\u0e9a\u0eb2\u0e87\u0eaa\u0ec8\u0ea7\u0e99";
                        break;
                    default:
                        break;
                }

                timeText = timeText + suffix;
                return new String[]{text, timeText, ViewFactory.formatInteger(it.optDouble("total"))};
            default:
                options = OwnerActivity.periodOptions;
                text = it.optString("name");
                String kind = it.optString("kind");
                kind.getClass();
                // Unknown kinds are shown as they come.
                String kindLabel = kind;
                // Only the four listed kinds are relabelled; any other string, including "",
                // passes through unchanged.
                switch (kind) {
                    case "ewallet":
                        kindLabel = "e-wallet";
                        break;
                    case "bank":
                        kindLabel = "\u0e97\u0eb0\u0e99\u0eb2\u0e84\u0eb2\u0e99";
                        break;
                    case "cash":
                        kindLabel = "\u0ec0\u0e87\u0eb4\u0e99\u0eaa\u0ebb\u0e94";
                        break;
                    case "petty":
                        kindLabel = "\u0ec0\u0e87\u0eb4\u0e99\u0eaa\u0ebb\u0e94\u0e8d\u0ec8\u0ead\u0e8d";
                        break;
                    default:
                        break;
                }

                return new String[]{text, kindLabel, ViewFactory.formatInteger(it.optDouble("balance"))};
        }
    }

    @Override
    public Object invoke(Object a, Object b) {
        switch(this.receiverFlags) {
            case 3:
                SortEntry first = (SortEntry) a;
                SortEntry second = (SortEntry) b;
                // Returns -1, 0 or 1 from the order difference. For orders 5 and 2 the result is
                // 1, so the first sorts after the second.
                return Long.signum(first.order - second.order);
            default:
                View view = (View)a;
                WindowInsetsCompat insets = (WindowInsetsCompat)b;
                view.getClass();
                insets.getClass();
                // Only left, top, right and bottom are used, and they become margins below.
                Insets2 systemInsets = insets.mImpl.getInsets(135);
                systemInsets.getClass();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // The params must be FrameLayout.LayoutParams, or the cast on the next line
                // throws.
                layoutParams.getClass();
                ((FrameLayout.LayoutParams)layoutParams).setMargins(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
                // Returning CONSUMED keeps these insets from being passed on to child views.
                return WindowInsetsCompat.CONSUMED;
        }
    }

    @Override
    public Object get() {
        Object manager;
        switch(this.receiverFlags) {
            case 6:
                manager = new ReactProgressBarViewManager();
                break;
            case 7:
                manager = new ReactSafeAreaViewManager();
                break;
            case 8:
                FeatureFlags flags = FeatureFlags.INSTANCE;
                // The feature flag is read on each call, so a flag change affects later managers
                // but not ones already built.
                manager = flags.useNestedScrollViewAndroid() ? new ReactNestedScrollViewManager() : new ReactScrollViewManager();
                break;
            case 9:
                manager = new ReactSwitchManager();
                break;
            case 10:
                manager = new SwipeRefreshLayoutManager();
                break;
            case 11:
                manager = new ReactImageManager();
                break;
            case 12:
                manager = new ReactModalHostManager();
                break;
            case 13:
                manager = new ReactDrawerLayoutManager();
                break;
            case 14:
                manager = new ReactTextInputManager();
                break;
            case 15:
                manager = FeatureFlags.INSTANCE.enablePreparedTextLayout() ? new PreparedLayoutTextViewManager() : new ReactTextViewManager();
                break;
            case 16:
                manager = new SelectableTextViewManager();
                break;
            case 17:
                manager = new ReactViewManager();
                break;
            case 18:
                manager = new ReactVirtualViewManager();
                break;
            case 19:
                manager = new ReactUnimplementedViewManager();
                break;
            case 20:
                manager = new ReactHorizontalScrollViewManager();
                break;
            default:
                // Any value outside 6 to 20 lands here, including flags meant for the other
                // methods.
                manager = new ReactHorizontalScrollContainerViewManager();
        }

        // A new instance on each call; nothing is cached.
        return manager;
    }
}
