/*
 * On class load, subscribes to StateHolder2's state on the current scheduler with a listener
 * wrapping an ArrayQueue(5).
 */
package unnamed;

public abstract class DispatcherHolder {
    public static volatile QuirkSource sharedDispatcher;

    static {
        StateHolder2 holder = StateHolder2.INSTANCE;
        Scheduler scheduler = Schedulers.current();
        ArrayQueue queue = new ArrayQueue(5);
        holder.state.addListener(scheduler, new Context2(queue));
    }
}
