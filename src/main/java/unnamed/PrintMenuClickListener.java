/*
 * Handles clicks in two dialogs, chosen by mode. Mode 0 acts on the printer menu: request
 * Bluetooth permissions, print a sample receipt, toggle automatic printing, or preview the sample
 * receipt as it would print. Any other mode treats the clicked index as a head count and builds a
 * split-payment screen with one card per person, each holding a payment-method spinner, a
 * reference field and a confirmation checkbox, then hands all these views to a confirm listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalbeto.pos.NativeRegisterActivity;

public final class PrintMenuClickListener implements android.content.DialogInterface.OnClickListener {
    /**
     * 0 selects the printer menu; every other value takes the split-payment branch.
     */
    public final int mode;
    public final NativeRegisterActivity activity;

    public PrintMenuClickListener(NativeRegisterActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
            {
                final NativeRegisterActivity activity = this.activity;
                if (which == 0) {
                    // Item 0: the permission request is given a TaskRunner2 with code 2 and this
                    // activity.
                    activity.requestBluetoothPermissions(new TaskRunner2(2, activity, null));
                } else if (which == 1) {
                    // Item 1 sends the sample receipt through checkPrinterAndPrint with false as
                    // its flag.
                    activity.checkPrinterAndPrint(activity.sampleReceipt(), false);
                } else if (which == 2) {
                    java.util.UUID uuid = CatPrinterUtils.SERVICE_UUID;
                    // Item 2 stores the opposite of the current auto-print state under "autoPrint"
                    // in the "catPrinter" preferences, then picks its message by reading the state
                    // again.
                    final boolean newState = !activity.isAutoPrintEnabled();
                    activity.getSharedPreferences("catPrinter", Context.MODE_PRIVATE).edit()
                            .putBoolean("autoPrint", newState).apply();
                    activity.showMessage(activity.isAutoPrintEnabled() ? "ເປີດພິມອັດຕະໂນມັດ" : "ປິດພິມອັດຕະໂນມັດ");
                } else if (which == 3) {
                    final org.json.JSONObject object = activity.sampleReceipt();
                    // Item 3 builds the receipt from config2 and the sample, renders it, and packs
                    // it into monochrome bytes.
                    Bitmap bitmap = ReceiptRenderer.renderBitmap(ReceiptRenderer.buildReceipt(activity.config2, object));
                    final byte[] data = ReceiptRenderer.toMonochromeBytes(bitmap);
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    // Packed rows hold eight pixels per byte, rounded up: width 384 needs 48
                    // bytes, width 385 needs 49.
                    int rowBytes = (w + 7) / 8;
                    // The preview is rebuilt from the packed bits, not from the rendered bitmap,
                    // so it shows exactly what the byte conversion kept.
                    Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    int[] pixels = new int[w];
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            // The high bit is the leftmost pixel: for x = 10 the byte sits at y *
                            // rowBytes + 1 and the mask is 128 >> 2 = 32.
                            boolean black = (data[y * rowBytes + (x >> 3)] & (128 >> (x & 7))) != 0;
                            pixels[x] = black ? android.graphics.Color.BLACK : android.graphics.Color.WHITE;
                        }
                        // One row is written per call, reusing the width-sized pixels buffer.
                        output.setPixels(pixels, 0, w, 0, y, w, 1);
                    }
                    android.widget.ImageView imageView = new android.widget.ImageView(activity);
                    imageView.setImageBitmap(output);
                    imageView.setAdjustViewBounds(true);
                    imageView.setBackgroundColor(android.graphics.Color.WHITE);
                    int pad = ViewFactory.dp(activity, 12.0f);
                    imageView.setPadding(pad, pad, pad, pad);
                    android.widget.ScrollView scroll = new android.widget.ScrollView(activity);
                    scroll.addView(imageView);
                    new android.app.AlertDialog.Builder(activity)
                            .setTitle("ຕົວຢ່າງໃບບິນ (57 mm)")
                            .setView(scroll)
                            .setPositiveButton("ປິດ", null)
                            .show();
                }
                return;
            }
            default:
            // List items start at two people, so index 0 means 2 and index 3 means 5.
            final int personCount = which + 2;
            final NativeRegisterActivity registerActivity = this.activity;
            registerActivity.currentScreen = "payment";
            double[] perPerson;
            try {
                // splitAmount gives one share per person from the current total; if it throws, its
                // message is shown and no screen is built.
                perPerson = AmountSplitter.splitAmount(personCount, registerActivity.buildTotals().total);
            } catch (Exception e) {
                registerActivity.showMessage(e.getMessage());
                return;
            }
            final android.widget.LinearLayout rootLayout = ViewFactory.createVerticalLayout(registerActivity);
            rootLayout.addView(registerActivity.createHeader("ແບ່ງຊຳລະຕາມຄົນ",
                    NativeRegisterActivity.formatAmount(registerActivity.buildTotals().total) + " ₭ · " + personCount + " ຄົນ",
                    new RegisterActivityTask(registerActivity, 14), "‹"));
            android.widget.LinearLayout contentLayout = ViewFactory.createVerticalLayout(registerActivity);
            contentLayout.setPadding(ViewFactory.dp(registerActivity, 16.0f), ViewFactory.dp(registerActivity, 16.0f),
                    ViewFactory.dp(registerActivity, 16.0f), ViewFactory.dp(registerActivity, 16.0f));
            contentLayout.addView(ViewFactory.createTextView(registerActivity,
                    "ບິນດຽວ ແບ່ງຮັບເງິນຫຼາຍຄົນ. ກວດຮັບເງິນຄົບທຸກຄົນກ່ອນຢືນຢັນ; ຖ້າອອກຈາກໜ້ານີ້ ລາຍການຮັບເງິນຍັງບໍ່ຖືກບັນທຶກ.",
                    14.0f, -10984332, false));
            // Parallel arrays indexed by person; index i belongs to the card for person i + 1.
            android.widget.Spinner[] spinners = new android.widget.Spinner[personCount];
            android.widget.EditText[] editTexts = new android.widget.EditText[personCount];
            android.widget.CheckBox[] checkBoxes = new android.widget.CheckBox[personCount];
            for (int i = 0; i < personCount; i++) {
                android.view.ViewGroup card = ViewFactory.createCard(registerActivity);
                int displayNum = i + 1;
                card.addView(ViewFactory.createTextView(registerActivity,
                        "ຄົນທີ " + displayNum + " · " + NativeRegisterActivity.formatAmount(perPerson[i]) + " ₭",
                        20.0f, -15195600, true));
                spinners[i] = new android.widget.Spinner(registerActivity);
                spinners[i].setAdapter(new android.widget.ArrayAdapter<>(registerActivity,
                        android.R.layout.simple_spinner_dropdown_item,
                        new String[]{"ເງິນສົດ", "ບັດ", "ໂອນ"}));
                // -1 and -2, here and below, match the layout constants MATCH_PARENT and
                // WRAP_CONTENT.
                card.addView(spinners[i], ViewFactory.createMarginParams(registerActivity, -1, ViewFactory.dp(registerActivity, 48.0f), 6));
                editTexts[i] = registerActivity.createInputField(1, "ເລກອ້າງອີງບັດ/ໂອນ");
                card.addView(editTexts[i]);
                checkBoxes[i] = new android.widget.CheckBox(registerActivity);
                checkBoxes[i].setText("ກວດຮັບເງິນຄົບຕາມຍອດແລ້ວ");
                card.addView(checkBoxes[i]);
                contentLayout.addView(card, ViewFactory.createMarginParams(registerActivity, -1, -2, 12));
            }
            // Listeners are attached in a second pass, once all three arrays are full; each
            // receives the shared arrays and its own index.
            for (int i = 0; i < personCount; i++) {
                editTexts[i].addTextChangedListener(new CheckBoxUncheckWatcher(checkBoxes, i));
                spinners[i].setOnItemSelectedListener(new CheckBoxToggleListener(checkBoxes, i, editTexts));
            }
            android.widget.ScrollView scrollView = new android.widget.ScrollView(registerActivity);
            scrollView.addView(contentLayout);
            Errors.addWeighted(-1, 0, 1.0f, rootLayout, scrollView);
            android.widget.Button confirmButton = ViewFactory.createSecondaryButton(registerActivity,
                    "\u0ea2\u0eb7\u0e99\u0ea2\u0eb1\u0e99\u0eae\u0eb1\u0e9a\u0ec0\u0e87\u0eb4\u0e99\u0e84\u0ebb\u0e9a\u0e97\u0eb8\u0e81\u0e84\u0ebb\u0e99");
            rootLayout.addView(confirmButton, ViewFactory.createMarginParams(registerActivity, -1, ViewFactory.dp(registerActivity, 56.0f), 12));
            // The confirm listener gets the head count, every input array, the shares and the
            // button itself.
            confirmButton.setOnClickListener(new SplitPaymentConfirmListener(registerActivity, personCount, checkBoxes, spinners, editTexts, perPerson, confirmButton));
            // The finished layout is put on screen only after every card and listener is in place.
            registerActivity.showScreen(rootLayout);
            return;
        }
    }
}
