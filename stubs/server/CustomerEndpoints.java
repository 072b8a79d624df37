// Part of the stand-in for the app's back end (see StubServer): a small server written from the app's calls.
package server;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The customers screen (https://pos.example, Bearer token):
 *   GET  /api/mobile/customers?filter=all|debt&q=&limit=      totals and matching customers
 *   GET  /api/mobile/customers/{id}                           one customer: open bills, ledger, sales
 *   POST /api/mobile/customers/{id}/payment {requestId, expectedBalance, amount, method, reference, note,
 *        received, accountId?}                                a payment against the debt
 * Open bills are the sales on account still unpaid, paid oldest first.
 */
public final class CustomerEndpoints implements Endpoints {
    private static final Pattern DETAIL = Pattern.compile("/api/mobile/customers/([A-Za-z0-9-]+)(/payment)?");

    public final State state;
    private final MainEndpoints main;

    public CustomerEndpoints(State state) {
        this.state = state;
        this.main = new MainEndpoints(state);
    }

    @Override
    public boolean handle(Exchange ex) throws IOException {
        Matcher detail = DETAIL.matcher(ex.path);
        if ("GET".equals(ex.method) && ex.path.equals("/api/mobile/customers")) {
            list(ex);
        } else if ("GET".equals(ex.method) && detail.matches() && detail.group(2) == null) {
            detail(ex, detail.group(1));
        } else if ("POST".equals(ex.method) && detail.matches() && detail.group(2) != null) {
            payment(ex, detail.group(1));
        } else {
            return false;
        }
        return true;
    }

    /** The customer's unpaid sales on account, each with what is still open, after paying oldest first. */
    private List<Map<String, Object>> openBills(State.Customer customer) {
        List<Map<String, Object>> bills = new ArrayList<>();
        double credit = 0;
        for (Map<String, Object> entry : customer.ledger) {
            double amount = RegisterEndpoints.num(entry, "amount");
            if (amount > 0) {
                bills.add(Json.obj("sale", entry.get("sale"), "date", entry.get("date"), "due", entry.get("dueOn"),
                        "open", amount));
            } else {
                credit -= amount;
            }
        }
        List<Map<String, Object>> open = new ArrayList<>();
        LocalDate today = LocalDate.now(State.ZONE);
        for (Map<String, Object> bill : bills) {
            double amount = (Double) bill.get("open");
            double paid = Math.min(amount, credit);
            credit -= paid;
            if (amount - paid > 0.005) {
                bill.put("open", amount - paid);
                String due = RegisterEndpoints.str(bill, "due");
                long overdue = due.isEmpty() ? 0 : Math.max(0, ChronoUnit.DAYS.between(LocalDate.parse(due), today));
                bill.put("overdueDays", overdue);
                open.add(bill);
            }
        }
        return open;
    }

    private double overdue(State.Customer customer) {
        double total = 0;
        for (Map<String, Object> bill : openBills(customer)) {
            if ((Long) bill.get("overdueDays") > 0) {
                total += (Double) bill.get("open");
            }
        }
        return total;
    }

    private String last(State.Customer customer) {
        Instant last = null;
        for (State.Sale sale : state.sales) {
            if (customer.id.equals(sale.customerId) && (last == null || sale.at.isAfter(last))) {
                last = sale.at;
            }
        }
        // A display date (the list shows it as is); "" when the customer never bought.
        return last == null ? "" : java.time.ZonedDateTime.ofInstant(last, State.ZONE)
                .format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    private void list(Exchange ex) throws IOException {
        main.user(ex, "customers.view");
        String filter = ex.query.getOrDefault("filter", "all");
        if (!filter.equals("all") && !filter.equals("debt")) {
            throw new Exchange.HttpError(400, "invalid_filter");
        }
        String q = ex.query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        String digits = q.replaceAll("\\D", "");
        int limit;
        try {
            limit = Math.max(1, Math.min(200, Integer.parseInt(ex.query.getOrDefault("limit", "50"))));
        } catch (NumberFormatException e) {
            throw new Exchange.HttpError(400, "invalid_limit");
        }
        Map<String, Object> reply;
        synchronized (state) {
            long debtors = 0;
            double ar = 0;
            List<Object> rows = new ArrayList<>();
            for (State.Customer customer : state.customers) {
                if (customer.balance > 0.005) {
                    debtors++;
                    ar += customer.balance;
                }
                boolean matches = q.isEmpty() || customer.name.toLowerCase(Locale.ROOT).contains(q)
                        || customer.code.toLowerCase(Locale.ROOT).contains(q)
                        || digits.length() >= 3 && customer.phone.replaceAll("\\D", "").contains(digits);
                if (!matches || filter.equals("debt") && customer.balance <= 0.005 || rows.size() >= limit) {
                    continue;
                }
                rows.add(Json.obj("id", customer.id, "name", customer.name, "phone", customer.phone, "code", customer.code,
                        "last", last(customer), "balance", customer.balance, "overdue", overdue(customer),
                        "points", customer.points));
            }
            reply = Json.obj("totals", Json.obj("customers", (long) state.customers.size(), "debtors", debtors, "ar", ar),
                    "rows", rows);
        }
        ex.replyJson(200, reply);
    }

    private State.Customer customer(String id) throws IOException {
        State.Customer customer = state.customer(id);
        if (customer == null) {
            throw new Exchange.HttpError(404, "not_found", "ບໍ່ພົບລູກຄ້າ");
        }
        return customer;
    }

    private void detail(Exchange ex, String id) throws IOException {
        State.User user = main.user(ex, "customers.view");
        Map<String, Object> reply;
        synchronized (state) {
            State.Customer customer = customer(id);
            List<Object> accounts = new ArrayList<>();
            for (State.Account account : state.accounts) {
                accounts.add(Json.obj("id", account.id, "name", account.name));
            }
            List<Object> ledger = new ArrayList<>();
            for (int i = customer.ledger.size() - 1; i >= 0; i--) {
                Map<String, Object> entry = customer.ledger.get(i);
                // A sale on account is a "charge" on the customer's ledger.
                ledger.add(Json.obj("kind", "sale".equals(entry.get("kind")) ? "charge" : entry.get("kind"), "sale", entry.get("sale"), "method", entry.get("method"),
                        "amount", entry.get("amount"), "date", entry.get("date"), "user", entry.get("user"),
                        "balance", entry.get("balance")));
            }
            List<Object> sales = new ArrayList<>();
            for (int i = state.sales.size() - 1; i >= 0 && sales.size() < 20; i--) {
                State.Sale sale = state.sales.get(i);
                if (customer.id.equals(sale.customerId) && user.canAccessStore(sale.storeId)) {
                    sales.add(Json.obj("number", sale.number, "at", java.time.ZonedDateTime.ofInstant(sale.at, State.ZONE)
                            .format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")), "total", sale.total,
                            "status", sale.status));
                }
            }
            reply = Json.obj("customer", Json.obj("id", customer.id, "name", customer.name, "code", customer.code,
                            "phone", customer.phone, "balance", customer.balance, "creditAllowed", customer.creditAllowed,
                            "creditLimit", customer.creditLimit, "creditDays", customer.creditDays,
                            "spent", customer.spent, "visits", customer.visits, "points", customer.points),
                    "canPay", user.has("customers.manage") && customer.balance > 0.005,
                    "replayProtection", 1, "balanceExact", customer.balance,
                    "methods", List.of("cash", "transfer", "card", "qr"),
                    "accounts", accounts, "open", openBills(customer), "ledger", ledger, "sales", sales);
        }
        ex.replyJson(200, reply);
    }

    private void payment(Exchange ex, String id) throws IOException {
        State.User user = main.user(ex, "customers.manage");
        Map<String, Object> body = ex.json();
        String requestId = MainEndpoints.text(body, "requestId");
        double amount = RegisterEndpoints.num(body, "amount");
        double expected = RegisterEndpoints.num(body, "expectedBalance");
        String method = MainEndpoints.text(body, "method");
        if (requestId.isEmpty()) {
            throw new Exchange.HttpError(400, "request_id_required");
        }
        if (!(amount > 0)) {
            throw new Exchange.HttpError(400, "invalid_amount", "ໃສ່ຈຳນວນເງິນ");
        }
        if (!List.of("cash", "transfer", "card", "qr").contains(method)) {
            throw new Exchange.HttpError(400, "invalid_method", "ເລືອກວິທີຈ່າຍ");
        }
        Map<String, Object> reply;
        synchronized (state) {
            String key = "customer-payment:" + requestId;
            Map<String, Object> earlier = state.applied.get(key);
            if (earlier != null) {
                // The same request sent again (e.g. after a lost answer) is not booked twice.
                ex.replyJson(200, earlier);
                return;
            }
            State.Customer customer = customer(id);
            if (!Double.isFinite(expected) || Math.abs(expected - customer.balance) > 0.005) {
                throw new Exchange.HttpError(409, "balance_changed", "ຍອດຄ້າງປ່ຽນແລ້ວ · ໂຫຼດໃໝ່");
            }
            if (amount > customer.balance + 0.005) {
                throw new Exchange.HttpError(400, "amount_exceeds_balance", "ຈຳນວນເກີນຍອດຄ້າງ");
            }
            State.Account account = null;
            String accountId = MainEndpoints.text(body, "accountId");
            if (!accountId.isEmpty()) {
                for (State.Account candidate : state.accounts) {
                    if (candidate.id.equals(accountId)) {
                        account = candidate;
                    }
                }
                if (account == null) {
                    throw new Exchange.HttpError(400, "unknown_account");
                }
            }
            customer.balance -= amount;
            if (account != null && Boolean.TRUE.equals(body.get("received"))) {
                account.balance += amount;
            }
            customer.ledger.add(Json.obj("kind", "payment", "sale", null, "method", method, "amount", -amount,
                    "date", java.time.OffsetDateTime.now(State.ZONE).toString(), "user", user.name, "balance", customer.balance,
                    "reference", MainEndpoints.text(body, "reference"), "note", MainEndpoints.text(body, "note"),
                    "accountId", account == null ? null : account.id, "id", requestId));
            reply = Json.obj("ok", true, "balance", customer.balance);
            state.applied.put(key, reply);
        }
        ex.replyJson(200, reply);
    }
}
