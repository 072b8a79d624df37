package unnamed;

/** Identifies the cashier of a session; SessionData only carries it. */
public final class CashierInfo {
}
