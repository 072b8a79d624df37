/*
 * Click handler for a product form dialog: it checks that name and price are filled, builds a JSON
 * product body from the inputs and the selection state kept on OwnerActivity, then disables the
 * save button and starts a thread running PosUiTask with that body. With variants on, option
 * fields and rows become options and variants arrays; with stock tracking on, per-store quantity
 * fields become the stock array. Validation errors appear in errorView and stop the save.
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

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProductSaveListener implements View.OnClickListener {
   public final OwnerActivity activity;
   public final EditText nameInput;
   public final EditText priceInput;
   public final TextView errorView;
   public final EditText costInput;
   public final EditText barcodeInput;
   public final Switch trackStockSwitch;
   public final Switch variantsSwitch;
   /**
    * Each element is an Object[] of option values, a price EditText and a quantity EditText, in
    * that order.
    */
   public final ArrayList optionRows;
   public final EditText optionNameInput;
   public final EditText optionValuesInput;
   public final EditText optionName2Input;
   public final EditText optionValues2Input;
   /**
    * Only element 0 is read, as the stock store id sent with variants.
    */
   public final String[] storeIds;
   /**
    * Quantity EditTexts whose tag holds the store id.
    */
   public final ArrayList storeRows;
   public final Button saveButton;
   public final Dialog dialog;

   public ProductSaveListener(
      OwnerActivity activity,
      EditText nameInput,
      EditText priceInput,
      TextView errorView,
      EditText costInput,
      EditText barcodeInput,
      Switch trackStockSwitch,
      Switch variantsSwitch,
      ArrayList optionRows,
      EditText optionNameInput,
      EditText optionValuesInput,
      EditText optionName2Input,
      EditText optionValues2Input,
      String[] storeIds,
      ArrayList storeRows,
      Button saveButton,
      Dialog dialog
   ) {
      this.activity = activity;
      this.nameInput = nameInput;
      this.priceInput = priceInput;
      this.errorView = errorView;
      this.costInput = costInput;
      this.barcodeInput = barcodeInput;
      this.trackStockSwitch = trackStockSwitch;
      this.variantsSwitch = variantsSwitch;
      this.optionRows = optionRows;
      this.optionNameInput = optionNameInput;
      this.optionValuesInput = optionValuesInput;
      this.optionName2Input = optionName2Input;
      this.optionValues2Input = optionValues2Input;
      this.storeIds = storeIds;
      this.storeRows = storeRows;
      this.saveButton = saveButton;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      String name = this.nameInput.getText().toString().trim();
      String price = this.priceInput.getText().toString().trim();
      // Name is checked before price, so with both empty only the name error is shown and focused.
      if (name.isEmpty()) {
         this.errorView.setText("ກະລຸນາໃສ່ຊື່ສິນຄ້າ");
         this.errorView.setVisibility(View.VISIBLE);
         this.nameInput.requestFocus();
      } else if (price.isEmpty()) {
         this.errorView.setText("ກະລຸນາໃສ່ລາຄາຂາຍ");
         this.errorView.setVisibility(View.VISIBLE);
         this.priceInput.requestFocus();
      } else {
         JSONObject body = new JSONObject();

         // An IllegalStateException ends the click with a message; any other exception, such as
         // JSONException from put, is dropped and the save goes on with the fields already added.
         try {
            // Price, cost and barcode go out as trimmed strings, not numbers, and empty cost or
            // barcode are still included.
            body.put("name", name)
               .put("price", price)
               .put("cost", this.costInput.getText().toString().trim())
               .put("barcode", this.barcodeInput.getText().toString().trim())
               .put("trackStock", this.trackStockSwitch.isChecked());
            // Category, unit and cover image come from state on the activity and are left out when
            // null.
            if (this.activity.selectedCategoryId != null) {
               body.put("categoryId", this.activity.selectedCategoryId);
            }

            if (this.activity.selectedUnitId != null) {
               body.put("unitId", this.activity.selectedUnitId);
            }

            if (this.activity.selectedImage != null) {
               body.put("image", this.activity.selectedImage);
            }

            if (!this.activity.uploadedUrls.isEmpty()) {
               body.put("images", new JSONArray(this.activity.uploadedUrls));
            }

            if (this.variantsSwitch.isChecked()) {
               // variants must be generated before saving
               if (this.optionRows.isEmpty()) {
                  // Caught below to tell the user to generate variant rows first, before any
                  // request is sent.
                  throw new IllegalStateException("gen");
               }

               JSONArray options = new JSONArray();
               // An option is added only when both name and values are non-empty after trimming,
               // yet the values are stored untrimmed.
               if (!this.optionNameInput.getText().toString().trim().isEmpty() && !this.optionValuesInput.getText().toString().trim().isEmpty()) {
                  options.put(
                     new JSONObject().put("name", this.optionNameInput.getText().toString().trim()).put("values", this.optionValuesInput.getText().toString())
                  );
               }

               if (!this.optionName2Input.getText().toString().trim().isEmpty() && !this.optionValues2Input.getText().toString().trim().isEmpty()) {
                  options.put(
                     new JSONObject()
                        .put("name", this.optionName2Input.getText().toString().trim())
                        .put("values", this.optionValues2Input.getText().toString())
                  );
               }

               JSONArray variants = new JSONArray();

               // Each variant keeps the row's option values as they are and takes price and
               // quantity as trimmed text, empty allowed.
               for (Object rowObj : this.optionRows) {
                  Object[] row = (Object[])rowObj;
                  variants.put(
                     new JSONObject()
                        .put("optionValues", row[0])
                        .put("price", ((EditText)row[1]).getText().toString().trim())
                        .put("qty", ((EditText)row[2]).getText().toString().trim())
                  );
               }

               body.put("options", options).put("variants", variants);
               if (this.storeIds[0] != null) {
                  body.put("stockStore", this.storeIds[0]);
               }
            }

            JSONArray stock = new JSONArray();
            // Stores with a blank quantity are left out; with tracking off, stock is sent as an
            // empty array.
            if (this.trackStockSwitch.isChecked()) {
               for (Object rowObj : this.storeRows) {
                  EditText qtyInput = (EditText)rowObj;
                  String qtyText = qtyInput.getText().toString().trim();
                  if (!qtyText.isEmpty()) {
                     stock.put(new JSONObject().put("store", qtyInput.getTag()).put("qty", qtyText));
                  }
               }
            }

            body.put("stock", stock);
         } catch (IllegalStateException e) {
            this.errorView.setText("ກົດ “+ ສ້າງລາຍການລຸ້ນ” ກ່ອນ");
            this.errorView.setVisibility(View.VISIBLE);
            return;
         } catch (Exception ignored) {
         }

         // This handler does not re-enable the button; PosUiTask is given the button, dialog and
         // errorView along with the body.
         this.saveButton.setEnabled(false);
         this.saveButton.setText("ກຳລັງບັນທຶກ…");
         this.saveButton.setAlpha(0.75F);
         this.errorView.setVisibility(View.GONE);
         new Thread(
               new PosUiTask(this.activity, body, this.dialog, this.saveButton, this.errorView, 10)
            )
            .start();
      }
   }
}
