package unnamed;

import com.dalbeto.pos.PosReactModule;

import org.json.JSONObject;

/**
 * A PosReactModule job with two strings and a number (an offset, or the PIN generation), picked
 * by kind: 0 stock counts, 1 PIN login, 2 deposit directory, 3 staff admin data, 4 van customers.
 */
public final class StockRequestTask implements Callable2 {
    public final int kind;
    public final PosReactModule module;
    public final String first;
    public final String second;
    public final int number;

    public StockRequestTask(PosReactModule module, String first, String second, int number, int kind) {
        this.kind = kind;
        this.module = module;
        this.first = first;
        this.second = second;
        this.number = number;
    }

    /** The deposit directory form (kind 2). */
    public StockRequestTask(int number, PosReactModule module, String first, String second) {
        this(module, first, second, number, 2);
    }

    @Override
    public final JSONObject run() throws Exception {
        switch (this.kind) {
            case 0:
                return PosReactModule.runStockCountsDataTask(this.number, this.module, this.first, this.second);
            case 1:
                return PosReactModule.runPinTask(this.number, this.module, this.first, this.second);
            case 2:
                return PosReactModule.callDepositDirectory(this.number, this.module, this.first, this.second);
            case 3:
                return PosReactModule.callStaffAdminData(this.number, this.module, this.first, this.second);
            case 4:
                return PosReactModule.callVanCustomers(this.number, this.module, this.first, this.second);
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
