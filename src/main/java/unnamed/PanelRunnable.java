package unnamed;

import android.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Actions of the store management panel, by kind (the dashboard's buttons run them through
 * ClickDispatcher kind 2 or ActionClickListener, which drop them while the gate is blocked):
 * 0: the low-stock alert opens the products page (web hand-off, titled like the products action).
 * 1: retry after a failed load; 3: reload. Both force a new workspace load.
 * 2: the store picker: "all stores" (only for accounts that see every store) and each store of the
 *    workspace the account may reach; picking one scopes the figures to it and reloads.
 * 4: sign out of the management account: the saved session is dropped at once, the server is told
 *    in the background, and the panel falls back to the sign-in prompt.
 */
public final class PanelRunnable implements Runnable {
    public final StoreManagementPanel panel;
    public final int kind;

    public PanelRunnable(StoreManagementPanel panel, int kind) {
        this.panel = panel;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                panel.submitCode("ສິນຄ້າ / ສະຕັອກ", "/app/products");
                return;
            case 1:
            case 3:
                panel.refresh(true);
                return;
            case 2:
                pickStore();
                return;
            case 4: {
                String token = panel.storeToken;
                panel.tokenStore.clear();
                new Thread(() -> {
                    try {
                        new ApiClient(token).request("POST", "/api/mobile/logout", new JSONObject());
                    } catch (Exception ignored) {
                        // The local session is gone either way; the server's ends when it expires.
                    }
                }).start();
                panel.statusText = "";
                panel.refresh(false);
                panel.refresher.run();
                return;
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }

    private void pickStore() {
        JSONObject workspace = panel.lastResult;
        if (workspace == null || !panel.ready) {
            return;
        }
        List<String> ids = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        if (PermissionChecker.canViewAllStores(workspace)) {
            ids.add(null);
            labels.add(mark(null) + "ທຸກສາຂາ");
        }
        JSONArray stores = workspace.optJSONArray("stores");
        for (int i = 0; stores != null && i < stores.length(); i++) {
            JSONObject store = stores.optJSONObject(i);
            if (store == null || !PermissionChecker.canAccessStore(store.optString("id"), workspace)) {
                continue;
            }
            ids.add(store.optString("id"));
            labels.add(mark(store.optString("id")) + store.optString("name"));
        }
        new AlertDialog.Builder(panel.activity)
                .setTitle("ເລືອກສາຂາ")
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    // The choice may come after the gate closed or the account changed.
                    if (panel.gate.isBlocked() || panel.lastResult != workspace) {
                        return;
                    }
                    panel.managementStoreId = ids.get(which);
                    panel.refresh(true);
                })
                .setNegativeButton("ກັບຄືນ", null)
                .show();
    }

    private String mark(String id) {
        String current = panel.managementStoreId;
        return (id == null ? current == null : id.equals(current)) ? "✓ " : "";
    }
}
