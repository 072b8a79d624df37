/*
 * Snapshot of a RetryContext's fields, each cast to its declared type.
 */
package unnamed;

public final class SessionData {
    public final Integer code;
    public final Long timestamp;
    public final TerminalInfo terminal;
    public final CashierInfo cashier;
    public final Integer count;
    public final Integer total;
    public final Integer limit;

    /**
     * Casts run once here: a value of another type throws ClassCastException, while a null passes
     * through unchanged.
     */
    public SessionData(RetryContext session) {
        this.timestamp = (Long) session.timestamp;
        this.terminal = (TerminalInfo) session.terminal;
        this.cashier = (CashierInfo) session.cashier;
        this.code = (Integer) session.code;
        this.count = (Integer) session.count;
        this.total = (Integer) session.total;
        this.limit = (Integer) session.limit;
    }
}
