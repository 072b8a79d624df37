package unnamed;

/** The state of one fetch: who receives its results and the context it runs in. */
public class Exchange {
    public final Request consumer;
    public final Response context;

    public Exchange(Request consumer, Response context) {
        this.consumer = consumer;
        this.context = context;
    }
}
