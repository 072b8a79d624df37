package unnamed;

import java.util.function.Consumer;

/**
 * One class, a role per kind.
 * 3: a source's new value becomes the value of the mediator (target, a LiveDataMediator).
 */
public final class MediatorCallback implements Consumer {
    public final Object target;
    public final int kind;

    public MediatorCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 3:
                ((LiveDataMediator) target).setValue(value);
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
