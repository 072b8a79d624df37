// Part of the stand-in for the app's back end (see StubServer): a small server written from the app's calls.
package server;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The reports and staff screens (https://pos.example, Bearer token), computed from the sales,
 * refunds and clock entries in State:
 *   GET /api/mobile/reports                                   sections[{title, reports[{key,title,lead}]}]
 *   GET /api/mobile/reports/{key}?range=today|7d|month|lastmonth&group=day|week|month[&store=]
 *       key, title, from, to, lead, groupable, main, totals[], more, notes[], columns[], rows[{v[], n[]}]
 *   GET /api/mobile/staff?range=..[&store=]                   totals and one row per member
 *   GET /api/mobile/staff/{id}?range=..[&store=]              one member: stats, time entries, sales
 * Figures count completed sales (refunded parts taken off); a report lists at most 300 rows.
 */
public final class ReportEndpoints implements Endpoints {
    private static final Pattern REPORT = Pattern.compile("/api/mobile/reports/([a-z_]+)");
    private static final Pattern STAFF = Pattern.compile("/api/mobile/staff/([A-Za-z0-9-]+)");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM");
    private static final int MAX_ROWS = 300;
    /** key, title, lead of each report. */
    private static final String[][] REPORTS = {
        {"sales", "ຍອດຂາຍຕາມວັນ", "ບິນ, ຍອດຂາຍ ແລະ ກຳໄລ ຕາມຊ່ວງເວລາ"},
        {"products", "ສິນຄ້າຂາຍດີ", "ຈຳນວນ ແລະ ຍອດຂາຍ ຂອງແຕ່ລະສິນຄ້າ"},
        {"staff", "ຍອດຂາຍຕາມພະນັກງານ", "ບິນ ແລະ ຍອດຂາຍ ຂອງແຕ່ລະຄົນ"},
    };

    public final State state;
    private final MainEndpoints main;

    public ReportEndpoints(State state) {
        this.state = state;
        this.main = new MainEndpoints(state);
    }

    @Override
    public boolean handle(Exchange ex) throws IOException {
        if (!"GET".equals(ex.method)) {
            return false;
        }
        Matcher report = REPORT.matcher(ex.path);
        Matcher staff = STAFF.matcher(ex.path);
        if (ex.path.equals("/api/mobile/reports")) {
            main.user(ex, "reports.view");
            List<Object> reports = new ArrayList<>();
            for (String[] known : REPORTS) {
                reports.add(Json.obj("key", known[0], "title", known[1], "lead", known[2]));
            }
            ex.replyJson(200, Json.obj("sections", List.of(Json.obj("title", "ການຂາຍ", "reports", reports))));
        } else if (report.matches()) {
            report(ex, report.group(1));
        } else if (ex.path.equals("/api/mobile/staff")) {
            staffList(ex);
        } else if (staff.matches()) {
            staffDetail(ex, staff.group(1));
        } else {
            return false;
        }
        return true;
    }

    /** The scope of a request: [from, to) of the range and the store (null: all the user may see). */
    private static final class Scope {
        Instant from;
        Instant to;
        /** The range's first and last day in the store's time, as the report's heading shows them. */
        LocalDate firstDay;
        LocalDate lastDay;
        String storeId;
        State.User user;

        boolean covers(String storeId, Instant at) {
            return (this.storeId == null ? user.canAccessStore(storeId) : this.storeId.equals(storeId))
                    && !at.isBefore(from) && at.isBefore(to);
        }
    }

    private Scope scope(Exchange ex, State.User user) throws IOException {
        Scope scope = new Scope();
        scope.user = user;
        scope.storeId = ex.query.get("store");
        if (scope.storeId != null && state.store(scope.storeId) == null) {
            throw new Exchange.HttpError(404, "store_not_found");
        }
        if (!user.canAccessStore(scope.storeId)) {
            throw new Exchange.HttpError(403, "forbidden_store");
        }
        LocalDate today = LocalDate.now(State.ZONE);
        LocalDate from;
        LocalDate to = today.plusDays(1);
        switch (ex.query.getOrDefault("range", "today")) {
            case "today": from = today; break;
            case "yesterday": from = today.minusDays(1); to = today; break;
            case "7d": from = today.minusDays(6); break;
            case "month": from = today.withDayOfMonth(1); break;
            case "lastmonth": from = today.minusMonths(1).withDayOfMonth(1); to = today.withDayOfMonth(1); break;
            default: throw new Exchange.HttpError(400, "invalid_range");
        }
        scope.from = from.atStartOfDay(State.ZONE).toInstant();
        scope.to = to.atStartOfDay(State.ZONE).toInstant();
        scope.firstDay = from;
        scope.lastDay = to.minusDays(1);
        return scope;
    }

    /** What a sale counts for now: its total and the quantity of each line, refunded parts taken off. */
    private static double lineQty(Map<String, Object> line) {
        double refunded = RegisterEndpoints.num(line, "refundedQty");
        return RegisterEndpoints.num(line, "qty") - (Double.isFinite(refunded) ? refunded : 0);
    }

    private static String money(double value) {
        return String.format("%,.0f ₭", value);
    }

    private static String number(double value) {
        return value == Math.rint(value) ? String.format("%,.0f", value) : String.format("%,.2f", value);
    }

    private static Map<String, Object> column(String label, String kind, boolean total, boolean minor) {
        return Json.obj("label", label, "kind", kind, "total", total, "minor", minor);
    }

    private void report(Exchange ex, String key) throws IOException {
        State.User user = main.user(ex, "reports.view");
        String title = null;
        for (String[] known : REPORTS) {
            if (known[0].equals(key)) {
                title = known[1];
            }
        }
        if (title == null) {
            throw new Exchange.HttpError(404, "not_found", "ບໍ່ພົບລາຍງານ");
        }
        String group = ex.query.getOrDefault("group", "day");
        if (!List.of("day", "week", "month").contains(group)) {
            throw new Exchange.HttpError(400, "invalid_group");
        }
        Map<String, Object> reply;
        synchronized (state) {
            Scope scope = scope(ex, user);
            // label -> {bills, net, profit} or {qty, net, profit}
            Map<String, double[]> groups = new LinkedHashMap<>();
            List<Object> columns = new ArrayList<>();
            for (State.Sale sale : state.sales) {
                if (!"completed".equals(sale.status) && !"refunded".equals(sale.status) || !scope.covers(sale.storeId, sale.at)) {
                    continue;
                }
                if (key.equals("sales") || key.equals("staff")) {
                    String label = key.equals("sales") ? period(sale.at, group) : staffName(sale.userId);
                    double[] row = groups.computeIfAbsent(label, k -> new double[3]);
                    row[0] += "completed".equals(sale.status) ? 1 : 0;
                    row[1] += sale.total;
                    row[2] += sale.total - sale.cost;
                } else {
                    for (Map<String, Object> line : RegisterEndpoints.maps(sale.doc, "lines")) {
                        double qty = lineQty(line);
                        if (qty <= 0) {
                            continue;
                        }
                        double lineQty = RegisterEndpoints.num(line, "qty");
                        double net = RegisterEndpoints.num(line, "lineTotal") * qty / lineQty;
                        State.Variant variant = state.variant(RegisterEndpoints.str(line, "variantId"));
                        double[] row = groups.computeIfAbsent(RegisterEndpoints.str(line, "name"), k -> new double[3]);
                        row[0] += qty;
                        row[1] += net;
                        row[2] += net - (variant == null ? 0 : variant.cost * qty);
                    }
                }
            }
            boolean cost = user.has("cost.view");
            columns.add(column(key.equals("sales") ? "ຊ່ວງເວລາ" : key.equals("staff") ? "ພະນັກງານ" : "ສິນຄ້າ", "text", false, false));
            columns.add(column(key.equals("products") ? "ຈຳນວນ" : "ບິນ", key.equals("products") ? "qty" : "int", true, false));
            columns.add(column("ຍອດຂາຍ", "money", true, false));
            if (cost) {
                columns.add(column("ກຳໄລ", "money", true, true));
            }
            List<Map.Entry<String, double[]>> entries = new ArrayList<>(groups.entrySet());
            if (!key.equals("sales")) {
                entries.sort((a, b) -> Double.compare(b.getValue()[1], a.getValue()[1]));
            }
            double[] sum = new double[3];
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<String, double[]> entry : entries) {
                double[] v = entry.getValue();
                for (int i = 0; i < 3; i++) {
                    sum[i] += v[i];
                }
                if (rows.size() < MAX_ROWS) {
                    List<Object> texts = new ArrayList<>(List.of(entry.getKey(), number(v[0]), money(v[1])));
                    List<Object> numbers = new ArrayList<>(List.of(0, v[0], v[1]));
                    numbers.set(0, null);
                    if (cost) {
                        texts.add(money(v[2]));
                        numbers.add(v[2]);
                    }
                    rows.add(Json.obj("v", texts, "n", numbers));
                }
            }
            List<Object> totals = new ArrayList<>(List.of("", number(sum[0]), money(sum[1])));
            if (cost) {
                totals.add(money(sum[2]));
            }
            List<Object> notes = new ArrayList<>();
            notes.add("ນັບສະເພາະບິນທີ່ສຳເລັດ · ຫັກການຄືນແລ້ວ");
            reply = Json.obj("key", key, "title", title, "from", scope.firstDay.toString(), "to", scope.lastDay.toString(),
                    "lead", money(sum[1]), "groupable", key.equals("sales"), "main", 2, "totals", totals,
                    "more", Math.max(0, entries.size() - MAX_ROWS), "notes", notes, "columns", columns, "rows", rows);
        }
        ex.replyJson(200, reply);
    }

    private static String period(Instant at, String group) {
        LocalDate day = LocalDate.ofInstant(at, State.ZONE);
        switch (group) {
            case "week": return "ອາທິດ " + day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).format(DAY);
            case "month": return day.format(DateTimeFormatter.ofPattern("MM/yyyy"));
            default: return day.format(DAY);
        }
    }

    private String staffName(String id) {
        State.Staff member = id == null ? null : state.staffById(id);
        return member == null ? "ບໍ່ລະບຸ" : member.name;
    }

    private boolean inStore(Scope scope, State.Staff member) {
        if (scope.storeId != null) {
            return member.worksAt(scope.storeId);
        }
        if (scope.user.seesAllStores()) {
            return true;
        }
        for (String storeId : member.storeIds) {
            if (scope.user.canAccessStore(storeId)) {
                return true;
            }
        }
        return false;
    }

    private State.TimeEntry openEntry(State.Staff member) {
        for (State.TimeEntry entry : state.timeEntries) {
            if (entry.staffId.equals(member.id) && entry.out == null) {
                return entry;
            }
        }
        return null;
    }

    private static String time(Instant at) {
        return ZonedDateTime.ofInstant(at, State.ZONE).format(TIME);
    }

    /** sales, bills, voids, refunds, items, discounts of a member's sales in scope; hours on the clock. */
    private double[] stats(Scope scope, State.Staff member, Instant now) {
        double[] stats = new double[7];
        for (State.Sale sale : state.sales) {
            if (!member.id.equals(sale.userId) || !scope.covers(sale.storeId, sale.at)) {
                continue;
            }
            if ("voided".equals(sale.status)) {
                stats[2]++;
                continue;
            }
            stats[0] += sale.total;
            stats[1] += "completed".equals(sale.status) ? 1 : 0;
            for (Map<String, Object> line : RegisterEndpoints.maps(sale.doc, "lines")) {
                stats[4] += lineQty(line);
                double refunded = RegisterEndpoints.num(line, "refundedQty");
                stats[3] += Double.isFinite(refunded) && refunded > 0 ? 1 : 0;
            }
            Map<String, Object> totals = RegisterEndpoints.map(sale.doc, "totals");
            double discount = RegisterEndpoints.num(totals, "discountTotal");
            stats[5] += Double.isFinite(discount) ? discount : 0;
        }
        for (State.TimeEntry entry : state.timeEntries) {
            if (entry.staffId.equals(member.id) && scope.covers(entry.storeId, entry.in)) {
                stats[6] += entry.hours(now);
            }
        }
        return stats;
    }

    private void staffList(Exchange ex) throws IOException {
        State.User user = main.user(ex, "reports.view");
        Map<String, Object> reply;
        synchronized (state) {
            Scope scope = scope(ex, user);
            Instant now = Instant.now();
            long onClock = 0;
            double hours = 0;
            double sales = 0;
            List<Object> rows = new ArrayList<>();
            for (State.Staff member : state.staff) {
                if (!inStore(scope, member)) {
                    continue;
                }
                double[] stats = stats(scope, member, now);
                State.TimeEntry open = openEntry(member);
                Map<String, Object> row = Json.obj("id", member.id, "name", member.name, "role", member.roleName,
                        "hours", Math.round(stats[6] * 100) / 100.0, "sales", stats[0], "bills", (long) stats[1],
                        "voids", (long) stats[2]);
                if (open != null) {
                    row.put("onSince", time(open.in));
                    onClock++;
                }
                hours += stats[6];
                sales += stats[0];
                rows.add(row);
            }
            reply = Json.obj("totals", Json.obj("onClock", onClock, "hours", Math.round(hours * 100) / 100.0, "sales", sales),
                    "rows", rows);
        }
        ex.replyJson(200, reply);
    }

    private void staffDetail(Exchange ex, String id) throws IOException {
        State.User user = main.user(ex, "reports.view");
        Map<String, Object> reply;
        synchronized (state) {
            Scope scope = scope(ex, user);
            State.Staff member = state.staffById(id);
            if (member == null || !inStore(scope, member)) {
                throw new Exchange.HttpError(404, "not_found", "ບໍ່ພົບພະນັກງານ");
            }
            Instant now = Instant.now();
            double[] stats = stats(scope, member, now);
            State.TimeEntry open = openEntry(member);
            Instant last = null;
            List<Object> entries = new ArrayList<>();
            for (int i = state.timeEntries.size() - 1; i >= 0; i--) {
                State.TimeEntry entry = state.timeEntries.get(i);
                if (!entry.staffId.equals(member.id)) {
                    continue;
                }
                last = last == null || entry.in.isAfter(last) ? entry.in : last;
                if (!scope.covers(entry.storeId, entry.in)) {
                    continue;
                }
                State.Store store = state.store(entry.storeId);
                Map<String, Object> row = Json.obj("day", ZonedDateTime.ofInstant(entry.in, State.ZONE).format(DAY),
                        "in", time(entry.in), "store", store == null ? "" : store.name, "breakMin", (long) entry.breakMin,
                        "edited", entry.edited, "hours", Math.round(entry.hours(now) * 100) / 100.0);
                if (entry.out != null) {
                    row.put("out", time(entry.out));
                }
                entries.add(row);
            }
            List<Object> sales = new ArrayList<>();
            for (int i = state.sales.size() - 1; i >= 0 && sales.size() < 50; i--) {
                State.Sale sale = state.sales.get(i);
                if (member.id.equals(sale.userId) && scope.covers(sale.storeId, sale.at)) {
                    sales.add(Json.obj("number", sale.number, "at", ZonedDateTime.ofInstant(sale.at, State.ZONE).format(DAY) + " " + time(sale.at), "status", sale.status,
                            "total", sale.total));
                }
            }
            Map<String, Object> staff = Json.obj("id", member.id, "name", member.name, "role", member.roleName,
                    "active", member.active, "phone", member.phone);
            if (open != null) {
                staff.put("onClock", time(open.in));
            } else if (last != null) {
                staff.put("last", ZonedDateTime.ofInstant(last, State.ZONE).format(DateTimeFormatter.ofPattern("dd/MM HH:mm")));
            }
            double hours = Math.round(stats[6] * 100) / 100.0;
            reply = Json.obj("staff", staff,
                    "stats", Json.obj("sales", stats[0], "bills", (long) stats[1], "avg", stats[1] > 0 ? stats[0] / stats[1] : 0.0,
                            "hours", hours, "perHour", hours > 0 ? stats[0] / hours : 0.0, "items", stats[4],
                            "discounts", stats[5], "refunds", (long) stats[3], "voids", (long) stats[2],
                            "wage", 0.0, "commission", 0.0),
                    "entries", entries, "sales", sales);
        }
        ex.replyJson(200, reply);
    }
}
