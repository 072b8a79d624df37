/*
 * Builds the app's Android views in code: a confirm dialog, buttons, badges, cards, step tabs,
 * dividers and headers. Most builders start from createTextView, createVerticalLayout,
 * createHorizontalRow or createPrimaryButton, then override color, size or background, so the
 * later setter wins. Most backgrounds come from createRoundedBackground, and sizes pass through
 * dp. createMarginParams and createDivider take their margin or height in dp, while LayoutParams
 * widths and heights stay in pixels or the -1/-2 match/wrap constants. After a tree is built,
 * applyTouchTargetAndLabels can walk it to enforce touch sizes and add spoken labels.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbeto.pos.NativeRegisterActivity;

import java.text.NumberFormat;
import java.util.Locale;

public abstract class ViewFactory {
  /**
   * Palette read by colorForIndex. The first and last entries hold the same value, so indices 0
   * and 3 give the same color.
   */
  public static final int[] colors = new int[] {-920328, -1181711, -2583, -920328};

  /**
   * Stacks an icon badge, a title, an optional message and two full-width buttons in a rounded
   * card, then shows the dialog. The cancel button gets a DialogDismissListener on the dialog, and
   * the confirm button gets a ClickDispatcher holding both the dialog and the listener.
   */
  public static void showDialog(Activity activity, String icon, String title, String message, String cancel, String confirm, Runnable listener) {
    final Dialog dialog = new Dialog(activity);
    dialog.requestWindowFeature(1);
    final LinearLayout content = createVerticalLayout(activity);
    content.setGravity(Gravity.CENTER_HORIZONTAL);
    int padding = dp(activity, 24);
    content.setPadding(padding, dp(activity, 26), padding, dp(activity, 18));
    content.setBackground(createRoundedBackground(-1, dp(activity, 24), 0, 0));
    final FrameLayout badge = new FrameLayout(activity);
    badge.setBackground(createRoundedBackground(-3854, dp(activity, 6), 0, 0));
    padding = dp(activity, 15);
    badge.setPadding(padding, padding, padding, padding);
    // The badge is 64dp square with 15dp padding on each side, which leaves 34dp that the icon
    // fills through its match-parent params.
    badge.addView(new IconView(-3665874, activity, icon), new FrameLayout.LayoutParams(-1, -1));
    padding = dp(activity, 64);
    content.addView(badge, new LinearLayout.LayoutParams(padding, padding));
    TextView titleView = createTextView(activity, title, 20, -15195600, true);
    titleView.setGravity(Gravity.CENTER);
    content.addView(titleView, createMarginParams(activity, -2, -2, 14));
    // A null message adds no view, so the buttons follow the title directly.
    if (message != null) {
      TextView msgView = createTextView(activity, message, 14, -10984332, false);
      msgView.setGravity(Gravity.CENTER);
      msgView.setLineSpacing(0, 1.15f);
      content.addView(msgView, createMarginParams(activity, -1, -2, 8));
    }
    // From here padding is a plain 20, which createMarginParams converts to dp itself.
    padding = 20;
    Button cancelBtn = createSecondaryButton(activity, cancel);
    cancelBtn.setBackground(createRoundedBackground(-3665874, dp(activity, 14), 0, 0));
    cancelBtn.setOnClickListener(new DialogDismissListener(dialog, 8));
    // The height is converted here because createMarginParams passes width and height through
    // unchanged.
    content.addView(cancelBtn, createMarginParams(activity, -1, dp(activity, 52), padding));
    Button confirmBtn = createPrimaryButton(activity, confirm);
    confirmBtn.setTextColor(-3665874);
    confirmBtn.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    confirmBtn.setBackground(createRoundedBackground(-1, dp(activity, 14), dp(activity, 1), -2039584));
    confirmBtn.setOnClickListener(new ClickDispatcher(15, dialog, listener));
    content.addView(confirmBtn, createMarginParams(activity, -1, dp(activity, 50), 10));
    dialog.setContentView(content);
    Window window = dialog.getWindow();
    // getWindow can return null, and then the default window size and background are kept.
    if (window != null) {
      // A transparent window background lets only the content's rounded corners show.
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      // The width is truncated, not rounded. For example, 1080px × 0.86 = 928.8, which becomes
      // 928px.
      window.setLayout((int) ((double) activity.getResources().getDisplayMetrics().widthPixels * 0.86), -2);
    }
    dialog.show();
  }

  /**
   * Rounds to the nearest pixel. At density 1.5, 15dp gives 22.5, which rounds to 23px.
   */
  public static int dp(Context ctx, float dp) {
    return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
  }

  /**
   * Starts from the primary button, then clears all minimum sizes and padding so the fixed 48×48dp
   * params alone set its size. The ripple background is replaced by a plain rounded one.
   */
  public static Button createIconButton(android.content.Context ctx, String text) {
    Button btn = createPrimaryButton(ctx, text);
    btn.setTextSize(18);
    btn.setBackground(createRoundedBackground(-1, dp(ctx, 22), 0, 0));
    // TextView keeps its own minimum besides View's, so both setMinHeight and setMinimumHeight
    // (and their width pairs) are cleared.
    btn.setMinHeight(0);
    btn.setMinimumHeight(0);
    btn.setMinWidth(0);
    btn.setMinimumWidth(0);
    btn.setPadding(0, 0, 0, 0);
    btn.setLayoutParams(new LinearLayout.LayoutParams(dp(ctx, 48), dp(ctx, 48)));
    return btn;
  }

  /**
   * Records the padding at call time and hands it to the listener as its base values. Below API 30
   * no listener is set and the padding stays as is.
   */
  public static void applyWindowInsets(ViewGroup container) {
    int paddingStart = container.getPaddingLeft();
    int paddingTop = container.getPaddingTop();
    int paddingEnd = container.getPaddingRight();
    int paddingBottom = container.getPaddingBottom();
    if (Build.VERSION.SDK_INT >= 30) {
      container.setOnApplyWindowInsetsListener(new InsetsPaddingListener(paddingStart, paddingTop, paddingEnd, paddingBottom));
    }
  }

  /**
   * Only topMargin is converted from dp. Width and height must already be pixels or match/wrap
   * constants.
   */
  public static LinearLayout.LayoutParams createMarginParams(Context ctx, int width, int height, int topMargin) {
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
    lp.topMargin = dp(ctx, topMargin);
    return lp;
  }

  /**
   * Uses US grouping after rounding, so 1234.5 becomes 1235 and prints as "1,235".
   */
  public static String formatInteger(double value) {
    NumberFormat fmt = NumberFormat.getIntegerInstance(Locale.US);
    return fmt.format(Math.round(value));
  }

  public static TextView createBadgeView(NativeRegisterActivity activity, String text, String subText, int textColor) {
    // An empty subText leaves just text. Otherwise subText goes on a second line.
    TextView badge = createTextView(activity, text.concat(subText.isEmpty() ? "" : "\n".concat(subText)), 13, textColor, true);
    badge.setPadding(dp(activity, 14), dp(activity, 10), dp(activity, 14), dp(activity, 10));
    badge.setLineSpacing((float) dp(activity, 2), 1.05f);
    // The background follows textColor. Two specific text colors get their own backgrounds, and
    // any other color gets the default.
    int bgColor = -2849;
    if (textColor == -15501749) {
      bgColor = -1509906;
    } else if (textColor == -4971722) {
      bgColor = -4881;
    }
    badge.setBackground(createRoundedBackground(bgColor, dp(activity, 12), 0, 0));
    // A polite live region makes screen readers announce text changes without interrupting.
    badge.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
    return badge;
  }

  /**
   * A ripple drawn over an outlined rounded shape, with a 48dp minimum height.
   */
  public static Button createPrimaryButton(Context ctx, String text) {
    Button btn = new Button(ctx);
    btn.setText(text);
    btn.setAllCaps(false);
    btn.setTextSize(15);
    btn.setTextColor(-15195600);
    btn.setBackground(new RippleDrawable(ColorStateList.valueOf(415764526),
        createRoundedBackground(-1, dp(ctx, 12), dp(ctx, 1), -1972757), null));
    btn.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    btn.setMinHeight(dp(ctx, 48));
    // This replaces the color set two lines above. ColorStateList uses the first row whose state
    // matches, so the empty row must come last as the fallback.
    btn.setTextColor(new ColorStateList(new int[][] {{-16842910}, new int[0]}, new int[] {-8225904, -15195600}));
    btn.setPadding(dp(ctx, 12), dp(ctx, 4), dp(ctx, 12), dp(ctx, 4));
    // Removing the state list animator drops the default pressed-state animation, so the button
    // stays flat.
    btn.setStateListAnimator(null);
    return btn;
  }

  public static int colorForIndex(int index) {
    // floorMod keeps negative indices in range. For example, -1 maps to 3 and 5 maps to 1.
    int i = Math.floorMod(index, 4);
    return colors[i];
  }

  // Enlarges clickable views to a 48dp touch target and labels symbol-only buttons, recursively.
  public static void applyTouchTargetAndLabels(View view) {
    int minTouchPx;
    // Only clickable views are changed, but the recursion below still visits children of
    // non-clickable groups.
    if (view.isClickable()) {
      minTouchPx = dp(view.getContext(), 48);
      view.setFocusable(true);
      if (view.getMinimumHeight() < minTouchPx) {
        view.setMinimumHeight(minTouchPx);
      }
      if (view.getMinimumWidth() < minTouchPx) {
        view.setMinimumWidth(minTouchPx);
      }
      ViewGroup.LayoutParams lp = view.getLayoutParams();
      // Only explicit positive sizes are raised. Match-parent and wrap-content (negative) are left
      // alone, and views without params get only the minimum sizes.
      if (lp != null) {
        boolean changed = false;
        if (lp.height > 0 && lp.height < minTouchPx) {
          lp.height = minTouchPx;
          changed = true;
        }
        if (lp.width > 0 && lp.width < minTouchPx) {
          lp.width = minTouchPx;
          changed = true;
        }
        // setLayoutParams is called only after a change, to request a new layout for the edited
        // params.
        if (changed) {
          view.setLayoutParams(lp);
        }
      }
      // An existing description is never replaced, and text other than the five symbols gets none.
      if (view instanceof TextView && view.getContentDescription() == null) {
        String text = ((TextView) view).getText().toString();
        String desc = null;
        if (text.equals("‹")) {
          desc = "ກັບຄືນ";
        } else if (text.equals("›")) {
          desc = "ຕໍ່ໄປ";
        } else if (text.equals("↻")) {
          desc = "ໂຫຼດໃໝ່";
        } else if (text.equals("+")) {
          desc = "ເພີ່ມຈຳນວນ";
        } else if (text.equals("−")) {
          desc = "ຫຼຸດຈຳນວນ";
        }
        if (desc != null) {
          view.setContentDescription(desc);
        }
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        applyTouchTargetAndLabels(group.getChildAt(i));
      }
    }
  }

  /**
   * Filled, with white text. StateListDrawable picks the first matching state, so the specific
   * state is added before the empty catch-all.
   */
  public static Button createSecondaryButton(Context ctx, String text) {
    Button btn = new Button(ctx);
    btn.setText(text);
    btn.setAllCaps(false);
    btn.setTextSize(17);
    btn.setTextColor(new ColorStateList(new int[][] {{-16842910}, new int[0]}, new int[] {-6379854, -1}));
    btn.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    StateListDrawable stateList = new StateListDrawable();
    stateList.addState(new int[] {-16842910}, createRoundedBackground(-1448462, dp(ctx, 16), 0, 0));
    stateList.addState(new int[0], new RippleDrawable(ColorStateList.valueOf(0x22FFFFFF),
        createRoundedBackground(-3665874, dp(ctx, 16), 0, 0), null));
    btn.setBackground(stateList);
    btn.setMinHeight(dp(ctx, 48));
    btn.setPadding(dp(ctx, 12), dp(ctx, 4), dp(ctx, 12), dp(ctx, 4));
    btn.setStateListAnimator(null);
    return btn;
  }

  /**
   * cornerRadius is in pixels, so callers pass it through dp. A stroke is drawn only when
   * strokeWidth is above 0.
   */
  public static GradientDrawable createRoundedBackground(int color, float cornerRadius, int strokeWidth, int strokeColor) {
    GradientDrawable gd = new GradientDrawable();
    gd.setColor(color);
    gd.setCornerRadius(cornerRadius);
    if (strokeWidth > 0) {
      gd.setStroke(strokeWidth, strokeColor);
    }
    return gd;
  }

  public static LinearLayout createHorizontalRow(Context ctx) {
    LinearLayout row = new LinearLayout(ctx);
    row.setOrientation(LinearLayout.HORIZONTAL);
    row.setGravity(Gravity.CENTER_VERTICAL);
    return row;
  }

  public static LinearLayout createStepIndicator(NativeRegisterActivity activity, int activeStep) {
    LinearLayout indicator = createHorizontalRow(activity);
    indicator.setPadding(dp(activity, 12), dp(activity, 10), dp(activity, 12), dp(activity, 10));
    String[] steps = {"ສິນຄ້າ", "ກວດບິນ", "ຊຳລະ"};
    for (int i = 0; i < steps.length; i++) {
      // With activeStep 1, the tabs read "✓ " plus the first step, then "2 " and "3 " plus theirs,
      // and only tab 1 is bold with a background. A value of 3 or more checks every tab and
      // highlights none.
      String label = (i < activeStep ? "✓ " : (i + 1) + " ") + steps[i];
      TextView tab = createTextView(activity, label, 12, i == activeStep ? -3665874 : -10984332, i == activeStep);
      tab.setGravity(Gravity.CENTER);
      tab.setPadding(dp(activity, 3), dp(activity, 6), dp(activity, 3), dp(activity, 6));
      if (i == activeStep) {
        tab.setBackground(createRoundedBackground(-3854, dp(activity, 8), 0, 0));
      }
      // Each tab has weight 1, so the three split the row width equally.
      indicator.addView(tab, createWeightParams(1));
    }
    return indicator;
  }

  public static TextView createTextView(Context ctx, String text, float sizeSp, int color, boolean bold) {
    TextView tv = new TextView(ctx);
    tv.setText(text);
    // setTextSize(float) reads the value as sp, so it scales with the user's font size.
    tv.setTextSize(sizeSp);
    tv.setTextColor(color);
    if (bold) {
      tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }
    return tv;
  }

  public static LinearLayout.LayoutParams createWeightParams(float weight) {
    // Zero width with a weight lets LinearLayout share out the spare width by weight. The height
    // wraps its content.
    return new LinearLayout.LayoutParams(0, -2, weight);
  }

  public static LinearLayout createCard(android.content.Context ctx) {
    LinearLayout card = createVerticalLayout(ctx);
    int pad = dp(ctx, 16);
    card.setPadding(pad, pad, pad, pad);
    card.setBackground(createRoundedBackground(-1, dp(ctx, 22), 0, 0));
    card.setElevation(0.0f);
    return card;
  }

  public static LinearLayout createVerticalLayout(Context ctx) {
    LinearLayout layout = new LinearLayout(ctx);
    layout.setOrientation(LinearLayout.VERTICAL);
    // Every vertical layout, including cards and the dialog content, carries this attach listener.
    layout.addOnAttachStateChangeListener(new GlobalLayoutAttachListener());
    return layout;
  }

  /** A full-width line of the given height in dp, in the light border grey. */
  public static View createDivider(Context ctx, int heightDp) {
    View divider = new View(ctx);
    divider.setBackgroundColor(-1972757);
    divider.setLayoutParams(new LinearLayout.LayoutParams(-1, dp(ctx, heightDp)));
    return divider;
  }

  /** A tappable title bar for a sub-page, e.g. "‹ Back"; the caller sets the click listener. */
  public static TextView createBackHeader(Context ctx, String text) {
    TextView header = createTextView(ctx, text, 16, -15195600, true);
    header.setGravity(Gravity.CENTER_VERTICAL);
    header.setMinHeight(dp(ctx, 48));
    header.setPadding(dp(ctx, 16), dp(ctx, 8), dp(ctx, 16), dp(ctx, 8));
    header.setBackgroundColor(-1);
    header.setClickable(true);
    return header;
  }
}
