/*
 * Builds the body and bottom action bar of a product dialog. Mode 0 fills the given content layout
 * with an edit form for an existing product, and any other mode fills it with a blank create form.
 * Both paths read lookup lists and permission keys from the supplied JSON object and build the
 * input views with ViewFactory and OwnerActivity helpers. They then hand those views, plus small
 * one-element holder arrays, to listener objects that react to taps and to saving. While the form
 * is being built, the activity's changedFlags points at the shared flags array; afterwards it is
 * set back to null and flags[0] is cleared.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dalbeto.pos.OwnerActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runnable that holds everything one form build needs, so the caller creates it once and invokes
 * run when the dialog body should be filled. All fields are final and run assigns none of them, so
 * the task keeps no state of its own between runs.
 */
public final class ProductPanelTask implements Runnable {
    /**
     * Bottom bar of the dialog; each run strips it and refills it with a message line and a save
     * button, or with only a note in the edit path when the user has neither permission.
     */
    public final LinearLayout panel;
    /**
     * For mode 0 this holds the product itself plus the lookup arrays categories, units, stores
     * and variants and the keys canEdit, canStock and canDelete; the create path reads only
     * lookups and options such as canStock and autoBarcode.
     */
    public final JSONObject product;
    /**
     * Form body that receives the image header, cards and notes; each branch empties it before
     * adding anything.
     */
    public final LinearLayout content;
    /**
     * Never used while building; it is only passed on to the save and delete listeners.
     */
    public final Dialog dialog;
    /**
     * Shared mutable array. It is installed on the activity during the build, given to the two
     * sales switch listeners together with 0 and 1, and index 0 is reset to false when building
     * ends. Every listener receives the same array object, so a write from one is visible to all.
     */
    public final boolean[] flags;
    /**
     * Activity whose helpers build the cards and rows; this task overwrites its imageView,
     * addLabel, changedFlags and image-pick fields on every run.
     */
    public final OwnerActivity activity;
    /**
     * 0 selects the edit form; every other value falls into the default branch and builds the
     * create form.
     */
    public final int mode;

    /**
     * Only stores the references; no view is touched until run.
     */
    public ProductPanelTask(OwnerActivity activity, LinearLayout content, boolean[] flags, Dialog dialog, LinearLayout panel, JSONObject product, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.content = content;
        this.flags = flags;
        this.dialog = dialog;
        this.panel = panel;
        this.product = product;
    }

    /**
     * Creates and changes views, so under the Android view rules it has to be called on the main
     * thread.
     */
    @Override
    public final void run() {
        int type = this.mode;
        LinearLayout panel = this.panel;
        LinearLayout content = this.content;
        // The two branches share no code, so a layout change made in one does not appear in the
        // other.
        switch (type) {
            case 0: {
                // Edit an existing product
                // Clearing first lets run be called again on the same dialog without stacking a
                // second copy of the form.
                content.removeAllViews();
                OwnerActivity ownerActivity = this.activity;
                boolean[] flags = this.flags;
                // The activity sees this flags array through changedFlags only until the end of
                // this branch, where it is set back to null.
                ownerActivity.changedFlags = flags;
                JSONObject product = this.product;
                // Missing keys read as false; with both false, the bottom bar shows only a note
                // and no save button is created.
                boolean canEdit = product.optBoolean("canEdit");
                boolean canStock = product.optBoolean("canStock");
                // Each lookup array may be absent and then is null; the loops below test for null
                // before indexing.
                JSONArray categories = product.optJSONArray("categories");
                JSONArray units = product.optJSONArray("units");
                JSONArray stores = product.optJSONArray("stores");
                JSONArray variants = product.optJSONArray("variants");
                // Clears the selected image, both URL lists and multi-pick mode before the form is
                // built, so they start empty for this product.
                ownerActivity.selectedImage = null;
                // savedFlags keeps pointing at this flags array after changedFlags is nulled at
                // the end of the branch.
                ownerActivity.savedFlags = flags;
                ownerActivity.uploadedUrls.clear();
                ownerActivity.removedUrls.clear();
                ownerActivity.multiPickMode = false;
                // One-element arrays act as mutable holders. The same array object is passed to
                // the image or picker listener and to the save listener, so whatever is written
                // into element 0 is what the save listener later reads.
                boolean[] imageChanged = {false};
                // isNull is checked first because, for a JSON null, optString returns text rather
                // than Java null. A missing or null id leaves element 0 null, which matches no
                // lookup entry below.
                String[] categoryId = {product.isNull("categoryId") ? null : product.optString("categoryId")};
                String[] unitId = {product.isNull("unitId") ? null : product.optString("unitId")};
                // A null or missing image becomes the empty string, which fails the /uploads/ test
                // and keeps the placeholder label visible.
                String imagePath = product.isNull("image") ? "" : product.optString("image");
                // Header row with the image frame on the left and the name and status column
                // taking the remaining width.
                LinearLayout row = ViewFactory.createHorizontalRow(ownerActivity);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(ViewFactory.dp(ownerActivity, 14.0f), ViewFactory.dp(ownerActivity, 14.0f), ViewFactory.dp(ownerActivity, 14.0f), ViewFactory.dp(ownerActivity, 14.0f));
                ownerActivity.styleCard(row);
                // Dashed outline: a 1dp stroke with 6dp dashes and 4dp gaps around an 18dp corner
                // radius.
                FrameLayout imageFrame = new FrameLayout(ownerActivity);
                GradientDrawable frameBackground = new GradientDrawable();
                frameBackground.setColor(-460292);
                frameBackground.setCornerRadius((float) ViewFactory.dp(ownerActivity, 18.0f));
                frameBackground.setStroke(ViewFactory.dp(ownerActivity, 1.0f), -2630427, (float) ViewFactory.dp(ownerActivity, 6.0f), (float) ViewFactory.dp(ownerActivity, 4.0f));
                imageFrame.setBackground(frameBackground);
                ImageView imageView = new ImageView(ownerActivity);
                // Replaces any image view and label that an earlier run stored on the activity.
                ownerActivity.imageView = imageView;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Clipping to the outline of the rounded background cuts the center-cropped
                // picture to the 18dp corners.
                imageView.setClipToOutline(true);
                imageView.setBackground(ViewFactory.createRoundedBackground(0, ViewFactory.dp(ownerActivity, 18.0f), 0, 0));
                imageFrame.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
                // The placeholder text is stacked over the image in the same frame and fills it,
                // centered.
                TextView addImageLabel = ViewFactory.createTextView(ownerActivity, "+ \u0ec0\u0e9e\u0eb5\u0ec8\u0ea1\u0eae\u0eb9\u0e9a", 12.0f, -3665874, true);
                addImageLabel.setGravity(Gravity.CENTER);
                imageFrame.addView(addImageLabel, new FrameLayout.LayoutParams(-1, -1));
                ownerActivity.addLabel = addImageLabel;
                // Only server upload paths are loaded. For example, "/uploads/a.jpg" hides the
                // label and loads the picture, while "" or a full http URL leaves the image view
                // empty and the label showing.
                if (imagePath.startsWith("/uploads/")) {
                    addImageLabel.setVisibility(View.GONE);
                    ownerActivity.loadImage(imageView, imagePath);
                }
                // The frame click handler receives canEdit, the original path, the imageChanged
                // holder, both views and the flags; the hint text under the name also switches on
                // canEdit.
                imageFrame.setOnClickListener(new OwnerActionListener(ownerActivity, canEdit, imagePath, product, imageChanged, imageView, addImageLabel, flags));
                row.addView(imageFrame, new LinearLayout.LayoutParams(ViewFactory.dp(ownerActivity, 104.0f), ViewFactory.dp(ownerActivity, 104.0f)));
                LinearLayout infoColumn = ViewFactory.createVerticalLayout(ownerActivity);
                infoColumn.setPadding(ViewFactory.dp(ownerActivity, 14.0f), 0, 0, 0);
                TextView caption = ViewFactory.createTextView(ownerActivity, "\u0e82\u0ecd\u0ec9\u0ea1\u0eb9\u0e99\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2", 11.0f, -10984332, true);
                caption.setLetterSpacing(0.08f);
                infoColumn.addView(caption);
                // Falls back to a fixed label when the product has no name; nameView is also
                // handed to the name field's text watcher further down.
                TextView nameView = ViewFactory.createTextView(ownerActivity, product.optString("name", "\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2"), 20.0f, -15195600, true);
                nameView.setMaxLines(2);
                nameView.setEllipsize(TextUtils.TruncateAt.END);
                infoColumn.addView(nameView, ViewFactory.createMarginParams(ownerActivity, -1, -2, 5));
                // isActive picks the status text, its text colour and its pill colour; the same
                // key is read each time, so all three always agree.
                String text = product.optBoolean("isActive") ? "\u2022 \u0ec0\u0e9b\u0eb5\u0e94\u0e82\u0eb2\u0e8d" : "\u2022 \u0e9b\u0eb4\u0e94\u0ec3\u0e8a\u0ec9\u0e87\u0eb2\u0e99";
                TextView statusView = ViewFactory.createTextView(ownerActivity, text, 12.0f, product.optBoolean("isActive") ? -15234478 : -4971722, true);
                statusView.setPadding(ViewFactory.dp(ownerActivity, 10.0f), ViewFactory.dp(ownerActivity, 5.0f), ViewFactory.dp(ownerActivity, 10.0f), ViewFactory.dp(ownerActivity, 5.0f));
                statusView.setBackground(ViewFactory.createRoundedBackground(product.optBoolean("isActive") ? -1378064 : -135956, ViewFactory.dp(ownerActivity, 99.0f), 0, 0));
                // Wrap-content size lets the pill background hug the text, and the 10dp top margin
                // separates it from the name.
                LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(-2, -2);
                statusParams.topMargin = ViewFactory.dp(ownerActivity, 10.0f);
                infoColumn.addView(statusView, statusParams);
                String imageHint = canEdit
                        ? "\u0e81\u0ebb\u0e94\u0eae\u0eb9\u0e9a\u0ec0\u0e9e\u0eb7\u0ec8\u0ead\u0e9b\u0ec8\u0ebd\u0e99"
                        : "\u0e81\u0ebb\u0e94\u0eae\u0eb9\u0e9a\u0ec0\u0e9e\u0eb7\u0ec8\u0ead\u0ec0\u0e9a\u0eb4\u0ec8\u0e87";
                infoColumn.addView(ViewFactory.createTextView(ownerActivity, imageHint, 11.0f, -10984332, false), ViewFactory.createMarginParams(ownerActivity, -2, -2, 8));
                row.addView(infoColumn, ViewFactory.createWeightParams(1.0f));
                content.addView(row, new LinearLayout.LayoutParams(-1, -2));
                // images may be missing; then the loop condition fails at once and extraImages
                // stays empty.
                JSONArray images = product.optJSONArray("images");
                // The first image is the main one; the rest go into the gallery
                JSONArray extraImages = new JSONArray();
                // Starts at index 1. Example: an images array of length 3 puts entries 1 and 2
                // into extraImages, and length 0 or 1 puts none.
                for (int i = 1; images != null && i < images.length(); ++i) {
                    extraImages.put(images.optString(i));
                }
                // Read-only users get the gallery only when there is at least one extra image;
                // editors always get it, even when empty.
                if (canEdit || extraImages.length() > 0) {
                    ownerActivity.addImageGallery(content, extraImages, canEdit);
                }
                LinearLayout infoCard = ownerActivity.addCard(content, "\u0e82\u0ecd\u0ec9\u0ea1\u0eb9\u0e99\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2");
                ownerActivity.styleCard(infoCard);
                // The name field starts with the stored name and is disabled without canEdit.
                EditText nameEdit = ownerActivity.addEditRow(infoCard, "\u0e8a\u0eb7\u0ec8\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2", "", 16385, null);
                nameEdit.setText(product.optString("name"));
                nameEdit.setEnabled(canEdit);
                nameEdit.addTextChangedListener(new TextWatcherAdapter(nameView, 4));
                LinearLayout section = ownerActivity.addSection(infoCard);
                // Select rows start with their placeholder text; the lookup loops below replace it
                // only when an id matches.
                TextView categoryView = ownerActivity.addSelectRow(section, "\u0edd\u0ea7\u0e94", "\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0edd\u0ea7\u0e94");
                ownerActivity.addDivider(section);
                TextView unitView = ownerActivity.addSelectRow(section, "\u0eab\u0ebb\u0ea7\u0edc\u0ec8\u0ea7\u0e8d", "\u0e9a\u0ecd\u0ec8\u0ea5\u0eb0\u0e9a\u0eb8");
                // Linear search by id that does not stop at the first hit, so if several entries
                // share the id the last one wins. With a null categoryId, equals is false for
                // every entry.
                if (categories != null) {
                    for (int i = 0; i < categories.length(); i++) {
                        if (categories.optJSONObject(i).optString("id").equals(categoryId[0])) {
                            categoryView.setText(categories.optJSONObject(i).optString("name"));
                            categoryView.setTextColor(-15195600);
                        }
                    }
                }
                if (units != null) {
                    for (int i = 0; i < units.length(); i++) {
                        if (units.optJSONObject(i).optString("id").equals(unitId[0])) {
                            unitView.setText(units.optJSONObject(i).optString("name"));
                            unitView.setTextColor(-15195600);
                        }
                    }
                }
                // Pickers are attached only for editors. Each goes on the view two levels above
                // the value text, which relies on the nesting that addSelectRow builds. Each
                // picker gets the same id holder that the save listener gets, together with 1 or
                // 2.
                if (canEdit) {
                    ((View) categoryView.getParent().getParent()).setOnClickListener(new OptionPickerClickListener(ownerActivity, categories, categoryId, flags, categoryView, 1));
                    ((View) unitView.getParent().getParent()).setOnClickListener(new OptionPickerClickListener(ownerActivity, units, unitId, flags, unitView, 2));
                }
                // Each entry is an Object[] of variant, price field, cost field and barcode field,
                // in the order of the variants; the barcode field is null for multi-variant
                // products.
                ArrayList applyChecks = new ArrayList();
                // More than one variant switches to the per-variant layout. Example: 3 variants
                // give three titled rows with price and cost only, 1 variant gives one section
                // plus a barcode row, and null or empty variants give an empty price card.
                boolean edit = variants != null && variants.length() > 1;
                String priceTitle = edit
                        ? "\u0ea5\u0eb2\u0e84\u0eb2\u0ec1\u0e95\u0ec8\u0ea5\u0eb0\u0ea5\u0eb8\u0ec9\u0e99"
                        : "\u0ea5\u0eb2\u0e84\u0eb2 \u0ec1\u0ea5\u0eb0 \u0e9a\u0eb2\u0ec2\u0e84\u0e94";
                LinearLayout priceCard = ownerActivity.addCard(content, priceTitle);
                ownerActivity.styleCard(priceCard);
                // A null variants array fails the loop condition, so no rows or applyChecks
                // entries are added.
                for (int i = 0; variants != null && i < variants.length(); ++i) {
                    JSONObject variant = variants.optJSONObject(i);
                    if (edit) {
                        ownerActivity.addSeparatorIfNeeded(priceCard);
                        // Inactive variants get a suffix after the name; active ones show the bare
                        // name.
                        TextView variantTitle = ViewFactory.createTextView(ownerActivity, variant.optString("name") + (variant.optBoolean("isActive") ? "" : " (\u0e9b\u0eb4\u0e94)"), 14.0f, -15195600, true);
                        variantTitle.setPadding(ViewFactory.dp(ownerActivity, 16.0f), ViewFactory.dp(ownerActivity, 12.0f), ViewFactory.dp(ownerActivity, 16.0f), 0);
                        priceCard.addView(variantTitle);
                    }
                    LinearLayout priceRow;
                    // Multi-variant rows are plain horizontal rows added directly to the card; a
                    // single variant uses the section that addSection returns, which is not added
                    // again here.
                    if (edit) {
                        priceRow = ViewFactory.createHorizontalRow(ownerActivity);
                    } else {
                        priceRow = ownerActivity.addSection(priceCard);
                    }
                    if (edit) {
                        // Top gravity aligns the price and cost columns at their top edge.
                        priceRow.setGravity(Gravity.TOP);
                        priceCard.addView(priceRow);
                    }
                    EditText priceEdit = ownerActivity.addEditRow(priceRow, "\u0ea5\u0eb2\u0e84\u0eb2\u0e82\u0eb2\u0e8d", "0", 8194, "\u20ad");
                    ownerActivity.addDivider(priceRow);
                    EditText costEdit = ownerActivity.addEditRow(priceRow, "\u0e95\u0ebb\u0ec9\u0e99\u0e97\u0eb6\u0e99", "0", 8194, "\u20ad");
                    // Any commas the formatter inserts are stripped so the field holds plain
                    // digits for the numeric input.
                    priceEdit.setText(ViewFactory.formatInteger(variant.optDouble("price")).replace(",", ""));
                    costEdit.setText(ViewFactory.formatInteger(variant.optDouble("cost")).replace(",", ""));
                    priceEdit.setEnabled(canEdit);
                    costEdit.setEnabled(canEdit);
                    EditText barcodeEdit = null;
                    // The barcode is edited only for single-variant products; with several
                    // variants, barcodeEdit stays null in the applyChecks entry.
                    if (!edit) {
                        ownerActivity.addSeparatorIfNeeded(priceCard);
                        barcodeEdit = ownerActivity.addEditRow(priceCard, "\u0e9a\u0eb2\u0ec2\u0e84\u0e94", "\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5", 1, null);
                        // A null barcode shows as an empty field, so the hint text appears
                        // instead.
                        barcodeEdit.setText(variant.isNull("barcode") ? "" : variant.optString("barcode"));
                        barcodeEdit.setEnabled(canEdit);
                        // The scan button is appended to the barcode field's own parent row, and
                        // only for editors. FocusEditClickListener gets the field and 1 here,
                        // while the create form passes 2.
                        if (canEdit) {
                            LinearLayout barcodeRow = (LinearLayout) barcodeEdit.getParent();
                            FrameLayout scanButton = new FrameLayout(ownerActivity);
                            scanButton.setBackground(ViewFactory.createRoundedBackground(-3854, ViewFactory.dp(ownerActivity, 10.0f), 0, 0));
                            int scanPadding = ViewFactory.dp(ownerActivity, 7.0f);
                            scanButton.setPadding(scanPadding, scanPadding, scanPadding, scanPadding);
                            scanButton.addView(new IconView(-3665874, ownerActivity, "scan"), new FrameLayout.LayoutParams(-1, -1));
                            barcodeRow.addView(scanButton, new LinearLayout.LayoutParams(ViewFactory.dp(ownerActivity, 36.0f), ViewFactory.dp(ownerActivity, 36.0f)));
                            scanButton.setOnClickListener(new FocusEditClickListener(ownerActivity, barcodeEdit, 1));
                        }
                    }
                    // An entry is added for every variant, including those whose fields are
                    // disabled.
                    applyChecks.add(new Object[]{variant, priceEdit, costEdit, barcodeEdit});
                }
                // Each entry is an Object[] of variant id, store id, stock field and the text
                // first shown in that field.
                ArrayList stockEditsAll = new ArrayList();
                // The stock card appears only when trackStock is true and stores are present;
                // otherwise stockEditsAll stays empty.
                if (product.optBoolean("trackStock") && stores != null) {
                    String stockTitle = canStock
                            ? "\u0eaa\u0eb0\u0e95\u0eb1\u0ead\u0e81\u0e84\u0ebb\u0e87\u0ec0\u0eab\u0ebc\u0eb7\u0ead (\u0e9b\u0ec8\u0ebd\u0e99 = \u0e9b\u0eb1\u0e9a\u0eaa\u0eb0\u0e95\u0eb1\u0ead\u0e81)"
                            : "\u0eaa\u0eb0\u0e95\u0eb1\u0ead\u0e81\u0e84\u0ebb\u0e87\u0ec0\u0eab\u0ebc\u0eb7\u0ead";
                    LinearLayout stockCard = ownerActivity.addCard(content, stockTitle);
                    ownerActivity.styleCard(stockCard);
                    // One field per variant and store pair. Example: 2 variants and 3 stores give
                    // 6 fields, ordered by variant and then by store.
                    for (int i = 0; variants != null && i < variants.length(); ++i) {
                        JSONObject variant = variants.optJSONObject(i);
                        JSONObject stockMap = variant.optJSONObject("stock");
                        for (int j = 0; j < stores.length(); ++j) {
                            JSONObject store = stores.optJSONObject(j);
                            // A missing stock map or store key counts as 0, so such rows show 0
                            // and get the low-stock colour.
                            double quantity = stockMap == null ? 0.0d : stockMap.optDouble(store.optString("id"), 0.0d);
                            // The label starts with the variant name and a middle dot only for
                            // multi-variant products, then gives the store code and name when
                            // there are several stores, or else one fixed label. A single variant
                            // with one store gets just the fixed label.
                            String label = (edit ? variant.optString("name") + " \u00b7 " : "")
                                    .concat(stores.length() > 1
                                            ? store.optString("code") + " " + store.optString("name")
                                            : "\u0e84\u0ebb\u0e87\u0ec0\u0eab\u0ebc\u0eb7\u0ead");
                            ownerActivity.addSeparatorIfNeeded(stockCard);
                            EditText stockEdit = ownerActivity.addEditRow(stockCard, label, "0", 8194, null);
                            String stockText;
                            // Whole quantities are shown without a decimal part
                            if (quantity == Math.rint(quantity)) {
                                // Example: 12.0 equals rint(12.0) and prints as 12 through the
                                // long cast, while 2.5 differs from rint(2.5), which is 2.0, and
                                // keeps its decimals.
                                stockText = String.valueOf((long) quantity);
                            } else {
                                stockText = String.valueOf(quantity);
                            }
                            stockEdit.setText(stockText);
                            // Stock fields are editable only with canStock, independently of
                            // canEdit.
                            stockEdit.setEnabled(canStock);
                            // Zero or negative stock uses the same colour value as the error
                            // message text.
                            if (quantity <= 0.0d) {
                                stockEdit.setTextColor(-4971722);
                            }
                            // Keeps the text exactly as shown before any edit, next to the field
                            // it went into.
                            stockEditsAll.add(new Object[]{variant.optString("id"), store.optString("id"), stockEdit, stockText});
                        }
                    }
                    // This note is added to content after the stock card, only for users without
                    // canStock on lot or serial tracked products; any other tracking value adds
                    // nothing.
                    if (!canStock && (product.optString("tracking").equals("lot")
                            || product.optString("tracking").equals("serial"))) {
                        TextView lotNote = ViewFactory.createTextView(ownerActivity, "\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u0ea5\u0eca\u0ead\u0e94/serial \u2014 \u0e9b\u0eb1\u0e9a\u0eaa\u0eb0\u0e95\u0eb1\u0ead\u0e81\u0ec3\u0e99\u0eab\u0ebc\u0eb1\u0e87\u0e9a\u0ec9\u0eb2\u0e99", 12.0f, -10984332, false);
                        lotNote.setPadding(ViewFactory.dp(ownerActivity, 4.0f), ViewFactory.dp(ownerActivity, 6.0f), 0, 0);
                        content.addView(lotNote);
                    }
                }
                // Both switches stay null for non-editors and are passed to the save listener that
                // way.
                Switch activeSwitch = null;
                Switch posSwitch = null;
                if (canEdit) {
                    LinearLayout salesCard = ownerActivity.addCard(content, "\u0e81\u0eb2\u0e99\u0e82\u0eb2\u0e8d");
                    ownerActivity.styleCard(salesCard);
                    // Initial checked states come from isActive and availableInPos. The listeners
                    // are set only after the switches are created, so setting the initial state
                    // does not reach them.
                    activeSwitch = ownerActivity.addSwitchRow(salesCard, "\u0ec0\u0e9b\u0eb5\u0e94\u0ec3\u0e8a\u0ec9", "\u0e9b\u0eb4\u0e94 = \u0ec0\u0e8a\u0eb7\u0ec8\u0ead\u0e87\u0e88\u0eb2\u0e81\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d \u0ec1\u0ea5\u0eb0 \u0ea5\u0eb2\u0e8d\u0e87\u0eb2\u0e99\u0ec3\u0edd\u0ec8", product.optBoolean("isActive"));
                    posSwitch = ownerActivity.addSwitchRow(salesCard, "\u0eaa\u0eb0\u0ec1\u0e94\u0e87\u0ea2\u0eb9\u0ec8\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d", null, product.optBoolean("availableInPos"));
                    activeSwitch.setOnCheckedChangeListener(new CheckedFlagListener(flags, 0));
                    posSwitch.setOnCheckedChangeListener(new CheckedFlagListener(flags, 1));
                }
                // Locked only when canDelete is present and false; a product without the key
                // counts as deletable. Example: a product with canDelete false is locked, and one
                // with no canDelete key is not.
                boolean locked = false;
                if (product.has("canDelete") && !product.optBoolean("canDelete")) {
                    locked = true;
                }
                // The same locked value chooses the button label and the explanatory text, and it
                // is passed to the delete listener.
                String deleteLabel = locked
                        ? "\u0ec0\u0e81\u0eb1\u0e9a\u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0e84\u0eb1\u0e87 (\u0e9b\u0eb4\u0e94\u0e82\u0eb2\u0e8d)"
                        : "\u0ea5\u0eb6\u0e9a\u0e96\u0eb2\u0ea7\u0ead\u0e99";
                Button deleteButton = null;
                // The management card and delete button exist only for editors; without canEdit,
                // deleteButton stays null.
                if (canEdit) {
                    LinearLayout manageCard = ownerActivity.addCard(content, "\u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2");
                    ownerActivity.styleCard(manageCard);
                    LinearLayout manageInfo = ViewFactory.createVerticalLayout(ownerActivity);
                    manageInfo.setPadding(ViewFactory.dp(ownerActivity, 16.0f), ViewFactory.dp(ownerActivity, 14.0f), ViewFactory.dp(ownerActivity, 16.0f), 0);
                    if (locked) {
                        manageInfo.addView(ViewFactory.createTextView(ownerActivity, "\u0ea5\u0eb6\u0e9a\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9 \u2014 \u0ea1\u0eb5\u0e81\u0eb2\u0e99\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e99\u0ec4\u0eab\u0ea7\u0ec1\u0ea5\u0ec9\u0ea7", 15.0f, -4971722, true));
                        // The usage text appears only when non-empty; optString gives an empty
                        // string for a missing key.
                        if (!product.optString("usage").isEmpty()) {
                            manageInfo.addView(ViewFactory.createTextView(ownerActivity, product.optString("usage"), 12.0f, -10984332, false), ViewFactory.createMarginParams(ownerActivity, -1, -2, 4));
                        }
                        manageInfo.addView(ViewFactory.createTextView(ownerActivity, "\u0ec0\u0e81\u0eb1\u0e9a\u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0e84\u0eb1\u0e87\u0ec1\u0e97\u0e99: \u0ec0\u0e8a\u0eb7\u0ec8\u0ead\u0e87\u0e88\u0eb2\u0e81\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d \u0ec1\u0ea5\u0eb0 \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2; \u0e9b\u0eb0\u0eab\u0ea7\u0eb1\u0e94\u0e9a\u0eb4\u0e99 \u0ec1\u0ea5\u0eb0 \u0eaa\u0eb0\u0e95\u0eb1\u0ead\u0e81\u0e8d\u0eb1\u0e87\u0ea2\u0eb9\u0ec8\u0e84\u0ebb\u0e9a", 12.0f, -10984332, false), ViewFactory.createMarginParams(ownerActivity, -1, -2, 4));
                    } else {
                        manageInfo.addView(ViewFactory.createTextView(ownerActivity, "\u0ea5\u0eb6\u0e9a\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u0e96\u0eb2\u0ea7\u0ead\u0e99", 15.0f, -4971722, true));
                        manageInfo.addView(ViewFactory.createTextView(ownerActivity, "\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u0e99\u0eb5\u0ec9\u0e8d\u0eb1\u0e87\u0e9a\u0ecd\u0ec8\u0ec0\u0e84\u0eb5\u0e8d\u0ea1\u0eb5\u0e81\u0eb2\u0e99\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e99\u0ec4\u0eab\u0ea7 \u0e88\u0eb6\u0ec8\u0e87\u0ea5\u0eb6\u0e9a\u0ead\u0ead\u0e81\u0ec4\u0e94\u0ec9\u0ec0\u0ea5\u0eb5\u0e8d", 12.0f, -10984332, false), ViewFactory.createMarginParams(ownerActivity, -1, -2, 4));
                    }
                    manageCard.addView(manageInfo);
                    // After creation the button gets its own text colour, a bold face and an
                    // outlined rounded background.
                    deleteButton = ViewFactory.createPrimaryButton(ownerActivity, deleteLabel);
                    deleteButton.setTextColor(-4971722);
                    deleteButton.setTypeface(Typeface.DEFAULT, 1);
                    deleteButton.setBackground(ViewFactory.createRoundedBackground(-1, ViewFactory.dp(ownerActivity, 12.0f), ViewFactory.dp(ownerActivity, 1.0f), -870208));
                    // Full width with a fixed 48dp height, and 16dp side margins matching the card
                    // padding used above.
                    LinearLayout.LayoutParams lpDelete = new LinearLayout.LayoutParams(-1, ViewFactory.dp(ownerActivity, 48.0f));
                    lpDelete.setMargins(ViewFactory.dp(ownerActivity, 16.0f), ViewFactory.dp(ownerActivity, 12.0f), ViewFactory.dp(ownerActivity, 16.0f), ViewFactory.dp(ownerActivity, 16.0f));
                    manageCard.addView(deleteButton, lpDelete);
                }
                // The bottom bar is rebuilt from scratch on each run.
                panel.removeAllViews();
                // Radius 0 with a 1dp stroke gives a square-cornered outlined bar, and the 10dp
                // elevation lifts it above the content.
                panel.setBackground(ViewFactory.createRoundedBackground(-1, 0.0f, ViewFactory.dp(ownerActivity, 1.0f), -1775635));
                panel.setPadding(ViewFactory.dp(ownerActivity, 16.0f), ViewFactory.dp(ownerActivity, 10.0f), ViewFactory.dp(ownerActivity, 16.0f), ViewFactory.dp(ownerActivity, 12.0f));
                panel.setElevation((float) ViewFactory.dp(ownerActivity, 10.0f));
                // With neither permission, the bar holds only a note; there is no message line or
                // save button, so no save listener exists.
                if (!canEdit && !canStock) {
                    panel.addView(ViewFactory.createTextView(ownerActivity, "\u0e9a\u0eb1\u0e99\u0e8a\u0eb5\u0e99\u0eb5\u0ec9\u0ec0\u0e9a\u0eb4\u0ec8\u0e87\u0ec4\u0e94\u0ec9\u0ea2\u0ec8\u0eb2\u0e87\u0e94\u0ebd\u0ea7", 13.0f, -10984332, false));
                } else {
                    // The message line starts empty and hidden, and the delete and save listeners
                    // share it.
                    TextView message = ViewFactory.createTextView(ownerActivity, "", 13.0f, -4971722, false);
                    message.setPadding(ViewFactory.dp(ownerActivity, 12.0f), ViewFactory.dp(ownerActivity, 8.0f), ViewFactory.dp(ownerActivity, 12.0f), ViewFactory.dp(ownerActivity, 8.0f));
                    message.setBackground(ViewFactory.createRoundedBackground(-135956, ViewFactory.dp(ownerActivity, 10.0f), 0, 0));
                    message.setVisibility(View.GONE);
                    panel.addView(message, new LinearLayout.LayoutParams(-1, -2));
                    Button save = ViewFactory.createSecondaryButton(ownerActivity, "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0e81\u0eb2\u0e99\u0ec1\u0e81\u0ec9\u0ec4\u0e82");
                    save.setBackground(ViewFactory.createRoundedBackground(-3665874, ViewFactory.dp(ownerActivity, 12.0f), 0, 0));
                    panel.addView(save, ViewFactory.createMarginParams(ownerActivity, -1, ViewFactory.dp(ownerActivity, 52.0f), 0));
                    // The null check is needed because stock-only users reach this branch without
                    // a delete button.
                    if (deleteButton != null) {
                        deleteButton.setOnClickListener(new OwnerActionListener(ownerActivity, deleteButton, locked, message, product, flags, this.dialog, deleteLabel));
                    }
                    // The save listener receives every field, holder and list built above, plus
                    // canEdit, canStock, the save button and the dialog.
                    save.setOnClickListener(new ProductSaveListener2(ownerActivity, canEdit, nameEdit, message, categoryId, unitId, activeSwitch, posSwitch, imageChanged, applyChecks, canStock, stockEditsAll, save, product, flags, this.dialog));
                }
                // Ends the period in which the activity exposes this array. flags[0] is then
                // cleared, so the finished form starts unmarked whatever the setup calls wrote
                // into it.
                ownerActivity.changedFlags = null;
                flags[0] = false;
                break;
            }
            default: {
                // Create a new product
                content.removeAllViews();
                OwnerActivity ownerActivity = this.activity;
                // Installs flags on the activity just as the edit path does; it is set back to
                // null at the end of this branch.
                boolean[] flags = ownerActivity.changedFlags = this.flags;
                JSONObject product = this.product;
                JSONArray categories = product.optJSONArray("categories");
                JSONArray units = product.optJSONArray("units");
                JSONArray stores = product.optJSONArray("stores");
                // A larger 132dp frame with a 2dp dashed outline of 7dp dashes and 5dp gaps around
                // 24dp corners, centered horizontally.
                FrameLayout imageFrame = new FrameLayout(ownerActivity);
                GradientDrawable frameBackground = new GradientDrawable();
                frameBackground.setColor(-1);
                frameBackground.setCornerRadius((float) ViewFactory.dp(ownerActivity, 24.0f));
                frameBackground.setStroke(ViewFactory.dp(ownerActivity, 2.0f), -2829096, (float) ViewFactory.dp(ownerActivity, 7.0f), (float) ViewFactory.dp(ownerActivity, 5.0f));
                imageFrame.setBackground(frameBackground);
                ImageView imageView = new ImageView(ownerActivity);
                ownerActivity.imageView = imageView;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setClipToOutline(true);
                imageView.setBackground(ViewFactory.createRoundedBackground(0, ViewFactory.dp(ownerActivity, 24.0f), 0, 0));
                imageFrame.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
                // Here the placeholder is a vertical layout holding a scan icon above the
                // add-image text; it is stored as the activity's addLabel, as the text label is in
                // the edit path.
                LinearLayout addImageLabel = ViewFactory.createVerticalLayout(ownerActivity);
                addImageLabel.setGravity(Gravity.CENTER);
                FrameLayout scanIcon = new FrameLayout(ownerActivity);
                scanIcon.setBackground(ViewFactory.createRoundedBackground(-3854, ViewFactory.dp(ownerActivity, 16.0f), 0, 0));
                scanIcon.setPadding(ViewFactory.dp(ownerActivity, 10.0f), ViewFactory.dp(ownerActivity, 10.0f), ViewFactory.dp(ownerActivity, 10.0f), ViewFactory.dp(ownerActivity, 10.0f));
                scanIcon.addView(new IconView(-3665874, ownerActivity, "scan"), new FrameLayout.LayoutParams(-1, -1));
                addImageLabel.addView(scanIcon, new LinearLayout.LayoutParams(ViewFactory.dp(ownerActivity, 44.0f), ViewFactory.dp(ownerActivity, 44.0f)));
                addImageLabel.addView(ViewFactory.createTextView(ownerActivity, "+ \u0ec0\u0e9e\u0eb5\u0ec8\u0ea1\u0eae\u0eb9\u0e9a", 13.0f, -3665874, true), ViewFactory.createMarginParams(ownerActivity, -2, -2, 8));
                imageFrame.addView(addImageLabel, new FrameLayout.LayoutParams(-1, -1));
                ownerActivity.addLabel = addImageLabel;
                // ActionClickListener receives the image view, the placeholder and 9.
                imageFrame.setOnClickListener(new ActionClickListener(ownerActivity, imageView, addImageLabel, 9));
                LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(ViewFactory.dp(ownerActivity, 132.0f), ViewFactory.dp(ownerActivity, 132.0f));
                // Gravity value 1 is Gravity.CENTER_HORIZONTAL.
                frameParams.gravity = 1;
                content.addView(imageFrame, frameParams);
                TextView imageHint = ViewFactory.createTextView(ownerActivity, "\u0eae\u0eb9\u0e9a\u0e88\u0eb0\u0eaa\u0eb0\u0ec1\u0e94\u0e87\u0ec3\u0e99\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d \u0ec1\u0ea5\u0eb0 \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2", 12.0f, -10984332, false);
                imageHint.setGravity(Gravity.CENTER);
                content.addView(imageHint, ViewFactory.createMarginParams(ownerActivity, -1, -2, 8));
                // The gallery is always shown and editable, starting from an empty list.
                ownerActivity.addImageGallery(content, new JSONArray(), true);
                LinearLayout infoCard = ownerActivity.addCard(content, "\u0e82\u0ecd\u0ec9\u0ea1\u0eb9\u0e99\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2");
                EditText nameEdit = ownerActivity.addEditRow(infoCard, "\u0e8a\u0eb7\u0ec8\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2 *", "\u0ec0\u0e8a\u0eb1\u0ec8\u0e99 \u0ec0\u0e84\u0eaa\u0ec3\u0eaa iPhone 15", 16385, null);
                LinearLayout priceSection = ownerActivity.addSection(infoCard);
                EditText priceEdit = ownerActivity.addEditRow(priceSection, "\u0ea5\u0eb2\u0e84\u0eb2\u0e82\u0eb2\u0e8d *", "0", 8194, "\u20ad");
                ownerActivity.addDivider(priceSection);
                EditText costEdit = ownerActivity.addEditRow(priceSection, "\u0e95\u0ebb\u0ec9\u0e99\u0e97\u0eb6\u0e99", "0", 8194, "\u20ad");
                ownerActivity.addSeparatorIfNeeded(infoCard);

                // barcodeCol wraps the barcode row so that the whole row can be passed as one view
                // to the visibility task below.
                LinearLayout barcodeCol = ViewFactory.createVerticalLayout(ownerActivity);
                infoCard.addView(barcodeCol, new LinearLayout.LayoutParams(-1, -2));
                // The hint depends on autoBarcode; it changes only the text shown in the empty
                // field.
                String barcodeHint = product.optBoolean("autoBarcode")
                        ? "\u0ea7\u0ec8\u0eb2\u0e87 = \u0eaa\u0ec9\u0eb2\u0e87\u0ec3\u0eab\u0ec9\u0ead\u0eb1\u0e94\u0e95\u0eb0\u0ec2\u0e99\u0ea1\u0eb1\u0e94"
                        : "\u0e9a\u0ecd\u0ec8\u0e9a\u0eb1\u0e87\u0e84\u0eb1\u0e9a";
                EditText barcodeEdit = ownerActivity.addEditRow(barcodeCol, "\u0e9a\u0eb2\u0ec2\u0e84\u0e94", barcodeHint, 1, null);
                // A barcode already held by the activity pre-fills the field; null leaves it
                // empty.
                String scanCode = ownerActivity.initialBarcode;
                if (scanCode != null) {
                    barcodeEdit.setText(scanCode);
                }
                // The scan button is appended to the field's own parent row as in the edit path,
                // but here it is always present and FocusEditClickListener gets 2.
                LinearLayout barcodeRow = (LinearLayout) barcodeEdit.getParent();
                FrameLayout scanButton = new FrameLayout(ownerActivity);
                scanButton.setBackground(ViewFactory.createRoundedBackground(-3854, ViewFactory.dp(ownerActivity, 10.0f), 0, 0));
                int scanPadding = ViewFactory.dp(ownerActivity, 7.0f);
                scanButton.setPadding(scanPadding, scanPadding, scanPadding, scanPadding);
                scanButton.addView(new IconView(-3665874, ownerActivity, "scan"), new FrameLayout.LayoutParams(-1, -1));
                barcodeRow.addView(scanButton, new LinearLayout.LayoutParams(ViewFactory.dp(ownerActivity, 36.0f), ViewFactory.dp(ownerActivity, 36.0f)));
                scanButton.setOnClickListener(new FocusEditClickListener(ownerActivity, barcodeEdit, 2));

                // Right after this section is built, the category and unit pickers are attached to
                // each value text's grandparent. Unlike the edit path, they get no id holders,
                // only the lookup array, the value view and 0 or 1.
                LinearLayout pickerSection = ownerActivity.addSection(infoCard);
                TextView categoryView = ownerActivity.addSelectRow(pickerSection, "\u0edd\u0ea7\u0e94", "\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0edd\u0ea7\u0e94");
                ownerActivity.addDivider(pickerSection);
                TextView unitView = ownerActivity.addSelectRow(pickerSection, "\u0eab\u0ebb\u0ea7\u0edc\u0ec8\u0ea7\u0e8d", "\u0e9a\u0ecd\u0ec8\u0ea5\u0eb0\u0e9a\u0eb8");
                ((View) categoryView.getParent().getParent()).setOnClickListener(new OwnerChoiceClickListener(ownerActivity, categories, categoryView, 0));
                ((View) unitView.getParent().getParent()).setOnClickListener(new OwnerChoiceClickListener(ownerActivity, units, unitView, 1));
                // Line below the info card that starts empty and is handed to the price watcher.
                TextView marginView = ViewFactory.createTextView(ownerActivity, "", 12.0f, -10984332, false);
                marginView.setPadding(ViewFactory.dp(ownerActivity, 4.0f), ViewFactory.dp(ownerActivity, 6.0f), 0, 0);
                content.addView(marginView);
                // A single watcher instance is registered on both price and cost and holds both
                // fields plus marginView, so a change in either field triggers it.
                PriceTotalWatcher priceWatcher = new PriceTotalWatcher(priceEdit, costEdit, marginView);
                priceEdit.addTextChangedListener(priceWatcher);
                costEdit.addTextChangedListener(priceWatcher);
                LinearLayout variantCard = ownerActivity.addCard(content, "\u0ea5\u0eb8\u0ec9\u0e99 / \u0e95\u0ebb\u0ea7\u0ec0\u0ea5\u0eb7\u0ead\u0e81");
                // The variant switch starts off, and variantOptions and variantTable also start
                // hidden.
                Switch variantSwitch = ownerActivity.addSwitchRow(variantCard, "\u0ea1\u0eb5\u0eab\u0ebc\u0eb2\u0e8d\u0ea5\u0eb8\u0ec9\u0e99 / \u0eaa\u0eb5", "\u0ec0\u0e8a\u0eb1\u0ec8\u0e99 \u0ec0\u0e84\u0eaa\u0ec2\u0e97\u0ea5\u0eb0\u0eaa\u0eb1\u0e9a: iPhone 15, 15 Pro \u00d7 \u0ec3\u0eaa, \u0e94\u0eb3", false);
                LinearLayout variantOptions = ViewFactory.createVerticalLayout(ownerActivity);
                variantOptions.setVisibility(View.GONE);
                variantCard.addView(variantOptions);
                LinearLayout optionRow1 = ownerActivity.addSection(variantOptions);
                EditText optionName1 = ownerActivity.addEditRow(optionRow1, "\u0e95\u0ebb\u0ea7\u0ec0\u0ea5\u0eb7\u0ead\u0e81 1", "\u0ea5\u0eb8\u0ec9\u0e99", 1, null);
                optionName1.setText("\u0ea5\u0eb8\u0ec9\u0e99");
                ownerActivity.addDivider(optionRow1);
                // After this row is built, the option-name field's grandparent gets weight 0.55
                // against its values column; the cast assumes that view sits in a LinearLayout.
                // The second option row repeats this.
                EditText optionValues1 = ownerActivity.addEditRow(optionRow1, "\u0e84\u0ec8\u0eb2 (\u0e84\u0eb1\u0ec8\u0e99\u0e94\u0ec9\u0ea7\u0e8d ,)", "iPhone 15, 15 Pro, A55", 1, null);
                ((LinearLayout.LayoutParams) ((View) optionName1.getParent().getParent()).getLayoutParams()).weight = 0.55f;
                LinearLayout optionRow2 = ownerActivity.addSection(variantOptions);
                EditText optionName2 = ownerActivity.addEditRow(optionRow2, "\u0e95\u0ebb\u0ea7\u0ec0\u0ea5\u0eb7\u0ead\u0e81 2", "\u0eaa\u0eb5", 1, null);
                optionName2.setText("\u0eaa\u0eb5");
                ownerActivity.addDivider(optionRow2);
                EditText optionValues2 = ownerActivity.addEditRow(optionRow2, "\u0e84\u0ec8\u0eb2 (\u0e9a\u0ecd\u0ec8\u0e9a\u0eb1\u0e87\u0e84\u0eb1\u0e9a)", "\u0ec3\u0eaa, \u0e94\u0eb3", 1, null);
                ((LinearLayout.LayoutParams) ((View) optionName2.getParent().getParent()).getLayoutParams()).weight = 0.55f;
                ownerActivity.addSeparatorIfNeeded(variantOptions);
                // A styled TextView serves as the generate button.
                TextView generateButton = ViewFactory.createTextView(ownerActivity, "+ \u0eaa\u0ec9\u0eb2\u0e87\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0ea5\u0eb8\u0ec9\u0e99", 15.0f, -3665874, true);
                generateButton.setGravity(Gravity.CENTER);
                generateButton.setBackground(ViewFactory.createRoundedBackground(-3854, ViewFactory.dp(ownerActivity, 12.0f), 0, 0));
                int buttonHeight = ViewFactory.dp(ownerActivity, 46.0f);
                LinearLayout.LayoutParams generateParams = new LinearLayout.LayoutParams(-1, buttonHeight);
                // A chained assignment gives both side margins 16dp.
                generateParams.leftMargin = generateParams.rightMargin = ViewFactory.dp(ownerActivity, 16.0f);
                generateParams.topMargin = ViewFactory.dp(ownerActivity, 12.0f);
                generateParams.bottomMargin = ViewFactory.dp(ownerActivity, 14.0f);
                variantOptions.addView(generateButton, generateParams);
                // The same list object goes to the generate listener and to the save listener.
                ArrayList variantRows = new ArrayList();
                // Holder for the chosen store; it starts at the first store's id, or null when
                // stores is missing or empty.
                String[] storeId = new String[1];
                String defaultStoreId = stores != null && stores.length() > 0 ? stores.optJSONObject(0).optString("id") : null;
                storeId[0] = defaultStoreId;
                // The variant table starts hidden and sits in content below the variant card.
                LinearLayout variantTable = ViewFactory.createVerticalLayout(ownerActivity);
                variantTable.setVisibility(View.GONE);
                variantTable.setBackground(ViewFactory.createRoundedBackground(-1, ViewFactory.dp(ownerActivity, 10.0f), ViewFactory.dp(ownerActivity, 1.0f), -1972757));
                variantTable.setPadding(ViewFactory.dp(ownerActivity, 16.0f), ViewFactory.dp(ownerActivity, 4.0f), ViewFactory.dp(ownerActivity, 16.0f), ViewFactory.dp(ownerActivity, 8.0f));
                content.addView(variantTable, ViewFactory.createMarginParams(ownerActivity, -1, -2, 10));
                // The generate listener receives both option rows, the table, the row list, the
                // stores, the store holder and priceEdit.
                generateButton.setOnClickListener(
                        new PurchaseOrderClickListener(ownerActivity, optionName1, optionValues1, optionName2, optionValues2, variantTable, variantRows, stores, storeId,
                                priceEdit));
                ArrayList stockEdits = new ArrayList();
                // Stock entry needs both canStock and at least one store; otherwise a note takes
                // the place of the fields.
                boolean canStockEntry = product.optBoolean("canStock") && stores != null && stores.length() > 0;
                LinearLayout stockCard = ownerActivity.addCard(content, "\u0eaa\u0eb0\u0e95\u0eb1\u0ead\u0e81");
                // The track-stock switch starts on.
                Switch trackStockSwitch = ownerActivity.addSwitchRow(stockCard, "\u0e99\u0eb1\u0e9a\u0eaa\u0eb0\u0e95\u0eb1\u0ead\u0e81", "\u0e9b\u0eb4\u0e94 = \u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u0e9a\u0ecd\u0ec8\u0e99\u0eb1\u0e9a\u0e88\u0eb3\u0e99\u0ea7\u0e99 \u0ec0\u0e8a\u0eb1\u0ec8\u0e99 \u0e9a\u0ecd\u0ea5\u0eb4\u0e81\u0eb2\u0e99", true);
                LinearLayout stockFields = ViewFactory.createVerticalLayout(ownerActivity);
                stockCard.addView(stockFields);
                if (canStockEntry) {
                    // Example: one store gives a single field with a fixed label, and three stores
                    // give three fields labelled with a middle dot, code and name.
                    for (int i = 0; i < stores.length(); ++i) {
                        JSONObject store = stores.optJSONObject(i);
                        ownerActivity.addSeparatorIfNeeded(stockFields);
                        String label = stores.length() == 1
                                ? "\u0e88\u0eb3\u0e99\u0ea7\u0e99\u0e84\u0ebb\u0e87\u0ec0\u0eab\u0ebc\u0eb7\u0ead\u0e95\u0ead\u0e99\u0e99\u0eb5\u0ec9"
                                : "\u0e84\u0ebb\u0e87\u0ec0\u0eab\u0ebc\u0eb7\u0ead \u00b7 " + store.optString("code") + " " + store.optString("name");
                        EditText stockEdit = ownerActivity.addEditRow(stockFields, label, "0", 8194, null);
                        // The store id travels with the field so the save step knows where the stock goes
                        stockEdit.setTag(store.optString("id"));
                        // The list keeps the order of stores.
                        stockEdits.add(stockEdit);
                    }
                } else {
                    TextView noStockNote = ViewFactory.createTextView(ownerActivity, "\u0e9a\u0eb1\u0e99\u0e8a\u0eb5\u0e99\u0eb5\u0ec9\u0e9a\u0ecd\u0ec8\u0ea1\u0eb5\u0eaa\u0eb4\u0e94\u0ec3\u0eaa\u0ec8\u0eaa\u0eb0\u0e95\u0eb1\u0ead\u0e81 \u2014 \u0ec3\u0eaa\u0ec8\u0ec3\u0e99\u0eab\u0ebc\u0eb1\u0e87\u0e9a\u0ec9\u0eb2\u0e99", 13.0f, -10984332, false);
                    noStockNote.setPadding(ViewFactory.dp(ownerActivity, 16.0f), ViewFactory.dp(ownerActivity, 10.0f), ViewFactory.dp(ownerActivity, 16.0f), ViewFactory.dp(ownerActivity, 14.0f));
                    stockFields.addView(noStockNote);
                }
                // This note starts hidden and is handed to the visibility task.
                TextView variantStockNote = ViewFactory.createTextView(ownerActivity, "\u0ec3\u0eaa\u0ec8\u0eaa\u0eb0\u0e95\u0eb1\u0ead\u0e81\u0e82\u0ead\u0e87\u0ec1\u0e95\u0ec8\u0ea5\u0eb0\u0ea5\u0eb8\u0ec9\u0e99 \u0ec3\u0e99\u0e95\u0eb2\u0e95\u0eb0\u0ea5\u0eb2\u0e87\u0ea5\u0eb8\u0ec9\u0e99\u0e82\u0ec9\u0eb2\u0e87\u0ec0\u0e97\u0eb4\u0e87", 13.0f, -10984332, false);
                variantStockNote.setPadding(ViewFactory.dp(ownerActivity, 16.0f), ViewFactory.dp(ownerActivity, 10.0f), ViewFactory.dp(ownerActivity, 16.0f), ViewFactory.dp(ownerActivity, 14.0f));
                variantStockNote.setVisibility(View.GONE);
                stockCard.addView(variantStockNote);
                // One task holds both switches, the containers built above and 9; both switch
                // listeners share it.
                TaskRunner3 visibilityTask = new TaskRunner3(variantSwitch, trackStockSwitch, variantOptions, variantTable, barcodeCol, stockFields, variantStockNote, 9);
                // VariantSwitchListener also receives optionValues1, and the track switch uses
                // ToggleActionListener with 1.
                variantSwitch.setOnCheckedChangeListener(new VariantSwitchListener(visibilityTask, optionValues1));
                trackStockSwitch.setOnCheckedChangeListener(new ToggleActionListener(visibilityTask, 1));
                // Unlike the edit path, the bar gets a plain background and a drawn divider
                // instead of an outline and elevation.
                panel.removeAllViews();
                panel.setBackgroundColor(-1);
                panel.setPadding(ViewFactory.dp(ownerActivity, 16.0f), ViewFactory.dp(ownerActivity, 10.0f), ViewFactory.dp(ownerActivity, 16.0f), ViewFactory.dp(ownerActivity, 12.0f));
                // Top border line stretched over the panel padding
                View divider = new View(ownerActivity);
                divider.setBackgroundColor(-1972757);
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, 1);
                // Worked numbers: the -16dp side margins cancel the 16dp horizontal padding and
                // the -10dp top margin cancels the 10dp top padding set just above. The 1-pixel
                // line therefore runs edge to edge along the top.
                dividerParams.leftMargin = dividerParams.rightMargin = -ViewFactory.dp(ownerActivity, 16.0f);
                dividerParams.topMargin = -ViewFactory.dp(ownerActivity, 10.0f);
                dividerParams.bottomMargin = ViewFactory.dp(ownerActivity, 10.0f);
                panel.addView(divider, dividerParams);
                TextView message = ViewFactory.createTextView(ownerActivity, "", 13.0f, -4971722, false);
                int horizontalPadding = ViewFactory.dp(ownerActivity, 12.0f);
                message.setPadding(horizontalPadding, ViewFactory.dp(ownerActivity, 8.0f), horizontalPadding, ViewFactory.dp(ownerActivity, 8.0f));
                message.setBackground(ViewFactory.createRoundedBackground(-135956, ViewFactory.dp(ownerActivity, 10.0f), 0, 0));
                message.setVisibility(View.GONE);
                panel.addView(message, new LinearLayout.LayoutParams(-1, -2));
                Button save = ViewFactory.createSecondaryButton(ownerActivity, "\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2");
                save.setBackground(ViewFactory.createRoundedBackground(-3665874, ViewFactory.dp(ownerActivity, 12.0f), 0, 0));
                panel.addView(save, ViewFactory.createMarginParams(ownerActivity, -1, ViewFactory.dp(ownerActivity, 52.0f), 0));
                // The layout listener on the message line also receives the save button.
                message.addOnLayoutChangeListener(new ButtonLayoutListener(ownerActivity, save, message));
                // Focus goes to the name field when the form opens.
                nameEdit.requestFocus();
                // The save listener gets every create-form input, both switches, the option
                // fields, the row and stock lists, the store holder, the save button and the
                // dialog.
                save.setOnClickListener(new ProductSaveListener(ownerActivity, nameEdit, priceEdit, message, costEdit, barcodeEdit, trackStockSwitch, variantSwitch, variantRows, optionName1, optionValues1, optionName2, optionValues2, storeId, stockEdits, save, this.dialog));
                // The same closing steps as the edit path, in the opposite order; neither step
                // depends on the other.
                flags[0] = false;
                ownerActivity.changedFlags = null;
                break;
            }
        }
    }
}
