package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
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
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Everything the stand-in server knows, in memory: the shop and its stores, the accounts and their
 * sessions, products with stock per store, sales, cash shifts, online orders, web hand-off codes
 * and the published app releases (with the APK bytes served for each). Handlers lock this object
 * while they read or change it. Each area adds the records its endpoints need.
 */
public final class State {
    /** The shop's day (today's figures) is the day in Laos. */
    public static final ZoneId ZONE = ZoneId.of("Asia/Vientiane");

    public static final class Store {
        public final String id;
        public String name;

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

    public static final class Product {
        public final String id;
        public String name;
        public double price;
        public double cost;
        /** Warn when the stock of a store is at or below this. */
        public double reorderLevel;
        public final Map<String, Double> stock = new LinkedHashMap<>();

        public Product(String id, String name, double price, double cost, double reorderLevel) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.cost = cost;
            this.reorderLevel = reorderLevel;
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

    public final SecureRandom random = new SecureRandom();
    public String shopId = "9e0f8c52-6a1e-4c4b-8d7e-3f1a2b4c5d60";
    public String shopName = "Dalbeto Mart";
    public final List<Store> stores = new ArrayList<>();
    public final List<User> users = new ArrayList<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final List<Product> products = new ArrayList<>();
    public final List<Sale> sales = new ArrayList<>();
    public final List<Shift> shifts = new ArrayList<>();
    public final List<OnlineOrder> onlineOrders = new ArrayList<>();
    public final Map<String, Handoff> handoffs = new LinkedHashMap<>();
    /** Web app sessions made by a hand-off: cookie value to user id. */
    public final Map<String, String> webSessions = new LinkedHashMap<>();
    public final List<Release> releases = new ArrayList<>();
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
     * served for that release; null serves a small stand-in archive.
     */
    public static State seeded(byte[] apk) {
        State s = new State();
        Instant now = Instant.now();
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
        Product water = new Product("c1000000-0000-4000-8000-000000000001", "ນ້ຳດື່ມ 600ml", 5000, 3000, 24);
        water.stock.put(naxay.id, 12.0);
        water.stock.put(phonthan.id, 80.0);
        Product coffee = new Product("c1000000-0000-4000-8000-000000000002", "ກາເຟລາວ 250g", 45000, 30000, 5);
        coffee.stock.put(naxay.id, 20.0);
        coffee.stock.put(phonthan.id, 3.0);
        Product rice = new Product("c1000000-0000-4000-8000-000000000003", "ເຂົ້າໜຽວ 5kg", 60000, 48000, 10);
        rice.stock.put(naxay.id, 40.0);
        rice.stock.put(phonthan.id, 35.0);
        s.products.add(water);
        s.products.add(coffee);
        s.products.add(rice);
        // Today's sales, a few minutes to two hours back (never before today's start).
        Object[][] sales = {
            {naxay.id, 95000.0, 66000.0, 110}, {naxay.id, 50000.0, 34000.0, 75},
            {naxay.id, 15000.0, 9000.0, 20}, {phonthan.id, 120000.0, 90000.0, 60},
            {phonthan.id, 45000.0, 30000.0, 5},
        };
        for (int i = 0; i < sales.length; i++) {
            Instant at = now.minus((Integer) sales[i][3], ChronoUnit.MINUTES);
            s.sales.add(new Sale("d1000000-0000-4000-8000-00000000000" + (i + 1), "S-" + (1001 + i),
                    (String) sales[i][0], (Double) sales[i][1], (Double) sales[i][2], "completed",
                    at.isBefore(dayStart) ? dayStart : at));
        }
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
        s.releases.add(new Release("2.7.0", 108, apk != null ? apk : standInApk("2.7.0", 108)));
        return s;
    }

    /** A small zip named like an APK, for when no real APK file was given. */
    public static byte[] standInApk(String versionName, long versionCode) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("META-INF/stand-in.txt"));
                zip.write(("Stand-in update archive for com.dalbeto.pos " + versionName + " (" + versionCode
                        + "); not an installable APK.\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
