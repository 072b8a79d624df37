/*
 * Keeps one ForwardingTarget in a final field on a BaseState subclass.
 */
package unnamed;

public final class ForwardingHolder extends BaseState {
    public final ForwardingTarget target;

    public ForwardingHolder(ForwardingTarget target) {
        this.target = target;
    }
}
