/*
 * buildReceipt turns shop data and one sale or refund record into an ordered list of ReceiptLine
 * rows: a header block, the bill number and date, item lines, totals, payments and a footer, with
 * separators between them. renderBitmap calls drawItems twice. The first call has no canvas and
 * only measures the height; the second draws onto a white bitmap of that height. toMonochromeBytes
 * then packs the bitmap row by row into a 1-bit raster. The row list and the Paint, whose size and
 * typeface drawItems sets for each row, are the only state passed between the steps.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

// Builds receipt rows from sale JSON and renders them to a bitmap and a 1-bit raster.
public abstract class ReceiptRenderer {
    /**
     * Sets the bitmap width and the wrap limit. With PAD 6 on both sides, 372 pixels are left for
     * text.
     */
    private static final int PAPER_PX = 384;
    private static final int PAD = 6;

    /**
     * Formats with grouping and at most two decimals using US symbols, so 1234567.5 gives
     * "1,234,567.5" and 2000.0 gives "2,000".
     */
    public static String formatAmount(double amount) {
        DecimalFormat df = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US));
        return df.format(amount);
    }

    public static ArrayList buildReceipt(JSONObject data, JSONObject receipt) {
        ArrayList rows = new ArrayList<>();
        // A null data gives an empty tenant and null store and register. A missing tenant key is
        // replaced just below, so later reads always have an object.
        JSONObject tenant = data == null ? new JSONObject() : data.optJSONObject("tenant");
        JSONObject store = data == null ? null : data.optJSONObject("store");
        JSONObject reg = data == null ? null : data.optJSONObject("register");
        if (tenant == null) tenant = new JSONObject();
        String tName = tenant.optString("name", "Demo Shop");
        // The store's receiptHeader is used when it is present and non-empty. Otherwise the
        // tenant's value is used, and optString yields an empty string if that is absent.
        String header = (store != null && !store.isNull("receiptHeader") && !store.optString("receiptHeader").isEmpty())
                ? store.optString("receiptHeader") : tenant.optString("receiptHeader");
        rows.add(new ReceiptLine(tName, null, 28, true, true, false));
        // The store name is added only when it differs from the tenant name, so the same name is
        // never printed twice.
        if (store != null && !store.optString("name").isEmpty() && !store.optString("name").equals(tName)) {
            rows.add(new ReceiptLine(store.optString("name"), null, 19, false, true, false));
        }
        if (store != null && !store.optString("address").isEmpty()) {
            rows.add(new ReceiptLine(store.optString("address"), null, 17, false, true, false));
        }
        if (store != null && !store.optString("phone").isEmpty()) {
            rows.add(new ReceiptLine("ໂທ " + store.optString("phone"), null, 17, false, true, false));
        }
        // If the store exists and has a non-null taxId, that value is used even when it is empty,
        // and then no tax row appears. The tenant is consulted only when the store is absent or
        // its taxId is null or missing.
        String taxId = (store != null && !store.isNull("taxId")) ? store.optString("taxId")
                : (tenant.isNull("taxId") ? "" : tenant.optString("taxId"));
        if (!taxId.isEmpty()) {
            rows.add(new ReceiptLine("ເລກປະຈຳຕົວຜູ້ເສຍອາກອນ " + taxId, null, 16, false, true, false));
        }
        if (header != null && !header.isEmpty()) {
            // Each newline-separated part of the header becomes its own row.
            for (String ln : header.split("\n")) {
                rows.add(new ReceiptLine(ln, null, 18, false, true, false));
            }
        }
        rows.add(new ReceiptLine(null, null, 0, false, false, true));
        String tz = "Asia/Vientiane";
        if (data != null && data.optJSONObject("store") != null) {
            tz = data.optJSONObject("store").optString("timezone", tz);
        }
        String dateStr = "";
        // A parse failure, such as a missing createdAt or an unknown zone id, leaves dateStr empty
        // instead of stopping the receipt.
        try {
            DateTimeFormatter fmt = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm").withZone(ZoneId.of(tz));
            Instant instant = Instant.parse(receipt.optString("createdAt"));
            dateStr = fmt.format(instant);
        } catch (Exception ignored) {
        }
        if (receipt.optBoolean("isRefund")) {
            rows.add(new ReceiptLine("ໃບຄືນເງິນ", null, 24, true, true, false));
            rows.add(new ReceiptLine("ອ້າງອີງ: " + receipt.optString("saleNumber"), null, 18, false, false, false));
            rows.add(new ReceiptLine(receipt.optString("reason"), null, 17, false, false, false));
        }
        rows.add(new ReceiptLine("ບິນ " + receipt.optString("number"), dateStr, 19, true, false, false));
        String cashier = receipt.optString("userName", "");
        // The cashier and register row appears if either is known. An unknown side prints as blank
        // text.
        if (!cashier.isEmpty() || reg != null) {
            rows.add(new ReceiptLine(cashier.isEmpty() ? "" : "ພະນັກງານ: " + cashier,
                    reg != null ? reg.optString("name") : "", 17, false, false, false));
        }
        rows.add(new ReceiptLine(null, null, 0, false, false, true));
        JSONArray lines = receipt.optJSONArray("lines");
        for (int i = 0; lines != null && i < lines.length(); i++) {
            JSONObject ln = lines.optJSONObject(i);
            rows.add(new ReceiptLine(ln.optString("name"), null, 20, false, false, false));
            String mods = ModifierPricing.modifierNames(ln.optJSONArray("modifiers"));
            if (!mods.isEmpty()) {
                rows.add(new ReceiptLine(mods, null, 16, false, false, false));
            }
            double qty = ln.optDouble("qty");
            // Whole quantities print without decimals and others are rounded to three places: 2.0
            // gives "2" and 1.23456 gives "1.235".
            String qtyStr = qty == Math.rint(qty) ? String.valueOf((long) qty) : String.valueOf(Math.round(qty * 1000) / 1000.0);
            // The left column shows the unit price including modifiers. The right column shows the
            // stored lineTotal, which is not computed from qty and this price.
            double unitWithMods = ModifierPricing.computeLinePrice(ln);
            rows.add(new ReceiptLine("   " + qtyStr + " × " + formatAmount(unitWithMods),
                    formatAmount(ln.optDouble("lineTotal")), 19, false, false, false));
        }
        rows.add(new ReceiptLine(null, null, 0, false, false, true));
        JSONObject totals = receipt.optJSONObject("totals");
        double grand = totals == null ? 0.0 : totals.optDouble("total");
        // Rounding is shown only when its absolute value exceeds 0.004: -0.003 is omitted, while
        // -0.5 prints.
        if (totals != null && Math.abs(totals.optDouble("rounding")) > 0.004) {
            rows.add(new ReceiptLine("ປັດເສດ", formatAmount(totals.optDouble("rounding")), 18, false, false, false));
        }
        if (totals != null && totals.optDouble("serviceCharge") > 0) {
            rows.add(new ReceiptLine("ຄ່າບໍລິການ", formatAmount(totals.optDouble("serviceCharge")), 18, false, false, false));
        }
        rows.add(new ReceiptLine(receipt.optBoolean("isRefund") ? "ລວມຄືນເງິນ" : "ລວມ",
                formatAmount(grand) + " ₭", 26, true, false, false));
        if (totals != null && totals.optDouble("taxTotal") > 0.004) {
            String taxLabel = receipt.optBoolean("isRefund") ? "ອາກອນທີ່ຄືນ" : "ອາກອນລວມໃນລາຄາ";
            rows.add(new ReceiptLine(taxLabel, formatAmount(totals.optDouble("taxTotal")), 17, false, false, false));
        }
        JSONArray payments = receipt.optJSONArray("payments");
        // Defaults to 0 when absent, which keeps the change row off the receipt.
        double changeTotal = receipt.optDouble("changeTotal", 0);
        for (int i = 0; payments != null && i < payments.length(); i++) {
            JSONObject p = payments.optJSONObject(i);
            // A payment with no method is treated as cash.
            String method = p.optString("method", "cash");
            String what;
            if (method.equals("cash")) {
                what = receipt.optBoolean("isRefund") ? "ຄືນເງິນສົດ" : "ຮັບເງິນສົດ";
            } else if (method.equals("card")) {
                what = "ບັດ";
            } else if (method.equals("transfer")) {
                what = "ເງິນໂອນ";
            } else if (method.equals("store_credit")) {
                what = "ມັດຈຳ / ເຄຣດິດ";
            } else if (method.equals("points")) {
                what = "ຄະແນນ " + p.optLong("points");
            } else if (method.equals("account")) {
                what = "ຕິດໜີ້";
            } else if (method.equals("cod")) {
                what = "COD ເກັບປາຍທາງ";
            } else {
                what = method;
            }
            // Cash shows the tendered amount and other methods show amountBase. Either falls back
            // to "amount" when its key is missing or not numeric, so tendering 100,000 cash prints
            // 100,000, with the change in a separate row.
            double amt = p.optDouble(method.equals("cash") ? "tendered" : "amountBase", p.optDouble("amount"));
            rows.add(new ReceiptLine(what, formatAmount(amt), 19, false, false, false));
        }
        if (changeTotal > 0.004) {
            rows.add(new ReceiptLine("ເງິນທອນ", formatAmount(changeTotal), 19, true, false, false));
        }
        rows.add(new ReceiptLine(null, null, 0, false, false, true));
        String footer = (store != null && !store.isNull("receiptFooter") && !store.optString("receiptFooter").isEmpty())
                ? store.optString("receiptFooter") : tenant.optString("receiptFooter");
        // Whenever neither the store nor the tenant gives a footer, a fixed thank-you line is
        // printed.
        if (footer == null || footer.isEmpty()) footer = "ຂອບໃຈທີ່ໃຊ້ບໍລິການ";
        for (String ln : footer.split("\n")) {
            rows.add(new ReceiptLine(ln, null, 18, false, true, false));
        }
        return rows;
    }

    /**
     * Measuring before creating the bitmap gives it the exact height the rows need. createBitmap
     * requires a positive height.
     */
    public static Bitmap renderBitmap(ArrayList rows) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        int h = drawItems(null, p, rows);
        Bitmap bmp = Bitmap.createBitmap(PAPER_PX, Math.max(1, h), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        drawItems(canvas, p, rows);
        return bmp;
    }

    // With a null canvas only measures; returns the total height in pixels.
    public static int drawItems(Canvas canvas, Paint p, ArrayList rows) {
        float y = PAD;
        for (int r = 0; r < rows.size(); r++) {
            ReceiptLine ln = (ReceiptLine) rows.get(r);
            // A separator advances y by 16 pixels. When drawing, it places 6-pixel dashes, 2
            // pixels tall, every 10 pixels at y + 6.
            if (ln.separator) {
                // Dashed rule across the paper
                if (canvas != null) {
                    for (int x = PAD; x < PAPER_PX - PAD; x += 10) {
                        canvas.drawRect(x, y + PAD, x + PAD, y + PAD + 2, p);
                    }
                }
                y += 16;
                continue;
            }
            p.setTextSize(ln.textSize);
            p.setTypeface(ln.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Each wrapped line is 1.4 times the text size, so size 20 takes 28 pixels.
            float lineH = 1.4f * ln.textSize;
            float rightW = (ln.rightText != null && !ln.rightText.isEmpty()) ? p.measureText(ln.rightText) : 0f;
            // The right text's width plus a 10-pixel gap is taken from the 372 usable pixels. A
            // right text 80 pixels wide leaves 282 for the left text.
            float maxW = PAPER_PX - PAD * 2 - (rightW > 0 ? rightW + 10 : 0);
            // Word-wrap the left text into the width left beside the right text
            ArrayList chunks = new ArrayList();
            if (ln.text == null || ln.text.isEmpty()) {
                chunks.add("");
            } else {
                String rem = ln.text;
                while (!rem.isEmpty()) {
                    int fit = p.breakText(rem, true, maxW, null);
                    // Forcing at least one character guarantees the loop progresses even when no
                    // character fits.
                    if (fit <= 0) fit = 1;
                    if (fit < rem.length()) {
                        // When the cut falls inside the text, it moves back to the last space at
                        // or before the cut so words stay whole. A space at index 0 is ignored, so
                        // a single overlong word is split where the width ran out.
                        int spc = rem.lastIndexOf(' ', fit);
                        if (spc > 0) fit = spc + 1;
                    }
                    chunks.add(rem.substring(0, fit).trim());
                    rem = rem.substring(fit);
                }
                if (chunks.isEmpty()) chunks.add("");
            }
            for (int i = 0; i < chunks.size(); i++) {
                if (canvas != null) {
                    String chunk = (String) chunks.get(i);
                    if (ln.centered) {
                        float x = (PAPER_PX - p.measureText(chunk)) / 2f;
                        // drawText takes a baseline, so the text size is added to the row's top y.
                        canvas.drawText(chunk, x, y + ln.textSize, p);
                    } else {
                        canvas.drawText(chunk, PAD, y + ln.textSize, p);
                    }
                    // The right text is drawn only beside the first wrapped chunk, aligned to the
                    // right padding.
                    if (i == 0 && rightW > 0) {
                        canvas.drawText(ln.rightText, PAPER_PX - PAD - rightW, y + ln.textSize, p);
                    }
                }
                // y advances in both passes, so the measured height matches the drawn one.
                y += lineH;
            }
        }
        // Adds the bottom padding and rounds up to whole pixels.
        return (int) Math.ceil(y + PAD);
    }

    // Packs the bitmap into 1 bit per pixel, MSB first; pixels with luma below 190 are set.
    public static byte[] toMonochromeBytes(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        // Each row is rounded up to whole bytes: width 384 gives 48 bytes per row.
        int bytesPerRow = (w + 7) / 8;
        byte[] out = new byte[bytesPerRow * h];
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bmp.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                int c = row[x];
                // Integer luma weighting: white gives 255 and stays clear, while mid grey (128,
                // 128, 128) gives 128 and is set.
                int l = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                if (l < 190) {
                    // Pixel x sets bit 7 - (x mod 8) of byte x / 8 in its row. For example, x = 10
                    // sets mask 0x20 in byte 1.
                    out[y * bytesPerRow + (x >> 3)] |= (byte) (0x80 >> (x & 7));
                }
            }
        }
        return out;
    }
}
