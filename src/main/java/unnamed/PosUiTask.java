/*
 * Holds many separate point-of-sale jobs in one Runnable, and run() picks one by the integer kind
 * fixed at construction. Up to five untyped slots carry each job's arguments. Each constructor
 * maps its parameters into the slots in its own order, so the casts in a run() branch hold only
 * for tasks built through the matching constructor. Branches that call ApiClient or another
 * request method hand their outcome to the activity's runOnUiThread as a new task object, and the
 * remaining branches edit views directly. Kind 13 chains into kind 14: lookupProduct finds a
 * product and then posts a kind-14 task, which renders it through buildProductView.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Promise;
import com.facebook.react.modules.devloading.DevLoadingModule;
import com.dalbeto.pos.NativeRegisterActivity;
import com.dalbeto.pos.OwnerActivity;
import com.dalbeto.pos.PosReactModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The constructors only fill slots, and all work happens in run(). One instance can serve as a
 * thread body, a UI-thread post or a deferred callback, depending on its kind.
 */
public final class PosUiTask implements Runnable {
  // Selects which task run() performs.
  public final int kind;
  /**
   * Slot meaning depends on kind, and each run() branch casts the slots it reads, so a mismatched
   * constructor causes a ClassCastException when the task runs.
   */
  public final Object first, second, third, fourth, fifth;

  /**
   * The slots are not filled in parameter order here: the second argument goes into third and the
   * String goes into second, so second always holds a String for tasks built this way.
   */
  public PosUiTask(
    Object obj,
    Object obj2,
    String str,
    Object obj3,
    Object obj4,
    int i
  ) {
    this.kind = i;
    this.first = obj;
    this.third = obj2;
    this.second = str;
    this.fourth = obj3;
    this.fifth = obj4;
  }

  /**
   * Stores the arguments straight into first through fifth in order, for branches whose casts
   * follow that positional layout.
   */
  public PosUiTask(
    Object obj,
    Object obj2,
    Object obj3,
    Object obj4,
    Object obj5,
    int i
  ) {
    this.kind = i;
    this.first = obj;
    this.second = obj2;
    this.third = obj3;
    this.fourth = obj4;
    this.fifth = obj5;
  }

  /**
   * Matches the casts in kinds 15 and 16: module to first, activity to third, promise to fourth,
   * the String to second and the last value to fifth, which those branches cast to String or
   * JSONObject.
   */
  public PosUiTask(
    PosReactModule posReactModule,
    Activity activity,
    Promise promise,
    String str,
    Object obj,
    int i
  ) {
    this.kind = i;
    this.first = posReactModule;
    this.third = activity;
    this.fourth = promise;
    this.second = str;
    this.fifth = obj;
  }

  /**
   * Always builds a kind-5 task. Slot second is the scrolling content, third is the bottom action
   * bar, fourth is the order JSON, and fifth is the Runnable array whose element 0 is handed to
   * the action buttons.
   */
  public PosUiTask(
    OwnerActivity ownerActivity,
    LinearLayout linearLayout,
    Dialog dialog,
    LinearLayout linearLayout1,
    JSONObject jsonobject,
    Runnable[] arunnable
  ) {
    this.kind = 5;
    this.first = ownerActivity;
    this.second = linearLayout;
    this.third = linearLayout1;
    this.fourth = jsonobject;
    this.fifth = arunnable;
  }

  /**
   * Always builds a kind-14 task; lookupProduct uses it to pass the lookup result, which may be
   * null, together with the scanned code into buildProductView.
   */
  public PosUiTask(
    OwnerActivity ownerActivity,
    LinearLayout linearLayout,
    JSONObject jsonobject,
    Dialog dialog,
    String s
  ) {
    this.kind = 14;
    this.first = ownerActivity;
    this.third = linearLayout;
    this.fourth = jsonobject;
    this.fifth = dialog;
    this.second = s;
  }

  /**
   * Renders a product lookup result into the container in third. A non-null product gets its
   * details, a stock box, an optional count form and a continue button. A null product gets a
   * not-found panel that shows the scanned code from second and offers to add it or scan again.
   */
  private final void buildProductView() {
    // i stays 0 throughout and fills the last two arguments of every createRoundedBackground call
    // here, plus the final argument of ItemClickListener.
    int i = 0;
    OwnerActivity ownerActivity = (OwnerActivity) this.first;
    LinearLayout linearLayout = (LinearLayout) this.third;
    JSONObject jsonobject = (JSONObject) this.fourth;
    Dialog dialog = (Dialog) this.fifth;
    String s = (String) this.second;
    // Clearing first means that re-running this with a new result replaces the previous panel
    // instead of stacking a second one below it.
    linearLayout.removeAllViews();
    // A null product is how lookupProduct reports that no item matched, so this test chooses
    // between the detail view and the not-found view in the else branch.
    if (jsonobject != null) {
      LinearLayout linearLayout1 = ViewFactory.createHorizontalRow(ownerActivity);
      linearLayout1.setGravity(Gravity.CENTER_VERTICAL);
      ImageView imageView = new ImageView(ownerActivity);
      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      imageView.setBackground(
        ViewFactory.createRoundedBackground(-3854, ViewFactory.dp(ownerActivity, 10), i, i)
      );
      imageView.setClipToOutline(true);
      linearLayout1.addView(
        imageView,
        new LinearLayout.LayoutParams(
          ViewFactory.dp(ownerActivity, 72),
          ViewFactory.dp(ownerActivity, 72)
        )
      );
      // An explicit JSON null is checked first because optString would otherwise return the text
      // "null" for it.
      String s1 = jsonobject.isNull("image") ? "" : jsonobject.optString(
        "image"
      );
      // Only a path beginning with /uploads/ is loaded and made clickable; any other value,
      // including the empty string, leaves the rounded placeholder with no click handler.
      if (s1.startsWith("/uploads/")) {
        ownerActivity.loadImage(imageView, s1);
        imageView.setOnClickListener(
          new ItemClickListener(ownerActivity, s1, jsonobject, i)
        );
      }
      LinearLayout linearLayout2 = ViewFactory.createVerticalLayout(ownerActivity);
      linearLayout2.setPadding(
        ViewFactory.dp(ownerActivity, 14),
        0,
        0,
        0
      );
      TextView textView = ViewFactory.createTextView(
        ownerActivity,
        jsonobject.optString("name"),
        17,
        -15195600,
        true
      );
      textView.setMaxLines(3);
      linearLayout2.addView(textView);
      // Prefers barcode and falls back to code only when barcode is null or absent. For example,
      // {"code":"A12","barcode":null} gives "A12".
      String s2 = jsonobject.optString(
        jsonobject.isNull("barcode") ? "code" : "barcode"
      );
      // Subtitle is the identifier plus the category joined by " · ". For example, "885" with
      // category "Drinks" gives "885 · Drinks", an empty identifier gives just "Drinks", and a
      // null category leaves the identifier alone.
      linearLayout2.addView(
        ViewFactory.createTextView(
          ownerActivity,
          s2 +
          (jsonobject.isNull("category") ? "" : ((s2.isEmpty() ? "" : " · ") +
          jsonobject.optString(
            "category"
          ))),
          12,
          -10984332,
          false
        ),
        ViewFactory.createMarginParams(ownerActivity, -2, -2, 3)
      );
      // The pack badge appears only when the item carries a pack object, and it shows the pack
      // name and its qty formatted as an integer.
      JSONObject jsonobject1 = jsonobject.optJSONObject("pack");
      if (jsonobject1 != null) {
        TextView textView1 = ViewFactory.createTextView(
          ownerActivity,
          ("ສະແກນແພັກ: " + jsonobject1.optString("name") +
          " (= " +
          ViewFactory.formatInteger(jsonobject1.optDouble("qty")) +
          " ໜ່ວຍ)"),
          12,
          -4959479,
          true
        );
        textView1.setPadding(
          ViewFactory.dp(ownerActivity, 8),
          ViewFactory.dp(ownerActivity, 3),
          ViewFactory.dp(ownerActivity, 8),
          ViewFactory.dp(ownerActivity, 3)
        );
        textView1.setBackground(
          ViewFactory.createRoundedBackground(
            -68665,
            ViewFactory.dp(ownerActivity, 8),
            i,
            i
          )
        );
        linearLayout2.addView(
          textView1,
          ViewFactory.createMarginParams(ownerActivity, -2, -2, 6)
        );
      }
      linearLayout1.addView(
        linearLayout2,
        ViewFactory.createWeightParams(1.0f)
      );
      linearLayout.addView(linearLayout1);
      LinearLayout linearLayout3 = ViewFactory.createHorizontalRow(ownerActivity);
      linearLayout3.setBackground(
        ViewFactory.createRoundedBackground(
          -591879,
          ViewFactory.dp(ownerActivity, 10),
          i,
          i
        )
      );
      linearLayout3.setPadding(
        ViewFactory.dp(ownerActivity, 16),
        ViewFactory.dp(ownerActivity, 14),
        ViewFactory.dp(ownerActivity, 16),
        ViewFactory.dp(ownerActivity, 14)
      );
      LinearLayout linearLayout4 = ViewFactory.createVerticalLayout(ownerActivity);
      linearLayout4.addView(
        ViewFactory.createTextView(
          ownerActivity,
          "ລາຄາຂາຍ",
          12,
          -10984332,
          false
        )
      );
      linearLayout4.addView(
        ownerActivity.createAmountView(
          (ViewFactory.formatInteger(jsonobject.optDouble("price")) + " ₭"),
          20,
          -15195600
        ),
        ViewFactory.createMarginParams(ownerActivity, -2, -2, 3)
      );
      linearLayout3.addView(
        linearLayout4,
        ViewFactory.createWeightParams(1.0f)
      );
      LinearLayout linearLayout5 = ViewFactory.createVerticalLayout(ownerActivity);
      linearLayout5.setGravity(Gravity.END);
      String s3;
      // A null storeId labels the stock as covering all stores; otherwise the store's name is
      // resolved from the stores array of currentData, which may itself be null.
      if (ownerActivity.storeId == null) {
        s3 = "ຄົງເຫຼືອ (ທຸກສາຂາ)";
      } else {
        StringBuilder obj2 = new StringBuilder(
          "ຄົງເຫຼືອ · "
        );

        JSONArray jSONArray = ownerActivity.currentData == null ? null : ownerActivity.currentData.optJSONArray("stores");
        s3 = obj2.append(OwnerActivity.storeName(ownerActivity.storeId, jSONArray)).toString();
      }
      linearLayout5.addView(
        ViewFactory.createTextView(
          ownerActivity,
          s3,
          12,
          -10984332,
          false
        )
      );
      // A null onHand marks the item as not stock-tracked; d0 is then only a placeholder, and the
      // display shows a dash instead of a number.
      boolean z0 = jsonobject.isNull("onHand");
      double d0;
      if (!z0) {
        d0 = jsonobject.optDouble("onHand");
      } else {
        d0 = 0.0;
      }
      // Whole quantities go through formatInteger, so 12.0 prints as 12, while fractional ones
      // print with Java's default double text, such as 2.5. The alternate colour is used only for
      // tracked stock at or below zero.
      TextView textView2 = ownerActivity.createAmountView(
        z0 ? "—" : (d0 == Math.rint(d0) ? ViewFactory.formatInteger(
          d0
        ) : (d0 + "")),
        20,
        (!z0 && d0 <= 0.0) ? -4971722 : -15195600
      );

      linearLayout5.addView(
        textView2,
        ViewFactory.createMarginParams(ownerActivity, -2, -2, 3)
      );
      linearLayout3.addView(
        linearLayout5,
        ViewFactory.createWeightParams(1.0f)
      );
      linearLayout.addView(
        linearLayout3,
        ViewFactory.createMarginParams(ownerActivity, -1, -2, 16)
      );
      // Untracked items get a note instead of the count form, so no CountSaveListener is attached
      // for them.
      if (z0) {
        linearLayout.addView(
          ViewFactory.createTextView(
            ownerActivity,
            "ສິນຄ້ານີ້ບໍ່ນັບສະຕັອກ",
            12,
            -10984332,
            false
          ),
          ViewFactory.createMarginParams(ownerActivity, -2, -2, 8)
        );
      } else {
        String s4;
        JSONArray stores;
        stores = ownerActivity.currentData == null ? null : ownerActivity.currentData.optJSONArray("stores");
        s4 = ownerActivity.storeId;
        // Count goes to the selected store, else the first known store.
        String[] stringArray = new String[]{
          s4 != null ? s4 : stores != null && stores.length() > 0 ? stores.optJSONObject(0).optString("id") : null
        };
        // stringArray is a one-element holder shared by LabelUpdater, PosClickListener and
        // CountSaveListener, so a store picked in the picker is the one the save listener reads.
        LinearLayout linearLayout6 = ViewFactory.createHorizontalRow(ownerActivity);
        linearLayout6.setGravity(Gravity.CENTER_VERTICAL);
        EditText editText2 = ownerActivity.createInputField("ນັບໄດ້ຈິງ");
        editText2.setTextSize(17.0f);
        linearLayout6.addView(
          editText2,
          new LinearLayout.LayoutParams(
            0,
            ViewFactory.dp(ownerActivity, 50),
            1.0f
          )
        );
        // Adds an 8dp gap between the count input and the save button inside the same row.
        Errors.addSpacer(ViewFactory.dp(ownerActivity, 8), 1, linearLayout6, new View(ownerActivity));
        Button button = ViewFactory.createSecondaryButton(ownerActivity, "ບັນທຶກນັບ");
        linearLayout6.addView(
          button,
          new LinearLayout.LayoutParams(-2, ViewFactory.dp(ownerActivity, 50))
        );
        // The picker label is created in both cases but is attached only when there is more than
        // one store; otherwise a fixed heading takes its place.
        TextView storePicker = ViewFactory.createTextView(ownerActivity, "", 12, -3665874, true);
        if (stores != null && stores.length() > 1) {
          LabelUpdater labelUpdater = new LabelUpdater(
            storePicker,
            stores,
            stringArray
          );
          // Running the updater once right away sets the initial label from the preselected store
          // before any click changes it.
          labelUpdater.run();
          storePicker.setPadding(
            0,
            ViewFactory.dp(ownerActivity, 14),
            0,
            ViewFactory.dp(ownerActivity, 6)
          );
          storePicker.setOnClickListener(
            new PosClickListener(
              ownerActivity,
              stores,
              stringArray,
              labelUpdater,
              13
            )
          );
          linearLayout.addView(storePicker);
        } else {
          linearLayout.addView(
            ViewFactory.createTextView(
              ownerActivity,
              "ນັບສະຕັອກ",
              12,
              -10984332,
              true
            ),
            ViewFactory.createMarginParams(ownerActivity, -2, -2, 14)
          );
        }
        linearLayout.addView(
          linearLayout6,
          ViewFactory.createMarginParams(ownerActivity, -1, -2, 6)
        );
        // Hidden result line for the count save; it starts as GONE and is passed to
        // CountSaveListener along with the input, button, store holder, stores and the on-hand
        // amount view.
        TextView textView4 = ViewFactory.createTextView(
          ownerActivity,
          "",
          13,
          -15501749,
          true
        );
        textView4.setVisibility(View.GONE);
        linearLayout.addView(
          textView4,
          ViewFactory.createMarginParams(ownerActivity, -2, -2, 8)
        );
        button.setOnClickListener(
          new CountSaveListener(ownerActivity, editText2, stringArray, button, jsonobject, textView4, stores, textView2)
        );
      }
      // The continue button closes the dialog through DialogCloseListener with mode 1, while the
      // not-found panel's rescan button uses mode 0.
      View continueButton = ownerActivity.createButton("ສະແກນຕໍ່");
      continueButton.setOnClickListener(
        new DialogCloseListener(ownerActivity, dialog, 1)
      );
      linearLayout.addView(
        continueButton,
        ViewFactory.createMarginParams(
          ownerActivity,
          -1,
          ViewFactory.dp(ownerActivity, 52),
          18
        )
      );
    } else {
      // Not-found panel: an alert icon in a rounded frame, a heading, the scanned code, and
      // buttons to add the code as a new product or to scan again.
      FrameLayout frameLayout1 = new FrameLayout(
        ownerActivity
      );
      frameLayout1.setBackground(
        ViewFactory.createRoundedBackground(
          -68665,
          ViewFactory.dp(ownerActivity, 18),
          i,
          i
        )
      );
      int padding = ViewFactory.dp(ownerActivity, 14);
      frameLayout1.setPadding(padding, padding, padding, padding);
      frameLayout1.addView(
        new IconView(
          -4959479,
          ownerActivity,
          "alert"
        ),
        new FrameLayout.LayoutParams(-1, -1)
      );
      LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
        ViewFactory.dp(ownerActivity, 56),
        ViewFactory.dp(ownerActivity, 56)
      );
      // Value 1 is Gravity.CENTER_HORIZONTAL, which centres the 56dp icon frame inside the
      // vertical container.
      iconParams.gravity = 1;
      linearLayout.addView(
        frameLayout1,
        iconParams
      );
      TextView textView3 = ViewFactory.createTextView(
        ownerActivity,
        "ບໍ່ພົບສິນຄ້າບາໂຄດນີ້",
        18,
        -15195600,
        true
      );
      textView3.setGravity(Gravity.CENTER);
      linearLayout.addView(
        textView3,
        ViewFactory.createMarginParams(ownerActivity, -1, -2, 12)
      );
      TextView textView5 = ViewFactory.createTextView(
        ownerActivity,
        s,
        15,
        -10984332,
        false
      );
      textView5.setGravity(Gravity.CENTER);
      // The OpenType "tnum" feature gives digits equal widths, so the scanned code lines up
      // evenly.
      textView5.setFontFeatureSettings("tnum");
      linearLayout.addView(
        textView5,
        ViewFactory.createMarginParams(ownerActivity, -1, -2, 4)
      );
      // ActionClickListener receives the dialog and the scanned code, with mode 7, so the add flow
      // starts from the code that was not found.
      View addButton = ownerActivity.createButton("+ ເພີ່ມເປັນສິນຄ້າໃໝ່");
      addButton.setOnClickListener(
        new ActionClickListener(
          ownerActivity,
          dialog,
          s,
          7
        )
      );
      linearLayout.addView(
        addButton,
        ViewFactory.createMarginParams(
          ownerActivity,
          -1,
          ViewFactory.dp(ownerActivity, 52),
          20
        )
      );
      View button2 = ViewFactory.createSecondaryButton(
        ownerActivity,
        "ສະແກນໃໝ່"
      );
      button2.setOnClickListener(
        new DialogCloseListener(ownerActivity, dialog, 0)
      );
      linearLayout.addView(
        button2,
        ViewFactory.createMarginParams(
          ownerActivity,
          -1,
          ViewFactory.dp(ownerActivity, 48),
          8
        )
      );
    }
  }

  
  /**
   * Fetches the URL path in second, then looks through items for the first entry that has matched
   * set, or whose barcode equals the code in third exactly, or whose sku equals it ignoring case.
   * It then posts a kind-14 task with that entry or with null.
   */
  private final void lookupProduct() {
    OwnerActivity ownerActivity = (OwnerActivity) this.first;
    String s = (String) this.second;
    String s1 = (String) this.third;
    LinearLayout linearLayout = (LinearLayout) this.fourth;
    Dialog dialog = (Dialog) this.fifth;
    String[][] labels = OwnerActivity.LABELS;
    try {
      // The request is synchronous, so this method blocks until the server answers or the call
      // throws.
      JSONObject jsonObject = new ApiClient(ownerActivity.authToken).request("GET", s, null);
      JSONArray optJSONArray = jsonObject.optJSONArray("items");
      JSONObject optJSONObject = null;
      if (optJSONArray != null) {
        for (int i = 0; i < optJSONArray.length(); i++) {
          JSONObject optJSONObject2 = optJSONArray.optJSONObject(i);
          // The first qualifying entry wins, so an earlier item flagged matched takes priority
          // over a later exact barcode match.
          if (optJSONObject2.optBoolean("matched") || s1.equals(optJSONObject2.optString("barcode")) || s1.equalsIgnoreCase(optJSONObject2.optString("sku"))) {
            optJSONObject = optJSONObject2;
            break;
          }
        }
      }

      // Constructor arguments follow the kind-14 layout: the layout goes to third, the product to
      // fourth, the dialog to fifth and the code to second.
      ownerActivity.runOnUiThread(new PosUiTask(ownerActivity, linearLayout, optJSONObject, dialog, s1));
    } catch (Exception e) {
      // Any failure, including a thrown request or a non-object entry in items, ends up in the
      // same error view, with mode 0, in the product container.
      ownerActivity.runOnUiThread(new ErrorViewUpdater(ownerActivity, linearLayout, e, 0));
    }
  }

  /**
   * Dispatches on kind. Each branch reads only the slots its constructor filled and returns
   * without falling through, except case 2, which leaves through the returns inside its loop.
   */
  @Override
  public final void run() {
    int i = this.kind;
    int i2 = 0;
    switch (i) {
      // Forwards the text in second and the two Double values in third and fourth to
      // DevLoadingModule.showMessage.
      case 0:
        ((DevLoadingModule) this.first).showMessage(
          (String) this.second,
          (Double) this.third,
          (Double) this.fourth
        );
        return;
      // Live variant search: rebuilds the result list from the search text and shows up to 25
      // matching variants as buttons that each add one unit.
      case 1:
        NativeRegisterActivity nativeRegisterActivity = (NativeRegisterActivity) this.first;
        LinearLayout linearLayout = (LinearLayout) this.second;
        EditText editText = (EditText) this.third;
        JSONObject jSONObject = (JSONObject) this.fourth;
        JSONObject jSONObject2 = (JSONObject) this.fifth;
        linearLayout.removeAllViews();
        String lowerCase = editText.getText().toString().trim().toLowerCase(Locale.ROOT);
        // An empty query leaves the list cleared with no "not found" message, because the method
        // returns before any search runs.
        if (lowerCase.isEmpty()) {
          return;
        }
        JSONArray optJSONArray = nativeRegisterActivity.config2.optJSONArray("variants");
        int i3 = 0;
        // i2 walks the variants and i3 counts matches shown, so the loop stops after 25 buttons
        // even if more variants would match.
        while (optJSONArray != null && i2 < optJSONArray.length() && i3 < 25) {
          JSONObject optJSONObject = optJSONArray.optJSONObject(i2);
          JSONObject findProduct = nativeRegisterActivity.findProduct(optJSONObject.optString("productId"));
          StringBuilder sb = new StringBuilder();
          sb.append(findProduct.optString("name"));

          // The label is the product name, plus " · " and the variant name when that name is
          // non-empty, for example "Cola · 330ml".
          sb.append(optJSONObject.optString("name").isEmpty() ? "" : Errors.appendField(optJSONObject, "name", new StringBuilder(" · ")));
          String sb2 = sb.toString();
          Locale locale = Locale.ROOT;
          String lowerCase2 = sb2.toLowerCase(locale);
          // A variant matches when the label or the SKU contains the query ignoring case, or when
          // its barcode equals the lowercased query exactly.
          if (!lowerCase2.contains(lowerCase) && !optJSONObject.optString("sku").toLowerCase(locale).contains(lowerCase) && !optJSONObject.optString("barcode").equals(lowerCase)) {
            i2++;
          } else {
            i3++;
            // The price comes from VanStore.computePrice for a quantity of 1, using the pricing
            // object in fourth and the variant id.
            double computePrice = VanStore.computePrice(optJSONObject.optDouble("price"), 1.0d, jSONObject, optJSONObject.optString("id"));
            StringBuilder sb3 = new StringBuilder();
            sb3.append(sb2);
            sb3.append(" · ");
            sb3.append(NativeRegisterActivity.formatAmount(computePrice));
            sb3.append("  +1");

            Button button = ViewFactory.createSecondaryButton(nativeRegisterActivity, sb3.toString());
            button.setTextSize(13.0f);
            button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            // PosClickListener mode 4 gets the variant, the object in fifth and the search field,
            // so tapping a result acts on that variant.
            button.setOnClickListener(new PosClickListener(nativeRegisterActivity, optJSONObject, jSONObject2, editText, 4));
            linearLayout.addView(button, ViewFactory.createMarginParams(nativeRegisterActivity, -1, ViewFactory.dp(nativeRegisterActivity, 46), 6));
            i2++;
          }
        }

        // i3 counts only buttons actually added, so the message appears only when no variant
        // matched.
        if (i3 == 0) {
          linearLayout.addView(ViewFactory.createTextView(nativeRegisterActivity, "ບໍ່ພົບ", 13, -10984332, false), ViewFactory.createMarginParams(nativeRegisterActivity, -1, -2, 8));
        }

        return;
      // Customer search: filters the cached customers locally and delivers them at once, then
      // starts a remote search for non-empty queries.
      case 2:
        NativeRegisterActivity nativeRegisterActivity2 = (NativeRegisterActivity) this.first;
        EditText editText2 = (EditText) this.second;
        TaggedConsumer taggedConsumer = (TaggedConsumer) this.third;
        int[] iArr = (int[]) this.fourth;
        Dialog dialog = (Dialog) this.fifth;
        String lowerCase3 = editText2.getText().toString().trim().toLowerCase(Locale.ROOT);
        JSONArray optJSONArray2 = nativeRegisterActivity2.config2.optJSONArray("customers");
        JSONArray jSONArray = new JSONArray();
        // Keeps only the query's digits for phone matching. For example, "020-55" becomes "02055",
        // and fewer than 3 digits disables phone matching.
        String replaceAll = lowerCase3.replaceAll("\\D", "");
        // The exit test sits at the top of the loop, so an absent customers array still delivers
        // an empty result and bumps the counter.
        while (true) {
          if (optJSONArray2 == null || i2 >= optJSONArray2.length()) {
            taggedConsumer.accept(jSONArray);
            // iArr[0] is a counter shared across calls, and it goes up on every search, including
            // empty ones. The new value and the array are passed to BackgroundTask2 together.
            int i4 = iArr[0] + 1;
            iArr[0] = i4;
            if (lowerCase3.isEmpty()) {
              return;
            }
            new Thread(new BackgroundTask2(nativeRegisterActivity2, lowerCase3, i4, iArr, dialog, taggedConsumer)).start();
            return;
          }
          JSONObject optJSONObject2 = optJSONArray2.optJSONObject(i2);
          // An empty query lists every cached customer; otherwise a customer matches on name, on
          // code, or on the digits of the phone.
          if (lowerCase3.isEmpty()) {
            jSONArray.put(optJSONObject2);
          } else {
            String lowerCase4 = optJSONObject2.optString("name").toLowerCase(Locale.ROOT);
            if (!lowerCase4.contains(lowerCase3)) {
              String lowerCase5 = optJSONObject2.optString("code").toLowerCase(Locale.ROOT);
              if (lowerCase5.contains(lowerCase3) || (replaceAll.length() >= 3 && optJSONObject2.optString("phone").replaceAll("\\D", "").contains(replaceAll))) {
                jSONArray.put(optJSONObject2);
              }
            } else {
              jSONArray.put(optJSONObject2);
            }
          }
          i2++;
        }

      case 3:
        NativeRegisterActivity nativeRegisterActivity3 = (NativeRegisterActivity) this.first;
        JSONObject jSONObject3 = (JSONObject) this.third;
        String str = (String) this.second;
        EditText editText3 = (EditText) this.fourth;
        Button button2 = (Button) this.fifth;
        try {
          // Re-parsing the base object through its text gives a separate copy, so adding code and
          // name leaves the object in third unchanged.
          nativeRegisterActivity3.api.request("POST", "/api/register/pair", new JSONObject(jSONObject3.toString()).put("code", str).put("name", editText3.getText().toString().trim()));
          // Success and failure are both sent back through runOnUiThread; the failure path gets
          // the button so ButtonErrorRunnable can act on it.
          nativeRegisterActivity3.runOnUiThread(new RegisterActivityTask(nativeRegisterActivity3, 6));
          return;
        } catch (Exception e) {
          nativeRegisterActivity3.runOnUiThread(new ButtonErrorRunnable(nativeRegisterActivity3, button2, e, 3));
          return;
        }

      // Completes an order merge, but only while the register still shows the merge-review screen.
      // Leaving that screen makes the branch throw, so it goes through the error path instead.
      case 4:
        NativeRegisterActivity nativeRegisterActivity4 = (NativeRegisterActivity) this.first;
        JSONObject jSONObject4 = (JSONObject) this.second;
        JSONObject jSONObject5 = (JSONObject) this.third;
        JSONObject jSONObject6 = (JSONObject) this.fourth;
        View view = (Button) this.fifth;
        try {
          if (!"merge-review".equals(nativeRegisterActivity4.currentScreen)) {
            throw new IllegalStateException("ຍົກເລີກການລວມແລ້ວ");
          }

          // getString throws when either order has no id, and that case also ends in the catch
          // block with busy cleared and the button enabled.
          nativeRegisterActivity4.checkMoveMerge(jSONObject4.getString("id"), jSONObject5.getString("id"));
          // The merged order is queued in the offline store before the history view and a sync are
          // started, so the sync can pick it up.
          nativeRegisterActivity4.offlineStore.queueOperation("order", jSONObject6);
          nativeRegisterActivity4.busy = false;
          nativeRegisterActivity4.showHistory();
          nativeRegisterActivity4.startSync(true);
          return;
        } catch (Exception e2) {
          nativeRegisterActivity4.busy = false;
          view.setEnabled(true);
          nativeRegisterActivity4.showMessage(e2.getMessage());
          return;
        }

      // Purchase order detail: rebuilds the content with a header, a progress bar and the line
      // list, then fills the bottom bar with whichever of the cancel, send and receive actions the
      // order allows.
      case 5:
        OwnerActivity ownerActivity = (OwnerActivity) this.first;
        LinearLayout linearLayout2 = (LinearLayout) this.second;
        LinearLayout linearLayout3 = (LinearLayout) this.third;
        JSONObject jSONObject7 = (JSONObject) this.fourth;
        Runnable[] runnableArr = (Runnable[]) this.fifth;
        String[][] labels2 = OwnerActivity.LABELS;
        linearLayout2.removeAllViews();
        // The Runnable in element 0 is passed to every action listener created below.
        Runnable runnable = runnableArr[0];
        String optString = jSONObject7.optString("id");
        LinearLayout header = ViewFactory.createVerticalLayout(ownerActivity);
        header.setPadding(ViewFactory.dp(ownerActivity, 18), ViewFactory.dp(ownerActivity, 16), ViewFactory.dp(ownerActivity, 18), ViewFactory.dp(ownerActivity, 16));
        header.setBackground(ViewFactory.createRoundedBackground(-1, ViewFactory.dp(ownerActivity, 20), 0, 0));
        linearLayout2.addView(header);
        LinearLayout titleRow = ViewFactory.createHorizontalRow(ownerActivity);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleRow.addView(ViewFactory.createTextView(ownerActivity, jSONObject7.optString("number"), 18, -15195600, true), ViewFactory.createWeightParams(1.0f));
        String optString2 = jSONObject7.optString("status");
        // The badge colour depends on the status: partial and pending share one colour, received
        // has its own, and anything else gets the default; the background applies a separate
        // mapping for received and cancelled.
        TextView statusBadge = ViewFactory.createTextView(ownerActivity, jSONObject7.optString("statusLabel"), 12, ("partial".equals(optString2) || "pending".equals(optString2)) ? -7192562 : "received".equals(optString2) ? -15501749 : -10984332, true);
        statusBadge.setPadding(ViewFactory.dp(ownerActivity, 10), ViewFactory.dp(ownerActivity, 4), ViewFactory.dp(ownerActivity, 10), ViewFactory.dp(ownerActivity, 4));
        statusBadge.setBackground(ViewFactory.createRoundedBackground("received".equals(optString2) ? -1509911 : "cancelled".equals(optString2) ? -135956 : -68665, ViewFactory.dp(ownerActivity, 10), 0, 0));
        titleRow.addView(statusBadge);
        header.addView(titleRow);
        header.addView(ViewFactory.createTextView(ownerActivity, (jSONObject7.isNull("supplier") ? "ບໍ່ລະບຸຜູ້ສະໜອງ" : jSONObject7.optString("supplier")) + " → " + jSONObject7.optString("store"), 14, -15195600, false), ViewFactory.createMarginParams(ownerActivity, -2, -2, 6));
        header.addView(ViewFactory.createTextView(ownerActivity, (jSONObject7.isNull("date") ? "" : jSONObject7.optString("date")) + (jSONObject7.isNull("expected") ? "" : Errors.appendField(jSONObject7, "expected", new StringBuilder(" · ຄາດວ່າຈະໄດ້ຮັບ "))), 12, -10984332, false), ViewFactory.createMarginParams(ownerActivity, -2, -2, 2));
        int optInt = jSONObject7.optInt("receivedPct");
        LinearLayout progressBar = ViewFactory.createHorizontalRow(ownerActivity);
        progressBar.setBackground(ViewFactory.createRoundedBackground(-1776409, ViewFactory.dp(ownerActivity, 4), 0, 0));
        View view2 = new View(ownerActivity);
        view2.setBackground(ViewFactory.createRoundedBackground(-15501749, ViewFactory.dp(ownerActivity, 4), 0, 0));
        // The filled and empty segments are weighted by receivedPct and by 100 minus it, each with
        // a floor of 0.001. For example, 40 gives 40 to 60, and 0 gives 0.001 to 100.
        progressBar.addView(view2, new LinearLayout.LayoutParams(0, ViewFactory.dp(ownerActivity, 6), Math.max(0.001f, (float) optInt)));
        progressBar.addView(new View(ownerActivity), new LinearLayout.LayoutParams(0, ViewFactory.dp(ownerActivity, 6), Math.max(0.001f, (float) (100 - optInt))));
        header.addView(progressBar, ViewFactory.createMarginParams(ownerActivity, -1, ViewFactory.dp(ownerActivity, 6), 12));
        header.addView(ViewFactory.createTextView(ownerActivity, "ຮັບແລ້ວ " + optInt + "% · ຍອດລວມ " + ViewFactory.formatInteger(jSONObject7.optDouble("total")) + " ₭", 12, -10984332, false), ViewFactory.createMarginParams(ownerActivity, -2, -2, 6));
        TextView linesTitle = ViewFactory.createTextView(ownerActivity, "ລາຍການ", 13, -10984332, true);
        linesTitle.setPadding(ViewFactory.dp(ownerActivity, 4), 0, 0, 0);
        linearLayout2.addView(linesTitle, ViewFactory.createMarginParams(ownerActivity, -2, -2, 20));
        LinearLayout createCard = ownerActivity.createCard();
        createCard.setPadding(ViewFactory.dp(ownerActivity, 14), ViewFactory.dp(ownerActivity, 2), ViewFactory.dp(ownerActivity, 14), ViewFactory.dp(ownerActivity, 2));
        linearLayout2.addView(createCard, ViewFactory.createMarginParams(ownerActivity, -1, -2, 8));
        JSONArray optJSONArray3 = jSONObject7.optJSONArray("lines");
        // Lines are listed in array order with a divider before every row except the first; a
        // missing lines array leaves the card empty.
        for (int i5 = 0; optJSONArray3 != null && i5 < optJSONArray3.length(); i5++) {
          JSONObject optJSONObject3 = optJSONArray3.optJSONObject(i5);
          if (i5 > 0) {
            ownerActivity.addDivider(createCard, 0);
          }
          LinearLayout lineRow = ViewFactory.createHorizontalRow(ownerActivity);
          lineRow.setGravity(Gravity.CENTER_VERTICAL);
          lineRow.setPadding(0, ViewFactory.dp(ownerActivity, 10), 0, ViewFactory.dp(ownerActivity, 10));
          LinearLayout lineInfo = ViewFactory.createVerticalLayout(ownerActivity);
          TextView lineName = ViewFactory.createTextView(ownerActivity, optJSONObject3.optString("name"), 14, -15195600, true);
          lineName.setMaxLines(2);
          lineInfo.addView(lineName);
          lineInfo.addView(ViewFactory.createTextView(ownerActivity, (OwnerActivity.formatQuantity(optJSONObject3.optDouble("qty")) + " × " + ViewFactory.formatInteger(optJSONObject3.optDouble("unitCost")) + " ₭"), 12, -10984332, false), ViewFactory.createMarginParams(ownerActivity, -2, -2, 2));
          lineRow.addView(lineInfo, ViewFactory.createWeightParams(1.0f));
          LinearLayout lineQty = ViewFactory.createVerticalLayout(ownerActivity);
          lineQty.setGravity(Gravity.END);
          // A line counts as fully received when its open quantity is zero or less, which switches
          // its colour and its status text.
          boolean z = optJSONObject3.optDouble("open") <= 0.0d;
          lineQty.addView(ownerActivity.createAmountView(OwnerActivity.formatQuantity(optJSONObject3.optDouble("received")) + "/" + OwnerActivity.formatQuantity(optJSONObject3.optDouble("qty")), 15, z ? -15501749 : -15195600));
          lineQty.addView(ViewFactory.createTextView(ownerActivity, (z ? "ຮັບຄົບ" : "ຮັບແລ້ວ"), 11, z ? -15501749 : -10984332, false));
          lineRow.addView(lineQty);
          createCard.addView(lineRow);
        }

        linearLayout3.setBackgroundColor(-1);
        linearLayout3.setPadding(ViewFactory.dp(ownerActivity, 16), ViewFactory.dp(ownerActivity, 10), ViewFactory.dp(ownerActivity, 16), ViewFactory.dp(ownerActivity, 12));
        LinearLayout actions = ViewFactory.createHorizontalRow(ownerActivity);
        if (jSONObject7.optBoolean("canCancel")) {
          View cancelButton = ViewFactory.createSecondaryButton(ownerActivity, "ຍົກເລີກ");
          actions.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewFactory.dp(ownerActivity, 52), 1.0f));
          cancelButton.setOnClickListener(new PosClickListener(ownerActivity, jSONObject7, optString, runnable));
        }
        if (jSONObject7.optBoolean("canSend")) {
          // The spacer is added only when a button is already in the row, so a single action has
          // no leading gap.
          if (actions.getChildCount() > 0) {
            Errors.addSpacer(ViewFactory.dp(ownerActivity, 8), 1, actions, new View(ownerActivity));
          }
          View sendButton = ownerActivity.createButton("ສັ່ງ (ສົ່ງໃຫ້ຜູ້ສະໜອງ)");
          // Send and receive take weight 1.6 against cancel's 1.0, so with two buttons the primary
          // action takes about 62% of the width.
          actions.addView(sendButton, new LinearLayout.LayoutParams(0, ViewFactory.dp(ownerActivity, 52), 1.6f));
          sendButton.setOnClickListener(new ActionClickListener(ownerActivity, optString, runnable, 10));
        }
        if (jSONObject7.optBoolean("canReceive")) {
          if (actions.getChildCount() > 0) {
            Errors.addSpacer(ViewFactory.dp(ownerActivity, 8), 1, actions, new View(ownerActivity));
          }
          View receiveButton = ownerActivity.createButton("ຮັບສິນຄ້າ");
          actions.addView(receiveButton, new LinearLayout.LayoutParams(0, ViewFactory.dp(ownerActivity, 52), 1.6f));
          receiveButton.setOnClickListener(new ActionClickListener(ownerActivity, jSONObject7, runnable, 11));
        }
        // If the order permits no action, the whole bottom bar is hidden instead of being left
        // empty.
        if (actions.getChildCount() > 0) {
          linearLayout3.addView(actions);
          return;
        } else {
          linearLayout3.setVisibility(View.GONE);
          return;
        }

      // Restores the login button after a failed attempt and shows the error text. An errorCode of
      // "mfa_required" also reveals the layout in fourth and focuses the input in fifth.
      case 6:
        Button button3 = (Button) this.first;
        TextView textView = (TextView) this.second;
        ApiException apiException = (ApiException) this.third;
        LinearLayout linearLayout4 = (LinearLayout) this.fourth;
        EditText editText4 = (EditText) this.fifth;
        String[][] labels3 = OwnerActivity.LABELS;
        button3.setEnabled(true);
        button3.setText("ເຂົ້າລະບົບ");
        button3.setAlpha(1.0f);
        textView.setText(apiException.getMessage());
        textView.setVisibility(View.VISIBLE);
        if ("mfa_required".equals(apiException.errorCode)) {
          linearLayout4.setVisibility(View.VISIBLE);
          editText4.requestFocus();
          return;
        }
        return;

      // Loads the product list and passes it to ProductPanelTask mode 1 with the panel views, or
      // shows ErrorViewUpdater mode 4 in the panel on failure.
      case 7:
        OwnerActivity ownerActivity2 = (OwnerActivity) this.first;
        LinearLayout linearLayout5 = (LinearLayout) this.second;
        boolean[] zArr = (boolean[]) this.third;
        Dialog dialog2 = (Dialog) this.fourth;
        LinearLayout linearLayout6 = (LinearLayout) this.fifth;
        String[][] labels4 = OwnerActivity.LABELS;
        try {
          ownerActivity2.runOnUiThread(new ProductPanelTask(ownerActivity2, linearLayout5, zArr, dialog2, linearLayout6, new ApiClient(ownerActivity2.authToken).request("GET", "/api/mobile/products", null), 1));
          return;
        } catch (Exception e) {
          ownerActivity2.runOnUiThread(new ErrorViewUpdater(ownerActivity2, linearLayout5, e, 4));
          return;
        }

      // Resolves a batch of scanned codes one request at a time. strArr holds the codes and iArr2
      // the scan count for each, by the same index, so iArr2 needs at least as many entries as
      // strArr.
      case 8:
        OwnerActivity ownerActivity3 = (OwnerActivity) this.first;
        String[] strArr = (String[]) this.third;
        String str2 = (String) this.second;
        int[] iArr2 = (int[]) this.fourth;
        PairListCallback itemBinder = (PairListCallback) this.fifth;
        String[][] labels5 = OwnerActivity.LABELS;
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        for (int i6 = 0; i6 < strArr.length; i6++) {
          try {
            // Each code is searched with the list endpoint, scoped to the store in second when it
            // is non-null.
            JSONArray optJSONArray4 = new ApiClient(ownerActivity3.authToken).request("GET", "/api/mobile/products/list?q=" + ApiClient.encode(strArr[i6]) + (str2 == null ? "" : ("&store=" + ApiClient.encode(str2))), null).optJSONArray("items");
            JSONObject jSONObject8 = null;
            int i7 = 0;
            while (true) {
              // Only an item flagged matched is accepted; a response whose items are all unflagged
              // counts the code as unknown.
              if (optJSONArray4 != null && i7 < optJSONArray4.length()) {
                JSONObject optJSONObject4 = optJSONArray4.optJSONObject(i7);
                if (optJSONObject4.optBoolean("matched")) {
                  jSONObject8 = optJSONObject4;
                  break;
                }
                i7++;
              } else {
                break;
              }
            }
            if (jSONObject8 == null) {
              arrayList2.add(strArr[i6]);
            } else {
              JSONObject optJSONObject5 = jSONObject8.optJSONObject("pack");
              double d = (double) iArr2[i6];
              // The scanned quantity is the count times the pack size, with a minimum size of 1.
              // For example, 3 scans of a pack with qty 12 give 36, while qty 0 or no pack gives
              // 3.
              double max = optJSONObject5 == null ? 1.0d : Math.max(1.0d, optJSONObject5.optDouble("qty", 1.0d));
              jSONObject8.put("qtyScanned", d * max);
              arrayList.add(jSONObject8);
            }
          } catch (Exception e) {
            arrayList2.add(strArr[i6]);
          }
        }
        // Matched items and unknown codes are delivered together through DispatchTask mode 23 to
        // the callback in fifth.
        ownerActivity3.runOnUiThread(new DispatchTask(itemBinder, arrayList, arrayList2, 23));
        return;

      // Purchase order list: stores the response in the holder, updates the two tab labels with
      // their counts, and renders one clickable row per order.
      case 9:
        OwnerActivity ownerActivity4 = (OwnerActivity) this.first;
        JSONObject[] jSONObjectArr = (JSONObject[]) this.second;
        JSONObject jSONObject9 = (JSONObject) this.third;
        LinearLayout linearLayout7 = (LinearLayout) this.fourth;
        ArrayList arrayList3 = (ArrayList) this.fifth;
        String[][] labels6 = OwnerActivity.LABELS;
        // Element 0 of the holder keeps the latest response, so code holding the same array sees
        // the newest list.
        jSONObjectArr[0] = jSONObject9;
        linearLayout7.removeAllViews();
        JSONObject optJSONObject6 = jSONObject9.optJSONObject("counts");
        // A count is appended only when it is positive. For example, open 4 adds " 4" to the first
        // tab, and a zero leaves the bare label.
        if (optJSONObject6 != null) {
          ((TextView) arrayList3.get(0)).setText("ລໍຖ້າຮັບ" + (optJSONObject6.optInt("open") > 0 ? (" " + optJSONObject6.optInt("open")) : ""));
          ((TextView) arrayList3.get(1)).setText("ຮ່າງ" + (optJSONObject6.optInt("draft") > 0 ? (" " + optJSONObject6.optInt("draft")) : ""));
        }
        JSONArray optJSONArray5 = jSONObject9.optJSONArray("items");
        // A missing or empty items array shows a centred message in place of rows.
        if (optJSONArray5 == null || optJSONArray5.length() == 0) {
          ownerActivity4.addCenteredText(linearLayout7, "ບໍ່ມີໃບສັ່ງຊື້");
          return;
        }
        for (int i8 = 0; i8 < optJSONArray5.length(); i8++) {
          JSONObject optJSONObject7 = optJSONArray5.optJSONObject(i8);
          if (i8 > 0) {
            ownerActivity4.addDivider(linearLayout7, 0);
          }
          LinearLayout row = ViewFactory.createHorizontalRow(ownerActivity4);
          row.setGravity(Gravity.CENTER_VERTICAL);
          row.setPadding(0, ViewFactory.dp(ownerActivity4, 12), 0, ViewFactory.dp(ownerActivity4, 12));
          LinearLayout info = ViewFactory.createVerticalLayout(ownerActivity4);
          info.addView(ViewFactory.createTextView(ownerActivity4, (optJSONObject7.optString("number") + "  ·  " + optJSONObject7.optString("date")), 12, -10984332, false));
          TextView supplierView = ViewFactory.createTextView(ownerActivity4, optJSONObject7.isNull("supplier") ? "ບໍ່ລະບຸຜູ້ສະໜອງ" : optJSONObject7.optString("supplier"), 15, -15195600, true);
          supplierView.setMaxLines(1);
          info.addView(supplierView, ViewFactory.createMarginParams(ownerActivity4, -2, -2, 2));
          // Pending and partial orders show their receive percentage, and only partial ones get
          // the highlight colour.
          info.addView(ViewFactory.createTextView(ownerActivity4, (optJSONObject7.optString("statusLabel") + ("pending".equals(optJSONObject7.optString("status")) || "partial".equals(optJSONObject7.optString("status")) ? (" · ຮັບ " + optJSONObject7.optInt("receivedPct") + "%") : "")), 12, "partial".equals(optJSONObject7.optString("status")) ? -3665874 : -10984332, true), ViewFactory.createMarginParams(ownerActivity4, -2, -2, 3));
          row.addView(info, ViewFactory.createWeightParams(1.0f));
          row.addView(ownerActivity4.createAmountView(ViewFactory.formatInteger(optJSONObject7.optDouble("total")), 15, -15195600));
          // The cast assumes createIconView gives the view LinearLayout layout params, since only
          // the left margin is changed here.
          View createIconView = ownerActivity4.createIconView(-3881780, 16, "chev");
          ((LinearLayout.LayoutParams) createIconView.getLayoutParams()).leftMargin = ViewFactory.dp(ownerActivity4, 6);
          row.addView(createIconView);
          row.setOnClickListener(new OrderOpenListener(ownerActivity4, optJSONObject7, 0));
          linearLayout7.addView(row);
        }

        return;

      // Posts the new product JSON in second. The server's reply goes to DispatchTask mode 24 with
      // the dialog, and a failure goes to ErrorStatusRunnable mode 2 with the button and the
      // status text.
      case 10:
        OwnerActivity ownerActivity5 = (OwnerActivity) this.first;
        JSONObject jSONObject10 = (JSONObject) this.second;
        Dialog dialog3 = (Dialog) this.third;
        Button button4 = (Button) this.fourth;
        TextView textView2 = (TextView) this.fifth;
        String[][] labels7 = OwnerActivity.LABELS;
        try {
          ownerActivity5.runOnUiThread(new DispatchTask(ownerActivity5, dialog3, new ApiClient(ownerActivity5.authToken).request("POST", "/api/mobile/products", jSONObject10), 24));
          return;
        } catch (Exception e) {
          ownerActivity5.runOnUiThread(new ErrorStatusRunnable(button4, textView2, e, 2));
          return;
        }

      // Recolours a set of option chips so that only the ones matching the current choice stand
      // out.
      case 11:
        OwnerActivity ownerActivity6 = (OwnerActivity) this.first;
        ArrayList arrayList4 = (ArrayList) this.second;
        ArrayList arrayList5 = (ArrayList) this.third;
        String[] strArr2 = (String[]) this.fourth;
        String[] strArr3 = (String[]) this.fifth;
        String[][] labels8 = OwnerActivity.LABELS;
        // arrayList4 holds the chip views and arrayList5 holds a String array for each chip at the
        // same index, so the two lists must be the same length.
        for (int i9 = 0; i9 < arrayList4.size(); i9++) {
          String[] strArr4 = (String[]) arrayList5.get(i9);
          // A chip is selected when element 1 of its array equals the value in strArr2[0] and
          // element 2 equals the value in strArr3[0].
          boolean z2 = strArr4[1].equals(strArr2[0]) && strArr4[2].equals(strArr3[0]);
          TextView textView3 = (TextView) arrayList4.get(i9);
          textView3.setTextColor(z2 ? -3665874 : -15195600);
          textView3.setBackground(ViewFactory.createRoundedBackground(z2 ? -3854 : -1, ViewFactory.dp(ownerActivity6, 8), ViewFactory.dp(ownerActivity6, 1), z2 ? -870208 : -1972757));
        }
        return;

      // Sends a purchase order action to the order endpoint for the id in second, then runs
      // ActionRunnable2 with the action and the Runnable on success, or TaskRunner2 mode 7 on
      // failure.
      case 12:
        OwnerActivity ownerActivity7 = (OwnerActivity) this.first;
        String str3 = (String) this.second;
        JSONObject jSONObject11 = (JSONObject) this.third;
        String str4 = (String) this.fourth;
        Runnable runnable2 = (Runnable) this.fifth;
        String[][] labels9 = OwnerActivity.LABELS;
        try {
          // put writes the action into the body object in third itself, so that object keeps the
          // action key after the call.
          new ApiClient(ownerActivity7.authToken).request("POST", "/api/mobile/po/" + str3, jSONObject11.put("action", str4));
          ownerActivity7.runOnUiThread(new ActionRunnable2(ownerActivity7, str4, runnable2, 1));
          return;
        } catch (Exception e) {
          ownerActivity7.runOnUiThread(new TaskRunner2(7, ownerActivity7, e));
          return;
        }

      case 13:
        lookupProduct();
        return;

      case 14:
        buildProductView();
        return;

      // Both PosReactModule branches unpack the slots in the order used by the constructor that
      // takes a PosReactModule.
      case 15:
        PosReactModule.runPosOutletLocationRequest((PosReactModule) this.first, (Activity) this.third, (Promise) this.fourth, (String) this.second, (String) this.fifth);
        return;

      case 16:
        PosReactModule.runPosCheckinRequest((PosReactModule) this.first, (Activity) this.third, (Promise) this.fourth, (String) this.second, (JSONObject) this.fifth);
        return;

      // Every other kind exports a local file into a document URI chosen elsewhere. It finishes
      // the session with a result containing saved and a filename, or with an error code.
      default:
        ExportSession exportSession = (ExportSession) this.first;
        File file2 = (File) this.third;
        String str5 = (String) this.second;
        Uri uri = (Uri) this.fourth;
        String str6 = (String) this.fifth;
        // The target document is only removed once writing into it has begun.
        boolean copyStarted = false;
        try {
          // The export goes ahead only when a source file exists, the session is not cancelled and
          // the token in second still equals the module's current token.
          if (file2 == null || exportSession.cancelled || !str5.equals(PosReactModule.tokenOf(exportSession.owner.module))) {
            throw new IllegalStateException("account_required");
          }
          // Try-with-resources closes both streams before the token is checked again, so the
          // document is fully written and closed at that point.
          try (InputStream input = new FileInputStream(file2); OutputStream output = exportSession.activity.getContentResolver().openOutputStream(uri, "w")) {
            // openOutputStream can return null, and that is turned into export_failed before
            // copyStarted is set, so nothing is deleted in that case.
            if (output != null) {
              copyStarted = true;
              ExportUtils.copyWithLimit(input, output, new DownloadProgressListener(exportSession, 1));
            } else {
              throw new IOException("export_failed");
            }
          }
          // The token is checked again after the copy, so a change during the copy rejects the
          // export; copyStarted is already true, so the catch block then deletes the written
          // document.
          if (!str5.equals(PosReactModule.tokenOf(exportSession.owner.module))) {
            throw new IllegalStateException("account_required");
          }
          exportSession.finish(null, new JSONObject().put("saved", true).put("filename", exportSession.fileName(uri, str6)));
          return;
        } catch (Exception e) {
          // Deletion errors are swallowed so that finish still reports the original error code.
          if (copyStarted) {
            try {
              DocumentsContract.deleteDocument(exportSession.activity.getContentResolver(), uri);
            } catch (Exception ignored) {
            }
          }
          // errorCode turns the caught exception into the code given to finish, and the result
          // argument stays null on every failure.
          exportSession.finish(ExportUtils.errorCode(e), null);
          return;
        }
    }
  }
}
