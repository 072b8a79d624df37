package unnamed;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Promotion engine: reads cart lines and promotions from JSON and computes line-level and
 * order-level discounts in whole cents.
 */
public abstract class CartDiscounts {

  public static final double[] WEEK_DAYS = new double[] { 0.0, 1.0, 2.0, 3.0, 4.0, 5.0, 6.0 };
  public static final Pattern TIME_PATTERN = Pattern.compile("^(\\d{1,2}):(\\d{2})(?::(\\d{2}))?");

  /** Round a finite value to a whole number, ties away from zero. */
  public static long roundToCents(double value) {
    if (!Double.isFinite(value)) {
      throw new IllegalArgumentException("invalid money value: " + value);
    }
    double abs = Math.abs(value);
    long rounded = Math.round(1e-12 * abs + abs + 1e-9);
    return value < 0 ? -rounded : rounded;
  }

  public static long toCents(double value) {
    return roundToCents(value * 100.0);
  }

  public static double centsToAmount(long cents) {
    if (cents == 0L) return 0.0;
    return ((double) cents) / 100.0;
  }

  public static double roundMoney(double value) {
    return centsToAmount(toCents(value));
  }

  public static double addMoney(double a, double b) {
    long c = toCents(a);
    long d = toCents(b);
    return centsToAmount(c + d);
  }

  public static double subtractMoney(double a, double b) {
    long c = toCents(a);
    long d = toCents(b);
    return centsToAmount(c - d);
  }

  public static int compareMoney(double a, double b) {
    long c = toCents(a);
    long d = toCents(b);
    long cmp = c - d;
    if (cmp < 0L) return -1;
    if (cmp > 0L) return 1;
    return 0;
  }

  public static double minMoney(double a, double b) {
    if (compareMoney(a, b) <= 0) return roundMoney(a);
    return roundMoney(b);
  }

  public static boolean isPositive(final Double value) {
    return value != null && value != 0.0 && !value.isNaN();
  }

  public static boolean isNonEmpty(final String value) {
    return value != null && !value.isEmpty();
  }

  /** Clamp an amount to the range from zero to the given limit. */
  public static double percentOf(double amount, double percent) {
    double cent = compareMoney(amount, 0) >= 0 ? roundMoney(amount) : roundMoney(0.0);
    return minMoney(cent, percent);
  }

  public static double percentAmount(double amount, double percentOf) {
    long total = toCents(amount);
    double rawDiscount = total * percentOf / 100.0;
    long cents = roundToCents(rawDiscount);
    return centsToAmount(cents);
  }

  /** Largest-remainder allocation preserving total cents. */
  public static double[] allocateProportionally(double total, final double[] amounts) {
    long cents = toCents(total);
    int n = amounts.length;
    if (n == 0) return new double[0];
    double[] w = new double[n];
    double sum = 0;
    for (int i = 0; i < n; i++) {
      long weightCents = toCents(amounts[i]);
      w[i] = Math.max(0, weightCents);
      sum += w[i];
    }
    double[] result = new double[n];
    if (sum == 0) {
      result[0] = centsToAmount(cents);
      return result;
    }
    int sign = cents < 0 ? -1 : 1;
    double remCents = Math.abs((double) cents);
    double[] exact = new double[n];
    long[] floor = new long[n];
    long sum2 = 0;
    for (int i = 0; i < n; i++) {
      exact[i] = remCents * w[i] / sum;
      floor[i] = (long) Math.floor(exact[i]);
      sum2 += floor[i];
    }
    long rem = (long) remCents - sum2;
    ArrayList<Integer> order = new ArrayList<Integer>(n);
    for (int i = 0; i < n; i++) order.add(i);
    java.util.Collections.sort(order, new IndexComparator(exact, 3));
    int idx = 0;
    while (rem > 0) {
      floor[order.get(idx)] += 1;
      rem -= 1;
      idx = (idx + 1) % n;
    }
    for (int i = 0; i < n; i++) {
      result[i] = centsToAmount(sign * floor[i]);
    }
    return result;
  }

  public static double sumAmounts(final ArrayList<Double> values) {
    long sum = 0L;
    for (Double value : values) {
      sum += toCents(value);
    }
    return centsToAmount(sum);
  }

  /** Parse an ISO datetime with offset; date-only = UTC midnight; naive = system zone. */
  public static Long parseDateMillis(String text) {
    if (!isNonEmpty(text)) return null;
    String value = trimWhitespace(text);
    try {
      return java.time.OffsetDateTime.parse(value).toInstant().toEpochMilli();
    } catch (DateTimeParseException ignored) {
    }
    try {
      return java.time.LocalDate.parse(value).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
    } catch (DateTimeParseException ignored) {
    }
    try {
      return java.time.LocalDateTime.parse(value).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    } catch (DateTimeParseException ignored) {
    }
    ErrorReporter.report("invalid date: " + text);
    return null;
  }

  public static double parseTimeOfDay(String text) {
    java.util.regex.Matcher matcher = TIME_PATTERN.matcher(trimWhitespace(text));
    if (!matcher.lookingAt()) {
      ErrorReporter.report("invalid time: " + text);
      return 0.0;
    }
    int hour = Integer.parseInt(matcher.group(1));
    int minute = Integer.parseInt(matcher.group(2));
    if (hour > 24 || minute > 59) {
      ErrorReporter.report("invalid time: " + text);
      return 0.0;
    }
    int second = matcher.group(3) == null ? 0 : Integer.parseInt(matcher.group(3));
    return hour * 60 + minute + second / 60.0;
  }

  public static boolean containsDay(double day, final double[] allowed) {
    for (double item : allowed) if (item == day) return true;
    return false;
  }

  public static boolean isBlankChar(char ch) {
    return
      ch == ' '
      || ch == '\f'
      || ch == '\n'
      || ch == '\r'
      || ch == '\t'
      || ch == '\u000B'
      || ch == '\u00A0'
      || ch == '\u1680'
      || ch == '\u2028'
      || ch == '\u2029'
      || ch == '\u3000'
      || ch == '\uFEFF'
      || (ch >= '\u2000' && ch <= '\u200A')
      || ch == '\u202F'
      || ch == '\u205F';
  }

  /** Trim ECMAScript String.prototype.trim whitespace. */
  public static String trimWhitespace(String text) {
    int start = 0;
    int end = text.length();
    while (start < end && isBlankChar(text.charAt(start))) start++;
    while (end > start && isBlankChar(text.charAt(end - 1))) end--;
    return text.substring(start, end);
  }


  public static ArrayList<LineItem> parseLineItems(
    final JSONArray items, final JSONArray products) {

    HashMap<String, String> map = new HashMap<>();
    if (products != null) {
      for (int i = 0; i < products.length(); i++) {
        JSONObject v = products.optJSONObject(i);
        if (v == null) continue;
        String id = optString("id", v);
        if (id != null) map.put(id, optString("categoryId", v));
      }
    }

    ArrayList<LineItem> result = new ArrayList<>();
    if (items == null) return result;
    for (int i = 0; i < items.length(); i++) {
      JSONObject item = items.optJSONObject(i);
      if (item == null) continue;
      LineItem li = new LineItem();
      li.id = optString("id", item);
      Double qty = optDouble("qty", item);
      li.qty = qty == null ? Double.NaN : qty;
      Double unitPrice = optDouble("unitPrice", item);
      li.unitPrice = unitPrice == null ? 0.0 : unitPrice;
      Double listPrice = optDouble("listPrice", item); // listPrice defaults to unitPrice
      li.priceChanged = compareMoney(li.unitPrice, listPrice == null ? li.unitPrice : listPrice) != 0;
      JSONArray mods = item.optJSONArray("modifiers"); // null or [] -> 0
      long sum = 0L;
      for (int j = 0; mods != null && j < mods.length(); j++) {
        JSONObject modifier = mods.optJSONObject(j);
        Double delta = optDouble("priceDelta", modifier);
        sum += toCents(delta == null ? 0.0 : delta);
      }
      li.modifiersTotal = centsToAmount(sum);
      li.discountPct = optDouble("discountPct", item); // may be null
      li.discountAmount = optDouble("discountAmount", item); // may be null
      li.productId = optString("productId", item);
      li.variantId = optString("variantId", item);
      li.categoryId = (li.productId != null) ? map.get(li.productId) : null;
      result.add(li);
    }
    return result;
  }

  public static ArrayList<Promotion> parsePromotions(final JSONArray promos) {
    ArrayList<Promotion> result = new ArrayList<>();
    for (int i = 0; i < promos.length(); i++) {
      JSONObject item = promos.optJSONObject(i);
      if (item == null) continue;
      Promotion pr = new Promotion();
      pr.id = optString("id", item);
      if (pr.id == null) {
        ErrorReporter.report("promotion without id");
        return null;
      }
      pr.name = optString("name", item);
      pr.kind = optString("kind", item);
      pr.scope = optString("scope", item);
      Double rawValue = optDouble("value", item);
      pr.value = rawValue == null ? 0.0 : rawValue;
      pr.buyQty = optDouble("buyQty", item);
      pr.getQty = optDouble("getQty", item);
      pr.getDiscountPct = optDouble("getDiscountPct", item);
      pr.minSubtotal = optDouble("minSubtotal", item);
      pr.maxDiscount = optDouble("maxDiscount", item);
      pr.code = optString("code", item);
      pr.startsAt = parseDateMillis(optString("startsAt", item));
      pr.endsAt = parseDateMillis(optString("endsAt", item));
      JSONArray days = item.isNull("daysOfWeek") ? null : item.optJSONArray("daysOfWeek");
      if (days != null) {
        pr.daysOfWeek = new double[days.length()];
        for (int j = 0; j < days.length(); j++) {
          Object value = days.opt(j);
          pr.daysOfWeek[j] = toDoubleOrNull(value) != null ? toDoubleOrNull(value) : Double.NaN;
        }
      }
      pr.startTime = optString("startTime", item);
      pr.endTime = optString("endTime", item);
      JSONArray stores = item.isNull("storeIds") ? null : item.optJSONArray("storeIds");
      if (stores != null) {
        pr.storeIds = new ArrayList<String>();
        for (int j = 0; j < stores.length(); j++) {
          pr.storeIds.add(stores.isNull(j) ? null : String.valueOf(stores.opt(j)));
        }
      }
      pr.customerOnly = optBoolean("customerOnly", item);
      pr.usageLimit = optDouble("usageLimit", item);
      pr.usageCount = optDouble("usageCount", item);
      pr.perCustomerLimit = optDouble("perCustomerLimit", item);
      pr.stackable = optBoolean("stackable", item);
      pr.priority = optDouble("priority", item);
      pr.isActive = item.isNull("isActive") ? null : optBoolean("isActive", item); // null stays unknown
      pr.targets = new ArrayList<>();
      JSONArray targets = item.isNull("targets") ? null : item.optJSONArray("targets");
      for (int j = 0; targets != null && j < targets.length(); j++) {
        JSONObject target = targets.optJSONObject(j);
        if (target == null) continue;
        PromotionTarget t = new PromotionTarget();
        t.role = "get".equals(optString("role", target)) ? "get" : "buy";
        t.productId = optString("productId", target);
        t.variantId = optString("variantId", target);
        t.categoryId = optString("categoryId", target);
        pr.targets.add(t);
      }
      result.add(pr);
    }
    return result;
  }

  /** JS Number(value)-style coercion of a JSON value. */
  public static Double toDoubleOrNull(Object value) {
    if (value == null || value == JSONObject.NULL) return null;
    if (value instanceof Number) return ((Number) value).doubleValue();
    if (value instanceof Boolean) return ((Boolean) value) ? 1d : 0d;
    String text = trimWhitespace(String.valueOf(value));
    if (text.isEmpty()) return 0d;
    try {
      return Double.parseDouble(text);
    } catch (NumberFormatException ignored) {
      return Double.NaN;
    }
  }

  public static Double optDouble(String key, final JSONObject item) {
    if (item == null || item.isNull(key)) return null;
    return toDoubleOrNull(item.opt(key));
  }

  /** JavaScript Boolean(value)-style coercion of a JSON field. */
  public static boolean optBoolean(String key, final JSONObject item) {
    if (item.isNull(key)) return false;
    Object value = item.opt(key);
    if (value instanceof Boolean) return (Boolean) value;
    if (value instanceof Number) {
      double d = ((Number) value).doubleValue();
      return d != 0 && !Double.isNaN(d);
    }
    return !String.valueOf(value).isEmpty();
  }

  public static String optString(String key, final JSONObject item) {
    if (item.isNull(key)) return null;
    return String.valueOf(item.opt(key));
  }

  public static boolean matchesTargets(final LineItem line, final ArrayList<PromotionTarget> targets) {
    for (PromotionTarget t : targets) {
      String variantId = t.variantId;
      String categoryId = t.categoryId;
      String productId = t.productId;
      boolean matched;
      if (isNonEmpty(variantId)) {
        matched = isNonEmpty(line.variantId) && line.variantId.equals(t.variantId);
      } else if (isNonEmpty(productId)) {
        matched = isNonEmpty(line.productId) && line.productId.equals(productId);
      } else {
        matched = isNonEmpty(categoryId) && isNonEmpty(line.categoryId) && line.categoryId.equals(categoryId);
      }
      if (matched) return true;
    }
    return false;
  }

  /** Add a positive discount to the running amount of a line; other amounts are ignored. */
  public static void addDiscount(LinkedHashMap<Integer, Double> discounts, int lineIndex, double amount) {
    if (compareMoney(amount, 0) > 0) {
      discounts.put(
        lineIndex, addMoney(discounts.containsKey(lineIndex) ? discounts.get(lineIndex) : 0d, amount));
    }
  }

  public static ArrayList<DiscountUnit> expandUnits(
    final ArrayList<LineState> states, final LinePredicate filter) {

    ArrayList<DiscountUnit> result = new ArrayList<>();
    for (LineState state : states) {
      if (!filter.test(state)) continue;
      long qty = (long) Math.floor(state.line.qty + 1e-9);
      double unitCents = Math.floor(toCents(state.remaining) / state.line.qty);
      double unitPrice = centsToAmount((long) unitCents);
      for (long i = 0L; i < qty; i += 1L) {
        result.add(new DiscountUnit(state.index, unitPrice));
      }
    }
    return result;
  }

  public static LinkedHashMap<Integer, Double> computeDiscounts(
    final Promotion promo, final ArrayList<LineState> states, final LinePredicate filter) {

    LinkedHashMap<Integer, Double> discounts = new LinkedHashMap<>();
    ArrayList<PromotionTarget> buyTargets = new ArrayList<>();
    ArrayList<PromotionTarget> getTargets = new ArrayList<>();
    if (promo.targets != null) {
      for (PromotionTarget t : promo.targets) {
        if ("get".equals(t.role)) getTargets.add(t);
        else buyTargets.add(t);
      }
    }
    if ("percent".equals(promo.kind)) {
      double percentOf = percentOf(promo.value, 100.0);
      for (LineState state : states) {
        if (!filter.test(state) || !matchesTargets(state.line, buyTargets)) continue;
        addDiscount(discounts, state.index, percentAmount(state.remaining, percentOf));
      }
    } else if ("amount".equals(promo.kind)) {
      for (LineState state : states) {
        if (!filter.test(state) || !matchesTargets(state.line, buyTargets)) continue;
        double fixed = roundMoney(promo.value * state.line.qty);
        addDiscount(discounts, state.index, minMoney(fixed, state.remaining));
      }
    } else if ("fixed_price".equals(promo.kind)) {
      long groupSize = (isPositive(promo.buyQty) && promo.buyQty >= 1) ? (long) Math.floor(promo.buyQty) : 0L;
      if (groupSize != 0L) {
        ArrayList<DiscountUnit> pool = expandUnits(states, new Change(10, filter, buyTargets));
        java.util.Collections.sort(pool, new OrderComparator(3));
        long groupStart = 0L;
        while (groupStart + groupSize <= pool.size()) {
          List<DiscountUnit> group = pool.subList((int) groupStart, (int) (groupStart + groupSize));
          ArrayList<Double> amounts = new ArrayList<>();
          double[] amountsArr = new double[group.size()];
          for (int i = 0; i < group.size(); i++) {
            amounts.add(group.get(i).unitPrice);
            amountsArr[i] = group.get(i).unitPrice;
          }
          double total = sumAmounts(amounts);
          total = subtractMoney(total, promo.value);
          if (compareMoney(total, 0) <= 0) break;
          double[] shares = allocateProportionally(total, amountsArr);
          for (int i = 0; i < group.size(); i++) addDiscount(discounts, group.get(i).lineIndex, shares[i]);
          groupStart += groupSize;
        }
      } else {
        for (LineState state : states) {
          if (!filter.test(state) || !matchesTargets(state.line, buyTargets)) continue;
          double per = subtractMoney(state.line.unitPrice, promo.value);
          if (compareMoney(per, 0) > 0) addDiscount(discounts, state.index, minMoney(roundMoney(per * state.line.qty), state.remaining));
        }
      }
    } else if ("bxgy".equals(promo.kind)) {
      double buyQty = isPositive(promo.buyQty) ? Math.floor(promo.buyQty) : 0;
      double getQty = isPositive(promo.getQty) ? Math.floor(promo.getQty) : 0;
      if (buyQty < 1 || getQty < 1) return discounts;
      double discountPct = promo.getDiscountPct != null ? promo.getDiscountPct : 100.0;
      double percentOf = percentOf(discountPct, 100.0);
      if (getTargets.isEmpty()) getTargets = buyTargets;
      ArrayList<DiscountUnit> pool = expandUnits(states, new BxgyFilter(filter, buyTargets, getTargets, 12));
      for (int i = 0; i < pool.size(); i++) {
        pool.get(i).unitIndex = i;
        pool.get(i).buyEligible = matchesTargets(states.get(pool.get(i).lineIndex).line, buyTargets);
        pool.get(i).getEligible = matchesTargets(states.get(pool.get(i).lineIndex).line, getTargets);
      }
      ArrayList<DiscountUnit> buyUnits = new ArrayList<>();
      ArrayList<DiscountUnit> getUnits = new ArrayList<>();
      for (DiscountUnit unit : pool) {
        if (unit.buyEligible) buyUnits.add(unit);
        if (unit.getEligible) getUnits.add(unit);
      }
      java.util.Collections.sort(buyUnits, new OrderComparator(4));
      java.util.Collections.sort(getUnits, new OrderComparator(5));
      java.util.Set<Integer> used = new java.util.HashSet<>();
      ArrayList<DiscountUnit> chosen = new ArrayList<>();
      while (true) {
        ArrayList<DiscountUnit> buyChosen = new ArrayList<>();
        for (DiscountUnit unit : buyUnits) {
          if ((buyChosen.size() == buyQty)) break;
          if (!used.contains(unit.unitIndex)) buyChosen.add(unit);
        }
        if (buyChosen.size() < buyQty) break;
        for (DiscountUnit unit : buyChosen) used.add(unit.unitIndex);
        ArrayList<DiscountUnit> getChosen = new ArrayList<>();
        for (DiscountUnit unit : getUnits) {
          if ((getChosen.size() == getQty)) break;
          if (!used.contains(unit.unitIndex)) getChosen.add(unit);
        }
        if (getChosen.size() < getQty) break;
        for (DiscountUnit unit : getChosen) used.add(unit.unitIndex);
        chosen.addAll(getChosen);
      }
      for (DiscountUnit unit : chosen) {
        double discount = percentAmount(unit.unitPrice, percentOf);
        addDiscount(discounts, unit.lineIndex, discount);
      }
    }
    // A line's discount never exceeds its remaining amount.
    for (java.util.Map.Entry<Integer, Double> entry : discounts.entrySet()) {
      entry.setValue(minMoney(entry.getValue(), states.get(entry.getKey()).remaining));
    }
    return discounts;
  }

  public static PromotionResult applyPromotions(
    final ArrayList<LineItem> lines, final ArrayList<Promotion> promos, final CartContext ctxIn) {

    CartContext ctx = ctxIn;
    Instant qOrNull = (Instant) ctx.now;
    String tOrNull = (String) ctx.storeId;
    if (qOrNull == null) {
      ErrorReporter.report("invalid date: null");
      return null;
    }
    long q = qOrNull.toEpochMilli();

    ArrayList<String> cs = new ArrayList<>();
    java.util.Set<String> seen = new java.util.LinkedHashSet<>();
    ArrayList<String> sOrNull = (ArrayList<String>) ctx.couponCodes;
    if (sOrNull != null) {
      for (String value : sOrNull) {
        if (value == null) continue;
        String normalized = trimWhitespace(value).toUpperCase(java.util.Locale.ROOT);
        if (!normalized.isEmpty()) seen.add(normalized);
      }
    }
    cs.addAll(seen);
    LinkedHashMap<String, String> status = new LinkedHashMap<>();
    for (String value : cs) status.put(value, "unknown");

    // Reject non-finite or non-positive quantities.
    for (int i = 0; i < lines.size(); i++) {
      LineItem line = lines.get(i);
      if (!Double.isFinite(line.qty) || !(line.qty > 0)) {
        throw new IllegalArgumentException(
          new StringBuilder().append("invalid qty: ").append(line.qty == Math.rint(line.qty) && Math.abs(line.qty) < 1e15 ? String.valueOf((long) line.qty) : String.valueOf(line.qty)).toString());
      }
    }

    ArrayList<Promotion> ordered = new ArrayList<>(promos);
    Collections.sort(ordered, new OrderComparator(6));

    // Build line states
    ArrayList<LineState> states = new ArrayList<>();
    for (int i = 0; i < lines.size(); i++) {
      LineItem line = lines.get(i);
      LineState st = new LineState();
      st.line = line;
      st.index = i;
      double gross = roundMoney(addMoney(line.unitPrice, line.modifiersTotal) * line.qty);
      st.promotionIds = new ArrayList<>();
      double auto = 0.0;
      if (line.discountAmount != null) {
        auto = roundMoney(line.discountAmount);
      } else if (isPositive(line.discountPct)) {
        auto = percentAmount(gross, percentOf(line.discountPct, 100.0));
      }
      // the line's own discount is clamped to its gross amount
      st.autoDiscount = percentOf(auto, gross);
      st.baseTotal = subtractMoney(gross, st.autoDiscount);
      st.remaining = st.baseTotal;
      states.add(st);
    }

    ArrayList<Double> amountList = new ArrayList<>();
    for (LineState st : states) amountList.add(st.baseTotal);
    double subtotal = sumAmounts(amountList);

    PromotionResult result = new PromotionResult();
    result.lineDiscounts = new ArrayList<>();
    result.allocations = new ArrayList<>();
    result.rejections = new ArrayList<>();

    ErrorReporter allItems = new ErrorReporter(20);
    double total = 0.0;
    boolean combinedApplied = false;
    boolean anyApplied = false;

    for (Promotion promo : ordered) {
      if (Boolean.FALSE.equals(promo.isActive)) {
        setStatus(status, promo.code, "inactive");
        continue;
      }
      // a promotion with a code applies only when that code was entered
      if (isNonEmpty(promo.code) && !cs.contains(trimWhitespace(promo.code).toUpperCase(java.util.Locale.ROOT))) {
        continue;
      }
      if (promo.storeIds != null && !promo.storeIds.isEmpty() && !(isNonEmpty(tOrNull) && promo.storeIds.contains(tOrNull))) {
        setStatus(status, promo.code, "store");
        continue;
      }
      // Promotion schedule fields are evaluated in the checkout timezone.
      String zone = (String) ctx.timeZone;
      boolean active;
      if ((promo.startsAt == null || q >= promo.startsAt) && (promo.endsAt == null || q < promo.endsAt)) {
        double[] days = promo.daysOfWeek != null ? promo.daysOfWeek : WEEK_DAYS; // absent -> every day
        ZonedDateTime local = Instant.ofEpochMilli(q).atZone(ZoneId.of(zone));
        int dow = local.getDayOfWeek().getValue() % 7; // 1=Mon..7=Sun -> 0=Sun..6=Sat
        double tod = local.getHour() * 60 + local.getMinute() + local.getSecond() / 60.0;
        if (isNonEmpty(promo.startTime) && isNonEmpty(promo.endTime)) {
          double start = parseTimeOfDay(promo.startTime);
          double end = parseTimeOfDay(promo.endTime);
          if (start == end) {
            active = containsDay(dow, days); // equal start and end means all day
          } else if (start < end) {
            active = tod >= start && tod < end && containsDay(dow, days);
          } else if (tod >= start) {
            active = containsDay(dow, days);
          } else if (tod < end) {
            active = containsDay((dow + 6) % 7, days); // yesterday's window
          } else {
            active = false;
          }
        } else {
          active = containsDay(dow, days);
        }
      } else {
        active = false;
      }
      if (!active) {
        setStatus(status, promo.code, "schedule");
        continue;
      }
      if ((promo.customerOnly || isPositive(promo.perCustomerLimit)) && !isNonEmpty((String) ctx.customerId)) {
        setStatus(status, promo.code, "customer_required");
        continue;
      }
      if (isPositive(promo.usageLimit) && (promo.usageCount != null ? promo.usageCount : 0d) >= promo.usageLimit) {
        setStatus(status, promo.code, "usage_limit");
        continue;
      }
      if (isPositive(promo.perCustomerLimit) && 0d >= promo.perCustomerLimit) {
        setStatus(status, promo.code, "usage_limit");
        continue;
      }
      if (isPositive(promo.minSubtotal) && compareMoney(subtotal, promo.minSubtotal) < 0) {
        setStatus(status, promo.code, "min_subtotal");
        continue;
      }
      if (combinedApplied) {
        setStatus(status, promo.code, "not_combinable");
        continue;
      }
      boolean stack = promo.stackable;
      if ("order".equals(promo.scope) && ("percent".equals(promo.kind) || "amount".equals(promo.kind))) {
        // whole-order discount, spread proportionally across the lines' remaining amounts
        if (!stack && anyApplied)
        {
          setStatus(status, promo.code, "not_combinable");
          continue;
        }
        ArrayList<LineState> ws = new ArrayList<>();
        ArrayList<Double> aa = new ArrayList<>();
        for (LineState st : states) if (allItems.test(st) && !st.exclusive) { ws.add(st);
        aa.add(st.remaining); }
        double pb = sumAmounts(aa);
        double v = ("percent").equals(promo.kind)
          ? percentAmount(pb, percentOf(promo.value, 100.0))
          : minMoney(promo.value, pb);
        if (promo.maxDiscount != null) v = minMoney(v, promo.maxDiscount);
        if (compareMoney(v, 0) <= 0)
        {
          setStatus(status, promo.code, "not_applicable");
          continue;
        }
        double[] ca = new double[ws.size()];
        for (int k = 0; k < ws.size(); k++) ca[k] = ws.get(k).remaining;
        double[] allc = allocateProportionally(v, ca);
        Allocation fa = new Allocation();
        for (int k = 0; k < ws.size(); k++) {
          LineState st = ws.get(k);
          st.remaining = subtractMoney(st.remaining, allc[k]);
          fa.lineAmounts.put(st.line.id, allc[k]);
        }
        total = addMoney(total, v);
        fa.promotionId = promo.id;
        fa.name = promo.name;
        fa.code = promo.code;
        fa.amount = v;
        result.allocations.add(fa);
        combinedApplied = !stack;
        anyApplied = true;
        setStatus(status, promo.code, "ok");
        continue;
      }
      ItemFilter best = stack ? new ItemFilter(allItems, 0) : new ItemFilter(allItems, 1);
      LinkedHashMap<Integer, Double> cd = computeDiscounts(promo, states, best);

      // maxDiscount caps the promotion's total, redistributed proportionally across its lines
      if (promo.maxDiscount != null && compareMoney(sumAmounts(new ArrayList<>(cd.values())), promo.maxDiscount) > 0) {
        ArrayList<Integer> ks = new ArrayList<>(cd.keySet());
        java.util.Collections.sort(ks);
        double[] da = new double[ks.size()];
        for (int i = 0; i < ks.size(); i++) da[i] = cd.get(ks.get(i));
        double[] allocated = allocateProportionally(promo.maxDiscount, da);
        LinkedHashMap<Integer, Double> fc = new LinkedHashMap<>();
        for (int i = 0; i < ks.size(); i++) fc.put(ks.get(i), allocated[i]);
        cd = fc;
      }
      double pi = sumAmounts(new ArrayList<>(cd.values()));
      if (compareMoney(pi, 0) <= 0) {
        double fullDiscount =
          sumAmounts(new ArrayList<>(computeDiscounts(promo, states, allItems).values()));
        String reason = compareMoney(
          fullDiscount, 0) <= 0 ? "not_applicable" : "not_combinable";
        setStatus(status, promo.code, reason);
        continue;
      }
      ArrayList<Integer> keys = new ArrayList<>(cd.keySet());
      java.util.Collections.sort(keys);
      Allocation fa = new Allocation();
      for (int a : keys) {
        double da = cd.get(a);
        if (compareMoney(da, 0) <= 0) continue;
        LineState st = states.get(a);
        st.remaining = subtractMoney(st.remaining, da);
        st.promoDiscount = addMoney(st.promoDiscount, da);
        st.discounted = true;
        if (!stack) st.exclusive = true;
        st.promotionIds.add(promo.id);
        fa.lineAmounts.put(st.line.id, cd.get(a));
      }
      fa.promotionId = promo.id;
      fa.name = promo.name;
      fa.code = promo.code;
      fa.amount = pi;
      result.allocations.add(fa);
      anyApplied = true;
      setStatus(status, promo.code, "ok");
    }

    // Results
    ArrayList<Double> ld = new ArrayList<>();
    for (LineState st : states) {
      LineDiscount lr = new LineDiscount();
      lr.promotionIds = new ArrayList<>();
      lr.amount = st.promoDiscount;
      addMoney(st.autoDiscount, lr.amount);
      lr.promotionIds = st.promotionIds;
      result.lineDiscounts.add(lr);
      ld.add(st.promoDiscount);
    }
    result.orderDiscount = total;
    addMoney(total, sumAmounts(ld));
    for (java.util.Map.Entry<String, String> entry : status.entrySet()) {
      if (!"ok".equals(entry.getValue())) {
        result.rejections.add(new RejectedPromotion(entry.getKey(), entry.getValue()));
      }
    }
    return result;
  }

  public static void setStatus(LinkedHashMap<String, String> status, String code, String reason) {
    if (isNonEmpty(code)) {
      String key = trimWhitespace(code).toUpperCase(java.util.Locale.ROOT);
      if (status.containsKey(key) && !"ok".equals(status.get(key))) status.put(key, reason);
    }
  }
}
