package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Permission and store-scope rules for a signed-in account. The argument is the workspace reply
 * (with a "user" object) or the user object itself. An owner (roleKey "owner") may do anything
 * anywhere; anyone else needs the permission in user.permissions, and reaches only the stores in
 * user.storeIds unless user.allStores is true. Permissions was another name of this class.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    private static JSONObject user(JSONObject subject) {
        if (subject == null) {
            return null;
        }
        JSONObject user = subject.optJSONObject("user");
        return user != null ? user : subject;
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOwner(JSONObject subject) {
        JSONObject user = user(subject);
        return user != null && "owner".equals(user.optString("roleKey"));
    }

    /** Owners hold every permission; a missing user holds none. */
    public static boolean hasPermission(String permission, JSONObject subject) {
        JSONObject user = user(subject);
        if (user == null) {
            return false;
        }
        return isOwner(user) || contains(user.optJSONArray("permissions"), permission);
    }

    public static boolean canViewAllStores(JSONObject subject) {
        JSONObject user = user(subject);
        return user != null && (isOwner(user) || user.optBoolean("allStores"));
    }

    /** A null store means "all stores", which needs canViewAllStores. */
    public static boolean canAccessStore(String storeId, JSONObject subject) {
        if (canViewAllStores(subject)) {
            return true;
        }
        JSONObject user = user(subject);
        return storeId != null && user != null && contains(user.optJSONArray("storeIds"), storeId);
    }

    /**
     * The store to scope to: the requested one when it may be reached; otherwise null (all
     * stores) for those who see every store, else the user's first store (null if none).
     */
    public static String resolveStore(String requested, JSONObject subject) {
        if (requested != null && canAccessStore(requested, subject)) {
            return requested;
        }
        if (canViewAllStores(subject)) {
            return null;
        }
        JSONObject user = user(subject);
        JSONArray stores = user == null ? null : user.optJSONArray("storeIds");
        return stores == null || stores.length() == 0 ? null : stores.optString(0);
    }

    /**
     * Web routes (e.g. "/app/reports/shifts"): owners reach all; others the paths under one of
     * the workspace's "routes" entries ("/app/reports" allows "/app/reports/shifts").
     */
    public static boolean allowsPath(String path, JSONObject workspace) {
        if (isOwner(workspace)) {
            return true;
        }
        JSONArray routes = workspace == null ? null : workspace.optJSONArray("routes");
        for (int i = 0; path != null && routes != null && i < routes.length(); i++) {
            String route = routes.optString(i);
            if (!route.isEmpty() && (path.equals(route) || path.startsWith(route.endsWith("/") ? route : route + "/"))) {
                return true;
            }
        }
        return false;
    }
}
