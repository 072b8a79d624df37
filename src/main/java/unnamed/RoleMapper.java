package unnamed;

import android.app.Activity;
import android.view.View;

import com.dalbeto.pos.R;

import java.util.Locale;

/**
 * Accessibility role helpers (what a role is called, which widget class it presents as, which
 * role a view carries), and LEGACY, the screen density source used before API 34 (from the
 * activity's display metrics).
 */
public final class RoleMapper implements BrightnessProvider {
    public static final RoleMapper LEGACY = new RoleMapper();

    @Override
    public float getBrightness(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }

    /** The role's spoken name, e.g. "togglebutton". */
    public static String name(Role role) {
        return role.name().toLowerCase(Locale.ROOT);
    }

    /** The role a view was tagged with (R.id.accessibility_role), or null. */
    public static Role roleOf(View view) {
        Object tag = view.getTag(R.id.accessibility_role);
        return tag instanceof Role ? (Role) tag : null;
    }

    /** The Android widget class a view with this role presents itself as to screen readers. */
    public static String toClassName(Role role) {
        switch (role) {
            case BUTTON:
                return "android.widget.Button";
            case DROPDOWNLIST:
                return "android.widget.Spinner";
            case TOGGLEBUTTON:
                return "android.widget.ToggleButton";
            case SEARCH:
                return "android.widget.EditText";
            case IMAGE:
                return "android.widget.ImageView";
            case IMAGEBUTTON:
                return "android.widget.ImageButton";
            case KEYBOARDKEY:
                return "android.inputmethodservice.Keyboard$Key";
            case TEXT:
                return "android.widget.TextView";
            case ADJUSTABLE:
                return "android.widget.SeekBar";
            case CHECKBOX:
                return "android.widget.CheckBox";
            case RADIO:
                return "android.widget.RadioButton";
            case SPINBUTTON:
                return "android.widget.SpinButton";
            case SWITCH:
                return "android.widget.Switch";
            case LIST:
                return "android.widget.AbsListView";
            case GRID:
                return "android.widget.GridView";
            case SCROLLVIEW:
                return "android.widget.ScrollView";
            case HORIZONTALSCROLLVIEW:
                return "android.widget.HorizontalScrollView";
            case PAGER:
                return "androidx.viewpager.widget.ViewPager";
            case DRAWERLAYOUT:
                return "androidx.drawerlayout.widget.DrawerLayout";
            case SLIDINGDRAWER:
                return "android.widget.SlidingDrawer";
            case ICONMENU:
                return "com.android.internal.view.menu.IconMenuView";
            case VIEWGROUP:
                return "android.view.ViewGroup";
            case WEBVIEW:
                return "android.webkit.WebView";
            default:
                return "android.view.View";
        }
    }
}
