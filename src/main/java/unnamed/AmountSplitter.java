package unnamed;

/**
 * แบ่งยอดรวมเป็น n ส่วนเท่า ๆ กัน
 * คำนวณใน satang แล้วแปลงกลับ; ถ้าหารไม่ลงตัว ค่าที่เหลือเศษสตางค์จะแจกให้รายการแรก ๆ ตามลำดับ index
 * ตัวอย่าง: เงิน 30,000.50 และ 3 ส่วน → 10,000.17, 10,000.17, 10,000.16
 */
public abstract class AmountSplitter {

  /**
   * @param partCount จำนวนส่วน 2–10
   * @param totalAmount ยอดรวม
   * @return อาร์เรย์ยอดแต่ละส่วน — คืน null ถ้า input ไม่ถูก
   */
  public static double[] splitAmount(int partCount, double totalAmount) {
    // Working in whole satang keeps the split exact. The check below also rejects zero or negative
    // totals, since they are below partCount.
    long totalSatang = MoneyMath.toCents(totalAmount);
    // ต้องมี 2–10 ส่วน และอย่างน้อย 1 สตางค์ต่อส่วน
    if (partCount < 2 || partCount > 10 || totalSatang < (long) partCount) {
      Logger2.log("\u0ec1\u0e9a\u0ec8\u0e87\u0ec4\u0e94\u0ec9 2\u201310 \u0e84\u0ebb\u0e99 \u0ec1\u0ea5\u0eb0\u0e8d\u0ead\u0e94\u0ec1\u0e95\u0ec8\u0ea5\u0eb0\u0e84\u0ebb\u0e99\u0e95\u0ec9\u0ead\u0e87\u0eab\u0ebc\u0eb2\u0e8d\u0e81\u0ea7\u0ec8\u0eb2 0");
      return null;
    }

    // รวมทุกส่วน = ยอดรวมเสมอ: เศษที่หารไม่ลงตัวเพิ่มทีละ 1 สตางค์ให้ส่วนแรก ๆ
    long base = totalSatang / (long) partCount;
    // Example: 100 satang in 3 parts gives base 33 and remainder 1, so the parts are 0.34, 0.33
    // and 0.33.
    long remainder = totalSatang % (long) partCount;
    double[] out = new double[partCount];
    for (int i = 0; i < partCount; i++) {
      long c = base + (i < remainder ? 1 : 0);
      out[i] = c / 100.0;
    }
    return out;
  }
}
