package unnamed;

import com.dalbeto.pos.CustomersActivity;

/**
 * One class, a role per kind, run on the customers screen's UI thread.
 * 10: a request failed without a server answer: the screen shows the connection error.
 */
public final class CustomersActionTask implements Runnable {
    public final CustomersActivity activity;
    public final int kind;

    public CustomersActionTask(CustomersActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10:
                // ຕິດຕໍ່ເຊີບເວີບໍ່ໄດ້ (cannot reach the server)
                activity.showError("\u0e95\u0eb4\u0e94\u0e95\u0ecd\u0ec8\u0ec0\u0e8a\u0eb5\u0e9a\u0ec0\u0ea7\u0eb5\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9");
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
