package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Receipt layout: which rows a sale gives, how rows wrap beside their right column, the 1-bit raster. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptRendererTest {
    private static List<String> texts(ArrayList rows) {
        List<String> out = new ArrayList<>();
        for (Object row : rows) {
            ReceiptLine line = (ReceiptLine) row;
            out.add(line.separator ? "---" : line.text + (line.rightText == null ? "" : " | " + line.rightText));
        }
        return out;
    }

    @Test
    public void saleGivesHeaderLinesTotalsPaymentsAndFooter() throws Exception {
        JSONObject boot = new JSONObject()
                .put("tenant", new JSONObject().put("name", "ຮ້ານດີ").put("taxId", "T-9"))
                .put("store", new JSONObject().put("name", "ຮ້ານດີ").put("taxId", "").put("receiptHeader", "ແຖວ 1\nແຖວ 2"))
                .put("register", new JSONObject().put("name", "ເຄົາເຕີ 1"));
        JSONObject sale = new JSONObject().put("number", "S-7").put("createdAt", "2026-12-15T03:04:00Z").put("userName", "ແກ້ວ")
                .put("lines", new JSONArray().put(new JSONObject().put("name", "ນ້ຳ").put("qty", 2).put("unitPrice", 1500.5).put("lineTotal", 3001)))
                .put("totals", new JSONObject().put("total", 3001).put("rounding", 0.001))
                .put("payments", new JSONArray().put(new JSONObject().put("method", "cash").put("amount", 3001).put("tendered", 5000)))
                .put("changeTotal", 1999);

        assertEquals(Arrays.asList(
                // The store name repeats the tenant's, and an empty store taxId hides the tenant's.
                "ຮ້ານດີ", "ແຖວ 1", "ແຖວ 2", "---",
                "ບິນ S-7 | 15/12/2026 10:04", "ພະນັກງານ: ແກ້ວ | ເຄົາເຕີ 1", "---",
                "ນ້ຳ", "   2 × 1,500.5 | 3,001", "---",
                // Rounding under 0.004 is left out; cash shows what was tendered.
                "ລວມ | 3,001 ₭", "ຮັບເງິນສົດ | 5,000", "ເງິນທອນ | 1,999", "---",
                "ຂອບໃຈທີ່ໃຊ້ບໍລິການ"),
                texts(ReceiptRenderer.buildReceipt(boot, sale)));

        JSONObject refund = new JSONObject().put("isRefund", true).put("number", "R-1").put("saleNumber", "S-7").put("reason", "ເສຍ")
                .put("createdAt", "bad").put("totals", new JSONObject().put("total", 1000).put("taxTotal", 90));
        List<String> rows = texts(ReceiptRenderer.buildReceipt(null, refund));
        assertEquals(Arrays.asList("Demo Shop", "---", "ໃບຄືນເງິນ", "ອ້າງອີງ: S-7", "ເສຍ", "ບິນ R-1 | ", "---", "---",
                "ລວມຄືນເງິນ | 1,000 ₭", "ອາກອນທີ່ຄືນ | 90", "---", "ຂອບໃຈທີ່ໃຊ້ບໍລິການ"), rows);
    }

    /** Every character 10 px wide, so the wrap is exact whatever fonts the machine has. */
    static final class Mono extends Paint {
        @Override
        public float measureText(String text) {
            return 10f * text.length();
        }

        @Override
        public int breakText(String text, boolean measureForwards, float maxWidth, float[] measuredWidth) {
            return Math.min(text.length(), (int) (maxWidth / 10));
        }
    }

    /** Keeps each text drawn with its position. */
    static final class Drawn extends Canvas {
        final List<String> texts = new ArrayList<>();

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text + "@" + Math.round(x) + "," + Math.round(y));
        }
    }

    @Test
    public void rowsWrapAtSpacesToThePaperAndBesideTheRightColumn() {
        String words = "abcdefghi abcdefghi abcdefghi abcdefghi abcdefghi abcdefghi abcdefghi abcdefghi";
        String two = "abcdefghi abcdefghi";
        String three = two + " abcdefghi";
        char[] run = new char[40];
        Arrays.fill(run, 'x');
        String longWord = new String(run);
        ArrayList<ReceiptLine> rows = new ArrayList<>(Arrays.asList(
                new ReceiptLine(words, null, 20, false, false, false),
                new ReceiptLine(null, null, 0, false, false, true),
                new ReceiptLine(words, "1,234,567,890", 20, true, false, false),
                new ReceiptLine("abc", null, 10, false, true, false),
                new ReceiptLine(longWord, null, 10, false, false, false)));
        Drawn canvas = new Drawn();

        int height = ReceiptRenderer.drawItems(canvas, new Mono(), rows);

        assertEquals(Arrays.asList(
                // 372 px hold 37 characters; the cut backs up to the last space: 3 words a line, 28 px apart.
                three + "@6,26", three + "@6,54", two + "@6,82",
                // After a 16 px separator: the right column (130 px + 10 px gap) leaves 23 characters,
                // so 2 words a line; the right text sits on the first line only, flush right.
                two + "@6,126", "1,234,567,890@248,126", two + "@6,154", two + "@6,182", two + "@6,210",
                // Centred: (384 - 30) / 2.
                "abc@177,228",
                // A word longer than a line is cut where the line ends.
                longWord.substring(0, 37) + "@6,242", "xxx@6,256"),
                canvas.texts);
        assertEquals(266, height);
        assertEquals(height, ReceiptRenderer.drawItems(null, new Mono(), rows));
    }

    @Test
    public void rasterPacksDarkPixelsMsbFirstInWholeBytes() {
        Bitmap bitmap = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixel(0, 0, Color.BLACK);
        bitmap.setPixel(9, 0, Color.rgb(100, 100, 100));
        bitmap.setPixel(1, 1, Color.rgb(200, 200, 200));
        bitmap.setPixel(2, 1, Color.rgb(189, 189, 189));
        // 10 pixels take 2 bytes a row; luma under 190 is dark.
        assertArrayEquals(new byte[] {(byte) 0x80, 0x40, 0x20, 0x00}, ReceiptRenderer.toMonochromeBytes(bitmap));
    }
}
