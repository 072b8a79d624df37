package unnamed;

import com.dalbeto.pos.PosReactModule;

import org.json.JSONObject;

/** The customer-orders job: a search text and the offset to list from. */
public final class CustomerOrdersTask implements Callable2 {
    public final int offset;
    public final PosReactModule module;
    public final String query;

    public CustomerOrdersTask(int offset, PosReactModule module, String query) {
        this.offset = offset;
        this.module = module;
        this.query = query;
    }

    @Override
    public final JSONObject run() throws Exception {
        return PosReactModule.runCustomerOrdersTask(this.module, this.query, this.offset);
    }
}
