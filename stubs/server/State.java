// Part of the stand-in for the app's back end (see StubServer): a small server written from the app's calls.
package server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the stand-in server knows, in memory: the shop and its stores, the accounts and their
 * sessions, products with variants and stock per store, sales, cash shifts, online orders, web
 * hand-off codes and the published app releases (with the APK bytes served for each); for the
 * registers: registers, pairing codes, paired devices, staff with PINs, categories, tax rates,
 * customers with their ledger, refunds, restaurant orders; for the back office: suppliers,
 * purchase orders, money accounts and clock entries. Handlers lock this object
 * while they read or change it. Each area adds the records its endpoints need.
 */
public final class State {
    /** The shop's day (today's figures) is the day in Laos. */
    public static final ZoneId ZONE = ZoneId.of("Asia/Vientiane");

    public static final class Store {
        public final String id;
        public String name;
        /** Short code printed in receipt numbers (STORE-REGISTER-yyMMdd-NNNN). */
        public String code = "";
        public String timezone = ZONE.getId();
        public double serviceChargePct;
        /** The business this store runs when it is not the shop's (businessType), e.g. "service". */
        public String businessType;

        public Store(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** An account of the owner/management side. roleKey "owner" may do everything everywhere. */
    public static final class User {
        public final String id;
        public String email;
        public String password;
        public String name;
        public String role;
        public String roleKey;
        public List<String> permissions;
        public List<String> storeIds;
        public boolean allStores;
        /** The second sign-in step's code, or null when the account has none. */
        public String mfaCode;

        public User(String id, String email, String password, String name, String role, String roleKey,
                List<String> permissions, List<String> storeIds, boolean allStores) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.name = name;
            this.role = role;
            this.roleKey = roleKey;
            this.permissions = new ArrayList<>(permissions);
            this.storeIds = new ArrayList<>(storeIds);
            this.allStores = allStores;
        }

        public boolean isOwner() {
            return "owner".equals(roleKey);
        }

        public boolean has(String permission) {
            return isOwner() || permissions.contains(permission);
        }

        public boolean seesAllStores() {
            return isOwner() || allStores;
        }

        /** null means all stores. */
        public boolean canAccessStore(String storeId) {
            return seesAllStores() || storeId != null && storeIds.contains(storeId);
        }
    }

    public static final class Session {
        public final String token;
        public final String userId;
        public final String device;
        public final Instant createdAt;

        public Session(String token, String userId, String device, Instant createdAt) {
            this.token = token;
            this.userId = userId;
            this.device = device;
            this.createdAt = createdAt;
        }
    }

    /** A product of the catalogue; what is sold and counted are its variants (at least one). */
    public static final class Product {
        public final String id;
        public String name;
        public String nameEn = "";
        public String categoryId;
        public String unitId;
        public String taxRateId;
        public boolean trackStock = true;
        public boolean active = true;
        public boolean availableInPos = true;
        public final List<Variant> variants = new ArrayList<>();
        /** Paths of its photos (/uploads/...), the first one the cover. */
        public final List<String> images = new ArrayList<>();
        /** Ids of the shop's modifier groups offered when this product is sold (in this order). */
        public final List<String> modifierGroupIds = new ArrayList<>();

        public Product(String id, String name, String categoryId, String taxRateId) {
            this.id = id;
            this.name = name;
            this.categoryId = categoryId;
            this.taxRateId = taxRateId;
        }

        public Variant defaultVariant() {
            for (Variant variant : variants) {
                if (variant.isDefault) {
                    return variant;
                }
            }
            return variants.isEmpty() ? null : variants.get(0);
        }
    }

    /** One sellable form of a product, with its own price, cost and stock per store. */
    public static final class Variant {
        public final String id;
        public final String productId;
        public String name;
        public String sku;
        public String barcode;
        public double price;
        public double cost;
        /** Warn when the stock of a store is at or below this. */
        public double reorderLevel;
        public boolean isDefault;
        public boolean active = true;
        public final Map<String, Double> stock = new LinkedHashMap<>();

        public Variant(String id, String productId, String name, String sku, String barcode, double price, double cost,
                double reorderLevel) {
            this.id = id;
            this.productId = productId;
            this.name = name;
            this.sku = sku;
            this.barcode = barcode;
            this.price = price;
            this.cost = cost;
            this.reorderLevel = reorderLevel;
        }

        public double onHand(String storeId) {
            Double qty = stock.get(storeId);
            return qty == null ? 0 : qty;
        }

        public void addStock(String storeId, double delta) {
            stock.put(storeId, onHand(storeId) + delta);
        }
    }

    /** A finished sale; status "completed" counts in the figures ("voided"/"refunded" do not). */
    public static final class Sale {
        public final String id;
        public final String number;
        public final String storeId;
        public double total;
        public double cost;
        public String status;
        public final Instant at;
        public String registerId;
        public String userId;
        public String customerId;
        /** The sale as the register sent it (lines, payments, totals), kept up to date by refunds. */
        public Map<String, Object> doc;

        public Sale(String id, String number, String storeId, double total, double cost, String status, Instant at) {
            this.id = id;
            this.number = number;
            this.storeId = storeId;
            this.total = total;
            this.cost = cost;
            this.status = status;
            this.at = at;
        }
    }

    /** A cash shift; open while closedAt is null. diff = counted cash minus expected cash. */
    public static final class Shift {
        public final String id;
        public final String number;
        public final String storeId;
        public final String user;
        public final Instant openedAt;
        public Instant closedAt;
        public double diff;
        public String registerId;
        public double openingFloat;
        /** The shift as the register opened it, answered back in the bootstrap while open. */
        public Map<String, Object> doc;
        /** Cash put in (+) or taken out (-) during the shift, by movement id. */
        public final Map<String, Double> cashMovements = new LinkedHashMap<>();

        public Shift(String id, String number, String storeId, String user, Instant openedAt) {
            this.id = id;
            this.number = number;
            this.storeId = storeId;
            this.user = user;
            this.openedAt = openedAt;
        }
    }

    public static final class OnlineOrder {
        public final String id;
        public final String storeId;
        /** "new" until a store accepts it. */
        public String status;
        public double total;

        public OnlineOrder(String id, String storeId, String status, double total) {
            this.id = id;
            this.storeId = storeId;
            this.status = status;
            this.total = total;
        }
    }

    /** A one-time code that signs the web app in as userId and opens next. */
    public static final class Handoff {
        public final String code;
        public final String userId;
        public final String next;
        public final Instant expiresAt;

        public Handoff(String code, String userId, String next, Instant expiresAt) {
            this.code = code;
            this.userId = userId;
            this.next = next;
            this.expiresAt = expiresAt;
        }
    }

    /** A published app version and the APK served for it. */
    public static final class Release {
        public final String versionName;
        public final long versionCode;
        public final byte[] apk;

        public Release(String versionName, long versionCode, byte[] apk) {
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.apk = apk;
        }
    }

    /** A till of a store; devices pair with it through a pairing code. */
    public static final class Register {
        public final String id;
        public final String storeId;
        public String name;
        public String code;
        /** "network" when the server prints its receipts, else "none". */
        public String printerKind = "none";

        public Register(String id, String storeId, String name, String code) {
            this.id = id;
            this.storeId = storeId;
            this.name = name;
            this.code = code;
        }
    }

    /** A six-digit code the back office hands out to pair a device with register registerId; used once. */
    public static final class PairCode {
        public final String code;
        public final String registerId;
        public final Instant expiresAt;

        public PairCode(String code, String registerId, Instant expiresAt) {
            this.code = code;
            this.registerId = registerId;
            this.expiresAt = expiresAt;
        }
    }

    /** A paired device: its cookie (smlaopos_dev) stands for the register. */
    public static final class Device {
        public final String cookie;
        public final String registerId;
        public final String name;
        public final Instant pairedAt;

        public Device(String cookie, String registerId, String name, Instant pairedAt) {
            this.cookie = cookie;
            this.registerId = registerId;
            this.name = name;
            this.pairedAt = pairedAt;
        }
    }

    /**
     * A member of staff who signs in at the register with a PIN. pinEpoch changes whenever the PIN
     * changes, so registers drop sign-ins made with an older PIN. Five wrong PINs lock the member
     * out for LOCK_MINUTES.
     */
    public static final class Staff {
        public final String id;
        public String name;
        public String roleName;
        public String roleKey;
        public List<String> permissions;
        public List<String> storeIds;
        public String pin;
        public String pinEpoch;
        public String phone = "";
        public boolean active = true;
        public int failedPins;
        public Instant lockedUntil;
        /** As a provider of booked services: weekly hours by store {weekday, startTime, endTime, validFrom, validTo}, and time off {id, fromDate, toDate, fromTime, toTime, reason}. */
        public final Map<String, List<Map<String, Object>>> hours = new LinkedHashMap<>();
        public final List<Map<String, Object>> timeOff = new ArrayList<>();

        public Staff(String id, String name, String roleName, String roleKey, List<String> permissions,
                List<String> storeIds, String pin, String pinEpoch) {
            this.id = id;
            this.name = name;
            this.roleName = roleName;
            this.roleKey = roleKey;
            this.permissions = new ArrayList<>(permissions);
            this.storeIds = new ArrayList<>(storeIds);
            this.pin = pin;
            this.pinEpoch = pinEpoch;
        }

        public boolean has(String permission) {
            return "owner".equals(roleKey) || permissions.contains(permission);
        }

        public boolean worksAt(String storeId) {
            return "owner".equals(roleKey) || storeIds.contains(storeId);
        }
    }

    public static final class Category {
        public final String id;
        public String name;

        public Category(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static final class TaxRate {
        public final String id;
        public String name;
        public double rate;
        public boolean isDefault;

        public TaxRate(String id, String name, double rate, boolean isDefault) {
            this.id = id;
            this.name = name;
            this.rate = rate;
            this.isDefault = isDefault;
        }
    }

    /** A customer; balance is what they owe on account (sales on account minus payments). */
    public static final class Customer {
        public final String id;
        public String code;
        public String name;
        public String phone;
        public boolean creditAllowed;
        public double creditLimit;
        public int creditDays;
        public double balance;
        public double points;
        public double spent;
        public long visits;
        public final List<Map<String, Object>> ledger = new ArrayList<>();

        public Customer(String id, String code, String name, String phone, boolean creditAllowed, double creditLimit,
                int creditDays) {
            this.id = id;
            this.code = code;
            this.name = name;
            this.phone = phone;
            this.creditAllowed = creditAllowed;
            this.creditLimit = creditLimit;
            this.creditDays = creditDays;
        }
    }

    /** A restaurant order (table or takeaway) as the registers' order operations built it. */
    public static final class Order {
        public final String id;
        public final String storeId;
        public final Map<String, Object> doc;

        public Order(String id, String storeId, Map<String, Object> doc) {
            this.id = id;
            this.storeId = storeId;
            this.doc = doc;
        }
    }

    /**
     * A table of a restaurant store (State.restaurants). status is "free", or "dirty" from the
     * close of its order until someone cleans it; a table with an open or billed order is taken.
     */
    public static final class Table {
        public final String id;
        public final String storeId;
        public String name;
        public int seats;
        public String status = "free";
        /** The guests' ordering link token of the current seating (RestaurantEndpoints table-qr); null once the seating ends. */
        public String qrToken;

        public Table(String id, String storeId, String name, int seats) {
            this.id = id;
            this.storeId = storeId;
            this.name = name;
            this.seats = seats;
        }
    }

    public static final class Unit {
        public final String id;
        public String name;

        public Unit(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static final class Supplier {
        public final String id;
        public String name;

        public Supplier(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A line of a purchase order: qty ordered at unitCost, received so far. */
    public static final class PoLine {
        public final String id;
        public final String variantId;
        public final double qty;
        public final double unitCost;
        public double received;

        public PoLine(String id, String variantId, double qty, double unitCost) {
            this.id = id;
            this.variantId = variantId;
            this.qty = qty;
            this.unitCost = unitCost;
        }
    }

    /** A purchase order; status draft -> pending (sent to the supplier) -> partial -> received, or cancelled before any receipt. */
    public static final class PurchaseOrder {
        public final String id;
        public final String number;
        public final String storeId;
        public final String supplierId;
        public final LocalDate date;
        public LocalDate expected;
        public String note;
        public String status;
        public final List<PoLine> lines = new ArrayList<>();

        public PurchaseOrder(String id, String number, String storeId, String supplierId, LocalDate date, String status) {
            this.id = id;
            this.number = number;
            this.storeId = storeId;
            this.supplierId = supplierId;
            this.date = date;
            this.status = status;
        }
    }

    /** A money account of the shop (cash drawer, bank) that payments are received into. */
    public static final class Account {
        public final String id;
        public String name;
        public String kind;
        public double balance;

        public Account(String id, String name, String kind, double balance) {
            this.id = id;
            this.name = name;
            this.kind = kind;
            this.balance = balance;
        }
    }

    /** A stretch on the clock at a store; open while out is null. breakMin is unpaid break time. */
    public static final class TimeEntry {
        public final String staffId;
        public final String storeId;
        public final Instant in;
        public Instant out;
        public int breakMin;
        public boolean edited;

        public TimeEntry(String staffId, String storeId, Instant in, Instant out, int breakMin) {
            this.staffId = staffId;
            this.storeId = storeId;
            this.in = in;
            this.out = out;
            this.breakMin = breakMin;
        }

        /** Paid hours up to now (for an open entry) or up to out. */
        public double hours(Instant now) {
            Instant end = out == null ? now : out;
            return Math.max(0, ChronoUnit.MINUTES.between(in, end) - breakMin) / 60.0;
        }
    }

    /**
     * A sales van: driven by the register registerId (a register of store storeId, the van's
     * warehouse), with its own stock (Variant.stock under the van's id). Its routes list customer
     * stops; visits, new outlets, returns and position pings come from the van's register. Load
     * requests: requested -> approved (the warehouse sets approved per line) -> received (the van
     * counts what arrived), or rejected. Targets are for the month.
     */
    public static final class Van {
        public final String id;
        public final String storeId;
        public String registerId;
        public String name;
        public String plate;
        public boolean tracking = true;
        public double salesTarget;
        public int visitsTarget;
        public double commissionPct;
        public double bonusPct;
        public final List<VanRoute> routes = new ArrayList<>();
        /** {id, status, at, userId, lines[{variantId, requested, approved, received}]}. */
        public final List<Map<String, Object>> loadRequests = new ArrayList<>();
        /** {id, customerId, routeId, outcome, reason, saleId, userId, createdAt, businessDate, lat, lng}. */
        public final List<Map<String, Object>> visits = new ArrayList<>();
        /** Pre-orders taken at stops: {id, number, customerId, total, dueOn, lines, status open|delivered}. */
        public final List<Map<String, Object>> orders = new ArrayList<>();
        public final List<Map<String, Object>> returns = new ArrayList<>();
        public final List<Map<String, Object>> pings = new ArrayList<>();
        /** Why a stop bought nothing (offered at the stop), and the shelf survey questions {label, type}. */
        public final List<String> reasons = new ArrayList<>();
        public final List<Map<String, Object>> survey = new ArrayList<>();
        /** Price lists {id, name, isDefault, discountPct, rules[{variantId, minQty, price}]}. */
        public final List<Map<String, Object>> priceLists = new ArrayList<>();
        /** Cash the van handed in (management app): {id (request id), counted, expected, note, userId, at, businessDate}. */
        public final List<Map<String, Object>> remits = new ArrayList<>();
        /** Stock counted off the van back to storeId: {id, number, userId, at, lines[{variantId, expected, counted}], diffValue}. */
        public final List<Map<String, Object>> unloads = new ArrayList<>();

        public Van(String id, String storeId, String registerId, String name, String plate) {
            this.id = id;
            this.storeId = storeId;
            this.registerId = registerId;
            this.name = name;
            this.plate = plate;
        }
    }

    /** A route of a van: its stops in order (customer ids, each with an optional price list), driven on days (1 = Monday). */
    public static final class VanRoute {
        public final String id;
        public String name;
        public final List<Integer> days = new ArrayList<>();
        public final List<String> customerIds = new ArrayList<>();
        public final Map<String, String> priceListIds = new LinkedHashMap<>();

        public VanRoute(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static final int LOCK_MINUTES = 5;
    public final SecureRandom random = new SecureRandom();
    public String shopId = "9e0f8c52-6a1e-4c4b-8d7e-3f1a2b4c5d60";
    public String shopName = "Dalbeto Mart";
    public final List<Store> stores = new ArrayList<>();
    /** Uploaded files (logo, product photos) by their path. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    public final List<User> users = new ArrayList<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final List<Product> products = new ArrayList<>();
    public final List<Category> categories = new ArrayList<>();
    /** Modifier groups (id, name, minSelect, maxSelect, modifiers: id, name, priceDelta) and promotions, as the register reads them. */
    public final List<Map<String, Object>> modifierGroups = new ArrayList<>();
    public final List<Map<String, Object>> promotions = new ArrayList<>();
    public final List<TaxRate> taxRates = new ArrayList<>();
    public final List<Unit> units = new ArrayList<>();
    public final List<Supplier> suppliers = new ArrayList<>();
    public final List<PurchaseOrder> purchaseOrders = new ArrayList<>();
    public final List<Register> registers = new ArrayList<>();
    public final Map<String, PairCode> pairCodes = new LinkedHashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final List<Staff> staff = new ArrayList<>();
    public final List<Customer> customers = new ArrayList<>();
    public final List<Account> accounts = new ArrayList<>();
    public final List<TimeEntry> timeEntries = new ArrayList<>();
    /** The shop's time clock (tenant feature timeClock): staff clock in and out at a register. */
    public boolean timeClock = true;
    /** The shop's e-tax invoicing and online store (tenant features etax, onlineStore). */
    public boolean etax = true;
    public boolean onlineStore = true;
    /** The product that booked services (appointments) are sold as. */
    public static final String SERVICE_PRODUCT = "c1000000-0000-4000-8000-000000000006";
    /** Refunds taken at registers, by id (the sale they belong to is updated as well). */
    public final Map<String, Map<String, Object>> refunds = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** Restaurant stores: their settings by store id (stations, productStation, categoryStation, qrOrder), and their tables. */
    public final Map<String, Map<String, Object>> restaurants = new LinkedHashMap<>();
    public final List<Table> tables = new ArrayList<>();
    /** The shop's kind as the registers see it (tenant.businessType): "retail", "service" or "restaurant". */
    public String businessType = "retail";
    /** Service appointments: {id, storeId, startsAt (ISO instant), status, customerName, staffName, total, services[{name}]}. */
    public final List<Map<String, Object>> appointments = new ArrayList<>();
    /** Client ids of every outbox item applied, with the result answered, so a resend is a duplicate. */
    public final Map<String, Map<String, Object>> applied = new LinkedHashMap<>();
    public final List<Sale> sales = new ArrayList<>();
    public final List<Shift> shifts = new ArrayList<>();
    public final List<OnlineOrder> onlineOrders = new ArrayList<>();
    public final List<Van> vans = new ArrayList<>();
    public final Map<String, Handoff> handoffs = new LinkedHashMap<>();
    /** Web app sessions made by a hand-off: cookie value to user id. */
    public final Map<String, String> webSessions = new LinkedHashMap<>();
    public final List<Release> releases = new ArrayList<>();
    /** The shop's links to outside services: {id, key, name, enabled, settings{name: text}}. */
    public final List<Map<String, Object>> integrations = new ArrayList<>();
    /** Installed versions below this must update before use (forced update). */
    public long minSupportedVersionCode;

    /** A random URL-safe token of the given number of random bytes. */
    public String newToken(int bytes) {
        byte[] raw = new byte[bytes];
        random.nextBytes(raw);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(raw);
    }

    public User userByEmail(String email) {
        for (User user : users) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    public User userById(String id) {
        for (User user : users) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    public Store store(String id) {
        for (Store store : stores) {
            if (store.id.equals(id)) {
                return store;
            }
        }
        return null;
    }

    public Register register(String id) {
        for (Register register : registers) {
            if (register.id.equals(id)) {
                return register;
            }
        }
        return null;
    }

    /** The van the register drives, or null. */
    public Van vanOfRegister(String registerId) {
        for (Van van : vans) {
            if (van.id.equals(registerId) || registerId != null && registerId.equals(van.registerId)) {
                return van;
            }
        }
        return null;
    }

    /** Where a register's sales take stock from: its van when it drives one, else its store. */
    public String stockAt(Register register) {
        Van van = vanOfRegister(register.id);
        return van == null ? register.storeId : van.id;
    }

    public Staff staffById(String id) {
        for (Staff member : staff) {
            if (member.id.equals(id)) {
                return member;
            }
        }
        return null;
    }

    public Variant variant(String id) {
        for (Product product : products) {
            for (Variant variant : product.variants) {
                if (variant.id.equals(id)) {
                    return variant;
                }
            }
        }
        return null;
    }

    public Product product(String id) {
        for (Product product : products) {
            if (product.id.equals(id)) {
                return product;
            }
        }
        return null;
    }

    public PurchaseOrder purchaseOrder(String id) {
        for (PurchaseOrder order : purchaseOrders) {
            if (order.id.equals(id)) {
                return order;
            }
        }
        return null;
    }

    public Customer customer(String id) {
        for (Customer customer : customers) {
            if (customer.id.equals(id)) {
                return customer;
            }
        }
        return null;
    }

    public Sale sale(String id) {
        for (Sale sale : sales) {
            if (sale.id.equals(id)) {
                return sale;
            }
        }
        return null;
    }

    public Shift shift(String id) {
        for (Shift shift : shifts) {
            if (shift.id.equals(id)) {
                return shift;
            }
        }
        return null;
    }

    /** The open shift of a register, or null. */
    public Shift openShift(String registerId) {
        for (Shift shift : shifts) {
            if (shift.closedAt == null && registerId.equals(shift.registerId)) {
                return shift;
            }
        }
        return null;
    }

    /** The user a bearer token belongs to, or null. */
    public User userForToken(String token) {
        Session session = token == null ? null : sessions.get(token);
        return session == null ? null : userById(session.userId);
    }

    /** The release with the highest version code, or null. */
    public Release latestRelease() {
        Release latest = null;
        for (Release release : releases) {
            if (latest == null || release.versionCode > latest.versionCode) {
                latest = release;
            }
        }
        return latest;
    }

    public Release release(String versionName) {
        for (Release release : releases) {
            if (release.versionName.equals(versionName)) {
                return release;
            }
        }
        return null;
    }

    /** Start of today in the shop's zone. */
    public static Instant startOfToday(Instant now) {
        return LocalDate.ofInstant(now, ZONE).atStartOfDay(ZONE).toInstant();
    }

    /**
     * The data a fresh server starts with: one shop with two stores, an owner and a store manager
     * (sign-in below), a few products (some low on stock), today's sales, shifts and an online
     * order, and app release 2.7.0 (code 108; the app itself is 2.6.1, code 107). apk is the file
     * served for that release; null serves the package the build made (builtApk). The register side
     * (seedRegister): pairing codes 246810 (Naxay till) and 135790 (Phonthan till), register PINs
     * 1234 owner, 2468 manager, 1111 and 2222 the stores' cashiers.
     */
    public static State seeded(byte[] apk) {
        State s = new State();
        Instant now = Instant.now().truncatedTo(ChronoUnit.MILLIS);
        Instant dayStart = startOfToday(now);
        Store naxay = new Store("5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0001", "ສາຂາ ນາໄຊ");
        Store phonthan = new Store("5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0002", "ສາຂາ ໂພນທັນ");
        s.stores.add(naxay);
        s.stores.add(phonthan);
        s.users.add(new User("a3f1e2d4-0000-4000-8000-000000000001", "owner@shop.example", "owner1234",
                "ນາງ ສົມໃຈ", "ເຈົ້າຂອງຮ້ານ", "owner", List.of(), List.of(), true));
        s.users.add(new User("a3f1e2d4-0000-4000-8000-000000000002", "manager@shop.example", "manager1234",
                "ທ້າວ ບຸນມີ", "ຜູ້ຈັດການສາຂາ", "manager",
                Arrays.asList("reports.view", "products.view", "inventory.view", "customers.view"),
                List.of(naxay.id), false));
        s.seedRegister(naxay, phonthan);
        RestaurantEndpoints.seed(s);
        s.seedVan(naxay);
        s.integrations.add(Json.obj("id", "e7000000-0000-4000-8000-000000000001", "key", "line", "name", "LINE ແຈ້ງເຕືອນ",
                "enabled", false, "settings", Json.obj("token", "")));
        s.integrations.add(Json.obj("id", "e7000000-0000-4000-8000-000000000002", "key", "sheets", "name", "Google Sheets",
                "enabled", true, "settings", Json.obj("sheetId", "1AbC-sales")));
        // Today's sales, a few minutes to two hours back (never before today's start), taken by the
        // stores' cashiers: {store, minutes back, variant number, qty[, variant number, qty]}.
        Object[][] sales = {
            {naxay, 110, 2, 1.0, 1, 10.0}, {naxay, 75, 4, 5.0, 1, 1.0}, {naxay, 20, 1, 3.0},
            {phonthan, 60, 3, 2.0}, {phonthan, 5, 2, 1.0},
        };
        for (int i = 0; i < sales.length; i++) {
            Store store = (Store) sales[i][0];
            Instant at = now.minus((Integer) sales[i][1], ChronoUnit.MINUTES);
            at = at.isBefore(dayStart) ? dayStart : at;
            Staff cashier = s.staff.get(store == naxay ? 2 : 3);
            List<Object> lines = new ArrayList<>();
            double total = 0;
            double cost = 0;
            for (int j = 2; j < sales[i].length; j += 2) {
                Variant variant = s.variant("c2000000-0000-4000-8000-00000000000" + sales[i][j]);
                double qty = (Double) sales[i][j + 1];
                total += qty * variant.price;
                cost += qty * variant.cost;
                lines.add(Json.obj("id", "d1100000-0000-4000-8000-0000000000" + (i + 1) + j, "lineNo", (long) j / 2,
                        "productId", variant.productId, "variantId", variant.id, "name", s.product(variant.productId).name,
                        "sku", variant.sku, "qty", qty, "unitPrice", variant.price, "listPrice", variant.price,
                        "tax", 0.0, "lineTotal", qty * variant.price, "refundedQty", 0.0, "refundedAmount", 0.0));
            }
            Sale sale = new Sale("d1000000-0000-4000-8000-00000000000" + (i + 1), "S-" + (1001 + i), store.id, total, cost,
                    "completed", at);
            sale.userId = cashier.id;
            sale.doc = Json.obj("id", sale.id, "number", sale.number, "storeId", store.id, "registerId", null,
                    "shiftId", null, "customerId", null, "userId", cashier.id, "userName", cashier.name,
                    "status", "completed", "createdAt", at.toString(), "businessDate", LocalDate.ofInstant(at, ZONE).toString(),
                    "lines", lines, "payments", new ArrayList<>(List.of(Json.obj("id", sale.id + "-p", "method", "cash",
                            "currency", "LAK", "rate", 1, "amount", total, "amountBase", total))),
                    "totals", Json.obj("subtotal", total, "total", total));
            s.sales.add(sale);
        }
        // Clock-ins: Naxay's cashier is on the clock since the shift began; Phonthan's worked yesterday.
        s.timeEntries.add(new TimeEntry(s.staff.get(2).id, naxay.id, dayStart.plus(8, ChronoUnit.HOURS).isBefore(now)
                ? dayStart.plus(8, ChronoUnit.HOURS) : dayStart, null, 0));
        s.timeEntries.add(new TimeEntry(s.staff.get(3).id, phonthan.id, dayStart.minus(16, ChronoUnit.HOURS),
                dayStart.minus(7, ChronoUnit.HOURS), 60));
        Shift closed = new Shift("e1000000-0000-4000-8000-000000000001", "12", naxay.id, "ນາງ ແກ້ວ", dayStart);
        closed.closedAt = now.isAfter(dayStart.plus(1, ChronoUnit.MINUTES)) ? now.minus(1, ChronoUnit.MINUTES) : now;
        closed.diff = -5000;
        Shift balanced = new Shift("e1000000-0000-4000-8000-000000000002", "7", phonthan.id, "ທ້າວ ສຸກ", dayStart);
        balanced.closedAt = closed.closedAt;
        Shift open = new Shift("e1000000-0000-4000-8000-000000000003", "13", naxay.id, "ນາງ ແກ້ວ", closed.closedAt);
        s.shifts.add(closed);
        s.shifts.add(balanced);
        s.shifts.add(open);
        s.onlineOrders.add(new OnlineOrder("f1000000-0000-4000-8000-000000000001", naxay.id, "new", 70000));
        s.appointments.add(Json.obj("id", "f2000000-0000-4000-8000-000000000001", "storeId", naxay.id,
                "startsAt", dayStart.plus(10, ChronoUnit.HOURS).toString(), "status", "booked", "customerName", "ນາງ ມະນີ",
                "staffName", "ນາງ ແກ້ວ", "total", 150000, "services", List.of(Json.obj("name", "ຕັດຜົມ",
                        "productId", SERVICE_PRODUCT, "variantId", null, "price", 150000.0, "staffId", null)),
                "staffId", s.staff.get(2).id, "customerId", null, "saleId", null, "revision", "r1"));
        s.seedService(dayStart);
        s.releases.add(new Release("2.7.0", 108, apk != null ? apk : builtApk()));
        return s;
    }

    /**
     * The register side of the seeded shop: a register per store with a pairing code each (printed
     * by StubServer.main), staff with PINs, categories, tax rates, the catalogue (some stock low)
     * and customers, one of them owing on account.
     */
    void seedRegister(Store naxay, Store phonthan) {
        naxay.code = "NX";
        phonthan.code = "PT";
        Register till1 = new Register("b2000000-0000-4000-8000-000000000001", naxay.id, "ເຄົາເຕີ 1", "01");
        Register till2 = new Register("b2000000-0000-4000-8000-000000000002", phonthan.id, "ເຄົາເຕີ 1", "01");
        registers.add(till1);
        registers.add(till2);
        Instant codesExpire = Instant.now().plus(30, ChronoUnit.DAYS);
        pairCodes.put("246810", new PairCode("246810", till1.id, codesExpire));
        pairCodes.put("135790", new PairCode("135790", till2.id, codesExpire));
        List<String> cashier = Arrays.asList("pos.sell", "shift.open", "shift.close", "pos.cash_in_out", "customers.view");
        List<String> supervisor = Arrays.asList("pos.sell", "shift.open", "shift.close", "pos.cash_in_out", "pos.refund",
                "pos.reprint", "pos.void_line", "customers.view", "customers.manage", "reports.view");
        staff.add(new Staff("a3f1e2d4-0000-4000-8000-000000000001", "ນາງ ສົມໃຈ", "ເຈົ້າຂອງຮ້ານ", "owner", List.of(),
                List.of(), "1234", "e1"));
        staff.add(new Staff("a3f1e2d4-0000-4000-8000-000000000002", "ທ້າວ ບຸນມີ", "ຜູ້ຈັດການສາຂາ", "manager", supervisor,
                List.of(naxay.id), "2468", "e1"));
        staff.add(new Staff("a3f1e2d4-0000-4000-8000-000000000003", "ນາງ ແກ້ວ", "ພະນັກງານຂາຍ", "cashier", cashier,
                List.of(naxay.id), "1111", "e1"));
        staff.add(new Staff("a3f1e2d4-0000-4000-8000-000000000004", "ທ້າວ ສຸກ", "ພະນັກງານຂາຍ", "cashier", cashier,
                List.of(phonthan.id), "2222", "e1"));
        categories.add(new Category("c0000000-0000-4000-8000-000000000001", "ເຄື່ອງດື່ມ"));
        categories.add(new Category("c0000000-0000-4000-8000-000000000002", "ອາຫານແຫ້ງ"));
        taxRates.add(new TaxRate("c0000000-0000-4000-8000-0000000000a1", "VAT 10%", 10, true));
        taxRates.add(new TaxRate("c0000000-0000-4000-8000-0000000000a2", "ຍົກເວັ້ນ", 0, false));
        units.add(new Unit("c0000000-0000-4000-8000-0000000000b1", "ແກ້ວ"));
        units.add(new Unit("c0000000-0000-4000-8000-0000000000b2", "ຖົງ"));
        suppliers.add(new Supplier("c0000000-0000-4000-8000-0000000000d1", "ບໍລິສັດ ນ້ຳດື່ມ ລາວ"));
        suppliers.add(new Supplier("c0000000-0000-4000-8000-0000000000d2", "ໂຮງສີເຂົ້າ ວຽງຈັນ"));
        Object[][] catalogue = {
            // product id suffix, name, category, tax, variant name, sku, barcode, price, cost, reorder, stock naxay, stock phonthan
            {"1", "ນ້ຳດື່ມ 600ml", 0, 0, "600ml", "WTR-600", "8850999320014", 5000.0, 3000.0, 24.0, 12.0, 80.0},
            {"2", "ກາເຟລາວ 250g", 1, 0, "250g", "COF-250", "8859101200259", 45000.0, 30000.0, 5.0, 20.0, 3.0},
            {"3", "ເຂົ້າໜຽວ 5kg", 1, 1, "5kg", "RIC-5KG", "8859101200501", 60000.0, 48000.0, 10.0, 40.0, 35.0},
        };
        for (Object[] row : catalogue) {
            Product product = new Product("c1000000-0000-4000-8000-00000000000" + row[0], row[0].equals("1") ? "ນ້ຳດື່ມ" : (String) row[1],
                    categories.get((Integer) row[2]).id, taxRates.get((Integer) row[3]).id);
            Variant variant = new Variant("c2000000-0000-4000-8000-00000000000" + row[0], product.id, (String) row[4],
                    (String) row[5], (String) row[6], (Double) row[7], (Double) row[8], (Double) row[9]);
            variant.isDefault = true;
            variant.stock.put(naxay.id, (Double) row[10]);
            variant.stock.put(phonthan.id, (Double) row[11]);
            product.unitId = units.get(row[0].equals("1") ? 0 : 1).id;
            product.variants.add(variant);
            products.add(product);
        }
        // A second size of water, sold from the same product.
        Variant bigWater = new Variant("c2000000-0000-4000-8000-000000000004", products.get(0).id, "1.5L", "WTR-1500",
                "8850999320021", 9000.0, 6000.0, 12);
        bigWater.stock.put(naxay.id, 30.0);
        bigWater.stock.put(phonthan.id, 18.0);
        products.get(0).variants.add(bigWater);
        // Iced coffee, sold with a size choice and optional extras; buy two, the cheapest third is free.
        Product iced = new Product("c1000000-0000-4000-8000-000000000005", "ກາເຟເຢັນ", categories.get(0).id, taxRates.get(0).id);
        Variant icedCup = new Variant("c2000000-0000-4000-8000-000000000005", iced.id, "ແກ້ວ", "ICE-CUP", "8859101200600",
                20000.0, 8000.0, 0);
        icedCup.isDefault = true;
        icedCup.stock.put(naxay.id, 50.0);
        icedCup.stock.put(phonthan.id, 50.0);
        iced.variants.add(icedCup);
        iced.modifierGroupIds.addAll(List.of("c6000000-0000-4000-8000-000000000001", "c6000000-0000-4000-8000-000000000002"));
        products.add(iced);
        // Booked services (appointments) are sold as this product, at the service's price.
        Product service = new Product(SERVICE_PRODUCT, "ບໍລິການ", categories.get(0).id, taxRates.get(1).id);
        service.trackStock = false;
        Variant serviceVariant = new Variant("c2000000-0000-4000-8000-000000000006", service.id, "ຄັ້ງ", "SRV", "", 0.0, 0.0, 0);
        serviceVariant.isDefault = true;
        serviceVariant.stock.put(naxay.id, 0.0);
        serviceVariant.stock.put(phonthan.id, 0.0);
        service.variants.add(serviceVariant);
        products.add(service);
        modifierGroups.add(Json.obj("id", "c6000000-0000-4000-8000-000000000001", "name", "ຂະໜາດ", "minSelect", 1, "maxSelect", 1,
                "modifiers", List.of(Json.obj("id", "c6100000-0000-4000-8000-000000000001", "name", "ນ້ອຍ", "priceDelta", 0.0),
                        Json.obj("id", "c6100000-0000-4000-8000-000000000002", "name", "ໃຫຍ່", "priceDelta", 5000.0))));
        modifierGroups.add(Json.obj("id", "c6000000-0000-4000-8000-000000000002", "name", "ເພີ່ມ", "minSelect", 0, "maxSelect", 2,
                "modifiers", List.of(Json.obj("id", "c6100000-0000-4000-8000-000000000003", "name", "ຊັອດກາເຟ", "priceDelta", 3000.0),
                        Json.obj("id", "c6100000-0000-4000-8000-000000000004", "name", "ນົມ", "priceDelta", 2000.0))));
        promotions.add(Json.obj("id", "c7000000-0000-4000-8000-000000000001", "name", "ກາເຟເຢັນ ຊື້ 2 ແຖມ 1", "kind", "bxgy",
                "scope", "item", "value", 0.0, "buyQty", 2, "getQty", 1, "isActive", true,
                "targets", List.of(Json.obj("role", "buy", "productId", iced.id))));
        promotions.add(Json.obj("id", "c7000000-0000-4000-8000-000000000002", "name", "ຄູປອງ 10%", "kind", "percent",
                "scope", "order", "value", 10.0, "code", "LAO10", "isActive", true));
        accounts.add(new Account("c0000000-0000-4000-8000-0000000000e1", "ເງິນສົດ ຫ້ອງການ", "cash", 1500000));
        accounts.add(new Account("c0000000-0000-4000-8000-0000000000e2", "BCEL One", "bank", 12500000));
        // Water ordered for Naxay (low on stock), sent to the supplier and not yet received.
        PurchaseOrder waterOrder = new PurchaseOrder("c3000000-0000-4000-8000-000000000001", "PO-0001", naxay.id,
                suppliers.get(0).id, LocalDate.now(ZONE).minusDays(1), "pending");
        waterOrder.expected = LocalDate.now(ZONE).plusDays(2);
        waterOrder.note = "";
        waterOrder.lines.add(new PoLine("c3100000-0000-4000-8000-000000000001", products.get(0).defaultVariant().id, 48, 3000));
        purchaseOrders.add(waterOrder);
        customers.add(new Customer("f2000000-0000-4000-8000-000000000001", "C0001", "ຮ້ານ ຈັນທະວົງ", "020 5551 2345",
                true, 2000000, 30));
        customers.add(new Customer("f2000000-0000-4000-8000-000000000002", "C0002", "ນາງ ມະນີ", "020 5678 9012",
                false, 0, 0));
        // Rice sold on account to the first customer 40 days ago, still unpaid (overdue after 30 days).
        Customer debtor = customers.get(0);
        Instant billed = startOfToday(Instant.now()).minus(40, ChronoUnit.DAYS).plus(10, ChronoUnit.HOURS);
        LocalDate billDay = LocalDate.ofInstant(billed, ZONE);
        Variant rice = products.get(2).defaultVariant();
        Sale onAccount = new Sale("d2000000-0000-4000-8000-000000000001",
                "NX-01-" + billDay.format(java.time.format.DateTimeFormatter.ofPattern("yyMMdd")) + "-0001", naxay.id,
                6 * rice.price, 6 * rice.cost, "completed", billed);
        onAccount.registerId = till1.id;
        onAccount.userId = staff.get(2).id;
        onAccount.customerId = debtor.id;
        onAccount.doc = Json.obj("id", onAccount.id, "number", onAccount.number, "storeId", naxay.id,
                "registerId", till1.id, "shiftId", null, "customerId", debtor.id, "customerName", debtor.name,
                "userId", staff.get(2).id, "userName", staff.get(2).name, "status", "completed",
                "createdAt", billed.toString(), "businessDate", billDay.toString(),
                "lines", new ArrayList<>(List.of(Json.obj("id", "d2100000-0000-4000-8000-000000000001", "lineNo", 1,
                        "productId", rice.productId, "variantId", rice.id, "name", products.get(2).name, "sku", rice.sku,
                        "qty", 6.0, "unitPrice", rice.price, "listPrice", rice.price, "tax", 0.0, "lineTotal", 6 * rice.price,
                        "refundedQty", 0.0, "refundedAmount", 0.0))),
                "payments", new ArrayList<>(List.of(Json.obj("id", "d2200000-0000-4000-8000-000000000001",
                        "method", "account", "currency", "LAK", "rate", 1, "amount", onAccount.total,
                        "amountBase", onAccount.total))),
                "totals", Json.obj("subtotal", onAccount.total, "total", onAccount.total));
        sales.add(onAccount);
        debtor.balance = onAccount.total;
        debtor.spent = onAccount.total;
        debtor.visits = 1;
        debtor.ledger.add(Json.obj("kind", "sale", "sale", onAccount.number, "method", "account",
                "amount", onAccount.total, "date", billed.toString(), "user", staff.get(2).name,
                "balance", debtor.balance, "storeId", naxay.id, "dueOn", billDay.plusDays(debtor.creditDays).toString()));
    }

    /**
     * A van of Naxay with its own register (pairing code 864200), stock loaded from Naxay, one
     * route through the two customers, a load request the warehouse approved and price lists.
     */
    void seedVan(Store naxay) {
        Register vanTill = new Register("b2000000-0000-4000-8000-0000000000a1", naxay.id, "ລົດຂາຍ 1", "V1");
        registers.add(vanTill);
        pairCodes.put("864200", new PairCode("864200", vanTill.id, Instant.now().plus(30, ChronoUnit.DAYS)));
        Van van = new Van("c8000000-0000-4000-8000-000000000001", naxay.id, vanTill.id, "ລົດຂາຍ 1", "ກທ 1234");
        van.salesTarget = 3000000;
        van.visitsTarget = 40;
        van.commissionPct = 2;
        van.bonusPct = 5;
        double[] load = {40, 10, 8, 0, 0};
        for (int i = 0; i < load.length; i++) {
            variant("c2000000-0000-4000-8000-00000000000" + (i + 1)).stock.put(van.id, load[i]);
        }
        van.priceLists.add(Json.obj("id", "c8200000-0000-4000-8000-000000000001", "name", "ລາຄາຂາຍສົ່ງ", "isDefault", false,
                "discountPct", 0.0, "rules", List.of(Json.obj("variantId", "c2000000-0000-4000-8000-000000000001",
                        "minQty", 12.0, "price", 4500.0))));
        VanRoute route = new VanRoute("c8300000-0000-4000-8000-000000000001", "ສາຍ ນາໄຊ");
        route.days.addAll(List.of(1, 2, 3, 4, 5, 6, 7));
        route.customerIds.add(customers.get(0).id);
        route.customerIds.add(customers.get(1).id);
        route.priceListIds.put(customers.get(0).id, "c8200000-0000-4000-8000-000000000001");
        van.routes.add(route);
        van.loadRequests.add(Json.obj("id", "c8400000-0000-4000-8000-000000000001", "status", "approved", "at", "08:00",
                "userId", staff.get(2).id, "lines", new ArrayList<>(List.of(Json.obj("variantId",
                        "c2000000-0000-4000-8000-000000000002", "requested", 6.0, "approved", 5.0, "received", null)))));
        van.reasons.addAll(List.of("ຍັງມີເຄື່ອງ", "ບໍ່ມີເງິນ", "ເຈົ້າຂອງບໍ່ຢູ່"));
        van.survey.add(Json.obj("label", "ມີຕູ້ເຢັນ", "type", "bool"));
        van.survey.add(Json.obj("label", "ຈຳນວນຊັ້ນວາງ", "type", "number"));
        // A pre-order of the first customer's, due today: 24 bottles of water.
        van.orders.add(Json.obj("id", "c8500000-0000-4000-8000-000000000001", "number", "VO-0001", "customerId",
                customers.get(0).id, "total", 120000.0, "dueOn", LocalDate.now(ZONE).toString(), "lines", new ArrayList<>(List.of(
                Json.obj("variantId", "c2000000-0000-4000-8000-000000000001", "qty", 24.0, "unitPrice", 5000.0))), "status", "open"));
        vans.add(van);
    }

    /**
     * A hair salon of the shop, a store of the service business with its own register (pairing code
     * 531870): its stylist ນາງ ພອນ (PIN 5555) sees the appointments, its cashier ທ້າວ ວັນ (PIN 6666)
     * may not; two appointments booked with the stylist today.
     */
    void seedService(Instant dayStart) {
        Store salon = new Store("5b0c7f2e-1d1a-4f3e-9a51-0a7d2c1e0004", "ຮ້ານເສີມສວຍ ສີເມືອງ");
        salon.code = "SM";
        salon.businessType = "service";
        stores.add(salon);
        Register till = new Register("b2000000-0000-4000-8000-000000000004", salon.id, "ເຄົາເຕີ 1", "01");
        registers.add(till);
        pairCodes.put("531870", new PairCode("531870", till.id, Instant.now().plus(30, ChronoUnit.DAYS)));
        Staff stylist = new Staff("a3f1e2d4-0000-4000-8000-000000000007", "ນາງ ພອນ", "ຊ່າງເສີມສວຍ", "stylist",
                Arrays.asList("pos.sell", "shift.open", "shift.close", "appointments.view"), List.of(salon.id), "5555", "e1");
        staff.add(stylist);
        staff.add(new Staff("a3f1e2d4-0000-4000-8000-000000000008", "ທ້າວ ວັນ", "ພະນັກງານຂາຍ", "cashier",
                Arrays.asList("pos.sell", "shift.open", "shift.close"), List.of(salon.id), "6666", "e1"));
        // {hour of the day, customer, service, price}
        Object[][] booked = {{10, "ນາງ ມະນີ", "ຕັດຜົມ", 150000}, {14, "ນາງ ດວງ", "ສະຜົມ", 80000}};
        for (int i = 0; i < booked.length; i++) {
            int price = (Integer) booked[i][3];
            appointments.add(Json.obj("id", "f2100000-0000-4000-8000-00000000000" + (i + 1), "storeId", salon.id,
                    "startsAt", dayStart.plus((Integer) booked[i][0], ChronoUnit.HOURS).toString(), "status", "booked",
                    "customerName", booked[i][1], "staffName", stylist.name, "total", price, "services", List.of(Json.obj(
                            "name", booked[i][2], "productId", SERVICE_PRODUCT, "variantId", null, "price", (double) price, "staffId", null)),
                    "staffId", stylist.id, "customerId", null, "saleId", null, "revision", "r1"));
        }
    }

    /** The package of the release that the build makes with aapt (its path in system property stub.apk). */
    public static byte[] builtApk() {
        try {
            return Files.readAllBytes(Path.of(System.getProperty("stub.apk", "target/update-2.7.0.apk")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
