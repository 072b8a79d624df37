/*
 * Handles the save button of a product edit dialog. It collects the dialog's inputs into one JSON
 * body and starts a TaskRunner3 thread with that body, the product, the dialog, the button and the
 * error view. Detail fields are added only when detail editing is allowed: name, category, unit,
 * switches, image changes, and per-variant price, cost and barcode. Stock changes are added
 * whenever stock is tracked. The one-element arrays are read only at index 0, and the owner's
 * selectedImage, uploadedUrls and removedUrls are read at click time, so their current contents
 * are what gets sent.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.dalbeto.pos.OwnerActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProductSaveListener2 implements View.OnClickListener {
    public final OwnerActivity owner;
    public final boolean canEditDetails;
    public final EditText nameInput;
    public final TextView errorView;
    public final String[] categoryId;
    public final String[] unitId;
    public final Switch activeSwitch;
    public final Switch posSwitch;
    public final boolean[] removeImageFlags;
    /**
     * Each row is an Object[] holding [0] the variant JSONObject whose id is sent, [1] a price
     * EditText, [2] a cost EditText and [3] a barcode EditText or null.
     */
    public final ArrayList variantRows;
    public final boolean trackStock;
    /**
     * Each row holds [0] a variant id, [1] a store id, [2] a quantity EditText and [3] the
     * original quantity text, which is compared with the input so unchanged rows are skipped.
     */
    public final ArrayList stockRows;
    public final Button saveButton;
    public final JSONObject product;
    public final boolean[] extraFlags;
    public final Dialog dialog;

    public ProductSaveListener2(final OwnerActivity owner, final boolean canEditDetails, final EditText nameInput, final TextView errorView, final String[] categoryId, final String[] unitId, final Switch activeSwitch, final Switch posSwitch, final boolean[] removeImageFlags, final ArrayList<Object[]> variantRows, final boolean trackStock, final ArrayList<Object[]> stockRows, final Button saveButton, final JSONObject product, final boolean[] extraFlags, final Dialog dialog) {
        super();
        this.owner = owner;
        this.canEditDetails = canEditDetails;
        this.nameInput = nameInput;
        this.errorView = errorView;
        this.categoryId = categoryId;
        this.unitId = unitId;
        this.activeSwitch = activeSwitch;
        this.posSwitch = posSwitch;
        this.removeImageFlags = removeImageFlags;
        this.variantRows = variantRows;
        this.trackStock = trackStock;
        this.stockRows = stockRows;
        this.saveButton = saveButton;
        this.product = product;
        this.extraFlags = extraFlags;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(final View view) {
        final EditText nameInput = this.nameInput;
        final String[] categoryId = this.categoryId;
        final String[] unitId = this.unitId;
        final boolean[] removeImageFlags = this.removeImageFlags;
        final ArrayList<Object[]> variantRows = this.variantRows;
        final ArrayList<Object[]> stockRows = this.stockRows;
        final OwnerActivity owner = this.owner;
        final ArrayList<String> removedUrls = owner.removedUrls;
        final ArrayList<String> uploadedUrls = owner.uploadedUrls;
        final JSONObject jsonObject = new JSONObject();
        try {
            // without detail editing only the stock changes are sent
            if (this.canEditDetails) {
                // A blank name returns before anything is sent and before the button is disabled,
                // so the user can correct it and click again.
                if (nameInput.getText().toString().trim().isEmpty()) {
                    this.errorView.setText("\u0e81\u0eb0\u0ea5\u0eb8\u0e99\u0eb2\u0ec3\u0eaa\u0ec8\u0e8a\u0eb7\u0ec8\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2");
                    this.errorView.setVisibility(View.VISIBLE);
                    return;
                }
                // A null category or unit id is sent as an empty string instead of leaving the key
                // out.
                jsonObject.put("name", nameInput.getText().toString().trim()).put("categoryId", ((categoryId[0] == null) ? "" : categoryId[0])).put("unitId", ((unitId[0] == null) ? "" : unitId[0]));
                if (this.activeSwitch != null) {
                    jsonObject.put("isActive", this.activeSwitch.isChecked());
                }
                if (this.posSwitch != null) {
                    jsonObject.put("availableInPos", this.posSwitch.isChecked());
                }
                final String imagePath = this.owner.selectedImage;
                // A newly selected image wins; removeImage is sent only when no new image is
                // chosen and the removal flag is set.
                if (imagePath != null) {
                    jsonObject.put("image", imagePath);
                }
                else if (removeImageFlags[0]) {
                    jsonObject.put("removeImage", true);
                }
                // The URL lists are added only when non-empty, so an unchanged gallery adds
                // neither key.
                if (!uploadedUrls.isEmpty()) {
                    jsonObject.put("addImages", new JSONArray(uploadedUrls));
                }
                if (!removedUrls.isEmpty()) {
                    jsonObject.put("removeImages", new JSONArray(removedUrls));
                }
                final JSONArray jsonArray = new JSONArray();
                final Iterator<Object[]> iterator = variantRows.iterator();
                while (iterator.hasNext()) {
                    final Object[] array = iterator.next();
                    // Price, cost and barcode go out as trimmed text and are not parsed or checked
                    // here.
                    final JSONObject put = new JSONObject().put("id", ((JSONObject)array[0]).optString("id")).put("price", ((EditText)array[1]).getText().toString().trim()).put("cost", ((EditText)array[2]).getText().toString().trim());
                    if (array[3] != null) {
                        put.put("barcode", ((EditText)array[3]).getText().toString().trim());
                    }
                    jsonArray.put(put);
                }
                jsonObject.put("variants", jsonArray);
            }
            final JSONArray jsonArray2 = new JSONArray();
            if (this.trackStock) {
                for (final Object[] array2 : stockRows) {
                    // Example: an original "5" with input "5" is skipped, a blank input is
                    // skipped, and an input of "7" adds {variantId, storeId, qty:"7"}.
                    final String trim = ((EditText)array2[2]).getText().toString().trim();
                    if (trim.isEmpty()) {
                        continue;
                    }
                    // unchanged quantities are not sent
                    if (trim.equals(array2[3])) {
                        continue;
                    }
                    jsonArray2.put(new JSONObject().put("variantId", array2[0]).put("storeId", array2[1]).put("qty", trim));
                }
            }
            // Unless an exception stops collection first, "stock" is present, as an empty array
            // when stock isn't tracked or nothing changed.
            jsonObject.put("stock", jsonArray2);
        }
        catch (final Exception ex) {
            // the save goes ahead with whatever was collected
        }
        // Disabling and dimming the button blocks a second submission while the thread runs, and
        // hiding errorView clears any earlier message.
        this.saveButton.setEnabled(false);
        this.saveButton.setText("\u0e81\u0eb3\u0ea5\u0eb1\u0e87\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u2026");
        this.saveButton.setAlpha(0.75f);
        this.errorView.setVisibility(View.GONE);
        new Thread(new TaskRunner3(this.owner, this.product, jsonObject, this.extraFlags, this.dialog, this.saveButton, this.errorView, 10)).start();
    }
}
